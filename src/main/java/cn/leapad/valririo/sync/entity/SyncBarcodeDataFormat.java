package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncBarcodeDataFormat implements Serializable {
    private String codeFormat;
    private Integer amountAccuracy;
    private Integer weightAccuracy;

    public String getCodeFormat() {
        return codeFormat;
    }

    public Integer getAmountAccuracy() {
        return amountAccuracy;
    }

    public Integer getWeightAccuracy() {
        return weightAccuracy;
    }

}
