package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * What the KPay screen is asked to collect (extra "KPayRequest"): the pay method, the amount due,
 * the ticket it pays and, when the customer showed one, the scanned pay code.
 */
public class KPayRequest implements Serializable {

    private final SdkCustomerPayMethod payMethod;
    private final BigDecimal amount;
    private final String orderNo;
    private String onlinePayCode;

    public KPayRequest(SdkCustomerPayMethod payMethod, BigDecimal amount, String orderNo) {
        this.payMethod = payMethod;
        this.amount = amount;
        this.orderNo = orderNo;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOnlinePayCode() {
        return onlinePayCode;
    }

    public void setOnlinePayCode(String onlinePayCode) {
        this.onlinePayCode = onlinePayCode;
    }
}
