/*
 * Pairs two int settings, each with a plain getter and setter and a default of zero. No range is
 * enforced, and isIncludeAll and categoryNum are not checked against each other.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductLimitStockSetting implements Serializable {
    private int isIncludeAll;
    private int categoryNum;

    public int getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(int isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public int getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

}
