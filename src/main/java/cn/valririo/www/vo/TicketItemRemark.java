package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketItemRemark implements Serializable {
    private String remark;
    private String giveReason;
    private Long cashierUid;
    private String operateDiscountDatetime;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }

}
