package cn.valririo.www.wxfacepay;

import java.util.HashMap;

/** What the WeChat face-pay device reports during a face payment. */
public interface WxFacePayCallBack {
    void goActivateDevice(HashMap map);

    void brushFaceSuccess(String result, String errMsg);

    void payFail(String errMsg);

    void paySuccess(String transJson, String orderNo, String payType, String time);
}
