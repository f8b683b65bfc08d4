/*
 * Bus event for a prepayment tied to a ticket. It holds the ticket uid, the amount paid, the
 * ticket payments, the products, the coupons used and the prepaid-card costs. Callers fill it
 * through setters before it is posted. Only type, ticketUid, realAmount, sdkTicketPayments and
 * products have getters, so customerUid, both order numbers, card costs and coupons can be written
 * here but not read back through this class.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkTicketPayment;
import java.math.BigDecimal;
import java.util.List;

/**
 * A prepayment (deposit) of an appointment: type 1 bind to the ticket.
 */
public class PrepayEvent {
    private int type;
    private String ticketUid;
    /**
     * BigDecimal keeps the money exact; it stays null until setRealAmount is called.
     */
    private BigDecimal realAmount;
    /**
     * Every list setter stores the caller's list itself, not a copy, so later changes to that list
     * show through this event.
     */
    private List<SdkTicketPayment> sdkTicketPayments;
    private List<Product> products;
    /**
     * A primitive long, so it reads 0 when it was never set.
     */
    private long customerUid;
    private String externalOrderNo;
    private String localOrderNo;
    private List<PrepaidCardCost> prepaidCardCosts;
    private List<TicketUsedCoupon> ticketUsedCoupons;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(String ticketUid) {
        this.ticketUid = ticketUid;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(BigDecimal realAmount) {
        this.realAmount = realAmount;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    public void setSdkTicketPayments(List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkTicketPayments = sdkTicketPayments;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public void setTicketUsedCoupons(List<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }
}
