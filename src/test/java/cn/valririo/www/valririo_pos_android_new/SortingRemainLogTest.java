package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.db.CashierDao;
import cloud.CloudServer;
import cloud.RemainArea;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

/**
 * A19's auth gate: deleting a remain log needs auth 1657202402261722779. The signed-in sorter
 * lacks it, so another cashier must authorize with his job number and password; only one who holds
 * it lets the delete go on to its confirmation, and the confirmed delete reaches the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SortingRemainLogTest {

    private static final long DELETE_REMAIN = 1657202402261722779L;

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StartFlow.startCloud();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** A cashier of the store as the cashier sync, which this build lacks, would leave him. */
    private static void addCashier(long uid, String jobNumber, String password, long... auths) {
        List<SdkCashierAuth> list = new ArrayList<>();
        for (long authUid : auths) {
            SdkCashierAuth auth = new SdkCashierAuth();
            auth.setUid(uid * 10 + list.size());
            auth.setAuthUid(authUid);
            list.add(auth);
        }
        CashierDao.getInstance().insertCashier(new SdkCashier(uid, list, jobNumber, password, "c" + jobNumber, "",
                1, 1, 1, "2024-01-01 00:00:00", "2024-01-01 00:00:00"));
    }

    private static WarningDialogFragment warning(FragmentActivity screen) {
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof WarningDialogFragment) {
                return (WarningDialogFragment) shown;
            }
        }
        return null;
    }

    @Test
    public void deletingARemainLogWaitsForACashierWhoHoldsTheAuthority() throws Exception {
        StartFlow.seedProducts();
        JsonObject log = new JsonObject();
        log.addProperty("productUid", 1L);
        log.addProperty("quantity", 2.5);
        log.addProperty("boxNumber", "B-01");
        RemainArea remains = cloud.area(RemainArea.class);
        remains.addLog(log);
        Activity home = StartFlow.home();
        addCashier(30001, "2001", "111", DELETE_REMAIN);
        addCashier(30002, "2002", "222");

        home.findViewById(R.id.sorting_remain_ll).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        RecyclerView rows = screen.findViewById(R.id.log_rv);
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 1, 15000));
        rows.getChildAt(0).findViewById(R.id.del_tv).performClick();
        StartFlow.idle();
        AuthDialogFragment auth = null;
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof AuthDialogFragment) {
                auth = (AuthDialogFragment) shown;
            }
        }
        assertNotNull(auth);

        // wrong password, no authority, unknown job number: the dialog stays, no delete is asked
        for (String[] attempt : new String[][]{{"2001", "999"}, {"2002", "222"}, {"2003", "111"}}) {
            ((EditText) auth.getDialog().findViewById(R.id.auth_job_number_et)).setText(attempt[0]);
            ((EditText) auth.getDialog().findViewById(R.id.auth_password_et)).setText(attempt[1]);
            auth.getDialog().findViewById(R.id.auth_ok_btn).performClick();
            StartFlow.idle();
            assertNotNull(auth.getDialog());
        }
        assertNull(warning(screen));

        // the manager authorizes: the delete is asked to be confirmed
        ((EditText) auth.getDialog().findViewById(R.id.auth_job_number_et)).setText("2001");
        ((EditText) auth.getDialog().findViewById(R.id.auth_password_et)).setText("111");
        auth.getDialog().findViewById(R.id.auth_ok_btn).performClick();
        StartFlow.idle();
        assertNull(auth.getDialog());
        assertEquals(screen.getString(R.string.sorting_remain_del_warn),
                ((TextView) warning(screen).getDialog().findViewById(R.id.warning_message_tv)).getText().toString());

        // confirmed: the log is deleted in the cloud and leaves the list
        warning(screen).getDialog().findViewById(R.id.warning_confirm_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> remains.logs().isEmpty() && rows.getChildCount() == 0, 15000));
    }
}
