/*
 * The constructor fixes the six core values, which have getters but no setters. billInfo,
 * extParams and the two online-pay flags are optional extras set afterwards through setters.
 * Everything is held by reference, so the items list and pay method are the caller's own objects.
 */
package cn.valririo.www.vo.pay;

import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An online payment handed to the pay screen (extra "paymentPayRequest"): the customer's pay
 * code, the pay method, the order it pays, the amount, the bill's items and the operator.
 */
public class PaymentPayRequest implements Serializable {
    private String payCode;
    private SdkCustomerPayMethod payMethod;
    private String orderNo;
    /**
     * A BigDecimal, so equal amounts such as 10.0 and 10.00 differ under equals, while compareTo
     * treats them as equal.
     */
    private BigDecimal amount;
    private List<AliPayProductItem> items;
    private String operator;
    private String billInfo;
    /**
     * newOnlinePay and allowForceCheckout are false until set. A request built without
     * setAllowForceCheckout reports isAllowForceCheckout as false.
     */
    private boolean newOnlinePay;
    private boolean allowForceCheckout;
    /**
     * extParams and billInfo stay null until their setters run.
     */
    private OnlinePayExtParams extParams;

    /**
     * No argument is checked here, so a null items list or amount is stored as given.
     */
    public PaymentPayRequest(String payCode, SdkCustomerPayMethod payMethod, String orderNo, BigDecimal amount,
                             List<AliPayProductItem> items, String operator) {
        this.payCode = payCode;
        this.payMethod = payMethod;
        this.orderNo = orderNo;
        this.amount = amount;
        this.items = items;
        this.operator = operator;
    }

    public String getPayCode() {
        return payCode;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public List<AliPayProductItem> getItems() {
        return items;
    }

    public String getOperator() {
        return operator;
    }

    public String getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(String billInfo) {
        this.billInfo = billInfo;
    }

    public void setNewOnlinePay(boolean newOnlinePay) {
        this.newOnlinePay = newOnlinePay;
    }

    public void setAllowForceCheckout(boolean allowForceCheckout) {
        this.allowForceCheckout = allowForceCheckout;
    }

    public boolean isAllowForceCheckout() {
        return allowForceCheckout;
    }

    public OnlinePayExtParams getExtParams() {
        return extParams;
    }

    public void setExtParams(OnlinePayExtParams extParams) {
        this.extParams = extParams;
    }

}
