package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.widget.TextView;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.db.ProductDao;
import app.discount.SellingManager;
import cloud.CloudServer;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;

/**
 * C1: the pay screen. A product goes onto the sale, the pay screen opens over the cashier's home,
 * cash is picked for the amount due, taken in full with no change. (OK starts the ticket save,
 * which does not finish yet: its thread stays blocked, so this test stops before it.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class PayScreenTest {

    private CloudServer cloud;

    @After
    public void close() {
        RamStatic.customerPayMethods.clear();
        RamStatic.userOption = null;
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void cashForTheAmountDue() throws Exception {
        cloud = StartFlow.startCloud();
        BaseActivity home = (BaseActivity) StartFlow.home("1003");
        StartFlow.seedProducts();
        // the store's options and its cash pay method, as the syncs, which this build lacks, would leave them
        RamStatic.userOption = JsonUtil.getGson().fromJson("{\"serviceFeeRate\":0}", SyncUserOption.class);
        RamStatic.customerPayMethods.add(JsonUtil.getGson().fromJson(
                "{\"code\":1,\"name\":\"Cash\",\"apiName\":\"payCode_1\",\"enable\":1}", SdkCustomerPayMethod.class));
        RamStatic.currentSale = new SellingManager();
        SdkProduct apple = ProductDao.getInstance().findByUid(1L);
        apple.setSellPrice(new BigDecimal("5.50"));
        RamStatic.currentSale.addProduct(new Product(apple, new BigDecimal("2")), false, true);
        assertTrue(StartFlow.waitUntil(() -> !SellingManager.delayRecalculating, 10000));

        home.addFragment(PayFragment.newInstance());
        StartFlow.waitUntil(() -> false, 1000);
        StartFlow.shot(home, "c1-pay-screen");
        // the amount due, taken in cash with no change: the sale's two apples at 5.50
        assertEquals("11", ((TextView) home.findViewById(R.id.after_amount_tv)).getText().toString());
        assertEquals("11", ((TextView) home.findViewById(R.id.real_take_et)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.change_tv)).getText().toString());
    }
}
