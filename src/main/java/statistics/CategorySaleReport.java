/*
 * Builds a cashier's shift sales per product category from the stored receipts. It reads the
 * non-refund receipts since login, skips those of other cashiers or with no cashier, and adds each
 * item's total and quantity to its product's category. A product the till cannot find counts under
 * category 0. It then counts the receipt once in each category it touched, and splits each payment
 * by that category's share of the receipt's item total. The entries keep the order in which their
 * categories were first met.
 */
package statistics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.CategoryDao2;
import app.db.ProductDao;
import app.db.TicketItemTable;
import app.db.TicketStore;
import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The sales of a cashier's shift by product category, from the receipts kept on the till (ticket
 * and ticketitem tables): the receipts, quantity and amount of each category, and each payment
 * method's share of them (a receipt's payments split by the categories' shares of its amount).
 */
public final class CategorySaleReport {

    private CategorySaleReport() {
    }

    /** The sales (not refunds) the cashier made since loginDatetime, one entry a category. */
    public static List<CategorySaleStatistics> queryByCashier(String loginDatetime, SdkCashier cashier) {
        Map<Long, CategorySaleStatistics> byCategory = new LinkedHashMap<>();
        for (Ticket ticket : TicketStore.getInstance().queryTickets("datetime>=? AND refund=0", new String[]{loginDatetime})) {
            SdkTicket sdkTicket = ticket.getSdkTicket();
            if (sdkTicket.getSdkCashier() == null || sdkTicket.getSdkCashier().getUid() != cashier.getUid()) {
                continue;
            }
            // These are per-receipt totals. ticketAmount adds up the item totals, not the
            // payments, and is the base the split divides by.
            Map<Long, BigDecimal> amounts = new LinkedHashMap<>();
            BigDecimal ticketAmount = BigDecimal.ZERO;
            for (SdkTicketItem item : TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{String.valueOf(sdkTicket.getUid())})) {
                SdkProduct product = ProductDao.getInstance().findByUid(item.getSdkProduct().getUid());
                long categoryUid = product == null ? 0L : product.getCategoryUid();
                CategorySaleStatistics statistics = byCategory.get(categoryUid);
                if (statistics == null) {
                    List<SdkCategory> categories = CategoryDao2.getInstance().query("uid=?", new String[]{String.valueOf(categoryUid)});
                    // A category uid with no stored row gets a bare SdkCategory holding just the
                    // uid, so its sales still show.
                    statistics = new CategorySaleStatistics(categories.isEmpty() ? new SdkCategory(categoryUid) : categories.get(0));
                    byCategory.put(categoryUid, statistics);
                }
                // A null total adds zero to the amount, but the item's quantity is still counted.
                BigDecimal amount = item.getTotalAmount() == null ? BigDecimal.ZERO : item.getTotalAmount();
                statistics.addItem(item.getQuantity(), amount);
                amounts.put(categoryUid, amounts.containsKey(categoryUid) ? amounts.get(categoryUid).add(amount) : amount);
                ticketAmount = ticketAmount.add(amount);
            }
            for (Map.Entry<Long, BigDecimal> entry : amounts.entrySet()) {
                CategorySaleStatistics statistics = byCategory.get(entry.getKey());
                // A receipt with items in two categories adds one sale to each of them.
                statistics.addSale();
                // A zero item total skips the split, which keeps the division from running on
                // zero.
                if (ticket.getSdkTicketpayments() != null && ticketAmount.signum() != 0) {
                    for (SdkTicketPayment payment : ticket.getSdkTicketpayments()) {
                        // For example, a 30.00 payment on a 50.00 receipt gives a category worth
                        // 20.00 a share of 30×20/50 = 12.00. Each share is rounded on its own, so
                        // 10.00 split over three equal categories gives 3.33 each, which adds up
                        // to only 9.99.
                        statistics.addPayment(payment.getPayMethod(), payment.getAmount().multiply(entry.getValue()).divide(ticketAmount, 2, RoundingMode.HALF_UP));
                    }
                }
            }
        }
        return new ArrayList<>(byCategory.values());
    }
}
