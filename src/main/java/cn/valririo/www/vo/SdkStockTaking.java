/*
 * Collects a stock-taking submission: an item list, a remark, an operation type code and a cashier
 * uid. Every field is write-only here, with setters but no getters. The item list is kept by
 * reference, not copied.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkStockTaking implements Serializable {
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private String remark;
    private int operateType;
    private long cashierUid;

    public void setSdkStockTakingItems(List<SdkStockTakingItem> sdkStockTakingItems) {
        this.sdkStockTakingItems = sdkStockTakingItems;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

}
