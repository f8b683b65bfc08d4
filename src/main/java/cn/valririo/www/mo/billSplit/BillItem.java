/*
 * Bill.getAmount sums the splitSubtotal of each bill's rows. For unit splits it also compares the
 * row subtotals across all bills and gives the rounding remainder to the last bill that holds
 * units of the row.
 */
package cn.valririo.www.mo.billSplit;

import cn.valririo.www.mo.GroupProduct;
import java.math.BigDecimal;

/** One sale line in one bill: the line's quantity and subtotal, and this bill's share of them. */
public class BillItem {
    private GroupProduct groupProduct;
    private BigDecimal qty;
    private BillMethod splitMethod;
    private BigDecimal splitQty;
    private BigDecimal splitSubtotal;
    /**
     * The line's full subtotal; for a unit split, the last holding bill also gets subtotal minus
     * all bills' splitSubtotal, e.g. 10.00 split as 3.33 three times leaves 0.01.
     */
    private BigDecimal subtotal;

    public BillItem(GroupProduct groupProduct, BigDecimal qty, BigDecimal subtotal, BillMethod splitMethod) {
        this.groupProduct = groupProduct;
        this.qty = qty;
        this.subtotal = subtotal;
        this.splitMethod = splitMethod;
        // The shares start at zero, not null: Bill.getAmount adds splitSubtotal and calls signum
        // on splitQty for every row, so a null would throw.
        this.splitQty = BigDecimal.ZERO;
        this.splitSubtotal = BigDecimal.ZERO;
    }

    public GroupProduct getGroupProduct() {
        return groupProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public BillMethod getSplitMethod() {
        return splitMethod;
    }

    public BigDecimal getSplitQty() {
        return splitQty;
    }

    public BigDecimal getSplitSubtotal() {
        return splitSubtotal;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setSplitMethod(BillMethod splitMethod) {
        this.splitMethod = splitMethod;
    }

    /**
     * A positive splitQty marks this bill as holding units of the row when Bill.getAmount picks
     * the bill that takes the remainder.
     */
    public void setSplitQty(BigDecimal splitQty) {
        this.splitQty = splitQty;
    }

    public void setSplitSubtotal(BigDecimal splitSubtotal) {
        this.splitSubtotal = splitSubtotal;
    }
}
