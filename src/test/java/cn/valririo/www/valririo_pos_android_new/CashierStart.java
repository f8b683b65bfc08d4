package cn.valririo.www.valririo_pos_android_new;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
        } finally {
            cloud.stop();
        }
    }
}
