package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.billSplit.Bill;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.BillSplitFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * Split bill: three pears for member Lin Mei (95 %, 2.85 each, 8.55) split over two bills from
 * the pay screen's split button: evenly the second bill, the last, takes the cent the rounding down
 * left; switched to split by units the first bill takes all three (three do not share evenly), one
 * unit is handed to the second bill, and each bill is paid in cash; the pay screen takes both payments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class BillSplitTest extends CashierCase {

    @Test
    public void aLineSplitByUnitsIsPaidBillByBill() throws Exception {
        Activity cashier = cashier();
        // a pear scanned, its quantity typed on the line's detail panel (3), then Lin Mei on the sale
        CashierStart.scan(cashier, "690000000002");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1, 3000));
        StartFlow.waitUntil(() -> false, 500);
        View panel = PayScreenTest.lineDetailPanel(cashier);
        panel.findViewById(R.id.qty_et).performClick();
        PayScreenTest.typeOnThePad("3");
        panel.findViewById(R.id.add_ll).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        PayScreenTest.memberOnTheSale(cashier, "1001");
        PayScreenTest.checkout(cashier);
        View splitButton = PayScreenTest.payScreen(cashier).findViewById(R.id.split_btn);
        assertEquals(View.VISIBLE, splitButton.getVisibility());
        splitButton.performClick();
        StartFlow.waitUntil(() -> split(cashier) != null, 5000);
        BillSplitFragment split = split(cashier);
        List<Bill> bills = split.getBills();
        assertEquals(new BigDecimal("4.27"), bills.get(0).getAmount(bills));
        assertEquals(new BigDecimal("4.28"), bills.get(1).getAmount(bills));

        firstRow(split).findViewById(R.id.split_method_tv).performClick();
        assertEquals(new BigDecimal("8.55"), bills.get(0).getAmount(bills));
        firstRow(split).findViewById(R.id.sub_iv).performClick();
        assertEquals(new BigDecimal("5.70"), bills.get(0).getAmount(bills));
        assertEquals(new BigDecimal("2.85"), bills.get(1).getAmount(bills));
        StartFlow.shot(cashier, "k-c1-bill-split");

        // each bill paid with the store's first method, cash
        ViewGroup payMethods = split.requireView().findViewById(R.id.pay_method_ll);
        payMethods.getChildAt(0).performClick();
        payMethods.getChildAt(0).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        StartFlow.shot(cashier, "k-c1-bill-split-paid");
        List<Ticket> tickets = PayScreenTest.savedTickets();
        assertEquals(0, new BigDecimal("8.55").compareTo(tickets.get(0).getSdkTicket().getTotalAmount()));
        List<SdkTicketPayment> payments = tickets.get(0).getSdkTicketpayments();
        assertEquals(2, payments.size());
        assertEquals(0, new BigDecimal("5.70").compareTo(payments.get(0).getAmount()));
        assertEquals(0, new BigDecimal("2.85").compareTo(payments.get(1).getAmount()));
        assertEquals(Integer.valueOf(1), payments.get(1).getPayMethodCode());
    }

    /** The split page the pay screen opened over the home, or null. */
    private static BillSplitFragment split(Activity cashier) {
        for (androidx.fragment.app.Fragment shown : ((androidx.fragment.app.FragmentActivity) cashier).getSupportFragmentManager().getFragments()) {
            if (shown instanceof BillSplitFragment) {
                return (BillSplitFragment) shown;
            }
        }
        return null;
    }

    private static View firstRow(BillSplitFragment split) {
        RecyclerView rows = split.requireView().findViewById(R.id.bill_items_rv);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }
}
