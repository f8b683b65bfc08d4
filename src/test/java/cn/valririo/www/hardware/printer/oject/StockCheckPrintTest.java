package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import app.config.AppGlobals;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import cn.valririo.www.vo.SdkProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stocktake slip, queued as the cashier home queues it when a count is submitted
 * (MainActivity.15: the checked products, the remarks), as the receipt printer gets it. The
 * layout's rules; StocktakeSlipTest takes the route from the home's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCheckPrintTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StoreSignIn.startCloud();
    }

    @After
    public void resetPrinters() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
        StoreSignIn.stop(cloud);
    }

    private static Product product(long uid, String name, String barcode, String oldStock, String counted) {
        SdkProduct sdkProduct = new SdkProduct(uid);
        sdkProduct.setName(name);
        sdkProduct.setBarcode(barcode);
        Product product = new Product(sdkProduct, new BigDecimal(counted));
        product.setOldStock(new BigDecimal(oldStock));
        product.setProductUnitName("个");
        return product;
    }

    @Test
    public void slipListsEachCountedProductAndHowManyChanged() throws Exception {
        // the store "demo" (Demo Fresh Distribution) and its manager Carol Zhang (1003) signed in at the till
        StoreSignIn.cashier();
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(receipt));

        // queued as the home queues it when the count is submitted
        StockCheckPrint slip = new StockCheckPrint(Arrays.asList(
                product(1, "苹果", "6901", "10", "8"),
                product(2, "梨", "6902", "5", "5")), false);
        slip.setRemarks("月末盘点");
        AppGlobals.PrintFormatHelper.addPrintJob(slip);

        String text = receipt.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        // the store's name heads the slip
        assertEquals("    Demo Fresh Distribution", lines.get(0));
        assertEquals("           盘点日期：", lines.get(1));
        assertEquals("收银员：Carol Zhang-1003", lines.get(2));
        assertEquals("商品名称        库存    商品盘点", lines.get(5));
        // name on its own row, then code, old stock and counted quantity in the columns; without
        // the view-stock permission the old stock is masked
        assertEquals("苹果", lines.get(6));
        assertEquals("6901              **         8个", lines.get(7));
        assertEquals("梨", lines.get(8));
        assertEquals("6902              **         5个", lines.get(9));
        // two products counted, one of them changed
        assertEquals("盘点单2盘点数  盘点商品1盘点数量", lines.get(11));
        assertEquals("整单备注：月末盘点", lines.get(14));
        assertEquals("            盘点完成", lines.get(lines.size() - 1));
    }
}
