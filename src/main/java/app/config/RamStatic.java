package app.config;

import app.discount.SellingManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.util.LongSparseArray;

import app.kitchen.AppSettings;
import app.message.MessageCounter;
import app.config2.PayUtils;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.rfid.reader.RfidReader;
import cn.leapad.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.vo.Coupon;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.ElectronicScale;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.leapad.valririo.checkout.domain.PromotionDiscountAndProducts;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.ThirdPartyDrivePayTip;
import device.DefaultPeripheral;

/**
 * What the running program holds in memory for the signed-in store and cashier: the account, the
 * store's data loaded at sign-in (guiders, pay methods, tables, categories) and screen state.
 * Sign-in fills the account fields; the sync fills the store lists.
 */
public class RamStatic {
    /** The sale being rung up (products, customer, mode); checkout and the sale screens read it. */
    public static SellingManager currentSale;
    /** The electronic scale the program opened; null when none is attached. */
    public static ElectronicScale electronicScale;
    /** The till's customer-facing peripherals (second screen, pole display); one set up otherwise is a subclass. */
    public static DefaultPeripheral peripheral = new DefaultPeripheral();

    // ---- account and sign-in

    /** The store's user record (company, address, phone). */
    public static SdkUser sdkUser;
    /** The signed-in account and its cloud token. */
    public static ValririoAccount loginAccount;
    public static SyncUser syncUser;
    public static String accountToken;
    public static boolean loggedIn;
    public static String versionName;
    /** The signed-in cashier's session: who is logged in, since when, and the shift's takings. */
    public static CashierData cashierData;

    // ---- store data loaded at sign-in and by the sync

    public static final List<SdkGuider> sdkGuiders = new ArrayList<>();
    public static final List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>();
    public static final List<SdkRestaurantArea> restaurantAreas = new ArrayList<>();
    public static final List<SdkRestaurantTable> restaurantTables = new ArrayList<>();
    public static final List<SdkRestaurantTable> selectedTables = new ArrayList<>();
    public static final List<SdkSupplier> suppliers = new ArrayList<>();
    /** The third-party drive pay settings and tips of the hourly poll (DrivePayConfigPoller). */
    public static final List<ThirdPartyDrivePayConfig> pollConfigs = new ArrayList<>();
    public static final List<ThirdPartyDrivePayTip> pollTips = new ArrayList<>();
    public static SdkSupplier[] supplierArray = new SdkSupplier[0];
    public static SdkSupplier selectedSupplier;
    public static final List<SdkUsbInfo> usbInfos = new ArrayList<>();
    public static final List<SyncSecondScreenAD> secondScreenAds = new ArrayList<>();
    public static CustomerPointRule customerPointRule;
    /** The store's options (stock below zero, receipt message …) from the sync. */
    public static SyncUserOption userOption;
    /** The store's further options (balance wipe modes) from the sync. */
    public static SyncUserOptionExt userOptionExt;
    /** Products that customer points can be exchanged for. */
    public static final List<CustomerPointExchangeProduct> pointExchangeProducts = new ArrayList<>();
    /** The products whose stock is at or below their minimum stock (the stock alert's list). */
    public static List<SdkProduct> lowStockProducts = new ArrayList<>();
    /** The products of the stock count under way (sale mode 3), as its product grid lists them. */
    public static List<Product> allProducts = new ArrayList<>();
    /** The store's bake KDS screens (a sync fills it; the sale's bake KDS is one of them). */
    public static List<cn.valririo.www.vo.KdsBakeResult> bakeKdsList = new ArrayList<>();
    /** The message center's counts (web orders, flow syncs, self-service orders, birthdays). */
    public static final MessageCounter messageInfo = new MessageCounter();
    /** The last state each device reported (scale, printer, drawer …). */
    public static final List<DeviceEvent> deviceEvents = new ArrayList<>();
    /** The stocktake histories of the categories counted at this till. */
    public static final List<SdkProductCheckHistory> checkHistories = new ArrayList<>();
    /** How the store delivers its web orders: 0 its own delivery (always offered), else a logistics platform's id. */
    public static final List<Integer> deliverTypes = new ArrayList<>(Collections.singletonList(0));
    /** The store the goods flow out to (its return-out switch picks the remark). */
    public static SyncUser flowOutStore;

    // ---- categories of the sale screen

