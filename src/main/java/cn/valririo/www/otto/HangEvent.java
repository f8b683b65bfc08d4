package cn.valririo.www.otto;

import cn.valririo.www.vo.HangPaymentInfo;

/**
 * Result of hanging (parking) a sale: type, result code, message and the payment info.
 */
public class HangEvent {
    private int type;
    private int result;
    private String msg;
    private HangPaymentInfo hangPaymentInfo;

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public HangPaymentInfo getHangPaymentInfo() {
        return hangPaymentInfo;
    }
}
