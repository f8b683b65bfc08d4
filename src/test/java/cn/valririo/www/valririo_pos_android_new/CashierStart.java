package cn.valririo.www.valririo_pos_android_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Starts the cashier (mvn -B -Pstart-cashier test): signs in as ProgramStart does (store account, then the
 * cashier's job number), then starts the cashier home, MainActivity, as Android starts an exported activity
 * from its manifest entry, runs the cashier jobs on it and writes a screenshot of each screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class CashierStart {

    static final String MAIN_ACTIVITY = "cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity";

    @Test
    public void run() throws Exception {
        CloudServer cloud = StartFlow.startCloud();
        try {
            Activity welcome = StartFlow.launch();
            ((EditText) welcome.findViewById(R.id.account_et)).setText(System.getProperty("start.account", "demo"));
            ((EditText) welcome.findViewById(R.id.password_et)).setText(System.getProperty("start.password", "demo123"));
            welcome.findViewById(R.id.login_btn).performClick();
            Activity login = StartFlow.start(StartFlow.awaitStarted());
            ((EditText) login.findViewById(R.id.job_number_et)).setText(System.getProperty("start.jobNumber", "1003"));
            ((EditText) login.findViewById(R.id.password_et)).setText(System.getProperty("start.jobPassword", "1003"));
            login.findViewById(R.id.login_btn).performClick();
            StartFlow.shot(StartFlow.start(StartFlow.awaitStarted()), "c01-signed-in");
            StartFlow.seedProducts();

            Activity cashier = StartFlow.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), MAIN_ACTIVITY));
            StartFlow.waitUntil(() -> false, 1000);
            StartFlow.shot(cashier, "c02-sell-screen");

            scan(cashier, "690000000001");
            StartFlow.waitUntil(() -> false, 1000);
            StartFlow.shot(cashier, "c03-scanned-into-cart");

            // the home's menu (the bar menu of the search screen, MainActivity.handleMenuAction): History
            RecyclerView menu = cashier.findViewById(R.id.menu_rv);
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView item = (TextView) menu.getChildAt(i);
                if ("History".contentEquals(item.getText())) {
                    item.performClick();
                }
            }
            Intent[] opened = new Intent[1];
            if (StartFlow.waitUntil(() -> (opened[0] = StartFlow.nextStarted()) != null, 3000)) {
                StartFlow.shot(StartFlow.start(opened[0]), "c04-menu-history");
            } else {
                StartFlow.shot(cashier, "c04-menu-history");
            }
        } finally {
            cloud.stop();
        }
    }

    /**
     * A barcode scanner in keyboard mode: each digit, then Enter, as key presses of a hardware
     * keyboard (device 1) through the activity's dispatchKeyEvent.
     */
    static void scan(Activity activity, String barcode) {
        for (char c : (barcode + "\n").toCharArray()) {
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                activity.dispatchKeyEvent(new KeyEvent(now, now, action, code, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen searches 60 ms after Enter
    }
}
