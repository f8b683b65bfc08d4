/*
 * Builds the DIY bouquet component adapter on a plain Activity, with no cloud or sign-in, and
 * feeds it one StockCost parsed from JSON. It checks that the row resolves the product's name from
 * the locally saved product and that a tap on the add icon reaches the child-click listener with
 * the view id and position.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.db.ProductDao;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter.BouquetMakingStockDiyAdapter;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;

/** A DIY bouquet's component row names its product from the local table, shows its quantity and hands the add tap on. */
@RunWith(RobolectricTestRunner.class)
public class BouquetMakingTest {

    @Test
    public void diyRowShowsTheProductAndHandsOnTheAddTap() {
        SdkProduct rose = new SdkProduct(501);
        rose.setName("Red Rose");
        rose.setEnable(1);
        // Saved before the list is set, because the row reads the name of uid 501 from the local
        // table when it binds.
        ProductDao.getInstance().saveProduct(rose);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        BouquetMakingStockDiyAdapter adapter = new BouquetMakingStockDiyAdapter();
        // An array lets the lambda write results; -1 in both slots shows whether the listener ran
        // at all.
        int[] tapped = {-1, -1};
        adapter.setOnItemChildClickListener((view, position) -> {
            tapped[0] = view.getId();
            tapped[1] = position;
        });
        list.setAdapter(adapter);
        // The JSON gives the row product uid 501 and a quantity of 3.
        adapter.setList(Collections.singletonList(JsonUtil.getGson().fromJson("{\"productUid\":501,\"productUnitQuantity\":3}", StockCost.class)));
        // Runs the main looper so the RecyclerView lays out and binds its single row.
        StartFlow.idle();
        View row = list.getChildAt(0);
        assertEquals("Red Rose", ((TextView) row.findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
        row.findViewById(R.id.ivAdd).performClick();
        assertEquals(R.id.ivAdd, tapped[0]);
        assertEquals(0, tapped[1]);
    }
}
