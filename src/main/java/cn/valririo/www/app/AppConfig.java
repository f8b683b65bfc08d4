/*
 * Holds the program's settings as mutable public static fields with defaults, plus small query
 * methods that combine them. These methods decide the POS mode, the industry and device kind, the
 * scale barcode layout, the side customer layout and the main bar menus. loadLabelTemplates is the
 * one method that fills state from storage, pulling the package label choice out of preferences
 * and the label template stores. Because every field is a shared static, a write from any screen
 * is seen by all later readers, and the menu builders return a fresh list on each call.
 */
package cn.valririo.www.app;

import android.graphics.Point;

import app.kitchen.AppSettings;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.LocalPackageTemplateDao;
import app.db.RemotePackageTemplateDao;
import app.config2.PayUtils;
import app.kitchen.Prefs;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.vo.CloudBarcodeFormat;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PieceFormat;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The running configuration: what kind of shop and device this is and how its screens, scale,
 * printers and checkout behave. The values start at the defaults below (the sorting flavour) and
 * are overwritten from the account's options and the local settings when the program starts and
 * after login; screens read them directly.
 */
public class AppConfig {
    /** The package label: a layout kept on this device, or else a cloud template (one of the two). */
    public static PackageLabelMode packageLabelMode;
    /**
     * After loadLabelTemplates, at most one of this template and packageLabelMode is non-null.
     * Both are null when neither an index nor a uid was saved, or when the saved one is not found.
     */
    public static SdkLabelPrintingTemplate packageLabelTemplate;
    /** The cloud template product labels are printed with; none until one is chosen. */
    public static SdkLabelPrintingTemplate productLabelTemplate;
    /** The scale barcode format the cloud gives (amount and weight accuracy); none until it does. */
    public static CloudBarcodeFormat cloudBarcodeDataFormat;
    /** How counted goods are written in scale barcodes; none until it is set. */
    public static PieceFormat pieceFormat;
    /** When a customer's consumption asks for the customer's password or an SMS code (from a card or typed in); null: never. */
    public static CustomerConsumeSmsVerifyConfig customerPasswordVerifyConfig;
    public static CustomerConsumeSmsVerifyConfig customerSmsVerifyConfig;
    /** The cargo types of the SF and Shansong deliveries, kept once fetched. */
    public static DeliverGoodsType shunFengGoodsType;
    public static DeliverGoodsType shanSongGoodsType;
    /** The account's top-level config (number 1131): on when empty or "1". */
    public static boolean topLevelConfigEnabled;
    /**
     * The allocation, kitchen, refund and H5 templates all start as empty strings, not null.
     * Checks for "no template" must test for empty.
     */
    public static String allocationPrinterTemplate58 = "";
    public static String allocationPrinterTemplate80 = "";
    /**
     * The app type and the flavor both default to "sorting". isIminFlavor reads only the flavor.
     */
    public static String appType = "sorting";
    public static String barcodePrefix = "";
    public static String channel = "";
    /** The tap-to-pay gateway next to the till; null when none is attached. */
    public static String payGateway;
    public static String company = "";
    public static String companyCode = "";
    /** The settings of the partner member system (Wanyouhaima) once its client has brought them; null until then. */
    public static Object partnerConfig;
    /** The codes of the store's own (custom) pay methods, which checkout records once more on their own. */
    public static List<Integer> customPayCodes = new ArrayList<>();
    public static String defaultBarcodeFormat = "";
    /**
     * Serial port defaults for each device. The identification box and the self-retail
     * identification box share /dev/ttyS4 by default, so enabling both leaves them on one port
     * unless one is changed.
     */
    public static String defaultIdentificationBoxPort = "/dev/ttyS4";
    public static String defaultLabelPrinterPort = "/dev/ttyS2";
    public static String defaultLedPort = "/dev/ttyS3";
    public static String defaultPrinterPort = "/dev/ttyS0";
    public static String defaultScalePort = "/dev/ttyS1";
    /**
     * The default scale type is the string "0", while SCALE_TYPE further down is an int. The two
     * are separate fields and are not kept in step here.
     */
    public static String defaultScaleType = "0";
    public static String defaultSelfRetailIdentificationBoxPort = "/dev/ttyS4";
    public static String defaultTemplate = "";
    public static String defaultTemplate48 = "";
    public static String deviceBrand = "";
    public static String externalEngineName = "";
    public static String firstLanguage = "";
    public static String flavor = "sorting";
    public static String flowOutReason = "";
    public static String h5Template = "";
    public static String h5Template32 = "";
    public static String h5Template64 = "";
    public static String kitchenPrinterTemplate58 = "";
    public static String kitchenPrinterTemplate80 = "";
    public static String kitchenTemplate58 = "";
    public static String kitchenTemplate80 = "";
    public static String language = "";
    /** The language shown beside the first language (the first-language pop-up names it): English. */
    public static locale.Language secondLanguage = new locale.Language("en", "English");
    public static String poiId = "";
    public static String printTemplates = "";
    /** The built-in sale receipt, until the store sets its own: header, item rows, totals, payments, tendered and change. */
    private static final String DEFAULT_RECEIPT_TEMPLATE = "#{店名}\n#{销售单据标题}#{退货反结账单据标题}\n"
            + "单号:#{流水号}\n时间:#{结账时间}\n收银员:#{收银员}\n#{分割线}\n"
            + "#item\n#{商品名称}\n  #{数量} x #{单价}  #{小计}\n#item\n#{分割线}\n"
            + "数量:#{总数}\n应收:#{应收}\n#{支付方式}\n实收:#{实收}\n收款:#{顾客实付}\n找零:#{找零}\n#{备注}\n#{打印时间}\n";
    /**
     * The three receipt widths start from the same template text. Strings are immutable, so
     * assigning a new template to one width leaves the other two unchanged.
     */
    public static String receiptTemplate = DEFAULT_RECEIPT_TEMPLATE;
    public static String receiptTemplate32 = DEFAULT_RECEIPT_TEMPLATE;
    public static String receiptTemplate64 = DEFAULT_RECEIPT_TEMPLATE;
    public static String refundTemplate = "";
    public static String refundTemplate32 = "";
    public static String scaleBarcodeFormat = "";
    public static String scaleBarcodePrefix = "";
    public static String scaleBarcodeRule = "";
    /**
     * Only the length of this value matters to useShortScaleBarcode. "12345" selects the 5-digit
     * PLU layout, and any other length, including empty, selects 7 digits.
     */
    public static String scaleBarcodeType = "";
    public static String scaleCodeFormat = "";
    public static String serverAddress = "";
    public static String startNumber = "";
    /**
     * Starts as an empty list shared by every reader. Adding to it changes what all screens see.
     */
    public static List<SyncClientPrintTemplate> syncPrintTemplates = new ArrayList<>();
    public static String ticketUidPrefix = "";
    /**
     * The weight unit name defaults to "kg", matching baseUnitGrams of 1000 below.
     */
    public static String weightUnitName = "kg";
    public static String wiredReaderConfig = "";
    public static String wirelessReaderConfig = "";

