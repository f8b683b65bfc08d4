/*
 * Describes one payment on a ticket: its amount, method code and name, ids, order numbers, coupon
 * fee, consumed coupon records of two response types, payment content, serial number and provider
 * order. The getTicketPayment factory builds an entry from a customer pay method and an amount.
 * Every other member is a plain accessor that stores or returns a field as is. Several fields,
 * such as the flags and the provider order, have getters but no setters, while sn has a setter but
 * no getter.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.vo.adyen.AdyenOrderDO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkTicketPayment implements Serializable {
    private BigDecimal amount;
    /**
     * Boxed Integer, so it is null until set, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer payMethodCode;
    private String payMethod;
    /**
     * id and paymentId are separate longs, and each reads 0 when not set.
     */
    private long id;
    private String name;
    private BigDecimal couponFee;
    private String localOrderNo;
    private String externalOrderNo;
    private BigDecimal paySellingPrice;
    private long paymentId;
    /**
     * Coupon results are kept in two lists of different response types; neither is derived from
     * the other.
     */
    private List<ConsumeCouponResponseDTO> consumeCoupons;
    private TicketPaymentContent paymentContent;
    private String sn;
    private AdyenOrderDO adyenOrderDO;
    private ArrayList<ThirdPartyConsumeResponseInfo> consumeCouponV2s;
    /**
     * These three flags have no setters, so this class's methods never change them from their
     * default of false.
     */
    private boolean coupon;
    private boolean valririoPay;
    private boolean needDeductWxCouponFee;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public BigDecimal getPaySellingPrice() {
        return paySellingPrice;
    }

    public void setPaySellingPrice(BigDecimal paySellingPrice) {
        this.paySellingPrice = paySellingPrice;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public List<ConsumeCouponResponseDTO> getConsumeCoupons() {
        return consumeCoupons;
    }

    public void setConsumeCoupons(List<ConsumeCouponResponseDTO> consumeCoupons) {
        this.consumeCoupons = consumeCoupons;
    }

    public TicketPaymentContent getPaymentContent() {
        return paymentContent;
    }

    public void setPaymentContent(TicketPaymentContent paymentContent) {
        this.paymentContent = paymentContent;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public AdyenOrderDO getAdyenOrderDO() {
        return adyenOrderDO;
    }

    public ArrayList<ThirdPartyConsumeResponseInfo> getConsumeCouponV2s() {
        return consumeCouponV2s;
    }

    public void setConsumeCouponV2s(ArrayList<ThirdPartyConsumeResponseInfo> consumeCouponV2s) {
        this.consumeCouponV2s = consumeCouponV2s;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public boolean isValririoPay() {
        return valririoPay;
    }

    public boolean isNeedDeductWxCouponFee() {
        return needDeductWxCouponFee;
    }

    /**
     * A payment of the given amount by the given method, named as the method.
     */
    public static SdkTicketPayment getTicketPayment(SdkCustomerPayMethod method, BigDecimal amount) {
        // A fresh entry, so id, paymentId, couponFee, the order numbers and the flags keep their
        // defaults of 0, null or false.
        SdkTicketPayment payment = new SdkTicketPayment();
        // A null method throws NullPointerException here, before any field is set.
        payment.setPayMethod(method.getApiName());
        payment.setName(method.getName());
        // The code is stored as the method returns it, with no lookup or check.
        payment.setPayMethodCode(method.getCode());
        // The amount is stored as passed, even if it is null or negative, with no rounding or
        // change of scale.
        payment.setAmount(amount);
        return payment;
    }

}
