package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductRequest implements Serializable {
    private List<SdkProductRequestItem> sdkProductRequestItems;
    private String remarks;
    private int isSent;
    private String datetime;

    public List<SdkProductRequestItem> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getIsSent() {
        return isSent;
    }

    public String getDatetime() {
        return datetime;
    }

}
