package cn.valririo.www.valririo_pos_android_new.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentPopupTest {

    /** A popup page such as the date-range picker laid over a sorting screen. */
    public static class PickerPopup extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = new TextView(requireContext());
            return rootView;
        }
    }

    @Test
    public void aPopupLaidOverTheScreenHandsBackItsResultAndBackClosesIt() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> results = new ArrayList<>();

        PickerPopup picker = new PickerPopup();
        picker.setResultListener((resultCode, data) -> results.add(resultCode + " " + data.getStringExtra("range")));
        activity.addFragment(picker);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(picker, activity.topFragment());

        picker.finishWithResult(Activity.RESULT_OK, new Intent().putExtra("range", "2024-01-01~2024-01-02"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Activity.RESULT_OK + " 2024-01-01~2024-01-02"), results);
        assertNull(activity.topFragment());

        // back closes the popup, not the screen
        activity.addFragment(new PickerPopup());
        shadowOf(Looper.getMainLooper()).idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.topFragment());
        assertFalse(activity.isFinishing());
    }
}
