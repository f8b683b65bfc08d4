/*
 * Holds one synced set of allocation settings, identified by uid. Each setting is a plain
 * primitive int with a getter and setter and no checks or derived values, so the class only
 * carries what the sync layer fills in. An instance that never had a field set reads 0 for it,
 * which cannot be told apart from a stored 0. Callers reading a setting must therefore know which
 * numbers the source uses, since none are defined or enforced here.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncAllocationParameter implements Serializable {
    /**
     * No field in this class is range-checked; any int the sync layer stores is kept as given.
     */
    private int datetimeQueryAllocationPlan;
    private int splitSelfGroupAllocationPlan;
    private int printProductLabel;
    private int onlySupportCashierAllocation;
    private int multiAllocationEqualQuantity;
    private int pickFunc;
    private int confirmAuxiliaryUnitQty;
    private int productSortType;
    private int allocationDeliveryMethod;
    private int lackRationAutoBuildAllocationPlan;
    private int acrossAllocationDuration;
    private int allocationplanNeedAudit;
    private int autoRemovePeel;
    private int changeAccount;
    private int finishedFront;
    private int showStockPosition;
    private int splitPrintAllocationPlan;
    private int splitStoreSumPrint;
    private int supportCategorySearch;
    private int supportLabelSearch;
    /**
     * uid is the only long field and the record's identifier; it defaults to 0 until set.
     */
    private long uid;
    private int weightSumPrintLabel;

    public int getDatetimeQueryAllocationPlan() {
        return datetimeQueryAllocationPlan;
    }

    /**
     * Setters store the value unchanged, with no clamping or validation.
     */
    public void setDatetimeQueryAllocationPlan(int datetimeQueryAllocationPlan) {
        this.datetimeQueryAllocationPlan = datetimeQueryAllocationPlan;
    }

    public int getSplitSelfGroupAllocationPlan() {
        return splitSelfGroupAllocationPlan;
    }

    public void setSplitSelfGroupAllocationPlan(int splitSelfGroupAllocationPlan) {
        this.splitSelfGroupAllocationPlan = splitSelfGroupAllocationPlan;
    }

    public int getPrintProductLabel() {
        return printProductLabel;
    }

    public void setPrintProductLabel(int printProductLabel) {
        this.printProductLabel = printProductLabel;
    }

    public int getOnlySupportCashierAllocation() {
        return onlySupportCashierAllocation;
    }

    public void setOnlySupportCashierAllocation(int onlySupportCashierAllocation) {
        this.onlySupportCashierAllocation = onlySupportCashierAllocation;
    }

    public int getMultiAllocationEqualQuantity() {
        return multiAllocationEqualQuantity;
    }

    public void setMultiAllocationEqualQuantity(int multiAllocationEqualQuantity) {
        this.multiAllocationEqualQuantity = multiAllocationEqualQuantity;
    }

    public int getPickFunc() {
        return pickFunc;
    }

    public void setPickFunc(int pickFunc) {
        this.pickFunc = pickFunc;
    }

    public int getConfirmAuxiliaryUnitQty() {
        return confirmAuxiliaryUnitQty;
    }

    public void setConfirmAuxiliaryUnitQty(int confirmAuxiliaryUnitQty) {
        this.confirmAuxiliaryUnitQty = confirmAuxiliaryUnitQty;
    }

    public int getProductSortType() {
        return productSortType;
    }

    public void setProductSortType(int productSortType) {
        this.productSortType = productSortType;
    }

    public int getAllocationDeliveryMethod() {
        return allocationDeliveryMethod;
    }

    public void setAllocationDeliveryMethod(int allocationDeliveryMethod) {
        this.allocationDeliveryMethod = allocationDeliveryMethod;
    }

    public int getLackRationAutoBuildAllocationPlan() {
        return lackRationAutoBuildAllocationPlan;
    }

    public void setLackRationAutoBuildAllocationPlan(int lackRationAutoBuildAllocationPlan) {
        this.lackRationAutoBuildAllocationPlan = lackRationAutoBuildAllocationPlan;
    }

    public int getAcrossAllocationDuration() {
        return acrossAllocationDuration;
    }

    public void setAcrossAllocationDuration(int acrossAllocationDuration) {
        this.acrossAllocationDuration = acrossAllocationDuration;
    }

    public int getAllocationplanNeedAudit() {
        return allocationplanNeedAudit;
    }

    public void setAllocationplanNeedAudit(int allocationplanNeedAudit) {
        this.allocationplanNeedAudit = allocationplanNeedAudit;
    }

    public int getAutoRemovePeel() {
        return autoRemovePeel;
    }

    public void setAutoRemovePeel(int autoRemovePeel) {
        this.autoRemovePeel = autoRemovePeel;
    }

    public int getChangeAccount() {
        return changeAccount;
    }

    public void setChangeAccount(int changeAccount) {
        this.changeAccount = changeAccount;
    }

    public int getFinishedFront() {
        return finishedFront;
    }

    public void setFinishedFront(int finishedFront) {
        this.finishedFront = finishedFront;
    }

    public int getShowStockPosition() {
        return showStockPosition;
    }

    public void setShowStockPosition(int showStockPosition) {
        this.showStockPosition = showStockPosition;
    }

    public int getSplitPrintAllocationPlan() {
        return splitPrintAllocationPlan;
    }

    public void setSplitPrintAllocationPlan(int splitPrintAllocationPlan) {
        this.splitPrintAllocationPlan = splitPrintAllocationPlan;
    }

    public int getSplitStoreSumPrint() {
        return splitStoreSumPrint;
    }

    public void setSplitStoreSumPrint(int splitStoreSumPrint) {
        this.splitStoreSumPrint = splitStoreSumPrint;
    }

    public int getSupportCategorySearch() {
        return supportCategorySearch;
    }

    public void setSupportCategorySearch(int supportCategorySearch) {
        this.supportCategorySearch = supportCategorySearch;
    }

    public int getSupportLabelSearch() {
        return supportLabelSearch;
    }

    public void setSupportLabelSearch(int supportLabelSearch) {
        this.supportLabelSearch = supportLabelSearch;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getWeightSumPrintLabel() {
        return weightSumPrintLabel;
    }

    public void setWeightSumPrintLabel(int weightSumPrintLabel) {
        this.weightSumPrintLabel = weightSumPrintLabel;
    }

}
