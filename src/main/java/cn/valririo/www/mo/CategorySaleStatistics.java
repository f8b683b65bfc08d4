/*
 * Accumulates sales figures for one category: a receipt count, summed item quantities and amounts,
 * and a per-payment-method breakdown. Callers call addSale once per receipt, addItem once per line
 * and addPayment once per payment share. The getters read the running totals.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicketPayment;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CategorySaleStatistics {
    /**
     * Starts at zero so the first add has a value to build on; a null quantity or amount passed to
     * addItem throws NullPointerException from BigDecimal.add.
     */
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private int saleCount;
    private BigDecimal saleProductQty = BigDecimal.ZERO;
    private SdkCategory sdkCategory;
    private List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>();

    public CategorySaleStatistics(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    /** One more receipt sold in the category. */
    public void addSale() {
        saleCount++;
    }

    /**
     * Both totals grow by the given values. For example, (2, 10.00) then (1, 5.50) gives a
     * quantity of 3 and an amount of 15.50.
     */
    public void addItem(BigDecimal quantity, BigDecimal amount) {
        saleProductQty = saleProductQty.add(quantity);
        saleAmount = saleAmount.add(amount);
    }

    /** The category's share of a payment, added to the payment method's row. */
    public void addPayment(String payMethod, BigDecimal amount) {
        // The linear search keeps one row per distinct method string. For example, payments (cash,
        // 3), (card, 2), (cash, 4) leave two rows: cash 7 and card 2.
        for (SdkTicketPayment payment : sdkTicketPayments) {
            if (payment.getPayMethod().equals(payMethod)) {
                payment.setAmount(payment.getAmount().add(amount));
                return;
            }
        }
        // With no match a new row is appended, so the rows keep the order in which each method
        // first appeared.
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod(payMethod);
        payment.setAmount(amount);
        sdkTicketPayments.add(payment);
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public BigDecimal getSaleProductQty() {
        return saleProductQty;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    /**
     * Returns the live list rather than a copy, so changes by the caller alter these totals.
     */
    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }
}
