/*
 * Walks the two sign-ins from launch. The welcome screen's store sign-in sets the logged-in
 * account, the company, the accessToken header and the common account parameter. The cashier login
 * by job number then starts the main activity and marks the till logged in. A second test checks
 * that a wrong password, a disabled job number and an unreachable cloud each leave their screen
 * open with a message and start nothing. Both tests fill forms through signIn and read each next
 * screen from StartFlow.nextStarted.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.RamStatic;
import app.http.ApiConfig;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The start: the launcher signs the store in through the cloud, the sorter logs in, the home opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends CashierCase {

    /**
     * nameField differs by screen (account_et on the welcome, job_number_et on the cashier login),
     * while the password_et and login_btn ids are shared by both.
     */
    private static void signIn(Activity screen, int nameField, String name, String password) {
        ((EditText) screen.findViewById(nameField)).setText(name);
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void launcherSignsInAndSorterLogsInToTheSortingHome() throws Exception {
        Activity welcome = StartFlow.launch();
        assertTrue(welcome instanceof WelcomeActivity);

        signIn(welcome, R.id.account_et, "demo", "demo123");
        // A one-element array lets the lambda keep the intent it polled; waitUntil keeps calling
        // nextStarted for up to 10 s.
        Intent[] next = new Intent[1];
        assertTrue(StartFlow.waitUntil(() -> (next[0] = StartFlow.nextStarted()) != null, 10000));
        assertEquals(CashierLoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("demo", RamStatic.loginAccount.getAccount());
        assertEquals("Demo Fresh Distribution", RamStatic.sdkUser.getCompany());
        assertNotNull(ApiConfig.headers.get("accessToken"));
        assertEquals("demo", ApiConfig.commonParams.get("account"));

        Activity login = StartFlow.start(next[0]);
        signIn(login, R.id.job_number_et, "1001", "1001");
        assertTrue(StartFlow.waitUntil(() -> (next[0] = StartFlow.nextStarted()) != null, 10000));
        assertEquals("cn.valririo.www.valririo_pos_android_new.activity.MainActivityV2", next[0].getComponent().getClassName());
        assertEquals("1001", RamStatic.cashierData.getLoginCashier().getJobNumber());
        assertEquals(20001L, RamStatic.getCashierUid());
        assertTrue(RamStatic.loggedIn);
        // The login screen closes itself after starting the home.
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedOrFailedSignInsStayOnTheirScreenWithTheReason() throws Exception {
        Activity welcome = StartFlow.launch();
        signIn(welcome, R.id.account_et, "demo", "wrong");
        TextView message = welcome.findViewById(R.id.message_tv);
        assertTrue(StartFlow.waitUntil(() -> message.getText().toString().contains("Wrong account"), 10000));
        // Right after the message shows, nothing has been started by the refused sign-in.
        assertNull(StartFlow.nextStarted());
        assertFalse(welcome.isFinishing());

        // The same welcome screen accepts a correct retry after the refusal.
        signIn(welcome, R.id.account_et, "demo", "demo123");
        Intent[] next = new Intent[1];
        assertTrue(StartFlow.waitUntil(() -> (next[0] = StartFlow.nextStarted()) != null, 10000));
        Activity login = StartFlow.start(next[0]);
        signIn(login, R.id.job_number_et, "1002", "1002");
        TextView loginMessage = login.findViewById(R.id.message_tv);
        assertTrue(StartFlow.waitUntil(() -> loginMessage.getText().toString().contains("disabled"), 10000));
        assertNull(StartFlow.nextStarted());

        // With the cloud stopped, the next request cannot connect. The 20 s wait, twice the
        // others, leaves room for that failure to surface as a message.
        cloud.stop();
        // 1001 signs in successfully in the first test, so the stopped cloud is the only cause of
        // this failure.
        signIn(login, R.id.job_number_et, "1001", "1001");
        assertTrue(StartFlow.waitUntil(() -> loginMessage.getText().toString().contains("cannot be reached"), 20000));
        assertNull(StartFlow.nextStarted());
    }
}
