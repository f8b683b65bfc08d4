package cn.valririo.www.mo.couponPaySwitch.V2;

public class ThirdPartyConsumeResponseInfo {
    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }
}