    public static List<SdkCategoryOption> categoryOptions = new ArrayList<>();
    /** Options by the uid of their parent category. */
    public static Map<Long, List<SdkCategoryOption>> categoryOptionMap = new HashMap<>();
    /** The combo (group promotion) categories, shown under uid -998 on the sale screen. */
    public static List<SdkCategoryOption> comboCategoryOptions = new ArrayList<>();
    /** The discount promotions in effect with their products, as the promotion sync loads them. */
    public static List<PromotionDiscountAndProducts> promotionDiscountAndProducts;

    // ---- tables and hang receipts

    /** Same-id (bill) uids by table uid. */
    public static final Map<Long, List<Long>> sameIdsByTableUid = new HashMap<>();
    /** Hang receipt uids by table uid. */
    public static final Map<Long, List<Long>> tableHangReceiptUids = new HashMap<>();
    /** Order uids by table uid. */
    public static final Map<Long, List<Long>> tableOrderUids = new HashMap<>();
    /** The hung receipts of this till, oldest first (HangReceiptManager keeps them). */
    public static final List<HangReceipt> hangReceipts = new ArrayList<>();
    /** The hung receipts by uid. */
    public static final Map<Long, HangReceipt> hangReceiptMap = new HashMap<>();
    /** The hung receipts of each same id (one meal, possibly over several receipts and tables). */
    public static final Map<Long, List<HangReceipt>> hangReceiptsBySameId = new HashMap<>();

    // ---- prices cached while selling

    /** Flow-out and flow-request prices by product uid. */
    public static final Map<Long, BigDecimal> flowPrices = new HashMap<>();
    /** The unit prices the goods flow in at, by product uid; null when none are given. */
    public static LongSparseArray<BigDecimal> productUnitPrices;
    /** The products of the open stock list by uid, while the search screen lists stock (modes 3 and 4). */
    public static LongSparseArray<Product> productByUid;
    /** The products shown in the sale screen's product grid, in their order. */
    public static final List<Product> gridProducts = new ArrayList<>();
    /** Products waiting to join the list of the next stock mode the search screen enters. */
    public static final List<Product> pendingSaleItems = new ArrayList<>();
    /** Products picked in a secondary list (time-filtered label printing), cleared with the mode's list. */
    public static final List<Product> secondaryProducts = new ArrayList<>();
    /** The flow-in records and summary the search screen shows in flow-in mode. */
    public static Object flowInRecords;
    public static Object flowInSummary;
    /** How the amount to pay is rounded now: none until the store's options or the cashier's wipe-zero set one. */
    public static RoundingType roundingType = RoundingType.NONE;
    /** The checkout's pay state saved when the cashier types a discount; wiping zero puts it back. */
    public static int lastPayState;

    /**
     * The store's own rounding of the amount to pay, from its options: wiping the jiao (to whole
     * yuan) wins over wiping the fen; without options or either setting, none.
     */
    public static RoundingType cloudRoundingType(SyncUserOption option) {
        if (option == null) {
            return RoundingType.NONE;
        }
        if (option.getBalanceWipeZeroJiao() == 1) {
            return RoundingType.WIPE_ZERO_JIAO;
        }
        if (option.getBalanceWipeZeroFen() == 1) {
            return RoundingType.WIPE_ZERO_FEN;
        }
        return RoundingType.NONE;
    }

    /** The store rounds the amount to pay: its options give a rounding other than none. */
    public static boolean isCloudRoundingEnabled() {
        return cloudRoundingType(userOption) != RoundingType.NONE;
    }
    /** Delivery fee of the web order being checked out, when its discounts do not carry it. */
    public static BigDecimal shippingFee;

    // ---- printing

    /** The label print jobs of label-print mode, one per job (a newer event of a job replaces it). */
    public static final List<PrintEvent> printEvents = new ArrayList<>();
    /** The coupon a sale gave the customer, stored and printed once the sale is done. */
    public static final PendingCoupon pendingCoupon = new PendingCoupon();

    public static class PendingCoupon {
        public Coupon coupon;
        public long ticketUid;
        public long customerUid;
    }

    public static void clearPendingCoupon() {
        pendingCoupon.coupon = null;
        pendingCoupon.ticketUid = 0L;
        pendingCoupon.customerUid = 0L;
    }

    // ---- screen and session state

