package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/**
 * What the terminal's app is asked about an earlier payment (query, refund, reprint, reverse):
 * the ticket's order number and serial, the amount, the terminal's payment uid and reserve fields,
 * the signed-in user and the stored third-party payments of the ticket.
 */
public class TerminalOrderData implements Serializable {
    private String orderNo;
    private String sn;
    private BigDecimal amount;
    private String payUid;
    private long userId;
    private String reserve1;
    private String reserve2;
    private List<SdkThirdPartyPayment> thirdPartyPayments;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public List<SdkThirdPartyPayment> getThirdPartyPayments() {
        return thirdPartyPayments;
    }

    public void setThirdPartyPayments(List<SdkThirdPartyPayment> thirdPartyPayments) {
        this.thirdPartyPayments = thirdPartyPayments;
    }
}
