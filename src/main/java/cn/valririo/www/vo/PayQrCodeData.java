/*
 * Pairs a local order number with a list of SdkQrCodeData entries for a payment. The field and its
 * setter take ArrayList rather than List, so callers must pass that concrete type.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PayQrCodeData implements Serializable {
    private ArrayList<SdkQrCodeData> sdkQrCodeDatas;
    private String localOrderNo;

    public ArrayList<SdkQrCodeData> getSdkQrCodeDatas() {
        return sdkQrCodeDatas;
    }

    public void setSdkQrCodeDatas(ArrayList<SdkQrCodeData> sdkQrCodeDatas) {
        this.sdkQrCodeDatas = sdkQrCodeDatas;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

}
