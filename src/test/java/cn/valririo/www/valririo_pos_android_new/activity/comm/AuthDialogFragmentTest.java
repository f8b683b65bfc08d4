package cn.valririo.www.valririo_pos_android_new.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.db.CashierDao;
import app.db.DatabaseProvider;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogFragmentTest {

    private static final long DELETE_REMAIN = 1657202402261722779L;

    private static void addCashier(long uid, String jobNumber, String password, int backend, long... auths) {
        List<SdkCashierAuth> list = new ArrayList<>();
        for (long authUid : auths) {
            SdkCashierAuth auth = new SdkCashierAuth();
            auth.setUid(uid * 10 + list.size());
            auth.setAuthUid(authUid);
            list.add(auth);
        }
        CashierDao.getInstance().insertCashier(new SdkCashier(uid, list, jobNumber, password, "c" + jobNumber, "",
                1, backend, 1, "2024-01-01 00:00:00", "2024-01-01 00:00:00"));
    }

    private static void tryAll(AuthDialogFragment dialog, String[][] tries) {
        for (String[] attempt : tries) {
            ((EditText) dialog.getDialog().findViewById(R.id.auth_job_number_et)).setText(attempt[0]);
            ((EditText) dialog.getDialog().findViewById(R.id.auth_password_et)).setText(attempt[1]);
            dialog.getDialog().findViewById(R.id.auth_ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onlyACashierWithThePasswordAndTheAuthorityAuthorises() {
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
        addCashier(1, "1001", "111", 1, DELETE_REMAIN);
        addCashier(2, "1002", "222", 0);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> calls = new ArrayList<>();

        AuthDialogFragment dialog = AuthDialogFragment.newInstance(DELETE_REMAIN);
        dialog.setAuthListener(new AuthDialogFragment.OnAuthListener() {
            @Override
            public void onAuthSuccess(SdkCashier cashier) {
                calls.add("ok " + cashier.getJobNumber());
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // wrong password, no authority, unknown job number: the dialog stays; then the manager
        tryAll(dialog, new String[][]{{"1001", "999"}, {"1002", "222"}, {"1003", "111"}, {"1001", "111"}});
        assertEquals(List.of("ok 1001"), calls);
        assertEquals(null, dialog.getDialog());

        // the back office (222220) needs a cashier with back-office access
        calls.clear();
        AuthDialogFragment backOffice = AuthDialogFragment.newInstance(222220L);
        backOffice.setAuthCallback(new AuthDialogFragment.AuthCallback() {
            @Override
            public void onAuthorized(SdkCashier cashier) {
                calls.add("back office " + cashier.getJobNumber());
            }
        });
        backOffice.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        tryAll(backOffice, new String[][]{{"1002", "222"}, {"1001", "111"}});
        assertEquals(List.of("back office 1001"), calls);
    }
}