    /** Cleared when the cashier signs out or the sorter is switched. */
    public static final Map<String, Object> sessionCache = new HashMap<>();
    /** The scope of sessionCache entries ("scope:name") that the checkout keeps while it is open. */
    public static final String defaultScope = "checkout";
    /** Where the till's sale stands; checkout sets 3 while it saves the ticket. */
    public static volatile int status;
    public static int targetDensityDpi;
    public static int bysMarkNo;
    public static int defaultHangMarkNo;
    public static int defaultFlowMode;
    public static int serialNumber;
    public static String lastDynamicCode;
    public static String lastCustomerCode;
    public static String onlinePayCode;
    public static boolean customerReload;
    public static boolean customerFromCard;
    public static boolean mainAlive;
    public static boolean mainCreated;
    public static boolean mainRunning;
    public static boolean mainActivityActive;
    public static boolean payPageShown;
    public static boolean invoiceEnabled;
    public static boolean takeoutNoticeEnabled;
    /** The theme the running screen applied; null until a screen sets it. */
    public static android.content.res.Resources.Theme themeHolder;
    /** A 两 weighs 37.8 g (the traditional unit) instead of 50 g. */
    public static boolean traditionalLiang;

    /** Drops the sessionCache entries of the scope. */
    public static void clearState(String scope) {
        sessionCache.keySet().removeIf(key -> key.startsWith(scope + ":"));
    }

    public static void setStatus(int status) {
        RamStatic.status = status;
    }

    // ---- the signed-in cashier and the cashier's auths

    private static SdkCashier loginCashier() {
        return cashierData == null ? null : cashierData.getLoginCashier();
    }

    public static long getCashierUid() {
        return cashierData.getLoginCashier().getUid();
    }

    /** The signed-in cashier holds the auth; with nobody signed in, no auth is held. */
    public static boolean hasAuth(long authUid) {
        SdkCashier cashier = loginCashier();
        return cashier != null && cashier.hasAuth(authUid);
    }

    /** The signed-in cashier may check out (the cashier's front-end authority). */
    public static boolean hasCheckoutAuth() {
        SdkCashier cashier = loginCashier();
        return cashier != null && cashier.getAuthFrontend() == 1;
    }

    /**
     * The signed-in store, cashier or sale is gone from memory (the process was restarted by the
     * system): the screens that need them cannot go on.
     */
    public static boolean isDataLost() {
        return loginAccount == null || cashierData == null || currentSale == null;
    }

    /** True when the cashier lacks the auth, so another cashier has to authorize first. */
    public static boolean needAuth(long authUid) {
        return !hasAuth(authUid);
    }

    /** The device scans codes with its scan head only: it has one, and its camera cannot scan. */
    public static boolean isScanHeadOnly() {
        return config.DeviceFlags.isScanEnabled() && hardware.HardwareConfig.scanDisabled;
    }

    /** The quantity one tap or scan adds (or removes) of a product: one unit. */
    public static BigDecimal getDefaultQty(SdkProduct sdkProduct) {
        return BigDecimal.ONE;
    }

