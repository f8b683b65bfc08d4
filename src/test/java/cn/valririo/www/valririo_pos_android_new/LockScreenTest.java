package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import app.kitchen.AppSettings;
import cloud.AuthArea;
import cloud.VipArea;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.LockScreenActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.UpdateStorePasswordActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The lock screen and the store password's sign-in: the program's lock comes over the
 * cashier home once the lock time has passed since the sign-in, refuses a wrong password, opens
 * with the signed-in cashier's, and comes back once the time has passed again; a request the cloud
 * refuses after the store's password changed asks for the new password, which signs in again, and
 * the requests after it carry the token it hands out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class LockScreenTest extends CashierCase {

    /** The next screen the program opened of this class, skipping the others it opened. */
    private static Intent nextOf(Class<?> type) {
        Intent next;
        while ((next = StartFlow.nextStarted()) != null && !type.getName().equals(next.getComponent().getClassName())) {
            // another screen
        }
        return next;
    }

    @Test
    public void theLockComesOverTheHomeRefusesAWrongPasswordAndOpensWithTheCashiers() throws Exception {
        AppSettings.setLockTimePosition(1);
        StartFlow.home();
        Activity cashier = StartFlow.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), CashierStart.MAIN_ACTIVITY));
        // a minute after the sign-in the lock comes over the home
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent locked = nextOf(LockScreenActivity.class);
        assertTrue(locked != null);
        Activity lock = StartFlow.start(locked);
        assertEquals("1001", ((EditText) lock.findViewById(R.id.job_number_tv)).getText().toString());
        EditText password = lock.findViewById(R.id.password_tv);
        password.setText("9999");
        lock.findViewById(R.id.ok_btn).performClick();
        StartFlow.shot(lock, "p6-g7-lock-screen-refused");
        assertEquals(lock.getString(R.string.cashier_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        password.setText("1001");
        lock.findViewById(R.id.ok_btn).performClick();
        assertTrue(lock.isFinishing());
        assertFalse(cashier.isFinishing());
        StartFlow.shot(cashier, "p6-g7-unlocked-home");

        // the unlock counts the time again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(nextOf(LockScreenActivity.class) != null);
    }

    @Test
    public void aRequestRefusedForTheChangedPasswordAsksForItAndTheNewTokenIsUsed() throws Exception {
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String end = LocalDateTime.now().plusDays(90).format(time);
        cloud.area(VipArea.class).grant("demo", 1800, LocalDateTime.now().minusDays(1).format(time), end);
        StartFlow.home("1003");
        // the back office changes the store's password after the till signed in
        AuthArea auth = cloud.area(AuthArea.class);
        auth.changePassword("demo", "quince-88");
        Activity cashier = CashierCase.cashierHome();
        // the home's start binds the till to the store's service: the cloud refuses the old
        // token, and the store's password is asked for
        Intent[] asked = new Intent[1];
        assertTrue(StartFlow.waitUntil(() -> (asked[0] = nextOf(UpdateStorePasswordActivity.class)) != null, 15000));
        assertTrue(cloud.area(VipArea.class).bindings("demo").isEmpty());
        Activity update = StartFlow.start(asked[0]);
        ((EditText) update.findViewById(R.id.account_tv)).setText("demo");
        ((EditText) update.findViewById(R.id.password_tv)).setText("demo123");
        update.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(update.isFinishing());

        ((EditText) update.findViewById(R.id.password_tv)).setText("quince-88");
        StartFlow.shot(update, "p6-g8-store-password");
        update.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(update::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("quince-88", AppSettings.getSyncValririoAccount().getPassword());
        String token = AppSettings.getSyncValririoAccount().getValririoTocken().getAccessToken();
        assertEquals(auth.account("demo"), auth.accountOfToken(token));

        // the home started again binds the till with the new token, and asks no more
        CashierCase.cashierHome();
        assertTrue(StartFlow.waitUntil(() -> cloud.area(VipArea.class).bindings("demo").size() == 1, 10000));
        assertEquals(end, cloud.area(VipArea.class).bindings("demo").get(0).get("expiredDateTime"));
        assertEquals(null, nextOf(UpdateStorePasswordActivity.class));
        assertFalse(cashier.isFinishing());
    }
}
