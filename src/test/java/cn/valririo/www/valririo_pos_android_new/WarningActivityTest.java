/*
 * Starts WarningActivity from an explicit intent carrying a message, a show type and two button
 * texts, then uses Robolectric's shadow to read the result code the screen sets and checks that it
 * finishes. Show type 2 gives both buttons; show type 1 hides cancel. After each test the open
 * screens are closed, so the next test starts with none.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.valririo_pos_android_new.base.WarningActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The OK/Cancel warning screen, started from its manifest entry with the extras its callers
 * give: its message and button texts, OK or CANCELED to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

    @After
    public void close() {
        StartFlow.closeScreens();
    }

    private Activity warning(int showType) throws Exception {
        // The extra keys are the ones WarningActivity reads; setClassName resolves the screen by
        // its class name within the application's package.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WarningActivity.class.getName())
                .putExtra("msg", "Delete the order?").putExtra("show_type", showType)
                .putExtra("ok_text", "Delete").putExtra("cancel_text", "Keep");
        return StartFlow.start(intent);
    }

    @Test
    public void twoButtonsCarryTheirOwnTextsAndOkAnswersOk() throws Exception {
        Activity shown = warning(2);
        assertEquals("Delete the order?", ((TextView) shown.findViewById(R.id.msg_tv)).getText().toString());
        assertEquals("Delete", ((Button) shown.findViewById(R.id.ok_btn)).getText().toString());
        assertEquals("Keep", ((Button) shown.findViewById(R.id.cancel_btn)).getText().toString());
        // The texts are read before the click because the click finishes the screen; the shadow
        // then exposes the code passed to setResult.
        shown.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void theSingleButtonFormHidesCancelAndBackAnswersCanceled() throws Exception {
        Activity shown = warning(1);
        assertEquals(View.GONE, shown.findViewById(R.id.cancel_btn).getVisibility());
        // onKeyDown is called directly with a back-key press rather than dispatched through the
        // window; the screen answers CANCELED and finishes.
        shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shown).getResultCode());
        assertTrue(shown.isFinishing());
    }
}
