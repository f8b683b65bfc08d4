package cn.valririo.www.mo.billSplit;

import java.math.BigDecimal;
import java.util.List;

/** One bill of a split sale: its rows (one per sale line, same order in every bill) and whether it is paid. */
public class Bill {
    private boolean paid;
    private List<BillItem> billItems;

    public Bill(List<BillItem> billItems) {
        this.billItems = billItems;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public List<BillItem> getBillItems() {
        return billItems;
    }

    /**
     * What this bill pays: its rows' shares, tip included. A row split by units is priced by the
     * units each bill holds, rounded down, so the last bill holding units of the row (in bills'
     * order) also takes the cents the others left of the row's subtotal.
     */
    public BigDecimal getAmount(List<Bill> bills) {
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < billItems.size(); i++) {
            BillItem item = billItems.get(i);
            amount = amount.add(item.getSplitSubtotal());
            if (item.getSplitMethod() != BillMethod.SPIT_UNITS || item.getSplitQty().signum() == 0) {
                continue;
            }
            Bill last = null;
            BigDecimal shared = BigDecimal.ZERO;
            for (Bill bill : bills) {
                BillItem row = bill.getBillItems().get(i);
                shared = shared.add(row.getSplitSubtotal());
                if (row.getSplitQty().signum() > 0) {
                    last = bill;
                }
            }
            if (last == this) {
                amount = amount.add(item.getSubtotal().subtract(shared));
            }
        }
        return amount;
    }
}
