/*
 * Builds WaitOnlinePayScannerActivity directly and feeds it keypad input as type-4 InputEvents on
 * the bus, idling the main looper after each event so the screen has handled it. OK with nothing
 * entered shows the input_null toast and leaves the screen open. The keys 2868, one DEL, then 9
 * produce 2869 in the result intent's code extra, with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay-code screen reads the customer's code from the checkout keypad and hands it back as
 * "code"; OK on an empty entry only asks for input.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCodeScanTest {

    private static void key(String data) {
        InputEvent event = new InputEvent();
        event.setType(4);
        event.setData(data);
        BusProvider.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keypadEntryIsReturnedAsThePayCodeAndAnEmptyOneIsRefused() {
        WaitOnlinePayScannerActivity screen = Robolectric.buildActivity(WaitOnlinePayScannerActivity.class).setup().get();

        key("OK");
        assertFalse(screen.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_null), ShadowToast.getTextOfLatestToast());

        // Splitting on an empty pattern yields each digit as its own string: 2, 8, 6, 8.
        for (String digit : "2868".split("")) {
            key(digit);
        }
        // DEL removes the last digit, leaving 286, and 9 then makes 2869.
        key("DEL");
        key("9");
        key("OK");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2869", shadowOf(screen).getResultIntent().getStringExtra("code"));
    }
}
