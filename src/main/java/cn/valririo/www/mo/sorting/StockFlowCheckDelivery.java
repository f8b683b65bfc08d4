/*
 * Holds one delivery-check box with its product lines, and the box's identity is its uid alone.
 * equals and hashCode compare only uid, so two boxes with the same uid count as one in sets and
 * maps even when their items differ. createDeliveryNo derives the delivery number from that uid,
 * so call it after setUid.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.util.List;

/**
 * A box of a delivery check; saved locally and sent as "deliveryInfo".
 */
public class StockFlowCheckDelivery implements Serializable {
    /**
     * Identity of the box and the source of deliveryNo.
     */
    private long uid;
    private long targetUserId;
    private String showName;
    private String deliveryNo;
    private int isCommit;
    private int isPrint;
    private List<StockFlowCheckDeliveryItem> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public int getIsCommit() {
        return isCommit;
    }

    public void setIsCommit(int isCommit) {
        this.isCommit = isCommit;
    }

    public int getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    public List<StockFlowCheckDeliveryItem> getItems() {
        return items;
    }

    public void setItems(List<StockFlowCheckDeliveryItem> items) {
        this.items = items;
    }

    /** Delivery number from the box's uid. */
    public void createDeliveryNo() {
        // With uid 1024 the delivery number becomes "1024". With uid unset it becomes "0".
        this.deliveryNo = String.valueOf(uid);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null, so equals(null) returns false.
        return o instanceof StockFlowCheckDelivery && ((StockFlowCheckDelivery) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
