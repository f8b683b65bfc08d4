package cn.valririo.www.valririo_pos_android_new.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NumberKeyboardTest {

    @Test
    public void typedKeysReplaceTheNumberAndAnEmptyEntryPutsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView price = new TextView(activity);
        price.setText("3.50");
        activity.setContentView(price);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicInteger dismissed = new AtomicInteger();

        NumberKeyboard keyboard = new NumberKeyboard(price);
        keyboard.setMode(0);
        keyboard.setOnDismissListener(dismissed::incrementAndGet);
        keyboard.show();
        assertTrue(keyboard.isShowing());
        for (int key : new int[]{KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_NUMPAD_8}) {
            assertTrue(keyboard.handleKey(key));
        }
        assertEquals("0.58", price.getText().toString());
        assertEquals("3.50", keyboard.getOriginalText());
        assertFalse(keyboard.handleKey(KeyEvent.KEYCODE_A));
        keyboard.handleKey(KeyEvent.KEYCODE_ENTER);
        assertFalse(keyboard.isShowing());
        assertEquals("0.58", price.getText().toString());

        // typed and deleted again: the number shown before comes back
        keyboard.show();
        keyboard.handleKey(KeyEvent.KEYCODE_7);
        keyboard.handleKey(KeyEvent.KEYCODE_DEL);
        keyboard.dismiss();
        assertEquals("0.58", price.getText().toString());
        assertEquals(2, dismissed.get());

        // mode 1 goes on from the shown number
        keyboard.setMode(1);
        keyboard.show();
        keyboard.handleKey(KeyEvent.KEYCODE_1);
        keyboard.dismiss();
        assertEquals("0.581", price.getText().toString());
    }
}
