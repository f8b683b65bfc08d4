package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashierTicketPayment implements Serializable {
    private SdkCustomerPayMethod sdkCustomerPayMethod;
    private BigDecimal amount;
    private int count;

    public CashierTicketPayment() {
    }

    /** The shift's takings by this pay method, none yet. */
    public CashierTicketPayment(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
        this.amount = BigDecimal.ZERO;
    }

    /** Books a receipt's payment by this method (count -1 takes one back out). */
    public void add(BigDecimal paid, int receipts) {
        amount = amount == null ? paid : amount.add(paid);
        count += receipts;
    }

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

}
