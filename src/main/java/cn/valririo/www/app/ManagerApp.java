package cn.valririo.www.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.Toast;

import app.core.ServerLifecycle;
import app.config.RamStatic;
import app.db.DatabaseProvider;
import app.db.RemotePackageTemplateDao;
import app.db.UserOptionDao;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import app.http.ApiConfig;
import app.notify.poll.DrivePayConfigPoller;
import app.notify.poll.TakeoutPrepNoticeManager;
import app.kitchen.AppSettings;
import app.kitchen.Prefs;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.LockScreenActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.UpdateStorePasswordActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: reads the API host setting, holds the HTTP request queue and image loader,
 * shows toasts for code without a screen, keeps the list of open screens and runs the exit.
 */
public class ManagerApp extends Application {

    private static final String TAG = "ManagerApp";

    private static ManagerApp instance;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static BitmapCache imageCache;

    /** Open screens, for the exit. */
    public static final AppManager appManager = new AppManager();
    /** Scale of the screen's text set by the user; -1 when none is set. */
    public static float screenScale = -1.0F;
    /** The printer module's licence key; none in this build. */
    public static String appKey = "";
    /** The build's flavour. */
    public static String appFlavor = "sorting";
    /** The devices attached over USB. */
    public static final UsbHelper usbHelper = new UsbHelper();
    /** The defaults of the device's built-in receipt printer. */
    public static final PrinterSettings printerSettings = new PrinterSettings();
    /** The device the program runs on. */
    public static final DeviceInfo device = new DeviceInfo();
    /** The Landi ERP companion app the till hands over to (app type landiERP). */
    public static final landi.ErpHelper erpHelper = new landi.ErpHelper();
    /** The device's built-in scan head; null on a device without one. */
    public static hardware.ScanHead scanner;

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        ApiConfig.init(this);
        DatabaseProvider.init(this);
        registerActivityLifecycleCallbacks(appManager);
        reloadConfig();
        loadStoreData();
    }

    public static ManagerApp getInstance() {
        return instance;
    }

    public static ManagerApp getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }
        return requestQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), getImageCache());
        }
        return imageLoader;
    }

    public static synchronized BitmapCache getImageCache() {
        if (imageCache == null) {
            imageCache = new BitmapCache();
        }
        return imageCache;
    }

    /** The access token of the signed-in account, or null. */
    public static String getSessionToken() {
        return ApiConfig.headers.get("accessToken");
    }

    /**
     * Starts the exit: the pending cloud requests are dropped and the background services stop,
     * then InitEvent 6 tells the home screen that the background work has stopped, and the home
     * screen ends the exit with {@link #finishExit()}.
     */
    public static void startExit() {
        getRequestQueue().cancelAll(request -> true);
        stopBackgroundServices();
        final InitEvent event = new InitEvent();
        event.setType(6);
        instance.handler.post(() -> BusProvider.getInstance().post(event));
    }

    /** The background services started by {@link #startBackgroundServices()}. */
    private static final List<ServerLifecycle> servers = new ArrayList<>();

    /**
     * Starts the background services once (the cashier home asks for them when it starts): the
     * hourly drive pay poll, the takeout preparation reminders and the server that takes the
     * KPay terminal's callbacks.
     */
    public void startBackgroundServices() {
        if (!servers.isEmpty()) {
            return;
        }
        servers.add(DrivePayConfigPoller.getInstance());
        servers.add(TakeoutPrepNoticeManager.getInstance());
        servers.add(new app.quanerio.callback.KpayCallbackServerController());
        for (ServerLifecycle server : servers) {
            server.start();
        }
    }

    /** Stops the background services. */
    public static void stopBackgroundServices() {
        for (ServerLifecycle server : servers) {
            server.stop();
        }
        servers.clear();
    }

    /** Ends the exit: every open screen closes. */
    public static void finishExit() {
        appManager.finishAll();
    }

    /**
     * The program's lock: once the time that the lock setting names has passed (the minutes of
     * R.array.lock_time_minutes at AppSettings.getLockTimePosition, 0 for never), the lock screen
     * opens over whatever is shown, and stays until the signed-in cashier's password is typed
     * there. Each call (the lock screen's unlock among them) starts the time again.
     */
    public void lockApp() {
        handler.removeCallbacks(lockTask);
        int[] minutes = getResources().getIntArray(R.array.lock_time_minutes);
        int position = AppSettings.getLockTimePosition();
        if (position > 0 && position < minutes.length) {
            handler.postDelayed(lockTask, minutes[position] * 60_000L);
        }
    }

    /**
     * The store's password changed in the cloud (the token no longer signs in): the store signs in
     * again with its new password before the cashier goes on.
     */
    public void refreshStorePassword() {
        startActivity(new Intent(this, UpdateStorePasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Reads the stored settings that the screens take from AppConfig again (after a settings change). */
    public void reloadConfig() {
        AppConfig.darkMode = AppSettings.isDarkMode();
        AppConfig.themeColorIndex = AppSettings.getThemeColor();
        AppConfig.mainBarStyle = AppSettings.getMainBarStyle();
        AppConfig.secondDspShowWeightInfo = AppSettings.isSecondDspShowWeightInfo();
        AppConfig.startNumber = AppSettings.getHysStartNum();
        AppConfig.numberEnabled = Prefs.getOr("checkoutNumberEnabled", "0").equals("1");
        AppConfig.numberHidden = Prefs.getOr("checkoutNumberHidden", "0").equals("1");
        AppConfig.discountDisabled = Prefs.getOr("checkoutDiscountDisabled", "0").equals("1");
        AppConfig.pointPayDisabled = Prefs.getOr("checkoutPointPayDisabled", "0").equals("1");
        AppConfig.menuMode = Prefs.getOr("menuMode", "0").equals("1");
        AppConfig.loadFaceState();
        // the store's back-office options, kept on the till as the store's sync leaves them
        AppConfig.allowAddCustomer = Prefs.getOr("allowAddCustomer", "0").equals("1");
        AppConfig.customerRegisterSmsVerify = Prefs.getOr("customerRegisterSmsVerify", "0").equals("1");
        AppConfig.allowAddProduct = Prefs.getOr("allowAddProduct", "0").equals("1");
        AppConfig.stockQueryEnabled = Prefs.getOr("stockQueryEnabled", "0").equals("1");
        AppConfig.notFoundAction = Integer.parseInt(Prefs.getOr("notFoundAction", "0"));
        AppConfig.couponMenuEnabled = Prefs.getOr("couponMenuEnabled", "0").equals("1");
        AppConfig.extraMenuEnabled = Prefs.getOr("extraMenuEnabled", "0").equals("1");
        AppConfig.kitchenPrintSale = Prefs.getOr("kitchenPrintSale", "0").equals("1");
        AppConfig.tableSidePayEnabled = Prefs.getOr("tableSidePayEnabled", "0").equals("1");
        RamStatic.restaurantAreas.clear();
        RamStatic.restaurantAreas.addAll(JsonUtil.jsonToList(Prefs.get("restaurantAreas"), SdkRestaurantArea.class));
        RamStatic.takeoutNoticeEnabled = Prefs.getOr("takeoutNoticeEnabled", "0").equals("1");
        AppConfig.appointmentRemindingTime = Integer.parseInt(Prefs.getOr("appointmentRemindingTime", "0"));
        AppConfig.payCodeScanEnabled = Prefs.getOr("payCodeScanEnabled", "0").equals("1");
        AppConfig.loadCustomerAttachedInfo = Prefs.getOr("loadCustomerAttachedInfo", "0").equals("1");
        AppConfig.defaultBarcodeFormat = Prefs.getOr("defaultBarcodeFormat", "");
        AppConfig.scaleBarcodePrefix = Prefs.getOr("scaleBarcodePrefix", "");
        AppConfig.barcodePrefix = Prefs.getOr("barcodePrefix", "");
        AppConfig.exactBarcodeMatch = Prefs.getOr("exactBarcodeMatch", "0").equals("1");
        AppConfig.scaleBarcodeRule = Prefs.getOr("scaleBarcodeRule", "");
        AppConfig.batchEnabled = Prefs.getOr("batchEnabled", "0").equals("1");
        AppConfig.qtyEditable = Prefs.getOr("qtyEditable", "0").equals("1");
        AppConfig.rfidEnabled = Prefs.getOr("rfidEnabled", "0").equals("1");
        AppConfig.uhfEnabled = Prefs.getOr("uhfEnabled", "0").equals("1");
        AppConfig.industryType = Integer.parseInt(Prefs.getOr("industryType", "0"));
        AppConfig.customerPriceEnabled = Prefs.getOr("customerPriceEnabled", "0").equals("1");
        AppConfig.scaleBarcodeFormat = Prefs.getOr("scaleBarcodeFormat", "");
        // the product label template the label printer page picked (kept by uid), none when none is
        List<SdkLabelPrintingTemplate> labelTemplates = RemotePackageTemplateDao.getInstance()
                .query("uid=?", new String[]{"" + AppSettings.getLabelPrintingTemplateUid()});
        AppConfig.productLabelTemplate = labelTemplates.isEmpty() ? null : labelTemplates.get(0);
    }

    /**
     * The store's pay methods, its options (table UserOption) and hang mode, kept on the till
     * as the store's sync leaves them; read at the start and where a home opens after a sign-in.
     */
    public void loadStoreData() {
        RamStatic.customerPayMethods.clear();
        RamStatic.customerPayMethods.addAll(JsonUtil.jsonToList(Prefs.get("customerPayMethods"), SdkCustomerPayMethod.class));
        List<SyncUserOption> options = UserOptionDao.getInstance().findOptions(null, null);
        RamStatic.userOption = options.isEmpty() ? null : options.get(0);
        AppConfig.hangMode = Integer.parseInt(Prefs.getOr("hangMode", "0"));
        AppConfig.syncPrintTemplates.clear();
        AppConfig.syncPrintTemplates.addAll(JsonUtil.jsonToList(Prefs.get("syncPrintTemplates"), SyncClientPrintTemplate.class));
    }

    private final Runnable lockTask = () -> {
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            startActivity(new Intent(this, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    public Handler getHandler() {
        return handler;
    }

    public Handler mainHandler() {
        return handler;
    }

    /** Adds a request to the queue. */
    public <T> com.android.volley.Request<T> add(com.android.volley.Request<T> request) {
        return getRequestQueue().add(request);
    }

    public void showToast(final String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> showToast(text));
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** A message that stays longer than a toast's short time. */
    public void showMessage(final String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        } else {
            handler.post(() -> showMessage(text));
        }
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void logInfo(String text) {
        Log.i(TAG, text);
    }

    /** Bitmaps of the image loader, by address, up to an eighth of the heap. */
    public static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

        /** Drops every size of the image at url, so the next load fetches it again. */
        public void purge(String url) {
            for (String key : new ArrayList<>(snapshot().keySet())) {
                if (key.endsWith(url)) {
                    remove(key);
                }
            }
        }
    }

    /** The USB devices attached now, read from the UsbManager. */
    public static class UsbHelper {

        public List<UsbDevice> getUsbDevices() {
            UsbManager manager = (UsbManager) instance.getSystemService(Context.USB_SERVICE);
            return manager == null ? new ArrayList<>() : new ArrayList<>(manager.getDeviceList().values());
        }

        public List<SdkUsbInfo> getAllUsbInfos() {
            List<SdkUsbInfo> infos = new ArrayList<>();
            for (UsbDevice device : getUsbDevices()) {
                SdkUsbInfo info = new SdkUsbInfo();
                info.setVendorId(device.getVendorId());
                info.setProductId(device.getProductId());
                info.setVendorName(device.getManufacturerName());
                info.setProductName(device.getProductName());
                info.setDeviceName(device.getDeviceName());
                info.setType(isPrinter(device) ? UsbConstants.USB_CLASS_PRINTER : device.getDeviceClass());
                infos.add(info);
            }
            return infos;
        }

        /** The attached devices with a printer interface. */
        public List<SdkUsbInfo> getUsbPrinters() {
            List<SdkUsbInfo> printers = new ArrayList<>();
            for (SdkUsbInfo info : getAllUsbInfos()) {
                if (info.getType() == UsbConstants.USB_CLASS_PRINTER) {
                    printers.add(info);
                }
            }
            return printers;
        }

        private static boolean isPrinter(UsbDevice device) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The built-in receipt printer of the pads this flavour runs on prints 80 mm paper. */
    public static class PrinterSettings {

        public String getDefaultTicketWidth() {
            return "80mm";
        }
    }

    public static class DeviceInfo {

        public String getModel() {
            return Build.MODEL;
        }
    }

    /** Keeps the open screens in the order they were created. */
    public static class AppManager implements ActivityLifecycleCallbacks {

        private final List<Activity> activities = new ArrayList<>();
        private boolean mainActivityCreated;

        /** The home screen is up: the screens before it (welcome, login) are done. */
        public void onMainActivityCreated() {
            mainActivityCreated = true;
            Activity main = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            for (Activity activity : new ArrayList<>(activities)) {
                if (activity != main) {
                    activity.finish();
                }
            }
        }

        public boolean isMainActivityCreated() {
            return mainActivityCreated;
        }

        public List<Activity> getActivities() {
            return new ArrayList<>(activities);
        }

        /** Finishes every open screen but the one of the given tag (its class's simple name). */
        public void finishOthers(String tag) {
            for (Activity activity : new ArrayList<>(activities)) {
                if (!activity.getClass().getSimpleName().equals(tag)) {
                    activity.finish();
                }
            }
        }

        void finishAll() {
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
            mainActivityCreated = false;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
