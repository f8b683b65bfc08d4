package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.kitchen.AppSettings;
import cloud.AuthArea;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.LockScreenActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.UpdateStorePasswordActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The lock screen (G7) and the store password's sign-in (G8), opened after the sign-in as Android
 * opens the exported screens: the lock refuses a wrong password, opens with the signed-in
 * cashier's, and the program's lock brings it back once the lock time has passed; the store
 * password signs in again with the cloud's new password and keeps the token it hands out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class LockScreenTest {

    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home();
    }

    @After
    public void close() {
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheCashiersUnlocks() throws Exception {
        AppSettings.setLockTimePosition(1);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), LockScreenActivity.class.getName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        Activity lock = StartFlow.start(intent);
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

        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent again = StartFlow.nextStarted();
        assertEquals(LockScreenActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void theStoresNewPasswordSignsInAgainAndItsTokenIsSaved() throws Exception {
        AuthArea.Account demo = cloud.area(AuthArea.class).account("demo");
        demo.password = "new456";
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), UpdateStorePasswordActivity.class.getName());
        Activity update = StartFlow.start(intent);
        ((EditText) update.findViewById(R.id.account_tv)).setText("demo");
        ((EditText) update.findViewById(R.id.password_tv)).setText("demo123");
        update.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(update.isFinishing());

        ((EditText) update.findViewById(R.id.password_tv)).setText("new456");
        StartFlow.shot(update, "p6-g8-store-password");
        update.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(update::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("new456", AppSettings.getSyncValririoAccount().getPassword());
        String token = AppSettings.getSyncValririoAccount().getValririoTocken().getAccessToken();
        assertEquals(demo, cloud.area(AuthArea.class).accountOfToken(token));
    }
}
