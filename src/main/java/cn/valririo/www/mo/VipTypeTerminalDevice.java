package cn.valririo.www.mo;

/**
 * A device bound to a VIP type (paid function) with its expiry.
 */
public class VipTypeTerminalDevice {
    private String clientDeviceNo;
    private Integer vipType;
    private String key;
    private String expiredDateTime;

    public String getClientDeviceNo() {
        return clientDeviceNo;
    }

    public Integer getVipType() {
        return vipType;
    }

    public String getKey() {
        return key;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }
}
