package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncEmployee implements Serializable {
    private long cashierUid;
    private long guiderUid;

    public long getCashierUid() {
        return cashierUid;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

}
