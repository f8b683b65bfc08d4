package cn.valririo.www.hardware.payment_equipment;

import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/** A reverse asked of a terminal handler: the amount, with the earlier terminal payments it undoes. */
public class VoidData extends TerminalOrderData {
    private String remark;

    public List<SdkThirdPartyPayment> getPayments() {
        return getThirdPartyPayments();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
