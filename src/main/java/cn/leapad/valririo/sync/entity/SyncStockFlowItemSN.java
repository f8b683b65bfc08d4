/*
 * Holds one serial number of a stock flow item as a serializable record with plain getters and
 * setters and no logic. Every time stamp is kept as text exactly as set, so nothing here parses or
 * checks a date format.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockFlowItemSN implements Serializable {
    /**
     * The confirm and refuse times are separate text fields. Nothing here stops both being set, or
     * checks either against the creation time.
     */
    private String confirmDateTime;
    private String createdDateTime;
    /**
     * The enabled state and the operate type are bare ints. The class gives them no named values
     * and checks no range.
     */
    private int enabled;
    private int operateType;
    private long productUid;
    private String refuseDateTime;
    /**
     * The flow id and the flow item id together place this serial number within its flow. Both are
     * primitive longs, so an unset id reads as 0 rather than null.
     */
    private long stockFlowId;
    private long stockFlowItemId;
    private int userId;
    /**
     * The serial number itself, kept as given, with no trimming or format check.
     */
    private String SN;

    public String getConfirmDateTime() {
        return confirmDateTime;
    }

    public void setConfirmDateTime(String confirmDateTime) {
        this.confirmDateTime = confirmDateTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRefuseDateTime() {
        return refuseDateTime;
    }

    public void setRefuseDateTime(String refuseDateTime) {
        this.refuseDateTime = refuseDateTime;
    }

    public long getStockFlowId() {
        return stockFlowId;
    }

    public void setStockFlowId(long stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public long getStockFlowItemId() {
        return stockFlowItemId;
    }

    public void setStockFlowItemId(long stockFlowItemId) {
        this.stockFlowItemId = stockFlowItemId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

}
