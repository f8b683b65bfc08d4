package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import app.config.RamStatic;
import cloud.CloudServer;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * B9: the cart is hung at the table the cashier ticks on the table picker (under the table's name,
 * the cart emptied), and the table-service page then shows that table served; a hung sale's tables
 * are changed from the title of its commit page.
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

    @Test
    public void theHungSalesTablesChangeFromTheCommitPagesTitle() throws Exception {
        BaseActivity home = (BaseActivity) StartFlow.home();
        SdkRestaurantArea hall = JsonUtil.fromJson("{\"uid\":1,\"name\":\"Hall\",\"sdkRestaurantTables\":["
                + "{\"uid\":11,\"name\":\"A1\",\"enable\":1},{\"uid\":12,\"name\":\"A2\",\"enable\":1}]}", SdkRestaurantArea.class);
        RamStatic.restaurantAreas.add(hall);
        RamStatic.currentSale.hangReceipt = JsonUtil.fromJson("{\"markNO\":\"A1\",\"sdkRestaurantTables\":[{\"uid\":11,\"name\":\"A1\"}]}", HangReceipt.class);
        TableCommitInputFragment page = TableCommitInputFragment.newInstance(2, "Hall -- A1", 1);
        home.addFragment(page);
        StartFlow.idle();
        TextView title = page.requireView().findViewById(R.id.table_commit_title_tv);
        title.performClick();
        StartFlow.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartFlow.idle();

        assertEquals(1, RamStatic.currentSale.hangReceipt.getSdkRestaurantTables().size());
        assertEquals(12L, RamStatic.currentSale.hangReceipt.getSdkRestaurantTables().get(0).getUid());
        assertEquals("Hall -- A2", title.getText().toString());
        RamStatic.currentSale.hangReceipt = null;
    }
}
