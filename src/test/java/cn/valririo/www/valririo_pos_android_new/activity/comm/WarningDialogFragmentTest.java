package cn.valririo.www.valririo_pos_android_new.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogFragmentTest {

    private BaseActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private WarningDialogFragment show(BaseDialogFragment.DialogCallback callback) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance("delete the task?");
        dialog.setCallback(callback);
        dialog.setNegativeText("print");
        dialog.setShowClose(true);
        dialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void click(WarningDialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonReachesTheCallbackUnderTheNameTheCallerOverrides() {
        // confirm: a caller that only knows onPositive gets it, once
        WarningDialogFragment dialog = show(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onPositive(Intent data) {
                calls.add("positive");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm()");
            }
        });
        assertEquals("delete the task?", ((TextView) dialog.getDialog().findViewById(R.id.warning_message_tv)).getText().toString());
        click(dialog, R.id.warning_confirm_btn);
        assertEquals(List.of("positive"), calls);
        assertFalse(dialog.isShowing());

        // cancel: onCancel and the negative button stay apart when both are overridden
        calls.clear();
        BaseDialogFragment.DialogCallback both = new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onNegative() {
                calls.add("negative");
            }
        };
        dialog = show(both);
        dialog.setNegativeButtonVisible(true);
        click(dialog, R.id.warning_negative_btn);
        dialog = show(both);
        click(dialog, R.id.warning_cancel_btn);
        assertEquals(List.of("negative", "cancel"), calls);

        // cancel reaches a caller that only knows onNegative; close reaches one that only knows onCancel
        calls.clear();
        dialog = show(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onNegative() {
                calls.add("negative");
            }
        });
        click(dialog, R.id.warning_cancel_btn);
        dialog = show(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        click(dialog, R.id.warning_close_iv);
        assertEquals(List.of("negative", "cancel"), calls);
    }
}
