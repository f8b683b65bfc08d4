/*
 * Holds a receipt that has been hung for later checkout: its amount, discount, cashier, products,
 * customer, guider, tables, self-order and web-order references, and its fees. It is Serializable,
 * so Java serialization also writes every referenced object, and those types must be Serializable
 * too or the fields must be null. deepCloneWithoutProducts gives a copy that keeps every header
 * field but starts with its own empty product list.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class HangReceipt implements Serializable, Cloneable {
    private BigDecimal amount;
    /**
     * appointmentUid and flag are boxed and may be null, unlike cashierUid, sameId and uid, which
     * read 0 until set.
     */
    private Long appointmentUid;
    private long cashierUid;
    private int cnt;
    private String datetime;
    private BigDecimal discount;
    private Integer flag;
    private String markNO;
    /**
     * Held by reference: setProducts stores the caller's list, so later changes to that list show
     * up here.
     */
    private List<Product> products;
    private String remark;
    private long sameId;
    private SdkCustomer sdkCustomer;
    private SdkGuider sdkGuider;
    /**
     * Held by reference; a copy made by deepCloneWithoutProducts shares this same list object.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String selfOrderNo;
    private List<Long> selfOrderUids;
    private String showName;
    private long uid;
    private String webOrderNo;
    private BigDecimal serviceFee;
    private int status;
    private BigDecimal taxFee;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Long getAppointmentUid() {
        return appointmentUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public List<Long> getSelfOrderUids() {
        return selfOrderUids;
    }

    public String getShowName() {
        return showName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    /** A copy of this receipt with an empty product list (the rest shared). */
    public HangReceipt deepCloneWithoutProducts() {
        try {
            // Object.clone copies each field shallowly, so the copy shares sdkCustomer, sdkGuider,
            // the tables list and selfOrderUids with this receipt; BigDecimal and String values
            // are immutable, so sharing them does no harm.
            HangReceipt copy = (HangReceipt) super.clone();
            // A fresh product list lets the copy gather its own lines: adding to
            // copy.getProducts() leaves this receipt's list untouched.
            copy.products = new java.util.ArrayList<>();
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the AssertionError
            // only keeps the checked exception out of the signature.
            throw new AssertionError(e);
        }
    }
}
