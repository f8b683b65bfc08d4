package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

import app.db.ProductDao;
import cloud.CloudServer;
import cloud.InventoryArea;
import cloud.OauthArea;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import common.Navigator;

/**
 * B7/B8 pages of the cashier home: a stock flow another store sent is taken in (cloud and local
 * stock) and then stands in the flow-in history; a menu's back-office page opens signed in with
 * a fresh token.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashierPagesTest {

    private CloudServer cloud;

    @After
    public void close() {
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void aSentStockFlowIsTakenInOnce() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home();
        StartFlow.seedProducts();
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), FlowSyncListActivity.class).putExtra("TYPE", 0);
        FragmentActivity page = (FragmentActivity) StartFlow.start(waiting);
        ListView list = page.findViewById(R.id.list_lv);
        assertTrue(StartFlow.waitUntil(() -> list.getCount() == 1, 10000));
        StartFlow.shot(page, "b8-flow-sync-waiting");

        list.performItemClick(list.getChildAt(0), 0, 0);
        StartFlow.idle();
        StartFlow.confirmDialog(page);
        assertTrue(StartFlow.waitUntil(() -> list.getCount() == 0, 10000));
        assertEquals(0, new BigDecimal("12").compareTo(cloud.area(InventoryArea.class).stockOf(1)));
        assertEquals(0, new BigDecimal("12").compareTo(ProductDao.getInstance().getStockByUid(1)));

        Intent history = new Intent(RuntimeEnvironment.getApplication(), FlowSyncListActivity.class).putExtra("TYPE", 1);
        Activity taken = StartFlow.start(history);
        ListView takenList = taken.findViewById(R.id.list_lv);
        assertTrue(StartFlow.waitUntil(() -> takenList.getCount() == 1, 10000));
        takenList.performItemClick(takenList.getChildAt(0), 0, 0);
        StartFlow.idle();
        assertEquals(0, new BigDecimal("12").compareTo(cloud.area(InventoryArea.class).stockOf(1)));
    }

    @Test
    public void aMenuPageOpensInTheBackOfficeWithAToken() throws Exception {
        cloud = StartFlow.startCloud();
        BaseActivity home = (BaseActivity) StartFlow.home();
        Navigator.openGiftCard(home);
        Fragment[] page = new Fragment[1];
        assertTrue(StartFlow.waitUntil(() -> (page[0] = home.getSupportFragmentManager().findFragmentByTag("CommWebFragment")) != null, 10000));
        String url = page[0].requireArguments().getString("url");
        String token = cloud.area(OauthArea.class).tokens().get(cloud.area(OauthArea.class).tokens().size() - 1);
        assertTrue(url, url.contains("token=" + token) && url.contains("returnUrl=/ClientFrame/GiftCard/GiftCardManage"));
        assertTrue(page[0] instanceof CommWebFragment);
    }
}
