/*
 * Keeps the sale being rung up and edits its cart, sellingData.salingPlus: methods such as
 * addProduct, replaceProduct and removeProductAt change it, split self-service returns from sales,
 * merge equal lines and then call recalculate(). recalculate() starts a RecalculateTask, while
 * recalculateAsync runs calculateDiscount and applyDiscountResult on a background thread: the
 * first runs the discount calculator on a snapshot of the cart, the second rebuilds the lines from
 * the result with basketItemToProduct and groups them by combo or promotion group. Static helpers
 * read the live sale through RamStatic.currentSale and the store options in AppConfig and
 * RamStatic.userOption. Stock checks, product name text, category options, receipt and kitchen
 * printing, and reverse and refund bookkeeping complete it.
 */
package app.discount;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ai.AiScaleHelper;

import app.config2.OrderExtUtil;
import app.db.CaseProductItemDao;
import app.db.CategoryDao;
import app.db.CategoryDao2;
import app.db.CustomerPassProductDao;
import app.db.FastProductDao;
import app.db.InvoiceUserSettingDao;
import app.db.PaymentManager;
import app.db.ProductAttributeDao;
import app.db.ProductBatchPriceDao;
import app.db.ProductBatchTable;
import app.db.ProductDao;
import app.db.ProductLimitStockItemDao;
import app.db.ProductLimitStockSettingDao;
import app.db.ProductTagDao;
import app.db.PromotionComboCategoryDao;
import app.db.PromotionComboGroupDao;
import app.db.TicketStore;

import app.db.AttributeCache;
import app.attribute.ProductAttributeConverter;

import app.kitchen.AppSettings;
import app.kitchen.CartOperations;
import app.kitchen.ProductListHelper;

import cache.PackageKeyCache;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.checkout.domain.PromotionComboGroup;
import cn.valririo.www.util.NumberUtil;
import cn.leapad.valririo.checkout.vo.AdditionalPriceItem;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import cn.leapad.valririo.checkout.vo.DiscountModel;
import cn.leapad.valririo.checkout.vo.DiscountModelType;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.leapad.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.leapad.valririo.checkout.vo.ExpectedMatchingRule;
import cn.leapad.valririo.checkout.vo.NormalBasketItem;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.checkout.vo.PropertyBag;
import cn.leapad.valririo.checkout.vo.PropertyMergeData;
import cn.leapad.valririo.checkout.vo.ShoppingCard;
import cn.leapad.valririo.checkout.vo.SubjectType;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.leapad.valririo.sync.entity.SyncProductLimitStockSetting;
import cn.leapad.valririo.sync.entity.SyncPromotionComboCategory;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo;
import cn.valririo.www.hardware.printer.oject.DeliveryTicketPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter2;
import cn.valririo.www.hardware.printer.oject.VoucherPrinter;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.GroupPurchaseOrderDetail;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.PromotionCouponCodeUseByAppointmentLog;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCouponDiscountInfoV2;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.SoundPlayer;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.VoiceUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductBatchPrice;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRecommenDationRule;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;

import com.pospalai.bean.response.FreshAiResponse;

import display.CustomerDisplay;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import kitchen.KitchenPrinter;

import app.log.AppLog;

import payment.PayState;

import app.resource.ResourceIds;

import app.rfid.sync.EpcCache;
import app.rfid.sync.ProductRfidKt;

import cn.valririo.www.log.AppLogger;
import service.ClientDisplayNotifier;
import app.manager.OperateDtoUploader;
import service.PrintQueue;

import app.common.BackgroundExecutor;
import coupon.ThirdPartyCouponHolder;

import tag.TagCategoryHelper;

import thirdparty.StockLocker;
import thirdparty.ThirdPrinter;

/**
 * Serializable, but delayTask and discountCalculator are transient and are not written with it; a
 * sale read back from a stream has both fields null, because field initializers don't run for a
 * deserialized object.
 */
public class SellingManager implements Serializable {
    private static final long serialVersionUID = 8478252279650498993L;
    /**
     * Static, so it is shared by every SellingManager; clearSellingList empties it along with the
     * cart.
     */
    public static List<Product> sharedProducts = new LinkedList<>();
    /**
     * Static and volatile so that every thread sees it. While it is set, delayRecalculate does
     * nothing in a self-service scan order outside beauty mode, and splitReturnProducts leaves the
     * cart alone. cancelDelay clears it, but only when a task exists to cancel.
     */
    public static volatile boolean changeAmount = false;
    /** A discount recalculation is running (RecalculateTask or recalculateAsync); checkout waits for it. */
    public static volatile boolean delayRecalculating = false;
    /**
     * Set by delayRecalculate when it had to cancel an earlier task before starting a new one.
     * findMatchingProductStatic adds its value to the error it reports for a line with a null
     * batchAddUid.
     */
    static boolean delayCancelled = false;
    public static List<Product> cachedProducts = new ArrayList<>();
    public static List<Long> cachedUids = new ArrayList<>();
    /**
     * 扫码备注拆分后剩余的行
     */
    public static Queue<String> pendingLines = new ConcurrentLinkedQueue<>();
    /** Scanned or typed keywords waiting for the sale screen's search, oldest first: the same queue as pendingLines. */
    public static final Queue<String> waitKeywordQueue = pendingLines;
    /**
     * Created on first use by checkStock; it gives the quantity of a product already locked in a
     * warehouse, which every stock comparison subtracts from the sellable stock.
     */
    private StockLocker stockCalculator;
    public Product currentProduct;
    public Long lastUid;
    /**
     * Stack trace taken by addProduct each time it asks for a recalculation, so the caller of the
     * last add is on record.
     */
    String addTrace;
    /**
     * The recalculation started last. delayRecalculate cancels it before replacing it, cancelDelay
     * cancels it but keeps the reference, and recalculateAsync cancels it and sets it to null.
     * applyDiscountResult checks it twice and returns null once it is cancelled.
     */
    transient volatile AsyncTask<Void, Void, List<Product>> delayTask;
    /**
     * Warehouse whose locked quantities checkStock subtracts from stock; it stays 0 until
     * setWarehouseUid is called.
     */
    private long warehouseUid;
    public boolean syncing;
    /**
     * An amount waiting to become a quantity: addProductByAmount divides it by the product's sell
     * price and then sets it back to null, so it must be set before each such call.
     */
    public BigDecimal pendingQuantity;
    /**
     * Copy of the cart that calculateDiscount last handed to the discount calculator; edits to the
     * cart after that don't reach it.
     */
    public List<Product> snapshotProducts;
    /** The products picked for label printing, with the number of labels of each as quantity. */
    public final ArrayList<Product> funPLUs = new ArrayList<>();
    /**
     * The saved fields hold the sale while another list is being rung up: saveSellingState fills
     * them and restoreSellingState puts them back. savedType keeps ticketType, savedCount keeps
     * orderType, savedSubType orderSubType and savedTotal usedPoint.
     */
    private int savedType;
    private int savedCount;
    /**
     * The hang receipt the sale belongs to, if any; clearSellingList sets it and hangReceipts back
     * to null.
     */
    public HangReceipt hangReceipt;
    private int savedSubType;
    private BigDecimal savedTotal;
    public List<HangReceipt> hangReceipts;
    public List<SdkShoppingCard> savedShoppingCards;
    private ShoppingCard savedShoppingCard;
    /**
     * The line added, replaced or removed last. For an add it is the object passed in, not the
     * copy stored in the cart. removeProductAt uses it after the removal to drop the product's
     * current price and its RFID tags.
     */
    @Nullable
    public Product lastChangedProduct;
    /**
     * The selected line and its position; clearSellingList resets them to null and -1.
     */
    public Product selectedProduct;
    public int selectedPosition;
    public String orderNote;
    /**
     * Combo groups loaded by loadCategoryOptions when it is asked for combo categories.
     * filterCategoryOption reads its size, so that load must have run before categories are
     * filtered.
     */
    public List<SdkPromotionComboGroup> comboGroups;
    /**
     * clearSellingList replaces it with a new empty list of capacity 2.
     */
    public List<SdkTicketPayment> ticketPayments;
    /**
     * Compared against fixed numbers throughout the file: isRetailMode counts 1, 2, 6 and 13 as
     * retail, and 2 together with scan ordering is the self-service order that splitReturnProducts
     * and addProduct treat apart.
     */
    public int saleMode = 1;
    /** The sale was restored from a saved record (a return keeps its quantities' signs). */
    public boolean isRestoredRecord;
    public boolean checkMode = false;
    /** In stocktake mode, the stocktake also sets the products not counted to zero stock. */
    public boolean isZeroCheck = false;
    public boolean locked = false;
    /**
     * Transient: the shared calculator instance is not written with the sale. calculateDiscount
     * and copyNegativeProducts run it, and groupProductsByDiscount flags it to run again after
     * splitting lines.
     */
    public transient DiscountCalculator discountCalculator = DiscountCalculator.getInstance();
    /**
     * All cart, customer, payment and result data of the sale; most methods here read or reset
     * parts of it.
     */
    public SellingData sellingData = new SellingData();
    /** Finds the sale's coupons that the last discount calculation left unused. */
    public final CouponChecker couponChecker = new CouponChecker(this);
    /** The pay method that the sale is being paid with on an outside device (card reader). */
    public SdkCustomerPayMethod payMethodInfo = SdkCustomerPayMethod.NULL();
    /** The trade number of the face payment asked for last. */
    public long tradeNo;
    public String tableNo = "0";
    public boolean isRefunding = false;
    /**
     * Reset to 0 by clearSellingList together with sellingRemark and isPendingSync.
     */
    public long orderUid = 0L;
    public String sellingRemark = "";
    public boolean isPendingSync = false;
    /**
     * Current prices set for products during this sale. applyCurrentPrice copies the first match
     * onto a product, removeFromSellingList removes it, and clearSellingList empties the list only
     * when its clearCurrentPrices flag is set.
     */
    public List<SdkCurrentPrice> currentPrices = new ArrayList<>();
    /**
     * Set by loadTicketItems once a saved ticket's items fill the cart; clearSellingList clears it
     * and isHangReceipt.
     */
    public boolean isTicketLoaded = false;
    public boolean isHangReceipt = false;
    /**
     * Sent to the payment device as the external order number by buildThirdPayOrderInfo; -1 until
     * set.
     */
    public long externalOrderNo = -1L;
    public long selectedTicketUid = 0L;
    /**
     * While false, delayRecalculate returns at once, so no recalculation of any kind runs through
     * recalculate() or recalculateNow().
     */
    public boolean discountEnabled = true;
    /**
     * Products with a pass promotion. loadCategoryOptions reloads it outside saleMode 2, and
     * getPassProductUid and isPassProductAvailable search the current sale's list.
     */
    public List<Product> passProducts = new ArrayList<>();
    /** Cart lines the cashier has selected (retail mode). */
    public List<Product> selectedProducts = new ArrayList<>();
    /** Cart lines given away in retail mode. */
    public List<Product> giftProducts = new ArrayList<>();
    /**
     * Set by setAppointment and setAppointments, cleared by clearAppointment. While hasAppointment
     * is set, calculateDiscount subtracts appointment coupon deductions from the payable amount.
     */
    public boolean hasAppointment = false;
    public boolean hasPrepay = false;
    public boolean sellSide = false;
    /**
     * Chooses which side splitReturnProducts puts back in a self-service cart: the sale lines
     * while it is set, the return lines with signs turned positive when it is not. Every add,
     * replace and remove sets it.
     */
    public boolean isRebuildPending = false;
    public boolean needsRecalc = false;
    /**
     * While set, buildComboPackages leaves standard-package groups out of the packages it returns.
     */
    public boolean isStandardPackageDisabled = false;
    public long pendingTicketUid = -1L;
    /**
     * A quantity that the next removeProduct takes off the matched line instead of the default
     * quantity. While it is nonzero the line is reduced, never removed whole, and it goes back to
     * zero once used.
     */
    public BigDecimal pendingOffset = BigDecimal.ZERO;
    /**
     * Set by onPayCodeSent when a pay code goes to the payment.
     */
    public boolean isPaying = false;
    /** An auth code was asked of the customer for this sale; the next amount change refreshes it instead. */
    public boolean authCodeRequested = false;
    /** The sale waits while the cashier picks its customer on the customer page. */
    public boolean isSalePaused = false;
    /** The customer or the discount changed since the last recalculation. */
    public boolean customerChanged = false;
    public boolean discountChanged = false;
    /** A saved sale is being restored: the screens redraw it and keep its stored discount. */
    public boolean restoring = false;
    /** The search screen keeps its category selection when the sale is loaded again. */
    public boolean keepCategory = false;
    /** The side customer panel is to be shown again once the sale is cleared. */
    public boolean showSideCustomer = false;
    /** The next points-exchange check before pay is skipped once. */
    public boolean skipExCheck = false;
    /** Searched products go straight to the cart, not to the search screen's selection. */
    public boolean skipSearchAdd = false;
    /** The search text is searched again when the pass-product prompt closes. */
    public boolean logEnabled = false;
    /** The stocktake's counts changed since they were saved. */
    public boolean hasChanged = false;
    public boolean isNewOnlinePay = false;
    public boolean orderPlaced = false;
    public boolean isPrinted = false;
    public boolean isCanceling = false;
    /** The cashier picked a wipe-zero rounding by hand at checkout (not the store's default one). */
    public boolean isPlaceOrder = false;
    /** Checkout shows the amount after its own discount input rather than the sale's amount. */
    public boolean useCurrentAmount = false;
    /** A payment is under way: the sale can't be changed. */
    public static volatile boolean payLocked = false;
    /** The sale's discount can't be changed at checkout. */
    public boolean discountLocked = false;
    /** Checkout asked for the next recalculation to run even if nothing changed, and to redraw after it. */
    public boolean forceRecalc = false;
    public boolean forceRefresh = false;
    /** The shop's service fee applies to this sale (set by checkout when a rate or peak time is in force). */
    public boolean serviceFeeEnabled = false;
    /** Checkout must redraw its amounts once the running recalculation is over. */
    public boolean pendingRefresh = false;
    /** Checkout hides the card, coupon and code pay methods for this sale. */
    public boolean hasSpecialFlag = false;
    /** The sale can't be delivered (checkout hides the delivery choice). */
    public boolean deliveryDisabled = false;
    /** Checkout can't add or change coupons for this sale. */
    public boolean couponLocked = false;
    /** The sale's mark number is hidden, or shown but can't be changed. */
    public boolean numberHidden = false;
    public boolean numberLocked = false;
    /** The sale is paid by scanning the customer's pay code (code pay -701). */
    public boolean codePayMode = false;
    /** The sale's amount comes from a bidding (auction) calculation. */
    public boolean biddingMode = false;
    /** The extra fee of a prepaid order stays when checkout is reset. */
    public boolean keepPrepay = false;
    /** The customer came from an auth code (pay code to customer) rather than from a search. */
    public boolean isManualAuth = false;
    /** The order's info, packing and tag that the saved ticket carries. */
    public String orderInfo;
    public String packInfo;
    public String orderTag;
    public boolean reservedStock = false;
    public volatile String traceLog = "";
    /**
     * Payable total from the last calculateDiscount: the discount result's total without pass
     * discounts, less the prepayment and the appointment coupon deductions. applyDiscountResult
     * subtracts the pass-product amounts from it to get sellingData.amount.
     */
    private BigDecimal payableAmount;
    /**
     * The chained assignment starts both totals at zero. applyDiscountResult counts totalQty again
     * on each run, counting a weighed line as 1, and copies it into sellingData.qtySum.
     */
    private BigDecimal totalQty = payableAmount = BigDecimal.ZERO;
    /**
     * Lines kept apart from the discounted cart. addFunProduct and putFunProduct merge or replace
     * entries that equals() finds alike; the clear methods empty it.
     */
    public List<Product> funProducts = new LinkedList<>();
    public LinkedHashMap<String, Product> productCache = new LinkedHashMap<>();
    /**
     * Result lines parked by saveSellingState; restoreSellingState moves them back into the cart
     * and replaces this with a new list.
     */
    private List<Product> savedProducts = new ArrayList<>();
    public SdkCustomer savedCustomer = null;
    /**
     * Groups from the last applyDiscountResult, which replaces the whole list. A
     * CopyOnWriteArrayList lets notifyClientDisplay walk it while another thread swaps or clears
     * it; calculateDiscount clears it when the cart is empty.
     */
    public CopyOnWriteArrayList<GroupProduct> groupProducts = new CopyOnWriteArrayList<>();
    private List<Long> recommendUids = new ArrayList<>();
    /** The products recommended beside the cart. */
    public List<SdkProduct> recommendProducts = new ArrayList<>();
    private List<SdkRecommenDationRule> recommendRules = new ArrayList<>();
    private List<Long> excludedUids = new ArrayList<>();
    public AttributeCache attributeCache = new AttributeCache();
    /** The stock check also lists the products kept without stock; the check screen sets it. */
    public boolean showNoStock;

