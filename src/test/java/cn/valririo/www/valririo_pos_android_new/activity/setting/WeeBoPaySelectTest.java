/*
 * Robolectric test that puts WeeBoPaySelectFragment into a SettingActivity and taps its check
 * boxes, reading AppSettings after each tap. It expects the stored start values to have DBS PayNow
 * on and OCBC off.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import app.kitchen.AppSettings;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The e-payment brand page shows the brands' settings and saves each tap; the two PayNow
 * brands exclude each other.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeBoPaySelectTest {

    @Test
    public void eachBrandTapIsSavedAndOnlyOnePayNowStaysOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        WeeBoPaySelectFragment page = new WeeBoPaySelectFragment();
        settings.showFragment(page);
        // Runs the posted fragment transaction, so getView is not null below.
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox wechat = page.getView().findViewById(R.id.wechat_cb);
        CheckBox dbs = page.getView().findViewById(R.id.dbsmax_paynow_cb);
        CheckBox ocbc = page.getView().findViewById(R.id.ocbc_paynow_cb);
        assertTrue(dbs.isChecked());
        assertFalse(ocbc.isChecked());

        // The check compares with the value read before the tap, so it holds whichever way WeChat
        // starts.
        boolean wechatBefore = AppSettings.isHysWeeBoPayWechatEnable();
        wechat.performClick();
        assertTrue(wechatBefore != AppSettings.isHysWeeBoPayWechatEnable());

        ocbc.performClick();
        assertTrue(AppSettings.isWeeBoPayOcbcPayNow());
        assertFalse(AppSettings.isWeeBoPayDbsMaxPayNow());
        // The OCBC tap also clears the DBS box on screen, not only the stored value.
        assertFalse(dbs.isChecked());

        dbs.performClick();
        assertTrue(AppSettings.isWeeBoPayDbsMaxPayNow());
        assertFalse(AppSettings.isWeeBoPayOcbcPayNow());
    }
}