    /**
     * Every boolean switch in this block defaults to false except qtyEditable.
     */
    public static boolean accountCanSale = false;
    public static boolean aiCloudMode = false;
    public static boolean aiManagementCloud = false;
    public static boolean aiMatchBeep = false;
    public static boolean aiVoiceEnabled = false;
    public static boolean allowAddCustomer = false;
    public static boolean allowAddProduct = false;
    public static boolean allowPictureClick = false;
    public static boolean assistQtyFirst = false;
    public static boolean attribute4SearchEnabled = false;
    public static boolean autoApplyCoupons = false;
    public static boolean autoCutPaper = false;
    public static boolean autoHangMarkNo = false;
    public static boolean autoOnlinePay = false;
    public static boolean autoOpenSingleHang = false;
    public static boolean autoPeeling = false;
    public static boolean autoPrint = false;
    public static boolean autoRefreshEnabled = false;
    public static boolean batchEnabled = false;
    public static boolean batchPriceEnabled = false;
    public static boolean beautyMode = false;
    public static boolean brandRuleMode = false;
    /** The saved-setting switch (AppSettings.getSavedSetting) as the cashier home read it when it started. */
    public static boolean cachedSetting = false;
    public static boolean caseProductEnabled = false;
    public static boolean cashierTagEnabled = false;
    public static boolean categoryControlled = false;
    public static boolean checkIncludeNoStock = false;
    public static boolean checkNewlyState = false;
    public static boolean checkPlanRequired = false;
    public static boolean checkStockInWholesale = false;
    public static boolean checkStopSelling = false;
    public static boolean cloudPrintEnabled = false;
    public static boolean couponMenuEnabled = false;
    public static boolean customerCodePay = false;
    public static boolean customerPriceEnabled = false;
    public static boolean customerRegisterSmsVerify = false;
    public static boolean customerSideEnabled = false;
    public static boolean darkMode = false;
    public static boolean defaultCheckedState = false;
    public static boolean deliverPackageInput = false;
    public static boolean deliveryCurrentEnabled = false;
    public static boolean deliveryEnabled = false;
    public static boolean deliverySendEnabled = false;
    public static boolean deliverySoundEnabled = false;
    public static boolean deliveryTakeEnabled = false;
    public static boolean directCheckoutAfterMark = false;
    public static boolean disableAutoCash = false;
    public static boolean disableAutoPrint = false;
    public static boolean disableFuzzyExtBarcode = false;
    public static boolean discountDisabled = false;
    public static boolean discountNoDiscountProducts = false;
    public static boolean enablePrivilegeCard = false;
    public static boolean erpMode = false;
    public static boolean estimateStockEnabled = false;
    public static boolean exactBarcodeMatch = false;
    public static boolean exitSessionEnabled = false;
    public static boolean extendedOrderRange = false;
    public static boolean extraMenuEnabled = false;
    public static boolean faceDetectEnabled = false;
    public static boolean faceDetectLockCamera = false;
    public static boolean fastMode = false;
    public static boolean flowCustomerPrice = false;
    public static boolean flowInSelectSupplier = false;
    public static boolean flowInSkipTargetCheck = false;
    public static boolean forbidDuplicatePhone = false;
    public static boolean forbidNegativeStock = false;
    public static boolean freeOrderIncludeFixedPrice = false;
    public static boolean groupBySpecification = false;
    public static boolean guideTravelerRegister = false;
    public static boolean hangMarkTextInput = false;
    public static boolean hangRemarkEnabled = false;
    public static boolean hasCustomerCouponFeature = false;
    public static boolean helpYourselfInitiative = false;
    public static boolean hidePreTicketPrint = false;
    public static boolean hideSmsWarning = false;
    public static boolean hysNoInput = false;
    public static boolean hysOfflinePay = false;
    public static boolean ignoreCaseItemCheck = false;
    public static boolean includeClientHidden = false;
    public static boolean initDone = false;
    public static boolean isCombinedPayEnabled = false;
    public static boolean isPassProductFeature = false;
    public static boolean isPriceLabel = false;
    public static boolean isSkipAuth = false;
    public static boolean isSplitPayEnabled = false;
    public static boolean isSupplierEnabled = false;
    public static boolean keepFirstPayAmount = false;
    public static boolean kitchenPrintEnabled = false;
    public static boolean kitchenPrintRefund = false;
    public static boolean kitchenPrintSale = false;
    public static boolean labelContinuous = false;
    public static boolean labelRotate = false;
    public static boolean limitModifyPrice = false;
    public static boolean limitPerOrderEnabled = false;
    public static boolean limitPriceAboveOriginal = false;
    public static boolean limitStockEnabled = false;
    public static boolean loadCustomerAttachedInfo = false;
    public static boolean loadingStyleFull = false;
    public static boolean longSummaryPeriod = false;
    /**
     * loadFaceState passes this value to AppSettings.isFaceDetect. Change menuMode first, then
     * call loadFaceState, or faceDetectEnabled stays on the old mode.
     */
    public static boolean menuMode = false;
    public static boolean mergeHangEnabled = false;
    public static boolean mergeHangProducts = false;
    public static boolean needFreeDiscountReason = false;
    public static boolean newOnlinePayFlag = false;
    public static boolean numberDisabled = false;
    public static boolean numberEnabled = false;
    public static boolean numberHidden = false;
    public static boolean oemBuild = false;
    public static boolean onlinePayDirect = false;
    public static boolean parentFlowRequest = false;
    public static boolean passProductEnabled = false;
    public static boolean passTable = false;
    public static boolean payCodeScanEnabled = false;
    public static boolean pinPrintUnit = false;
    public static boolean plateItemUnlimited = false;
    public static boolean pointPayDisabled = false;
    public static boolean postAdyenPayResult = false;
    public static boolean prepayEnabled = false;
    public static boolean priceBlockEnabled = false;
    public static boolean priceIncreaseForbidden = false;
    public static boolean priceLimitEnabled = false;
    public static boolean priceProbeLog = false;
    public static boolean printAttributes = false;
    public static boolean printBarcode = false;
    public static boolean printCashier = false;
    public static boolean printCustomerCount = false;
    public static boolean printCustomerName = false;
    public static boolean printDeliveryInfo = false;
    public static boolean printDeliveryType = false;
    public static boolean printDiscount = false;
    public static boolean printFeedback = false;
    public static boolean printFlag = false;
    public static boolean printFlowIn = false;
    public static boolean printHeaderCommand = false;
    public static boolean printLogo = false;
    public static boolean printMemberInfo = false;
    public static boolean printOrderSource = false;
    public static boolean printOriginalPrice = false;
    public static boolean printPaymentInfo = false;
    public static boolean printPickupNumber = false;
    public static boolean printProductAmount = false;
    public static boolean printProductCode = false;
    public static boolean printQrCode = false;
    public static boolean printReceiptMerged = false;
    public static boolean printRemark = false;
    public static boolean printReservationInfo = false;
    public static boolean printTableNumber = false;
    public static boolean printTakeawayDelivery = false;
    public static boolean printTakeoutInfo = false;
    public static boolean printUnit = false;
    public static boolean printerLogEnabled = false;
    public static boolean productClickAllowed = false;
    public static boolean purchaseCustomerPrice = false;
    /**
     * The only switch here that defaults to true, so quantities are editable until settings turn
     * this off.
     */
    public static boolean qtyEditable = true;
    public static boolean queryCustomerOnPay = false;
    public static boolean requireRemark = false;
    public static boolean reuseTicketCode = false;
    public static boolean reverseOrder = false;
    public static boolean rfidEnabled = false;
    public static boolean rtlEnabled = false;
    public static boolean scaleUnitEnabled = false;
    public static boolean scanBeepKeyEnabled = false;
    public static boolean scanListenEnabled = false;
    public static boolean scanPayCodeEnabled = false;
    public static boolean secondDspShowWeightInfo = false;
    public static boolean selfServiceStockCheck = false;
    public static boolean serviceFeeCanDiscount = false;
    public static boolean serviceFeeDiscountable = false;
    public static boolean serviceFeeOnDiscounted = false;
    public static boolean shoppingCarCombined = false;
    public static boolean showBatch = false;
    public static boolean showCategory = false;
    public static boolean showExpiryDate = false;
    public static boolean showFlowInCategory = false;
    public static boolean showFlowInExpired = false;
    public static boolean showFlowInGiftQty = false;
    public static boolean showFlowInGoodsNumber = false;
    public static boolean showFlowInLastPrice = false;
    public static boolean showFlowInMfd = false;
    public static boolean showFlowInShelfLife = false;
    public static boolean showFlowInSubtotal = false;
    public static boolean showFlowInSupplier = false;
    public static boolean showFlowInUnit = false;
    public static boolean showGiftQty = false;
    public static boolean showGoodsNumber = false;
    public static boolean showHeader = false;
    public static boolean showInfo7 = false;
    public static boolean showLastBuyPrice = false;
    public static boolean showMfd = false;
    public static boolean showNoRewardPoint = false;
    public static boolean showShelfLife = false;
    public static boolean showStopSelling = false;
    public static boolean showSubtotal = false;
    public static boolean showSupplier = false;
    public static boolean showUnit = false;
    /**
     * sideCustomerEnabled feeds the screen-size test of isSideCustomerLayout(Point), while
     * sideCustomerLayout is returned as is by the no-argument overload. The two are set and read
     * independently.
     */
    public static boolean sideCustomerEnabled = false;
    public static boolean sideCustomerLayout = false;
    public static boolean skipCameraCheck = false;
    public static boolean skipHang = false;
    public static boolean skipHangMarkInput = false;
    public static boolean skipPeopleCnt = false;
    public static boolean skipStockCheck = false;
    public static boolean skipVallaDorCompletePay = false;
    public static boolean smallUidPrintDisabled = false;
    public static boolean splitBarcodePrefix = false;
    public static boolean splitEnabled = false;
    public static boolean startFromHandleMenu = false;
    public static boolean stockQueryEnabled = false;
    public static boolean subtractLastScaleQty = false;
    public static boolean subtractTare = false;
    public static boolean supportsAuthCodeCustomer = false;
    public static boolean supportsAuthCodeMember = false;
    public static boolean syncSellingOnChange = false;
    public static boolean tableSidePayEnabled = false;
    /**
     * isKitchenMode reads this switch, so turning it on switches kitchen handling off even in a
     * food industry.
     */
    public static boolean takeoutDisabled = false;
    public static boolean takeoutOverride = false;
    public static boolean takeoutOverrideValue = false;
    public static boolean tareEnabled = false;
    public static boolean traceMode = false;
    public static boolean travelerEnabled = false;
    public static boolean uhfEnabled = false;
    public static boolean unitConversionEnabled = false;
    public static boolean useBoldText = false;
    public static boolean useCloudBarcodeFormat = false;
    public static boolean useFlowSync = false;
    public static boolean useGuider = false;
    public static boolean useNewPaySplit = false;
    public static boolean useTableCommit = false;
    public static boolean weighInDetail = false;
    public static boolean weightUnitConversion = false;
    public static boolean weightUnitEnabled = false;
    public static boolean wholesaleEnabled = false;
    public static boolean zeroUidPrintDisabled = false;

