/*
 * Carries one product request of the store together with its list of requested items. The
 * constructor sets uid, time, remarks, items and the sent flag. The specified delivery and arrival
 * times start null and are filled only through their setters. The item list is stored by
 * reference, so the caller and the getter share one list.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductRequest implements Serializable {
    private List<SdkProductRequestItem> sdkProductRequestItems;
    private String remarks;
    private int isSent;
    private String datetime;
    /**
     * Free-form time strings; no format is checked here.
     */
    private String specifiedDeliveryTime;
    private String specifiedArriveTime;
    private long uid;

    /** A product request (要货单) of the store: its uid, time, remark, products and whether it was sent (1) or kept (0). */
    public SdkProductRequest(long uid, String datetime, String remarks, List<SdkProductRequestItem> sdkProductRequestItems, int isSent) {
        this.uid = uid;
        this.datetime = datetime;
        this.remarks = remarks;
        this.sdkProductRequestItems = sdkProductRequestItems;
        this.isSent = isSent;
    }

    public List<SdkProductRequestItem> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    /**
     * Only a setter exists for this field; the class has no getter for it.
     */
    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

}
