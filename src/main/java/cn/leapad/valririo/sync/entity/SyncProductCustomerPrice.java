/*
 * Collects eleven values for one price record, nearly all of them write-only. Only price and
 * salable have getters; the other fields are reachable only through serialization or reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductCustomerPrice implements Serializable {
    private int id;
    private long uid;
    private int userId;
    private long productUid;
    private int customerUserId;
    private long categoryUid;
    /**
     * price starts as null and is stored as given, with no scale or sign check.
     */
    private BigDecimal price;
    private long customerUid;
    /**
     * salable is an int that defaults to zero; the class imposes no allowed range.
     */
    private int salable;
    /**
     * minQuantity and baseQuantity are independent; neither setter checks one against the other.
     */
    private BigDecimal minQuantity;
    private BigDecimal baseQuantity;

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public int getSalable() {
        return salable;
    }

    public void setSalable(int salable) {
        this.salable = salable;
    }

    public void setMinQuantity(BigDecimal minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
    }

}
