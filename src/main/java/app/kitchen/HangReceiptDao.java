package app.kitchen;

import app.config.RamStatic;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the hung sales (RamStatic.hangReceipts) by the mark number a cashier scans, and
 * combines the receipts of one mark into one, to be taken back into the cart.
 */
public class HangReceiptDao {

    /** The hung receipts whose mark number is the example's (case ignored), in the order hung. */
    public static List<HangReceipt> query(HangReceipt example) {
        List<HangReceipt> found = new ArrayList<>();
        for (HangReceipt receipt : RamStatic.hangReceipts) {
            if (receipt.getMarkNO() != null && receipt.getMarkNO().equalsIgnoreCase(example.getMarkNO())) {
                found.add(receipt);
            }
        }
        return found;
    }

    /** One receipt with the first receipt's mark, customer and tables, and the lines and amounts of all. */
    public static HangReceipt merge(List<HangReceipt> receipts) {
        HangReceipt merged = receipts.get(0).deepCloneWithoutProducts();
        BigDecimal amount = BigDecimal.ZERO;
        for (HangReceipt receipt : receipts) {
            if (receipt.getProducts() != null) {
                merged.getProducts().addAll(receipt.getProducts());
            }
            if (receipt.getAmount() != null) {
                amount = amount.add(receipt.getAmount());
            }
        }
        merged.setAmount(amount);
        return merged;
    }
}
