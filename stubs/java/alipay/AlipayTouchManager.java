package alipay;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

import app.kitchen.AppSettings;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.ClickUtil;

/**
 * Stand-in for the Alipay "touch to pay" terminal SDK (a device that is not attached here). It is
 * enabled when the till holds a touch terminal's serial number; its two plugin apps are checked as
 * installed packages, a missing one reported as the path of its package file, which the SDK keeps
 * in the app's files/alipay folder (abcp_release.apk, iotservice.apk); start only logs, as no
 * terminal answers.
 */
public class AlipayTouchManager {
    private static final String[] PLUGINS = {"com.alipay.zoloz.smile", "com.alipay.iot.service"};
    private static final String[] FILES = {"abcp_release.apk", "iotservice.apk"};

    public interface PluginCallback {
        void onReady(String appId, String storeId);

        void onError(String code, String message);

        void onPluginsMissing(@Nullable String appId, List<String> plugins);
    }

    public static boolean isEnabled() {
        String sn = AppSettings.getAlipayTouchSn();
        return sn != null && !sn.isEmpty();
    }

    public static void start() {
        AppLogger.log("AlipayTouchManager", "start ", AppSettings.getAlipayTouchSn());
    }

    /** Reports the package files of the plugin apps that are not installed, or ready when both are. */
    public static void checkPlugins(Activity activity, PluginCallback callback) {
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < PLUGINS.length; i++) {
            if (!ClickUtil.isAppInstalled(PLUGINS[i])) {
                missing.add(new File(new File(activity.getFilesDir(), "alipay"), FILES[i]).getAbsolutePath());
            }
        }
        if (missing.isEmpty()) {
            callback.onReady(null, AppSettings.getAlipayTouchSn());
        } else {
            callback.onPluginsMissing(null, missing);
        }
    }
}
