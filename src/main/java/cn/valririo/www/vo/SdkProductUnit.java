/*
 * Pairs a synced product unit with a base-unit flag; both are read-only, and no constructor or
 * setter assigns them.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;

public class SdkProductUnit implements Serializable {
    private boolean base;
    private SyncProductUnit syncProductUnit;

    public boolean isBase() {
        return base;
    }

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

}
