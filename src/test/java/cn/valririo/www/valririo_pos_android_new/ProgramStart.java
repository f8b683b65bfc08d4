package cn.valririo.www.valririo_pos_android_new;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Starts the program under Robolectric (mvn -B -Pstart test): the Application and the launcher
 * from the manifest, the stand-ins of stubs/cloud on 127.0.0.1, then signs in with an account of
 * the stand-in (-Dstart.account, -Dstart.password, -Dstart.jobNumber, -Dstart.jobPassword) and
 * follows each screen the program opens, writing a screenshot of each to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class ProgramStart {

    @Test
    public void run() throws Exception {
        CloudServer cloud = StartFlow.startCloud();
        try {
            Activity welcome = StartFlow.launch();
            StartFlow.shot(welcome, "01-welcome");

            ((EditText) welcome.findViewById(R.id.account_et)).setText(System.getProperty("start.account", "demo"));
            ((EditText) welcome.findViewById(R.id.password_et)).setText(System.getProperty("start.password", "demo123"));
            welcome.findViewById(R.id.login_btn).performClick();
            Activity login = follow(welcome, "02-cashier-login");

            ((EditText) login.findViewById(R.id.job_number_et)).setText(System.getProperty("start.jobNumber", "1001"));
            ((EditText) login.findViewById(R.id.password_et)).setText(System.getProperty("start.jobPassword", "1001"));
            login.findViewById(R.id.login_btn).performClick();
            Activity home = follow(login, "03-home");
            if (home != null) {
                StartFlow.waitUntil(() -> false, 3000);
                StartFlow.shot(home, "04-home-loaded");
            }
        } finally {
            cloud.stop();
        }
    }

    /**
     * Waits for the screen that from opens, starts it and takes its screenshot; null when that
     * screen's class is still outside the build.
     */
    private static Activity follow(Activity from, String shot) throws Exception {
        Intent[] next = new Intent[1];
        if (!StartFlow.waitUntil(() -> (next[0] = StartFlow.nextStarted()) != null, 15000)) {
            StartFlow.shot(from, shot + "-not-reached");
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        Activity activity;
        try {
            activity = StartFlow.start(next[0]);
        } catch (ClassNotFoundException e) {
            System.out.println("screen " + next[0].getComponent().getClassName() + " is not in the build yet");
            return null;
        }
        StartFlow.shot(activity, shot);
        return activity;
    }
}
