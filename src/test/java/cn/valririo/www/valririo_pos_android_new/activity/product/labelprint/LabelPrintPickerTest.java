package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.ProductDao;
import app.discount.SellingManager;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * E2: the label print menu opens the picker on every category; the picker lists the local
 * products, all picked; with one label each (the common quantity) the print button's printing
 * screen prints a label of each on the label printer, and the picker then closes with the
 * selection cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintPickerTest {

    @After
    public void reset() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
    }

    private static void product(long uid, String name, String price) {
        SdkProduct product = new SdkProduct(uid);
        product.setName(name);
        product.setSellPrice(new BigDecimal(price));
        product.setEnable(1);
        ProductDao.getInstance().saveProduct(product);
    }

    @Test
    public void pickedProductsPrintOneLabelEachOnTheLabelPrinter() throws Exception {
        product(1, "苹果", "5.5");
        product(2, "香梨", "3");
        RamStatic.currentSale = new SellingManager();

        Activity menu = Robolectric.buildActivity(LabelPrintMenuActivity.class).setup().get();
        ListView entries = menu.findViewById(R.id.label_print_menu_lv);
        entries.performItemClick(null, 0, 0);
        Intent pickerIntent = shadowOf(menu).getNextStartedActivity();

        LabelPrintProductSelectActivity picker = Robolectric.buildActivity(LabelPrintProductSelectActivity.class, pickerIntent).setup().get();
        RecyclerView list = picker.findViewById(R.id.product_rv);
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() < 2 || picker.isLoading()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, RamStatic.currentSale.funPLUs.size());

        // without the stock permission the stock quantity is 0; the common quantity gives 1 each
        picker.findViewById(R.id.total_num_tv).performClick();
        picker.findViewById(R.id.print_btn).performClick();
        Intent printing = shadowOf(picker).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(LabelPrintingActivity.class, printing).setup();

        PrinterDevice label = AppGlobals.PrintFormatHelper.getDevices().get(1);
        String text = new String(java.nio.file.Files.readAllBytes(label.getFile().toPath()), java.nio.charset.Charset.forName("GBK"));
        assertTrue(text.contains("苹果"));
        assertTrue(text.contains("香梨"));
        assertEquals(2, text.split("苹果|香梨", -1).length - 1);

        shadowOf(picker).receiveResult(printing, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertTrue(RamStatic.currentSale.funPLUs.isEmpty());
    }
}
