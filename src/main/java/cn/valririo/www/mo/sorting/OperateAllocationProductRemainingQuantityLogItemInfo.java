/*
 * Carries one operation on a remaining-quantity log item: the item's uid, how the quantity is
 * allocated, and who receives it. It is a serializable bean with plain getters and setters and no
 * logic or checks.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;

/**
 * Hands (part of) a remaining-quantity log to a receiver; allocationType 1 automatic, 2 manual;
 * reciveObjectType 1 store, 2 big customer.
 */
public class OperateAllocationProductRemainingQuantityLogItemInfo implements Serializable {
    /**
     * Uid of the remaining-quantity log item being handed over. It is a boxed Long, so it is null
     * until set.
     */
    private Long remainingQuantityLogItemUid;
    private Integer allocationType;
    private Integer reciveObjectType;
    /**
     * Key of the receiver, read together with reciveObjectType, which tells whether it is a store
     * or a big customer. The receiver's name is stored separately beside it.
     */
    private String reciveObjectKey;
    private String reciveObjectName;

    public Long getRemainingQuantityLogItemUid() {
        return remainingQuantityLogItemUid;
    }

    public void setRemainingQuantityLogItemUid(Long remainingQuantityLogItemUid) {
        this.remainingQuantityLogItemUid = remainingQuantityLogItemUid;
    }

    public Integer getAllocationType() {
        return allocationType;
    }

    public void setAllocationType(Integer allocationType) {
        this.allocationType = allocationType;
    }

    public Integer getReciveObjectType() {
        return reciveObjectType;
    }

    public void setReciveObjectType(Integer reciveObjectType) {
        this.reciveObjectType = reciveObjectType;
    }

    public String getReciveObjectKey() {
        return reciveObjectKey;
    }

    public void setReciveObjectKey(String reciveObjectKey) {
        this.reciveObjectKey = reciveObjectKey;
    }

    public String getReciveObjectName() {
        return reciveObjectName;
    }

    public void setReciveObjectName(String reciveObjectName) {
        this.reciveObjectName = reciveObjectName;
    }
}
