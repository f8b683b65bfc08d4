package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.config.RamStatic;
import app.http.ApiConfig;
import app.http.ApiRequest;
import cloud.CustomerArea;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

/**
 * A member added on the member form that the cashier home's menu opens joins the sale;
 * edited from the sale it keeps the new name, and a later sale finds it by its number; a form with
 * a required field left empty is refused with that field's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class MemberAddEditTest extends CashierCase {

    static Activity open(Class<?> screen, Intent intent) throws Exception {
        return StartFlow.start(intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName()));
    }

    static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** The members the cloud finds by the number (pos/v1/customer/queryCustomerPage). */
    static SdkCustomerSearch findByNumber(String number) throws InterruptedException {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        ApiRespondData<?>[] reply = new ApiRespondData<?>[1];
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage"),
                params, SdkCustomerSearch.class, "find").onSuccess(data -> reply[0] = data));
        StartFlow.waitUntil(() -> reply[0] != null, 10000);
        return (SdkCustomerSearch) reply[0].getResult();
    }

    /** The member form the home's bar menu "Add member" opens (with the manager's authorisation), filled in. */
    static Activity addForm(Activity cashier) throws Exception {
        menu(cashier, "Add member");
        authorize(cashier);
        Activity form = opened(cashier, 12348);
        fill(form);
        return form;
    }

    /** The registration SMS code (the store verifies new members' phones) asked for and typed as the phone got it. */
    static void smsCode(Activity form, CustomerArea members) throws InterruptedException {
        String tel = ((EditText) form.findViewById(R.id.tel_et)).getText().toString();
        String before = members.smsCode(tel);
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.add_customer_get_sms_code_btn).performClick();
        // the code is typed once the till took the cloud's answer (its "sent" toast), as its verify needs
        StartFlow.waitUntil(() -> members.smsCode(tel) != null && !members.smsCode(tel).equals(before)
                && ShadowToast.shownToastCount() > toasts && form.getString(R.string.sent_sms_code).equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(form, R.id.add_customer_sms_code_et, members.smsCode(tel));
    }

    static void fill(Activity form) throws InterruptedException {
        StartFlow.waitUntil(() -> form.findViewById(R.id.level_tv).isEnabled(), 10000);
        type(form, R.id.number_et, "M0001");
        type(form, R.id.name_et, "Lily Chen");
        type(form, R.id.tel_et, "13800001111");
        type(form, R.id.discount_tv, "100");
    }

    /** The store's manager (job number 2001) who may add members and products and clear a sale. */
    static final String MANAGER = "2001";

    /** The cashier 1003 signed in, the store's products and its manager in the till, the cashier home started. */
    static Activity cashierHome() throws Exception {
        Activity cashier = CashierCase.cashier();
        StartFlow.addCashier(30001, MANAGER, MANAGER, 1369619075620716938L, 1393235727077015344L, 1533391464052506157L);
        return cashier;
    }

    /** A tap on the home's bar menu of this name. */
    static void menu(Activity cashier, String name) {
        CashierHomeTest.tapMenu((FragmentActivity) cashier, name);
    }

    /** The dialog of this type that the activity or one of its screens shows, or null. */
    static <T extends DialogFragment> T shown(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : fragment.isAdded() ? shown(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The manager authorises the step the authorisation dialog asks for. */
    static void authorize(Activity activity) {
        Dialog dialog = shown(((FragmentActivity) activity).getSupportFragmentManager(), AuthDialogFragment.class).getDialog();
        ((EditText) dialog.findViewById(R.id.auth_job_number_et)).setText(MANAGER);
        ((EditText) dialog.findViewById(R.id.auth_password_et)).setText(MANAGER);
        dialog.findViewById(R.id.auth_ok_btn).performClick();
        StartFlow.idle();
    }

    /** Letters and digits typed on a hardware keyboard, then Enter: the search screen searches them. */
    static void keys(Activity activity, String text) {
        for (char c : (text + "\n").toCharArray()) {
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : Character.isDigit(c) ? KeyEvent.KEYCODE_0 + (c - '0') : KeyEvent.KEYCODE_A + (c - 'a');
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                activity.dispatchKeyEvent(new KeyEvent(now, now, action, code, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The screen the cashier home opened for a result under this request code, started (others it opened are passed over). */
    static Activity opened(Activity cashier, int requestCode) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue(StartFlow.waitUntil(() -> (next[0] = shadowOf(cashier).getNextStartedActivityForResult()) != null
                && next[0].requestCode == requestCode, 10000));
        return StartFlow.start(next[0].intent);
    }

    @Test
    public void memberAddedFromTheHomeIsFoundByNumberOnTheSaleWithTheNameItWasEditedTo() throws Exception {
        Activity cashier = cashierHome();
        Activity form = addForm(cashier);
        smsCode(form, cloud.area(CustomerArea.class));
        StartFlow.shot(form, "d1-member-add");
        form.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(form::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(cashier).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
        TextView onSale = cashier.findViewById(R.id.customer_name_tv);
        assertTrue(onSale.getText().toString().endsWith("Lily Chen"));

        // a Cabbage on the sale; the member on the sale opens in its detail page, where the name is changed
        CashierStart.scan(cashier, "690000000003");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1, 3000));
        cashier.findViewById(R.id.customer_rl).performClick();
        ShadowActivity.IntentForResult[] detail = new ShadowActivity.IntentForResult[1];
        assertTrue(StartFlow.waitUntil(() -> (detail[0] = shadowOf(cashier).getNextStartedActivityForResult()) != null, 10000));
        Activity edit = StartFlow.start(detail[0].intent);
        StartFlow.waitUntil(() -> "Lily Chen".equals(((EditText) edit.findViewById(R.id.name_et)).getText().toString()), 10000);
        type(edit, R.id.name_et, "Lily Wang");
        StartFlow.shot(edit, "d2-member-edit");
        edit.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(edit::isFinishing, 10000));
        assertEquals("Lily Wang", ((SdkCustomer) shadowOf(edit).getResultIntent().getSerializableExtra("sdkCustomer")).getName());
        // back on the home, the sale's member shows the new name
        shadowOf(cashier).receiveResult(detail[0].intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        StartFlow.waitUntil(() -> onSale.getText().toString().endsWith("Lily Wang"), 10000);
        StartFlow.shot(cashier, "d2-member-edited-on-sale");
        assertTrue(onSale.getText().toString(), onSale.getText().toString().endsWith("Lily Wang"));
        assertEquals("Lily Wang", RamStatic.currentSale.sellingData.sdkCustomer.getName());
        assertEquals("Cabbage", RamStatic.currentSale.sellingData.salingPlus.get(0).getSdkProduct().getName());

        // a product more, then the sale cleared (with the manager's authorisation) takes the member off
        CashierStart.scan(cashier, "690000000002");
        StartFlow.waitUntil(() -> !RamStatic.currentSale.sellingData.salingPlus.isEmpty(), 3000);
        cashier.findViewById(R.id.clear_btn).performClick();
        StartFlow.idle();
        shown(((FragmentActivity) cashier).getSupportFragmentManager(), WarningDialogFragment.class)
                .getDialog().findViewById(R.id.warning_confirm_btn).performClick();
        StartFlow.idle();
        authorize(cashier);
        assertNull(RamStatic.currentSale.sellingData.sdkCustomer);
        ListView cart = cashier.findViewById(R.id.sale_ls);
        assertTrue(StartFlow.waitUntil(() -> cart.getCount() == 0, 3000));

        // the member looked up by number on the sale
        cashier.findViewById(R.id.customer_rl).performClick();
        StartFlow.idle();
        ((EditText) cashier.findViewById(R.id.customer_search_keyword_et)).setText("M0001");
        cashier.findViewById(R.id.customer_search_btn).performClick();
        ListView found = cashier.findViewById(R.id.customer_search_lv);
        assertTrue(StartFlow.waitUntil(() -> found.getCount() == 1, 10000));
        StartFlow.shot(cashier, "d1-member-search-by-number");
        found.performItemClick(null, 0, 0);
        StartFlow.idle();
        assertEquals("M0001", RamStatic.currentSale.sellingData.sdkCustomer.getNumber());
        assertTrue(onSale.getText().toString().endsWith("Lily Wang"));
        StartFlow.shot(cashier, "d2-member-on-sale-new-name");
    }

    @Test
    public void emptyNameIsRefusedWithItsMessage() throws Exception {
        Activity form = addForm(cashierHome());
        type(form, R.id.name_et, "");
        form.findViewById(R.id.ok_btn).performClick();
        StartFlow.waitUntil(() -> false, 500);
        EditText name = form.findViewById(R.id.name_et);
        assertEquals(form.getString(R.string.customer_name_required), String.valueOf(name.getError()));
        name.requestFocus();
        StartFlow.idle();
        // the message shows in a popup under the field while the field has the focus: drawn onto the form
        PopupWindow message = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(message.isShowing());
        View popup = message.getContentView();
        View screen = form.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        int[] at = new int[2];
        name.getLocationInWindow(at);
        canvas.translate(at[0] + name.getWidth() - popup.getWidth(), at[1] + name.getHeight());
        popup.draw(canvas);
        File dir = new File(System.getProperty("start.shots", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "d1-member-add-name-missing.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(!form.isFinishing());
        assertNull(cloud.area(CustomerArea.class).findByNumber("M0001"));
    }

}