    /**
     * SCALE_TYPE is an int, separate from the string defaultScaleType above.
     */
    public static int SCALE_TYPE = 0;
    public static int addMode = 0;
    public static int amountRoundingMode = 0;
    public static int appMode = 0;
    public static int appointmentRemindingTime = 0;
    public static int attributeMode = 0;
    public static int authMode = 0;
    public static int baseWeightUnit = 0;
    public static int batchSortType = 0;
    public static int businessMode = 0;
    /**
     * isKdsV2FoodMode tests this field for 4.
     */
    public static int businessType = 0;
    public static int caseProductCheckMode = 0;
    public static int caseProductLimit = 0;
    public static int checkMode = 0;
    public static int confirmBeforePay = 0;
    public static int currentMode = 0;
    /**
     * The decimal, price and rounding scales all default to 2 places.
     */
    public static int decimalScale = 2;
    public static int defaultDisplayMode = 0;
    public static int defaultMainMode = 0;
    public static int defaultMode = 0;
    public static int defaultPageType = 0;
    public static int defaultScaleUnit = 0;
    public static int defaultScreenMode = 0;
    public static int defaultSellMode = 0;
    /** The category tab the sale screens open on. */
    public static int defaultTab = 0;
    public static int defaultWorkMode = 0;
    /**
     * The play times and copy counts default to 1, not 0, so one play or print happens before
     * settings load.
     */
    public static int deliveryOrderPlayTimes = 1;
    public static int displayWeightUnit = 0;
    public static int fun = 0;
    public static int hangMarkMode = 0;
    public static int hangMode = 0;
    public static int hangType = 0;
    public static int industry = 0;
    /**
     * The food, kitchen and special industry tests below read only industryType, never industry.
     */
    public static int industryType = 0;
    public static int initialMode = 0;
    public static int initialTab = 0;
    public static int kitchenCopies = 1;
    public static int kitchenFontSize = 0;
    public static int kitchenPrintMode = 0;
    public static int labelCopies = 1;
    public static int labelFontSize = 0;
    public static int labelGap = 0;
    public static int labelLeftMargin = 0;
    public static int labelOffsetX = 0;
    public static int labelOffsetY = 0;
    public static int labelPrintType = 0;
    public static int labelTextSpace = 0;
    public static int labelTopMargin = 0;
    public static int localWipeMode = 0;
    public static int mainBarStyle = 0;
    public static int mainColor = 0;
    public static int markNoPrintMode = 0;
    public static int newlyProductDays = 0;
    public static int notFoundAction = 0;
    public static int outCustomerCount = 0;
    public static int outerCustomerTagMode = 0;
    public static int pageType = 0;
    public static int payCodeSoundType = 0;
    public static int pendingWipeCount = 0;
    /**
     * isKioskMode tests this for 4 and isPosMode for 0. Any other value makes both false.
     */
    public static int posMode = 0;
    public static int posVersion = 0;
    public static int priceScale = 2;
    public static int printBottomMargin = 0;
    public static int printLineSpacing = 0;
    public static int printTimes = 1;
    public static int printTopMargin = 0;
    public static int printerSystem = 0;
    public static int productClickMode = 0;
    public static int productSortType = 0;
    public static int receiptCopyIndex = 0;
    public static int receiptFontSize = 0;
    public static int receiptPrintTimes = 1;
    public static int registerType = 0;
    public static int remarkMaskType = 0;
    public static int replenishTicketMode = 0;
    public static int rfidHostMode = 0;
    public static int rfidType = 0;
    public static int roundingMode = 0;
    public static int roundingScale = 2;
    public static int runMode = 0;
    public static int scaleDataRequired = 0;
    /**
     * ignoreWeighingScale pairs this field with scaleUnitEnabled.
     */
    public static int scaleMode = 0;
    public static int scaleModel = 0;
    public static int scaleWeightUnit = 0;
    public static int scanAddMode = 0;
    public static int scanMode = 0;
    public static int scanModeAuto = 0;
    public static int searchAddMode = 0;
    public static int selectedScaleUnit = 0;
    public static int selfCashierMode = 0;
    public static int serviceType = 0;
    public static int shanSongDefaultCargoType = 0;
    public static int shunFengDefaultCargoType = 0;
    public static int similarItemsEnabled = 0;
    public static int specialScanMode = 0;
    public static int stockCheckMode = 0;
    public static int stockCorrectMode = 0;
    public static int stockDisplayMode = 0;
    public static int stockTakingType = 0;
    public static int storeMode = 0;
    public static int tableCopies = 1;
    /**
     * This sort type is the string "0", unlike the int sort types beside it.
     */
    public static String tagProductSortType = "0";
    public static int terminalMode = 0;
    public static int terminalType = 0;
    public static int themeColorIndex = 0;
    /**
     * isLoadingStyleEnabled is true for ui types 3 and 4 only.
     */
    public static int uiType = 0;
    public static int vallaDorMode = 0;
    public static int viewMode = 0;
    public static int weightUnitIndex = 0;
    public static int weightUnitMode = 0;
    public static int wipeMode = 0;
    public static int wipeZeroDisabledFlag = 0;
    public static int workMode = 0;

