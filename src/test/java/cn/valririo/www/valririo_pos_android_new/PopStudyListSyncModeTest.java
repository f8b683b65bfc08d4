/*
 * Tests the sync-mode dialog on a launched screen. Each call to open shows a fresh dialog whose
 * callback writes the "coverage" extra into a one-slot array. The test then checks that slot after
 * each OK press.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.PopStudyListSyncMode;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The learned list's sync-mode dialog answers incremental at once, and replacing the local
 * list only on the third OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class PopStudyListSyncModeTest {

    @After
    public void close() {
        StartFlow.closeScreens();
    }

    private static Dialog open(FragmentActivity screen, Boolean[] coverage) {
        PopStudyListSyncMode pop = new PopStudyListSyncMode();
        pop.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // When the extra is missing, this records false, not null.
                coverage[0] = data.getBooleanExtra("coverage", false);
            }
        });
        pop.show(screen);
        // Idling the main looper lets the shown fragment build its dialog before getDialog is
        // read.
        StartFlow.idle();
        return pop.getDialog();
    }

    @Test
    public void incrementAtOnceCoverageOnTheThirdOk() throws Exception {
        FragmentActivity screen = (FragmentActivity) StartFlow.launch();
        Boolean[] coverage = new Boolean[1];
        open(screen, coverage).findViewById(R.id.ok_btn).performClick();
        assertEquals(Boolean.FALSE, coverage[0]);

        // Clearing the slot means any value seen later can only come from the second dialog.
        coverage[0] = null;
        Dialog dialog = open(screen, coverage);
        dialog.findViewById(R.id.coverage_ll).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();
        // After coverage is chosen, the first two OK presses must not reach the callback.
        assertNull(coverage[0]);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(Boolean.TRUE, coverage[0]);
    }
}
