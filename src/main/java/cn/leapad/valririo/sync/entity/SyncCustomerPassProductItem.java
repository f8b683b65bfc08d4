/*
 * Carries one item of a customer pass product: its own uid and user id, the uids of the pass
 * product, the customer pass product and the covered product, and two use counts.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerPassProductItem implements Serializable {
    /**
     * The user id and all uid fields are primitives, so each reads 0 when unset.
     */
    private int userId;
    private long uid;
    private long passProductUid;
    private long customerPassProductUid;
    private long productUid;
    /**
     * Both counts are Integer and may be null; buyAvailableTimes and availableTimes are stored
     * separately, and no check ties one to the other, so availableTimes may exceed
     * buyAvailableTimes.
     */
    private Integer buyAvailableTimes;
    private Integer availableTimes;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Integer getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(Integer buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public Integer getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Integer availableTimes) {
        this.availableTimes = availableTimes;
    }

}
