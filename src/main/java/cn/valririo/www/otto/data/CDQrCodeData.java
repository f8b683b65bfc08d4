/*
 * Holds a QR code payload, its pay method and its amount for the customer display. Only qrCodeData
 * has a getter; paymethod and amount can be written but not read through this class.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;

/**
 * A payment QR code shown on the customer display.
 */
public class CDQrCodeData {
    private String paymethod;
    private String qrCodeData;
    private BigDecimal amount;

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