    /**
     * These mode fields are boxed and start null, so they must be checked before unboxing.
     * deviceType starts at 0 instead.
     */
    public static Integer categoryFilterMode = null;
    public static Integer deviceType = 0; // a plain device (7: with a built-in scale, 10: a self-service one) until the device set-up says otherwise
    public static Integer flowPriceType = null;
    public static Integer tagCategoryMode = null;

    /**
     * The online pay query delay defaults to 3000, held as a long.
     */
    public static long onlinePayQueryDelay = 3000L;

    public static BigDecimal baseUnitGrams = new BigDecimal(1000);

    /**
     * Starts as an empty, mutable list shared by all readers, like customPayCodes.
     */
    public static List<Integer> wipePayMethodCodes = new ArrayList<>();

    /** Build switch that is on in every build of this program. */
    /** The amount collected is spoken: the pay voice is on and the sale was paid. */
    public static boolean shouldAnnounce(List<SdkTicketPayment> payments) {
        // The pay voice setting is read first on every call. A null or empty payment list then
        // gives false, so a sale with no payments is never announced.
        return AppSettings.isPlayPayVoice() && payments != null && !payments.isEmpty();
    }

    /**
     * Always returns true, so any branch guarded by this call always takes its true path.
     */
    public static boolean isAlwaysTrue() {
        return true;
    }

