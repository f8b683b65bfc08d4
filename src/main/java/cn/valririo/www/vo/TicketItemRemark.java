/*
 * Carries the remark data of one ticket item: a free remark, a give reason, the cashier uid and
 * the discount operation time as text, each read and written through its own getter and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketItemRemark implements Serializable {
    private String remark;
    private String giveReason;
    /**
     * A boxed Long, so an unset cashier reads as null rather than 0, and unboxing it into a long
     * without a check throws.
     */
    private Long cashierUid;
    private String operateDiscountDatetime;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getOperateDiscountDatetime() {
        return operateDiscountDatetime;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }

}
