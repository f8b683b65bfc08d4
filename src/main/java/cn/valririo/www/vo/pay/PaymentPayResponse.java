/*
 * Carries the outcome of an online payment: the SdkOnlinePayResult, a remark and a
 * clear-local-pre-order flag.
 */
package cn.valririo.www.vo.pay;

import cn.valririo.www.vo.SdkOnlinePayResult;
import java.io.Serializable;

public class PaymentPayResponse implements Serializable {
    private SdkOnlinePayResult sdkOnlinePayResult;
    private String remark;
    private boolean forceComplete;
    private boolean clearLocalPreOrder;

    /**
     * Sets three of the four fields. forceComplete is left false, so isForceComplete returns false
     * for any response built here.
     */
    public PaymentPayResponse(SdkOnlinePayResult sdkOnlinePayResult, String remark, boolean clearLocalPreOrder) {
        this.sdkOnlinePayResult = sdkOnlinePayResult;
        this.remark = remark;
        this.clearLocalPreOrder = clearLocalPreOrder;
    }

    public SdkOnlinePayResult getSdkOnlinePayResult() {
        return sdkOnlinePayResult;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isForceComplete() {
        return forceComplete;
    }

    public boolean getClearLocalPreOrder() {
        return clearLocalPreOrder;
    }

}
