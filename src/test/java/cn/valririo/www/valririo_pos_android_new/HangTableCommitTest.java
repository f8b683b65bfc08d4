package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

import app.config.RamStatic;
import cloud.CloudServer;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * B9: the cart is hung at the table the cashier ticks on the table picker (under the table's name,
 * the cart emptied), and the table-service page then shows that table served.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HangTableCommitTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StartFlow.startCloud();
    }

    @After
    public void stop() {
        RamStatic.restaurantAreas.clear();
        RamStatic.selectedTables.clear();
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void theCartIsHungAtTheTickedTable() throws Exception {
        Activity home = StartFlow.home();
        SdkRestaurantArea hall = JsonUtil.fromJson("{\"uid\":1,\"name\":\"Hall\",\"sdkRestaurantTables\":["
                + "{\"uid\":11,\"restaurantAreaUid\":1,\"restaurantAreaName\":\"Hall\",\"name\":\"A1\",\"enable\":1},"
                + "{\"uid\":12,\"restaurantAreaUid\":1,\"restaurantAreaName\":\"Hall\",\"name\":\"A2\",\"enable\":1}]}",
                SdkRestaurantArea.class);
        RamStatic.restaurantAreas.add(hall);
        SdkProduct tea = new SdkProduct(3);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("6"));
        Product line = new Product(tea, new BigDecimal("2"));
        line.setAmount(new BigDecimal("12"));
        RamStatic.currentSale.sellingData.salingPlus.add(line);

        Activity picker = StartFlow.start(new Intent(home, HangTableCommitActivity.class));
        ListView tables = picker.findViewById(R.id.list_lv);
        assertEquals(2, tables.getCount());
        tables.setItemChecked(1, true);
        StartFlow.shot(picker, "k-b9-hang-table-commit");
        picker.findViewById(R.id.list_action_btn).performClick();

        HangReceipt hung = RamStatic.hangReceipts.get(RamStatic.hangReceipts.size() - 1);
        assertEquals("A2", hung.getMarkNO());
        assertEquals(12L, hung.getSdkRestaurantTables().get(0).getUid());
        assertEquals("Tea", hung.getProducts().get(0).getSdkProduct().getName());
        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        new HangController((BaseActivity) home).refresh();
        assertEquals(2, hall.getSdkRestaurantTables().get(1).getServiceState());
        assertEquals(0, hall.getSdkRestaurantTables().get(0).getServiceState());
    }
}