    /** Self-service kiosk builds (POS mode 4). */
    public static boolean isKioskMode() {
        return posMode == 4;
    }

    /** Standard cashier POS (POS mode 0). */
    public static boolean isPosMode() {
        // A posMode of 0 is also the default, so this is true until settings change posMode.
        return posMode == 0;
    }

    /** Restaurant industries (0 and 4) print kitchen tickets and use the food layout. */
    /** Stops the takeout reminders' polling (the cashier signs out). */
    public static void takeoutPollingStop() {
        // Stops the single shared TakeoutPrepNoticeManager instance, so the polling ends for every
        // screen at once.
        app.notify.poll.TakeoutPrepNoticeManager.getInstance().stop();
    }

    /** Reads whether face recognition shows on the main bar of the main mode now chosen. */
    public static void loadFaceState() {
        // Reads menuMode at the moment of the call and stores the answer. Later changes to
        // menuMode do not affect faceDetectEnabled until this runs again.
        faceDetectEnabled = AppSettings.isFaceDetect(menuMode);
    }

    /**
     * True for industry types 0 and 4. Because industryType defaults to 0, this is true until
     * settings load another value.
     */
    public static boolean isFoodMode() {
        return industryType == 0 || industryType == 4;
    }

    /**
     * Needs a food industry and takeout not disabled. With the defaults (industryType 0,
     * takeoutDisabled false) this is true.
     */
    public static boolean isKitchenMode() {
        return isFoodMode() && !takeoutDisabled;
    }

