/*
 * Holds one order line of sixteen fields, each with a plain getter and setter and no validation or
 * derived values. totalAmount is stored separately from sellPrice, productQuantity and
 * discountPrice. The setters never compute it, so callers must keep these values consistent
 * themselves.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSelfServiceOrderItem implements Serializable {
    private long id;
    private String orderNo;
    private long productUid;
    private String productName;
    /**
     * productQuantity is a BigDecimal, so fractional quantities are held exactly; it is null, not
     * zero, until set.
     */
    private BigDecimal productQuantity;
    private String comment;
    /**
     * unit is a free-text String; no uid for it is stored here.
     */
    private String unit;
    /**
     * packageNo, packageUid and packageGroupUid are three separate longs that default to zero.
     * packageCount is a BigDecimal that defaults to null, and the class does not check that these
     * values agree.
     */
    private long packageNo;
    private long packageUid;
    private BigDecimal packageCount;
    private long packageGroupUid;
    /**
     * discountTypes is one String; any list inside it is left for callers to encode and parse.
     */
    private String discountTypes;
    private BigDecimal discountPrice;
    /**
     * extData is kept as an opaque String.
     */
    private String extData;
    /**
     * For example, a sellPrice of 2.50 and a productQuantity of 3 do not make totalAmount 7.50
     * here; it stays null until setTotalAmount is called.
     */
    private BigDecimal totalAmount;
    private BigDecimal sellPrice;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(long packageNo) {
        this.packageNo = packageNo;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public long getPackageGroupUid() {
        return packageGroupUid;
    }

    public void setPackageGroupUid(long packageGroupUid) {
        this.packageGroupUid = packageGroupUid;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

}
