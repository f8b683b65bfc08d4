package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/**
 * What a payment terminal's screen hands back (extra "payResultData", request 16841): the result
 * code (0 paid), the terminal's message, and the third-party payments it made.
 */
public class PayEquipmentResult implements Serializable {
    private int resultCode;
    private String message;
    private List<SdkThirdPartyPayment> payments;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SdkThirdPartyPayment> getThirdPartyPayments() {
        return payments;
    }

    public void setPayments(List<SdkThirdPartyPayment> payments) {
        this.payments = payments;
    }
}
