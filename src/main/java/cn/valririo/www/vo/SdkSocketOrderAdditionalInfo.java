/*
 * Extra data for an order: a preparation notice flag, its notice data and the order number. Only
 * the flag has a setter; the notice data and order number are readable only and stay null in this
 * class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSocketOrderAdditionalInfo implements Serializable {
    private int isPreparationNotice;
    private String preparationNoticeData;
    private String orderNo;

    public int getIsPreparationNotice() {
        return isPreparationNotice;
    }

    public void setIsPreparationNotice(int isPreparationNotice) {
        this.isPreparationNotice = isPreparationNotice;
    }

    public String getPreparationNoticeData() {
        return preparationNoticeData;
    }

    public String getOrderNo() {
        return orderNo;
    }

}
