/*
 * Holds a VallaDor record with its table and area, cashier, people count, remark, flags, upload
 * count, discount, total and its list of VallaDorItemRecord lines. The class offers only setters,
 * and each one stores its argument as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class VallaDorRecord implements Serializable {
    private long uid;
    private long cashierUid;
    private String datetime;
    private String customerNumber;
    private long areaUid;
    private long tableUid;
    private int peopleQty;
    private String remark;
    private int flag;
    private int payFlag;
    /**
     * An int here, while each VallaDorItemRecord keeps lastOperate as a BigDecimal.
     */
    private int lastOperate;
    private String updateDateTime;
    private long updateCashierUid;
    private String operateRemark;
    private long markNo;
    /**
     * The setter keeps the caller's list itself, not a copy, so items added to that list later
     * also belong to this record.
     */
    private List<VallaDorItemRecord> items;
    /**
     * uploadCount and the other int fields start at 0 when never set.
     */
    private int uploadCount;
    private BigDecimal discount;
    /**
     * discount and totalAmount are not computed from items. A record with two items of totalAmount
     * 5 each keeps totalAmount null until it is set.
     */
    private BigDecimal totalAmount;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setAreaUid(long areaUid) {
        this.areaUid = areaUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public void setPeopleQty(int peopleQty) {
        this.peopleQty = peopleQty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setLastOperate(int lastOperate) {
        this.lastOperate = lastOperate;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setItems(List<VallaDorItemRecord> items) {
        this.items = items;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

}
