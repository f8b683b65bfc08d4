/*
 * One sorting record: how much of a line was sorted, under which box number and units, with
 * packing, weight and remaining-quantity operations. NeedAllocationOrderItem holds a list of these
 * for each line, and Allocation carries a list of them to be saved. Every field is a wrapper,
 * String, Date or list type and starts null. The class is a plain bean that performs no checks.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * One sorting record (allocation log) of a pick-list line.
 */
public class AllocationItem implements Serializable {
    private Long uid;
    private Date createdDateTime;
    private String orderSourceType;
    /**
     * orderSourceType, orderSourceKey and orderItemSourceKey match the fields of the same name and
     * type in NeedAllocationOrderItem.
     */
    private String orderSourceKey;
    private String orderItemSourceKey;
    /**
     * Each quantity pairs with the unit uid of matching name: allocationQuantity with
     * allocationProductUnitUid, the auxiliary quantity with allocationAuxiliaryProductUnitUid, and
     * packingQuantity with packingUnitUid. A quantity read without its unit is ambiguous.
     */
    private BigDecimal allocationQuantity;
    private String allocationNumber;
    private Long allocationProductUnitUid;
    private BigDecimal allocationAuxiliaryQuantity;
    private Long allocationAuxiliaryProductUnitUid;
    /**
     * The gift quantity has no unit field of its own.
     */
    private BigDecimal allocationGiftQuantity;
    private BigDecimal packageWeight;
    private BigDecimal packingQuantity;
    private Long packingUnitUid;
    /**
     * Java serialization of this Serializable class succeeds only if the list and the objects in
     * it are Serializable as well.
     */
    private List<OperateAllocationProductRemainingQuantityLogItemInfo> operateRemainingQuantityInfos;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    /**
     * Stores the Date reference as given, so mutating that Date afterwards changes this record.
     */
    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public String getAllocationNumber() {
        return allocationNumber;
    }

    public void setAllocationNumber(String allocationNumber) {
        this.allocationNumber = allocationNumber;
    }

    public Long getAllocationProductUnitUid() {
        return allocationProductUnitUid;
    }

    public void setAllocationProductUnitUid(Long allocationProductUnitUid) {
        this.allocationProductUnitUid = allocationProductUnitUid;
    }

    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }

    public void setAllocationAuxiliaryQuantity(BigDecimal allocationAuxiliaryQuantity) {
        this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity;
    }

    public Long getAllocationAuxiliaryProductUnitUid() {
        return allocationAuxiliaryProductUnitUid;
    }

    public void setAllocationAuxiliaryProductUnitUid(Long allocationAuxiliaryProductUnitUid) {
        this.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid;
    }

    public BigDecimal getAllocationGiftQuantity() {
        return allocationGiftQuantity;
    }

    public void setAllocationGiftQuantity(BigDecimal allocationGiftQuantity) {
        this.allocationGiftQuantity = allocationGiftQuantity;
    }

    public BigDecimal getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(BigDecimal packageWeight) {
        this.packageWeight = packageWeight;
    }

    public BigDecimal getPackingQuantity() {
        return packingQuantity;
    }

    public void setPackingQuantity(BigDecimal packingQuantity) {
        this.packingQuantity = packingQuantity;
    }

    public Long getPackingUnitUid() {
        return packingUnitUid;
    }

    public void setPackingUnitUid(Long packingUnitUid) {
        this.packingUnitUid = packingUnitUid;
    }

    public List<OperateAllocationProductRemainingQuantityLogItemInfo> getOperateRemainingQuantityInfos() {
        return operateRemainingQuantityInfos;
    }

    public void setOperateRemainingQuantityInfos(List<OperateAllocationProductRemainingQuantityLogItemInfo> operateRemainingQuantityInfos) {
        // The list is kept by reference and the getter returns that same list, so edits made
        // through either side are shared.
        this.operateRemainingQuantityInfos = operateRemainingQuantityInfos;
    }
}
