package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.db.OrderDb;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** B9: scanning a web order's number on the pickup page marks it picked up; a second scan is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebOrderPickupTest extends CashierCase {

    @Test
    public void aScannedOrderIsPickedUpOnce() throws Exception {
        BaseActivity home = (BaseActivity) StartFlow.home();
        OrderDb.getInstance().updateOrder(JsonUtil.fromJson("{\"orderNo\":\"30017\",\"id\":7,\"state\":1}", ProductOrderAndItems.class));
        PopScanToPickupFragment pickup = new PopScanToPickupFragment();
        home.addFragment(pickup, false);
        StartFlow.idle();

        scan(pickup, "30017");
        assertEquals(4, OrderDb.getInstance().getOrderWithItems("30017").getState());
        TextView result = pickup.getView().findViewById(R.id.scan_pickup_result_tv);
        assertEquals(home.getString(R.string.scan_pickup_done, "30017"), result.getText().toString());

        StartFlow.shot(home, "k-b9-scan-to-pickup");
        scan(pickup, "30017");
        assertEquals(home.getString(R.string.scan_pickup_closed, "30017"), result.getText().toString());
    }

    private static void scan(PopScanToPickupFragment pickup, String code) {
        for (char digit : code.toCharArray()) {
            int keyCode = KeyEvent.KEYCODE_0 + (digit - '0');
            pickup.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
        pickup.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
