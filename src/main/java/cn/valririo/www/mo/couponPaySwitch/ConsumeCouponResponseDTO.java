package cn.valririo.www.mo.couponPaySwitch;

public class ConsumeCouponResponseDTO {
    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }
}
