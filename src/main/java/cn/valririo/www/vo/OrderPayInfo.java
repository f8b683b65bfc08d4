/*
 * Holds one payment of an order as plain fields with getters and setters and no logic of its own,
 * so every value reads back exactly as last set. Being Serializable, the whole record can travel
 * as one object, for example as an Intent extra. The long and int fields read 0 until set, so 0 is
 * the only "not set" value they can show.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderPayInfo implements Serializable {
    private long id;
    private long userId;
    private long productOrderId;
    private String orderNo;
    private String datetime;
    /**
     * Unlike the numeric ids, the pay method code is a boxed Integer, so it reads null until set
     * and can carry "no code" apart from a real code of 0.
     */
    private Integer payMethodCode;
    private String payMethodName;
    /**
     * Each BigDecimal amount in this class reads null, not zero, until a setter runs, so code that
     * adds or compares these amounts must check for null first.
     */
    private BigDecimal payAmount;
    private BigDecimal afterPayBalance;
    private int state;
    private BigDecimal couponFee;
    private long shoppingCardUserId;
    private long shoppingCardUid;
    private long customerPassProductUserId;
    private long customerPassProductUid;
    private int useCustomerPassProductTimes;
    private long prePayCardUserId;
    private long prePayCardUid;
    private String extendOrderNo;
    private String comment;
    private BigDecimal cashCouponCodeTotalCashAmount;
    private String paymentNo;
    private BigDecimal usedGiftMoney;
    private BigDecimal afterUsedGiftMoney;
    /**
     * The list is held by reference: setSubsidys keeps the caller's list itself and getSubsidys
     * hands that same list back, so a change made through either one shows in both.
     */
    private List<SubsidyAmount> subsidys;
    private BigDecimal surchargeAmount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Assigning this result to an int unboxes it, which throws NullPointerException while the code
     * is still unset.
     */
    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getAfterPayBalance() {
        return afterPayBalance;
    }

    public void setAfterPayBalance(BigDecimal afterPayBalance) {
        this.afterPayBalance = afterPayBalance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public long getShoppingCardUserId() {
        return shoppingCardUserId;
    }

    public void setShoppingCardUserId(long shoppingCardUserId) {
        this.shoppingCardUserId = shoppingCardUserId;
    }

    public long getShoppingCardUid() {
        return shoppingCardUid;
    }

    public void setShoppingCardUid(long shoppingCardUid) {
        this.shoppingCardUid = shoppingCardUid;
    }

    public long getCustomerPassProductUserId() {
        return customerPassProductUserId;
    }

    public void setCustomerPassProductUserId(long customerPassProductUserId) {
        this.customerPassProductUserId = customerPassProductUserId;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public int getUseCustomerPassProductTimes() {
        return useCustomerPassProductTimes;
    }

    public void setUseCustomerPassProductTimes(int useCustomerPassProductTimes) {
        this.useCustomerPassProductTimes = useCustomerPassProductTimes;
    }

    public long getPrePayCardUserId() {
        return prePayCardUserId;
    }

    public void setPrePayCardUserId(long prePayCardUserId) {
        this.prePayCardUserId = prePayCardUserId;
    }

    public long getPrePayCardUid() {
        return prePayCardUid;
    }

    public void setPrePayCardUid(long prePayCardUid) {
        this.prePayCardUid = prePayCardUid;
    }

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public void setExtendOrderNo(String extendOrderNo) {
        this.extendOrderNo = extendOrderNo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getCashCouponCodeTotalCashAmount() {
        return cashCouponCodeTotalCashAmount;
    }

    public void setCashCouponCodeTotalCashAmount(BigDecimal cashCouponCodeTotalCashAmount) {
        this.cashCouponCodeTotalCashAmount = cashCouponCodeTotalCashAmount;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public BigDecimal getUsedGiftMoney() {
        return usedGiftMoney;
    }

    public void setUsedGiftMoney(BigDecimal usedGiftMoney) {
        this.usedGiftMoney = usedGiftMoney;
    }

    public BigDecimal getAfterUsedGiftMoney() {
        return afterUsedGiftMoney;
    }

    public void setAfterUsedGiftMoney(BigDecimal afterUsedGiftMoney) {
        this.afterUsedGiftMoney = afterUsedGiftMoney;
    }

    public List<SubsidyAmount> getSubsidys() {
        return subsidys;
    }

    public void setSubsidys(List<SubsidyAmount> subsidys) {
        this.subsidys = subsidys;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

}
