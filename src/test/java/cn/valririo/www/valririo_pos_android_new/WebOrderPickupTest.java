/*
 * Stores web order 30017 with state 1, opens the pickup page through handleMenuAction(106) on the
 * cashier home, and scans the number twice with CashierStart.scan. The first scan must move the
 * order to state 4 and show the done message. The second scan, on the order already picked up,
 * must show the closed message in the same result view.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.db.OrderDb;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The cashier home's menu action 106 opens the pickup page; a web order's number scanned there
 * marks it picked up, and a second scan is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class WebOrderPickupTest extends CashierCase {

    @Test
    public void aScannedOrderIsPickedUpOnce() throws Exception {
        MainActivity cashier = (MainActivity) cashier();
        OrderDb.getInstance().updateOrder(JsonUtil.fromJson("{\"orderNo\":\"30017\",\"id\":7,\"state\":1}", ProductOrderAndItems.class));
        cashier.handleMenuAction(106);
        // Idling lets the pickup page's fragment attach before the scan reaches it.
        StartFlow.idle();

        CashierStart.scan(cashier, "30017");
        assertEquals(4, OrderDb.getInstance().getOrderWithItems("30017").getState());
        // The view is read once and kept, because the second scan writes its message into this
        // same view.
        TextView result = cashier.currentFragment.getView().findViewById(R.id.scan_pickup_result_tv);
        assertEquals(cashier.getString(R.string.scan_pickup_done, "30017"), result.getText().toString());

        StartFlow.shot(cashier, "k-b9-scan-to-pickup");
        CashierStart.scan(cashier, "30017");
        assertEquals(cashier.getString(R.string.scan_pickup_closed, "30017"), result.getText().toString());
    }
}
