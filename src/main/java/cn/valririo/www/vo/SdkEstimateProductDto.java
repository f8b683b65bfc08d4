/*
 * Gathers one estimate record: its uid, remark, date-time string, an int operate type, the cashier
 * uid and a list of SdkEstimateProductItem lines. Only setters exist, so nothing in the class
 * reads the values back. The list is stored as given, not copied.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkEstimateProductDto implements Serializable {
    private long uid;
    private String remark;
    private String dateTime;
    private int operateType;
    private List<SdkEstimateProductItem> estimateProducts;
    private long cashierUid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setEstimateProducts(List<SdkEstimateProductItem> estimateProducts) {
        this.estimateProducts = estimateProducts;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

}
