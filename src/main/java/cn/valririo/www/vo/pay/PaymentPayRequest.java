package cn.valririo.www.vo.pay;

import cn.valririo.www.mo.OnlinePayExtParams;
import java.io.Serializable;

public class PaymentPayRequest implements Serializable {
    private boolean newOnlinePay;
    private boolean allowForceCheckout;
    private OnlinePayExtParams extParams;

    public void setNewOnlinePay(boolean newOnlinePay) {
        this.newOnlinePay = newOnlinePay;
    }

    public void setAllowForceCheckout(boolean allowForceCheckout) {
        this.allowForceCheckout = allowForceCheckout;
    }

    public void setExtParams(OnlinePayExtParams extParams) {
        this.extParams = extParams;
    }

}
