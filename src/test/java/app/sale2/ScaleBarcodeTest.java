package app.sale2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config.RamStatic;
import app.db.ProductDao;
import app.discount.SellingManager;
import app.listener.ProductSaleListener;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.vo.SdkProduct;

/**
 * B3: a scanned scale label adds its product to the sale (SellingManager) at the weight or amount
 * the label encodes, by the store's barcode format or, for the till's own labels, its label rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleBarcodeTest {

    private ScaleBarcodeHandler handler;

    @Before
    public void setUp() {
        RamStatic.currentSale = new SellingManager();
        SdkProduct apple = new SdkProduct(11);
        apple.setName("Apple");
        apple.setBarcode("12345");
        apple.setSellPrice(new BigDecimal("8.00"));
        apple.setEnable(1);
        ProductDao.getInstance().saveProduct(apple);
        // the cashier home's add, as MainActivity hands itself in
        handler = new ScaleBarcodeHandler(ProductSaleListener.create((product, mode) -> RamStatic.currentSale.addPlu(product)));
    }

    @After
    public void tearDown() {
        AppConfig.defaultBarcodeFormat = "";
        AppConfig.scaleBarcodePrefix = "";
        AppConfig.scaleBarcodeRule = "";
    }

    @Test
    public void aWeightLabelAddsTheProductAtItsWeight() {
        AppConfig.defaultBarcodeFormat = "FFWWWWWNNNNNC";

        List<SdkProduct> found = handler.findProducts("2012345012509");

        assertEquals(1, found.size());
        List<Product> lines = RamStatic.currentSale.sellingData.salingPlus;
        assertEquals(1, lines.size());
        assertEquals(11, lines.get(0).getSdkProduct().getUid());
        assertEquals(0, new BigDecimal("1.25").compareTo(lines.get(0).getQty()));
    }

    @Test
    public void aPriceLabelAddsTheQuantityItsAmountBuys() {
        AppConfig.defaultBarcodeFormat = "FFWWWWWEEEEEC";

        handler.findProducts("2012345020005");

        // 20.00 at 8.00 a unit
        assertEquals(0, new BigDecimal("2.5").compareTo(RamStatic.currentSale.sellingData.salingPlus.get(0).getQty()));
    }

    @Test
    public void aLabelOfZeroWeightAddsNothing() {
        AppConfig.defaultBarcodeFormat = "FFWWWWWNNNNNC";

        assertNull(handler.findProducts("2012345000009"));

        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
        assertEquals("Not a valid scale barcode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTillsOwnLabelIsReadBackAndAForgedOneRefused() {
        AppConfig.scaleBarcodePrefix = "28";
        AppConfig.scaleBarcodeRule = "FFWWWWWEEEEENNNNNC";
        SdkProduct apple = ProductDao.getInstance().findOneByWhere("uid=?", new String[]{"11"});
        String label = ScaleWeightUtil.buildScaleBarcode(new Product(apple, new BigDecimal("0.5")), "FFWWWWWEEEEENNNNNC");
        String forged = label.substring(0, 17) + (char) ('0' + (label.charAt(17) - '0' + 1) % 10);

        assertNull(handler.findProducts(forged));
        assertEquals("The label's check digit is wrong", ShadowToast.getTextOfLatestToast());

        handler.findProducts(label);
        Product line = RamStatic.currentSale.sellingData.salingPlus.get(0);
        assertEquals(0, new BigDecimal("0.5").compareTo(line.getQty()));
        assertEquals(11, line.getSdkProduct().getUid());
    }
}
