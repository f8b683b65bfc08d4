/*
 * Holds a payment result record: the pay result text, raw and data texts, the payment
 * configuration, a type, a time as text, and the user and ticket uid it belongs to. Each value is
 * stored and returned as given, with no parsing.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class UnionPayResult implements Serializable {
    private String datetime;
    private String payRes;
    private String raw;
    private String data;
    private String paymentConfig;
    /**
     * userId is an int while ticketUid is a long, so a ticket uid above 2147483647 fits here but a
     * user id that large would not.
     */
    private int userId;
    private String type;
    private long ticketUid;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

}
