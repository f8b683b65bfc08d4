package cn.valririo.www.valririo_pos_android_new.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

    @Test
    public void okOnlyWarningAnswersOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarningActivity.class)
                .putExtra("msg", "printer offline").putExtra("show_type", 1);
        WarningActivity activity = Robolectric.buildActivity(WarningActivity.class, intent).setup().get();

        assertEquals("printer offline", ((TextView) activity.findViewById(R.id.msg_tv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_btn).getVisibility());
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
