package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncDeliveryRouteItem implements Serializable {
    private int sortNumber;
    private long storeId;
    private String enterpriseCode;
    private long deliveryRouteUid;
    private long deliveryRouteUserId;
    private String enterpriseName;
    private long enterpriseUid;
    private long enterpriseUserId;
    private long id;

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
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

    public long getDeliveryRouteUserId() {
        return deliveryRouteUserId;
    }

    public void setDeliveryRouteUserId(long deliveryRouteUserId) {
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

    public long getEnterpriseUserId() {
        return enterpriseUserId;
    }

    public void setEnterpriseUserId(long enterpriseUserId) {
        this.enterpriseUserId = enterpriseUserId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
