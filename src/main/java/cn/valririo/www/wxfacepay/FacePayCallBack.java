package cn.valririo.www.wxfacepay;

/** How a face payment ends: the face pay code of the customer's face, or why it failed. */
public interface FacePayCallBack {
    void brushFaceSuccess(String result, String errMsg);

    void payFail(String errMsg);
}
