/*
 * Carries one stop on a delivery route: its sort number, store id, the enterprise's uid, user id,
 * code and name, and the route's uid and user id, each with a getter and setter.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncDeliveryRouteItem implements Serializable {
    /**
     * No check keeps sortNumber unique or positive, so two items may share a number; ordering is
     * up to callers.
     */
    private int sortNumber;
    private int storeId;
    private String enterpriseCode;
    /**
     * Each referenced record is stored as a uid plus user id pair, here for the route and below
     * for the enterprise.
     */
    private long deliveryRouteUid;
    private int deliveryRouteUserId;
    /**
     * Enterprise code and name are text copied beside the uid; nothing keeps them in step with the
     * enterprise they describe.
     */
    private String enterpriseName;
    private long enterpriseUid;
    private int enterpriseUserId;
    /**
     * id is an int, unlike the long uids, and reads 0 until set.
     */
    private int id;

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public long getDeliveryRouteUid() {
        return deliveryRouteUid;
    }

    public void setDeliveryRouteUid(long deliveryRouteUid) {
        this.deliveryRouteUid = deliveryRouteUid;
    }

    public int getDeliveryRouteUserId() {
        return deliveryRouteUserId;
    }

    public void setDeliveryRouteUserId(int deliveryRouteUserId) {
        this.deliveryRouteUserId = deliveryRouteUserId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public long getEnterpriseUid() {
        return enterpriseUid;
    }

    public void setEnterpriseUid(long enterpriseUid) {
        this.enterpriseUid = enterpriseUid;
    }

    public int getEnterpriseUserId() {
        return enterpriseUserId;
    }

    public void setEnterpriseUserId(int enterpriseUserId) {
        this.enterpriseUserId = enterpriseUserId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
