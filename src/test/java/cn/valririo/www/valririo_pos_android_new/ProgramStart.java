package cn.valririo.www.valririo_pos_android_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
                sortingHome(home);
            }
        } finally {
            cloud.stop();
        }
    }

    /**
     * The sorting home: the stand-in's pick lists of the last three days fetched and overviewed by
     * order and by product, a received quantity recorded, then the sorter switched back to the login.
     */
    private static void sortingHome(Activity home) throws Exception {
        StartFlow.seedProducts();
        TextView count = home.findViewById(R.id.count_tv);
        home.findViewById(R.id.date_select_tv).performClick();
        StartFlow.idle();
        home.findViewById(R.id.nearly_three_days_tv).performClick();
        StartFlow.waitUntil(() -> !"0".equals(count.getText().toString()) && count.getText().length() > 0, 15000);
        StartFlow.waitUntil(() -> false, 1000);
        StartFlow.shot(home, "04-home-orders");
        home.findViewById(R.id.overview_by_product_tv).performClick();
        StartFlow.waitUntil(() -> false, 1000);
        StartFlow.shot(home, "05-home-by-product");
        StartFlow.changeProductRangeInTheSettings(home);

        home.findViewById(R.id.fun_receive_allocation_iv).performClick();
        StartFlow.waitUntil(() -> home.findViewById(R.id.go_allocation_tv) != null, 5000);
        home.findViewById(R.id.go_allocation_tv).performClick();
        Activity receiving = follow(home, "06-receiving");
        RecyclerView items = receiving.findViewById(R.id.plan_item_rv);
        StartFlow.waitUntil(() -> items.getAdapter() != null && items.getChildCount() > 0, 15000);
        items.getChildAt(0).performClick();
        StartFlow.idle();
        ((TextView) receiving.findViewById(R.id.scale_qty_et)).setText("9.5");
        receiving.findViewById(R.id.item_save_tv).performClick();
        View logs = receiving.findViewById(R.id.sorting_log_ll);
        StartFlow.waitUntil(() -> logs.getVisibility() == View.VISIBLE, 15000);
        StartFlow.shot(receiving, "07-received-quantity");
        receiving.finish();

        home.findViewById(R.id.switch_job_number_tv).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog((FragmentActivity) home);
        follow(home, "08-switch-sorter");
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