    /** The names of a cart line's attribute tags, comma-joined, as receipts print them. */
    public static StringBuffer buildTagsString(List<SdkProductAttribute> tags) {
        StringBuffer sb = new StringBuffer();
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(tag.getAttributeName());
            }
        }
        return sb;
    }

    /** The sale screen shows wholesale prices: wholesale is enabled and the till is in wholesale mode. */
    public static boolean showWholesalePrice() {
        return AppConfig.wholesaleEnabled && AppSettings.isWholeSaleMode();
    }

    /** The store's pay method with the code; null when the store has none with it. */
    public static SdkCustomerPayMethod findCustomerPayMethod(Integer code) {
        for (SdkCustomerPayMethod method : customerPayMethods) {
            if (method.getCode() != null && method.getCode().equals(code)) {
                return method;
            }
        }
        return null;
    }

    /**
     * The store's pay methods that the pay screen offers: the enabled ones; a return is not paid
     * out through online pay (a customer's pay code).
     */
    public static List<SdkCustomerPayMethod> getPayments(boolean forReturn) {
        List<SdkCustomerPayMethod> methods = new ArrayList<>();
        for (SdkCustomerPayMethod method : customerPayMethods) {
            if (method.getEnable() != 0 && !(forReturn && method.isOnlinePay())) {
                methods.add(method);
            }
        }
        return methods;
    }

    /** The store's enabled pay methods that customers pay by themselves at a self-service till: online pay and face pay. */
    public static List<SdkCustomerPayMethod> getSelfServicePayments() {
        List<SdkCustomerPayMethod> methods = new ArrayList<>();
        for (SdkCustomerPayMethod method : customerPayMethods) {
            if (method.getEnable() != 0 && (method.isOnlinePay() || method.isWxFacePay() || method.isAlipayFacePay() || method.isJdFacePay())) {
                methods.add(method);
            }
        }
        return methods;
    }

    /** The pay methods of a sale or a refund (getPayments) with one of the codes (all of them when codes is null). */
    public static List<SdkCustomerPayMethod> getPayMethodsWithCodes(boolean refund, List<Integer> codes) {
        List<SdkCustomerPayMethod> methods = getPayments(refund);
        if (codes != null) {
            methods.removeIf(method -> !codes.contains(method.getCode()));
        }
        return methods;
    }

    /**
     * The pay method that takes a scanned customer pay code (group pay): the listener gets the
     * store's online method of the code's channel, or the reason none takes it.
     */
    public static void queryPayMethod(String payCode, SdkCustomerPayMethod.PayMethodMergeSettingListener listener) {
        SdkCustomerPayMethod method = PayUtils.getPayMethodByCode(payCode);
        if (method != null) {
            listener.success(method);
        } else {
            listener.error(ManagerApp.getInstance().getString(R.string.pay_code_no_pay_method));
        }
    }

    /** Checkout can't open while a payment is under way. */
    public static boolean isCheckoutBlocked() {
        return SellingManager.payLocked;
    }

    /** The shown name of the store's pay method with the code (a number); the code itself when none has it. */
    public static String getPayMethodName(String code) {
        try {
            SdkCustomerPayMethod method = findCustomerPayMethod(Integer.valueOf(code));
            if (method != null) {
                return method.getDisplayName();
            }
        } catch (NumberFormatException e) {
            // not a number: no pay method has it
        }
        return code;
    }

    /**
     * What a scanned customer pay code is: "wexin" (18 digits from 10 to 15), "alipay" (16 to 24
     * digits from 25 to 30) or "unionpay" (19 digits from 62); null for any other code.
     */
    public static String getPayCodeType(String code) {
        if (code == null) {
            return null;
        }
        String trimmed = code.trim();
        if (trimmed.matches("1[0-5]\\d{16}")) {
            return "wexin";
        }
        if (trimmed.matches("(2[5-9]|30)\\d{14,22}")) {
            return "alipay";
        }
        if (trimmed.matches("62\\d{17}")) {
            return "unionpay";
        }
        return null;
    }

    /**
     * The search type that typed keywords search by (ProductDao): with accurate barcode search an
     * exact barcode or a name (4), else barcode, name or pinyin (0).
     */
    public static int getSearchType() {
        return AppSettings.isAccurateBarcodeSearch() ? 4 : 0;
    }

    /** The search type that a scanned code searches by: the exact barcode (14) when barcode search is accurate, else the type given. */
    public static int getSearchMode(int defaultType) {
        return AppSettings.isBarcodeAccurateSearch() ? 14 : defaultType;
    }

    /** Stores in Taiwan use the 600 g catty. */
    public static boolean isTaiwan() {
        return "TW".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** The reader of the self-sale identification box; the sale screen sets it up. */
    public static RfidReader rfidReader;

    /** The RFID tags read into sales at this till. */
    public static final EpcStore epcStore = new EpcStore();

    /**
     * Whether the balance wipe can be split with online pay (two-in-one pay): the till has an
     * online pay method.
     */
    public static boolean isWipeHalveSupported() {
        return onlinePayCode != null && !onlinePayCode.isEmpty();
    }

    /** The sale's customer is gone: the customer read last, and how, are forgotten. */
    public static void resetCustomerState() {
        lastCustomerCode = null;
        customerFromCard = false;
        customerReload = false;
    }

    /**
     * The member's pass products were written to the local tables anew: the sale drops those it
     * holds from the member's earlier answer, checked or not, until the new ones are known.
     */
    public static void clearCustomerCache() {
        currentSale.sellingData.customerPassProducts = null;
        currentSale.sellingData.checkedPassProducts = null;
    }
}