    /**
     * A food industry with business type 4. With industryType 4 and businessType 0 it is false.
     */
    public static boolean isKdsV2FoodMode() {
        return isFoodMode() && businessType == 4;
    }

    public static boolean isIminFlavor() {
        // The match ignores case and looks for "imin" anywhere in the flavor. "IminD2" matches,
        // while the default "sorting" and a null flavor do not.
        return flavor != null && flavor.toLowerCase().contains("imin");
    }

    public static boolean isSideCustomerLayout() {
        // Returns the stored switch without checking the screen size. The Point overload adds that
        // check.
        return sideCustomerLayout;
    }

    /**
     * The side customer panel fits the screen of this size: it is switched on and the screen is
     * wide (width to height above 1.59, the search screen's own test of a wide screen).
     */
    public static boolean isSideCustomerLayout(Point screenSize) {
        // The y > 0 test keeps a zero height from dividing to Infinity and passing. For example,
        // 1920x1080 gives 1.78 and passes, 1280x800 gives 1.60 and passes, and 1024x768 gives 1.33
        // and fails.
        return sideCustomerEnabled && screenSize != null && screenSize.y > 0 && screenSize.x * 1.0f / screenSize.y > 1.59f;
    }

    /** One of the payments is paid online (its pay method takes the cloud's online pay). */
    public static boolean hasOnlinePayment(List<SdkTicketPayment> payments) {
        // A null list gives false. Otherwise each payment's method code goes to
        // PayUtils.isOnlinePay, and the first match returns true without checking the rest.
        if (payments != null) {
            for (SdkTicketPayment payment : payments) {
                if (PayUtils.isOnlinePay(payment.getPayMethodCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scale barcodes with a 5-digit PLU instead of 7. */
    public static boolean useShortScaleBarcode() {
        // Compares only the length, so a null or empty type selects the 7-digit PLU.
        return scaleBarcodeType != null && scaleBarcodeType.length() == 5;
    }

    /** The PLU part of a scale barcode (prefix digit then 5 or 7 PLU digits), or null. */
    public static String getPluCodeFromBarcode(String barcode) {
        // Returns null for a missing code, one shorter than 13 characters, or one with any
        // non-digit.
        if (barcode == null || barcode.length() < 13 || !barcode.chars().allMatch(Character::isDigit)) {
            return null;
        }
        int length = useShortScaleBarcode() ? 5 : 7;
        // Skips the first two characters and takes 5 or 7 after them. For "2800123450005" that
        // gives "0012345" in the 7-digit layout and "00123" in the 5-digit layout.
        return barcode.substring(2, Math.min(barcode.length(), 2 + length));
    }

    /** Weights are taken as plain quantities when no scale is configured. */
    public static boolean ignoreWeighingScale() {
        // With both defaults (scaleMode 0, scaleUnitEnabled false) this is true. Setting either
        // field makes weights count as weights.
        return scaleMode == 0 && !scaleUnitEnabled;
    }

    public static boolean hasCustomLanguage() {
        // Null or empty counts as no custom language.
        return language != null && !language.isEmpty();
    }

    public static boolean isLoadingStyleEnabled() {
        return uiType == 3 || uiType == 4;
    }

    /** Tax summary receipts (tax shown per rate), used by the international builds. */
    public static boolean isTaxSummaryMode() {
        // Follows hasCustomLanguage exactly, so setting any language also turns tax summary
        // receipts on.
        return hasCustomLanguage();
    }

    public static boolean isCombinePayAllowed() {
        // The opposite of useNewPaySplit. It is true by default, since that switch starts false.
        return !useNewPaySplit;
    }

    /** Industries with their own stock rules. */
    public static boolean isSpecialIndustry() {
        // Only industry type 6 counts here.
        return industryType == 6;
    }

    /** Weighing devices with a built-in scale use the park-then-confirm flow. */
    public static boolean isSpecialDevice() {
        // Null-safe on the boxed deviceType. Only 7 counts, so a self-service device (10) is not
        // special by this test.
        return deviceType != null && deviceType == 7;
    }

    /**
     * Main bar menus of the self-service kiosk (codes of MainActivity.handleMenuAction): only the
     * product query, as the customer works the screen.
     */
    public static ArrayList<Integer> getKioskMainBarMenus() {
        // Builds a new list on each call, so a caller may change it without affecting later calls.
        ArrayList<Integer> menus = new ArrayList<>();
        menus.add(17);
        return menus;
    }

    /**
     * Default main bar menus: every code that MainActivity.handleMenuAction handles (0-42, the
     * setting plans, scan to pick up, community group orders, group-buy verify and self manage
     * 105-109, debt repayment 203), whatever the main bar style.
     */
    public static ArrayList<Integer> getDefaultMainBarMenus(int style) {
        // The style argument is not read, so every style gets the same list. It holds 43 codes
        // from 0 to 42, 5 codes from 105 to 109 and 203, for 49 entries.
        ArrayList<Integer> menus = new ArrayList<>();
        for (int code = 0; code <= 42; code++) {
            menus.add(code);
        }
        for (int code = 105; code <= 109; code++) {
            menus.add(code);
        }
        menus.add(203);
        return menus;
    }

    /**
     * Reads the chosen package label back from the settings (the local layout by index, or the
     * cloud template by uid, as the label printer page saved them).
     */
    public static void loadLabelTemplates() {
        // The stored values are parsed directly. The defaults "-1" and "0" select neither branch,
        // while a non-numeric stored value throws NumberFormatException before either field is
        // reset.
        int index = Integer.parseInt(Prefs.getOr("packageLabelIndex", "-1"));
        long uid = Long.parseLong(Prefs.getOr("PackageLabelTemplateUid", "0"));
        // Both fields are cleared before the lookup, so a selection that is no longer saved or
        // found does not survive from an earlier call.
        packageLabelMode = null;
        packageLabelTemplate = null;
        // A saved index wins over a saved uid. With index 0 and uid 55 only the local layout is
        // looked up, and the cloud template stays null.
        if (index >= 0) {
            List<PackageLabelMode> modes = LocalPackageTemplateDao.getInstance().query("modeIndex=?", new String[]{String.valueOf(index)});
            // An empty result leaves the field null. If several rows share the index, the first
            // returned is used.
            packageLabelMode = modes.isEmpty() ? null : modes.get(0);
        } else if (uid > 0) {
            // The cloud template is looked up by uid only when no index was saved, and an empty
            // result leaves it null.
            List<SdkLabelPrintingTemplate> templates = RemotePackageTemplateDao.getInstance().query("uid=?", new String[]{String.valueOf(uid)});
            packageLabelTemplate = templates.isEmpty() ? null : templates.get(0);
        }
    }
}
