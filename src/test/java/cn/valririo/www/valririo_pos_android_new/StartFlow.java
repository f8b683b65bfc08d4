package cn.valririo.www.valririo_pos_android_new;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.db.CashierDao;
import app.db.DatabaseProvider;
import app.db.ProductDao;
import app.db.RemotePackageTemplateDao;
import app.kitchen.Prefs;
import app.db.UserOptionDao;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.util.ClickUtil;
import app.http.ApiConfig;
import cn.valririo.www.app.ManagerApp;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;

/**
 * Runs the program as Android would under Robolectric: the cloud stand-in on 127.0.0.1 with the
 * API host setting pointed at it, the launcher activity taken from the manifest, the screens that
 * each one starts, and screenshots of them.
 */
final class StartFlow {

    private StartFlow() {
    }

    /** Starts the stand-ins of stubs/cloud and points the API host setting at them. */
    static CloudServer startCloud() throws IOException {
        CloudServer cloud = new CloudServer();
        String base = cloud.start();
        ApiConfig.setHost(RuntimeEnvironment.getApplication(), base);
        return cloud;
    }

    /** The manifest's MAIN/LAUNCHER activity, created and resumed. */
    static Activity launch() throws ClassNotFoundException {
        SCREENS.clear(); // a new run of the program: the screens of an earlier test are not closed
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        main.setClassName(app, launcher.activityInfo.name);
        return start(main);
    }

