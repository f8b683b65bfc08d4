package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A walk-in buyer known only by a buyer id (no member account): how often and how much the buyer
 * bought before, and since when. The receipt invites such a buyer to become a member.
 */
public class TravelCustomer {
    private String buyerId;
    private int totalQuantity;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private String travelCreateDatetime;

    public String getBuyerId() {
        return buyerId;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getTravelCreateDatetime() {
        return travelCreateDatetime;
    }
}
