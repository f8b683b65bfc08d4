package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserOptionExt implements Serializable {
    private int balanceWipeHalveMode;

    public int getBalanceWipeHalveMode() {
        return balanceWipeHalveMode;
    }

    /** The wipe modes the cashier may pick by hand at checkout (SdkManualBalanceWipeMode as JSON); empty when none. */
    private String manualBalanceWipeMode;

    public String getManualBalanceWipeMode() {
        return manualBalanceWipeMode;
    }

}
