package cn.valririo.www.mo;

public class SdkCreateCoupon {
    private int sendState;

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
