package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.db.DatabaseProvider;
import app.db.ProductDao;
import app.db.UhfRfidBindingDao;
import app.kitchen.AppSettings;
import cloud.RfidArea;
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

/**
 * The cashier's search screen, started from MainActivity after the sign-in. A keyword lists
 * the products that match it and a tap sells one, a scanned barcode sells its product, a line's
 * quantity changes and a quantity of 0 removes it (with a manager's authority), and the total
 * follows each step; a tapped line opens its detail panel, which saves a
 * new quantity; a code read on the scan page sells its product; a scanned product code sells its product
 * once, though the store's scale label format would read it as a label. A scale label sells its product at the weight it encodes. A product with
 * batches asks for its batch. Tags from the reader sell their bound products, and a tag bound
 * to no product warns; in return mode a tag not known here is looked up in the cloud (queryBindingByEpcs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class SearchScreenTest extends CashierCase {

    private static final long REDUCE_QTY = 1533391464052506157L;
    private List<Product> lines;

    /** The cashier home with its search screen, and the sale's lines. */
    private FragmentActivity searchScreen() throws Exception {
        FragmentActivity cashier = (FragmentActivity) cashier();
        lines = RamStatic.currentSale.sellingData.salingPlus;
        return cashier;
    }

    @Test
    public void aKeywordListsItsProductsATapSellsOneAndTheTotalFollowsTheLines() throws Exception {
        FragmentActivity cashier = searchScreen();
        ((EditText) cashier.findViewById(R.id.keyword_et)).setText("a");
        cashier.findViewById(R.id.search_ib).performClick();
        StartFlow.waitUntil(() -> false, 500);
        ListView matches = cashier.findViewById(R.id.list_lv);
        assertEquals(3, matches.getCount());
        StartFlow.shot(cashier, "b2-keyword-matches");
        matches.performItemClick(matches.getChildAt(1), 1, 1);
        StartFlow.waitUntil(() -> !lines.isEmpty(), 3000);
        assertEquals("Pear", lines.get(0).getSdkProduct().getName());

        CashierStart.scan(cashier, "690000000001");
        assertTotal(cashier, "7", "2");
        tapLine(cashier, 0, R.id.add_v);
        assertTotal(cashier, "10", "3");
        StartFlow.shot(cashier, "b2-keyword-and-scan-sold");

        typeQty(cashier, 0, "5");
        assertTotal(cashier, "19", "6");
        assertEquals(0, new BigDecimal("5").compareTo(lines.get(0).getQty()));
        // lowering a quantity needs the authority to reduce: the cashier lacks it, a manager gives it
        StartFlow.addCashier(20009L, "2009", "2009", REDUCE_QTY);
        typeQty(cashier, 1, "0");
        authorize(cashier, "2009");
        assertTotal(cashier, "15", "5");
        assertEquals(1, lines.size());
        StartFlow.shot(cashier, "b4-qty-changed-line-removed");

        ClickUtil.reset();
        ListView sale = cashier.findViewById(R.id.sale_ls);
        sale.performItemClick(sale.getChildAt(0), 0, 0);
        StartFlow.waitUntil(() -> false, 800);
        StartFlow.shot(cashier, "e5-line-detail");
        // The line's detail panel raises its quantity (the store lets quantities be edited) and saves it
        View panel = cashier.getSupportFragmentManager().findFragmentByTag("ProductDetailFragment").requireView();
        panel.findViewById(R.id.add_ib).performClick();
        StartFlow.idle();
        ClickUtil.reset();
        panel.findViewById(R.id.add_ll).performClick();
        assertTotal(cashier, "18", "6");
        assertEquals(0, new BigDecimal("6").compareTo(lines.get(0).getQty()));
        StartFlow.shot(cashier, "e5-line-detail-saved");
    }

    @Test
    public void aGiftOnTheLineDetailAsksForTheGiftRight() throws Exception {
        // E5: a product that may be given away, sold; the cashier, without the right to give it, taps gift on its line's detail
        FragmentActivity cashier = searchScreen();
        SdkProduct melon = new SdkProduct(21);
        melon.setName("Melon");
        melon.setBarcode("690000000021");
        melon.setSellPrice(new BigDecimal("5.00"));
        melon.setEnable(1);
        melon.setIsGift(1);
        ProductDao.getInstance().saveProduct(melon);
        CashierStart.scan(cashier, "690000000021");
        assertTotal(cashier, "5", "1");
        ClickUtil.reset();
        ListView sale = cashier.findViewById(R.id.sale_ls);
        sale.performItemClick(sale.getChildAt(0), 0, 0);
        StartFlow.waitUntil(() -> false, 800);
        Fragment detail = cashier.getSupportFragmentManager().findFragmentByTag("ProductDetailFragment");
        detail.requireView().findViewById(R.id.gift_btn).performClick();
        StartFlow.waitUntil(() -> false, 800);
        // an authorisation is asked for, and the line keeps its price until it is given
        assertTrue(cashier.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AuthDialogFragment));
        assertTotal(cashier, "5", "1");
    }

    @Test
    public void aCodeReadOnTheScanPageSellsItsProduct() throws Exception {
        FragmentActivity cashier = searchScreen();
        cashier.findViewById(R.id.scan_mode_ib).performClick();
        StartFlow.waitUntil(() -> cashier.findViewById(R.id.qr_code_et) != null, 2000);
        ((EditText) cashier.findViewById(R.id.qr_code_et)).setText("690000000001");
        cashier.findViewById(R.id.qr_code_ok_btn).performClick();
        assertTotal(cashier, "4", "1");
        assertEquals("Apple", lines.get(0).getSdkProduct().getName());
        // the page stays for the next code until the cashier closes it
        cashier.findViewById(R.id.qr_code_close_btn).performClick();
        StartFlow.waitUntil(() -> cashier.findViewById(R.id.qr_code_et) == null, 2000);
        StartFlow.shot(cashier, "m2-scan-page-code-sold");
    }

    @Test
    public void aScaleLabelSellsItsProductAtTheEncodedWeightAndABadOneIsRefused() throws Exception {
        FragmentActivity cashier = searchScreen();
        SdkProduct beef = StartFlow.product(5, "Beef", "12345", "20.00");
        // the store's scale labels: flag, weight in grams, PLU, check digit (FFWWWWWNNNNNC)

        CashierStart.scan(cashier, "2012345012509");
        assertTotal(cashier, "25", "1.25");
        assertEquals("Beef", lines.get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("1.25").compareTo(lines.get(0).getQty()));
        StartFlow.shot(cashier, "b3-scale-label-sold");

        // a label of no weight sells nothing
        CashierStart.scan(cashier, "2012345000009");
        assertEquals("Not a valid scale barcode", ShadowToast.getTextOfLatestToast());
        // the till's own label of a sale line (the store's prefix 28 and label rule: code, the line's
        // amount, weight, check digit) sells its weight at its amount; one whose check digit was changed is refused
        Product halfKilo = new Product(beef, new BigDecimal("0.5"));
        halfKilo.setOriginalAmount(new BigDecimal("10.00")); // 0.5 x 20.00, as the sale gives its line
        String label = ScaleWeightUtil.buildScaleBarcode(halfKilo, "FFWWWWWEEEEENNNNNC");
        String forged = label.substring(0, 17) + (char) ('0' + (label.charAt(17) - '0' + 1) % 10);
        CashierStart.scan(cashier, forged);
        assertEquals("The label's check digit is wrong", ShadowToast.getTextOfLatestToast());
        assertTotal(cashier, "25", "1.25");
        CashierStart.scan(cashier, label);
        assertTotal(cashier, "35", "1.75");
    }

    @Test
    public void aScannedProductCodeSellsItsProductOnceThoughItReadsAsAScaleLabel() throws Exception {
        FragmentActivity cashier = searchScreen();
        // ordinary codes of one maker: the first two share digits 2-6, the third shares them with none
        StartFlow.product(11, "Rice Crackers", "4801234500017", "6.40");
        StartFlow.product(12, "Seaweed", "4801234500024", "3.90");
        StartFlow.product(13, "Green Tea Bags", "4807654300015", "12.50");

        CashierStart.scan(cashier, "4801234500017");
        assertTotal(cashier, "6.4", "1");
        assertEquals("Rice Crackers", lines.get(0).getSdkProduct().getName());
        CashierStart.scan(cashier, "4807654300015");
        assertTotal(cashier, "18.9", "2");
        assertEquals("Green Tea Bags", lines.get(1).getSdkProduct().getName());
        StartFlow.shot(cashier, "b5-product-codes-scanned");
    }

    @Test
    public void aProductWithBatchesAsksForItsBatch() throws Exception {
        FragmentActivity cashier = searchScreen();
        AppSettings.setSalesModelHeaders(SalesModelHeader.getDefaultSalesModelHeader());
        ContentValues batch = new ContentValues();
        batch.put("uid", 1);
        batch.put("productUid", 3);
        batch.put("batchNo", "B-0101");
        batch.put("expiryDate", "2027-01-01 00:00:00");
        batch.put("datetime", "2026-12-01 00:00:00");
        batch.put("stock", "5");
        batch.put("currentStock", "5");
        DatabaseProvider.getDatabase().insert("productBatch", null, batch);

        CashierStart.scan(cashier, "690000000003");
        assertTotal(cashier, "2.5", "1");
        tapLine(cashier, 0, R.id.adapter_info_7_ll);
        PopProductBatchSelectFragment picker = null;
        for (Fragment shown : cashier.getSupportFragmentManager().getFragments()) {
            if (shown instanceof PopProductBatchSelectFragment) {
                picker = (PopProductBatchSelectFragment) shown;
            }
        }
        assertTrue(picker != null);
        StartFlow.shot(cashier, "e4-batch-asked");
    }

    @Test
    public void tagsFromTheReaderSellTheirProductsAndATagBoundToNoProductWarns() throws Exception {
        FragmentActivity cashier = searchScreen();
        bind("E280A1", 2L);
        bind("E280FF", 0L);

        read("E280A1");
        assertTotal(cashier, "3", "1");
        assertEquals("Pear", lines.get(0).getSdkProduct().getName());

        read("E280FF");
        SimpleWarningDialogFragment warning = warning(cashier);
        assertEquals("RFID tag bound to no known product (product 0)", warning.requireArguments().getString("message"));
        StartFlow.shot(cashier, warning.getDialog(), "k3-unbound-tag-warning");
    }

    @Test
    public void inReturnModeTagsUnknownHereAreLookedUpInTheCloudAndAnUnsoldOneCannotBeReturned() throws Exception {
        FragmentActivity cashier = searchScreen();
        cloud.area(RfidArea.class).bind(RamStatic.loginAccount.getUserId(), "E280B2", 2L);
        returnMode(cashier);
        assertEquals(2, RamStatic.currentSale.saleMode);

        // the tag is bound in the cloud only: the screen's worker asks it and the binding comes back as a scan
        read("E280B2");
        assertTrue(StartFlow.waitUntil(() -> UhfRfidBindingDao.instance.query("rfidCardEpc=?", new String[]{"E280B2"}).size() == 1, 5000));
        assertEquals("Tag of Pear (690000000002) can't be returned here", warning(cashier).requireArguments().getString("message"));
        assertTrue(lines.isEmpty());
        StartFlow.shot(cashier, warning(cashier).getDialog(), "k1-return-tag-looked-up");
    }

    @Test
    public void inReturnModeATagLookupTheCloudFailsLeavesTheNextTagLookedUp() throws Exception {
        FragmentActivity cashier = searchScreen();
        cloud.area(RfidArea.class).bind(RamStatic.loginAccount.getUserId(), "E280B2", 2L);
        returnMode(cashier);

        // the cloud answers the first lookup with a server error, then answers again
        boolean[] failed = {false};
        cloud.on("pos/v1/uhfRfidProductBinding/queryBindingByEpcs", call -> {
            failed[0] = true;
            throw new IllegalStateException("cloud down");
        });
        read("E280B1");
        assertTrue(StartFlow.waitUntil(() -> failed[0], 5000));
        cloud.area(RfidArea.class).register(cloud);
        read("E280B2");
        assertTrue(StartFlow.waitUntil(() -> UhfRfidBindingDao.instance.query("rfidCardEpc=?", new String[]{"E280B2"}).size() == 1, 5000));
    }

    /** The bar menu's return mode, with the authority of a manager (2010) who holds it. */
    private static void returnMode(FragmentActivity cashier) throws Exception {
        StartFlow.addCashier(20010L, "2010", "2010", SdkCashier.REFUND_MODE_AUTH);
        RecyclerView menu = cashier.findViewById(R.id.menu_rv);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("Return mode".contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
            }
        }
        StartFlow.waitUntil(() -> false, 500);
        authorize(cashier, "2010");
    }

    /** The warning the screen shows, once it shows. */
    private static SimpleWarningDialogFragment warning(FragmentActivity cashier) throws InterruptedException {
        SimpleWarningDialogFragment[] warning = new SimpleWarningDialogFragment[1];
        StartFlow.waitUntil(() -> {
            for (Fragment shown : cashier.getSupportFragmentManager().getFragments()) {
                if (shown instanceof SimpleWarningDialogFragment) {
                    warning[0] = (SimpleWarningDialogFragment) shown;
                }
            }
            return warning[0] != null;
        }, 5000);
        assertTrue(warning[0] != null);
        return warning[0];
    }

    /** A tag of the signed-in store, as the binding sync leaves it. */
    private static void bind(String epc, long productUid) {
        SyncUhfRfidProductBinding binding = new SyncUhfRfidProductBinding();
        binding.setUserId(RamStatic.loginAccount.getUserId());
        binding.setRfidCardEpc(epc);
        binding.setProductUid(productUid);
        binding.setRfidCardStatus(1);
        UhfRfidBindingDao.instance.save(binding);
    }

    /** The identification box's reader reports a tag in its field, as its SDK does: an RFID input event. */
    private static void read(String epc) {
        InputEvent event = new InputEvent();
        event.setType(9);
        event.setExtra(epc);
        BusProvider.getInstance().post(event);
    }

    private static void tapLine(FragmentActivity cashier, int row, int view) throws InterruptedException {
        ClickUtil.reset();
        ListView sale = cashier.findViewById(R.id.sale_ls);
        sale.getChildAt(row).findViewById(view).performClick();
        StartFlow.waitUntil(() -> false, 800);
    }

    /** The line's quantity typed on the pad its quantity opens. */
    private static void typeQty(FragmentActivity cashier, int row, String qty) throws InterruptedException {
        tapLine(cashier, row, R.id.plu_num_v);
        View pad = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] digits = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
        for (char c : qty.toCharArray()) {
            pad.findViewById(digits[c - '0']).performClick();
        }
        pad.findViewById(R.id.ok_btn).performClick();
        StartFlow.waitUntil(() -> false, 800);
    }

    static void authorize(FragmentActivity cashier, String jobNumber) throws InterruptedException {
        for (Fragment shown : cashier.getSupportFragmentManager().getFragments()) {
            if (shown instanceof AuthDialogFragment) {
                Dialog dialog = ((AuthDialogFragment) shown).getDialog();
                ((EditText) dialog.findViewById(R.id.auth_job_number_et)).setText(jobNumber);
                ((EditText) dialog.findViewById(R.id.auth_password_et)).setText(jobNumber);
                dialog.findViewById(R.id.auth_ok_btn).performClick();
            }
        }
        StartFlow.waitUntil(() -> false, 800);
    }

    /** The screen's total and quantity, once the recalculation (off the main thread) has shown them. */
    private static void assertTotal(FragmentActivity cashier, String amount, String qty) throws InterruptedException {
        TextView amountTv = cashier.findViewById(R.id.amount_tv);
        TextView qtyTv = cashier.findViewById(R.id.qty_tv);
        StartFlow.waitUntil(() -> amount.contentEquals(amountTv.getText()) && qty.contentEquals(qtyTv.getText()), 5000);
        assertEquals(amount, amountTv.getText().toString());
        assertEquals(qty, qtyTv.getText().toString());
    }
}
