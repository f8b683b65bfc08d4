package cn.valririo.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import app.kitchen.Prefs;
import app.log.AppLog;
import cn.valririo.www.app.ManagerApp;

/**
 * Click throttling, the soft keyboard, and small device and text helpers used by the screens.
 * A click is "fast" when it comes within {@link #MIN_CLICK_INTERVAL} ms of the previous accepted
 * click of the same key; the key-less forms share one key.
 */
public final class ClickUtil {
    public static final long MIN_CLICK_INTERVAL = 500L;
    private static final String DEFAULT_KEY = "";
    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** Set while a long lookup started from the search box is running (startGuard/markBusy). */
    private static volatile boolean busy;
    /** When a hardware key (a scanner's keystrokes) last went down; read by ClickGuard. */
    static volatile long lastKeyDown;
    private static ScanModeListener scanModeListener;

    public interface ScanModeListener {
        void onScanModeChanged(int position);
    }

    private ClickUtil() {
    }

    // ---- click throttling

    /**
     * True when key was accepted less than interval ms ago; otherwise records this click. A second
     * check within the same tap (the same instant: the cashier home's RFID icon is checked twice)
     * is not a repeat.
     */
    public static synchronized boolean isTooFrequent(String key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(key);
        if (last != null && now - last > 0 && now - last < interval) {
            return true;
        }
        LAST_CLICKS.put(key, now);
        return false;
    }

    public static boolean isFastClick() {
        return isTooFrequent(DEFAULT_KEY, MIN_CLICK_INTERVAL);
    }

    public static boolean isFastClick(String key) {
        return isTooFrequent(key, MIN_CLICK_INTERVAL);
    }

    /** True for a repeat of key within interval ms (the click is then only logged). */
    public static boolean isRepeatedClick(String key, long interval) {
        return isTooFrequent(key, interval);
    }

    /** True when a click may go on: not a fast repeat and no guarded lookup running. */
    public static boolean isClickAllowed() {
        return !busy && !isFastClick();
    }

    /** Forgets the last click, so that the next one is accepted at once. */
    public static synchronized void reset() {
        LAST_CLICKS.remove(DEFAULT_KEY);
    }

    public static synchronized void reset(String key) {
        LAST_CLICKS.remove(key);
    }

    public static void startGuard() {
        busy = true;
    }

    public static void markBusy() {
        busy = true;
    }

    public static void markIdle() {
        busy = false;
    }

    public static void resetGuard() {
        busy = false;
        reset();
    }

    public static void markKeyDown() {
        lastKeyDown = SystemClock.elapsedRealtime();
    }

    public static void setScanModeListener(ScanModeListener listener) {
        scanModeListener = listener;
    }

    // ---- keyboard and focus

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void requestFocus(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    /** Focuses the field, puts the cursor at its end, and hides the soft keyboard (scanner input). */
    public static void focusEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        requestFocus(editText);
        editText.setSelection(editText.getText().length());
        hideKeyboard(editText);
    }

    /** Focuses the field with the cursor at its end and shows the soft keyboard. */
    public static void focusAndShowKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        requestFocus(editText);
        editText.setSelection(editText.getText().length());
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    // ---- device

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getVersionName() {
        Context c = ManagerApp.getInstance();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        Context c = ManagerApp.getInstance();
        return String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            ManagerApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system installer for the APK; false when the file is missing. */
    public static boolean installApk(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        Context c = ManagerApp.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file URI may not leave the app: the installer reads the file through the
        // app's file provider instead.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        c.startActivity(intent);
        return true;
    }

    /** The device's Android id, which identifies this terminal to the cloud. */
    public static String getDeviceUid() {
        return Settings.Secure.getString(ManagerApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The user id of the signed-in store account; 0 when nobody is signed in. */
    public static long getCurrentUserId() {
        return app.config.RamStatic.loginAccount == null ? 0L : app.config.RamStatic.loginAccount.getUserId();
    }

    /** The first IPv4 address of an interface that is up and not loopback; null when offline. */
    public static String getCurrentIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            AppLog.error(e);
        }
        return null;
    }

    public static Point getScreenSize(Activity activity) {
        Point p = new Point();
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        p.set(dm.widthPixels, dm.heightPixels);
        return p;
    }

    /** A system property (android.os.SystemProperties), or def when it is not set or unreadable. */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class, String.class).invoke(null, key, def);
            return v == null ? def : v.toString();
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isHongKongLocale() {
        Locale l = Locale.getDefault();
        return "zh".equals(l.getLanguage()) && ("HK".equals(l.getCountry()) || "MO".equals(l.getCountry()));
    }

    /** Prices on the customer display carry the currency symbol unless the store turns it off. */
    public static boolean shouldShowCurrency() {
        return "1".equals(Prefs.getOr("displayCurrencySymbol", "1"));
    }

    /** The device speaks new orders aloud; off unless the store turns it on. */
    public static boolean isOrderVoiceEnabled() {
        return "1".equals(Prefs.getOr("orderVoice", "0"));
    }

    /** The idle time in ms after which the home opens the ad page (posMode 4); 0, the default, shows none. */
    public static int getAdInterval() {
        try {
            return Integer.parseInt(Prefs.getOr("adInterval", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isEnglishLocale() {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    /**
     * A discount is shown as the part taken off (20 for a price at 80%) where the language counts
     * it so, English; elsewhere as the part paid.
     */
    public static boolean useInverseDiscount() {
        return isEnglishLocale();
    }

    public static boolean ipv4AddressCheck(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    // ---- text

    /**
     * A discount in percent as it is shown and compared: none (null) is 100, and at most two
     * decimals, so a stored 95.00000 is 95.
     */
    public static BigDecimal convertDiscount(BigDecimal discount) {
        if (discount == null) {
            return BigDecimal.valueOf(100);
        }
        return stripZeros(discount.setScale(2, java.math.RoundingMode.HALF_UP));
    }

    public static BigDecimal stripZeros(BigDecimal value) {
        if (value == null) {
            return null;
        }
        BigDecimal s = value.stripTrailingZeros();
        return s.scale() < 0 ? s.setScale(0) : s;
    }

    /** The current call stack (without this frame) as text, for traces. */
    public static String getStackTrace() {
        StackTraceElement[] st = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < st.length && i < 16; i++) {
            sb.append(st[i]).append('\n');
        }
        return sb.toString();
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /** A timing mark in the log. */
    public static void trace(String message) {
        AppLog.trace("trace", message + " @" + SystemClock.elapsedRealtime());
    }

    /** An object's non-null fields as request parameters (name to text). */
    public static Map<String, String> toParamMap(Object o) {
        Map<String, String> map = new HashMap<>();
        if (o == null) {
            return map;
        }
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || map.containsKey(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    if (v != null) {
                        map.put(f.getName(), v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v));
                    }
                } catch (IllegalAccessException | RuntimeException ignored) {
                    // a field that cannot be read is not sent
                }
            }
        }
        return map;
    }

    /** An intent (or any object) for the log: its extras spelled out. */
    public static String toLogString(Object o) {
        if (o instanceof android.content.Intent) {
            android.content.Intent intent = (android.content.Intent) o;
            android.os.Bundle extras = intent.getExtras();
            StringBuilder sb = new StringBuilder(intent.toString());
            if (extras != null) {
                sb.append(" {");
                for (String key : extras.keySet()) {
                    sb.append(key).append('=').append(extras.get(key)).append(", ");
                }
                sb.append('}');
            }
            return sb.toString();
        }
        return String.valueOf(o);
    }
}
