package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.config.CurrencyConfig;

import app.kitchen.AppSettings;

import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;
import sync.SyncHandler;

import app.db.ProductDao;
import db.CurrentPriceDao;

import app.sale2.TemplateHelper;
import app.discount.SellingManager;

import app.http.ApiConfig;
import app.http.ApiRequest;

import cn.valririo.www.log.AppLogger;
import app.log.AppLog;

/**
 * Main POS activity.
 */
public class MainActivity extends BaseActivity implements TipPopup.OnProduceListener {

    public TemplateHelper helperComponent;

    private int currentTabType;
    private int screenMode;
    private int displayMode;
    private int lastAction;
    private int lastScreenCode;

    private boolean scanFlag;
    private String aiMatchKeyword;
    private DatabaseHolder broadcastHelper;

    private String onlinePayCode;
    private boolean retryCount = false;
    private boolean authCodeMode = false;
    private int instanceCount = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private int retryCountInner = 0;
    private boolean alipayChecking = false;
    private boolean alipayChecked = false;
    public boolean customerChanged = false;
    public boolean stateFlag = false;
    private boolean isFfwCode;
    private boolean isOnlinePaying;

    BigDecimal amountDue;
    private SoundPool soundPool;
    private int soundIdCancelOrder;
    private int soundIdEleLowIncomeOrder;
    private int soundDirect;
    private int soundDeliveryOrder;
    private int soundEleDowngradeOrder;

    private cn.valririo.www.valririo_pos_android_new.activity.hang.HangController hangManager;
    private SyncHandler cardAnimator;
    private Timer checkSyncTimer;
    private TimerTask checkSyncTask;
    public int currentPageType = AppConfig.workMode;
    private int idleTimeoutMs = 180000;
    private int lastSyncTaskState = 0;
    private long lastPlayTime = 0L;
    private long lastOrderPlayTime = 0L;
    private long lastClickTime = 0L;
    private long lastNoProductPlayTime = 0L;
    private long lastActionTime2 = 0L;
    private long lastEleDownGradeOrderPlayTime = 0L;
    private long lastFlowSyncNotifyPlayTime = 0L;

