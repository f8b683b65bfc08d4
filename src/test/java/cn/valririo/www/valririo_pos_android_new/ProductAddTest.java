package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.RamStatic;
import app.db.DatabaseProvider;
import app.db.ProductDao;
import cloud.CloudServer;
import cloud.ProductArea;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** E1: a product added on the form, in a category picked from the tree, is saved in the cloud and in the till. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class ProductAddTest {

    private CloudServer cloud;

    @After
    public void close() {
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void addedProductIsSavedInTheCloudAndLocally() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home("1003");
        category(10, 0, "Drinks");
        category(11, 10, "Tea");
        Activity form = MemberAddEditTest.open(ProductAddActivity.class, new Intent());
        MemberAddEditTest.type(form, R.id.number_et, "6901234567892");
        StartFlow.waitUntil(() -> false, 1000);
        form.findViewById(R.id.category_tv).performClick();
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) form).getSupportFragmentManager();
        assertTrue(StartFlow.waitUntil(() -> fragments.findFragmentByTag("PopProductCtgTreeSelector") != null, 5000));
        ListView tree = ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("PopProductCtgTreeSelector"))
                .requireDialog().findViewById(R.id.value_selector_lv);
        tree.performItemClick(null, 1, 1);
        StartFlow.idle();
        assertEquals("Drinks>Tea", ((TextView) form.findViewById(R.id.category_tv)).getText().toString());
        MemberAddEditTest.type(form, R.id.name_et, "Green Tea");
        MemberAddEditTest.type(form, R.id.price_et, "3.5");
        StartFlow.shot(form, "e1-product-add");
        form.findViewById(R.id.save_ll).performClick();
        assertTrue(StartFlow.waitUntil(form::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertNotNull(cloud.area(ProductArea.class).findByBarcode(RamStatic.sdkUser.getUserId(), "6901234567892"));
        assertTrue(ProductDao.getInstance().existsBarcode("6901234567892"));
    }

    private static void category(long uid, long parentUid, String name) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("parentUid", parentUid);
        values.put("name", name);
        values.put("enable", 1);
        DatabaseProvider.getDatabase().insert("category", null, values);
    }
}
