package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncDiscardReason implements Serializable {
    private String detail;

    public String getDetail() {
        return detail;
    }

}
