/*
 * A record of a self-service order held as text: uid, integer status, order number, details
 * string, hang time and table number. Only the uid can be read back through this class; Ticket
 * keeps a list of such uids in vallaDorTempUids.
 */
package cn.valririo.www.mo;

public class SelfVallaDorTemp {
    private long uid;
    private int status;
    private String orderNo;
    private String details;
    private String hangTime;
    private String tableNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setHangTime(String hangTime) {
        this.hangTime = hangTime;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }
}