    public void playSyncSound(int soundId) {
        long currentTimeMillis = System.currentTimeMillis();
        AppLog.i("playSyncTaskCurrent notifyIntervalTime = " + idleTimeoutMs);
        AppLog.i("playSyncTaskCurrent timeMillis = " + currentTimeMillis);
        // A null pool means no sounds can play, so the call is a silent no-op.
        SoundPool pool = soundPool;
        if (pool == null) {
            return;
        }
        // Each branch allows its sound at most once per 3000 ms, using its own timestamp, where 0
        // means never played. The first branch whose id matches wins, so if two ids are equal,
        // only the earlier branch is reachable.
        if (soundId == currentTabType) {
            AppLog.i("playSyncTaskCurrent lastPlayTime = " + lastPlayTime);
            long lastPlay = lastPlayTime;
            if (lastPlay == 0L || currentTimeMillis - lastPlay > 3000L) {
                soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastPlayTime = currentTimeMillis;
            }
        } else if (soundId == screenMode) {
            // This branch plays if any one of the three sound settings is on. Most other branches
            // need only isSoundEnabled.
            if (!ClickUtil.isSoundEnabled() && !ClickUtil.isOrderSoundEnabled() && !ClickUtil.isOrderVoiceEnabled()) {
                return;
            }
            AppLog.i("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderPlayTime);
            long lastOrder = lastOrderPlayTime;
            if (lastOrder == 0L || currentTimeMillis - lastOrder > 3000L) {
                soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastOrderPlayTime = currentTimeMillis;
            }
        } else if (soundId == soundIdCancelOrder) {
            long lastClick = lastClickTime;
            if (lastClick == 0L || currentTimeMillis - lastClick > 3000L) {
                pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastClickTime = currentTimeMillis;
            }
        } else if (soundId == soundDirect) {
            pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
        } else if (soundId == displayMode) {
            if (!ClickUtil.isSoundEnabled()) {
                return;
            }
            AppLog.i("playSyncTaskCurrent lastNoProductPlayTime = " + lastNoProductPlayTime);
            long lastNoProduct = lastNoProductPlayTime;
            if (lastNoProduct == 0L || currentTimeMillis - lastNoProduct > 3000L) {
                soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastNoProductPlayTime = currentTimeMillis;
            }
        } else if (soundId == soundDeliveryOrder) {
            if (!ClickUtil.isSoundEnabled()) {
                return;
            }
            AppLog.i("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderPlayTime);
            long lastOrder = lastOrderPlayTime;
            if (lastOrder == 0L || currentTimeMillis - lastOrder > 3000L) {
                // SoundPool's loop argument counts repeats after the first play. For example,
                // deliveryOrderPlayTimes of 3 gives loop 2, which plays three times in all.
                int loop = AppConfig.deliveryOrderPlayTimes - 1;
                soundPool.play(soundId, 1.0F, 1.0F, 0, loop, 1.0F);
                lastOrderPlayTime = currentTimeMillis;
            }
        } else if (soundId != lastAction && soundId != soundIdEleLowIncomeOrder) {
            if (soundId == soundEleDowngradeOrder) {
                if (!ClickUtil.isSoundEnabled()) {
                    return;
                }
                AppLog.i("playSyncTaskCurrent lastEleDownGradeOrderPlayTime = " + lastEleDownGradeOrderPlayTime);
                long lastEleDownGrade = lastEleDownGradeOrderPlayTime;
                if (lastEleDownGrade == 0L || currentTimeMillis - lastEleDownGrade > 3000L) {
                    soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastEleDownGradeOrderPlayTime = currentTimeMillis;
                }
            } else if (soundId == lastScreenCode) {
                if (!ClickUtil.isSoundEnabled()) {
                    return;
                }
                AppLog.i("playSyncTaskCurrent lastFlowSyncNotifyPlayTime = " + lastFlowSyncNotifyPlayTime);
                long lastFlowSync = lastFlowSyncNotifyPlayTime;
                if (lastFlowSync == 0L || currentTimeMillis - lastFlowSync > 3000L) {
                    soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastFlowSyncNotifyPlayTime = currentTimeMillis;
                }
            }
        } else {
            if (!ClickUtil.isSoundEnabled()) {
                return;
            }
            AppLog.i("playSyncTaskCurrent lastLowIncomeOrderPlayTime = " + lastActionTime2);
            long lastLowIncome = lastActionTime2;
            if (lastLowIncome == 0L || currentTimeMillis - lastLowIncome > 3000L) {
                soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastActionTime2 = currentTimeMillis;
            }
        }
    }

    public void playOrderSound(ProductOrderAndItems items) {
        // A delivery time plus the delivery-sound setting takes priority over the takeaway check.
        if (items.getDeliveryTime() != null && AppConfig.deliverySoundEnabled) {
            playSyncSound(soundDeliveryOrder);
        } else if (isWaimaiOrder(items)) {
            playSyncSound(items.isMeituanWaimai() ? lastAction : soundIdEleLowIncomeOrder);
        } else {
            playSyncSound(screenMode);
        }
    }

    /* ===================== Product / SKU ===================== */
    ProductDao productDb;

    @Override
    public void showProduceFragment(long id) {
        addFragment(new PopProduceFragment(id), false);
    }


    public void handleProductClick(Product product) {
        if (product == null) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.product_not_exist));
            return;
        }
        // In barcode group mode, a product with no variants, no attribute5 and no multiple
        // specifications is added directly. Otherwise its siblings are looked up.
        if (SellingManager.isBarcodeGroupMode()) {
            SdkProduct sdkProduct = product.getSdkProduct();
            String attribute5 = sdkProduct.getAttribute5();
            String firstPartBarcode = sdkProduct.getFirstPartBarcode();
            if (!product.isHasMore() && TextUtils.isEmpty(attribute5) && !sdkProduct.isMultipleSpecificationsProduct()) {
                prepareAddProduct(product, false);
            } else {
                Cursor cursor;
                if (!TextUtils.isEmpty(attribute5)) {
                    attribute5 = StringUtils.normalize(attribute5);
                    cursor = productDb.queryEnabledCategory(attribute5, 5, RamStatic.currentSale.saleType, true);
                } else {
                    // Query type 1 is used for multi-spec products and 4 for others. The
                    // attribute5 lookup above uses type 5 on the normalised value.
                    int type = sdkProduct.isMultipleSpecificationsProduct() ? 1 : 4;
                    cursor = productDb.queryEnabledCategory(firstPartBarcode, type, RamStatic.currentSale.saleType, true);
                }
                if (cursor != null) {
                    // With zero or one matching row, the clicked product is added as is. More than
                    // one row opens a picker. A null cursor does nothing at all.
                    if (cursor.getCount() > 1) {
                        List<SdkProduct> list = productDb.readList(cursor, true);
                        if (TextUtils.isEmpty(attribute5)) {
                            showProductList(firstPartBarcode, list);
                        } else {
                            go2ProductSelect(2, product.getSdkProduct().getName(), list);
                        }
                    } else {
                        prepareAddProduct(product, false);
                    }
                    cursor.close();
                }
            }
        } else if (product.isHasMore()) {
            // For these products, every match is added to funProducts with quantity zero, and a
            // type 5 selection event is posted instead of opening the spec popup.
            if (product.getSdkProduct().getNoStock() == 1) {
                String showBarcode = product.getShowBarcode();
                String attribute5 = product.getSdkProduct().getAttribute5();
                for (SdkProduct product1 : TextUtils.isEmpty(attribute5) ? RamStatic.currentSale.searchProducts(showBarcode, 1)
                        : RamStatic.currentSale.searchProducts(attribute5, 5)) {
                    Product product2 = new Product(product1, BigDecimal.ZERO);
                    RamStatic.currentSale.funProducts.add(product2);
                }
                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(5);
                event.setProduct(product);
                BusProvider.getInstance().post(event);
            } else {
                addFragment(PopMultiSpecificationInputFragment.newInstance(product));
            }
        } else {
            prepareAddProduct(product, false);
        }
    }

    public void checkSyncTask() {
        AppLog.i("checkSyncTask");
        // Maps setting 1..5 to an interval: 60 s, 120 s, 180 s, 300 s, 600 s. Setting 0 disables
        // the check. Any other value keeps the previous interval.
        int state = AppSettings.getNotifyIntervalValue();
        // An unchanged setting returns early so the running timer is not restarted. Since
        // lastSyncTaskState starts at 0, a first call with setting 0 stops here and no timer is
        // created.
        if (state == lastSyncTaskState) {
            return;
        }
        lastSyncTaskState = state;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state != 4) {
                            if (state == 5) {
                                idleTimeoutMs = 600000;
                            }
                        } else {
                            idleTimeoutMs = 300000;
                        }
                    } else {
                        idleTimeoutMs = 180000;
                    }
                } else {
                    idleTimeoutMs = 120000;
                }
            } else {
                idleTimeoutMs = 60000;
            }
        } else {
            idleTimeoutMs = -1;
        }
        AppLog.i("notifyIntervalTime = " + idleTimeoutMs);
        // Any previous timer is cancelled first, so only one check timer runs at a time.
        stopCheckSyncTask();
        if (idleTimeoutMs != -1) {
            // Runs on a daemon background thread, not the UI thread. The first run is after 2 s,
            // then once per interval.
            checkSyncTimer = new Timer("check-sync", true);
            TimerTask timerTask = checkSyncTask = new TimerTask() {
                @Override
                public void run() {
                    AppLog.i("timerTask run");
                    if (AppConfig.workMode == 0) {
                        MainActivity.this.playSyncSounds();
                    }
                }
            };
            checkSyncTimer.schedule(timerTask, 2000L, idleTimeoutMs);
        }
    }

    public void requestSuppliers() {
        showLoading();
        String url = ApiConfig.getUrl("auth/suppliers/get/");
        HashMap map = new HashMap(ApiConfig.commonParams);
        String prefix = this.tag;
        Class supplierClass = SdkSupplier[].class;
        // The tag prefix plus this suffix is registered so that the SdkSupplier[] response can be
        // matched to this request.
        String requestTag = prefix + "getSupplier";
        ApiRequest request = new ApiRequest(url, map, supplierClass, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(requestTag);
    }

    /**
     * True only for a sell, search or key-scale fragment that is both active and visible.
     */
    public boolean isSellFragmentVisible() {
        BaseFragment fragment = currentFragment;
        return fragment != null && (fragment instanceof MainSellFragment || fragment instanceof MainSearchFragment
                || fragment instanceof MainKeyScaleFragment) && fragment.isActive() && currentFragment.isVisible();
    }

    public void submitTakingStock() {
        SdkEstimateProductDto dto = new SdkEstimateProductDto();
        dto.setUid(NumberUtil2.generateUid());
        dto.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        dto.setRemark("\u6cbd\u6e05");
        dto.setDateTime(DateUtil.now());
        // Operate type is 1 when the cashier holds this permission, and 2 otherwise.
        dto.setOperateType(RamStatic.hasAuth(1369619075620456481L) ? 1 : 2);
        List<SdkEstimateProductItem> list = new ArrayList<>(RamStatic.currentSale.funProducts.size());
        dto.setEstimateProducts(list);
        for (Product product : RamStatic.currentSale.funProducts) {
            // Products carrying this flag were marked by resetProductQuantities and are left out
            // of the stock submission.
            if (product.getFlag() == -993684) {
                continue;
            }
            SdkEstimateProductItem item = new SdkEstimateProductItem();
            item.setProductUid(product.getSdkProduct().getUid());
            BigDecimal baseUnitQty = product.getBaseUnitQty();
            // The quantity is expressed in the base unit, and the product's unit name and uid are
            // switched to it. If no unit is marked base, the product keeps its existing unit uid.
            for (SdkProductUnit unit : product.getSdkProduct().getSdkProductUnits()) {
                if (unit.isBase()) {
                    SyncProductUnit syncProductUnit = unit.getSyncProductUnit();
                    product.setProductUnitName(syncProductUnit.getName());
                    product.setProductUnitUid(syncProductUnit.getUid());
                    break;
                }
            }
            product.setQty(baseUnitQty);
            item.setTakingStock(baseUnitQty);
            item.setTakingStockUnitUid(product.getProductUnitUid());
            list.add(item);
        }
        // With nothing left to submit, no request is sent and the category sell state is restored
        // instead.
        if (CollectionUtil.isNotEmpty(list)) {
            estimateProductStock(dto);
        } else {
            recoverCateSellState();
        }
    }

    /* ===================== Cart / Checkout ===================== */
    public boolean checkCartLocked(String source) {
        if (!isOnlinePaying && !authCodeMode) {
            AppLogger.getInstance().log("isOnlinePayingCartLocked\uff1asource=", source, ", isOnlinePaying=", isOnlinePaying,
                    ", isAuthCodeToCustomerInWxPay=", authCodeMode);
            return false;
        }
        AppLogger.getInstance()
                .log(
                        tag, "\u5728\u7ebf\u652f\u4ed8\u4e2d\u7981\u6b62\u4fee\u6539\u8d2d\u7269\u8f66\uff1asource=", source,
                        ", isOnlinePaying=", isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", authCodeMode, ", onlinePayAmount=", amountDue,
                        ", onlinePayCode=", onlinePayCode, ", preTicketUid=", RamStatic.currentSale.externalOrderNo);
        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.online_pay_cart_locked_tip);
        return true;
    }

    /**
     * Synchronized so that two scans arriving together cannot both pass the checks and both start
     * a payment. Returning true means the scan was consumed here. Returning false hands it back to
     * the caller for normal handling.
     */
    public synchronized boolean preHandlePayCode(String s) {
        if (scanFlag) {
            AppLogger.getInstance().log(tag, "preHandlePayCode waitingComfirmPay = " + scanFlag);
            return true;
        }
        if (!isOnlinePaying && !authCodeMode) {
            if (SellingManager.payLocked) {
                return false;
            }
            // Input containing a newline is never treated as a pay code.
            if (s.contains("\n")) {
                return false;
            }
            if (!AppConfig.payCodeScanEnabled) {
                return false;
            }
            if (NumberUtil2.isCustomerDynamicCode(s)) {
                String cachedCode = RamStatic.lastCustomerCode;
                // Scanning the same dynamic customer code twice in a row is refused with a
                // warning. The code is cached before the search runs, so a repeat is caught even
                // if the search fails.
                if (cachedCode != null && cachedCode.equals(s)) {
                    String string = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.please_refresh_customer_dynamic_code);
                    AppLogger.getInstance().log(string);
                    WarningDialogFragment fragment = WarningDialogFragment.newInstance(string);
                    fragment.setSingleButton(true);
                    fragment.show(this);
                } else {
                    RamStatic.lastCustomerCode = s;
                    searchCustomerByCode(s);
                }
                return true;
            }
            // An 18-character code under one of these three scale barcode formats counts as a
            // scale barcode. It is never routed to payment, even if getPayType recognises it.
            isFfwCode = s.length() == 18 && ("FFWWWWWNNNNNEEEEEC".equals(AppConfig.scaleBarcodeFormat) ||
                    "FFWWWWWEEEEENNNNNC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWEEEE.ENNNNNC".equals(AppConfig.scaleBarcodeFormat));
            AppLog.i("xxx---> scanString == " + s);
            String payType = RamStatic.getPayType(s);
            // A pay code is acted on only when the cart has at least one item and the code maps to
            // one of these three pay types. Otherwise false is returned and the scan is treated as
            // a normal barcode.
            if (RamStatic.currentSale.sellingData.items.size() > 0 && !isFfwCode && ("alipay".equals(payType) || "wexin".equals(payType)
                    || "unionpay".equals(payType))) {
                // Any payment already in progress consumes the scan without acting, so one code
                // cannot start a second payment.
                if (!TextUtils.isEmpty(onlinePayCode)) {
                    return true;
                }
                if (hasPendingPayment()) {
                    return true;
                }
                if (hasUnfinishedPay()) {
                    return true;
                }
                logPayStep("MainActivity.preHandlePayCode");
                if (AppConfig.confirmBeforePay != 0) {
                    // While this flag is set, every later scan is swallowed at the top of this
                    // method. Each dialog exit path (confirm, cancel, dismiss) clears it, so the
                    // lock lasts only as long as the dialog.
                    scanFlag = true;
                    cn.valririo.www.util.NoticeUtil.show(this, getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.please_comfirm_whether_to_pay));
                    SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.comfirm_to_pay);
                    fragment.setMessage(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.comfirm_pay_amount,
                            CurrencyConfig.symbol + NumberUtil2.formatAmount(RamStatic.currentSale.sellingData.amount)));
                    fragment.setCancelEnabled(false);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            MainActivity.this.payWithStockCheck(s);
                            MainActivity.this.scanFlag = false;
                        }

                        @Override
                        public void onCancel() {
                            MainActivity.this.scanFlag = false;
                        }

                        @Override
                        public void onDismiss() {
                            MainActivity.this.scanFlag = false;
                        }
                    });
                    fragment.show(this);
                } else {
                    payWithStockCheck(s);
                }
                return true;
            }
            return false;
        }
        // While online paying or in auth-code mode, every scan is consumed and only logged.
        AppLogger.getInstance()
                .log(
                        tag, "preHandlePayCode ignored, paying or authing. scanString=", s, ", isOnlinePaying=", isOnlinePaying,
                        ", isAuthCodeToCustomerInWxPay=", authCodeMode, ", onlinePayCode=", onlinePayCode);
        return true;
    }

    /**
     * Marks every product with the flag that submitTakingStock skips, then restores the category
     * sell state.
     */
    public void resetProductQuantities() {
        for (Product product : RamStatic.currentSale.funProducts) {
            product.setQty(new BigDecimal("999"));
            product.setFlag(-993684);
        }
        recoverCateSellState();
    }

    public void go2AdjustProductPrice(long uid) {
        AppLog.i("XXX go2AdjustProductPrice");
        // Compares exact classes, so subclasses of MainSellFragment also return here. The
        // listener's cast below depends on this check.
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }
        PopAdjustProductPriceNew pappn = PopAdjustProductPriceNew.Companion.newInstance();
        SdkProduct product = ProductDao.getInstance().findByUid(uid);
        // An unknown uid shows nothing.
        if (product != null) {
            pappn.setProduct(product);
            List<SdkCurrentPrice> list = CurrentPriceDao.getInstance().query("productUid=?", new String[]{"" + uid});
            if (CollectionUtil.isNotEmpty(list)) {
                // Only the first current-price row for the product is used.
                pappn.setCurrentPrice(list.get(0).getCurrentPrice());
                pappn.setCustomerPrice(list.get(0).getCustomerPrice());
            }
            pappn.setOnPriceAdjustedListener(new PopAdjustProductPriceNew.OnPriceAdjustedListener() {
                @Override
                public void onPriceAdjusted(BigDecimal decimal) {
                    ((MainSellFragment) MainActivity.this.currentFragment).refreshProducts();
                }
            });
            addFragment(pappn);
        }
    }

    public void go2ProductSelect(int type, String title, List<SdkProduct> list) {
        // Repeated taps within the fast-click window are ignored, so the picker is not opened
        // twice.
        if (ClickUtil.isFastClick("go2ProductSelect")) {
            return;
        }
        addFragment(AppConfig.company.equals("partnerx")
                ? ProductSelectFragmentNew.Companion.newInstance(type, title, list)
                : ProductSelectFragment.newInstance(type, title, list));
    }

    @Subscribe
    public void onActivityLifeEvent(ActivityLifeEvent event) {
        // Only event type 2 triggers a refresh; other types are ignored.
        if (event.getType() == 2) {
            refreshState();
            refreshViews();
        }
    }

    @Subscribe
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent event) {
        AppLog.i("onAcceptanceNoticeEvent");
        handleAcceptanceNotice(event);
    }

}
