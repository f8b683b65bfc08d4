/*
 * Read-only holder of a discard reason's uid and detail text, with no setters or constructor
 * arguments.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncDiscardReason implements Serializable {
    private String detail;
    private long uid;

    public String getDetail() {
        return detail;
    }

    public long getUid() {
        return uid;
    }

}
