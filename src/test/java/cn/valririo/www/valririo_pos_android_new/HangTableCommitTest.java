package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.config.RamStatic;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** A hung sale's tables are changed from the title of its commit page (HangOrderTest hangs one at a table). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class HangTableCommitTest extends CashierCase {

    @Test
    public void theHungSalesTablesChangeFromTheCommitPagesTitle() throws Exception {
        // a Pear hung at table A1 of the demo store's hall by cashier 1004, who may hang
        BaseActivity home = (BaseActivity) HangOrderTest.hangingCashier(cloud);
        HangOrderTest.hangAtTable(home, 0, "3 1", "690000000002");
        HangReceipt atA1 = null;
        for (HangReceipt hung : RamStatic.hangReceipts) {
            atA1 = "A1".equals(hung.getMarkNO()) ? hung : atA1;
        }
        // the screen that picks a hung order to add dishes to is not in this build: the hang key on the
        // empty cart, and the order at A1 handed back as that screen hands it (result 9871), on which
        // the home binds the sale to it and turns to adding (mode 6)
        HangOrderTest.tapHang(home);
        Intent picker = StartFlow.awaitStarted();
        shadowOf(home).receiveResult(picker, 9871, new Intent().putExtra("addHangReceipt", atA1));
        StartFlow.idle();
        // its commit page, which nothing in this build opens, started as MainActivity.addToHost starts it
        TableCommitInputFragment page = TableCommitInputFragment.newInstance(RamStatic.currentSale.hangReceipt.getCnt(), "Hall -- A1", 1);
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

        assertEquals(6, RamStatic.currentSale.saleMode);
        assertEquals(1, RamStatic.currentSale.hangReceipt.getSdkRestaurantTables().size());
        assertEquals(12L, RamStatic.currentSale.hangReceipt.getSdkRestaurantTables().get(0).getUid());
        assertEquals("Hall -- A2", title.getText().toString());
    }
}
