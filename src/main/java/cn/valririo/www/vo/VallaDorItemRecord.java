/*
 * Holds one item line of a VallaDor record: the product and barcode, its price, quantity, manual
 * discount and total, sort position, remarks, guider uids, group, flag and several time and
 * operator fields. Every field has a plain getter and setter with no checks, so the object stores
 * exactly what callers put in and computes nothing. A VallaDorRecord holds a list of these.
 * vallaDorUid and originItemUid are plain numbers that the class does not check against any other
 * record.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class VallaDorItemRecord implements Serializable {
    /**
     * uid, productUid, groupUid and updateCashierUid are primitive longs that read as 0 when
     * unset, unlike the BigDecimal fields, which read as null.
     */
    private long uid;
    private long originItemUid;
    /**
     * vallaDorUid matches the owning VallaDorRecord uid only if callers set both to the same
     * value; changing one does not update the other.
     */
    private long vallaDorUid;
    private BigDecimal manualDiscount;
    private long productUid;
    private String barcode;
    private BigDecimal currPrice;
    private BigDecimal quantity;
    private int sort;
    private String remarks;
    /**
     * totalAmount is not derived from currPrice, quantity or manualDiscount. With currPrice 2.50
     * and quantity 3, getTotalAmount still returns whatever was last set, or null if nothing was.
     */
    private BigDecimal totalAmount;
    /**
     * Typed as List<Object>, so its elements are not checked to be uids. The setter keeps the
     * caller's list itself, so later changes to that list show through the getter.
     */
    private List<Object> guiderUidList;
    private long groupUid;
    private int flag;
    private String servingTime;
    private String datetime;
    /**
     * A BigDecimal here, while VallaDorRecord declares lastOperate as an int. Copying between them
     * needs an explicit conversion such as intValue, which drops any fraction.
     */
    private BigDecimal lastOperate;
    private String updateDateTime;
    private long updateCashierUid;
    private String operateRemark;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOriginItemUid() {
        return originItemUid;
    }

    public void setOriginItemUid(long originItemUid) {
        this.originItemUid = originItemUid;
    }

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(BigDecimal currPrice) {
        this.currPrice = currPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<Object> getGuiderUidList() {
        return guiderUidList;
    }

    public void setGuiderUidList(List<Object> guiderUidList) {
        this.guiderUidList = guiderUidList;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getLastOperate() {
        return lastOperate;
    }

    public void setLastOperate(BigDecimal lastOperate) {
        this.lastOperate = lastOperate;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

}
