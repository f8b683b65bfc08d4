/*
 * Carries one product line of an order that belongs to a package: order number, product uid and
 * name, quantities, buy, sell and customer prices, discounts, points, refund data and state codes.
 * Each field has a plain getter and setter, and no method checks, computes or links values. Totals
 * such as productTotalAmount and productTotalProfit therefore hold whatever the caller stored;
 * they are not derived from quantity and price here. Money and quantity fields are BigDecimal and
 * start as null, while ids, states and flags are ints or longs that start at 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductOrderPackage implements Serializable {
    private String comment;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * Stored as one String; the class neither parses nor splits it.
     */
    private String discountTypes;
    /**
     * Its accessors are getEShopSellPrice and setEShopSellPrice, with a capital E, which
     * bean-style tools that map by property name will see as EShopSellPrice.
     */
    private BigDecimal eShopSellPrice;
    /**
     * A boolean, unlike the int flag isCustomerDiscount; nothing here ties it to usedPoint.
     */
    private boolean customerPoint;
    private String orderNo;
    private String packageOptionName;
    /**
     * A long like productUid, while productOrderId, packageUserId and userId are ints.
     */
    private long packageUid;
    private int packageUserId;
    private BigDecimal productBuyPrice;
    private BigDecimal productDiscount;
    private String productName;
    private int productOrderId;
    private BigDecimal productQuantity;
    private BigDecimal productSellPrice;
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    private long productUid;
    /**
     * A BigDecimal like productQuantity, so fractional amounts fit; it is not checked against
     * productQuantity.
     */
    private BigDecimal refundQuantity;
    /**
     * refundState and state are separate int codes, and no values for them are defined or checked
     * in this class.
     */
    private int refundState;
    private int state;
    private BigDecimal usedPoint;
    private int userId;
    /**
     * An int flag kept apart from the customerDiscount amount; neither setter updates the other.
     */
    private int isCustomerDiscount;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getEShopSellPrice() {
        return eShopSellPrice;
    }

    public void setEShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public boolean isCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPackageOptionName() {
        return packageOptionName;
    }

    public void setPackageOptionName(String packageOptionName) {
        this.packageOptionName = packageOptionName;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(int productOrderId) {
        this.productOrderId = productOrderId;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

}
