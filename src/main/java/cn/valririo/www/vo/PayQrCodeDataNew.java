/*
 * Carries a local order number and one QR code string, readable only through getters, with no
 * setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PayQrCodeDataNew implements Serializable {
    private String localOrderNo;
    private String qrCode;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getQrCode() {
        return qrCode;
    }

}
