/*
 * Read-only discount ticket: an activity name, a ticket serial number, a total discount as a
 * BigDecimal and a time kept as an unparsed String. There are no setters, and every field starts
 * null.
 */
package cn.valririo.www.mo.customerDiscountTime;

import java.math.BigDecimal;

public class CustomerDiscountTicketDto {
    private String activityName;
    private String datetime;
    private BigDecimal discountTotalAmount;
    private String ticketSn;

    public String getActivityName() {
        return activityName;
    }

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public String getTicketSn() {
        return ticketSn;
    }
}
