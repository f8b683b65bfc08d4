/*
 * Records one coupon used on a ticket: its own uid, the ticket's uid, its name, its type, a count
 * and a total discount price. All of these are reached through plain getters and setters.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class TicketUsedCoupon {
    private int count;
    private String name;
    private long ticketUid;
    /**
     * Null until set; unlike some response classes in this program, it has no zero default.
     */
    private BigDecimal totalDiscountPrice;
    /**
     * A plain int with no values defined in this class.
     */
    private int type;
    private long uid;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public BigDecimal getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(BigDecimal totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
