/*
 * Holds a day number together with the records it belongs to: a hung receipt uid, a ticket uid and
 * a web order number, each set through its own setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PrintDayNo implements Serializable {
    /**
     * A plain int with no range or reset logic here; whoever fills it decides its value.
     */
    private int dayNo;
    private long hangReceiptUid;
    private long ticketUid;
    private String webOrderNo;

    public int getDayNo() {
        return dayNo;
    }

    public void setDayNo(int dayNo) {
        this.dayNo = dayNo;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

}
