package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.List;

import app.config.RamStatic;
import app.db.TicketItemTable;
import app.db.TicketStore;
import app.discount.SellingManager;
import cloud.CustomerArea;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopPassProductUseFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * A member's pass product used at the till, on the cashier home with the member on the sale:
 * the uses asked are checked against the cloud's uses left, the product goes onto a sale of its
 * own, which the sale screen recalculates (the pass product pays for the line), the pass ticket is
 * saved through the checkout (CashierDelegate) with the uses on its line, the uses left are handed
 * back, the sale before it returns, and the receipt's upload takes the uses off in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class PassProductUseTest extends CashierCase {

    @Test
    public void usesAreSavedAsAPassTicketAndTheSaleReturns() throws Exception {
        // member Lin Mei (1001) holds 5 uses of the store's pass product 9 on apples (her pass product 501)
        cloud.area(CustomerArea.class).addPassProduct(1L, 501L, 9L, 1L, 5, null);
        // her member-app code scanned on the sale, which then loads what she holds (the store reads members' codes and their extra info)
        BaseActivity cashier = (BaseActivity) CashierCase.cashier();
        CashierStart.scan(cashier, "690000000002");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1 && !SellingManager.delayRecalculating, 5000));
        StartFlow.waitUntil(() -> false, 500);
        CashierStart.scan(cashier, cloud.area(CustomerArea.class).issueDynamicCode(1L));
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.checkedPassProducts != null
                && !RamStatic.currentSale.sellingData.checkedPassProducts.isEmpty(), 10000));
        // the page over the cashier home with her pass product on the sale: 2 uses, 3 left in the cloud
        assertEquals(3, useOnThePage(cashier, 2, "d3-pass-product-use"));
        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        assertEquals(1, tickets.size());
        // the two apples are paid by the pass product's uses: nothing to pay, two uses of 501 on the line
        assertEquals(0, tickets.get(0).getSdkTicket().getTotalAmount().signum());
        List<SdkTicketItem> items = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{String.valueOf(tickets.get(0).getSdkTicket().getUid())});
        assertEquals(1, items.size());
        assertEquals(0, items.get(0).getTotalAmount().signum());
        assertEquals(501L, items.get(0).getSdkCustomerPassProductCost().getUid());
        assertEquals(2, items.get(0).getSdkCustomerPassProductCost().getUseTime());
        assertTrue(RamStatic.currentSale.sellingData.expectedPassProductUids.isEmpty());
        // the sale before it (the pear) returns
        assertEquals(1, RamStatic.currentSale.sellingData.salingPlus.size());
        assertEquals("Pear", RamStatic.currentSale.sellingData.salingPlus.get(0).getSdkProduct().getName());

        // the till's background receipt upload (its minute's tick, run now) takes the uses off in the cloud
        uploadReceipts();
        assertTrue(StartFlow.waitUntil(() -> cloud.area(CustomerArea.class).passProductUsesLeft(1L, 501L) == 3, 10000));
    }

    @Test
    public void aMemberPickedByTheSearchUsesHisPassProduct() throws Exception {
        // member Zhou Jun (1002) holds 4 uses of the store's pass product 9 on apples (his pass product 502)
        cloud.area(CustomerArea.class).addPassProduct(2L, 502L, 9L, 1L, 4, null);
        // a cabbage on the sale; the home's member key, 1002 searched and Zhou Jun picked: the sale loads what he holds
        BaseActivity cashier = (BaseActivity) CashierCase.cashier();
        CashierStart.scan(cashier, "690000000003");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1 && !SellingManager.delayRecalculating, 5000));
        PayScreenTest.memberOnTheSale(cashier, "1002");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.checkedPassProducts != null
                && !RamStatic.currentSale.sellingData.checkedPassProducts.isEmpty(), 10000));

        // 3 apples taken on his pass product: 1 use left; a pass ticket of his, nothing to pay, 3 uses of 502 on its line
        assertEquals(1, useOnThePage(cashier, 3, "d3-pass-product-use-searched-member"));
        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        assertEquals(1, tickets.size());
        assertEquals(2L, tickets.get(0).getSdkTicket().getSdkCustomer().getUid());
        assertEquals(0, tickets.get(0).getSdkTicket().getTotalAmount().signum());
        List<SdkTicketItem> items = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{String.valueOf(tickets.get(0).getSdkTicket().getUid())});
        assertEquals(1, items.size());
        assertEquals("Apple", items.get(0).getName());
        assertEquals(502L, items.get(0).getSdkCustomerPassProductCost().getUid());
        assertEquals(3, items.get(0).getSdkCustomerPassProductCost().getUseTime());
        // the cabbage's sale returns; the receipt's upload leaves him 1 use in the cloud
        assertEquals("Cabbage", RamStatic.currentSale.sellingData.salingPlus.get(0).getSdkProduct().getName());
        uploadReceipts();
        assertTrue(StartFlow.waitUntil(() -> cloud.area(CustomerArea.class).passProductUsesLeft(2L, 502L) == 1, 10000));
    }

    @Test
    public void thePassProductPromptsForAMemberWhoseSearchPickGetsHisPassProducts() throws Exception {
        // member He Lan (1008) holds 6 uses of the store's pass product 9 on apples (his pass product 503)
        cloud.area(CustomerArea.class).add(8L, "1008", "He Lan", "13800000008", "100", "0", "0");
        cloud.area(CustomerArea.class).addPassProduct(8L, 503L, 9L, 1L, 6, null);
        // the store sells that pass product (Fruit ticket x10); one scanned with no member, the Pay key
        StartFlow.home("1003");
        StartFlow.seedProducts();
        StartFlow.seedPassProductSale();
        FragmentActivity cashier = (FragmentActivity) CashierCase.cashierHome();
        CashierStart.scan(cashier, "690000000008");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1 && !SellingManager.delayRecalculating, 5000));
        cashier.findViewById(R.id.checkout_ll).performClick();
        StartFlow.idle();
        // the prompt to set the member; "Set now" opens the member search (mode 1): 1008 searched, He Lan picked
        assertEquals("Set the customer to use the pass product", PayScreenTest.warningShown(cashier));
        StartFlow.confirmDialog(cashier);
        PayScreenTest.pickMember(cashier, "1008");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.checkedPassProducts != null
                && !RamStatic.currentSale.sellingData.checkedPassProducts.isEmpty(), 10000));

        // 4 apples taken on his pass product: 2 uses left; his pass ticket's line carries 4 uses of 503
        assertEquals(2, useOnThePage((BaseActivity) cashier, 4, "d3-pass-product-prompt-member"));
        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        assertEquals(1, tickets.size());
        assertEquals(8L, tickets.get(0).getSdkTicket().getSdkCustomer().getUid());
        List<SdkTicketItem> items = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{String.valueOf(tickets.get(0).getSdkTicket().getUid())});
        assertEquals(503L, items.get(0).getSdkCustomerPassProductCost().getUid());
        assertEquals(4, items.get(0).getSdkCustomerPassProductCost().getUseTime());
        // the sale of the ticket returns; the receipt's upload leaves him 2 uses in the cloud
        assertEquals("Fruit ticket x10", RamStatic.currentSale.sellingData.salingPlus.get(0).getSdkProduct().getName());
        uploadReceipts();
        assertTrue(StartFlow.waitUntil(() -> cloud.area(CustomerArea.class).passProductUsesLeft(8L, 503L) == 2, 10000));
    }

    /**
     * The pass product page over the cashier home for the sale's member and his first pass
     * product, as the program adds its pages (nothing in this build opens it): uses typed by its
     * add key, OK; the uses left that the cloud answers.
     */
    static int useOnThePage(BaseActivity cashier, int uses, String shot) throws Exception {
        SdkCustomer member = RamStatic.currentSale.sellingData.sdkCustomer;
        CheckedPassProduct card = RamStatic.currentSale.sellingData.checkedPassProducts.get(0);
        PopPassProductUseFragment page = PopPassProductUseFragment.newInstance(member, 0, card);
        int[] left = {-1};
        page.setUseListener((position, availableTimes) -> left[0] = availableTimes);
        cashier.addFragment(page);
        StartFlow.idle();
        for (int i = 1; i < uses; i++) {
            page.requireView().findViewById(R.id.add_ib).performClick();
            StartFlow.idle();
        }
        assertEquals(String.valueOf(uses), ((TextView) page.requireView().findViewById(R.id.use_time_tv)).getText().toString());
        StartFlow.shot(cashier, shot);
        page.requireView().findViewById(R.id.ok_btn).performClick();
        // the cloud's uses left come back; the product goes onto the pass sale, which the sale screen recalculates; the ticket is saved
        assertTrue(StartFlow.waitUntil(() -> left[0] >= 0, 10000));
        return left[0];
    }

    /** The till's background receipt upload (its minute's tick, run now). */
    static void uploadReceipts() throws Exception {
        Method tick = Class.forName("j0.UploadHelper").getDeclaredMethod("uploadPending");
        tick.setAccessible(true);
        tick.invoke(null);
    }
}
