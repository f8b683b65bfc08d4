package cn.valririo.www.wxfacepay;

/** How starting a face-pay SDK session ends. */
public interface FaceInitCallBack {
    void success();

    void error(String error);
}
