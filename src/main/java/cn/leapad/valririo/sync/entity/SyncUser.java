package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUser implements Serializable {
    private int isReturnOut;

    public int getIsReturnOut() {
        return isReturnOut;
    }

}
