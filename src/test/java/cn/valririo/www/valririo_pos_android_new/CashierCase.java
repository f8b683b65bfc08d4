package cn.valririo.www.valririo_pos_android_new;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * What the tests of the program's pages share: the cloud stand-in for each test, the screens
 * closed after it, and the cashier home started as CashierHomeTest starts it.
 */
abstract class CashierCase {

    CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StartFlow.startCloud();
    }

    @After
    public void stopCloud() {
        StartFlow.closeScreens();
        cloud.stop();
    }

    /** Store "demo" and cashier 1003 signed in, the demo products stored, then the cashier home, MainActivity. */
    static Activity cashier() throws Exception {
        return cashier("1003");
    }

    /** The same with the cashier of this job number (his password is the same). */
    static Activity cashier(String jobNumber) throws Exception {
        StartFlow.home(jobNumber);
        StartFlow.seedProducts();
        return cashierHome();
    }

    /** The cashier home, MainActivity, started for the cashier signed in, a second given to its start. */
    static Activity cashierHome() throws Exception {
        Activity cashier = StartFlow.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), CashierStart.MAIN_ACTIVITY));
        StartFlow.waitUntil(() -> false, 1000);
        return cashier;
    }

    /**
     * The text of the tip the cashier home shows (null while none shows); the home with the tip on
     * top, where the home puts it (top centre), drawn into target/screens/NAME.png.
     */
    static String shownTip(Activity home, String name) throws IOException {
        if (tipText() == null) {
            return null;
        }
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View screen = home.getWindow().getDecorView();
        View popup = tip.getContentView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.translate((screen.getWidth() - popup.getWidth()) / 2f, 0);
        popup.draw(canvas);
        File dir = new File(System.getProperty("start.shots", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return tipText();
    }

    /** The text of the popup the program shows last, or null while none shows. */
    static String tipText() {
        StartFlow.idle();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView text = tip == null || !tip.isShowing() ? null : tip.getContentView().findViewById(R.id.tip_tv);
        return text == null ? null : text.getText().toString();
    }
}
