package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;


import app.config.RamStatic;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkRestaurantArea;

/** B9: a hung sale's tables are changed from the title of its commit page (HangOrderTest hangs one at a table). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HangTableCommitTest extends CashierCase {

    @After
    public void stop() {
        RamStatic.restaurantAreas.clear();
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
