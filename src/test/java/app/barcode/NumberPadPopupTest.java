package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

@RunWith(RobolectricTestRunner.class)
public class NumberPadPopupTest {

    private NumberPadPopup popup;

    private void press(int... keys) {
        for (int key : keys) {
            popup.getContentView().findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the keys ignore a second press until then
        }
    }

    @Test
    public void keysTypeTheQuantityIntoTheFieldAndOkCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView qty = new TextView(activity);
        qty.setText("9");
        activity.setContentView(qty);
        shadowOf(Looper.getMainLooper()).idle();

        popup = NumberPadPopup.create(activity, qty);
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.sorting_task_btn).getVisibility());

        // a second dot is refused; delete takes the last character back
        press(R.id.num_1, R.id.num_2, R.id.num_dot, R.id.num_dot, R.id.num_5);
        assertEquals("12.5", qty.getText().toString());
        press(R.id.num_del);
        assertEquals("12.", qty.getText().toString());

        // clear, then at most six characters
        press(R.id.num_clear, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7);
        assertEquals("123456", qty.getText().toString());

        popup.setAssistEnabled(true);
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.sorting_task_btn).getVisibility());

        press(R.id.ok_btn);
        assertFalse(popup.isShowing());
        assertEquals("123456", qty.getText().toString());
    }
}
