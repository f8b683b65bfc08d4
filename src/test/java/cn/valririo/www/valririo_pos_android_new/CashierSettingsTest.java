/*
 * Drives the cashier's settings screen end to end under Robolectric on a 1024x600 landscape
 * screen. Each test first signs in and seeds products, then opens the settings through the home's
 * F1 key while a manager signs the auth dialog. It moves between pages by clicking the left menu
 * list, edits fields, and checks what was stored in AppSettings, AppConfig, TwInvoiceConfig or the
 * cloud. Edits are checked only after the test leaves the page or presses its save key. The fields
 * cashier, opened and settings are set before each test and shared by the helpers and by the
 * result hand-backs to the home.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppGlobals;
import app.db.DatabaseProvider;
import app.invoice.InvoiceConfig;
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cloud.UserConfigArea;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import devices.EInvoiceService;
import twinvoice.TwInvoiceConfig;

/**
 * The cashier's settings pages, opened from the cashier home's settings key: each
 * saves what the program then reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class CashierSettingsTest extends CashierCase {

    /**
     * The cashier home, which receives the settings screen's result through receiveResult.
     */
    private Activity cashier;
    /**
     * The intent the home started for the settings screen; it is passed back with each result so
     * the home matches the result to this request.
     */
    private Intent opened;
    private Activity settings;

    @Before
    public void signInAndOpenSettings() throws Exception {
        StartFlow.home();
        StartFlow.seedProducts();
        cashier = cashierHome();
        // Draining every queued start here means the awaitStarted after F1 returns the settings
        // intent and not a screen left over from sign-in.
        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        // the home's settings key (the keyboard's F1 opens function 1 unless the keys are bound otherwise): the signed-in cashier lacks the back-office
        // right, a manager who holds it signs for him
        StartFlow.addCashier(20009L, "1009", "1009");
        // Only a key-down event is sent, and that alone opens the auth dialog.
        cashier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        // If no auth dialog is showing, nothing is signed and the awaitStarted on the next line
        // fails instead.
        managerSigns();
        opened = StartFlow.awaitStarted();
        // Fails the test early if F1 opened some other screen.
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        settings = StartFlow.start(opened);
    }

    /** The manager 1009 signs the auth dialog the home shows. */
    private void managerSigns() {
        // Idling lets the dialog shown by the key press attach before the fragments are scanned.
        StartFlow.idle();
        for (Fragment shown : ((FragmentActivity) cashier).getSupportFragmentManager().getFragments()) {
            Dialog dialog = shown instanceof AuthDialogFragment ? ((AuthDialogFragment) shown).getDialog() : null;
            // Only a dialog that is actually showing gets typed into, so a dismissed auth fragment
            // is skipped.
            if (dialog != null && dialog.isShowing()) {
                ((EditText) dialog.findViewById(R.id.auth_job_number_et)).setText("1009");
                ((EditText) dialog.findViewById(R.id.auth_password_et)).setText("1009");
                dialog.findViewById(R.id.auth_ok_btn).performClick();
            }
        }
    }

    /**
     * The index is the position in the settings menu list, and it also serves as the item id.
     */
    private void page(int index) {
        ListView menu = settings.findViewById(R.id.menu_list);
        // No row view is passed, so the page switch depends only on the list's item-click
        // handling.
        menu.performItemClick(null, index, index);
        // Lets the new page's fragment attach before the test looks up its views.
        StartFlow.idle();
    }

    private void confirm() {
        // Pressing the save key stores the current page; idling afterwards lets its toast and
        // writes finish.
        settings.findViewById(R.id.save_tv).performClick();
        StartFlow.idle();
    }

    @Test
    public void secondDisplayAdsAreSavedAndTheWeightInfoGoesToTheCloud() throws Exception {
        // The second-display page.
        page(0);
        // the store weighs its goods: the till offers the weight info, not yet ticked
        assertEquals(View.VISIBLE, settings.findViewById(R.id.show_weight_info_ll).getVisibility());
        assertFalse(((CheckBox) settings.findViewById(R.id.show_weight_info_cb)).isChecked());
        ((CheckBox) settings.findViewById(R.id.play_ad_cb)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.use_picture_cb)).setChecked(true);
        // A click goes through the box's click handling, unlike the setChecked calls above. The
        // flag and the cloud value awaited below both follow from it.
        settings.findViewById(R.id.show_weight_info_cb).performClick();
        // Polls for up to 5 seconds because the flag is set asynchronously.
        assertTrue(StartFlow.waitUntil(() -> AppConfig.secondDspShowWeightInfo, 5000));
        // The cloud's user-config area holds the ticked weight-info option as the string "1".
        assertEquals("1", cloud.area(UserConfigArea.class).valueOf(10001L, 9430));
        // Leaving page 0 is what stores the ad and picture boxes checked above.
        page(1);
        assertTrue(AppSettings.isSecondDspPlayAd());
        assertTrue(AppSettings.isSecondDspUsePicture());
        assertTrue(AppSettings.isSecondDspShowWeightInfo());
        // the page opened again shows what it saved
        page(0);
        assertTrue(((CheckBox) settings.findViewById(R.id.play_ad_cb)).isChecked());
        StartFlow.shot(settings, "p6-g1-second-display");
    }

    @Test
    public void darkModeIsSavedAndTheSettingsReopenAtTheTheme() throws Exception {
        // the demo store is a retail store (a food store's theme page hides the night theme)
        page(1);
        ((CheckBox) settings.findViewById(R.id.dark_mode_cb)).setChecked(true);
        // Ticking the box alone stores dark mode and finishes the screen, with no save key
        // pressed.
        assertTrue(AppSettings.isDarkMode());
        assertTrue(AppConfig.darkMode);
        assertTrue(settings.isFinishing());
        // The screen finishes with result code -12346, which the home acts on next.
        assertEquals(-12346, shadowOf(settings).getResultCode());
        // the home takes the result and opens the settings again at the theme
        shadowOf(cashier).receiveResult(opened, -12346, null);
        Intent reopened = StartFlow.awaitStarted();
        // getIntExtra falls back to 0, so a reopen without the target extra fails this check.
        assertEquals(1002, reopened.getIntExtra("target", 0));
        Activity again = StartFlow.start(reopened);
        assertTrue(((CheckBox) again.findViewById(R.id.dark_mode_cb)).isChecked());
        // Skips the box's state animation so the screenshot shows it fully checked.
        again.findViewById(R.id.dark_mode_cb).jumpDrawablesToCurrentState();
        StartFlow.shot(again, "p6-g2-theme");
    }

    /** A till in Taiwan (its locale): the branch typed on the page prints on its MiRle invoice proof. */
    @Test
    @Config(qualifiers = "+zh-rTW")
    public void taiwanInvoiceIsSavedForTheInvoicePrinter() throws Exception {
        // The invoice page, shown here under the zh-TW locale that the test's qualifier adds.
        page(2);
        ((CheckBox) settings.findViewById(R.id.allowInvoiceCb)).setChecked(true);
        // The fields and values are paired by index, so both arrays must stay the same length.
        int[] fields = {R.id.ridEt, R.id.pnameEt, R.id.businessIdEt, R.id.branchNoEt, R.id.posNoEt, R.id.pidEt};
        String[] values = {"R1", "Demo Fresh", "12345678", "S01", "P02", "PID9"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) settings.findViewById(fields[i])).setText(values[i]);
        }
        // Switching page stores the invoice fields. Only the name, branch and POS number are
        // checked; the branch becomes the store code and the POS number becomes the machine code.
        page(3);
        assertTrue(AppSettings.isTwInvoiceEnable());
        assertEquals("Demo Fresh", TwInvoiceConfig.getSellerName());
        assertEquals("S01", TwInvoiceConfig.getStoreCode());
        assertEquals("P02", TwInvoiceConfig.getMachineCode());
        page(2);
        assertTrue(((CheckBox) settings.findViewById(R.id.allowInvoiceCb)).isChecked());
        settings.findViewById(R.id.allowInvoiceCb).jumpDrawablesToCurrentState();
        StartFlow.shot(settings, "p6-g3-invoice");
        // the till issues MiRle invoices (its box clears the other): its seller, POS id and serial
        ((CheckBox) settings.findViewById(R.id.allowMiRleInvoiceCb)).setChecked(true);
        ((EditText) settings.findViewById(R.id.miRleSellerIdEt)).setText("24549210");
        ((EditText) settings.findViewById(R.id.miRlePosIdEt)).setText("POS01");
        ((EditText) settings.findViewById(R.id.miRlePosSnEt)).setText("SN0001");
        // Leaving the page stores the MiRle seller, POS id and serial.
        page(3);
        // the till (in Taiwan) starts again, takes its roll of numbers from the e-invoice service and sells for cash
        EInvoiceService service = new EInvoiceService();
        // The service URL must be set before the till restarts so that the invoice numbers come
        // from this service.
        InvoiceConfig.setServiceUrl(service.start());
        // The finally block stops the service even when a step or an assertion fails.
        try {
            // Closes the settings screen and the home so the sale runs on a newly started home.
            StartFlow.closeScreens();
            Activity till = PayScreenTest.homeWithAnApple();
            PayScreenTest.checkout(till);
            PayScreenTest.tapMethod(till, "Cash");
            till.findViewById(R.id.print_ll).performClick();
            till.findViewById(R.id.checkout_key_ok).performClick();
            // The first device the print helper set up is the receipt printer.
            PrinterDevice receipt = AppGlobals.printFormatHelper.getDevices().get(0);
            assertTrue(StartFlow.waitUntil(() -> receipt.getLastBytes().length > 0, 10000));
            // The proof joins the branch typed on the invoice page with the MiRle POS id. On
            // failure, the whole printed text is the assertion message.
            assertTrue(receipt.getLastText(), receipt.getLastText().contains("店S01-機POS01"));
        } finally {
            service.stop();
        }
    }

    @Test
    public void aSettingPlanIsAppliedAsMenu105OpensIt() throws Exception {
        // A plan with uid 7 and one item; the item's planUid links it to the plan, and it sets
        // DarkMode to "1".
        ContentValues plan = new ContentValues();
        plan.put("uid", 7L);
        plan.put("planName", "Evening shift");
        plan.put("settingTypeUid", "2");
        DatabaseProvider.getDatabase().insert("settingPlan", null, plan);
        ContentValues item = new ContentValues();
        item.put("uid", 71L);
        item.put("planUid", 7L);
        item.put("optionValueJson", "{\"key\":\"DarkMode\",\"value\":\"1\"}");
        item.put("updatedDatetime", "2026-12-01 10:00:00");
        DatabaseProvider.getDatabase().insert("settingPlanItem", null, item);
        // the bar's menu 105 shows the plans over the sale screen
        CashierHomeTest.tapMenu((FragmentActivity) cashier, "Setting plans");
        StartFlow.idle();
        View page = settingPlans().getView();
        RecyclerView plans = page.findViewById(R.id.recycler_view);
        // Without a manual measure and layout the RecyclerView creates no rows, and getChildAt(0)
        // would be null.
        plans.measure(1024, 600);
        plans.layout(0, 0, 1024, 600);
        plans.getChildAt(0).findViewById(R.id.choose_plan_btn).performClick();
        // applied off the main thread; the chosen-plan row shows once it is done
        assertTrue(StartFlow.waitUntil(() -> page.findViewById(R.id.choose_ll).getVisibility() == View.VISIBLE, 5000));
        assertEquals(7L, AppSettings.getCurrentClientSystemSettingPlanUid());
        StartFlow.shot(cashier, "p6-g4-setting-plan");
        // The plan writes dark mode to the stored settings at once, and the plan time comes from
        // the item's updatedDatetime.
        assertTrue(AppSettings.isDarkMode());
        assertEquals("2026-12-01 10:00:00", AppSettings.getLastSystemSettingPlanTime());
        // The live AppConfig flag stays off until the home reloads settings when the page closes.
        assertFalse(AppConfig.darkMode);
        page.findViewById(R.id.close_ib).performClick();
        // the home reads the settings again as the plan's page closes, and the sale screen is back
        assertTrue(StartFlow.waitUntil(() -> AppConfig.darkMode, 5000));
        // Waits until settingPlans finds no added plan page.
        assertTrue(StartFlow.waitUntil(() -> settingPlans() == null, 5000));
        assertFalse(cashier.isFinishing());
        assertTrue(cashier.findViewById(R.id.checkout_ll).isShown());
        // No auth or warning dialog may be left over the sale screen; the failure message names
        // the fragment found.
        for (Fragment shown : ((FragmentActivity) cashier).getSupportFragmentManager().getFragments()) {
            assertFalse(shown.toString(), shown instanceof AuthDialogFragment || shown instanceof WarningDialogFragment);
        }
        StartFlow.shot(cashier, "p6-g4-setting-plan-closed");
    }

    /** The setting plans' page the home shows, or null. */
    private SettingPlanFragment settingPlans() {
        // Returns the first added plan page, or null once it is removed; the test uses that null
        // as a wait condition.
        for (Fragment shown : ((FragmentActivity) cashier).getSupportFragmentManager().getFragments()) {
            if (shown instanceof SettingPlanFragment && shown.isAdded()) {
                return (SettingPlanFragment) shown;
            }
        }
        return null;
    }

    @Test
    public void maxAmountMarkNumbersAndStartNumberAreSaved() throws Exception {
        // The amount-limit page: 20000 is refused with a warning toast and the stored limit stays
        // 200, while 500 is accepted.
        page(3);
        ((EditText) settings.findViewById(R.id.max_amount_et)).setText("20000");
        confirm();
        assertEquals(settings.getString(R.string.max_amount_set_warn), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BigDecimal(200).compareTo(AppSettings.getMaxAmountError()));
        ((EditText) settings.findViewById(R.id.max_amount_et)).setText("500");
        confirm();
        assertEquals(0, new BigDecimal(500).compareTo(AppSettings.getMaxAmountError()));

        // The mark-number page; the 20 stored here becomes the pay screen's first mark number
        // below.
        page(4);
        ((EditText) settings.findViewById(R.id.markno_et)).setText("20");
        confirm();
        assertEquals(20, AppSettings.getMinMarkNo());

        // The start-number mode list; row 1 turns on the manually set start number.
        page(6);
        ListView modes = settings.findViewById(R.id.list);
        // Unlike page(), this click passes a real row view taken from the adapter.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        StartFlow.idle();
        assertTrue(AppSettings.isManualConfigStartNum());

        // The start-number page is saved by its own OK key, not by the save key, and the settings
        // screen stays open.
        page(7);
        ((EditText) settings.findViewById(R.id.markno_et)).setText("A7");
        StartFlow.shot(settings, "p6-g6-start-number");
        settings.findViewById(R.id.ok_btn).performClick();
        StartFlow.idle();
        assertEquals("A7", AppSettings.getHysStartNum());
        assertFalse(settings.isFinishing());

        // back at the home, the pay screen shows the start number
        settings.findViewById(R.id.back_tv).performClick();
        settings.findViewById(R.id.back_tv).performClick();
        assertTrue(settings.isFinishing());
        // Forwards the result code the settings actually set to the home.
        shadowOf(cashier).receiveResult(opened, shadowOf(settings).getResultCode(), null);
        PayScreenTest.stockAnApple();
        PayScreenTest.scanAnApple(cashier);
        // the cashier may not check out: the manager signs for him
        cashier.findViewById(R.id.checkout_ll).performClick();
        managerSigns();
        // The amount view appears only once the pay screen is showing.
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) != null, 5000));
        TextView startNumber = PayScreenTest.payScreen(cashier).findViewById(R.id.start_number_tv);
        assertEquals("A7", startNumber.getText().toString());
        assertEquals(View.VISIBLE, startNumber.getVisibility());
        // Scrolls the start number into view so the screenshot shows it.
        startNumber.requestRectangleOnScreen(new Rect(0, 0, startNumber.getWidth(), startNumber.getHeight()), true);
        StartFlow.shot(cashier, "p6-g6-pay-start-number");
        // the sale's mark number starts at the new minimum, and stays the sale's when the pay
        // screen is left and opened again
        assertEquals("20", ((TextView) PayScreenTest.payScreen(cashier).findViewById(R.id.number_tv)).getText().toString());
        // Leaves the pay screen and waits until its amount view is gone before checking out again.
        PayScreenTest.payScreen(cashier).findViewById(R.id.back_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) == null, 5000));
        cashier.findViewById(R.id.checkout_ll).performClick();
        managerSigns();
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) != null, 5000));
        // The reopened pay screen must keep mark number 20 rather than take the next one.
        assertEquals("20", ((TextView) PayScreenTest.payScreen(cashier).findViewById(R.id.number_tv)).getText().toString());
    }
}
