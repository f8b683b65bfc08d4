package cn.valririo.www.valririo_pos_android_new.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.ViewIds;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * A3's half-day scope: the order query asks the sorter for the whole day (0), the morning (1) or
 * the afternoon (2); the code picks the query's time suffixes, so each button must report its own.
 * Closing the dialog reports nothing, and no query is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogDateTimeScopeTest {

    private Intent reported;

    private Dialog open(BaseActivity activity) {
        reported = null;
        DialogDateTimeScope dialog = DialogDateTimeScope.Companion.newInstance();
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                reported = data;
            }
        });
        dialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    @Test
    public void eachScopeButtonReportsItsScopeAndCloses() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        int[] buttons = {ViewIds.scope_day_btn, ViewIds.scope_am_btn, ViewIds.scope_pm_btn};
        for (int scope = 0; scope < buttons.length; scope++) {
            Dialog dialog = open(activity);
            dialog.findViewById(buttons[scope]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(scope, reported.getIntExtra("scopeType", -1));
            assertFalse(dialog.isShowing());
        }

        Dialog dialog = open(activity);
        dialog.findViewById(ViewIds.close_ib).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reported);
        assertFalse(dialog.isShowing());
    }
}
