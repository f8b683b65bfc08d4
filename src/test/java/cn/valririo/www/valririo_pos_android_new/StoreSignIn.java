package cn.valririo.www.valririo_pos_android_new;

import android.app.Activity;

import java.io.IOException;

import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The program's start for the tests of other packages (the printers', the kitchen's, the settings
 * pages'): the cloud stand-in, then the store "demo" and a clerk signed in from the launcher as
 * StartFlow and CashierCase sign them in; after the test the screens closed and the stand-in stopped.
 */
public final class StoreSignIn {

    private StoreSignIn() {
    }

    public static CloudServer startCloud() throws IOException {
        return StartFlow.startCloud();
    }

    public static void stop(CloudServer cloud) {
        StartFlow.closeScreens();
        cloud.stop();
    }

    /** The sorter with this job number signed in: the sorting home. */
    public static Activity sorter(String jobNumber) throws Exception {
        return StartFlow.home(jobNumber);
    }

    /** Cashier 1003 signed in, the demo store's data stored: the cashier home. */
    public static Activity cashier() throws Exception {
        return CashierCase.cashier();
    }

    /** Sorter 1001 signed in; the sorting home's settings button opens the sorting settings. */
    public static Activity sortingSettings() throws Exception {
        StartFlow.home("1001").findViewById(R.id.setting_tv).performClick();
        return StartFlow.start(StartFlow.awaitStarted());
    }
}
