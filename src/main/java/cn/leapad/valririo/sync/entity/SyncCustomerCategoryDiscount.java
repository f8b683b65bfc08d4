/*
 * Holds the discount a customer category gets on a product category, identified by its own uid and
 * user id plus both category uids and the product category's user id.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCustomerCategoryDiscount implements Serializable {
    /**
     * BigDecimal keeps the discount exact; it's the only field with a getter, and it is null if
     * never set.
     */
    private BigDecimal discount;
    private int userId;
    private long uid;
    private long customerCategoryUid;
    private int productCategoryUserId;
    private long productCategoryUid;

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public void setProductCategoryUserId(int productCategoryUserId) {
        this.productCategoryUserId = productCategoryUserId;
    }

    public void setProductCategoryUid(long productCategoryUid) {
        this.productCategoryUid = productCategoryUid;
    }

}