    /**
     * 生成商品列表项的显示文本（含规格属性）
     */
    public static String buildDisplayNameWithAttr(SdkProduct product) {
        // Returns the name followed by attribute6 in parentheses, the spec passed through wrapRtl:
        // name "Tea" with attribute6 "500ml" gives "Tea(500ml)". A missing name leaves just the
        // bracketed spec, a missing spec just the name.
        StringBuilder tvNameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(product.getName())) {
            tvNameBuilder.append(product.getName());
        }
        if (!TextUtils.isEmpty(product.getAttribute6())) {
            tvNameBuilder.append("(");
            tvNameBuilder.append(PosUtilKt.wrapRtl(product.getAttribute6()));
            tvNameBuilder.append(")");
        }
        return tvNameBuilder.toString();
    }

    /**
     * 自助扫码下单模式下跳过库存校验
     */
    /** The store forbids selling below zero stock, so each add is checked against the stock. */
    public static boolean isStockCheckEnabled() {
        // Null options count as false, so before user options are loaded no product is checked on
        // this account.
        SyncUserOption option = RamStatic.userOption;
        return option != null && option.getStockBelowZero() != 0;
    }

    /**
     * True only for a self-service scan order (saleMode 2 with scan ordering) that is not on the
     * sell side while the self-service stock check is off; checkStock then passes every product
     * without checking.
     */
    public static boolean isFastSaleMode() {
        return RamStatic.currentSale.saleMode == 2
                && ConfigUtil.isScanOrder()
                && !RamStatic.currentSale.sellSide && !AppConfig.selfServiceStockCheck;
    }

    /**
     * 组装商品显示名称
     */
    public static String buildProductName(SdkProduct sdkProduct, boolean hasAttribute) {
        // R shops go to getRShopDisplayName. Elsewhere the wrapped name is followed, when
        // hasAttribute is set, by buildAttributeSuffix, which shows attribute6 alone when present
        // and otherwise attributes 1 and 2.
        if (ConfigUtil.isRShop()) {
            return getRShopDisplayName(sdkProduct, hasAttribute);
        }
        StringBuilder productNameBuilder = new StringBuilder(16);
        productNameBuilder.append(PosUtilKt.wrapRtl(sdkProduct.getName()));
        if (hasAttribute) {
            productNameBuilder
                    .append(buildAttributeSuffix(PosUtilKt.wrapRtl(sdkProduct.getAttribute6()), PosUtilKt.wrapRtl(sdkProduct.getAttribute1()), PosUtilKt.wrapRtl(sdkProduct.getAttribute2())));
        }

        return productNameBuilder.toString();
    }

    /**
     * 获取属性列的文本.（例如：红色(S码,M码)）
     *
     * @return 属性列的文本
     */
    public static String buildAttributeText(SdkProduct sdkProduct) {
        // Text comes back only outside industry types 0 and 7 when the beauty-mode service or
        // retail case doesn't apply, or always for the selfSale and selfRetail app types; every
        // other setup gets an empty string.
        boolean isSelfService = AppConfig.appType.contains("selfSale") || AppConfig.appType.contains("selfRetail");
        int industryType = AppConfig.industryType;
        if (industryType != 0 && industryType != 7
                && (!AppConfig.beautyMode || !ConfigUtil.isBeautyService() && !ConfigUtil.isBeautyRetail())
                || isSelfService) {
            StringBuilder productNameBuilder = new StringBuilder();

            String attribute1 = sdkProduct.getAttribute1();
            String attribute2 = sdkProduct.getAttribute2();
            // Attribute values "y" and "n" in any case are flags, not text to show, so they are
            // treated as missing.
            if (attribute1 != null && (attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n"))) {
                attribute1 = null;
            }

            if (attribute2 != null && (attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n"))) {
                attribute2 = null;
            }

            boolean hasAttr = false;

            // Example: attribute1 "Red" and attribute2 "S" give "Red,S"; with only attribute2 "S"
            // there is no leading comma.
            if (StringUtils.isEmpty(attribute1) && StringUtils.isEmpty(attribute2)) {
                // nothing
            } else {
                if (!StringUtils.isEmpty(attribute1)) {
                    productNameBuilder.append(PosUtilKt.wrapRtl(attribute1));
                    hasAttr = true;
                }
                if (!StringUtils.isEmpty(attribute2)) {
                    if (hasAttr) {
                        productNameBuilder.append(",");
                    }
                    productNameBuilder.append(PosUtilKt.wrapRtl(attribute2));
                }
            }

            // 在属性区显示货号
            boolean shouldShowArtNo = AppConfig.industryType == 2
                    || (AppConfig.beautyMode && ConfigUtil.showArtNo());

            // The art number shows in industry type 2, or in beauty mode when its option is on;
            // attribute5 is preferred to attribute4.
            String art = sdkProduct.getAttribute4();
            String barcodeRemark = sdkProduct.getAttribute5();

            if (shouldShowArtNo && (!TextUtils.isEmpty(barcodeRemark) || !TextUtils.isEmpty(art))) {
                // With attribute text already built, a comma goes before the label: "Red,S" and
                // attribute5 "A01" become "Red,S,<label>: A01", where the label is the art_no
                // string.
                if (productNameBuilder.length() > 0) {
                    productNameBuilder.append(",");
                    productNameBuilder.append(ManagerApp.getInstance().getString(ResourceIds.art_no)).append(": ");
                } else {
                    productNameBuilder.append(ManagerApp.getInstance().getString(ResourceIds.art_no)).append(": ");
                }

                // 优先使用 attribute5，其次 attribute4
                if (!TextUtils.isEmpty(barcodeRemark)) {
                    productNameBuilder.append(PosUtilKt.wrapRtl(barcodeRemark));
                } else {
                    productNameBuilder.append(PosUtilKt.wrapRtl(art));
                }
            }

            return productNameBuilder.toString();
        }
        return "";
    }

    /**
     * 清除销售数据
     */
    private void clearSaleData() {
        // Resets what copyNegativeProducts fills for an exchange: both product lists of each side,
        // the two amounts and quantities, their difference and the sale side's discount result.
        // clearSellingList is its only caller.
        sellingData.saleProducts.clear();
        sellingData.returnProducts.clear();
        sellingData.exchangeSaleProducts.clear();
        sellingData.exchangeReturnProducts.clear();

        sellingData.saleAmount = BigDecimal.ZERO;
        sellingData.returnAmount = BigDecimal.ZERO;
        sellingData.saleQty = BigDecimal.ZERO;
        sellingData.returnQty = BigDecimal.ZERO;
        sellingData.exchangeDiff = BigDecimal.ZERO;
        sellingData.exchangeDiscountResult = null;
    }

    /**
     * 生成R店商品显示名
     */
    public static String getRShopDisplayName(SdkProduct sdkProduct, boolean hasAttribute) {
        // Same as buildProductName, except that an R-shop display name, when set, replaces the
        // product name and is used as it is, without wrapRtl.
        StringBuilder productNameBuilder = new StringBuilder(16);
        if (!TextUtils.isEmpty(sdkProduct.getRShopDisplayName())) {
            productNameBuilder.append(sdkProduct.getRShopDisplayName());
        } else {
            productNameBuilder.append(PosUtilKt.wrapRtl(sdkProduct.getName()));
        }

        if (hasAttribute) {
            productNameBuilder
                    .append(buildAttributeSuffix(PosUtilKt.wrapRtl(sdkProduct.getAttribute6()), PosUtilKt.wrapRtl(sdkProduct.getAttribute1()), PosUtilKt.wrapRtl(sdkProduct.getAttribute2())));
        }
        return productNameBuilder.toString();
    }

    /**
     * 内存中查找对应实体
     *
     * @param basketItem      basketItem
     * @param originalIndexes originalIndexes
     * @return 购物车条目
     */
    private static Product findMatchingProductStatic(BasketItem basketItem, List<Product> originalIndexes) {
        // Finds the cart line a basket item came from. A line matching both productUid and
        // batchAddUid is returned at once; otherwise the first line with the same productUid wins,
        // then the first with the same batchAddUid. Example: item (product 5, batch 9) against
        // lines (5, 7) and (6, 9) returns (5, 7) and reports that batch 9 pointed at another
        // product. A null item matches nothing and gives null.
        long basketProductUid;
        long basketBatchUid;
        // A product uid of 0 can't match by productUid, since that match needs a positive uid;
        // such an item can still match by batchAddUid.
        if (basketItem != null) {
            basketProductUid = basketItem.getProductUid();
            basketBatchUid = basketItem.getBatchUid();
        } else {
            basketProductUid = 0L;
            basketBatchUid = 0L;
        }
        Product selectedProduct = null;
        Product matchingProduct = null;
        for (Product pi : originalIndexes) {
            if (basketItem == null || pi == null) {
                continue;
            }
            Long piBatchAddUid = pi.getBatchAddUid();
            // A line with no batchAddUid can't be matched reliably, so it is reported with code
            // 9001, the cart size, its index and delayCancelled, a stack trace is logged, and the
            // line is skipped.
            if (piBatchAddUid == null) {
                CartOperations.reportError(
                        pi.getSdkProduct().getName() + "\u7684batchAddUid\u7b49\u4e8enull\uff0c\u5546\u54c1\u603b\u6570\uff1a" + originalIndexes.size() + "\uff0c\u5546\u54c1\u5e8f\u53f7\uff1a" + originalIndexes.indexOf(pi) + "\uff0cisCancelled\uff1a" + delayCancelled,
                        "9001",
                        null,
                        null);
                CartOperations.reportTrace(ClickUtil.getStackTrace());
                continue;
            }
            // 优先按 productUid 匹配
            SdkProduct piSdkProduct = pi.getSdkProduct();
            long piProductUid = piSdkProduct != null ? piSdkProduct.getUid() : 0L;
            if (basketProductUid > 0L && basketProductUid == piProductUid) {
                // Only the first productUid match is kept as the fallback; later matches still get
                // the chance to return at once on an exact batch match.
                if (selectedProduct == null) {
                    selectedProduct = pi;
                }
                // 如果 batchAddUid 也匹配，直接返回最精确的结果
                if (basketBatchUid == piBatchAddUid.longValue()) {
                    return pi;
                }
            }
            // 记录 batchAddUid 匹配的结果作为兜底
            if (basketBatchUid == piBatchAddUid.longValue() && matchingProduct == null) {
                matchingProduct = pi;
            }
        }

        // 优先返回 productUid 匹配的结果
        if (selectedProduct != null) {
            // Both fallbacks found, but on different lines: the productUid match is trusted and
            // the conflict reported.
            if (matchingProduct != null && selectedProduct != matchingProduct) {
                CartOperations.reportError("batchAddUid\u5339\u914d\u5230\u4e0d\u540c\u5546\u54c1\uff0c\u6539\u7528productUid\u515c\u5e95\uff0cbasketProductUid=" + basketProductUid
                                + "\uff0cbasketBatchUid=" + basketBatchUid,
                        "9001",
                        null,
                        null);
            }
            return selectedProduct;
        }

        // 兜底：batchAddUid 匹配
        if (matchingProduct != null) {
            // A batch-only match whose product differs from the item's positive product uid is
            // still returned, but reported.
            if (basketProductUid > 0L && matchingProduct.getSdkProduct() != null
                    && matchingProduct.getSdkProduct().getUid() != basketProductUid) {
                CartOperations.reportError("batchAddUid\u5339\u914d\u5546\u54c1uid\u4e0d\u4e00\u81f4\uff0c\u4f7f\u7528batch\u515c\u5e95\uff0cbasketProductUid=" + basketProductUid
                                + "\uff0cmatchProductUid=" + matchingProduct.getSdkProduct().getUid(),
                        "9001",
                        null,
                        null);
            }
            return matchingProduct;
        }
        return null;
    }

    /**
     * 拷贝CommissionForManual
     *
     * @param manualCommissionMap manualCommissionMap
     * @return 拷贝的map
     */
    private static HashMap<Long, SdkSchemeCommission.CommissionForManual> copyCommissionMap(
            HashMap<Long, SdkSchemeCommission.CommissionForManual> manualCommissionMap) {
        // Null or empty maps come back as they are, not copied. Otherwise each guider gets a fresh
        // CommissionForManual with the four performance and commission values copied, so editing
        // the new line's commissions leaves the source line's entries unchanged; null entries are
        // left out.
        if (manualCommissionMap == null || manualCommissionMap.isEmpty()) {
            return manualCommissionMap;
        }
        HashMap<Long, SdkSchemeCommission.CommissionForManual> copyMap = new HashMap<>(manualCommissionMap.size());
        for (Long guiderUid : manualCommissionMap.keySet()) {
            SdkSchemeCommission.CommissionForManual commissionForManual = manualCommissionMap.get(guiderUid);
            if (commissionForManual == null) {
                continue;
            }
            SdkSchemeCommission.CommissionForManual copyCommissionForManual = new SdkSchemeCommission.CommissionForManual();
            copyCommissionForManual.setPerformancePercent(commissionForManual.getPerformancePercent());
            copyCommissionForManual.setPerformanceAmount(commissionForManual.getPerformanceAmount());
            copyCommissionForManual.setCommionPercent(commissionForManual.getCommionPercent());
            copyCommissionForManual.setCommionAmount(commissionForManual.getCommionAmount());
            copyMap.put(guiderUid, copyCommissionForManual);
        }

        return copyMap;
    }

    /**
     * 通知客显和子屏
     */
    public static void notifyClientDisplay() {
        // Posts event type 0 with the current sale's groups converted for the customer display and
        // its amount, both on the event bus and through ClientDisplayNotifier. With no groups the
        // event carries an empty list rather than null.
        ClientDisplayEvent clientEvent = new ClientDisplayEvent(0);
        if (CollectionUtil.isNotEmpty(RamStatic.currentSale.groupProducts)) {
            List<CDGroupProduct> cdGroupProducts = new ArrayList<>(RamStatic.currentSale.groupProducts.size());
            for (int i = 0; i < RamStatic.currentSale.groupProducts.size(); i++) {
                GroupProduct groupProduct = RamStatic.currentSale.groupProducts.get(i);
                cdGroupProducts.add(groupProduct.convert2CDGroupProduct());
            }
            clientEvent.setCdGroupProducts(cdGroupProducts);
        } else {
            clientEvent.setCdGroupProducts(new ArrayList<>(0));
        }
        clientEvent.setTotalAmount(RamStatic.currentSale.sellingData.amount);
        BusProvider.getInstance().post(clientEvent);
        ClientDisplayNotifier.post(clientEvent);
    }

    /**
     * 合并购物车中的相同商品
     */
    private void mergeSameProducts() {
        // Does nothing unless cart merging is on. Lines equal by Product.equals fold into the
        // first one, adding their quantities and AI match keys: two loose lines of product A with
        // 1 and 2 become one line of 3. Grouped lines and lines with disableMergeAndSplit 1 are
        // never folded. The cart list is replaced by the new list at the end.
        if (!AppConfig.shoppingCarCombined) {
            return;
        }

        List<Product> existingItems = new LinkedList<>();
        for (Product product : sellingData.salingPlus) {
            AppLog.i("XXXXXX salingPlu = " + product.getSdkProduct().getName());

            // A line inside a combo or group keeps its own place, so the group's lines stay
            // together.
            if (product.getGroupUid() > 0L) {
                existingItems.add(product);
                continue;
            }

            // 禁止被合并或分单，就直接添加
            if (product.getDisableMergeAndSplit() == 1) {
                existingItems.add(product);
                continue;
            }

            // indexOf relies on Product.equals, so only lines it calls equal are folded.
            int position = existingItems.indexOf(product);
            if (position > -1) {
                Product finalProduct = existingItems.get(position);
                finalProduct.setQty(finalProduct.getQty().add(product.getQty()));
                mergeAiKeys(finalProduct, product);
            } else {
                existingItems.add(product);
            }

            // Each line's trace codes are merged into every kept line of the same product uid, so
            // codes survive when the line itself is folded away.
            mergeTraces(product, existingItems);
        }

        sellingData.salingPlus = existingItems;
    }

    /**
     * @param mode   模式
     * @param number 数字
     * @return 处理后的数字
     */
    public static BigDecimal roundByMode(int mode, BigDecimal number) {
        // Rounds to one or two decimals: mode 3 cuts to 0.1, mode 2 rounds half up to 0.1, mode 4
        // cuts to 0.01, any other mode rounds half up to 0.01. Example: 12.36 gives 12.3, 12.4,
        // 12.36 and 12.36; 12.365 with the default gives 12.37. DOWN cuts toward zero for
        // negatives too, and null gives zero.
        if (number == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal newNumber;
        switch (mode) {
            case 3:
                newNumber = number.setScale(1, RoundingMode.DOWN);
                break;
            case 2:
                newNumber = number.setScale(1, RoundingMode.HALF_UP);
                break;
            case 4:
                newNumber = number.setScale(2, RoundingMode.DOWN);
                break;
            default:
                newNumber = number.setScale(2, RoundingMode.HALF_UP);
        }

        return newNumber;
    }

    /**
     * @param sellingData     sellingData
     * @param customerDetails customerDetails
     */
    public static void applyCustomerDiscount(SellingData sellingData, SdkCustomer customerDetails) {
        // Marks the customer discount as set, then takes the rate from the customer's category
        // when it has a nonzero uid, else from the customer. No customer gives HUNDRED.
        // applyCurrentCustomerDiscount applies the same rule to the sale's own customer.
        sellingData.customerDiscountSet = true;
        if (customerDetails != null) {
            SdkCustomerCategory sdkCustomerCategory = customerDetails.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0L) {
                sellingData.customerDiscount = sdkCustomerCategory.getDiscount();
            } else {
                sellingData.customerDiscount = customerDetails.getDiscount();
            }
        } else {
            sellingData.customerDiscount = NumberUtil2.HUNDRED;
        }
    }

    /**
     * 根据优惠接口返回的结果，进行分组操作
     *
     * @param discountResult 优惠接口返回的结果
     * @param salingPlus     购物车中商品数据（未优惠计算前的购物车）
     * @return 分组后的商品组
     */
    public static CopyOnWriteArrayList<GroupProduct> groupProductsByDiscount(DiscountResult discountResult,
            List<Product> salingPlus) {
        // Turns the basket items of a discount result back into cart lines and groups them: lines
        // of one combo or promotion group share a GroupProduct, any other line gets its own. Items
        // whose source line can't be found are dropped. A null result gives an empty list. Groups
        // appear in the order their first item comes.
        AppLog.i("AppConfig.shoppingCarCombined = " + AppConfig.shoppingCarCombined);

        CopyOnWriteArrayList<GroupProduct> groupProducts = new CopyOnWriteArrayList<>();

        // Groups already made, keyed by discount model key (or batch uid for a promotion group),
        // so later items of the same group join them.
        HashMap<String, GroupProduct> purchaseTygerGroupItemProductList = new HashMap<>();
        HashMap<Long, SdkPromotionComboGroup> sdkPcgCache = new HashMap<>();
        if (discountResult != null) {
            List<BasketItem> basketItems = discountResult.getDiscountBasketItems();
            HashMap<Long, List<Product>> productsWithBusinessUid = new HashMap<>(basketItems.size());
            for (BasketItem basketItem : basketItems) {
                DiscountCompositeGroup lastDcp = basketItem.getMasterDiscountCompositeGroup();
                // The master group is the discount the line is grouped under; null means no
                // grouping discount.
                Product product = basketItemToProduct(basketItem, salingPlus, lastDcp);
                if (product == null) {
                    continue;
                }
                AppLog.i("product = " + product.getSdkProduct().getName() + ", qty = " + basketItem.getQuantity());
                // A combo batch uid is kept only while the line still carries a combo or
                // promotion-group discount; a line that lost it is no longer tied to that group.
                if (product.getGroupBatchUId() != 0L && !product.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)
                        && !product.getDiscountTypes().contains(DiscountType.PROMOTION_GROUP)) {
                    product.setGroupBatchUId(0L);
                }
                GroupProduct groupProduct = groupByDiscountType(sdkPcgCache, purchaseTygerGroupItemProductList,
                        product, lastDcp);
                if (groupProduct != null) {
                    // groupComboProduct and groupPromotionGroup return null for a group that
                    // already exists, so each group is added once.
                    groupProducts.add(groupProduct);
                }

                // Lines are collected by businessUid to find those sharing one.
                Long businessUid = product.getBusinessUid();

                List<Product> productList = productsWithBusinessUid.get(businessUid);

                // businessUid为空，为正常商品，无须分单
                if (businessUid == null) {
                    continue;
                }

                if (productList == null) {
                    List<Product> products = new ArrayList<>(4);
                    products.add(product);
                    productsWithBusinessUid.put(businessUid, products);
                } else {
                    productList.add(product);
                }
            }
            Collection<List<Product>> productListValues = productsWithBusinessUid.values();
            // When two or more lines share a businessUid each gets a fresh businessUid and
            // batchAddUid, so they become separate orders: lines A and B with businessUid 7 end
            // with two new uids.
            for (List<Product> productList : productListValues) {
                // 商品为多个时，拆分单据
                if (productList.size() > 1) {
                    for (int i = 0; i < productList.size(); i++) {
                        Product product = productList.get(i);

                        if (product.getBusinessUid() != null) {
                            product.setBusinessUid(NumberUtil2.generateUid());
                        }
                        product.setBatchAddUid(NumberUtil2.generateUid());
                    }

                    SellingManager sellingManager = RamStatic.currentSale;
                    SellingData sellingData = sellingManager.sellingData;
                    // Only a sale with tray data or a tray order flags the calculator to run again
                    // after the split.
                    if (sellingData.trayData == null && sellingData.trayOrder == null) {
                        continue;
                    }
                    sellingManager.discountCalculator.setNeedRecalculate(true);
                }
            }
        }
        return groupProducts;
    }

    /**
     * 拆分\n，返回第一行，剩余行缓存到pendingLines
     *
     * @param extraRemarke strExtraRemarke
     */
    public static String splitRemarkLines(String extraRemarke) {
        // The Java string "\\\\n" is the regex \\n, which matches a backslash followed by n, not a
        // newline. Example: the text a\nb\nc with literal backslashes returns "a" and queues "b"
        // and "c" in pendingLines; text without it is returned as it is and nothing is queued.
        String[] remarkLines = extraRemarke.split("\\\\n");
        if (remarkLines.length > 1) {
            extraRemarke = remarkLines[0];
            for (int i = 1; i < remarkLines.length; i++) {
                pendingLines.offer(remarkLines[i]);
            }
        }
        return extraRemarke;
    }

    /**
     * 是否无税模式
     */
    public static boolean isNoTaxMode(int saleMode) {
        // True for saleMode 9 outside wholesale stores, 4 outside fresh stores, and 3 or 14
        // always, provided the store is not a plate store or its plate tax-free option is on, and
        // prices are not tax-included.
        return (saleMode == 9 && !ConfigUtil.isWholesaleStore()
                || saleMode == 4 && !ConfigUtil.isFreshStore()
                || saleMode == 3
                || saleMode == 14)
                && (!ConfigUtil.isPlateStore() || ConfigUtil.isPlateTaxFree())
                && !ConfigUtil.isTaxIncluded();
    }

    /**
     * 拷贝辅助单位数量
     *
     * @param product    product
     * @param basketItem basketItem
     */
    private static void copyAuxiliaryQuantity(Product product, BasketItem basketItem) {
        // The two auxiliary-unit values are copied from the property bag as they are, with no
        // checks, onto the new line.
        BigDecimal auxiliaryQuantity = (BigDecimal) basketItem.getPropertyBag().getProperty("auxiliaryQuantity");
        Long auxiliaryProductUnitUid = (Long) basketItem.getPropertyBag().getProperty("auxiliaryProductUnitUid");
        product.setAuxiliaryQuantity(auxiliaryQuantity);
        product.setAuxiliaryProductUnitUid(auxiliaryProductUnitUid);
    }

    /**
     * 拷贝复合折扣信息
     *
     * @param product    product
     * @param basketItem basketItem
     */
    private static void copyDiscountDetails(Product product, BasketItem basketItem) {
        // One SdkDiscountDetail per grouped discount composite: price and money map to amount and
        // total amount, for the discount and for the credential alike. The rule uid and user id
        // are set only when present, the user id narrowed to int. With no composites the line's
        // details are not touched.
        List<DiscountComposite> discountComposites = basketItem.groupDiscountComposites();
        if (CollectionUtil.isNotEmpty(discountComposites)) {
            List<SdkDiscountDetail> sdkDiscountDetails = new ArrayList<>(discountComposites.size());
            for (DiscountComposite discountComposite : discountComposites) {
                SdkDiscountDetail sdkDiscountDetail = new SdkDiscountDetail();
                sdkDiscountDetail.setDiscountAmount(discountComposite.getDiscountPrice());
                sdkDiscountDetail.setDiscountTotalAmount(discountComposite.getDiscountMoney());
                sdkDiscountDetail.setCredentialAmount(discountComposite.getCredentialPrice());
                sdkDiscountDetail.setCredentialTotalAmount(discountComposite.getCredentialMoney());
                sdkDiscountDetail.setDiscountRate(discountComposite.getDiscount());
                sdkDiscountDetail.setDiscountType(discountComposite.getDiscountType().name());
                if (discountComposite.getPromotionRuleUid() != null) {
                    sdkDiscountDetail.setDiscountRuleUid(discountComposite.getPromotionRuleUid());
                }
                if (discountComposite.getPromotionRuleUserId() != null) {
                    sdkDiscountDetail.setPromotionRuleUserId(discountComposite.getPromotionRuleUserId().intValue());
                }
                sdkDiscountDetail.setCustomerPrivilegeCardItemId(discountComposite.getCustomerPrivilegeCardItemId());
                sdkDiscountDetails.add(sdkDiscountDetail);
            }
            product.setDiscountDetails(sdkDiscountDetails);
        }
    }

    /**
     * True for industry types 1, 3, 5, 6 and 8; for type 4, beauty retail and wholesale stores
     * only when limited stock is on; and for any special industry.
     */
    public static boolean needsDeliveryPriceCheck() {
        int industryType = AppConfig.industryType;
        return industryType == 1
                || industryType == 3
                || industryType == 5
                || industryType == 6
                || industryType == 8
                || (industryType == 4 && AppConfig.limitStockEnabled)
                || (ConfigUtil.isBeautyRetail() && AppConfig.limitStockEnabled)
                || (ConfigUtil.isWholesaleStore() && AppConfig.limitStockEnabled)
                || AppConfig.isSpecialIndustry();
    }

    /**
     * @param product    product
     * @param basketItem basketItem
     */
    public static void setPriceExt(Product product, BasketItem basketItem) {
        // Both the with-tax and without-tax original totals get the same value, the item's total
        // original price, and the original tax is set to zero.
        ProductExtPrice productExtPrice = new ProductExtPrice();
        productExtPrice.setTotalOriginalTaxPrice(BigDecimal.ZERO);
        productExtPrice.setTotalOriginalPriceWithTax(basketItem.getTotalOriginalPrice(null, null, null));
        productExtPrice.setTotalOriginalPriceWithoutTax(basketItem.getTotalOriginalPrice(null, null, null));
        productExtPrice.setOriginalSellPrice(product.getOriginalSellPrice());
        product.setProductExtPrice(productExtPrice);
    }

    /**
     * 税额是否需要展示
     *
     * @return 是否税额需要展示
     */
    public static boolean isTaxableDisplay() {
        // Only when the store shows tax on display, and then only for saleMode 1, 4 or 14 or a
        // self-service order.
        if (ConfigUtil.showTaxOnDisplay()) {
            SellingManager currentSale = RamStatic.currentSale;
            int mode = currentSale.saleMode;
            return mode == 1 || mode == 4 || mode == 14 || currentSale.isSelfServiceOrder();
        }
        return false;
    }

    /**
     * 设置会员次卡成本
     *
     * @param product                product
     * @param basketItem             basketItem
     * @param discountCompositeGroup discountCompositeGroup
     */
    private static void setCustomerPassCost(Product product, BasketItem basketItem, DiscountCompositeGroup discountCompositeGroup) {
        // Only for items on which a customer pass product discount was applied; the uid comes from
        // that group's pass product. A combo line uses the combo's use count (0 with no group),
        // any other line its quantity truncated to int, so 2.5 counts as 2 uses.
        DiscountCompositeGroup customerPassProductDiscountCompositeGroup = basketItem.getAppliedCustomerPassProductGroup();
        if (customerPassProductDiscountCompositeGroup == null) {
            return;
        }
        SdkCustomerPassProductCost sdkCustomerPassProductCost = new SdkCustomerPassProductCost();
        sdkCustomerPassProductCost.setUid(customerPassProductDiscountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getCustomerPassProduct().getUid());
        List<DiscountType> productDiscountTypes = product.getDiscountTypes();
        if (productDiscountTypes != null && productDiscountTypes.contains(DiscountType.PROMOTION_COMBO)) {
            sdkCustomerPassProductCost.setUseTime(discountCompositeGroup == null ? 0 : discountCompositeGroup.getUseCount());
        } else {
            sdkCustomerPassProductCost.setUseTime(basketItem.getQuantity().intValue());
        }
        product.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
    }

    /**
     * @param product    product
     * @param basketItem basketItem
     */
    private static void setSerialNumber(Product product, BasketItem basketItem) {
        // A serial number in the bag turns on serial tracking and sets disableMergeAndSplit, which
        // keeps mergeSameProducts from folding two serial lines into one.
        String productSn = (String) basketItem.getPropertyBag().getProperty("product_sn");
        if (StringUtils.isNotEmpty(productSn)) {
            product.setEnableSn(1);
            product.setProductSn(productSn);
            product.setDisableMergeAndSplit(1);
        }
    }

    /**
     * 重算。
     *
     * @param shouldDelay 是否要延时
     */
    private void delayRecalculate(boolean shouldDelay) {
        // Starts a new RecalculateTask, cancelling and interrupting any earlier one first. Nothing
        // runs while discounts are disabled, or in a self-service scan order outside beauty mode
        // while changeAmount is set. delayRecalculating is set before execute, so a reader sees
        // the run as busy before the task starts; shouldDelay only goes to the task.
        if (!discountEnabled) {
            return;
        }
        AppLog.i("XXXXXX delayRecaculateDiscount");
        if (!AppConfig.beautyMode && saleMode == 2 && ConfigUtil.isScanOrder() && changeAmount) {
            return;
        }
        // Reset first so it reports only whether this call had to cancel a task.
        delayCancelled = false;
        if (delayTask != null) {
            delayTask.cancel(true);
            delayCancelled = true;
        }
        delayTask = new RecalculateTask(this, shouldDelay);
        delayRecalculating = true;
        delayTask.execute(new Void[0]);
    }

    /**
     * 对附加价格进行计算，如果有相同的tagUid，替换
     *
     * @param product          product
     * @param normalBasketItem normalBasketItem
     */
    private static void setTags(Product product, NormalBasketItem normalBasketItem) {
        // Rebuilds the line's tags from the basket item. For each additional price item, the tag
        // whose uid equals the item key gets as value its money per unit, the total extra money
        // for that key divided by the item quantity at 2 decimals half up, and a deep copy goes to
        // the line. Example: key 12 with total 6.00 over quantity 3 sets tag 12 to 2. Tags without
        // an additional price item are dropped.
        List<SdkProductAttribute> services = (List<SdkProductAttribute>) normalBasketItem.getPropertyBag().getProperty("tags");
        List<SdkProductAttribute> sdkProductTags = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(services)) {
            List<AdditionalPriceItem> additionalPriceItems = normalBasketItem.getAdditionalPriceItems();
            for (AdditionalPriceItem additionalPriceItem : additionalPriceItems) {
                // Keys must parse as long; the tag in the bag is updated too before it is copied.
                long tagUid = Long.parseLong(additionalPriceItem.getKey());
                for (SdkProductAttribute service : services) {
                    if (service.getUid() == tagUid) {
                        service.setAttributeValue(NumberUtil.numberToString(normalBasketItem.getTotalAdditionalMoney(null, null, additionalPriceItem.getKey()).divide(additionalPriceItem.getQuantity(), 2, RoundingMode.HALF_UP)));
                        sdkProductTags.add(service.deepCopy());
                        break;
                    }
                }
            }
        }
        product.setTags(sdkProductTags);
    }

    /**
     * <p>如果分类及其子分类下都没有商品，则隐藏</p>
     *
     * @param finalOptionMap finalOptionMap
     * @param iterator       iterator
     * @param subOption      subOption
     * @param subOptions     subOptions
     */
    private void filterCategoryOption(Map<Long, List<SdkCategoryOption>> finalOptionMap,
            Iterator<SdkCategoryOption> iterator, SdkCategoryOption subOption, List<SdkCategoryOption> subOptions) {
        // Runs only for the elc app type, or tyro in beauty mode. The combo pseudo-category -998
        // goes when no combo groups were loaded, the pass category -997 always. Other categories
        // stay if they or one of their subcategories have products; a category with neither is
        // removed through the caller's iterator and from the map.
        if (!AppConfig.appType.equalsIgnoreCase("elc") && !(AppConfig.appType.equalsIgnoreCase("tyro") && AppConfig.beautyMode)) {
            return;
        }
        long uid = subOption.getSdkCategory().getUid();
        // 组合产品分类
        if (uid == -998L) {
            if (comboGroups.size() == 0) {
                iterator.remove();
            }
            return;
        }
        // 次卡分类
        if (uid == -997L) {
            iterator.remove();
            return;
        }

        boolean hasProduct = false;
        // Only the cursor's row count is used, and each cursor is closed right after.
        Cursor cursor = ProductDao.getInstance()
                .queryByCategories(RamStatic.currentSale.saleMode, isCateringMode(),
                        new long[]{uid}, true);
        if (cursor.getCount() > 0) {
            hasProduct = true;
        }
        cursor.close();
        if (CollectionUtil.isEmpty(subOptions) && !hasProduct) {
            iterator.remove();
            return;
        }
        // Subcategories are checked in order: each without products is removed from the list and
        // the map, until the first one with products stops the walk; those after it are kept
        // unchecked.
        if (CollectionUtil.isNotEmpty(subOptions)) {
            boolean showCategory = hasProduct;
            Iterator<SdkCategoryOption> subCategoryIterator = subOptions.iterator();
            while (subCategoryIterator.hasNext()) {
                SdkCategoryOption sko = subCategoryIterator.next();
                Cursor subCursor = ProductDao.getInstance()
                        .queryByCategories(RamStatic.currentSale.saleMode, isCateringMode(),
                                new long[]{sko.getSdkCategory().getUid()}, true);
                if (subCursor.getCount() > 0) {
                    subCursor.close();
                    showCategory = true;
                    break;
                }
                subCategoryIterator.remove();
                finalOptionMap.remove(sko.getCategoryUid());
                subCursor.close();
            }
            if (!showCategory) {
                iterator.remove();
                finalOptionMap.remove(subOption.getCategoryUid());
            }
        }
    }

    /**
     * 判断该商品的批次库存是否足够
     *
     * @param plu      plu
     * @param quantity quantity
     * @return 是否通过库存检测
     */
    public static boolean checkBatchStock(Product plu, BigDecimal quantity) {
        // Only when batches are on and the product has batch records. With batch data on the line,
        // a quantity above the first batch's current stock fails; otherwise the first batch's
        // quantity is set to it. Example: stock 5 fails for 6, and for 4 passes and sets the first
        // batch to 4. Lines without batch data pass.
        if (AppConfig.batchEnabled && ProductAttributeDao.getInstance().hasBatches(plu.getSdkProduct().getUid())) {
            if (CollectionUtil.isNotEmpty(plu.getProductBatches())) {
                if (quantity.compareTo(plu.getProductBatches().get(0).getProductBatch().getCurrentStock()) > 0) {
                    return false;
                }
                plu.getProductBatches().get(0).setQty(quantity);
            }
        }

        return true;
    }

    /**
     * 在商品名后面加上括号
     *
     * @param productName productName
     * @return 加了括号的商品名
     */
    public static String wrapInParentheses(String productName) {
        // A null or empty name gives an empty string, not "()".
        StringBuilder productNameBuilder = new StringBuilder(16);
        if (!StringUtils.isEmpty(productName)) {
            productNameBuilder.append("(").append(productName).append(")");
        }
        return productNameBuilder.toString();
    }

    /**
     * 根据服务费费率设置商品的服务费
     *
     * @param product    product
     * @param basketItem basketItem
     */
    public static void setServiceFee(Product product, BasketItem basketItem) {
        // The rate is a percent: fee = total × rate ÷ 100 at 5 decimals half even, taken on the
        // discounted total when serviceFeeOnDiscounted is set and on the original total otherwise.
        // Example: 50.00 at rate 10 gives 5.00000. No options, a null rate or a zero rate gives
        // zero.
        SyncUserOption userOption = RamStatic.userOption;
        BigDecimal serviceFeeRate = userOption != null ? userOption.getServiceFeeRate() : null;
        if (serviceFeeRate == null || serviceFeeRate.compareTo(BigDecimal.ZERO) == 0) {
            product.setServiceFee(BigDecimal.ZERO);
        } else {
            product.setServiceFee(AppConfig.serviceFeeOnDiscounted
                    ? basketItem.getTotalMoney(null, null, null).multiply(serviceFeeRate).divide(NumberUtil2.HUNDRED, 5, RoundingMode.HALF_EVEN)
                    : basketItem.getTotalOriginalPrice(null, null, null).multiply(serviceFeeRate).divide(NumberUtil2.HUNDRED, 5, RoundingMode.HALF_EVEN));
        }
    }

    /**
     * 拼接规格
     *
     * @param productSpec productSpec
     * @param productAttr productAttr
     * @param details     details
     * @return 拼接后的规格
     */
    public static String buildAttributeSuffix(String productSpec, String productAttr, String details) {
        // A spec wins alone: "500g" gives "(500g)". Otherwise attribute and detail are joined by a
        // comma inside one pair of parentheses, "Red" and "S" giving "(Red,S)". y/n flags are
        // dropped, and the detail also when the second attribute is hidden or the store is a fresh
        // store; with both gone the result is empty.
        StringBuilder productNameBuilder = new StringBuilder(16);
        if (!StringUtils.isEmpty(productSpec)) {
            productNameBuilder.append("(").append(productSpec).append(")");
            return productNameBuilder.toString();
        }

        boolean noArt = ConfigUtil.hideSecondAttribute() || ConfigUtil.isFreshStore();
        if (productAttr != null && (productAttr.equalsIgnoreCase("y") || productAttr.equalsIgnoreCase("n"))) {
            productAttr = null;
        }

        if (details != null && (details.equalsIgnoreCase("y") || details.equalsIgnoreCase("n") || noArt)) {
            details = null;
        }

        boolean hasAttr = false;

        if (StringUtils.isEmpty(productAttr) && StringUtils.isEmpty(details)) {
            // nothing
        } else {
            productNameBuilder.append("(");
            if (!StringUtils.isEmpty(productAttr)) {
                productNameBuilder.append(productAttr);
                hasAttr = true;
            }
            if (!StringUtils.isEmpty(details)) {
                if (hasAttr) {
                    productNameBuilder.append(",");
                }

                productNameBuilder.append(details);
            }

            productNameBuilder.append(")");
        }

        return productNameBuilder.toString();
    }

    /**
     * 是否需要打印配送单据
     *
     * @param ticket        ticket
     * @param printerOption printerOption
     * @return 是否需要打印配送单据
     */
    private static boolean needsDeliveryPrint(Ticket ticket, int printerOption) {
        // Only when takeaway delivery printing is on, the print style is 1 or 6, the ticket's
        // delivery type is TAKE and it has no web order number.
        return AppConfig.printTakeawayDelivery
                && ticket != null
                && ticket.getSdkTicket() != null
                && (printerOption == 1 || printerOption == 6)
                && (SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType().equals(ticket.getSdkTicket().getSdkTicketDeliveryType()))
                && TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo());
    }

    /**
     * 清除之前缓存的备注行
     */
    public static void clearRemarkLines() {
        // Empties the queued remark lines that splitRemarkLines left behind.
        if (!pendingLines.isEmpty()) {
            pendingLines.clear();
        }
    }

    /**
     * Takes more of the product's batches for its line until they cover qty: the enabled batches
     * in stock, less what the sale's lines already hold of each, in the batch table's order (a
     * batch the line holds grows, another joins it). False, with the line unchanged, when the
     * batches left can't cover qty.
     */
    public static boolean addBatches(Product product, BigDecimal qty) {
        // The line's list is copied so that it is swapped for the grown one only on success.
        List<SdkProductBatch> batches = new ArrayList<>(product.getProductBatches());
        // missing starts as what the line's current batches lack: holding 3 of a qty of 5 leaves 2
        // to find.
        BigDecimal missing = qty;
        for (SdkProductBatch batch : batches) {
            missing = missing.subtract(batch.getQty());
        }
        Map<Long, BigDecimal> held = new HashMap<>();
        // held sums each batch's quantity over every cart line, this line included, so stock
        // already on the cart is not taken twice.
        for (Product line : RamStatic.currentSale.sellingData.salingPlus) {
            if (line.getProductBatches() != null) {
                for (SdkProductBatch batch : line.getProductBatches()) {
                    held.merge(batch.getProductBatch().getUid(), batch.getQty(), BigDecimal::add);
                }
            }
        }
        List<SdkProductBatch> taken = new ArrayList<>();
        List<SdkProductBatch> inStock = ProductBatchTable.getInstance().querySdkBatches("productUid=? and enabled=? and currentStock>?",
                new String[]{String.valueOf(product.getSdkProduct().getUid()), "1", "0"});
        // Batches come in the table's order; each gives what is left of its stock, up to what is
        // still missing.
        for (SdkProductBatch stock : inStock) {
            if (missing.signum() <= 0) {
                break;
            }
            // Example: stock 10 with 8 held leaves 2; with 2 still missing the batch gives 2 and
            // missing drops to 0.
            BigDecimal left = stock.getProductBatch().getCurrentStock().subtract(held.getOrDefault(stock.getProductBatch().getUid(), BigDecimal.ZERO));
            if (left.signum() > 0) {
                stock.setQty(left.min(missing));
                missing = missing.subtract(stock.getQty());
                taken.add(stock);
            }
        }
        if (missing.signum() > 0) {
            return false;
        }
        // A batch the line already holds grows by the amount taken; any other batch is appended.
        // The inner loop keeps the last batch with the same uid.
        for (SdkProductBatch stock : taken) {
            SdkProductBatch same = null;
            for (SdkProductBatch batch : batches) {
                if (batch.getProductBatch().getUid() == stock.getProductBatch().getUid()) {
                    same = batch;
                }
            }
            if (same != null) {
                same.setQty(same.getQty().add(stock.getQty()));
            } else {
                batches.add(stock);
            }
        }
        product.setProductBatches(batches);
        return true;
    }

    /**
     * 批次数量之和超过商品数量时，截掉多余的批次数量
     *
     * @param product product
     */
    public static void trimBatchQty(Product product) {
        // Walks the batches in order until their running total passes the line's quantity: that
        // batch is cut by the excess, or removed if nothing is left, and every batch after it is
        // removed. Example: qty 5 with batches 3, 4, 2 leaves 3 and 2. When the batches total no
        // more than the qty nothing changes.
        List<SdkProductBatch> productBatches = product.getProductBatches();
        if (CollectionUtil.isNotEmpty(productBatches)) {
            BigDecimal sellQuantity = product.getQty();
            BigDecimal batchMultiplyQuantity = BigDecimal.ZERO;

            boolean foundDamn = false;
            Iterator<SdkProductBatch> psIterator = productBatches.iterator();
            while (psIterator.hasNext()) {
                SdkProductBatch sdkProductBatch = psIterator.next();
                if (foundDamn) {
                    psIterator.remove();
                    continue;
                }

                batchMultiplyQuantity = batchMultiplyQuantity.add(sdkProductBatch.getQty());
                if (batchMultiplyQuantity.compareTo(sellQuantity) > 0) {
                    BigDecimal overplus = batchMultiplyQuantity.subtract(sellQuantity);
                    BigDecimal resultQuantity = sdkProductBatch.getQty().subtract(overplus);
                    if (resultQuantity.compareTo(BigDecimal.ZERO) == 0) {
                        psIterator.remove();
                    } else {
                        sdkProductBatch.setQty(resultQuantity);
                    }
                    foundDamn = true;
                }
            }
        }
    }

    /**
     * 把小票明细转换为 {@link Product}
     *
     * @param sdkTicketItem sdkTicketItem
     * @return 商品，明细没有商品时为null
     */
    public static final Product toProduct(SdkTicketItem sdkTicketItem) {
        // Rebuilds a line from a saved ticket item; printTicket uses it for the kitchen slips. A
        // product without a barcode takes the item's name. Returns null when the item has no
        // product.
        SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();

        if (sdkProduct != null) {
            if (TextUtils.isEmpty(sdkProduct.getBarcode()) && !TextUtils.isEmpty(sdkTicketItem.getName())) {
                sdkProduct.setName(sdkTicketItem.getName());
            }
            Product product = new Product(sdkProduct, sdkTicketItem.getQuantity());
            product.setTicketItemUid(sdkTicketItem.getUid());
            product.setUid(sdkTicketItem.getUid());
            product.setAmount(sdkTicketItem.getTotalAmount());
            product.setSdkGuiders(sdkTicketItem.getSdkGuiders());
            List<String> typeNames = sdkTicketItem.getDiscountTypes();
            List<DiscountType> types = new ArrayList<>();

            // Discount type names are turned back into enum values; a manual gift type also marks
            // the line as a manual gift.
            if (typeNames != null && typeNames.size() > 0) {
                for (int i = 0; i < typeNames.size(); i++) {
                    DiscountType type = DiscountType.valueOf(typeNames.get(i));

                    if (type == null) {
                        continue;
                    }

                    types.add(type);

                    if (type.equals(DiscountType.ITEM_MANUAL_GIFT)) {
                        product.setManualGift(Boolean.TRUE);
                    }
                }
            }
            List<SdkDiscountDetail> discountDetails = sdkTicketItem.getDiscountDetails();
            if (CollectionUtil.isNotEmpty(discountDetails)) {
                product.setDiscountDetails(discountDetails);
                // The manual discount rate is taken from the detail of that type; with several,
                // the last wins.
                for (SdkDiscountDetail sdkDiscountDetail : discountDetails) {
                    if (sdkDiscountDetail.getDiscountType().equals(DiscountType.ITEM_MANUAL_DISCOUNT.name())) {
                        product.setManualDiscount(sdkDiscountDetail.getDiscountRate());
                    }
                }
            }

            product.setDiscountTypes(types);
            product.setPromotionDiscount(sdkTicketItem.getDiscount());
            product.setRemarks(sdkTicketItem.getRemarks());
            ProductAttributeConverter.normalize(sdkTicketItem.getSdkProductAttributes());
            product.setTags(sdkTicketItem.getSdkProductAttributes());
            product.setSdkCustomerPassProductCost(sdkTicketItem.getSdkCustomerPassProductCost());
            product.setOldQty(sdkTicketItem.getOldQty());
            product.setHangItemUid(sdkTicketItem.getKitchenOrderItemUid());
            product.setTaxFee(sdkTicketItem.getTaxFee());
            product.setServiceFee(sdkTicketItem.getServiceFee());
            product.setPackageUid(sdkTicketItem.getPackageUid());

            // Guiders stored on the item are used as they are. Items without them are matched by
            // uid from their sale guiders against RamStatic.sdkGuiders; a sale guider with no
            // match is left out.
            List<SdkGuider> sdkGuiders = sdkTicketItem.getSdkGuiders();
            if (CollectionUtil.isNotEmpty(sdkGuiders)) {
                product.setSdkGuiders(sdkGuiders);
            } else {
                // 兼容老数据
                List<SdkSaleGuider> sdkSaleGuiders = sdkTicketItem.getSdkSaleGuiders();
                if (CollectionUtil.isNotEmpty(sdkSaleGuiders)) {
                    sdkGuiders = new ArrayList<>(sdkSaleGuiders.size());
                    for (SdkSaleGuider item : sdkSaleGuiders) {
                        for (SdkGuider sdkGuider1 : RamStatic.sdkGuiders) {
                            if (item.getGuiderUid() == sdkGuider1.getUid()) {
                                sdkGuiders.add(sdkGuider1);
                                break;
                            }
                        }
                    }
                }
                product.setSdkGuiders(sdkGuiders);
            }
            List<String> productSns = sdkTicketItem.getProductSns();
            // Only the first serial number is kept, and the same goes for weigh codes below.
            if (CollectionUtil.isNotEmpty(productSns)) {
                product.setEnableSn(1);
                // 取第一个作为序列号
                product.setProductSn(productSns.get(0));
            }
            product.setSellAmount(sdkTicketItem.getSellAmount());
            // 有折后单价就直接取折后单价
            if (sdkTicketItem.getDiscountedSellPrice() != null && sdkTicketItem.getDiscountedSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                product.setDiscountedSellPrice(sdkTicketItem.getDiscountedSellPrice());
            } else {
                product.setDiscountedSellPrice(sdkTicketItem.getTotalAmount().divide(sdkTicketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));
            }

            if (CollectionUtil.isNotEmpty(sdkTicketItem.getTagWeighLogSns())) {
                // 取第一个作为称重码
                product.setScaleBarCode(sdkTicketItem.getTagWeighLogSns().get(0));
            }

            product.setGroupUid(sdkTicketItem.getGroupUId());
            product.setGroupBatchUId(sdkTicketItem.getGroupBatchUId());
            product.setTicketItemPackage(sdkTicketItem.getTicketItemPackage());
            product.setTicketItemStandardPackage(sdkTicketItem.getTicketItemStandardPackage());

            // 商品的追溯码
            if (CollectionUtil.isNotEmpty(sdkTicketItem.getProductTraceAbilityCodes())) {
                product.setTraceCodeList(sdkTicketItem.getProductTraceAbilityCodes());
            }

            // 辅助单位数量
            AuxiliaryUnitQuantity auxiliaryUnitQuantity = sdkTicketItem.getAuxiliaryUnitQuantity();
            if (auxiliaryUnitQuantity != null) {
                product.setAuxiliaryProductUnitUid(auxiliaryUnitQuantity.getAuxiliaryProductUnitUid());
                product.setAuxiliaryQuantity(auxiliaryUnitQuantity.getAuxiliaryQuantity());
            }

            return product;
        }

        return null;
    }

    /**
     * 递归查找category下的所有分类选项
     *
     * @param finalOptionMap  finalOptionMap
     * @param sko             sko
     * @param pureTightFilter pureTightFilter
     * @param configOption    configOption
     */
    private void categoryOptionsRecursive(Map<Long, List<SdkCategoryOption>> finalOptionMap, SdkCategoryOption sko,
            boolean pureTightFilter, boolean configOption) {
        // Depth first: each category with subcategories gets a map entry from its uid to them, and
        // each subcategory gets its parent linked and is walked in turn. Categories without
        // subcategories get no entry.
        List<SdkCategoryOption> subCategoryOptionList = CategoryDao2.getInstance()
                .querySubCategories(sko.getCategoryUid(), pureTightFilter, configOption);
        if (subCategoryOptionList.size() > 0) {
            finalOptionMap.put(sko.getCategoryUid(), subCategoryOptionList);
            for (SdkCategoryOption subOption : subCategoryOptionList) {
                // 赋值父类
                subOption.setParentCategoryOption(sko);
                categoryOptionsRecursive(finalOptionMap, subOption, pureTightFilter, configOption);
            }
        }
    }

    /**
     * After applyDiscountResult gives a combo group a new batch uid, coupon discount info is
     * pointed at it. In each prepared coupon of the sale only the first info with the old group
     * and batch uids changes; on the line's own third-party coupon every info entry changes,
     * whatever its old uid.
     */
    private void updateComboBatchUid(long newBatchUid, Long oldGroupUid, Long oldBatchUid, Product product) {
        // 更新优惠券
        if (CollectionUtil.isNotEmpty(sellingData.prepareCoupons)) {
            for (UsePrepareCouponV2 couponV2 : sellingData.prepareCoupons) {
                List<ThirdPartyCouponDiscountInfoV2> discountInfo = couponV2.getPrepareCoupon().getDiscountInfo();
                if (CollectionUtil.isNotEmpty(discountInfo)) {
                    for (ThirdPartyCouponDiscountInfoV2 info : discountInfo) {
                        if (Objects.equals(info.getPromotionComboGroupUid(), oldGroupUid) && Objects.equals(info.getPromotionComboGroupBatchUid(), oldBatchUid)) {
                            info.setPromotionComboGroupBatchUid(newBatchUid);
                            break;
                        }
                    }
                }
            }
        }
        PrepareCouponResponse thirdPartyCoupon = product.getThirdPartyCoupon();
        if (thirdPartyCoupon != null) {
            List<ThirdPartyCouponDiscountInfoV2> discountInfo = thirdPartyCoupon.getDiscountInfo();
            if (CollectionUtil.isNotEmpty(discountInfo)) {
                for (ThirdPartyCouponDiscountInfoV2 info : discountInfo) {
                    info.setPromotionComboGroupBatchUid(newBatchUid);
                }
            }
        }
    }

    /**
     * BasketItem 和 Product 一对一的转换
     *
     * @param basketItem        basketItem
     * @param originSalingPlus  originSalingPlus
     * @param discountComposite discountComposite
     * @return 转换完成的Product
     */
    public static Product basketItemToProduct(BasketItem basketItem,
            List<Product> originSalingPlus,
            DiscountCompositeGroup discountComposite) {
        // Builds a new Product for one basket item: the quantities, amounts, discounts, tax and
        // fee come from the calculator, per-line data from the item's property bag, and what the
        // bag lacks (units, commissions, images, flags) from the matching cart line. Every item is
        // cast to NormalBasketItem. Returns null when no cart line matches or that line has no
        // product.
        NormalBasketItem normalBasketItem = (NormalBasketItem) basketItem;
        Product matchingProduct = findMatchingProductStatic(normalBasketItem, originSalingPlus);
        if (matchingProduct == null) {
            return null;
        }

        SdkProduct sdkProduct = matchingProduct.getSdkProduct();
        if (sdkProduct == null) {
            return null;
        }
        // A price kept on the cart line wins over the product's, so an earlier change of price
        // survives the recalculation.
        BigDecimal originalSellPrice = sdkProduct.getOriginalSellPrice();
        if (matchingProduct.getOriginalSellPrice() != null) {
            originalSellPrice = matchingProduct.getOriginalSellPrice();
        }

        // The product object shared with the cart line gets the item's original goods price as
        // sell price; restoreOriginalPrices writes the line's original price back.
        sdkProduct.setSellPrice(normalBasketItem.getTotalOriginalPrice(null, null, SubjectType.Goods));
        // The promotion uid is that of the master group's rule, 0 when the item has none.
        long promotionUid = discountComposite == null ? 0L
                : discountComposite.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();

        Product product = new Product(sdkProduct, normalBasketItem.getQuantity());
        product.setProductUnitName(matchingProduct.getProductUnitName());
        product.setProductUnitUid(matchingProduct.getProductUnitUid());

        // 将basket的tags转为指定类型，适用于有附加价格的场景
        setTags(product, normalBasketItem);
        PropertyBag propertyBag = normalBasketItem.getPropertyBag();
        product.setHangItemUid((Long) propertyBag.getProperty("hang_item_uid", Integer.valueOf(0)));
        product.setHangReceiptUid((Long) propertyBag.getProperty("hang_ticket_uid", Integer.valueOf(0)));
        product.setSdkGuiders((List) propertyBag.getProperty("guider"));
        // Commissions are copied, so the new line and the old cart line don't share entries.
        product.setManualCommissionForGuiders(copyCommissionMap(matchingProduct.getManualCommissionForGuiders()));
        product.setFlag((Integer) propertyBag.getProperty("hang_item_flag", Integer.valueOf(0)));
        product.setOrderBatchUid((Long) propertyBag.getProperty("chinese_food_order_batch_id", Integer.valueOf(0)));
        product.setIsNoCode(matchingProduct.getIsNoCode());
        product.setPromotionPassProductUid(matchingProduct.getPromotionPassProductUid());
        product.setDiscountTypes(normalBasketItem.getDiscountTypes());
        copyDiscountDetails(product, normalBasketItem);
        product.setAmount(normalBasketItem.getTotalMoney(null, null, null));
        product.setPromotionUid(promotionUid);
        product.setPromotionDiscount(normalBasketItem.getDiscount());
        product.setSubTotal(normalBasketItem.getSellMoneyAfterDiscount());
        product.setPriceAfterDiscount(normalBasketItem.getSellPriceAfterDiscount());
        product.setProductBatches((List<SdkProductBatch>) propertyBag.getProperty("productBatches"));
        product.setMergeBatchUids(normalBasketItem.getMergeBatchUids());
        product.setTraceCodeList((List<String>) propertyBag.getProperty("traceCodes"));
        product.setPackageOption(matchingProduct.getPackageOption());
        product.setPendingOrderItemAdditionalInfo(matchingProduct.getPendingOrderItemAdditionalInfo());
        product.setOriginalAmount(normalBasketItem.getTotalOriginalMoney(null, null, null));
        product.setIsWaitWeigh(matchingProduct.getIsWaitWeigh());
        product.setCashierUid(matchingProduct.getCashierUid());
        product.setChangePriceRemarks(matchingProduct.getChangePriceRemarks());
        product.setManualInputSellPrice(matchingProduct.getManualInputSellPrice());
        product.setIsHotpotBase(matchingProduct.getIsHotpotBase());
        product.setHotpotType(matchingProduct.getHotpotType());
        product.setServeLaterQuantity(matchingProduct.getServeLaterQuantity());
        Boolean isPacked = (Boolean) propertyBag.getProperty("isPacked");
        product.setPacked(isPacked != null ? isPacked.booleanValue() : matchingProduct.isPacked());
        List<DiscountType> discountTypes = product.getDiscountTypes();
        // A manual discount records its rate; otherwise a pass product discount records the amount
        // after discount with tax as the line's pass amount.
        if (discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT)) {
            product.setManualDiscount(normalBasketItem.getManualDiscount());
        } else if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            // 会员次卡
            product.setPassProductAmount(normalBasketItem.getSellMoneyAfterDiscountWithTax());
        }

        if (discountTypes.contains(DiscountType.ITEM_MANUAL_GIFT)) {
            product.setManualGift(Boolean.TRUE);
        }

        // Remarks and greetings travel in the bag, so they come from the item rather than the cart
        // line.
        product.setRemarks(propertyBag.getProperty("remarks", String.class));
        product.setGreetings(propertyBag.getProperty("greetings", String.class));
        AppLog.i("manual commission trace [SellingMrg#basketItem2Product] productUid=" + sdkProduct.getUid() + ", manualCommissionMap=" + JsonUtil.getGson().toJson(product.getManualCommissionForGuiders()));

        product.setTaxFee(normalBasketItem.getTotalTaxMoney(null, null, null));
        // The service fee uses the amounts just set on this item, not those of the old line.
        setServiceFee(product, normalBasketItem);
        // 禁止被合并或分单 1
        product.setDisableMergeAndSplit(normalBasketItem.getDisableMergeAndSplit());
        product.setBatchAddUid(normalBasketItem.getBatchUid());
        setCustomerPassCost(product, normalBasketItem, discountComposite);
        // 是否是扫码称重来的
        product.setScaleWeighing(normalBasketItem.isScaleWeighing());
        product.setNextConsumptionReminder(propertyBag.getProperty("consume_reminder", SdkNextConsumptionReminder.class));
        product.setNextConsumptionReminders((List<SdkNextConsumptionReminder>) propertyBag.getProperty("consume_reminders"));
        product.setShowSellPrice(propertyBag.getProperty("new_wholesale_show_price", BigDecimal.class));
        // These bag properties are unboxed with longValue and intValue, so the item must carry
        // them.
        product.setBatchId(propertyBag.getProperty("new_wholesale_batch_id", Long.class).longValue());
        product.setMode(propertyBag.getProperty("new_wholesale_mode", Integer.class).intValue());
        product.setUid(propertyBag.getProperty("uid", Long.class).longValue());
        product.setGiftProductUid(propertyBag.getProperty("giftUid", Long.class).longValue());
        product.setGiftParentProductUid(propertyBag.getProperty("giftParentUid", Long.class).longValue());
        product.setFreshAiResponse((FreshAiResponse) propertyBag.getProperty("ai_fresh_response"));
        product.setAiMatchKeys((PropertyMergeData) propertyBag.getProperty("ai_match_keys"));
        product.setSellingUid(propertyBag.getProperty("sellingUid", Long.class).longValue());
        product.setGiftReason((String) propertyBag.getProperty("giftReason"));
        product.setBakeKds((KdsBakeResult) propertyBag.getProperty("bakeKds"));
        product.setProductWeight((BigDecimal) propertyBag.getProperty("productWeight"));
        product.setPhotos((ArrayList) propertyBag.getProperty("bakePhotos"));
        product.setPhotoIds((ArrayList) propertyBag.getProperty("bakePhotoIds"));
        product.setImages(matchingProduct.getImages());
        product.setScaleBarCode((String) propertyBag.getProperty("scanCode"));
        product.setPendingOrderItemCombinedTableInfo((PropertyMergeData) propertyBag.getProperty("pendingOrderItemCombinedTableInfo"));
        product.setThirdPartyCoupon(propertyBag.getProperty("thirdPartyCoupon", PrepareCouponResponse.class));
        product.setPendingOrderItemAdditionalInfo(propertyBag.getProperty("pendingOrderItemAdditionalInfo",
                String.class));
        product.setBusinessUid(propertyBag.getProperty("businessUid", Long.class));
        // The kept combo batch uid; groupProductsByDiscount clears it again unless the line still
        // has a combo or group discount.
        product.setGroupBatchUId(propertyBag.getProperty("combo_group_batch_uid_keep", Long.class).longValue());

        // 折后单价
        product.setDiscountedSellPrice(normalBasketItem.getSellPriceAfterDiscount());
        product.setOriginalSellPrice(originalSellPrice);
        // 商品销售总价（折前）
        product.setSellAmount(normalBasketItem.getTotalOriginalMoney(null, null, null));
        setPriceExt(product, normalBasketItem);
        setSerialNumber(product, normalBasketItem);
        // 补上辅助单位数量
        copyAuxiliaryQuantity(product, normalBasketItem);
        return product;
    }

    /**
     * 合并aiMatchKeys
     *
     * @param targetProduct targetProduct
     * @param incomingItem  incomingItem
     */
    private void mergeAiKeys(Product targetProduct, Product incomingItem) {
        // Nothing happens unless both lines exist and the incoming one has keys. A target with a
        // non-empty list gets the incoming keys appended; otherwise it takes the incoming key
        // object itself, which both lines then share.
        if (targetProduct == null || incomingItem == null) {
            return;
        }
        if (incomingItem.getAiMatchKeys() == null) {
            return;
        }
        if (targetProduct.getAiMatchKeys() != null && CollectionUtil.isNotEmpty(targetProduct.getAiMatchKeys().getData())) {
            targetProduct.getAiMatchKeys().getData().addAll(incomingItem.getAiMatchKeys().getData());
        } else {
            targetProduct.setAiMatchKeys(incomingItem.getAiMatchKeys());
        }
    }

    /**
     * @param mainProduct mainProduct
     * @return 一个新的商品组
     */
    private static GroupProduct newGroupProduct(Product mainProduct) {
        // A group of one, whose main product is the line; applyDiscountResult gives it group
        // position 0.
        GroupProduct groupProduct = new GroupProduct();
        groupProduct.setMainProduct(mainProduct);
        return groupProduct;
    }

    /**
     * 获取商品的显示名称
     *
     * @param sdkProduct sdkProduct
     * @return 拼接结果
     */
    public static String getDisplayName(SdkProduct sdkProduct) {
        // Name then attribute6 in parentheses, each through wrapRtl; without a spec it is the bare
        // name. R shops use getDisplayNameWithRShop.
        if (ConfigUtil.isRShop()) {
            return getDisplayNameWithRShop(sdkProduct);
        }

        StringBuilder productNameBuilder = new StringBuilder(16);
        productNameBuilder
                .append(PosUtilKt.wrapRtl(sdkProduct.getName()))
                .append(wrapInParentheses(PosUtilKt.wrapRtl(sdkProduct.getAttribute6())));

        return productNameBuilder.toString();
    }

    /**
     * The product's spec (attribute6) alone, shown after its name: "500g" for "Rice" sold as 500g.
     */
    public static String getDisplayNameSimple(SdkProduct sdkProduct) {
        return PosUtilKt.wrapRtl(sdkProduct.getAttribute6());
    }

    /**
     * A card's bytes in reverse order as upper-case hex (the number as a little-endian reader
     * prints it): {0x12, 0xAB} gives "AB12".
     */
    public static String encodeBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = bytes.length - 1; i >= 0; i--) {
            // The & 0xFF keeps a negative byte from printing as FFFFFFxx: byte -85 prints as AB.
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 追溯码合并
     *
     * @param targetTraceabilityCodes targetTraceabilityCodes
     * @param incomingTraceCodes      incomingTraceCodes
     * @return 合并后的追溯码们
     */
    private ArrayList<String> mergeTraceCodes(List<String> targetTraceabilityCodes, List<String> incomingTraceCodes) {
        // An empty incoming list gives an empty list. Otherwise the target's codes come first,
        // then each incoming code not yet present, in order: [a, b] with [b, c] gives [a, b, c].
        if (!CollectionUtil.isNotEmpty(incomingTraceCodes)) {
            return new ArrayList<>();
        }

        ArrayList<String> mergedTraces = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(targetTraceabilityCodes)) {
            mergedTraces.addAll(targetTraceabilityCodes);
        }

        for (String traceCode : incomingTraceCodes) {
            if (mergedTraces.contains(traceCode)) {
                continue;
            }

            mergedTraces.add(traceCode);
        }

        return mergedTraces;
    }

    /**
     * 组合商品分组
     *
     * @param sdkPcgCache                       sdkPcgCache
     * @param purchaseTygerGroupItemProductList purchaseTygerGroupItemProductList
     * @param product                           product
     * @param discountComposite                 discountComposite
     * @return 新建的商品组，已存在时为null
     */
    private static GroupProduct groupComboProduct(Map<Long, SdkPromotionComboGroup> sdkPcgCache,
            Map<String, GroupProduct> purchaseTygerGroupItemProductList, Product product,
            DiscountCompositeGroup discountComposite) {
        // Groups combo lines by discount model key. The first line of a key creates the group with
        // the combo's uid, name, use count as quantity, subtotal and goods total, and returns it;
        // later lines join that group and null is returned.
        DiscountModel discountModel = discountComposite.getDiscountModel();
        PromotionComboGroup promotionComboGroup = discountModel.getPromotionRuleConfiguration();
        String modelKey = discountModel.getModelKey();
        GroupProduct cachedGroupProduct = purchaseTygerGroupItemProductList.get(modelKey);
        if (cachedGroupProduct == null) {
            long promotionUid = promotionComboGroup.getPromotionRule().getUid();
            SdkPromotionComboGroup sdkPromotionComboGroup = sdkPcgCache.get(promotionUid);
            // Combo group records are read once per promotion rule and kept in the cache for the
            // whole grouping; with no record an empty SdkPromotionComboGroup is used.
            if (sdkPromotionComboGroup == null) {
                List sdkPromotionRules = PromotionComboGroupDao.getInstance()
                        .queryList("promotionRuleUid=?", new String[]{"" + promotionUid});
                if (sdkPromotionRules != null && !sdkPromotionRules.isEmpty()) {
                    sdkPromotionComboGroup = (SdkPromotionComboGroup) sdkPromotionRules.get(0);
                } else {
                    sdkPromotionComboGroup = new SdkPromotionComboGroup();
                }
                sdkPcgCache.put(promotionUid, sdkPromotionComboGroup);
            }
            GroupProduct groupProduct = new GroupProduct();
            groupProduct.setGroupUid(promotionComboGroup.getUid());
            groupProduct.setGroupName(promotionComboGroup.getComboName());
            groupProduct.setPromotionComboGroup(sdkPromotionComboGroup);
            groupProduct.setGroupType("PROMOTION_COMBO");
            groupProduct.setGroupQty(new BigDecimal(discountComposite.getUseCount()));
            groupProduct.setGroupSubtotal(discountComposite.getTotalMoney(null, null));
            groupProduct.setGroupOriginalPrice(discountComposite.getTotalMoney(null, SubjectType.Goods));
            purchaseTygerGroupItemProductList.put(modelKey, groupProduct);
            groupProduct.getGroupProducts().add(product);
            return groupProduct;
        } else {
            cachedGroupProduct.getGroupProducts().add(product);
        }

        return null;
    }

    /**
     * 生成R店内的商品显示名称。
     *
     * @param sdkProduct sdkProduct
     * @return String 商品显示名称
     */
    public static String getDisplayNameWithRShop(SdkProduct sdkProduct) {
        // An R-shop display name, when set, replaces the product name and is used without wrapRtl;
        // the spec follows in parentheses as in getDisplayName.
        StringBuilder productNameBuilder = new StringBuilder(16);

        if (!TextUtils.isEmpty(sdkProduct.getRShopDisplayName())) {
            productNameBuilder.append(sdkProduct.getRShopDisplayName());
        } else {
            productNameBuilder.append(PosUtilKt.wrapRtl(sdkProduct.getName()));
        }

        productNameBuilder.append(wrapInParentheses(PosUtilKt.wrapRtl(sdkProduct.getAttribute6())));

        return productNameBuilder.toString();
    }

    /**
     * 合并追溯码列表
     *
     * @param product      product
     * @param incomingItem incomingItem
     */
    private void mergeTraceCodeList(Product product, Product incomingItem) {
        // Nothing happens without incoming trace codes, so the target's codes are never emptied
        // here.
        if (product == null || incomingItem == null || !CollectionUtil.isNotEmpty(incomingItem.getTraceCodeList())) {
            return;
        }

        product.setTraceCodeList(mergeTraceCodes(product.getTraceCodeList(), incomingItem.getTraceCodeList()));
    }

    /**
     * 对流水项根据优惠计算信息进行归类
     *
     * @param sdkPcgCache                       sdkPcgCache
     * @param purchaseTygerGroupItemProductList purchaseTygerGroupItemProductList
     * @param product                           product
     * @param discountComposite                 discountComposite
     * @return 分组后的商品
     */
    private static GroupProduct groupByDiscountType(Map<Long, SdkPromotionComboGroup> sdkPcgCache,
            Map<String, GroupProduct> purchaseTygerGroupItemProductList,
            Product product,
            DiscountCompositeGroup discountComposite) {
        // Combo and promotion-group discounts share groups by model key; every other line,
        // including one without a master group, becomes a group of its own.
        if (discountComposite != null) {
            DiscountModelType discountModelType = discountComposite.getDiscountModel().getDiscountModelType();
            if (discountModelType == DiscountModelType.PROMOTION_COMBO) {
                return groupComboProduct(sdkPcgCache, purchaseTygerGroupItemProductList, product,
                        discountComposite);
            } else if (discountModelType == DiscountModelType.PROMOTION_GROUP) {
                return groupPromotionGroup(purchaseTygerGroupItemProductList, product, discountComposite);
            }
        }
        return newGroupProduct(product);
    }

    /**
     * 合并一下同一商品的追溯码
     *
     * @param product         product
     * @param matchedProducts matchedProducts
     */
    private void mergeTraces(Product product, List<Product> matchedProducts) {
        // Every kept line of the same product uid gets this line's trace codes, the line itself
        // included when it is in the list.
        for (Product matchedLine : matchedProducts) {
            if (matchedLine.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                mergeTraceCodeList(matchedLine, product);
            }
        }
    }

    /**
     * @param purchaseTygerGroupItemProductList purchaseTygerGroupItemProductList
     * @param product                           product
     * @param discountComposite                 discountComposite
     * @return 新建的商品组，已存在时为null
     */
    private static GroupProduct groupPromotionGroup(Map<String, GroupProduct> purchaseTygerGroupItemProductList,
            Product product,
            DiscountCompositeGroup discountComposite) {
        // The key is the discount model key, or the line's group batch uid when the key is missing
        // or "0". A new group has uid 0, the standard package name, the expected quantity, the
        // group's total money, and the expected price of the first bind item that the first
        // expected rule item's key set yields as its original price.
        String modelKey = discountComposite.getDiscountModel().getModelKey();
        if (modelKey == null || "0".equals(modelKey)) {
            modelKey = String.valueOf(product.getGroupBatchUId());
        }
        GroupProduct cachedGroupProduct = purchaseTygerGroupItemProductList.get(modelKey);
        if (cachedGroupProduct == null) {
            GroupProduct groupProduct = new GroupProduct();
            groupProduct.setGroupUid(0L);
            groupProduct.setGroupName(
                    ManagerApp.getInstance().getString(ResourceIds.standard_package_combo));
            groupProduct.setPromotionComboGroup(null);
            groupProduct.setGroupType("PROMOTION_GROUP");
            groupProduct.setGroupQty(new BigDecimal(discountComposite.getExpectedQuantity()));
            groupProduct.setGroupSubtotal(discountComposite.getTotalMoney(null, null));

            Set<ExpectedMatchingBindItem> bindItems = ((ExpectedMatchedRuleItem) discountComposite.getExpectedRuleItems().get(0))
                    .getBindItemDict().keySet();
            if (bindItems.iterator().hasNext()) {
                groupProduct.setGroupOriginalPrice(bindItems.iterator().next().getExpectPrice());
            }

            purchaseTygerGroupItemProductList.put(modelKey, groupProduct);
            groupProduct.getGroupProducts().add(product);
            return groupProduct;
        } else {
            cachedGroupProduct.getGroupProducts().add(product);
        }

        return null;
    }

    /**
     * 获取小票号码
     *
     * @return 小票号码
     */
    public static String getMarkNo() {
        // The sale's mark number, unless it is null or "0", the value clearSellingList resets it
        // to; then the next one comes from MarkNoGenerator.
        String markNo = RamStatic.currentSale.sellingData.markNo;
        if (markNo != null && !markNo.equals("0")) {
            AppLog.debug("chl", "markNo == " + RamStatic.currentSale.sellingData.markNo);
            return RamStatic.currentSale.sellingData.markNo;
        }

        return MarkNoGenerator.next();
    }

    /**
     * 打印小票
     *
     * @param ticket            ticket
     * @param sdkTicketItems    sdkTicketItems
     * @param receiptPrintStyle receiptPrintStyle
     * @param isReprint         isReprint
     */
    public static void printTicket(Ticket ticket, List<SdkTicketItem> sdkTicketItems, int receiptPrintStyle, boolean isReprint) {
        // Style 4 prints no receipt. Otherwise receipts go by category in business type 4 with
        // that setting on, to ThirdPrinter when the printer system is 2, and else as a
        // TicketReceiptPrinter2 job on the shared print queue, with invoice info when isSalesType
        // says so.
        PrintQueue printQueue = AppGlobals.printer;
        if (receiptPrintStyle != 4) {
            if (AppConfig.businessType == 4 && AppSettings.isPrintByCategory()) {
                // 按分类打印小票
                printByCategory(ticket, sdkTicketItems, receiptPrintStyle);
            } else if (AppConfig.printerSystem == 2) {
                ThirdPrinter.printReceipt(ticket, sdkTicketItems, receiptPrintStyle);
            } else {
                TicketReceiptPrinter2 ticketReceiptPrinter = new TicketReceiptPrinter2(ticket, sdkTicketItems, receiptPrintStyle, null);
                ticketReceiptPrinter.setPrintInvoice(isSalesType(ticket.getOrderSource()));
                printQueue.addJob(ticketReceiptPrinter);
            }
        }

        // 打印配送小票
        if (needsDeliveryPrint(ticket, receiptPrintStyle)) {
            printQueue.addJob(new DeliveryTicketPrinter(ticket, sdkTicketItems, receiptPrintStyle, null));
        }

        int printTicketType;
        int printType;
        // Style 1 maps to kitchen ticket type -1, style 6 to -164135 with a web order number or
        // -164134 without, and any other style to 0. Print type is 1 for styles 1 and 6, 8 for
        // style 3, and 0 for the rest.
        if (receiptPrintStyle == 1) {
            printTicketType = -1;
            printType = 1;
        } else if (receiptPrintStyle == 6) {
            if (!TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                printTicketType = -164135;
            } else {
                printTicketType = -164134;
            }
            printType = 1;
        } else {
            printTicketType = 0;
            if (receiptPrintStyle == 3) {
                printType = 8;
            } else {
                printType = 0;
            }
        }

        // Reprints go to ThirdPrinter with any third printer system, else to the kitchen printer,
        // and skip everything after.
        if (isReprint) {
            if (AppConfig.printerSystem > 0) {
                ThirdPrinter.reprintReceipt(ticket, sdkTicketItems);
            } else {
                KitchenPrinter.print(ticket, sdkTicketItems, printTicketType, printType);
            }
            return;
        }

        // Kitchen printing runs for styles 1 and 6 only with kitchenPrintSale, for style 3 only
        // with kitchenPrintRefund, never for 0 or 5, and always for the other styles.
        if ((receiptPrintStyle != 1 && receiptPrintStyle != 6 || AppConfig.kitchenPrintSale)
                && (receiptPrintStyle != 3 || AppConfig.kitchenPrintRefund)
                && receiptPrintStyle != 0 && receiptPrintStyle != 5) {
            // A style-6 hang receipt without self-service order ids sends nothing to the kitchen.
            if (receiptPrintStyle == 6 && ticket.getIsHangReceipt() == 1
                    && (ticket.getSelfServiceOrderIds() == null || ticket.getSelfServiceOrderIds().isEmpty())) {
                return;
            }

            KitchenPrinter.print(ticket, sdkTicketItems, printTicketType, printType);

            // Styles other than 1 and 6 also print per-product kitchen slips, built from the items
            // with toProduct.
            if (receiptPrintStyle != 1 && receiptPrintStyle != 6) {
                List<Product> products = new ArrayList<>(sdkTicketItems.size());
                for (SdkTicketItem sti : sdkTicketItems) {
                    products.add(toProduct(sti));
                }

                KitchenPrinter.printProducts(ticket, products, printType);
            }
        }
    }

    /**
     * 是否需要打印发票信息
     *
     * @param orderSource orderSource
     * @return 是否需要打印发票信息
     */
    public static boolean isSalesType(String orderSource) {
        // Orders from a source that isn't local always print invoice info. Local ones do unless
        // the first invoice setting has invoicing off (null or not 1) or a place-order print type
        // other than 0; with no settings stored it is true.
        if (!TextUtils.isEmpty(orderSource) && !OrderExtUtil.isLocalSource(orderSource)) {
            return true;
        }

        boolean result = true;
        ArrayList<SyncInvoiceUserSetting> syncInvoiceUserSettings = InvoiceUserSettingDao.getInstance().queryList(null, null);
        if (CollectionUtil.isNotEmpty(syncInvoiceUserSettings)) {
            SyncInvoiceUserSetting syncInvoiceUserSetting = syncInvoiceUserSettings.get(0);
            Integer invoiceEnable = syncInvoiceUserSetting.getInvoiceEnable();
            Integer placeOrderPrintType = syncInvoiceUserSetting.getPlaceOrderPrintType();
            if (invoiceEnable == null || invoiceEnable.intValue() != 1
                    || placeOrderPrintType != null && placeOrderPrintType.intValue() != 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 按照商品分类打印小票
     *
     * @param ticket            ticket
     * @param sdkTicketItems    sdkTicketItems
     * @param receiptPrintStyle receiptPrintStyle
     */
    private static void printByCategory(Ticket ticket, List<SdkTicketItem> sdkTicketItems, int receiptPrintStyle) {
        // Collects the items for each printer uid listed on the product's category rows; an item
        // listed for two printers goes to both. Each printer uid with items prints once, on the
        // first local printer with that uid; uids without a local printer print nothing. Printer
        // uids must parse as long.
        CategoryDao ch = CategoryDao.getInstance();
        Map<Long, List<SdkTicketItem>> receiptItemMap = new HashMap<>();
        for (SdkTicketItem sti : sdkTicketItems) {
            List<SyncCate> cates = ch.query("productUid=?", new String[]{"" + sti.getSdkProduct().getUid()});
            if (cates.size() > 0) {
                for (SyncCate category : cates) {
                    String productPrinters = category.getPrinterUids();
                    if (productPrinters == null || productPrinters.equals("")) {
                        continue;
                    }
                    String[] printerUids = productPrinters.split(",");
                    for (String printUid : printerUids) {
                        Long printerUid = Long.parseLong(printUid);
                        List<SdkTicketItem> sdkTicketItemGroup = receiptItemMap.get(printerUid);
                        if (sdkTicketItemGroup == null) {
                            sdkTicketItemGroup = new ArrayList<SdkTicketItem>(5);
                        }

                        sdkTicketItemGroup.add(sti);
                        receiptItemMap.put(printerUid, sdkTicketItemGroup);
                    }
                }
            }
        }

        // 打印
        Set<Long> keys = receiptItemMap.keySet();
        for (Long key : keys) {
            List<SdkTicketItem> sdkTicketItemGroup = receiptItemMap.get(key);
            if (sdkTicketItemGroup == null || sdkTicketItemGroup.size() == 0) {
                continue;
            }

            for (LocalUserPrinter lup : AppGlobals.localPrinters) {
                if (lup.getUserPrinter().getUid() == key.longValue()) {
                    TicketReceiptPrinter2 ticketReceiptPrinter2 = new TicketReceiptPrinter2(ticket, sdkTicketItemGroup,
                            receiptPrintStyle, null, lup.getUserPrinter().getName());
                    ticketReceiptPrinter2.setPrintInvoice(isSalesType(ticket.getOrderSource()));
                    AppGlobals.printer.addJob(ticketReceiptPrinter2);
                    break;
                }
            }
        }
    }

    /**
     * 打印团购小票
     *
     * @param orderDetail orderDetail
     * @param customer    customer
     */
    public static void printGroupPurchase(GroupPurchaseOrderDetail orderDetail, @Nullable SdkCustomer customer) {
        // Prints a receipt and a voucher for one group-purchase product. A product missing from
        // the local database is built from the order's uid, name, barcode, category and prices,
        // and an error is logged.
        Ticket ticket = PosUtilKt.toTicket(orderDetail);
        if (customer != null) {
            ticket.getSdkTicket().setSdkCustomer(customer);
        }

        SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(orderDetail.getProductUid());
        if (sdkProduct == null) {
            sdkProduct = new SdkProduct(orderDetail.getProductUid());
            sdkProduct.setName(orderDetail.getProductName());
            sdkProduct.setBarcode(orderDetail.getProductBarcode());
            sdkProduct.setCategoryUid(orderDetail.getProductCategoryUid());
            sdkProduct.setSellPrice(NumberUtil2.parseDecimal(orderDetail.getSellPrice()));
            sdkProduct.setCustomerPrice(NumberUtil2.parseDecimal(orderDetail.getPurchasePrice()));
            AppLogger.getInstance().error("\u56e2\u8d2d\u6838\u9500\u6253\u5370\u5546\u54c1\u4e0d\u5b58\u5728\u672c\u5730\u5e93\uff0c\u4f7f\u7528\u7f51\u5355\u5546\u54c1\u4fe1\u606f\u515c\u5e95\uff0cproductUid=" + orderDetail.getProductUid());
        }

        Product product = new Product(sdkProduct, NumberUtil2.parseDecimal(orderDetail.getQuantity()));
        product.setAmount(NumberUtil2.parseDecimal(orderDetail.getAmount()));
        product.setDiscountedSellPrice(NumberUtil2.parseDecimal(orderDetail.getPurchasePrice()));
        ArrayList<Product> products = new ArrayList<>(1);
        products.add(product);

        AppGlobals.printer.addJob(new TicketReceiptPrinter2(ticket, products, 0, null));
        AppGlobals.printer.addJob(new VoucherPrinter(ticket, products, 0L));
    }

    /**
     * 返回收银商品的属性显示文本
     *
     * @param product     product
     * @param fromBarcode 是否显示货号
     * @return 属性显示文本
     */
    public static String buildDisplayText(SdkProduct product, boolean fromBarcode) {
        // Chooses between attribute text and the spec (attribute6). The attribute text is
        // attributes 1 and 2, then, with showArt or fromBarcode, the art-number label with
        // attribute5 or else attribute4. Example: attribute6 "1kg" and attribute1 "Red" give "1kg"
        // in a plain store but "Red" in industry type 2.
        boolean showArt = AppConfig.industryType == 2
                || (AppConfig.beautyMode && ConfigUtil.showArtNo());

        boolean noArt = ConfigUtil.hideSecondAttribute() || ConfigUtil.isFreshStore();

        String attribute6 = product.getAttribute6();
        String attribute1 = product.getAttribute1();
        String attribute2 = product.getAttribute2();
        if (attribute1 != null && (attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n"))) {
            attribute1 = null;
        }

        // Attribute 2 also goes when the second attribute is hidden or the store is a fresh store.
        if (attribute2 != null && (attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n") || noArt)) {
            attribute2 = null;
        }

        String art = product.getAttribute4();
        String barcodeRemark = product.getAttribute5();

        boolean hasAttr = false;
        StringBuilder productNameBuilder = new StringBuilder();
        if (!(StringUtils.isEmpty(attribute1) && StringUtils.isEmpty(attribute2) && TextUtils.isEmpty(art) && TextUtils.isEmpty(barcodeRemark))) {
            if (!StringUtils.isEmpty(attribute1)) {
                productNameBuilder.append(PosUtilKt.wrapRtl(attribute1));
                hasAttr = true;
            }

            if (!StringUtils.isEmpty(attribute2)) {
                if (hasAttr) {
                    productNameBuilder.append(",");
                }

                productNameBuilder.append(PosUtilKt.wrapRtl(attribute2));
            }

            if (showArt || fromBarcode) {
                if (!(TextUtils.isEmpty(barcodeRemark) && TextUtils.isEmpty(art))) {
                    if (productNameBuilder.length() > 0) {
                        productNameBuilder.append(",");
                        productNameBuilder.append(ManagerApp.getInstance().getString(ResourceIds.art_no)).append(": ");
                    } else {
                        productNameBuilder.append(ManagerApp.getInstance().getString(ResourceIds.art_no)).append(": ");
                    }

                    // 优先使用 attribute5，其次 attribute4
                    if (!TextUtils.isEmpty(barcodeRemark)) {
                        productNameBuilder.append(PosUtilKt.wrapRtl(barcodeRemark));
                    } else {
                        productNameBuilder.append(PosUtilKt.wrapRtl(art));
                    }
                }
            }
        }

        String resultName = "";
        // With showArt, or when tax shows and attribute8 is "1", the attribute text wins and the
        // spec is the fallback; otherwise the spec wins and the attribute text is the fallback.
        // Neither gives an empty string.
        if (showArt
                || (isTaxableDisplay() && TextUtils.equals(product.getAttribute8(), "1"))) {
            if (productNameBuilder.length() > 0) {
                resultName = productNameBuilder.toString();
            } else {
                if (!StringUtils.isEmpty(attribute6)) {
                    resultName = PosUtilKt.wrapRtl(attribute6);
                }
            }
        } else {
            if (!StringUtils.isEmpty(attribute6)) {
                resultName = PosUtilKt.wrapRtl(attribute6);
            } else {
                if (productNameBuilder.length() > 0) {
                    resultName = productNameBuilder.toString();
                }
            }
        }

        return resultName;
    }

    /**
     * 获取属性处理结果
     *
     * @param sdkProduct sdkProduct
     * @return 属性处理结果
     */
    public static String[] getAttributeArray(SdkProduct sdkProduct) {
        // Index 0 is attribute1, index 1 attribute2, each null when a y/n flag; the values are not
        // passed through wrapRtl.
        String[] attributeArray = new String[2];
        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();

        if (attribute1 != null && (attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n"))) {
            attribute1 = null;
        }
        attributeArray[0] = attribute1;

        if (attribute2 != null && (attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n"))) {
            attribute2 = null;
        }
        attributeArray[1] = attribute2;

        return attributeArray;
    }

    /**
     * 查找数量大于1的序列号商品
     *
     * @return 序列号商品
     */
    public static Product findSerialProduct() {
        // Only when serial numbers are on: the first result line holding a serial number with a
        // quantity above 1, else null.
        if (ConfigUtil.isSerialNumberEnabled()) {
            for (Product p : RamStatic.currentSale.sellingData.resultPlus) {
                if (StringUtils.isNotEmpty(p.getProductSn()) && p.getQty().compareTo(BigDecimal.ONE) > 0) {
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * 根据商品Uid获取商品，该商品带有默认数量
     *
     * @param productUid productUid
     * @return 商品信息
     */
    public static Product getProductByUid(long productUid) {
        // Null when the product isn't found; otherwise a line with RamStatic's default quantity
        // for the product, showing the first part of its barcode.
        SdkProduct sdkProduct = ProductDao.getInstance().findByUid(productUid);
        if (sdkProduct == null) {
            return null;
        }

        String showBarCode = sdkProduct.getFirstPartBarcode();
        Product product = new Product(sdkProduct, RamStatic.getDefaultQty(sdkProduct));
        product.setShowBarcode(showBarCode);

        return product;
    }

    /**
     * 查找追溯码数量不足的商品
     *
     * @return 追溯码数量不足的商品
     */
    public static Product findTraceProduct() {
        // The first result line with trace codes enabled whose codes fall short of its quantity. A
        // line counts only when stockBelowZero is nonzero or its quantity is within the product's
        // stock. Example: qty 3 with 2 codes is returned, with 3 codes it passes, and with none it
        // is returned. Null when no line falls short.
        for (Product p : RamStatic.currentSale.sellingData.resultPlus) {
            if (!p.isEnableTraceabilityCode()) {
                continue;
            }

            SyncUserOption option = RamStatic.userOption;
            if (option != null && option.getStockBelowZero() != 0
                    || p.getQty().compareTo(p.getSdkProduct().getStock()) <= 0) {
                List<String> traceCodes = p.getTraceCodeList();
                if (!CollectionUtil.isEmpty(traceCodes) && p.getQty().compareTo(new BigDecimal(traceCodes.size())) <= 0) {
                    continue;
                }
                return p;
            }
        }

        return null;
    }

    /**
     * 还原商品原售价
     */
    private void restoreOriginalPrices(List<Product> basketItems) {
        // Undoes basketItemToProduct's change to the product's sell price, writing back each
        // line's original price; lines without one keep the current price.
        if (CollectionUtil.isEmpty(basketItems)) {
            return;
        }
        for (Product basketItem : basketItems) {
            if (basketItem == null || basketItem.getSdkProduct() == null) {
                continue;
            }
            BigDecimal originalSellPrice = basketItem.getOriginalSellPrice();
            if (originalSellPrice != null) {
                basketItem.getSdkProduct().setSellPrice(originalSellPrice);
            }
        }
    }

    /**
     * 获取商品的属性文本信息
     *
     * @param sdkProduct sdkProduct
     * @return 属性文本信息
     */
    public static String getAttributeText(SdkProduct sdkProduct) {
        // Attributes 1 and 2 joined by a comma with y/n flags dropped, falling back to attribute6;
        // empty when none of these has text.
        String attribute6 = sdkProduct.getAttribute6();
        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();

        if (attribute1 != null && (attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n"))) {
            attribute1 = null;
        }

        if (attribute2 != null && (attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n"))) {
            attribute2 = null;
        }

        boolean hasAttr = false;
        StringBuilder productNameBuilder = new StringBuilder();
        if (StringUtils.isEmpty(attribute1) && StringUtils.isEmpty(attribute2)) {
            // nothing
        } else {
            if (!StringUtils.isEmpty(attribute1)) {
                productNameBuilder.append(PosUtilKt.wrapRtl(attribute1));
                hasAttr = true;
            }

            if (!StringUtils.isEmpty(attribute2)) {
                if (hasAttr) {
                    productNameBuilder.append(",");
                }

                productNameBuilder.append(PosUtilKt.wrapRtl(attribute2));
            }
        }

        if (productNameBuilder.length() > 0) {
            return productNameBuilder.toString();
        }

        if (!StringUtils.isEmpty(attribute6)) {
            return PosUtilKt.wrapRtl(attribute6);
        }

        return "";
    }

    /**
     * 检查商品库存是否足够售卖
     *
     * @param sdkProduct sdkProduct
     * @param quantity   quantity
     * @return 库存检测结果
     */
    public ProductStockCheckResult checkStock(SdkProduct sdkProduct, BigDecimal quantity) {
        // Returns true unless a stock rule fails; a failing case or item product is added to the
        // result. The requested quantity always counts what the cart already holds and subtracts
        // locked stock from the sellable stock. Example: stock 10 with 2 locked and 5 on the cart
        // allows adding 3 (8 ≤ 8) but not 4.
        ProductStockCheckResult result = new ProductStockCheckResult(true);
        if (isFastSaleMode()) {
            return result;
        }
        // The locker is created on first use and kept for later checks on this sale.
        if (stockCalculator == null) {
            stockCalculator = new StockLocker();
        }

        // 不检测时长商品
        if (sdkProduct.isTimeProduct()) {
            return result;
        }

        // These two fixed uids skip every check below and pass.
        if (sdkProduct.getUid() != 999912388869479999L && sdkProduct.getUid() != 88881238886947888L) {
            // Products without a barcode pass unchecked.
            if (StringUtils.isEmpty(sdkProduct.getBarcode())) {
                return result;
            }

            boolean containsCaseProduct;
            boolean containsCaseItemProduct;
            SyncUserOption option = RamStatic.userOption;
            // With stockBelowZero set, only a case product with attribute9 "5" and item records is
            // checked through its loose item. Without it, a product already opened from a case
            // passes, and a loose item of a case is checked as a case product unless that check is
            // switched off.
            if (option != null && option.getStockBelowZero() != 0) {
                containsCaseProduct = false;
                containsCaseItemProduct = AppConfig.caseProductEnabled && "5".equals(sdkProduct.getAttribute9())
                        && CaseProductItemDao.getInstance().exists("caseProductUid=?", new String[]{"" + sdkProduct.getUid()});
            } else {
                if (sdkProduct.isHasCased()) {
                    AppLogger.getInstance().warn("\u672a\u5f00\u542f\u5e93\u5b58\u5c0f\u4e8e0\u7981\u552e\u7684\u60c5\u51b5\uff0c\u62c6\u5305\u4e00\u6b21\u4e4b\u540e\u5c31\u4e0d\u6821\u9a8c\u5e93\u5b58");
                    return result;
                }
                containsCaseProduct = AppConfig.caseProductEnabled
                        && CaseProductItemDao.getInstance().exists("caseItemProductUid=?", new String[]{"" + sdkProduct.getUid()})
                        && !AppConfig.ignoreCaseItemCheck;
                containsCaseItemProduct = false;
            }

            boolean ppFlag;
            // In industry type 1 or plate stores, a product on a selling category row is checked
            // like a case product; ppFlag marks this path.
            if (!containsCaseProduct && (AppConfig.industryType == 1 || ConfigUtil.isPlateStore())
                    && CategoryDao.getInstance().exists("productUid=? AND sellState=?", new String[]{"" + sdkProduct.getUid(), "1"})) {
                containsCaseProduct = true;
                ppFlag = true;
            } else {
                ppFlag = false;
            }

            // 限量库存设置
            if (AppConfig.limitStockEnabled || ConfigUtil.isWholesaleStore()) {
                SyncUserOption limitOption = RamStatic.userOption;
                if (limitOption != null && limitOption.getStockBelowZero() == 1
                        && (ConfigUtil.isBeautyRetail() || ConfigUtil.isPlateStore() || ConfigUtil.isWholesaleStore())) {
                    SyncProductLimitStockSetting setting = ProductLimitStockSettingDao.INSTANCE.querySetting();
                    if (setting != null) {
                        boolean limited;
                        if (setting.getIsIncludeAll() == 1) {
                            limited = ProductLimitStockItemDao.INSTANCE.findExcludedProduct(String.valueOf(sdkProduct.getUid())) == null;
                        } else if (setting.getCategoryNum() > 0) {
                            ProductLimitStockItemDao itemDao = ProductLimitStockItemDao.INSTANCE;
                            limited = itemDao.findIncludedCategory(String.valueOf(sdkProduct.getCategoryUid())) != null
                                    && itemDao.findExcludedProduct(String.valueOf(sdkProduct.getUid())) == null;
                        } else {
                            limited = ProductLimitStockItemDao.INSTANCE.findIncludedProduct(String.valueOf(sdkProduct.getUid())) != null;
                        }
                        if (!limited) {
                            return result;
                        }
                    }
                }
            }

            // Only saleMode 1 and 6, 2 on the sell side, and 14 or 4 when wholesale stock checks
            // are on are checked; other modes pass.
            if (saleMode == 1 || saleMode == 6 || saleMode == 2 && RamStatic.currentSale.sellSide
                    || (saleMode == 14 || saleMode == 4) && AppConfig.checkStockInWholesale) {
                SyncUserOption synUserOption = RamStatic.userOption;
                // A check runs when stockBelowZero is 1, attribute9 is "1" or "3", the
                // self-service stock check is on, or the product counts as a case product.
                if (synUserOption != null && synUserOption.getStockBelowZero() == 1
                        || "1".equals(sdkProduct.getAttribute9())
                        || "3".equals(sdkProduct.getAttribute9())
                        || AppConfig.selfServiceStockCheck
                        || containsCaseProduct) {
                    BigDecimal useQty = getCaseUsedQty(sdkProduct);
                    List<Product> caseProducts;
                    if (!ppFlag) {
                        caseProducts = sdkProduct.getCaseProducts();
                    } else {
                        caseProducts = null;
                    }

                    // A case is checked through each of its contents: content qty × quantity plus
                    // what the result lines already hold of it, against its sellable stock less
                    // locked stock. Every short content is added and the case fails.
                    if (CollectionUtil.isNotEmpty(caseProducts)) {
                        for (Product caseProduct : caseProducts) {
                            SdkProduct childSdkProduct = caseProduct.getSdkProduct();
                            // 数量要扩展到相应的倍数
                            BigDecimal requestQty = caseProduct.getQty().multiply(quantity).add(getPassProductAmount(childSdkProduct));
                            BigDecimal stocking = stockCalculator.getLockedQty(childSdkProduct.getUid(), warehouseUid);
                            boolean available = requestQty.compareTo(childSdkProduct.getStockWhenSellCheck()
                                    .subtract(stocking)) <= 0;

                            if (!available) {
                                PosUtilKt.logStockInfo(sdkProduct, stocking);
                                result.setResult(false);
                                result.addCaseProduct(childSdkProduct);
                            }
                        }
                        return result;
                    }

                    // A case product with attribute9 "5" depends on its loose item: item qty per
                    // case × quantity plus what the result lines hold of it must fit that item's
                    // stock.
                    if (containsCaseItemProduct) {
                        // 箱品的库存取决于散件的库存
                        SdkCaseProductItemForRetail item = CaseProductItemDao.getInstance()
                                .findByCaseProductUid(sdkProduct.getUid());
                        if (item != null) {
                            SdkProduct itemProduct = ProductDao.getInstance().findOneByWhere("uid=?",
                                    new String[]{"" + item.getCaseItemProductUid()});
                            BigDecimal requestQty = item.getCaseItemProductQuantity()
                                    .multiply(quantity).add(getPassProductQty(itemProduct));
                            BigDecimal stocking = stockCalculator.getLockedQty(itemProduct.getUid(), warehouseUid);

                            boolean available = requestQty.compareTo(itemProduct.getStockWhenSellCheck()
                                    .subtract(stocking)) <= 0;

                            if (!available) {
                                PosUtilKt.logStockInfo(sdkProduct, stocking);
                                result.setResult(false);
                                result.addCaseProduct(itemProduct);
                            }
                        }
                        return result;
                    }

                    // 套餐子商品的检测
                    List<SdkProduct> childSdkProducts = sdkProduct.getCombSdkProducts();
                    // A set passes when any enabled child has no stock tracking or positive stock,
                    // and fails when none has.
                    if (CollectionUtil.isNotEmpty(childSdkProducts)) {
                        for (SdkProduct childSdkProduct : childSdkProducts) {
                            if (childSdkProduct.getEnable() == 1
                                    && (childSdkProduct.getNoStock() == 1 || childSdkProduct
                                    .getStockWhenSellCheck().signum() > 0)) {
                                return result;
                            }
                        }

                        result.setResult(false);
                        return result;
                    }

                    // Products kept without stock pass, except on the ppFlag path, where they fail
                    // unless plate items are unlimited; with that option the check below runs.
                    if (sdkProduct.getNoStock() == 1 && (!AppConfig.plateItemUnlimited || !ppFlag)) {
                        if (ppFlag) {
                            result.setResult(false);
                        }
                        return result;
                    }

                    BigDecimal requestQty = useQty.add(quantity);
                    // A product without a sellable stock figure fails.
                    if (sdkProduct.getStockWhenSellCheck() == null) {
                        result.setResult(false);
                        return result;
                    }
                    BigDecimal stocking = stockCalculator.getLockedQty(sdkProduct.getUid(), warehouseUid);
                    if (requestQty.compareTo(sdkProduct.getStockWhenSellCheck()
                            .subtract(stocking)) > 0) {
                        PosUtilKt.logStockInfo(sdkProduct, stocking);
                        result.setResult(false);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 重设预约单相关数据
     */
    public void clearAppointment() {
        // Clears the appointments, their prepay payment and coupon logs, and both appointment
        // flags.
        hasAppointment = false;
        sellingData.prepayPayment = null;
        sellingData.appointment = null;
        sellingData.appointments = null;
        sellingData.couponUseLogs = null;
        hasPrepay = false;
    }

    /**
     * 把小票明细加载到购物车
     *
     * @param ticket          ticket
     * @param sdkTicketItems  sdkTicketItems
     * @param isRefreshTicket isRefreshTicket
     */
    public void loadTicketItems(Ticket ticket, List<SdkTicketItem> sdkTicketItems, boolean isRefreshTicket) {
        // Replaces the cart with lines built from saved ticket items, then recalculates. Unlike
        // toProduct it turns batch costs into batches: each batch is looked up by uid and given
        // the cost value as quantity, and batches not found are skipped.
        List<Product> salingPlus = new LinkedList<>();
        for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
            Product product = new Product(sdkTicketItem.getSdkProduct(), sdkTicketItem.getQuantity());
            product.setUid(sdkTicketItem.getUid());
            product.setAmount(sdkTicketItem.getTotalAmount());

            List<String> typeNames = sdkTicketItem.getDiscountTypes();
            List<DiscountType> types = new ArrayList<>();

            if (typeNames != null && typeNames.size() > 0) {
                for (String name : typeNames) {
                    DiscountType type = DiscountType.valueOf(name);
                    if (type == null) {
                        continue;
                    }
                    types.add(type);
                }
            }

            product.setDiscountTypes(types);
            product.setPromotionDiscount(sdkTicketItem.getDiscount());
            product.setRemarks(sdkTicketItem.getRemarks());
            product.setSdkGuiders(sdkTicketItem.getSdkGuiders());
            product.setTags(sdkTicketItem.getSdkProductAttributes());
            product.setDisableMergeAndSplit(sdkTicketItem.getDisableMergeAndSplit());
            product.setPromotionPassProductUid(sdkTicketItem.getPromotionPassProductUid());

            if (CollectionUtil.isNotEmpty(sdkTicketItem.getProductSns())) {
                product.setEnableSn(1);
                product.setProductSn(sdkTicketItem.getProductSns().get(0));
            }

            if (CollectionUtil.isNotEmpty(types) && types.contains(DiscountType.ITEM_MANUAL_GIFT)) {
                product.setManualGift(Boolean.TRUE);
            }

            if (CollectionUtil.isNotEmpty(sdkTicketItem.getBatchCosts())) {
                List<SdkProductBatch> sdkProductBatchs = new ArrayList<>();
                for (ProductBatchCost productBatchCost : sdkTicketItem.getBatchCosts()) {
                    List<SdkProductBatch> sdkProductBatches = ProductBatchTable.getInstance().querySdkBatches("uid=?",
                            new String[]{"" + productBatchCost.getBatchUid()});
                    if (!sdkProductBatches.isEmpty()) {
                        SdkProductBatch sdkProductBatch = sdkProductBatches.get(0);
                        sdkProductBatch.setQty(productBatchCost.getCost());
                        sdkProductBatchs.add(sdkProductBatch);
                    }
                }
                product.setProductBatches(sdkProductBatchs);
            }

            product.setTicketItemPackage(sdkTicketItem.getTicketItemPackage());

            salingPlus.add(product);
        }

        sellingData.salingPlus = salingPlus;

        // On a refresh the ticket's customer replaces the sale's when it has a nonzero uid.
        if (isRefreshTicket) {
            SdkCustomer customer = ticket.getSdkTicket().getSdkCustomer();
            if (customer != null && customer.getUid() != 0L) {
                sellingData.sdkCustomer = customer;
            }
        }

        isTicketLoaded = true;

        isHangReceipt = ticket.getIsHangReceipt() == 1;

        // In warehouse mode the ticket's guider and stock-flow fields are copied too.
        if (ConfigUtil.isWarehouseMode()) {
            sellingData.guider = ticket.getSdkGuider();
            sellingData.stockFlowType = ticket.getStockFlowType();
            sellingData.warehouseUserId = ticket.getWarehouseUserId();
            sellingData.warehouseUserName = ticket.getWarehouseUserName();
        }

        recalculate();
    }

    /**
     * 清除之前设置的会员信息
     */
    public void clearCustomer() {
        // Drops the customer and everything read for them (cards, coupons, assets, level and
        // privilege cards) and resets the ticket and order types. customerDiscount is left as it
        // is; clearSellingList resets it when it resets the customer.
        sellingData.sdkCustomer = null;
        sellingData.checkedPassProducts = null;
        sellingData.shoppingCards = null;
        sellingData.customerCards = null;
        sellingData.customerCoupons = null;
        sellingData.customerCouponCodes = null;

        sellingData.customerTags = null;

        sellingData.customerAssets = null;
        sellingData.customerBalances = null;
        sellingData.customerPoints = null;

        sellingData.customerLevel = null;
        sellingData.customerLevelRule = null;
        sellingData.customerLevelCard = null;
        sellingData.customerPrivilege = null;

        sellingData.customerPrivilegeCard = null;
        sellingData.selectedPrivilegeCards = null;

        sellingData.ticketType = 0;
        sellingData.typeLocked = false;

        sellingData.orderType = 0;
        sellingData.orderSubType = 0;
    }

    /**
     * 清空次卡货单
     */
    public void clearPassProductList() {
        // Empties cart, result, fun and non-retail lines, the pass amount and the hang item uids,
        // clears the customer display and posts event type 4; the customer stays.
        AppLogger.getInstance().info("SellingMrg clearPassProductList");
        sellingData.salingPlus.clear();
        sellingData.resultPlus.clear();
        funProducts.clear();
        sellingData.nonRetailPlus.clear();
        sellingData.passProductAmount = BigDecimal.ZERO;
        sellingData.hangItemUids.clear();
        CustomerDisplay.send("cls", null, null);
        ClientDisplayEvent ldpEvent = new ClientDisplayEvent(4);
        BusProvider.getInstance().post(ldpEvent);
        ClientDisplayNotifier.post(ldpEvent);
    }

    /**
     * 获取购物车中该商品（含箱、包装关系）已占用的数量
     *
     * @param sdkProduct sdkProduct
     * @return 已使用数量
     */
    public BigDecimal getCaseUsedQty(SdkProduct sdkProduct) {
        // Quantity of the product the cart already takes: its own lines; for a line whose product
        // is a case holding it, content qty × line qty; and for case items of an attribute9 "5"
        // case, line qty × item quantity. Example: 2 loose lines of 1 plus a case line of 3
        // holding 6 each gives 20.
        BigDecimal returnQty = BigDecimal.ZERO;

        for (Product sellingProduct : sellingData.salingPlus) {
            SdkProduct itemSdkProduct = sellingProduct.getSdkProduct();
            if (itemSdkProduct.equals(sdkProduct)) {
                returnQty = returnQty.add(sellingProduct.getQty());
                continue;
            }
            List<Product> caseProducts = itemSdkProduct.getCaseProducts();
            if (CollectionUtil.isNotEmpty(caseProducts)) {
                for (Product p : caseProducts) {
                    if (p.getSdkProduct().equals(sdkProduct)) {
                        returnQty = returnQty.add(p.getQty().multiply(sellingProduct.getQty()));
                        break;
                    }
                }
            }

            List<SdkCaseProductItemForRetail> caseProductItems = sdkProduct.getCaseProductItems();
            if (CollectionUtil.isNotEmpty(caseProductItems)) {
                for (SdkCaseProductItemForRetail item : caseProductItems) {
                    if (item.getCaseItemProductUid() == sdkProduct.getUid()
                            && sellingProduct.getSdkProduct().getUid() == item.getCaseProductUid()) {
                        SdkProduct caseProduct = ProductDao.getInstance().findByUid(item.getCaseProductUid());
                        if (caseProduct != null && "5".equals(caseProduct.getAttribute9())) {
                            returnQty = returnQty.add(sellingProduct.getQty().multiply(
                                    item.getCaseItemProductQuantity()));
                        }
                        break;
                    }
                }
            }
        }

        return returnQty;
    }

    /**
     * 反结账、退单完成之后的一些收尾动作
     *
     * @param ticket         ticket
     * @param sdkTicketItems sdkTicketItems
     * @param taxFeeOverride     为null时使用小票的税费
     * @param serviceFeeOverride 为null时使用小票的服务费
     */
    public void finishReverse(Ticket ticket, List<SdkTicketItem> sdkTicketItems, @Nullable BigDecimal taxFeeOverride, @Nullable BigDecimal serviceFeeOverride) {
        // 这个方法有时候会走进来两遍
        if (ticket.getSdkTicket().getReversed() == 1) {
            return;
        }

        // Marking the ticket first makes a second call stop at the check above.
        ticket.getSdkTicket().setReversed(1);

        AppLog.i("DDDDDD sdkTicketItems.size = " + sdkTicketItems.size());

        // Returnable quantities are updated whether the ticket was a refund or not; the flag tells
        // which.
        ProductListHelper.updateReturnableQty(sdkTicketItems, ticket.getSdkTicket().getRefund() == 1);

        List<SdkTicketPayment> ticketPayments = ticket.getSdkTicketpayments();
        BigDecimal netPayAmount = BigDecimal.ZERO;
        // Net pay leaves out the two pay methods named by the fixed strings and pay code -5012.
        for (SdkTicketPayment sdkTicketPayment : ticketPayments) {
            String name = sdkTicketPayment.getPayMethod();
            if (!"\u6b21\u5361".equals(name) && !"\u8d4a\u8d26".equals(name)
                    && sdkTicketPayment.getPayMethodCode().intValue() != -5012) {
                netPayAmount = netPayAmount.add(sdkTicketPayment.getAmount());
            }
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();
        int refund = sdkTicket.getRefund();
        BigDecimal taxFee = taxFeeOverride == null ? sdkTicket.getTaxFee() : taxFeeOverride;
        BigDecimal serviceFee = serviceFeeOverride == null ? sdkTicket.getServiceFee() : serviceFeeOverride;
        // Refund codes 1 and 3 are booked as refunds. The overrides replace the ticket's tax and
        // service fee only when given.
        RamStatic.cashierData.saveReceiptData(true, (refund == 1 || refund == 3), netPayAmount, ticketPayments, sdkTicket.getWebOrderNo(), taxFee, serviceFee, SalesRecord.toSaleQuantities(sdkTicketItems), sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount(), sdkTicket.getCreditAmount());

        AppLog.i("DDDDDD uuuu selectedOrder.getSentState() = " + ticket.getSentState());

        ticket.setReverCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        ticket.setReverTime(DateUtil.now());
        // Sent state 0 becomes 5 and any other becomes 1; the upload below picks the reversed
        // tickets of this number with state 5.
        ticket.setSentState(ticket.getSentState() == 0 ? 5 : 1);
        TicketStore.getInstance().updateTicket(ticket);

        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
        if (sdkCustomer != null && sdkCustomer.getUid() != 0L) {
            CustomerPassProductDao customerPassProductManager = CustomerPassProductDao.getInstance();
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                List<String> discountTypes = sdkTicketItem.getDiscountTypes();
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    List<SyncCustomerPassProduct> customerPassProducts = customerPassProductManager.queryList("uid=?",
                            new String[]{"" + sdkTicketItem.getSdkCustomerPassProductCost().getUid()});
                    if (customerPassProducts.size() > 0) {
                        SyncCustomerPassProduct passProduct = customerPassProducts.get(0);
                        Integer availableTimes = passProduct.getAvailableTimes();
                        if (availableTimes != null) {
                            // With refund 0 the pass uses are given back, otherwise taken again,
                            // by the item quantity truncated to int; a pass without an
                            // available-times value is left alone.
                            if (ticket.getSdkTicket().getRefund() == 0) {
                                passProduct.setAvailableTimes(availableTimes.intValue() + sdkTicketItem.getQuantity().intValue());
                            } else {
                                passProduct.setAvailableTimes(availableTimes.intValue() - sdkTicketItem.getQuantity().intValue());
                            }

                            customerPassProductManager.update(passProduct);
                        }
                    }
                }
            }
        }

        List<Ticket> reversedTickets = TicketStore.getInstance()
                .queryTickets("reversed=? AND sn=? AND sentState=?",
                        new String[]{"1", ticket.getSdkTicket().getSn(), "5"});

        if (CollectionUtil.isNotEmpty(reversedTickets)) {
            OperateDtoUploader.uploadTickets(reversedTickets);
        }

        // With RFID on, the tags of every product on the ticket are dropped from the tag store and
        // the cache.
        if (AppConfig.rfidEnabled && CollectionUtil.isNotEmpty(sdkTicketItems)) {
            List<String> rfids = new ArrayList<>();
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                if (sdkTicketItem.getSdkProduct() != null) {
                    rfids.addAll(ProductRfidKt.getEpcsByProductUid(sdkTicketItem.getSdkProduct().getUid()));
                }
            }
            RamStatic.epcStore.remove(rfids);
            EpcCache.HOLDER.getInstance().removeEpcs(rfids);
        }
    }

    /**
     * @param productUid productUid
     * @return 通过商品Uid，获取对应的会员次卡商品Uid
     */
    public long getPassProductUid(long productUid) {
        // The pass promotion uid of the first pass product with this product uid in the current
        // sale, 0 when none.
        if (CollectionUtil.isNotEmpty(RamStatic.currentSale.passProducts)) {
            for (Product pp : RamStatic.currentSale.passProducts) {
                if (productUid == pp.getSdkProduct().getUid()) {
                    return pp.getPromotionPassProductUid();
                }
            }
        }

        return 0L;
    }

    /**
     * 退单完成之后的一些收尾动作
     *
     * @param ticket         ticket
     * @param sdkTicketItems sdkTicketItems
     */
    public void finishRefund(Ticket ticket, List<SdkTicketItem> sdkTicketItems) {
        // 这个方法有时候会走进来两遍
        if (ticket.getSdkTicket().getReversed() == 1) {
            return;
        }

        // Marked first so a second call stops at the check above. Unlike finishReverse it books no
        // cashier totals and touches no pass uses or RFID tags; it sets sent state 4 and saves the
        // ticket.
        ticket.getSdkTicket().setReversed(1);

        AppLog.i("DDDDDD sdkTicketItems.size = " + sdkTicketItems.size());

        ticket.setReverCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        ticket.setReverTime(DateUtil.now());
        ticket.setSentState(4);

        TicketStore.getInstance().updateTicket(ticket);
    }

    /**
     * 重设已选的支付相关数据
     */
    public void clearPayments() {
        // Clears the chosen payments, pay method and third-party pay result.
        sellingData.selectedPayments = null;
        sellingData.selectedPayMethod = null;
        sellingData.thirdPayResult = null;
    }

    /**
     * @param funProduct funProduct
     */
    public void saveOrUpdateFunProduct(Product funProduct) {
        // Converts the line with null uids and saves it through PaymentManager;
        // saveOrUpdatePassFunProduct passes -1 for both.
        AppLog.i("CCCCC saveOrUpdateFunProduct.qty = " + funProduct.getQty());
        SdkProductCK sdkProductCK = funProduct.productConvert2Ck(null, null);
        PaymentManager.getInstance().saveOrUpdate(sdkProductCK);
    }

    /**
     * @return 扣除最终抵扣金额后的应收金额
     */
    public BigDecimal getAmountAfterOffset() {
        // Amount less the final offset: 100 with an offset of 5 gives 95; a zero offset returns
        // the amount unchanged.
        BigDecimal finalAmount = sellingData.amount;
        BigDecimal offset = getFinalOffsetAmount();
        return offset.signum() != 0 ? finalAmount.subtract(offset) : finalAmount;
    }

    /**
     * @param funProduct funProduct
     */
    public void saveOrUpdatePassFunProduct(Product funProduct) {
        AppLog.i("CCCCC saveOrUpdateFunProduct.qty = " + funProduct.getQty());
        Long noUid = -1L;
        SdkProductCK sdkProductCK = funProduct.productConvert2Ck(noUid, noUid);
        PaymentManager.getInstance().saveOrUpdate(sdkProductCK);
    }

    /**
     * 清空销售状态
     *
     * @param resetCustomer      是否清除会员信息
     * @param clearDisplay       是否清空客显
     * @param fromTag            fromTag
     * @param resetOrderState    是否重置订单状态
     * @param clearCurrentPrices 是否清除时价
     */
    public void clearSellingList(boolean resetCustomer, boolean clearDisplay, String fromTag,
            Boolean resetOrderState, boolean clearCurrentPrices) {
        AppLogger.getInstance().info(fromTag + " clearSellingList");

        // The cart is logged before it is cleared, so the trace shows what was lost.
        logMutation("clearSellingList" + " fromTag=" + fromTag + " beforeClear");

        isRefunding = false;
        isTicketLoaded = false;
        isHangReceipt = false;

        sellingData.salingPlus.clear();
        sellingData.resultPlus.clear();

        clearSaleData();
        funProducts.clear();
        sharedProducts.clear();
        sellingData.nonRetailPlus.clear();
        sellingData.removedProducts.clear();

        hangReceipt = null;
        sellingData.amount = sellingData.qtySum = BigDecimal.ZERO;
        sellingData.markNo = "0";

        orderUid = 0L;
        sellingRemark = "";
        isPendingSync = false;

        if (clearCurrentPrices) {
            currentPrices.clear();
        }

        // The customer is cleared only on request, and then the discount goes back to HUNDRED and
        // RamStatic's customer state is reset.
        if (resetCustomer) {
            clearCustomer();
            sellingData.customerDiscount = NumberUtil2.HUNDRED;
            RamStatic.resetCustomerState();
        }

        lastChangedProduct = null;
        sellingData.tableInfo = null;

        sellingData.usedPoint = BigDecimal.ZERO;
        sellingData.usedPointMoney = BigDecimal.ZERO;
        sellingData.payPoint = BigDecimal.ZERO;
        sellingData.payPointType = 0;
        sellingData.freeOrder = false;
        sellingData.customAmount = null;

        selectedProduct = null;
        selectedPosition = -1;

        sellingData.ticketType = 0;
        sellingData.typeLocked = false;
        sellingData.orderType = 0;
        sellingData.orderSubType = 0;
        sellingData.passProductAmount = BigDecimal.ZERO;
        sellingData.extraFee = BigDecimal.ZERO;

        sellingData.customerCoupons = null;
        sellingData.customerCouponCodes = null;
        sellingData.discount = NumberUtil2.HUNDRED;
        sellingData.deliveryInfo = null;
        sellingData.markNo = "0";

        sellingData.remark = null;
        sellingData.exProductState = 0;
        sellingData.usePassProduct = 0;
        sellingData.expectedPassProductUids.clear();

        selectedTicketUid = 0L;

        ticketPayments = new ArrayList<>(2);

        sellingData.tableRecord = null;

        groupProducts.clear();
        sellingData.manualItems.clear();

        // A new ExpectedMatchingRule drops every expected promotion match.
        sellingData.expectedMatchingRule = new ExpectedMatchingRule();

        // Order state, current prices and the display are each cleared only when their flag is
        // set.
        if (resetOrderState) {
            sellingData.orderState = 0;
        }

        sellingData.guider = null;

        clearAppointment();

        sellingData.hangItemUids.clear();

        sellingData.serviceRecord = null;
        sellingData.timerInfo = null;

        hangReceipts = null;

        sellingData.shoppingCard = null;
        sellingData.shoppingCardResult = null;
        sellingData.useShoppingCard = false;
        sellingData.shoppingCardUid = 0L;
        sellingData.shoppingCardAccountUid = 0L;
        sellingData.shoppingCardRule = null;
        sellingData.shoppingCardItems.clear();

        // The running recalculation is cancelled before its discount result and coupons are
        // dropped.
        cancelDelay();

        sellingData.discountResult = null;
        sellingData.thirdCoupon = null;
        sellingData.thirdCouponResult = null;
        sellingData.prepareCoupons = null;
        sellingData.prepareCoupon = null;
        sellingData.thirdCouponCode = null;
        ThirdPartyCouponHolder.preparedCoupons.clear();
        ThirdPartyCouponHolder.couponDiscounts.clear();
        // usedCoupons gets a new list rather than being cleared, so anyone holding the old list
        // keeps its content.
        ThirdPartyCouponHolder.usedCoupons = new ArrayList<>();
        ThirdPartyCouponHolder.thirdPartyConsumeResponses.clear();
        sellingData.businessItems.clear();
        for (Product product : sellingData.salingPlus) {
            product.setBusinessUid(null);
        }
        sellingData.trayData = null;
        sellingData.trayOrder = null;
        sellingData.trayInfo = null;

        List<Paymethod> paymethods = sellingData.paymethods;
        if (paymethods != null) {
            paymethods.clear();
        }

        clearPayments();
        pendingLines.clear();

        sellingData.splitCount = 0;

        if (clearDisplay) {
            CustomerDisplay.send("cls", null, null);
        }

        // Event type 4 is posted whether or not the customer display was cleared.
        ClientDisplayEvent ldpEvent = new ClientDisplayEvent(4);
        BusProvider.getInstance().post(ldpEvent);
        ClientDisplayNotifier.post(ldpEvent);

        PendingHolder.INSTANCE.setData(null);

        sellingData.customerLevel = null;
        sellingData.customerPoints = null;
        sellingData.customerLevelRule = null;
        sellingData.customerLevelCard = null;

        PayState.setPendingOrder(null);
        PayState.setPendingPayment(null);

        sellingData.pendingOrderUid = 0L;
        sellingData.combinedTable = false;
        sellingData.combinedDiscount = sellingData.combinedAmount = BigDecimal.ZERO;
        isCanceling = false;
        reservedStock = false;
        sellingData.extraData = null;
    }

    /**
     * 临时存储销售数据
     */
    public void saveSellingState() {
        // Parks the result lines and customer state in the saved fields and empties the cart;
        // restoreSellingState brings them back. Result lines, not cart lines, are saved, and they
        // are appended to savedProducts.
        AppLogger.getInstance().info("SellingMrg saveSellingState");

        List<Product> resultPlus = sellingData.resultPlus;
        if (resultPlus != null && resultPlus.size() > 0) {
            for (Product p : resultPlus) {
                savedProducts.add(p);
            }
        }

        savedCustomer = sellingData.sdkCustomer;
        savedType = sellingData.ticketType;
        savedCount = sellingData.orderType;
        savedTotal = sellingData.usedPoint;
        savedSubType = sellingData.orderSubType;
        savedShoppingCards = sellingData.shoppingCards;

        sellingData.salingPlus.clear();
        sellingData.resultPlus.clear();

        savedShoppingCard = sellingData.shoppingCard;
    }

    /**
     * 清空购物卡货单
     */
    public void clearShoppingCardList() {
        // Like clearPassProductList, but the non-retail list is replaced by a new one, the
        // customer discount goes back to HUNDRED and the hang item uids stay.
        AppLogger.getInstance().info("SellingMrg clearShoppingCardList");
        sellingData.salingPlus.clear();
        sellingData.resultPlus.clear();
        funProducts.clear();
        sellingData.nonRetailPlus = new LinkedList<>();
        sellingData.passProductAmount = BigDecimal.ZERO;

        sellingData.customerDiscount = NumberUtil2.HUNDRED;
        CustomerDisplay.send("cls", null, null);
        ClientDisplayEvent ldpEvent = new ClientDisplayEvent(4);
        BusProvider.getInstance().post(ldpEvent);
        ClientDisplayNotifier.post(ldpEvent);
    }

    public SdkProduct findProduct(long productUid) {
        // The enabled product with this uid, or null.
        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(productUid);
        if (sdkProduct != null) {
            return sdkProduct;
        }
        return null;
    }

    /**
     * 返回快速选择category
     *
     * @return SdkCategoryOption
     */
    public SdkCategoryOption createFastSearchOption() {
        // Pseudo-category -995 named fast_search, with discount HUNDRED, shown to clients and the
        // e-shop, and order -1.
        SdkCategory category = new SdkCategory(-995L);
        category.setEnable(1);
        String categoryName = ManagerApp.getInstance()
                .getString(ResourceIds.fast_search);
        category.setName(categoryName);
        SdkCategoryOption categoryOption = new SdkCategoryOption();
        categoryOption.setSdkCategory(category);
        categoryOption.setDiscount(NumberUtil2.HUNDRED);
        categoryOption.seteShopDisplayName(categoryName);
        categoryOption.setHideFromClient(Boolean.FALSE);
        categoryOption.setCategoryOrder(-1);
        categoryOption.setHideFromEShop(Boolean.FALSE);
        categoryOption.setCategoryUid(-995L);
        return categoryOption;
    }

    /**
     * @param categoryUid 分类Uid
     * @return 返回分类Uid下的子分类
     */
    public List<SdkCategoryOption> getSubCategoryOptions(long categoryUid, boolean includeSubuid) {
        // Subcategories of the category, in a new list the caller may change.
        List<SdkCategoryOption> finalOptions = new LinkedList<>();
        finalOptions.addAll(CategoryDao2.getInstance().querySubCategories(categoryUid, includeSubuid, false));
        return finalOptions;
    }

    public void setAppointments(List<Appointment> pas) {
        // Several appointments: their prepayments add up into one prepay payment with code 54 when
        // the sum is positive, remarks are joined with "/n" after each, and the first becomes the
        // sale's appointment. The list must not be empty, and the joined remark then always
        // replaces the sale's.
        sellingData.appointments = pas;

        BigDecimal prepayAmount = BigDecimal.ZERO;
        String twRemark = "";
        for (Appointment appointment : pas) {
            if (appointment.getPrepayAount() != null) {
                prepayAmount = prepayAmount.add(appointment.getPrepayAount());
            }
            twRemark = twRemark + appointment.getRemarks() + "/n";
        }

        if (prepayAmount.compareTo(BigDecimal.ZERO) > 0) {
            SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
            sdkTicketPayment.setPayMethod("\u9884\u5b9a\u91d1");
            sdkTicketPayment.setName("\u9884\u5b9a\u91d1");
            sdkTicketPayment.setPayMethodCode(54);
            sdkTicketPayment.setAmount(prepayAmount);
            sellingData.prepayPayment = sdkTicketPayment;
        }

        hasAppointment = true;
        sellingData.appointment = pas.get(0);

        if (!TextUtils.isEmpty(twRemark)) {
            sellingData.remark = twRemark;
        }
    }

    /**
     * 把拼盘中的商品和普通单品合并，并去掉库存检测不通过的商品
     *
     * @return 合并后的商品
     */
    public List<Product> getCaseProductsForSync() {
        // Null in warehouse mode, outside retail sales, or unless stockBelowZero is 1. Otherwise
        // non-retail lines are expanded into their case contents (content qty × line qty) and
        // equal products summed. Products that pass checkProductStock are then removed, so the
        // list holds those that fail it.
        if (ConfigUtil.isWarehouseMode()) {
            return null;
        }

        if (isRetailSale()) {
            SyncUserOption option = RamStatic.userOption;
            if (option != null && option.getStockBelowZero() == 1) {
                List<Product> caseProducts = new ArrayList<>(sellingData.nonRetailPlus.size() * 3 / 2);
                for (Product ccp : sellingData.nonRetailPlus) {
                    List<Product> cases = ccp.getSdkProduct().getCaseProducts();
                    if (CollectionUtil.isEmpty(cases)) {
                        int pos = caseProducts.indexOf(ccp);
                        if (pos > -1) {
                            Product m = caseProducts.get(pos);
                            m.setQty(m.getQty().add(ccp.getQty()));
                        } else {
                            caseProducts.add(ccp.deepCopy());
                        }
                    } else {
                        for (Product c : cases) {
                            int pos = caseProducts.indexOf(c);
                            if (pos > -1) {
                                Product m = caseProducts.get(pos);
                                m.setQty(m.getQty().add(c.getQty().multiply(ccp.getQty())));
                            } else {
                                Product copy = c.deepCopy();
                                copy.setQty(c.getQty().multiply(ccp.getQty()));
                                caseProducts.add(copy);
                            }
                        }
                    }
                }

                // Walked from the end so removals don't shift the indexes still to visit.
                for (int i = caseProducts.size() - 1; i >= 0; i--) {
                    if (checkProductStock(caseProducts.get(i))) {
                        caseProducts.remove(i);
                    }
                }

                return caseProducts;
            }
        }

        return null;
    }

    /**
     * @param vto vto
     */
    public void setAppointment(Appointment vto) {
        // One appointment: a positive prepayment becomes the prepay payment with code 54, and its
        // remark replaces the sale's only when present. The prepayment must not be null.
        if (vto.getPrepayAount().compareTo(BigDecimal.ZERO) > 0) {
            // 产生预定金支付方式的流水
            SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
            sdkTicketPayment.setAmount(vto.getPrepayAount());
            sdkTicketPayment.setPayMethod("\u9884\u5b9a\u91d1");
            sdkTicketPayment.setName("\u9884\u5b9a\u91d1");
            sdkTicketPayment.setPayMethodCode(54);
            sellingData.prepayPayment = sdkTicketPayment;
        }
        hasAppointment = true;
        sellingData.appointment = vto;

        if (!TextUtils.isEmpty(vto.getRemarks())) {
            sellingData.remark = vto.getRemarks();
        }
    }

    /**
     * 自助下单时把购物车拆成退货和销售两部分，只保留当前一侧
     */
    public void splitReturnProducts() {
        // For a self-service order outside beauty mode while changeAmount is off, splits the cart
        // by sign into returns and sales and keeps one side. isRebuildPending keeps the sale
        // lines; otherwise the return lines come back with quantity and amount negated to
        // positive. These are the same objects, so returnProducts is negated too.
        if (!AppConfig.beautyMode && isSelfServiceOrder() && !changeAmount) {
            sellingData.returnProducts.clear();
            sellingData.saleProducts.clear();

            for (Product p : sellingData.salingPlus) {
                if (p.getQty().compareTo(BigDecimal.ZERO) < 0) {
                    sellingData.returnProducts.add(p);
                } else {
                    sellingData.saleProducts.add(p);
                }
            }

            sellingData.salingPlus.clear();

            if (isRebuildPending) {
                sellingData.salingPlus.addAll(sellingData.saleProducts);
            } else {
                for (Product p : sellingData.returnProducts) {
                    p.setQty(p.getQty().negate());
                    if (p.getAmount() != null) {
                        p.setAmount(p.getAmount().negate());
                    }
                }

                sellingData.salingPlus.addAll(sellingData.returnProducts);
            }
        }
    }

    /**
     * An exchange at checkout: copies the cart's return lines (negative quantity) into
     * returnProducts and its sale lines into saleProducts, with each side's amount and quantity
     * (returns counted positive) and the sale side's own discount result. The cart stays as it is.
     */
    public void copyNegativeProducts() {
        sellingData.returnProducts.clear();
        sellingData.saleProducts.clear();
        BigDecimal saleAmount = BigDecimal.ZERO;
        BigDecimal returnAmount = BigDecimal.ZERO;
        BigDecimal saleQty = BigDecimal.ZERO;
        BigDecimal returnQty = BigDecimal.ZERO;
        for (Product p : sellingData.salingPlus) {
            // A null amount counts as zero.
            BigDecimal amount = p.getAmount() == null ? BigDecimal.ZERO : p.getAmount();
            if (p.getQty().signum() < 0) {
                sellingData.returnProducts.add(p);
                returnAmount = returnAmount.add(amount.abs());
                returnQty = returnQty.add(p.getQty().abs());
            } else {
                sellingData.saleProducts.add(p);
                saleAmount = saleAmount.add(amount);
                saleQty = saleQty.add(p.getQty());
            }
        }
        sellingData.saleAmount = saleAmount;
        sellingData.returnAmount = returnAmount;
        sellingData.saleQty = saleQty;
        sellingData.returnQty = returnQty;
        // Example: sales of 80 and returns of 30 give a difference of 50; a negative difference
        // means more is returned than bought.
        sellingData.exchangeDiff = saleAmount.subtract(returnAmount);
        // Only the sale lines, in a new list, go through the calculator; no sale lines leaves the
        // result null.
        sellingData.exchangeDiscountResult = sellingData.saleProducts.isEmpty() ? null
                : discountCalculator.calculate(new LinkedList<>(sellingData.saleProducts), sellingData.sdkCustomer,
                sellingData.customerCoupons, true);
    }

    public String buildThirdPayOrderInfo(String tag) {
        // JSON order summary for an outside payment device: account, time, amount, external order
        // number, rounding when a discount result exists, one payment named by tag for the whole
        // amount, and one item per result line.
        ThirdPayOrderInfo thirdPayOrderInfo = new ThirdPayOrderInfo();
        thirdPayOrderInfo.setTicketStoreAppIdOrAccount(RamStatic.loginAccount.getAccount());
        thirdPayOrderInfo.setDateTime(DateUtil.now());
        thirdPayOrderInfo.setTotalAmount(sellingData.amount);
        thirdPayOrderInfo.setExternalOrderNo("" + RamStatic.currentSale.externalOrderNo);
        DiscountResult discountResult = sellingData.discountResult;
        if (discountResult != null) {
            thirdPayOrderInfo.setRounding(discountResult.getRounding());
        }
        thirdPayOrderInfo.setTicketType("SELL");
        thirdPayOrderInfo.setDiscount(sellingData.discount);

        List<ThirdPayOrderInfo.ThirdPayment> thirdPayments = new ArrayList<>(1);
        ThirdPayOrderInfo.ThirdPayment thirdPayment = thirdPayOrderInfo.new ThirdPayment();
        thirdPayment.setAmount(sellingData.amount);
        thirdPayment.setName(tag);
        thirdPayments.add(thirdPayment);
        thirdPayOrderInfo.setThirdPayments(thirdPayments);

        List<ThirdPayOrderInfo.ThirdProductItem> thirdProductItems = new ArrayList<>(sellingData.resultPlus.size());
        for (Product p : sellingData.resultPlus) {
            SdkProduct sp = p.getSdkProduct();
            ThirdPayOrderInfo.ThirdProductItem thirdProductItem = thirdPayOrderInfo.new ThirdProductItem();
            thirdProductItem.setName(sp.getName());
            thirdProductItem.setSellPrice(sp.getSellPrice());
            thirdProductItem.setQuantity(p.getQty());
            List<SdkDiscountDetail> discountDetails = p.getDiscountDetails();
            // A customer-discount detail sets the item's customer discount and flag; any other
            // detail overwrites the item's discount, so the last one wins.
            if (CollectionUtil.isNotEmpty(discountDetails)) {
                for (SdkDiscountDetail sdkDiscountDetail : discountDetails) {
                    if (sdkDiscountDetail.getDiscountType().equals(DiscountType.CUSTOMER_DISCOUNT.name())) {
                        thirdProductItem.setCustomerDiscount(sdkDiscountDetail.getDiscountRate());
                        thirdProductItem.setIsCustomerDiscount(BigDecimal.ONE);
                    } else {
                        thirdProductItem.setDiscount(sdkDiscountDetail.getDiscountRate());
                    }
                }
            }
            thirdProductItem.setTotalAmount(p.getAmount());
            thirdProductItem.setProductUid(sp.getUid());
            List<SdkProductAttribute> sdkProductTags = p.getTags();
            if (CollectionUtil.isNotEmpty(sdkProductTags)) {
                List<ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute> thirdProductAttributes = new ArrayList<>(sdkProductTags.size());
                for (SdkProductAttribute tag1 : sdkProductTags) {
                    ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute thirdProductAttribute = thirdProductItem.new ThirdProductAttribute();
                    thirdProductAttribute.setName(tag1.getAttributeName());
                    thirdProductAttribute.setValue(tag1.getAttributeValue());
                    thirdProductAttributes.add(thirdProductAttribute);
                }
                thirdProductItem.setThirdProductAttributes(thirdProductAttributes);
            }
            thirdProductItems.add(thirdProductItem);
        }

        thirdPayOrderInfo.setThirdProductItems(thirdProductItems);

        return JsonUtil.getGson().toJson(thirdPayOrderInfo);
    }

    /**
     * Remove group by group index.
     *
     * @param groupIndex     groupIndex
     * @param needRecaculate needRecaculate
     */
    public void deleteGroup(int groupIndex, boolean needRecaculate) {
        // Removes every line of the group. Positions are collected from the end, so removing them
        // in that order keeps the earlier ones valid.
        AppLog.i("delGroup = " + groupIndex);
        List<Integer> positions = new ArrayList<>();
        // 获取要剔除的所有项（倒序）
        for (int i = sellingData.salingPlus.size() - 1; i > -1; i--) {
            if (sellingData.salingPlus.get(i).getGroupIndex() == groupIndex) {
                positions.add(Integer.valueOf(i));
            }
        }

        AppLog.i("delGroup delPositions = " + positions.size());
        if (positions.size() > 0) {
            // The last line of the group, first collected, becomes lastChangedProduct, and its
            // promotion's expected match is dropped.
            long promotionUid = (lastChangedProduct = sellingData.salingPlus.get(positions.get(0))).getPromotionUid();
            sellingData.expectedMatchingRule.removeExpectMatch(promotionUid);

            for (Integer position : positions) {
                sellingData.salingPlus.remove(position.intValue());
            }

            // Merging and recalculating happen only when asked.
            if (needRecaculate) {
                mergeSameProducts();
                recalculate();
            }
        }
    }

    /**
     * @return 第三方优惠的总金额
     */
    public BigDecimal getThirdDiscountAmount() {
        // Sum of the discount money of THIRD_DISCOUNT composites over every group of the last
        // result; zero with no result.
        BigDecimal separateTaxOffsetAmount = BigDecimal.ZERO;
        DiscountResult discountResult = sellingData.discountResult;
        if (discountResult != null) {
            List<DiscountCompositeGroup> discountCompositeGroups = discountResult.getDiscountCompositeGroups();
            if (CollectionUtil.isNotEmpty(discountCompositeGroups)) {
                for (DiscountCompositeGroup discountCompositeGroup : discountCompositeGroups) {
                    List<DiscountComposite> discountComposites = discountCompositeGroup.getDiscountComposites();
                    if (CollectionUtil.isNotEmpty(discountComposites)) {
                        for (DiscountComposite discountComposite : discountComposites) {
                            if (discountComposite.getDiscountType() == DiscountType.THIRD_DISCOUNT) {
                                separateTaxOffsetAmount = separateTaxOffsetAmount.add(discountComposite.getDiscountMoney());
                            }
                        }
                    }
                }
            }
        }

        return separateTaxOffsetAmount;
    }

    /**
     * 按比例减少组内商品数量
     *
     * @param groupIndex groupIndex
     * @param m          m
     */
    public void reduceGroup(int groupIndex, BigDecimal m) {
        // Each line of the group loses its quantity ÷ m (9 decimals, half up): m = 3 on a qty of 6
        // leaves 4. m must be nonzero. Then recalculates.
        AppLog.i("delGroup = " + groupIndex);
        List<Integer> positions = new ArrayList<>();

        for (int i = sellingData.salingPlus.size() - 1; i > -1; i--) {
            Product p = sellingData.salingPlus.get(i);
            BigDecimal amount = p.getQty().divide(m, 9, RoundingMode.HALF_UP);
            if (p.getGroupIndex() == groupIndex) {
                p.setQty(p.getQty().subtract(amount));
            }
        }

        recalculate();
    }

    /**
     * 设置会员折扣，默认采用会员分类上的折扣。
     */
    public void applyCurrentCustomerDiscount() {
        // The category's rate when it has a nonzero uid, else the customer's own rate; no customer
        // gives HUNDRED.
        sellingData.customerDiscountSet = true;
        if (sellingData.sdkCustomer != null) {
            SdkCustomerCategory sdkCustomerCategory = sellingData.sdkCustomer.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0L) {
                sellingData.customerDiscount = sdkCustomerCategory.getDiscount();
            } else {
                sellingData.customerDiscount = sellingData.sdkCustomer.getDiscount();
            }
        } else {
            sellingData.customerDiscount = NumberUtil2.HUNDRED;
        }
    }

    /**
     * 移除组内第一个商品
     *
     * @param groupIndex groupIndex
     * @param r          是否移除时价
     */
    public void removeGroupProduct(int groupIndex, boolean r) {
        // Removes only the first line of the group, through removeProductAt, which recalculates.
        int salingPlusSize = sellingData.salingPlus.size();
        for (int i = 0; i < salingPlusSize; i++) {
            if (sellingData.salingPlus.get(i).getGroupIndex() == groupIndex) {
                removeProductAt(i, r);
                break;
            }
        }
    }

    /**
     * @param product    product
     * @param groupIndex 套餐组索引
     * @return true if presently selected product replaced to sellingList.
     */
    public boolean replaceGroupProduct(Product product, int groupIndex) {
        // Replaces the first line of the group; false when no line has that group index.
        int salingPlusSize = sellingData.salingPlus.size();
        for (int i = 0; i < salingPlusSize; i++) {
            if (sellingData.salingPlus.get(i).getGroupIndex() == groupIndex) {
                return replaceProductAt(product, i);
            }
        }

        return false;
    }

    /**
     * @param product       product
     * @param groupIndex    groupIndex
     * @param groupPosition groupPosition
     * @return true if presently selected product replaced to sellingList.
     */
    public boolean setGroupProduct(Product product, int groupIndex, int groupPosition) {
        // Replaces the line at that group index and position; false when none matches.
        AppLog.i("setGroupProduct groupIndex = " + groupIndex + ", position = " + groupPosition);
        int salingPlusSize = sellingData.salingPlus.size();
        for (int i = 0; i < salingPlusSize; i++) {
            Product product1 = sellingData.salingPlus.get(i);
            AppLog.i("product groupIndex = " + product1.getGroupIndex() + ", groupPosition = " + product1.getGroupPosition());
            if (product1.getGroupIndex() == groupIndex && product1.getGroupPosition() == groupPosition) {
                return replaceProductAt(product, i);
            }
        }

        return false;
    }

    /**
     * Remove product by idx in sellingList.
     *
     * @param position the position of product to be deleted.
     * @param r        是否移除时价
     */
    public void removeProductAt(int position, boolean r) {
        // Removes the line, splits self-service sides again, drops its current price when r is
        // set, merges, recalculates and finally removes its RFID tags.
        lastChangedProduct = sellingData.salingPlus.get(position);
        sellingData.salingPlus.remove(position);

        isRebuildPending = true;
        needsRecalc = true;
        splitReturnProducts();

        if (r) {
            removeFromSellingList(lastChangedProduct.getSdkProduct());
        }

        mergeSameProducts();
        recalculate();

        ProductRfidKt.removeProductRfid(lastChangedProduct, true);
    }

    /**
     * @param sdkProduct sdkProduct
     * @return 是否允许采用积分兑换
     */
    public boolean canExchangeByPoint(SdkProduct sdkProduct) {
        // Needs a customer, point exchange on with type 2 or 3, and at least the rule's points per
        // product; then true only when the product is in the exchange list and the customer has
        // its own cost. Example: rule 100 and cost 150 with 120 points is false.
        if (sellingData.sdkCustomer != null) {
            CustomerPointRule customerPointRule = RamStatic.customerPointRule;
            if (customerPointRule != null && customerPointRule.getEnablePointExchange() == 1
                    && (RamStatic.customerPointRule.getPointExchangeType() == 2
                    || RamStatic.customerPointRule.getPointExchangeType() == 3)
                    && sellingData.sdkCustomer.getPoint().compareTo(RamStatic.customerPointRule.getPointExchangeOneProduct()) >= 0) {
                for (CustomerPointExchangeProduct exchangeProduct : RamStatic.pointExchangeProducts) {
                    if (exchangeProduct.getProductUid() == sdkProduct.getUid()) {
                        return sellingData.sdkCustomer.getPoint().compareTo(exchangeProduct.getPointExchangeOneProduct()) >= 0;
                    }
                }
                return false;
            }
        }

        return false;
    }

    /**
     * 删除购物车中与该商品相同的商品
     *
     * @param product product
     */
    public void removeSameProducts(Product product) {
        // Collects every line isSameProduct matches before removing, so the cart isn't changed
        // while it is walked; removeProducts then recalculates once.
        ArrayList<Product> delPIs = new ArrayList<>();

        for (Product p : RamStatic.currentSale.sellingData.salingPlus) {
            if (p.isSameProduct(product)) {
                delPIs.add(p);
            }
        }

        if (CollectionUtil.isNotEmpty(delPIs)) {
            RamStatic.currentSale.removeProducts(delPIs);
        }
    }

    public boolean isCateringMode() {
        // False for industry types 0 and 2, and for industry 1 in saleMode 3 while the current
        // sale is in check mode. Otherwise true for modes 7 and 3, and outside industry 1 also for
        // 5, 9 and 4.
        int industryType = AppConfig.industryType;
        boolean result = false;
        if (industryType != 0 && industryType != 2
                && (industryType != 1 || saleMode != 3 || !RamStatic.currentSale.checkMode)) {
            if (saleMode == 7 || saleMode == 3
                    || AppConfig.industryType != 1 && (saleMode == 5 || saleMode == 9 || saleMode == 4)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 从流水项中删除指定商品
     *
     * @param extraProducts extraProducts
     */
    public void removeProducts(ArrayList<Product> extraProducts) {
        // removeAll goes by Product.equals, so any cart line equal to a given one goes too.
        // Nothing happens for an empty list.
        if (CollectionUtil.isNotEmpty(extraProducts)) {
            sellingData.salingPlus.removeAll(extraProducts);

            isRebuildPending = true;
            needsRecalc = true;
            splitReturnProducts();
            mergeSameProducts();
            recalculate();
        }
    }

    /**
     * 在后台线程重算，完成后回调
     *
     * @param calculateListener calculateListener
     */
    public void recalculateAsync(final CalculateListener calculateListener) {
        // Cancels and forgets the task, so applyDiscountResult's cancel checks don't stop this
        // run, then calculates on the executor.
        cancelDelay();
        delayTask = null;

        delayRecalculating = true;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Works on RamStatic.currentSale, not on this object.
                RamStatic.currentSale.calculateDiscount(true);
                List<Product> sellingPlus = RamStatic.currentSale.applyDiscountResult();
                // Cart and result lines both become the new lines; a null result leaves them as
                // they were.
                if (sellingPlus != null) {
                    RamStatic.currentSale.logMutation("delayRecaculateDiscount(listener) beforeReplace");

                    RamStatic.currentSale.sellingData.salingPlus.clear();
                    RamStatic.currentSale.sellingData.salingPlus.addAll(sellingPlus);

                    RamStatic.currentSale.sellingData.resultPlus.clear();
                    RamStatic.currentSale.sellingData.resultPlus.addAll(sellingPlus);
                }

                delayRecalculating = false;
                // The listener is called on the background thread, with the new lines or null.
                calculateListener.onCalculated(sellingPlus);
            }
        });
    }

    /**
     * @param passProduct passProduct
     * @return 会员次卡是否在可用次卡商品中
     */
    public boolean isPassProductAvailable(PassProduct passProduct) {
        // True when a pass product of the current sale carries this pass's uid.
        if (CollectionUtil.isNotEmpty(RamStatic.currentSale.passProducts)) {
            for (Product product : RamStatic.currentSale.passProducts) {
                if (product.getPromotionPassProductUid() == passProduct.getUid()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @return 是否为自助扫码下单模式
     */
    public boolean isSelfServiceOrder() {
        // saleMode 2 with scan ordering on.
        return saleMode == 2 && ConfigUtil.isScanOrder();
    }

    public void addHangItemUid(long hangItemUid) {
        // Each hang item uid is kept once.
        if (!sellingData.hangItemUids.contains(hangItemUid)) {
            sellingData.hangItemUids.add(Long.valueOf(hangItemUid));
        }
    }

    /**
     * 创建智能识别的分类选项
     *
     * @return 智能识别option
     */
    public SdkCategoryOption createIntelligentOption() {
        // Pseudo-category -992 named intelligent_identification, built like the fast search
        // option.
        SdkCategory category = new SdkCategory(-992L);
        category.setEnable(1);
        String categoryName = ManagerApp.getInstance()
                .getString(ResourceIds.intelligent_identification);
        category.setName(categoryName);
        SdkCategoryOption categoryOption = new SdkCategoryOption();
        categoryOption.setSdkCategory(category);
        categoryOption.setDiscount(NumberUtil2.HUNDRED);
        categoryOption.seteShopDisplayName(categoryName);
        categoryOption.setHideFromClient(Boolean.FALSE);
        categoryOption.setCategoryOrder(-1);
        categoryOption.setHideFromEShop(Boolean.FALSE);
        categoryOption.setCategoryUid(-992L);
        return categoryOption;
    }

    /**
     * 替换或添加商品
     *
     * @param product         product
     * @param position        位置，-1时添加
     * @param needRecalculate 是否重算
     * @param resetMergeFlag  是否重设禁止合并标记
     * @return true
     */
    public boolean replaceProduct(Product product, int position, boolean needRecalculate, boolean resetMergeFlag) {
        // Trims batches to the line's quantity first. Then the line is set at position, or, for
        // -1, added first in beauty mode and last otherwise. Always returns true.
        trimBatchQty(product);
        // Resetting takes the merge flag from the product's own ignore setting.
        if (resetMergeFlag) {
            product.setDisableMergeAndSplit(product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);
        }
        this.lastChangedProduct = product;
        AppLog.i("QQQQQ pos = " + position);
        List<Product> salingPlus = sellingData.salingPlus;
        if (position > -1) {
            salingPlus.set(position, product);
        } else if (AppConfig.beautyMode) {
            salingPlus.add(0, product);
        } else {
            salingPlus.add(product);
        }
        sellingData.qtySum = BigDecimal.ZERO;

        // qtySum is recounted from absolute quantities, so returns count too: lines of 2 and -1
        // give 3.
        for (Product p : salingPlus) {
            sellingData.qtySum = sellingData.qtySum.add(p.getQty().abs());
        }

        isRebuildPending = true;
        needsRecalc = true;

        splitReturnProducts();

        if (needRecalculate) {
            mergeSameProducts();
            recalculate();
        }

        return true;
    }

    /**
     * Add a new selected coupon.
     *
     * @param customerPromotionCoupon customerPromotionCoupon
     */
    public void addCoupon(CustomerPromotionCoupon customerPromotionCoupon) {
        // Each coupon is kept once, by equals; the list is created with the first coupon.
        AppLogger.getInstance().info("SellingMrg \u6dfb\u52a0\u4f18\u60e0\u5238\uff1a" + customerPromotionCoupon);
        if (sellingData.customerCoupons == null) {
            sellingData.customerCoupons = new ArrayList<>(4);
            sellingData.customerCoupons.add(customerPromotionCoupon);
        } else if (!sellingData.customerCoupons.contains(customerPromotionCoupon)) {
            sellingData.customerCoupons.add(customerPromotionCoupon);
        }
    }

    /**
     * 返回二合一支付是否自动勾选
     *
     * @return 是否需要自动勾选二合一支付
     */
    public boolean isTwoInOnePayChecked(SyncUserOptionExt option) {
        // Never checked with a wipe mode. With new online pay and wipe halving supported it is
        // checked without options or with halve mode 0 or 2; otherwise only with halve mode 2.
        if (AppConfig.wipeMode > 0) {
            return false;
        }
        if (isNewOnlinePay && RamStatic.isWipeHalveSupported()) {
            return option == null || option.getBalanceWipeHalveMode() == 0 || option.getBalanceWipeHalveMode() == 2;
        } else {
            return option != null && option.getBalanceWipeHalveMode() == 2;
        }
    }

    /**
     * 添加一个杂项商品，相同商品累加数量
     *
     * @param funProduct funProduct
     */
    public void addFunProduct(Product funProduct) {
        // In saleMode 3 outside check mode with the fun-product-first setting each product goes
        // first, unmerged; otherwise an equal product gains the quantity, or it is appended.
        AppLog.i("CCCCC funProduct.qty = " + funProduct.getQty());
        if (AppSettings.isFunProductFirst() && saleMode == 3 && !RamStatic.currentSale.checkMode) {
            funProducts.add(0, funProduct);
        } else {
            int index = funProducts.indexOf(funProduct);
            if (index > -1) {
                // 合并相同
                Product sameProduct = funProducts.get(index);
                sameProduct.setQty(funProduct.getQty().add(sameProduct.getQty()));
            } else {
                funProducts.add(funProduct);
            }
        }
    }

    /**
     * @return 获取折扣前的总金额
     */
    public BigDecimal getOriginalTotal() {
        // Sum of the result lines' original amounts; lines without one are skipped.
        BigDecimal totalSellPrice = BigDecimal.ZERO;
        for (Product product : sellingData.resultPlus) {
            BigDecimal sellPrice = product.getOriginalAmount();
            if (sellPrice != null) {
                totalSellPrice = totalSellPrice.add(sellPrice);
            }
        }

        return totalSellPrice;
    }

    /**
     * @param product product
     * @return 有时价时设置时价并返回true
     */
    public boolean applyCurrentPrice(SdkProduct product) {
        // The SdkProduct passed in gets the first current price for its uid; false when none
        // matches.
        for (SdkCurrentPrice sdkCurrentPrice : currentPrices) {
            if (sdkCurrentPrice.getProductUid() == product.getUid()) {
                product.setSellPrice(sdkCurrentPrice.getCurrentPrice());
                return true;
            }
        }
        return false;
    }

    /**
     * 添加或替换一个杂项商品
     *
     * @param funProduct funProduct
     */
    public void putFunProduct(Product funProduct) {
        // In check mode with that permission, a quantity equal to the product's stock removes the
        // entry instead of storing it. Otherwise an equal entry is replaced or the product
        // appended.
        AppLog.i("CCCCC funProduct.qty = " + funProduct.getQty());
        if (checkMode && RamStatic.hasAuth(1369619075620456481L) && funProduct.getQty().compareTo(funProduct.getSdkProduct().getStock()) == 0) {
            int index = funProducts.indexOf(funProduct);
            if (index > -1) {
                funProducts.remove(index);
            }

            return;
        }
        int index = funProducts.indexOf(funProduct);
        if (index > -1) {
            funProducts.set(index, funProduct);
        } else {
            funProducts.add(funProduct);
        }
    }

    /**
     * @return 流水项中非扫码称重的称重商品数量总和
     */
    public BigDecimal getScaleQtySum() {
        // Sums result lines of weighed products that didn't come from a scale barcode.
        BigDecimal scaleQtySum = BigDecimal.ZERO;

        for (Product p : RamStatic.currentSale.sellingData.resultPlus) {
            if (!p.isScaleWeighing() && p.getSdkProduct() != null && p.getSdkProduct().isWeighting()) {
                scaleQtySum = scaleQtySum.add(p.getQty());
            }
        }
        AppLog.i("scaleContinueModeGetScaleQtySum scaleQtySum = " + scaleQtySum);
        return scaleQtySum;
    }

    /**
     * 自助下单时把购物车副本拆成退货和销售两部分
     */
    public void splitSelfServiceReturns() {
        // Like splitReturnProducts, but on deep copies, leaving the cart alone and with no
        // changeAmount check; return copies get positive quantity and amount.
        if (!AppConfig.beautyMode && isSelfServiceOrder()) {
            sellingData.returnProducts.clear();
            sellingData.saleProducts.clear();

            for (Product product : sellingData.salingPlus) {
                Product tmpP = product.deepCopy();
                if (tmpP.getQty().compareTo(BigDecimal.ZERO) < 0) {
                    tmpP.setQty(product.getQty().negate());
                    if (product.getAmount() != null) {
                        tmpP.setAmount(product.getAmount().negate());
                    }
                    sellingData.returnProducts.add(tmpP);
                } else {
                    sellingData.saleProducts.add(tmpP);
                }
            }
        }
    }

    /**
     * 按待定金额折算数量后添加商品
     *
     * @param sdkProduct sdkProduct
     */
    public void addProductByAmount(SdkProduct sdkProduct) {
        // pendingQuantity ÷ sell price at 3 decimals half up: 10 at price 3 gives 3.333. The price
        // must be nonzero and pendingQuantity set.
        BigDecimal sellPrice = sdkProduct.getSellPrice();
        addPlu(new Product(sdkProduct, pendingQuantity.divide(sellPrice, 3, RoundingMode.HALF_UP)));
        pendingQuantity = null;
    }

    /**
     * 获取箱和包装关系中该散件商品的总数
     *
     * @param sdkProduct sdkProduct
     * @return 数量
     */
    public BigDecimal getPassProductQty(SdkProduct sdkProduct) {
        // Counts the product in result lines: a line whose product is a case adds item qty × line
        // qty when its item is this product; any other line adds its qty when it is this product.
        // Example: a case of 12 with qty 2 and a loose line of 3 give 27.
        BigDecimal totalCount = BigDecimal.ZERO;
        for (Product productInSalingPlus : sellingData.resultPlus) {
            SdkCaseProductItemForRetail casePackItem = CaseProductItemDao.getInstance()
                    .findByCaseProductUid(productInSalingPlus.getSdkProduct().getUid());
            if (casePackItem != null) {
                if (ProductDao.getInstance().findOneByWhere("uid=?",
                        new String[]{"" + casePackItem.getCaseItemProductUid()}).equals(sdkProduct)) {
                    totalCount = totalCount.add(casePackItem.getCaseItemProductQuantity()
                            .multiply(productInSalingPlus.getQty()));
                }
                continue;
            }
            if (sdkProduct.equals(productInSalingPlus.getSdkProduct())) {
                totalCount = totalCount.add(productInSalingPlus.getQty());
            }
        }

        return totalCount;
    }

    /**
     * The product's cart lines give way to the batches picked for it: its lines go and the picked
     * batches come in as its lines, split as addBatchProduct splits them.
     */
    public void splitByBatch(Product product, List<SdkProductBatch> batches) {
        removeSameProducts(product);
        Product picked = product.deepCopy();
        BigDecimal qty = BigDecimal.ZERO;
        // The new line's quantity is the sum of the picked batches: 2 and 3 give 5.
        for (SdkProductBatch batch : batches) {
            qty = qty.add(batch.getQty());
        }
        picked.setQty(qty);
        picked.setProductBatches(new ArrayList<>(batches));
        addBatchProduct(picked);
    }

    /**
     * 如果对应的商品有批次，按批次分别追加商品
     *
     * @param product product
     */
    public void addBatchProduct(Product product) {
        // With batches, merges in the batches of the cart's same-product lines, removes those
        // lines and adds the product back split by batch. Without batches it is a plain addPlu.
        List<SdkProductBatch> productBatches = product.getProductBatches();
        boolean productIsWeighting = product.getSdkProduct().isWeighting();
        if (CollectionUtil.isNotEmpty(productBatches)) {
            for (Product pi : RamStatic.currentSale.sellingData.salingPlus) {
                if (pi.isSameProduct(product)) {
                    List<SdkProductBatch> pis = pi.getProductBatches();
                    if (CollectionUtil.isNotEmpty(pis)) {
                        for (SdkProductBatch editingBatch : pis) {
                            // Equal batches add their quantities, except for weighed products,
                            // where the cart's batch is appended as another entry.
                            if (productBatches.contains(editingBatch) && !productIsWeighting) {
                                int index = productBatches.indexOf(editingBatch);
                                BigDecimal currentQty = productBatches.get(index).getQty();
                                BigDecimal sumQty = editingBatch.getQty().add(currentQty);
                                productBatches.get(index).setQty(sumQty);
                                continue;
                            }
                            productBatches.add(editingBatch);
                        }
                    }
                }
            }
            // 合并追溯码
            ArrayList<String> traces = CollectionUtil.isNotEmpty(product.getTraceCodeList())
                    ? mergeTraceCodes(getTraceCodes(product), product.getTraceCodeList())
                    : new ArrayList<>(getTraceCodes(product));

            // 删除已经存在于购物车中该商品信息
            removeSameProducts(product);

            // 称重商品不参与根据批次价格拆分数量
            if (AppConfig.batchPriceEnabled && !productIsWeighting) {
                LinkedHashMap<BigDecimal, List<SdkProductBatch>> productBatchesByPrice = new LinkedHashMap<>();
                for (SdkProductBatch sdkProductBatch : productBatches) {
                    BigDecimal batchPrice = BigDecimal.ZERO;
                    SdkProductBatchPrice sdkProductBatchPrice = ProductBatchPriceDao.getInstance().findBatchPrice(product.getSdkProduct(), sdkProductBatch.getProductBatch());
                    if (sdkProductBatchPrice != null) {
                        batchPrice = sdkProductBatchPrice.getBatchPrice();
                    }

                    List<SdkProductBatch> sdkProductBatches = productBatchesByPrice.get(batchPrice);
                    if (sdkProductBatches == null) {
                        sdkProductBatches = new ArrayList<>();
                    }

                    sdkProductBatches.add(sdkProductBatch);
                    productBatchesByPrice.put(batchPrice, sdkProductBatches);
                }

                List<Product> batchProducts = new ArrayList<>();

                for (Map.Entry<BigDecimal, List<SdkProductBatch>> entry : productBatchesByPrice.entrySet()) {
                    BigDecimal batchCount = BigDecimal.ZERO;
                    List<SdkProductBatch> batches = entry.getValue();
                    for (SdkProductBatch sdkProductBatch : batches) {
                        batchCount = batchCount.add(sdkProductBatch.getQty());
                    }

                    if (batchCount.signum() > 0) {
                        Product p = product.deepCopy();
                        p.setQty(batchCount);
                        p.setProductBatches(batches);
                        p.setTraceCodeList(traces);
                        batchProducts.add(p);
                    }
                }
                addProducts(batchProducts);
            } else {
                // Otherwise each batch becomes its own line, marked so it is never merged.
                List<Product> batchProducts = new ArrayList<>();

                for (SdkProductBatch sdkProductBatch : productBatches) {
                    Product p = product.deepCopy();
                    p.setProductBatches(Arrays.asList(new SdkProductBatch[]{sdkProductBatch}));
                    p.setQty(sdkProductBatch.getQty());
                    // 禁止被合并或分单 1
                    p.setDisableMergeAndSplit(1);
                    p.setTraceCodeList(traces);
                    batchProducts.add(p);
                }

                addProducts(batchProducts);
            }
        } else {
            addPlu(product);
        }
    }

    /**
     * 加载分类
     *
     * @param needOption     是否强制刷新分类选项
     * @param fastKeySetting fastKeySetting
     */
    public void loadCategory(boolean needOption, long fastKeySetting) {
        // Retail sales get the special categories and pure categories; modes 12, 9, 7 and 4 need
        // config categories. The loaded list and the map built from it go to RamStatic; the map is
        // rebuilt only with needOption or when it is empty.
        AppLog.i("loadCategory");
        boolean retailSale = isRetailSale();
        int mode = RamStatic.currentSale.saleMode;
        boolean needConfigCategory = mode == 12 || mode == 9 || mode == 7 || mode == 4;
        List<SdkCategoryOption> finalCategoryOptions = loadCategoryOptions(retailSale, retailSale, needConfigCategory, fastKeySetting);
        RamStatic.categoryOptionMap = buildCategoryOptionMap(needOption, retailSale, needConfigCategory, finalCategoryOptions);
        RamStatic.categoryOptions = finalCategoryOptions;
    }

    /**
     * 加载分类选项
     *
     * @param needComboCategory  是否加入组合、次卡、快收等特殊分类
     * @param needPureCategory   needPureCategory
     * @param needConfigCategory needConfigCategory
     * @return List<SdkCategoryOption>
     */
    public List<SdkCategoryOption> loadCategoryOptions(boolean needComboCategory, boolean needPureCategory,
            boolean needConfigCategory, long clickFastKeySetting) {
        // With needComboCategory: combo groups, limited to the clicked fast key's category when
        // given, and combo categories; the combo pseudo-category -998 goes first when either
        // exists; the pass category -997 last outside saleMode 2 when pass products exist; and for
        // R shops with fast products the -994 category goes first, before -998.
        List<SdkCategoryOption> finalOptions = new LinkedList<>();
        if (needComboCategory) {
            List<Long> categoryUids = new ArrayList<>(1);
            if (clickFastKeySetting != -1L) {
                categoryUids.add(Long.valueOf(clickFastKeySetting));
            }
            comboGroups = loadComboGroups(true, 0L, categoryUids);
            loadComboCategory();
            if (comboGroups.size() > 0 || !RamStatic.comboCategoryOptions.isEmpty()) {
                SdkCategory category = new SdkCategory(-998L);
                category.setEnable(1);
                category.setName(ManagerApp.getInstance().getString(ResourceIds.combo_ctg));
                SdkCategoryOption categoryOption = new SdkCategoryOption();
                categoryOption.setSdkCategory(category);
                categoryOption.setDiscount(NumberUtil2.HUNDRED);
                categoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(ResourceIds.combo_ctg));
                categoryOption.setHideFromClient(Boolean.FALSE);
                categoryOption.setCategoryOrder(-1);
                categoryOption.setHideFromEShop(Boolean.FALSE);
                categoryOption.setCategoryUid(-998L);
                finalOptions.add(0, categoryOption);
            }

            // The assignment in the condition reloads passProducts only outside saleMode 2.
            if (saleMode != 2 && (passProducts = ProductDao.getInstance().listPassPromotionProducts()).size() > 0) {
                SdkCategory category = new SdkCategory(-997L);
                category.setEnable(1);
                category.setName(ManagerApp.getInstance().getString(ResourceIds.pay_type_pass_product));
                SdkCategoryOption categoryOption = new SdkCategoryOption();
                categoryOption.setSdkCategory(category);
                categoryOption.setDiscount(NumberUtil2.HUNDRED);
                categoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(ResourceIds.pay_type_pass_product));
                categoryOption.setHideFromClient(Boolean.FALSE);
                categoryOption.setCategoryOrder(-1);
                categoryOption.setHideFromEShop(Boolean.FALSE);
                categoryOption.setCategoryUid(-997L);
                finalOptions.add(categoryOption);
            }

            if (ConfigUtil.isRShop() && !FastProductDao.getInstance().queryList(null, null).isEmpty()) {
                SdkCategory category = new SdkCategory(-994L);
                category.setEnable(1);
                category.setName(ManagerApp.getInstance().getString(ResourceIds.quick_cash_product));
                SdkCategoryOption categoryOption = new SdkCategoryOption();
                categoryOption.setSdkCategory(category);
                categoryOption.setDiscount(NumberUtil2.HUNDRED);
                categoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(ResourceIds.quick_cash_product));
                categoryOption.setHideFromClient(Boolean.FALSE);
                categoryOption.setCategoryOrder(-1);
                categoryOption.setHideFromEShop(Boolean.FALSE);
                categoryOption.setCategoryUid(-994L);
                finalOptions.add(0, categoryOption);
            }
        }

        TagCategoryHelper tagCategoryHelper = TagCategoryHelper.INSTANCE;
        // Tag categories replace the database ones only when the tag helper is on and special
        // categories were asked for.
        if (tagCategoryHelper.isEnabled() && needComboCategory) {
            List<SdkProductTag> sdkProductTags = tagCategoryHelper.getTags();
            if (sdkProductTags.size() > 0) {
                for (SdkProductTag sdkProductTag : sdkProductTags) {
                    finalOptions.add(TagCategoryHelper.INSTANCE.toCategoryOption(sdkProductTag));
                }
            }
        } else {
            finalOptions.addAll(loadDbCategoryOptions(needPureCategory, needConfigCategory, clickFastKeySetting));
        }

        return finalOptions;
    }

    /**
     * 加载组合分类
     */
    public void loadComboCategory() {
        // Enabled combo categories not hidden from clients become options in
        // RamStatic.comboCategoryOptions, replacing the previous list.
        AppLog.i("loadComboCategory");
        List<SyncPromotionComboCategory> syncPromotionComboCategories = PromotionComboCategoryDao.INSTANCE.queryList("enable=1 AND (hideFromClient IS NULL OR hideFromClient=0)", null);
        RamStatic.comboCategoryOptions = new ArrayList<>(syncPromotionComboCategories.size());
        for (SyncPromotionComboCategory syncPromotionComboCategory : syncPromotionComboCategories) {
            SdkCategory sdkCategory = PosUtilKt.toSdkCategory(syncPromotionComboCategory);
            RamStatic.comboCategoryOptions.add(PosUtilKt.toCategoryOption(sdkCategory));
        }
    }

    /**
     * 在流水项中移除商品或减少数量
     *
     * @param sdkProduct sdkProduct
     * @param hasTag     是否移除时价
     */
    public void removeProduct(SdkProduct sdkProduct, boolean hasTag) {
        // Removes one default quantity of the product. Lines match by isSameProduct or, for
        // products with more barcodes, by a barcode containing the shown part. The first match
        // without remarks or tags is taken, else the first match. Recalculates even when nothing
        // matched.
        BigDecimal qty = RamStatic.getDefaultQty(sdkProduct);
        Product product = new Product(sdkProduct, qty);
        product.setShowBarcode(sdkProduct.getFirstPartBarcode());

        List<Product> salingPlus = sellingData.salingPlus;
        int returnPos = -1;
        int firstPos = -1;
        for (int i = 0; i < salingPlus.size(); i++) {
            Product curProduct = salingPlus.get(i);
            if (product.isHasMore() && curProduct.getSdkProduct().getBarcode().contains(product.getShowBarcode())
                    || curProduct.isSameProduct(product)) {
                // 优先删除没有备注和口味的行
                if (StringUtils.isEmpty(curProduct.getRemarks())
                        && (curProduct.getTags() == null || curProduct.getTags().size() == 0)) {
                    returnPos = i;
                    AppLog.i("GGGGG delPosition = " + returnPos);
                    break;
                }
                if (firstPos == -1) {
                    AppLog.i("GGGGG firstPosition = " + i);
                    firstPos = i;
                }
            }
        }

        if (returnPos == -1 && firstPos != -1) {
            returnPos = firstPos;
        }

        AppLog.i("GGGGGG delPosition = " + returnPos);
        if (returnPos != -1) {
            Product delProduct = salingPlus.get(returnPos);
            AppLog.i("GGGGGG delProduct = " + delProduct.getQty());
            // Without a pending offset, time and weighed products and lines holding no more than
            // the default quantity are removed whole; otherwise the offset or the default is
            // subtracted and batches trimmed. Example: qty 3 with default 1 leaves 2.
            if (pendingOffset.compareTo(BigDecimal.ZERO) == 0
                    && (sdkProduct.isTimeProduct() || delProduct.getQty().compareTo(qty) <= 0 || sdkProduct.isWeighting())) {
                salingPlus.remove(returnPos);
                if (hasTag) {
                    removeFromSellingList(delProduct.getSdkProduct());
                }
                CartOperations.logRemoved(delProduct.getSdkProduct().getName(), delProduct.getQty(), true, delProduct);
            } else {
                if (pendingOffset.compareTo(BigDecimal.ZERO) != 0) {
                    qty = pendingOffset;
                    pendingOffset = BigDecimal.ZERO;
                }
                CartOperations.logRemoved(delProduct.getSdkProduct().getName(), qty, false, delProduct);
                delProduct.setQty(delProduct.getQty().subtract(qty));
                salingPlus.set(returnPos, delProduct);
                trimBatchQty(delProduct);
            }
        }

        recalculate();
    }

    /**
     * 加载组合优惠并按排序值排序
     *
     * @param admitSub             admitSub
     * @param promotionCategoryUid promotionCategoryUid
     * @param childCategoryUids    childCategoryUids
     */
    public List<SdkPromotionComboGroup> loadComboGroups(boolean admitSub, Long promotionCategoryUid,
            List<Long> childCategoryUids) {
        // Sorts groups with rules before those without, rules with a sort value before those
        // without, ascending sort values, and ties of missing values by rule id. Example: values
        // 5, none and 2 order as 2, 5, none.
        List<SdkPromotionComboGroup> sdkPromotionComboGroups = PromotionComboGroupDao.getInstance()
                .queryComboGroups(admitSub, promotionCategoryUid, childCategoryUids);
        if (CollectionUtil.isNotEmpty(sdkPromotionComboGroups)) {
            Collections.sort(sdkPromotionComboGroups,
                    new Comparator<SdkPromotionComboGroup>() {
                        @Override
                        public int compare(SdkPromotionComboGroup lhs,
                                SdkPromotionComboGroup rhs) {
                            if (lhs.getSdkPromotionRule() == null) {
                                if (rhs.getSdkPromotionRule() == null) {
                                    return 0;
                                }

                                return 1;
                            }

                            if (rhs.getSdkPromotionRule() == null) {
                                return -1;
                            }

                            Integer lhsSortValue = lhs.getSdkPromotionRule().getSortValue();
                            Integer rhsSortValue = rhs.getSdkPromotionRule().getSortValue();
                            if (lhsSortValue == null) {
                                if (rhsSortValue == null) {
                                    // 按id排序
                                    long lhsId = lhs.getSdkPromotionRule().getId();
                                    long rhsId = rhs.getSdkPromotionRule().getId();
                                    if (lhsId < rhsId) {
                                        return -1;
                                    } else if (lhsId > rhsId) {
                                        return 1;
                                    }

                                    return 0;
                                }

                                return 1;
                            }

                            if (rhsSortValue == null) {
                                return -1;
                            }

                            return lhsSortValue.intValue() - rhsSortValue.intValue();
                        }
                    });
        }

        return sdkPromotionComboGroups;
    }

    /**
     * 创建分类选项，以父类为key，以其子分类集合为value
     *
     * @param forceRefresh         forceRefresh
     * @param needPureCategory     needPureCategory
     * @param needConfigCategory   needConfigCategory
     * @param finalCategoryOptions finalCategoryOptions
     * @return map category options
     */
    public Map<Long, List<SdkCategoryOption>> buildCategoryOptionMap(boolean forceRefresh, boolean needPureCategory, boolean needConfigCategory, List<SdkCategoryOption> finalCategoryOptions) {
        // Fills RamStatic.categoryOptionMap itself, so unless forceRefresh the existing map is
        // returned when not empty. Each top option's subtree is added first, then
        // filterCategoryOption may drop it through the iterator. Combo categories go under -998,
        // or that key is removed.
        Map<Long, List<SdkCategoryOption>> optionMap = RamStatic.categoryOptionMap;
        if (!forceRefresh && !optionMap.isEmpty()) {
            return optionMap;
        }
        Iterator<SdkCategoryOption> iterator = finalCategoryOptions.iterator();
        while (iterator.hasNext()) {
            SdkCategoryOption sko = iterator.next();
            categoryOptionsRecursive(optionMap, sko,
                    needPureCategory, needConfigCategory);
            filterCategoryOption(optionMap, iterator, sko, optionMap.get(sko.getCategoryUid()));
        }
        if (!RamStatic.comboCategoryOptions.isEmpty()) {
            optionMap.put(-998L, RamStatic.comboCategoryOptions);
        } else {
            optionMap.remove(Long.valueOf(-998L));
        }
        return optionMap;
    }

    /**
     * 添加商品到流水项
     *
     * @param plogToAdd       plogToAdd
     * @param ignorePlogToAdd 为true时插入到最前
     * @param recalc          是否重算
     */
    public boolean addProduct(Product plogToAdd, boolean ignorePlogToAdd, boolean recalc) {
        // Outside beauty mode, and without ignorePlogToAdd, a deep copy goes last. Otherwise a
        // self-service cart is rebuilt from its current side plus the line itself, not a copy, and
        // any other cart gets a copy first. lastChangedProduct is the object passed in. Always
        // returns true.
        lastChangedProduct = plogToAdd;

        if (!AppConfig.beautyMode && !ignorePlogToAdd) {
            sellingData.salingPlus.add(plogToAdd.deepCopy());
        } else if (isSelfServiceOrder()) {
            sellingData.salingPlus.clear();
            if (!sellSide) {
                sellingData.salingPlus.addAll(sellingData.returnProducts);
                sellingData.salingPlus.add(plogToAdd);
            } else {
                sellingData.salingPlus.addAll(sellingData.saleProducts);
                sellingData.salingPlus.add(plogToAdd);
            }
        } else {
            sellingData.salingPlus.add(0, plogToAdd.deepCopy());
        }

        // Lines are merged except in warehouse mode, where each add stays its own line.
        if (!ConfigUtil.isWarehouseMode()) {
            mergeSameProducts();
        }

        isRebuildPending = true;
        needsRecalc = true;
        splitReturnProducts();

        AiScaleHelper.onProductAdded(plogToAdd);

        if (recalc) {
            addTrace = ClickUtil.getStackTrace();
            recalculate();
        }

        // AI-recognized lines have the product's name spoken when AI scale and voice are both on.
        if (AiScaleHelper.isEnabled() && AppConfig.aiVoiceEnabled && plogToAdd.getFreshAiResponse() != null) {
            VoiceUtil.speak(null, plogToAdd.getSdkProduct().getName());
        }

        return true;
    }

    /**
     * @param product product
     * @return 返回购物车中相同商品的追溯码
     */
    public List<String> getTraceCodes(Product product) {
        // Trace codes of every same-product line in the cart, each once, in the order met; empty
        // when none.
        ArrayList<Product> delPIs = new ArrayList<>();

        for (Product p : RamStatic.currentSale.sellingData.salingPlus) {
            if (p.isSameProduct(product)) {
                delPIs.add(p);
            }
        }

        if (CollectionUtil.isNotEmpty(delPIs)) {
            ArrayList<String> traceCodes = new ArrayList<>();

            for (Product p : delPIs) {
                if (CollectionUtil.isNotEmpty(p.getTraceCodeList())) {
                    for (String traceCode : p.getTraceCodeList()) {
                        if (!traceCodes.contains(traceCode)) {
                            traceCodes.add(traceCode);
                        }
                    }
                }
            }

            return traceCodes;
        }

        return new ArrayList<>();
    }

    /**
     * 添加多个商品并重算
     *
     * @param salingPlus salingPlus
     * @return true
     */
    public boolean addProducts(List<Product> salingPlus) {
        // Deep copies are appended, then merged and recalculated once for the whole set.
        for (Product pi : salingPlus) {
            AppLog.debug("chl", "addPlu qty ==" + pi.getQty());
            lastChangedProduct = pi;
            sellingData.salingPlus.add(pi.deepCopy());
        }

        mergeSameProducts();
        recalculate();
        return true;
    }

    /**
     * @param tag 变更来源
     */
    public void logMutation(String tag) {
        // traceLog keeps only the latest tag, cart size and stack trace.
        String trace = ClickUtil.getStackTrace();
        traceLog = tag + ", size=" + sellingData.salingPlus.size() + ", trace=" + trace;
        AppLogger.getInstance().infoFields("SellingMrg salingPlus mutate", tag, "size=", sellingData.salingPlus.size());
    }

    /**
     * @return 杂项商品的数量总和
     */
    public BigDecimal getFunProductQty() {
        // A null quantity counts as zero.
        BigDecimal fun_total = BigDecimal.ZERO;
        for (Product ps : funProducts) {
            fun_total = fun_total.add(ps.getQty() == null ? BigDecimal.ZERO : ps.getQty());
        }

        return fun_total;
    }

    /**
     * 获取箱和包装关系中该商品的总数
     *
     * @param sdkProduct sdkProduct
     * @return 数量
     */
    public BigDecimal getPassProductAmount(SdkProduct sdkProduct) {
        // Sums quantities, not money: a line whose product has case contents adds content qty ×
        // line qty when one content is this product; any other line adds its qty when it is this
        // product.
        BigDecimal price = BigDecimal.ZERO;

        for (Product productInSalingPlus : sellingData.resultPlus) {
            List<Product> caseProducts = productInSalingPlus.getSdkProduct().getCaseProducts();
            if (CollectionUtil.isNotEmpty(caseProducts)) {
                for (Product p : caseProducts) {
                    if (p.getSdkProduct().equals(sdkProduct)) {
                        price = price.add(p.getQty().multiply(productInSalingPlus.getQty()));
                        break;
                    }
                }
            } else {
                if (sdkProduct.equals(productInSalingPlus.getSdkProduct())) {
                    price = price.add(productInSalingPlus.getQty());
                }
            }
        }

        return price;
    }

    /**
     * 统计组合项
     *
     * @param salingPlus salingPlus
     * @return 组合项
     */
    public List<ComboPackage> buildComboPackages(List<BasketItem> salingPlus) {
        // Groups basket items that carry a combo package by combo_group_batch_uid; items without a
        // package or with a uid of 0 or less are skipped. Each group becomes a ComboPackage from
        // its first item's package quantity, truncated to int.
        List<ComboPackage> packages = new ArrayList<>();
        Map<Long, List<BasketItem>> packMap = new LinkedHashMap<>();
        Iterator<BasketItem> iterator = salingPlus.iterator();
        while (iterator.hasNext()) {
            BasketItem basketItem = iterator.next();
            if (basketItem.getPropertyBag().getProperty("combo_group_package") == null) {
                continue;
            }
            long comboUid = (Long) basketItem.getPropertyBag().getProperty("combo_group_batch_uid");

            if (comboUid <= 0L) {
                continue;
            }
            // 过滤相同商品，数量累加
            if (packMap.containsKey(comboUid)) {
                if (AppConfig.shoppingCarCombined) {
                    basketItem.getPropertyBag().putProperty("combo_group_batch_uid", 0L);
                }
                List<BasketItem> packItems = packMap.get(comboUid);
                boolean isSameProduct = false;
                for (BasketItem item : packItems) {
                    long itenPackUid = ((Long) item.getPropertyBag().getProperty("combo_group_batch_uid")).longValue();
                    // An item with the same match key folds into the earlier one: quantities add
                    // and it is removed from the caller's list through the iterator.
                    if (itenPackUid == comboUid && item.getMatchKey().equals(basketItem.getMatchKey())) {
                        item.setQuantity(item.getQuantity().add(basketItem.getQuantity()));
                        // 移除相同项
                        iterator.remove();
                        isSameProduct = true;
                        break;
                    }
                }
                if (!isSameProduct) {
                    packItems.add(basketItem);
                }
            } else {
                List<BasketItem> packItems = new ArrayList<>();
                if (AppConfig.shoppingCarCombined) {
                    basketItem.getPropertyBag().putProperty("combo_group_batch_uid", 0L);
                }
                packItems.add(basketItem);
                packMap.put(comboUid, packItems);
            }
        }

        for (List<BasketItem> pis : packMap.values()) {
            ComboPackage p = new ComboPackage();
            Object currentPackage = pis.get(0).getPropertyBag().getProperty("combo_group_package");
            if (currentPackage == null)
                continue;
            // A TicketItemPackage is always used; a standard package only while
            // isStandardPackageDisabled is off.
            if (currentPackage instanceof TicketItemPackage) {
                TicketItemPackage itemPackage = (TicketItemPackage) currentPackage;
                BigDecimal amount = itemPackage.getQty();
                p.setPromotionRuleUid(itemPackage.getGroupPromotionRuleUid());
                p.setBasketItems(pis);
                p.setQty(amount.intValue());
                packages.add(p);
            } else if (!isStandardPackageDisabled && currentPackage instanceof TicketItemStandardPackage) {
                TicketItemStandardPackage standardPackage = (TicketItemStandardPackage) currentPackage;
                BigDecimal amount = standardPackage.getQty();
                p.setPromotionRuleUid(standardPackage.getPromotionRuleUid());
                p.setBasketItems(pis);
                p.setQty(amount.intValue());
                packages.add(p);
            }
        }
        return packages;
    }

    /**
     * @return 非第三方优惠的最终抵扣总金额
     */
    public BigDecimal getFinalOffsetAmount() {
        // Sums the final offset money of every group in the result's total final offset,
        // third-party discounts left out; zero with no result lines or no result.
        BigDecimal amount = BigDecimal.ZERO;
        if (CollectionUtil.isNotEmpty(sellingData.resultPlus)) {
            DiscountResult discountResult = sellingData.discountResult;
            if (discountResult != null) {
                List<DiscountCompositeGroup> compositeGroups = discountResult
                        .getTotalFinalOffset();
                for (DiscountCompositeGroup discountCompositeGroup : compositeGroups) {
                    if (discountCompositeGroup.getDiscountModel().getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT) {
                        continue;
                    }
                    amount = amount.add(discountCompositeGroup.getTotalFinaOffsetMoney());
                }
                if (amount == null || amount.signum() == 0) {
                    return BigDecimal.ZERO;
                }
            }
        }

        return amount;
    }

    /**
     * 取消延时操作
     */
    public void cancelDelay() {
        // Cancels and interrupts the task and clears changeAmount; the task reference stays, so
        // applyDiscountResult still sees it cancelled.
        if (delayTask != null) {
            delayTask.cancel(true);
            changeAmount = false;
        }
    }

    /** The sale is to be settled by this customer pass product: only it is offered for its products. */
    public void addExpectedUid(long customerPassProductUid) {
        if (!sellingData.expectedPassProductUids.contains(customerPassProductUid)) {
            sellingData.expectedPassProductUids.add(customerPassProductUid);
        }
    }

    /**
     * @param sdkProduct sdkProduct
     * @return 返回商品可用的会员次卡
     */
    public List<PassProduct> getPassProducts(SdkProduct sdkProduct) {
        // Pass products of the customer's checked list that apply: same product, allowed by the
        // expected pass uids when any are set, enabled, not expired (an empty expiry is open;
        // dates compared as strings with DateUtil.now()), outside saleMode 2, with a use left and
        // usable. A usage limit type other than 0 also needs uses since the count start under the
        // limit: 3 of 3 gives nothing.
        ArrayList<PassProduct> passProducts = new ArrayList<>(4);
        if (sellingData.sdkCustomer != null) {
            List<CheckedPassProduct> checkedPassProducts = sellingData.checkedPassProducts;
            if (checkedPassProducts != null && checkedPassProducts.size() > 0) {
                for (CheckedPassProduct checkedPassProduct : checkedPassProducts) {
                    PassProduct passProduct = checkedPassProduct.getPassProduct();
                    String expiryDate = passProduct.getExpireDate();
                    if (passProduct.getProductUid() == sdkProduct.getUid()
                            && (sellingData.expectedPassProductUids.isEmpty()
                            || sellingData.expectedPassProductUids.contains(passProduct.getCustomerPassProductUid()))
                            && passProduct.getEnable() == 1
                            && (StringUtils.isEmpty(expiryDate) || expiryDate.compareTo(DateUtil.now()) >= 0)
                            && saleMode != 2
                            && passProduct.getAvailableTimes() >= 1
                            && checkedPassProduct.getCanUse() == 1) {
                        if (passProduct.getUsageLimitType().intValue() == 0) {
                            passProducts.add(passProduct);
                            continue;
                        }
                        if (checkedPassProduct.getUseTimesFromCountStartTime() < passProduct.getUsageLimitTimes().intValue()) {
                            passProducts.add(passProduct);
                        }
                    }
                }
            }
        }

        return passProducts;
    }

    /**
     * Like the split in addBatchProduct, for batches picked by hand: every line is unmergeable,
     * each per-batch line gets a fresh batchAddUid and zero quantities are left out. With no line
     * left it just recalculates.
     */
    public void replaceBatches(Product product, List<SdkProductBatch> sdkProductBatches) {
        // 删除原有的，添加新批次的
        removeSameProducts(product);

        ArrayList<Product> batchProducts = new ArrayList<>();
        // 称重商品不参与根据批次价格拆分数量
        if (AppConfig.batchPriceEnabled && !product.getSdkProduct().isWeighting()) {
            LinkedHashMap<BigDecimal, List<SdkProductBatch>> productBatchesByPrice = new LinkedHashMap<>();
            if (CollectionUtil.isNotEmpty(sdkProductBatches)) {
                for (SdkProductBatch sdkProductBatch : sdkProductBatches) {
                    BigDecimal batchPrice = BigDecimal.ZERO;
                    SdkProductBatchPrice sdkProductBatchPrice = ProductBatchPriceDao.getInstance().findBatchPrice(product.getSdkProduct(), sdkProductBatch.getProductBatch());
                    // A price record without a price counts as zero, grouping those batches
                    // together.
                    if (sdkProductBatchPrice != null && sdkProductBatchPrice.getBatchPrice() != null) {
                        batchPrice = sdkProductBatchPrice.getBatchPrice();
                    }

                    List<SdkProductBatch> batches = productBatchesByPrice.get(batchPrice);
                    if (batches == null) {
                        batches = new ArrayList<>();
                    }
                    batches.add(sdkProductBatch);
                    productBatchesByPrice.put(batchPrice, batches);
                }
            }

            for (Map.Entry<BigDecimal, List<SdkProductBatch>> entry : productBatchesByPrice.entrySet()) {
                BigDecimal batchCount = BigDecimal.ZERO;
                List<SdkProductBatch> batches = entry.getValue();
                for (SdkProductBatch sdkProductBatch : batches) {
                    batchCount = batchCount.add(sdkProductBatch.getQty());
                }

                if (batchCount.signum() > 0) {
                    Product p = product.deepCopy();
                    p.setQty(batchCount);
                    p.setProductBatches(batches);
                    // 禁止被合并或分单 1
                    p.setDisableMergeAndSplit(1);
                    batchProducts.add(p);
                }
            }
        } else {
            for (int i = 0; i < sdkProductBatches.size(); i++) {
                SdkProductBatch sdkProductBatch = sdkProductBatches.get(i);
                Product p = product.deepCopy();
                p.setQty(sdkProductBatch.getQty());
                p.setProductBatches(Arrays.asList(new SdkProductBatch[]{sdkProductBatch}));
                // 禁止被合并或分单 1
                p.setDisableMergeAndSplit(1);
                p.setBatchAddUid(NumberUtil.createUid());
                if (p.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    batchProducts.add(p);
                }
            }
        }

        if (CollectionUtil.isNotEmpty(batchProducts)) {
            RamStatic.currentSale.addProducts(batchProducts);
        } else {
            RamStatic.currentSale.recalculate();
        }
    }

    /**
     * 检测当前账号是否不允许销售，不允许时弹出提示
     *
     * @return 是否不允许销售
     */
    public boolean checkCannotSale() {
        // Only for retail sales: master accounts can't sell, nor accounts without accountCanSale;
        // a toast says which.
        if (isRetailSale() && RamStatic.loginAccount.getIsMaster()) {
            ManagerApp.getInstance().showToast(ResourceIds.manager_account_can_not_sale);
            return true;
        }

        if (isRetailSale() && !AppConfig.accountCanSale) {
            ManagerApp.getInstance().showToast(ResourceIds.account_can_not_sale);
            return true;
        }

        return false;
    }

    /**
     * 优惠计算，应在后台线程调用
     *
     * @param containsWithDisCustomerCombo containsWithDisCustomerCombo
     */
    public synchronized void calculateDiscount(boolean containsWithDisCustomerCombo) {
        // Synchronized, so two runs can't overlap on this sale. The cart is snapshotted; an empty
        // cart clears the groups and leaves the last discount result in place. Non-retail sales
        // only copy the snapshot into nonRetailPlus.
        if ((snapshotProducts = new LinkedList<>(sellingData.salingPlus)).size() == 0) {
            groupProducts.clear();
            return;
        }

        if (isRetailSale()) {
            sellingData.discountResult = discountCalculator.calculate(snapshotProducts, sellingData.sdkCustomer, sellingData.customerCoupons,
                    containsWithDisCustomerCombo);

            // Example: a total of 120 without pass discounts, a prepayment of 20 and coupon logs
            // of 15 give a payable amount of 85.
            BigDecimal totalAmount = payableAmount = sellingData.discountResult.getTotalAmountWithoutPassDiscount();
            SdkTicketPayment prepayPayment = sellingData.prepayPayment;
            if (prepayPayment != null) {
                payableAmount = totalAmount.subtract(prepayPayment.getAmount());
            }

            if (hasAppointment) {
                List<PromotionCouponCodeUseByAppointmentLog> couponUseLogs = sellingData.couponUseLogs;
                if (couponUseLogs != null) {
                    BigDecimal couponCodeLogAmount = BigDecimal.ZERO;
                    for (PromotionCouponCodeUseByAppointmentLog pl : couponUseLogs) {
                        BigDecimal amount = pl.getDeductionAmount();
                        if (amount != null) {
                            couponCodeLogAmount = couponCodeLogAmount.add(amount);
                        }
                    }
                    payableAmount = payableAmount.subtract(couponCodeLogAmount);
                }
            }

            AppLog.debug("chl", "===point ===  " + NumberUtil2.format(sellingData.discountResult.getCustomerRewardPoint()));

            // Points used come from the result only with a customer; without one both point values
            // are zeroed.
            if (sellingData.sdkCustomer != null) {
                sellingData.usedPoint = sellingData.discountResult.getAppliedCustomerPoint();
                sellingData.usedPointMoney = sellingData.discountResult.getAppliedMoneyFromCustomerPoint();
            } else {
                sellingData.usedPointMoney = sellingData.usedPoint = BigDecimal.ZERO;
            }
        } else {
            sellingData.nonRetailPlus.clear();
            sellingData.nonRetailPlus.addAll(snapshotProducts);
        }
    }

    /**
     * 是否有规格包
     *
     * @param sdkProduct sdkProduct
     */
    public boolean hasAttributePackages(SdkProduct sdkProduct) {
        // Only business type 4 has attribute packages; elsewhere false.
        if (AppConfig.businessType != 4)
            return false;

        return sdkProduct.getAttributePackages().size() > 0;
    }

    /**
     * 把优惠计算结果应用到流水项，应在后台线程调用
     *
     * @return 计算后的流水项，任务被取消时为null
     */
    public List<Product> applyDiscountResult() {
        // Rebuilds the cart lines from the last discount result. Returns null for non-retail sales
        // or when the running task was cancelled, checked before and after the loop, leaving the
        // sale untouched. An empty cart returns an empty list.
        AppLog.i("sallingData.salingPlus.size() = " + sellingData.salingPlus.size());

        List<Product> finalComs = new LinkedList<>();
        if (sellingData.salingPlus.size() == 0) {
            return finalComs;
        }

        if (isRetailSale()) {
            CopyOnWriteArrayList<GroupProduct> groupProducts = groupProductsByDiscount(sellingData.discountResult,
                    new LinkedList<>(sellingData.salingPlus));

            if (delayTask != null && delayTask.isCancelled()) {
                return null;
            }

            BigDecimal passAmountSum = BigDecimal.ZERO;
            totalQty = passAmountSum;

            // A single-line group adds its line at position 0. Combo and promotion groups give
            // each line the group's index, position and uid, one new batch uid and one package uid
            // shared by the group.
            for (int i = 0, salingPlusSize = groupProducts.size(); i < salingPlusSize; i++) {
                GroupProduct gpi = groupProducts.get(i);
                Product mainProduct = gpi.getMainProduct();
                if (mainProduct != null) {
                    mainProduct.setGroupIndex(i);
                    mainProduct.setGroupPosition(0);
                    finalComs.add(mainProduct);

                    // A weighed line counts as 1 in the quantity total, whatever its weight.
                    if (mainProduct.getSdkProduct() != null
                            && mainProduct.getSdkProduct().isWeighting()) {
                        // 称重商品按1件计
                        totalQty = totalQty.add(BigDecimal.ONE);
                    } else {
                        totalQty = totalQty.add(mainProduct.getQty());
                    }

                    BigDecimal separatePassAmount = mainProduct.getPassProductAmount();
                    if (separatePassAmount != null && separatePassAmount.compareTo(BigDecimal.ZERO) != 0) {
                        passAmountSum = passAmountSum.add(separatePassAmount);
                    }
                } else {
                    List<Product> products = gpi.getGroupProducts();
                    long uid = NumberUtil2.generateUid();
                    long tyrePackageUid = NumberUtil2.generateUid();
                    for (int j = 0; j < products.size(); j++) {
                        Product product = products.get(j);
                        Long promotionGroupUid = gpi.getGroupUid();
                        long itemBatchUid = product.getGroupBatchUId();
                        // A line without a batch uid negates the group's new uid, and it stays
                        // negative for the rest of the group.
                        if (itemBatchUid <= 0L && uid > 0L) {
                            uid = -uid;
                        }
                        product.setGroupIndex(i);
                        product.setGroupPosition(j);
                        product.setGroupUid(promotionGroupUid);
                        product.setGroupBatchUId(uid);

                        if (gpi.getGroupType().equals("PROMOTION_GROUP")) {
                            TicketItemStandardPackage standardPackage = new TicketItemStandardPackage();
                            standardPackage.setName(
                                    ManagerApp.getInstance().getString(ResourceIds.standard_package_combo));
                            standardPackage.setQty(gpi.getGroupQty());
                            standardPackage.setUid(tyrePackageUid);
                            standardPackage.setGroupBatchUId(uid);
                            standardPackage.setPrice(gpi.getGroupSubtotal());
                            standardPackage.setSellPrice(gpi.getGroupOriginalPrice());
                            product.setTicketItemStandardPackage(standardPackage);
                        } else {
                            TicketItemPackage itemPackage = TicketItemPackage.createTicketItemPackage(
                                    gpi.getPromotionComboGroup(), gpi.getGroupQty(), "" + tyrePackageUid,
                                    gpi.getGroupSubtotal());
                            itemPackage.setGroupBatchUId(uid);

                            // 计算属性的总金额
                            if (!CollectionUtil.isEmpty(product.getTags())) {
                                BigDecimal totalAmountOfTagInGroup = BigDecimal.ZERO;
                                for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
                                    // Tag values are per-unit prices (see setTags), so the group's
                                    // attribute total is value × quantity summed: tags of 2 and 1
                                    // on qty 3 give 9.
                                    totalAmountOfTagInGroup = totalAmountOfTagInGroup.add(new BigDecimal(sdkProductAttribute.getAttributeValue())
                                            .multiply(product.getQty()));
                                }
                                itemPackage.setAttributeTotalAmount(totalAmountOfTagInGroup);
                            }
                            product.setTicketItemPackage(itemPackage);
                        }

                        Long oldBatchUid = itemBatchUid;
                        // 更新优惠券
                        updateComboBatchUid(uid, promotionGroupUid, oldBatchUid, product);
                        finalComs.add(product);

                        if (product.getSdkProduct() != null && product.getSdkProduct().isWeighting()) {
                            // 称重商品按1件计
                            totalQty = totalQty.add(BigDecimal.ONE);
                        } else {
                            totalQty = totalQty.add(product.getQty());
                        }

                        BigDecimal separatePassAmount = product.getPassProductAmount();
                        if (separatePassAmount != null && separatePassAmount.compareTo(BigDecimal.ZERO) != 0) {
                            passAmountSum = passAmountSum.add(separatePassAmount);
                        }
                    }
                }
            }

            if (delayTask != null && delayTask.isCancelled()) {
                return null;
            }

            this.groupProducts = groupProducts;
            // Example: a payable amount of 100 with a pass line of 30 gives an amount of 70.
            sellingData.amount = payableAmount.subtract(passAmountSum);

            sellingData.qtySum = totalQty;
            sellingData.passProductAmount = passAmountSum;

            PackageKeyCache.INSTANCE.syncKeys(sellingData.salingPlus, finalComs);

            return finalComs;
        }

        return null;
    }

    /**
     * 移除该商品的时价
     *
     * @param sdkProduct sdkProduct
     */
    public void removeFromSellingList(SdkProduct sdkProduct) {
        // Removes the first current price for the product; nothing happens for null or with no
        // prices.
        if (sdkProduct == null) {
            return;
        }
        if (!CollectionUtil.isNotEmpty(currentPrices)) {
            return;
        }

        for (int i = 0; i < currentPrices.size(); i++) {
            SdkCurrentPrice sdkCurrentPrice = currentPrices.get(i);
            if (sdkCurrentPrice.getProductUid() == sdkProduct.getUid()) {
                currentPrices.remove(i);
                break;
            }
        }
    }

    /**
     * 加载数据库中的分类选项
     *
     * @param needPureCategory    needPureCategory
     * @param needConfigCategory  needConfigCategory
     * @param clickFastKeySetting clickFastKeySetting
     * @return List<SdkCategoryOption>
     */
    public List<SdkCategoryOption> loadDbCategoryOptions(boolean needPureCategory, boolean needConfigCategory, long clickFastKeySetting) {
        // Categories of a fast key, or all when it is -1. With tag categories on, a filter mode
        // set and a retail sale, mode 1 keeps only the configured sell categories and mode 2
        // replaces the list with the tags of the configured tag groups, each only when its setting
        // has entries.
        List<SdkCategoryOption> sdkCategoryOptions = new LinkedList<>();
        if (clickFastKeySetting != -1L) {
            sdkCategoryOptions.addAll(CategoryDao2.getInstance().queryCategoryOptionsByFastKey(needPureCategory,
                    needConfigCategory, clickFastKeySetting));
        } else {
            sdkCategoryOptions.addAll(CategoryDao2.getInstance().queryCategoryOptions(needPureCategory,
                    needConfigCategory));
        }

        if (ConfigUtil.isTagCategoryEnabled() && AppConfig.categoryFilterMode != null && isRetailSale()) {
            // 根据模式，对分类和标签进行筛选
            int filterMode = AppConfig.categoryFilterMode;
            if (filterMode == 1) {
                List<SdkCategoryOption> categoryOptions = AppSettings.getSellCategoryList();
                if (CollectionUtil.isNotEmpty(categoryOptions)) {
                    Iterator<SdkCategoryOption> iterator = sdkCategoryOptions.iterator();
                    while (iterator.hasNext()) {
                        SdkCategoryOption option = iterator.next();
                        if (!categoryOptions.contains(option)) {
                            iterator.remove();
                        }
                    }
                }
            } else if (filterMode == 2) {
                List<SdkProductTagGroup> tagGroups = AppSettings.getSellScopeProductTagGroupList();
                if (CollectionUtil.isNotEmpty(tagGroups)) {
                    sdkCategoryOptions.clear();
                    for (SdkProductTag sdkProductTag : ProductTagDao.getInstance().queryTagsOfGroups(tagGroups)) {
                        sdkCategoryOptions.add(TagCategoryHelper.INSTANCE.toCategoryOption(sdkProductTag));
                    }
                }
            }
        }

        return sdkCategoryOptions;
    }

    /**
     * 将临时存储的数据重新加载到订单中
     */
    public void restoreSellingState() {
        // Puts back what saveSellingState parked, then forgets the saved customer, cards and
        // products and clears the type lock; finally posts the restored lines and recalculates.
        AppLogger.getInstance().info("SellingMrg restoreSellingState");
        sellingData.salingPlus.clear();
        sellingData.resultPlus.clear();
        if (savedProducts.size() > 0) {
            for (Product p : savedProducts) {
                sellingData.salingPlus.add(p);
            }

            savedProducts.clear();
        }

        sellingData.sdkCustomer = savedCustomer;
        sellingData.ticketType = savedType;
        sellingData.typeLocked = false;
        sellingData.orderType = savedCount;
        sellingData.usedPoint = savedTotal;
        sellingData.orderSubType = savedSubType;
        sellingData.shoppingCards = savedShoppingCards;

        savedTotal = BigDecimal.ZERO;
        sellingData.shoppingCard = savedShoppingCard;

        savedProducts = new ArrayList<>();
        savedCustomer = null;
        savedTotal = null;
        savedShoppingCards = null;

        // The event carries the restored lines as a list of their own: the sale screen empties the cart's list before it adds them.
        BusProvider.getInstance().post(new CaculateEvent(new ArrayList<>(sellingData.salingPlus)));
        refresh();
    }

    public static void applyCustomerDiscountToCurrent(SdkCustomer sdkCustomer) {
        // Applies the customer's rate to the current sale, by the same rule as
        // applyCustomerDiscount.
        applyCustomerDiscount(RamStatic.currentSale.sellingData, sdkCustomer);
    }

    public static boolean isFastMode() {
        // saleMode 2 only, with no scan-order check.
        return RamStatic.currentSale.saleMode == 2;
    }

    /** A customer pay code went to the payment: further scans are not taken as pay codes until it ends. */
    public static void onPayCodeSent() {
        RamStatic.currentSale.isPaying = true;
    }

    /** The cashier is told by sound that the product could not be added. */
    public static void notifyError() {
        SoundPlayer.getInstance().play(ManagerApp.getAppContext(), R.raw.no_product);
    }

    /**
     * The cart is on the sell side (sale products, not returns): AppSettings keeps its main-bar
     * menus apart for it.
     */
    public static boolean isSellMode() {
        return RamStatic.currentSale != null && RamStatic.currentSale.sellSide;
    }

    /**
     * Products kept without stock (noStock) are left out of the lists while the sale is a stock
     * check, unless the check shows them (showNoStock).
     */
    public boolean hideNoStockProducts() {
        return checkMode && !showNoStock;
    }

    public static boolean isRetailSale() {
        // Retail as isRetailMode counts it, for the current sale.
        return isRetailMode(RamStatic.currentSale.saleMode);
    }

    /** A sale mode that sells to customers (the retail modes): their screens hide what the shop hides. */
    public static boolean isSalesType(int saleMode) {
        return isRetailMode(saleMode);
    }

    /**
     * Products are shown grouped by style while the current sale is a wholesale (9) or fresh (4)
     * one, the modes whose searches group.
     */
    public static boolean isGroupedDisplay() {
        return RamStatic.currentSale != null && (RamStatic.currentSale.saleMode == 9 || RamStatic.currentSale.saleMode == 4);
    }

    /**
     * The store sells at customer prices (multi-level prices enabled): the cashier home then sells
     * from MainSellFragment rather than the search screen.
     */
    public static boolean isCustomerPriceMode() {
        return AppConfig.customerPriceEnabled;
    }

    public static boolean isRetailMode(int saleMode) {
        // The retail sale modes are 1, 2, 6 and 13.
        return saleMode == 1
                || saleMode == 2
                || saleMode == 6
                || saleMode == 13;
    }

    public static boolean isRetailIndustry() {
        // Industry types 1, 3, 6, 7 and 8.
        int industryType = AppConfig.industryType;
        return industryType == 1
                || industryType == 3
                || industryType == 6
                || industryType == 7
                || industryType == 8;
    }

    public static String getDisplayText(SdkProduct sdkProduct) {
        // Attribute text without the barcode art number.
        return buildDisplayText(sdkProduct, false);
    }

    public void reverseTicket(Ticket ticket, List<SdkTicketItem> sdkTicketItems) {
        // No tax or service fee override, so the ticket's own values are booked.
        finishReverse(ticket, sdkTicketItems, null, null);
    }

    public void clearSelling(boolean resetCustomer, String tag) {
        // Also clears the display, order state and current prices.
        clearSellingList(resetCustomer, true, tag, Boolean.TRUE, true);
    }

    /**
     * @param barcode barcode
     * @return 通过条码获取商品
     */
    public List<SdkProduct> findProductsByBarcode(String barcode, int productSyncStatus) {
        // Searches with product category options for the current sale mode.
        return ProductDao.getInstance().listByCategoryOptionsPass(barcode, productSyncStatus, 0, RamStatic.currentSale.saleMode);
    }

    public void removeGroup(int groupIndex) {
        // Removes the group's first line and its current price.
        removeGroupProduct(groupIndex, true);
    }

    public void setWarehouseUid(long warehouseUid) {
        this.warehouseUid = warehouseUid;
    }

    public void removeAt(int pos) {
        // Removes the line at pos and its current price.
        removeProductAt(pos, true);
    }

    /** The sale is still open: it has lines or a prepayment. */
    public boolean isActive() {
        return !sellingData.salingPlus.isEmpty() || sellingData.prepayPayment != null;
    }

    /** The amount to pay was fixed as a whole (a typed amount or an order's whole price), not from the lines. */
    public boolean isAmountFixed() {
        return sellingData.customAmount != null;
    }

    /** Checkout of an in-store order: the discounts are worked out again at once. */
    public void calculateForCurrent() {
        sellingData.deliveryTypeCode = 1;
        recalculateNow();
    }

    /** Checkout of an order taken away or delivered: the discounts are worked out again at once. */
    public void calculateForDelivery() {
        // Only code 1 switches to 2; any other delivery code is kept.
        if (sellingData.deliveryTypeCode == 1) {
            sellingData.deliveryTypeCode = 2;
        }
        recalculateNow();
    }

    public boolean isCancelingOrReserved() {
        return isCanceling || reservedStock;
    }

    public void recalculate() {
        // Delayed recalculation; recalculateNow asks for one without delay.
        delayRecalculate(true);
    }

    public void recalculateNow() {
        delayRecalculate(false);
    }

    public boolean isDiscountEnabled() {
        return discountEnabled;
    }

    public void setDiscountEnabled(boolean yn) {
        discountEnabled = yn;
    }

    public boolean replaceProductAt(Product plog, int pos) {
        // Recalculates and resets the merge flag.
        return replaceProduct(plog, pos, true, true);
    }

    public void reloadCategory() {
        refreshCategory(true);
    }

    public void refreshCategory(boolean fastEntry) {
        // fastEntry forces the category map to be rebuilt.
        loadCategory(fastEntry, -1L);
    }

    public List<SdkCategoryOption> loadAllCategoryOptions(boolean needComboCategory, boolean needPureCategory,
            boolean needConfigCategory) {
        // No fast key, so every category loads.
        return loadCategoryOptions(needComboCategory, needPureCategory, needConfigCategory, -1L);
    }

    public boolean addPlu(Product plog) {
        // Adds a copy last and recalculates.
        return addProduct(plog, false, true);
    }

    public long getWarehouseUid() {
        return warehouseUid;
    }

    public void refresh() {
        recalculate();
    }

    public List<SdkCategoryOption> loadAllDbCategoryOptions(boolean needPureCategory, boolean needConfigCategory) {
        return loadDbCategoryOptions(needPureCategory, needConfigCategory, -1L);
    }

    public void restoreSellingPrices() {
        // Writes each cart line's original price back to its product.
        restoreOriginalPrices(sellingData.salingPlus);
    }

    public boolean checkProductStock(Product product) {
        // Only the pass or fail of checkStock; the failing case products are not returned.
        return checkStock(product.getSdkProduct(), product.getQty()).isResult();
    }

    public boolean checkSdkProductStock(SdkProduct sdkProduct, BigDecimal qty) {
        return checkStock(sdkProduct, qty).isResult();
    }
}
