package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkDataTrack implements Serializable {
    private String channel;
    private long customerUid;
    private int deviceType;
    private long deviceUid;
    private String reportKey;
    private long traceId;
    private int uploadCount;
    private long userId;
    private String value;
    private int valueType;
    private String version;
    private long visitorUid;

    public String getChannel() {
        return channel;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getDeviceUid() {
        return deviceUid;
    }

    public String getReportKey() {
        return reportKey;
    }

    public long getTraceId() {
        return traceId;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public long getUserId() {
        return userId;
    }

    public String getValue() {
        return value;
    }

    public int getValueType() {
        return valueType;
    }

    public String getVersion() {
        return version;
    }

    public long getVisitorUid() {
        return visitorUid;
    }

}
