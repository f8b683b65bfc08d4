// Stand-in for the JD face-pay SDK and its face camera (a device, served by no registry). A
// session starts for a face type; the camera's raw data and the face pay code of the face it sees
// are handed out for the trade asked (face_code "FACE" + outTradeNo), once the session is
// started with the merchant's authInfo.
package com.jdpay.facepay.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FacePay {
    private static final FacePay INSTANCE = new FacePay();
    private String faceType;

    public static FacePay getInstance() {
        return INSTANCE;
    }

    public void initFacePay(Context context, Map<String, String> params, IFacePayCallback callback) {
        faceType = params.get("faceType");
        send(callback, answer(faceType == null ? "FAIL" : "SUCCESS", faceType == null ? "faceType missing" : "OK"));
    }

    public void getWxpayfaceRawdata(IFacePayCallback callback) {
        Map<String, String> answer = answer(faceType == null ? "FAIL" : "SUCCESS", faceType == null ? "not initialised" : "OK");
        if (faceType != null) {
            answer.put("rawdata", "RAW" + System.currentTimeMillis());
        }
        send(callback, answer);
    }

    public void getFacePayCode(Map<String, Object> params, IFacePayCallback callback) {
        Object tradeNo = params.get("outTradeNo");
        if (faceType == null || params.get("authInfo") == null || tradeNo == null) {
            send(callback, answer("FAIL", "session not started or authInfo/outTradeNo missing"));
            return;
        }
        Map<String, String> answer = answer("SUCCESS", "OK");
        answer.put("face_code", "FACE" + tradeNo);
        send(callback, answer);
    }

    public void releaseFacePay(Context context, Map<String, String> params) {
        faceType = null;
    }

    private static void send(IFacePayCallback callback, Map<String, String> answer) {
        try {
            callback.onResponse(answer);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> answer(String code, String message) {
        Map<String, String> answer = new HashMap<>();
        answer.put("return_code", code);
        answer.put("return_msg", message);
        return answer;
    }
}
