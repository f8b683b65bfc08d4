package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserOptionExt implements Serializable {
    private int balanceWipeHalveMode;

    public int getBalanceWipeHalveMode() {
        return balanceWipeHalveMode;
    }

}
