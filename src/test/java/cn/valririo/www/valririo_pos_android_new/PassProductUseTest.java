package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.config.RamStatic;
import app.db.TicketStore;
import app.discount.SellingManager;
import cloud.CustomerArea;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopPassProductUseFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * D3: a member's pass product used at the till, on the cashier home: the uses asked are checked
 * against the cloud's uses left, the product goes onto a sale of its own, which the sale screen
 * recalculates, the pass ticket is saved through the checkout (CashierDelegate), the uses left are
 * handed back and the sale before it returns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class PassProductUseTest extends CashierCase {

    @Test
    public void usesAreSavedAsAPassTicketAndTheSaleReturns() throws Exception {
        BaseActivity cashier = (BaseActivity) CashierCase.cashier();
        CashierStart.scan(cashier, "690000000002");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1 && !SellingManager.delayRecalculating, 5000));
        cloud.area(CustomerArea.class).addPassProduct(1L, 501L, 9L, 1L, 5, null);
        SdkCustomer member = JsonUtil.getGson().fromJson("{\"uid\":1,\"name\":\"Lin Mei\"}", SdkCustomer.class);
        CheckedPassProduct card = JsonUtil.getGson().fromJson("{\"canUse\":1,\"passProduct\":{\"uid\":9,\"productUid\":1,"
                + "\"customerPassProductUid\":501,\"availableTimes\":5,\"usageLimitType\":0,\"usageLimitTimes\":0,"
                + "\"promotionRuleUid\":0,\"timeLimitable\":1,\"description\":\"Apple x10\",\"enable\":1}}", CheckedPassProduct.class);

        // the page over the cashier home, as the program adds its pages (nothing in this build opens it)
        PopPassProductUseFragment page = PopPassProductUseFragment.newInstance(member, 0, card);
        int[] left = {-1};
        page.setUseListener((position, availableTimes) -> left[0] = availableTimes);
        cashier.addFragment(page);
        StartFlow.idle();
        page.requireView().findViewById(R.id.add_ib).performClick();
        StartFlow.idle();
        assertEquals("2", ((TextView) page.requireView().findViewById(R.id.use_time_tv)).getText().toString());
        StartFlow.shot(cashier, "d3-pass-product-use");
        page.requireView().findViewById(R.id.ok_btn).performClick();

        // the cloud's uses left come back; the product goes onto the pass sale, which the sale screen recalculates; the ticket is saved
        assertTrue(StartFlow.waitUntil(() -> left[0] >= 0, 10000));
        assertEquals(3, left[0]);
        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        assertEquals(1, tickets.size());
        assertTrue(RamStatic.currentSale.sellingData.expectedPassProductUids.isEmpty());
        // the sale before it (the pear) returns
        assertEquals(1, RamStatic.currentSale.sellingData.salingPlus.size());
        assertEquals("Pear", RamStatic.currentSale.sellingData.salingPlus.get(0).getSdkProduct().getName());
    }
}
