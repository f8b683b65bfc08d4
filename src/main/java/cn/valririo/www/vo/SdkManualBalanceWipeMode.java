/*
 * Holds four int settings: manualWipe, plus one balanceWipeZero value each for Fen, Jiao and Yuan.
 * Only getters exist, and each defaults to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkManualBalanceWipeMode implements Serializable {
    private int manualWipe;
    private int balanceWipeZeroFen;
    private int balanceWipeZeroJiao;
    private int balanceWipeZeroYuan;

    public int getManualWipe() {
        return manualWipe;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public int getBalanceWipeZeroYuan() {
        return balanceWipeZeroYuan;
    }

}
