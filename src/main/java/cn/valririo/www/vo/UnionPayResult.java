package cn.valririo.www.vo;

import java.io.Serializable;

public class UnionPayResult implements Serializable {
    private String datetime;
    private String payRes;
    private String raw;
    private String data;
    private String paymentConfig;
    private long userId;

    public String getDatetime() {
        return datetime;
    }

    public String getPayRes() {
        return payRes;
    }

    public void setPayRes(String payRes) {
        this.payRes = payRes;
    }

    public String getRaw() {
        return raw;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPaymentConfig() {
        return paymentConfig;
    }

    public void setPaymentConfig(String paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
