package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.discount.SellingData;
import app.kitchen.HangReceiptManager;
import app.kitchen.VallaDorSync;
import app.vallador.HangReceiptAdapter;
import cloud.CloudServer;
import cloud.HangOrderArea;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SelfVallaDorTemp;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * I1: with table-side pay, a sale hung at a table is saved in the cloud for that table, listed at
 * the table with its meal's total, found in the cloud by its meal, and taken back into the cart,
 * which frees the table.
 */
@RunWith(RobolectricTestRunner.class)
public class HangOrderTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StartFlow.startCloud();
    }

    @After
    public void stop() {
        AppConfig.tableSidePayEnabled = false;
        RamStatic.restaurantAreas.clear();
        RamStatic.selectedTables.clear();
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void aSaleHungAtATableIsSavedInTheCloudAndTakenBack() throws Exception {
        android.app.Activity home = StartFlow.home();
        AppConfig.tableSidePayEnabled = true;
        SdkRestaurantArea hall = new SdkRestaurantArea(1L);
        hall.setName("Hall");
        RamStatic.restaurantAreas.add(hall);
        SdkRestaurantTable table = JsonUtil.fromJson(
                "{\"uid\":11,\"restaurantAreaUid\":1,\"restaurantAreaName\":\"Hall\",\"name\":\"A1\",\"enable\":1}", SdkRestaurantTable.class);
        RamStatic.selectedTables.add(table);
        SdkProduct tea = new SdkProduct(3);
        tea.setName("Tea");
        tea.setBarcode("690000000003");
        tea.setSellPrice(new BigDecimal("6"));
        Product line = new Product(tea, new BigDecimal("2"));
        line.setAmount(new BigDecimal("12"));
        line.setManualDiscount(new BigDecimal("100"));
        SellingData cart = RamStatic.currentSale.sellingData;
        cart.salingPlus.add(line);

        HangReceipt receipt = HangReceiptManager.save("8", cart, 0);
        cart.salingPlus.clear();

        HangOrderArea hangOrders = cloud.area(HangOrderArea.class);
        assertTrue(StartFlow.waitUntil(() -> hangOrders.tempsOfTable(11).size() == 1, 10000));
        JsonObject saved = hangOrders.tempsOfTable(11).get(0);
        assertEquals(receipt.getUid(), saved.get("uid").getAsLong());
        assertTrue(saved.get("details").getAsString().contains("690000000003"));

        List<HangReceipt> atTable = VallaDorSync.getHangReceipts(table);
        View row = new HangReceiptAdapter(atTable).getView(0, null, new FrameLayout(home));
        assertEquals("Hall -- A1", ((TextView) row.findViewById(R.id.number_tv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.amount_tv)).getText().toString().endsWith("12"));

        SelfVallaDorTemp[][] fetched = new SelfVallaDorTemp[1][];
        VallaDorSync.queryVallaDorTempsByGroup(receipt.getSameId()).onSuccess(reply -> fetched[0] = reply.getResult());
        assertTrue(StartFlow.waitUntil(() -> fetched[0] != null, 10000));
        assertEquals(receipt.getUid(), fetched[0][0].getUid());

        HangReceiptManager.loadHangReceipt(RamStatic.hangReceiptMap.get(fetched[0][0].getUid()));
        assertEquals("Tea", cart.salingPlus.get(0).getSdkProduct().getName());
        assertEquals("8", cart.markNo);
        assertTrue(VallaDorSync.getHangReceipts(table).isEmpty());
    }
}
