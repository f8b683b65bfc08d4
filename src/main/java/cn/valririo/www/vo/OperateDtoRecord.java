/*
 * Holds one recorded operation on a VallaDor record as a mutable bean: the record's uid, when and
 * by which cashier it was changed, an upload count, a remark, and the items it cancels, adds or
 * returns. Every field is read and written through a plain getter and setter with no checks, so
 * numbers read 0 and references read null until they are set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class OperateDtoRecord implements Serializable {
    private long vallaDorUid;
    private String updateDateTime;
    /**
     * Not incremented by this class; whoever uploads the record must set it.
     */
    private int uploadCount;
    private long updateCashierUid;
    private String operateRemark;
    /**
     * A Set, so a uid listed twice counts once; the setter keeps the caller's set itself, not a
     * copy.
     */
    private Set<Long> cancelItemUidSet;
    private List<VallaDorItemRecord> addItems;
    /**
     * A plain int with no range check; the setter takes any value, and it reads 0 when never set.
     */
    private int type;
    /**
     * Its elements are ReturnBackItemQuantityItem, which declares no fields of its own.
     */
    private List<ReturnBackItemQuantityItem> items;

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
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

    public Set<Long> getCancelItemUidSet() {
        return cancelItemUidSet;
    }

    public void setCancelItemUidSet(Set<Long> cancelItemUidSet) {
        this.cancelItemUidSet = cancelItemUidSet;
    }

    public List<VallaDorItemRecord> getAddItems() {
        return addItems;
    }

    public void setAddItems(List<VallaDorItemRecord> addItems) {
        this.addItems = addItems;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ReturnBackItemQuantityItem> getItems() {
        return items;
    }

    public void setItems(List<ReturnBackItemQuantityItem> items) {
        this.items = items;
    }

}
