package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncBarcodeDataFormat implements Serializable {
    private String codeFormat;
    private String amountAccuracy;
    private String weightAccuracy;

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getAmountAccuracy() {
        return amountAccuracy;
    }

    public String getWeightAccuracy() {
        return weightAccuracy;
    }

}
