package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCashierExt implements Serializable {
    private int userId;
    private long cashierUid;
    private String lowestDiscount;
    private String employeeRoleUid;
    private String lowestDiscountPrice;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setLowestDiscount(String lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public void setEmployeeRoleUid(String employeeRoleUid) {
        this.employeeRoleUid = employeeRoleUid;
    }

    public void setLowestDiscountPrice(String lowestDiscountPrice) {
        this.lowestDiscountPrice = lowestDiscountPrice;
    }

}
