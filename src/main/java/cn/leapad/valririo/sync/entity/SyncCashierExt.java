/*
 * Carries a cashier's extra settings, keyed by user id and cashier uid: a lowest discount, a
 * lowest discount price and an employee role uid.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCashierExt implements Serializable {
    private int userId;
    private long cashierUid;
    /**
     * The Integer and Long wrappers here may be null, unlike the primitive ids, which read 0 when
     * unset.
     */
    private Integer lowestDiscount;
    private Long employeeRoleUid;
    /**
     * BigDecimal keeps the price exact.
     */
    private BigDecimal lowestDiscountPrice;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public void setEmployeeRoleUid(Long employeeRoleUid) {
        this.employeeRoleUid = employeeRoleUid;
    }

    public BigDecimal getLowestDiscountPrice() {
        return lowestDiscountPrice;
    }

    public void setLowestDiscountPrice(BigDecimal lowestDiscountPrice) {
        this.lowestDiscountPrice = lowestDiscountPrice;
    }

}