    /** The activity of an intent, created and resumed. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(screen);
        idle();
        return screen.get();
    }

    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

    /**
     * Closes the screens started since the last call, newest first, so that they leave the bus,
     * which outlives a test, and stops the background services the cashier home started (the
     * KPay callback server keeps its port, which a test in another sandbox needs).
     */
    static void closeScreens() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            SCREENS.get(i).pause().stop().destroy();
        }
        SCREENS.clear();
        ManagerApp.stopBackgroundServices();
        idle();
    }

    /** The next activity the program asked to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (HTTP replies arrive from other threads). The
     * program's clock moves on with the wait, as on a device: Robolectric's stands still otherwise,
     * and the screens drop a tap that comes too soon after the last tap or key.
     */
    static boolean waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (long last = System.currentTimeMillis(); last < end; ) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            // by the time that passed, a busy machine's too
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        idle();
        return condition.getAsBoolean();
    }

    /** The next screen the program opens, waited for. */
    static Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        if (!waitUntil(() -> (next[0] = nextStarted()) != null, 15000)) {
            throw new AssertionError("no screen was opened");
        }
        return next[0];
    }

    /** The store "demo" and sorter 1001 signed in from the launcher; the sorting home it opens. */
    static Activity home() throws Exception {
        return home("1001");
    }

    /** The store "demo" and the sorter with this job number (his password is the same) signed in. */
    static Activity home(String jobNumber) throws Exception {
        Activity welcome = launch();
        ((EditText) welcome.findViewById(R.id.account_et)).setText("demo");
        ((EditText) welcome.findViewById(R.id.password_et)).setText("demo123");
        welcome.findViewById(R.id.login_btn).performClick();
        Activity login = start(awaitStarted());
        ((EditText) login.findViewById(R.id.job_number_et)).setText(jobNumber);
        ((EditText) login.findViewById(R.id.password_et)).setText(jobNumber);
        login.findViewById(R.id.login_btn).performClick();
        Activity home = start(awaitStarted());
        waitUntil(() -> home.findViewById(R.id.count_tv) != null, 5000);
        // Robolectric's clock starts again in each test, the click guard's memory (of every key) does not
        Field clicks = ClickUtil.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        // nor the time of the last key down (a tap within 300 ms of it counts as part of a scan)
        Field keyDown = ClickUtil.class.getDeclaredField("lastKeyDown");
        keyDown.setAccessible(true);
        keyDown.setLong(null, 0L);
        return home;
    }

    /** Picks a range shortcut on the date page that the sorting home's date label opens; the page closes. */
    static void fetch(Activity home, int shortcut) throws InterruptedException {
        home.findViewById(R.id.date_select_tv).performClick();
        idle();
        home.findViewById(shortcut).performClick();
        if (!waitUntil(() -> home.findViewById(R.id.start_date_dp) == null, 15000)) {
            throw new AssertionError("the date page stayed open");
        }
    }

    /**
     * The demo store's products (uids 1-4) in the local product table, as the product sync, which
     * this build lacks, would leave them: all but the cabbage join the member discount, the sorrel
     * is sold by weight (its category row says so; its code is the one its scale labels carry), and
     * the store's pass product 9 is of apples.
     */
    static void seedProducts() {
        String[] names = {"Apple", "Pear", "Cabbage", "Sorrel"};
        String[] prices = {"4.00", "3.00", "2.50", "12.00"};
        for (int i = 0; i < names.length; i++) {
            SdkProduct product = new SdkProduct(i + 1);
            product.setName(names[i]);
            product.setBarcode(i == 3 ? "20004" : "69000000000" + (i + 1)); // the sorrel's code is its scale's PLU code
            product.setSellPrice(new BigDecimal(prices[i]));
            product.setEnable(1);
            product.setIsCustomerDiscount(i == 2 ? 0 : 1);
            ProductDao.getInstance().saveProduct(product);
        }
        // the store's back-office options, as the store's sync would leave them on the till: it lets
        // the till add members (with an SMS code) and products, offers the product form for an unknown
        // barcode, shows the coupon and report menus, prints kitchen slips of sales, has a hall of two
        // tables paid at the table, reminds of takeouts and appointments (an hour ahead) and takes web
        // orders, reads members' pay codes and their extra info, sells by scale labels (flag 20; its own printed
        // with prefix 28), batches and RFID tags (the till's tag reader is the wireless one, type 1),
        // lets quantities be edited, opens the product query, and is a retail store (industry 1)
        String[][] options = {{"allowAddCustomer", "1"}, {"customerRegisterSmsVerify", "1"}, {"allowAddProduct", "1"},
                {"notFoundAction", "3"}, {"warnOnNotFound", "1"}, {"couponMenuEnabled", "1"}, {"extraMenuEnabled", "1"},
                {"kitchenPrintSale", "1"}, {"tableSidePayEnabled", "1"}, {"restaurantAreas", "[{uid:1,name:'Hall',sdkRestaurantTables:["
                + "{uid:11,restaurantAreaUid:1,restaurantAreaName:'Hall',name:'A1',enable:1},"
                + "{uid:12,restaurantAreaUid:1,restaurantAreaName:'Hall',name:'A2',enable:1}]}]"},
                {"takeoutNoticeEnabled", "1"}, {"autoSetting", "1"}, {"appointmentRemindingTime", "60"},
                {"payCodeScanEnabled", "1"}, {"loadCustomerAttachedInfo", "1"}, {"defaultBarcodeFormat", "FFWWWWWNNNNNC"},
                {"scaleBarcodeFormat", "FFWWWWWNNNNNC"}, {"barcodePrefix", "20"},
                {"scaleBarcodePrefix", "28"}, {"scaleBarcodeRule", "FFWWWWWEEEEENNNNNC"},
                {"batchEnabled", "1"}, {"qtyEditable", "1"}, {"rfidEnabled", "1"}, {"uhfEnabled", "1"}, {"RfidReaderType", "1"},
                {"stockQueryEnabled", "1"}, {"industryType", "1"}};
        for (String[] option : options) {
            Prefs.put(option[0], option[1]);
        }
        // the store's pay methods (cash first, the member balance, cards on the till's terminals,
        // online and face pay, group-buy coupons) and its options row (no service or tax fee), as the
        // pay method and option syncs would leave them
        Prefs.put("customerPayMethods", ("[{code:1,name:'Cash'},{code:2,name:'Balance'},{code:19,name:'Stored-value card'},"
                + "{code:99,name:'Pay code',onlinePay:true,groupPay:true},{code:-2001,name:'WeChat Pay',onlinePay:true,payChannel:'wxpay'},"
                + "{code:77,name:'Group buy',couponPay:true},{code:-501,name:'Adyen card'},{code:-1196,name:'JD face',jdFacePay:true},"
                + "{code:-3219,name:'Landi card',OCBCSale:true},{code:-3300,name:'PAX card',OCBCSale:true},"
                + "{code:-3220,name:'AllInHK card'},{code:-3500,name:'KPay',payChannel:'KPay'}]")
                .replaceAll("code:(-?\\d+),name:('[^']*')", "code:$1,name:$2,displayName:$2,apiName:'payCode_$1',enable:1"));
        SyncUserOption storeOption = new SyncUserOption();
        storeOption.setServiceFeeRate(BigDecimal.ZERO);
        storeOption.setTaxFeeRate(BigDecimal.ZERO);
        UserOptionDao.getInstance().insert(storeOption);
        ContentValues weighed = new ContentValues();
        weighed.put("categoryUid", 0);
        weighed.put("productUid", 4);
        weighed.put("isWeighing", 1);
        weighed.put("sellState", 0); // sold freely, not against a stock count of its own (the table's default 1)
        DatabaseProvider.getDatabase().insert("cate", null, weighed);
        ContentValues pass = new ContentValues();
        pass.put("uid", 9);
        pass.put("productUid", 1);
        pass.put("enable", 1);
        pass.put("description", "Apple x10");
        DatabaseProvider.getDatabase().insert("passproduct", null, pass);
        // the store's print templates, as the template sync would leave them: the kitchen slip for
        // 80 mm paper (type 2, size 1), the daily summary (type 13) and the handover rules (type 7:
        // a zero sales row is left out) for 58 mm paper (size 0)
        Prefs.put("syncPrintTemplates", "[{templateType:2,templateSize:1,"
                + "jsonData:'桌号:#{桌号} 牌号:#{牌号}\\n#item\\n#{商品名称} x#{数量} #{备注}\\n#item\\n共#{总数}份\\n'},"
                + "{templateType:13,templateSize:0,jsonData:'#{店名}\\n营业日:#{营业日}\\n#item-销售\\n#{项目} #{数量} #{金额}\\n#item\\n收银员:#{收银员姓名}\\n'},"
                + "{templateType:7,templateSize:0,handoverData:'[{name:\"销售\",bigType:1,hideWhenZero:true}]'}]");
    }

    /**
     * The demo store's product that sells its pass product 9 (Fruit ticket x10, uid 8, at 30.00) and
     * its promotion row, as the product sync would leave them; the cashier home reads them as it
     * starts (its pass category), after seedProducts.
     */
    static void seedPassProductSale() {
        product(8, "Fruit ticket x10", "690000000008", "30.00");
        ContentValues promotion = new ContentValues();
        promotion.put("passProductUid", 9);
        promotion.put("productUid", 8);
        promotion.put("enable", 1);
        DatabaseProvider.getDatabase().insert("passProductPromotion", null, promotion);
    }

    /** A product of the store, as the product sync leaves it. */
    static SdkProduct product(long uid, String name, String barcode, String price) {
        SdkProduct product = new SdkProduct(uid);
        product.setName(name);
        product.setBarcode(barcode);
        product.setSellPrice(new BigDecimal(price));
        product.setEnable(1);
        ProductDao.getInstance().saveProduct(product);
        return product;
    }

    /**
     * The demo store's produce sold by weight as the product sync would leave it: Turnip (uid 6)
     * weighed on the scale, Celeriac (uid 7, code 2100027) priced by the barcode scale, and its
     * product label template (uid 801) as the template sync would leave it.
     */
    static void seedScaleProducts() {
        String[][] products = {{"6", "Turnip", "690000000006"}, {"7", "Celeriac", "2100027"}};
        for (String[] data : products) {
            SdkProduct product = new SdkProduct(Long.parseLong(data[0]));
            product.setName(data[1]);
            product.setBarcode(data[2]);
            product.setSellPrice(new BigDecimal("3.60"));
            product.setEnable(1);
            ProductDao.getInstance().saveProduct(product);
        }
        ContentValues weighed = new ContentValues();
        weighed.put("productUid", 6L);
        weighed.put("isWeighing", 1);
        DatabaseProvider.getDatabase().insert("cate", null, weighed);
        ContentValues scale = new ContentValues();
        scale.put("productUid", 7L);
        scale.put("isBarcodeScale", 1);
        DatabaseProvider.getDatabase().insert("productcommonattribute", null, scale);
        SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
        template.setUid(801L);
        template.setTitle("Sorting label");
        template.setTemplateJson("#{店名}\n#{商品名称} #{数量}#{订货单位}\n#{订货价}/#{订货单位} #{订货总价}\n");
        RemotePackageTemplateDao.getInstance().save(template, 0);
    }

    /** A cashier of the store as the cashier sync, which this build lacks, would leave him. */
    static void addCashier(long uid, String jobNumber, String password, long... auths) {
        List<SdkCashierAuth> list = new ArrayList<>();
        for (long authUid : auths) {
            SdkCashierAuth auth = new SdkCashierAuth();
            auth.setUid(uid * 10 + list.size());
            auth.setAuthUid(authUid);
            list.add(auth);
        }
        CashierDao.getInstance().insertCashier(new SdkCashier(uid, list, jobNumber, password, "c" + jobNumber, "",
                1, 1, 1, "2024-01-01 00:00:00", "2024-01-01 00:00:00"));
    }

    /** Confirms the warning dialog the activity shows. */
    static void confirmDialog(FragmentActivity activity) {
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown instanceof WarningDialogFragment) {
                ((WarningDialogFragment) shown).getDialog().findViewById(R.id.warning_confirm_btn).performClick();
            }
        }
        idle();
    }

    /**
     * The settings step: the home's settings button opens the sorting settings, and the
     * sorting page's product range drops the first product; back on the home, the overview by
     * product counts only the items of the products left. Screenshots of the changed range and of
     * the home that uses it.
     */
    static void changeProductRangeInTheSettings(Activity home) throws Exception {
        home.findViewById(R.id.setting_tv).performClick();
        Intent opened = awaitStarted();
        Activity settings = start(opened);
        ListView menu = settings.findViewById(R.id.menu_list);
        int sorting = Arrays.asList(settings.getResources().getStringArray(R.array.setting_menu)).indexOf(settings.getString(R.string.menu_sort));
        menu.performItemClick(null, sorting, sorting);
        shot(settings, "05a-settings");
        settings.findViewById(R.id.product_select_ll).performClick();
        Activity select = start(awaitStarted());
        RecyclerView products = select.findViewById(R.id.product_rv);
        waitUntil(() -> products.getChildCount() > 0, 5000);
        products.getChildAt(0).performClick();
        shot(select, "05b-settings-product-range");
        select.findViewById(R.id.ok_tv).performClick();
        idle();
        settings.findViewById(R.id.back_tv).performClick();
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        home.findViewById(R.id.overview_by_product_tv).performClick();
        waitUntil(() -> false, 1000);
        shot(home, "05c-home-by-product-after-settings");
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    static File shot(Activity activity, String name) throws IOException {
        return shot(activity, null, name);
    }

    /** Draws the activity's window, with the dialog (if any) over its middle, into target/screens/NAME.png. */
    static File shot(Activity activity, Dialog dialog, String name) throws IOException {
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View over = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        File dir = new File(System.getProperty("start.shots", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
        return file;
    }
}
