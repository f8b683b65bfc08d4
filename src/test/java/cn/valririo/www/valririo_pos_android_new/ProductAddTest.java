package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import app.config.RamStatic;
import app.db.DatabaseProvider;
import cloud.AuthArea;
import cloud.ProductArea;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * On the cashier home, a barcode no product has opens the product form (the store adds unknown
 * products; the cashier may add and edit them); the product saved there, in a category picked from
 * the tree, is in the cloud, the search screen finds it by a keyword of its name, and in the
 * product edit mode the product tapped opens in the form again, where a new price is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class ProductAddTest extends CashierCase {

    /** The authority to add and edit products (MainActivity.openProductAdd, ProductAddActivity's form). */
    private static final long PRODUCT_EDIT = 1393235727077015344L;

    @Test
    public void productAddedFromAnUnknownBarcodeIsFoundInTheSearchScreenAndAnEditChangesItsPrice() throws Exception {
        AuthArea auth = cloud.area(AuthArea.class);
        auth.addCashier(auth.account("demo"), 20004L, "2004", "Dan Zhou", "2004", 1, PRODUCT_EDIT);
        Activity cashier = CashierCase.cashier("2004");
        category(10, 0, "Drinks");
        category(11, 10, "Tea");

        CashierStart.scan(cashier, "6901234567892");
        Activity form = started(cashier);
        assertEquals("6901234567892", ((TextView) form.findViewById(R.id.number_et)).getText().toString());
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
        // the form drops a tap within 200 ms of the last one (its double-tap guard, in real time)
        StartFlow.waitUntil(() -> false, 300);
        form.findViewById(R.id.save_ll).performClick();
        assertTrue(StartFlow.waitUntil(form::isFinishing, 10000));
        assertNotNull(cloud.area(ProductArea.class).findByBarcode(RamStatic.sdkUser.getUserId(), "6901234567892"));

        MemberAddEditTest.keys(cashier, "green");
        ListView cart = cashier.findViewById(R.id.sale_ls);
        assertTrue(StartFlow.waitUntil(() -> cart.getCount() == 1, 3000));
        assertEquals("Green Tea", RamStatic.currentSale.sellingData.salingPlus.get(0).getSdkProduct().getName());
        StartFlow.shot(cashier, "e1-product-found-in-search");

        // an unknown code of the same maker (its digits 2-6 in the tea's code) is no scale label of the store's: the form is offered
        CashierStart.scan(cashier, "6901234567915");
        assertEquals("6901234567915", ((TextView) started(cashier).findViewById(R.id.number_et)).getText().toString());

        // the product edit mode (menu 27): a product tapped opens in its form; the new price saved there is the one it opens with next
        MemberAddEditTest.menu(cashier, "Product edit");
        GridView grid = cashier.findViewById(R.id.sell_product_gv);
        int tea = 0;
        while (!String.valueOf(grid.getAdapter().getItem(tea)).startsWith("Green Tea")) {
            tea++;
        }
        grid.performItemClick(null, tea, tea);
        Activity edit = started(cashier);
        assertEquals("3.50", ((TextView) edit.findViewById(R.id.price_et)).getText().toString());
        MemberAddEditTest.type(edit, R.id.price_et, "4.2");
        StartFlow.shot(edit, "e1-product-edit-price");
        edit.findViewById(R.id.save_ll).performClick();
        assertTrue(StartFlow.waitUntil(edit::isFinishing, 10000));
        grid.performItemClick(null, tea, tea);
        Activity again = started(cashier);
        assertEquals("4.20", ((TextView) again.findViewById(R.id.price_et)).getText().toString());
        StartFlow.shot(again, "e1-product-edit-reopened");
        assertEquals("4.2", cloud.area(ProductArea.class).findByBarcode(RamStatic.sdkUser.getUserId(), "6901234567892").get("sellPrice").getAsString());
    }

    /** The cloud's guess for an unknown barcode fills the form once; writing it back asks no new guess. */
    @Test
    public void aGuessedBarcodeIsAskedForOnce() throws Exception {
        AuthArea auth = cloud.area(AuthArea.class);
        auth.addCashier(auth.account("demo"), 20004L, "2004", "Dan Zhou", "2004", 1, PRODUCT_EDIT);
        Activity cashier = CashierCase.cashier("2004");
        java.util.concurrent.atomic.AtomicInteger guesses = new java.util.concurrent.atomic.AtomicInteger();
        cloud.on("auth/pad/productguess/get/", call -> {
            guesses.incrementAndGet();
            com.google.gson.JsonObject guess = new com.google.gson.JsonObject();
            guess.addProperty("barcode", "6901234567892");
            guess.addProperty("productName", "Green Tea");
            guess.addProperty("sellPrice", 3.5);
            return guess;
        });

        CashierStart.scan(cashier, "6901234567892");
        Activity form = started(cashier);
        StartFlow.waitUntil(() -> false, 3000);
        assertEquals("Green Tea", ((TextView) form.findViewById(R.id.name_et)).getText().toString());
        assertEquals(1, guesses.get());
    }

    /** The product form the cashier home opened (other screens opened are passed over). */
    private static Activity started(Activity cashier) throws Exception {
        Intent[] opened = new Intent[1];
        assertTrue(StartFlow.waitUntil(() -> (opened[0] = StartFlow.nextStarted()) != null
                && ProductAddActivity.class.getName().equals(opened[0].getComponent().getClassName()), 10000));
        Activity form = StartFlow.start(opened[0]);
        StartFlow.waitUntil(() -> false, 1000);
        return form;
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
