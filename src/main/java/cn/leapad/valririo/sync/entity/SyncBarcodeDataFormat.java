/*
 * Carries a barcode code format with amount and weight accuracies, read-only; with no setters or
 * constructor, values arrive by direct field filling such as deserialization.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncBarcodeDataFormat implements Serializable {
    private String codeFormat;
    /**
     * Short wrappers, so either accuracy may be null.
     */
    private Short amountAccuracy;
    private Short weightAccuracy;

    public String getCodeFormat() {
        return codeFormat;
    }

    public Short getAmountAccuracy() {
        return amountAccuracy;
    }

    public Short getWeightAccuracy() {
        return weightAccuracy;
    }

}
