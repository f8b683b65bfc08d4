/*
 * Carries one table order as plain mutable state. Every getter returns its field as stored, and
 * every setter overwrites it with no check or conversion, so the object holds whatever the last
 * caller put in. Amounts are BigDecimal and stay null until set, ids, uids and counts are
 * primitives that start at 0, and flags start at false. Lists and nested objects are held by
 * reference, so whoever set them still shares them.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.util.List;

/**
 * A table order of the restaurant host: its amounts, table, source and state, as the pendingOrder table keeps it.
 */
public class PendingOrder {
    /**
     * An int id sits beside the long uid; the class keeps both and never derives one from the
     * other.
     */
    private int id;
    private int userId;
    private long uid;
    /**
     * The amount fields from here to receivedAmount are null until set. Compare them with
     * compareTo rather than equals, since equals also checks scale: new BigDecimal("1.0") and new
     * BigDecimal("1.00") are unequal under equals but compare as 0.
     */
    private BigDecimal wipeZero;
    private BigDecimal discount;
    private BigDecimal promotionDiscount;
    private BigDecimal manualDiscount;
    private BigDecimal serviceFee;
    private BigDecimal totalProfit;
    /**
     * Nothing here recomputes totalAmount from the discount, fee or tax fields; each is set on its
     * own, so changing one leaves the others as they were.
     */
    private BigDecimal totalAmount;
    private BigDecimal unpaidAmount;
    private BigDecimal taxAmount;
    /**
     * originalTotalAmount is stored next to totalAmount; the difference between them is not
     * computed here.
     */
    private BigDecimal originalTotalAmount;
    private BigDecimal receivedAmount;
    /**
     * A plain int, so an unset count reads as 0.
     */
    private int peopleCount;
    private String remark;
    private String guiders;
    /**
     * The uid fields below are primitive long, so an unset uid reads 0 rather than null.
     */
    private long customerUid;
    private long cashierUid;
    private long tableUid;
    private long regionUid;
    /**
     * The list is held by reference: the setter does not copy it, so later changes to the caller's
     * list show through getOrderTagUids.
     */
    private List<Long> orderTagUids;
    /**
     * Enum fields are null until set, and a switch on a null enum throws NullPointerException.
     */
    private PendingOrderSourceType sourceType;
    private long sourceUid;
    private String sourceNumber;
    private PendingOrderState state;
    /**
     * Date-times are kept as text with no parsing or format check here, so their format is
     * whatever the setter received.
     */
    private String createdDateTime;
    private String updatedDateTime;
    private long tableStatusUid;
    /**
     * quantity is a BigDecimal, so it can hold fractional amounts.
     */
    private BigDecimal quantity;
    /**
     * rowVersion and fullRowVersion are stored values only; nothing here increments or compares
     * them.
     */
    private long rowVersion;
    /**
     * deposit is stored apart from totalAmount and unpaidAmount; nothing here folds it into
     * either.
     */
    private BigDecimal deposit;
    private long fullRowVersion;
    private long groupUid;
    /**
     * Held by reference like orderTagUids, and null until set rather than an empty list.
     */
    private List<ServiceFeeInfo> serviceFeeInfos;
    private int orderNo;
    /**
     * A nested object held by reference; changes made through the returned instance change this
     * order's additional info.
     */
    private PendingOrderAdditionalInfo additionalInfo;
    private BigDecimal customerRewardPoint;
    private boolean freeDiscount;
    private BigDecimal entirePrice;
    /**
     * The accessors are getIsHotpotBase and setIsHotpotBase, so by bean naming the property is
     * isHotpotBase, the same as the field, not hotpotBase.
     */
    private boolean isHotpotBase;
    private String hotpotType;
    private BigDecimal tipFee;
    /**
     * busiCreateDateTime is a second creation time string beside createdDateTime; neither is
     * filled from the other here.
     */
    private String busiCreateDateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getWipeZero() {
        return wipeZero;
    }

    public void setWipeZero(BigDecimal wipeZero) {
        this.wipeZero = wipeZero;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(BigDecimal unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(BigDecimal receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }

    public List<Long> getOrderTagUids() {
        return orderTagUids;
    }

    public void setOrderTagUids(List<Long> orderTagUids) {
        this.orderTagUids = orderTagUids;
    }

    public PendingOrderSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(PendingOrderSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public long getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.sourceUid = sourceUid;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public PendingOrderState getState() {
        return state;
    }

    /**
     * Accepts null and any state; no transition between states is checked here.
     */
    public void setState(PendingOrderState state) {
        this.state = state;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public long getFullRowVersion() {
        return fullRowVersion;
    }

    public void setFullRowVersion(long fullRowVersion) {
        this.fullRowVersion = fullRowVersion;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public List<ServiceFeeInfo> getServiceFeeInfos() {
        return serviceFeeInfos;
    }

    public void setServiceFeeInfos(List<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }

    public int getOrderNo() {
        return orderNo;
    }

    /**
     * orderNo is an int, so any value is stored without a range check here.
     */
    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public PendingOrderAdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(PendingOrderAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public boolean isFreeDiscount() {
        return freeDiscount;
    }

    public void setFreeDiscount(boolean freeDiscount) {
        this.freeDiscount = freeDiscount;
    }

    public BigDecimal getEntirePrice() {
        return entirePrice;
    }

    public void setEntirePrice(BigDecimal entirePrice) {
        this.entirePrice = entirePrice;
    }

    public boolean getIsHotpotBase() {
        return isHotpotBase;
    }

    public void setIsHotpotBase(boolean isHotpotBase) {
        this.isHotpotBase = isHotpotBase;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public BigDecimal getTipFee() {
        return tipFee;
    }

    public void setTipFee(BigDecimal tipFee) {
        this.tipFee = tipFee;
    }

    public String getBusiCreateDateTime() {
        return busiCreateDateTime;
    }

    public void setBusiCreateDateTime(String busiCreateDateTime) {
        this.busiCreateDateTime = busiCreateDateTime;
    }
}
