package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCashIncomeExpenseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkReEstimateProductWithStockDto;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.CheckHistoryDao;
import app.db.DatabaseProvider;
import app.db.PaymentManager;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import startup.StartupChecker;
import app.print.waimai.LowIncomeOrderReceipt;
import app.weborder.WebOrderScanner;
import appointment.AppointmentReminder;
import app.http.ApiConfig;
import app.http.ApiRequest;
import app.resource.ResourceHelper;
import sync.SyncHandler;
import cn.valririo.www.log.AppLogger;
import app.log.AppLog;
import trace.PayTrace;
import debug.TraceLogger;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

public class MainActivity extends BaseActivity implements TipPopup.Callback {
    private int lastScreenCode;

    private int screenMode;

    private int lastAction;

    private int currentTabType;

    private int soundIdEleLowIncomeOrder;

    private int soundDeliveryOrder;

    private int soundEleDowngradeOrder;

    private int soundIdCancelOrder;

    private int soundDirect;

    private int displayMode;

    private boolean pendingCheck = false;

    @BindView(R.id.content_ll)
    FrameLayout contentLayout;

    private LoadingDialog loadingDialog;

    private AppointmentReminder paymentManager;

    private SyncHandler cardAnimator;

    private boolean authCodeMode = false;

    private int blockingCode = -1;

    private String onlinePayCode;

    private int selectedIndex = -1;

    private TipPopup backupPresenter;

    private SoundPool soundPool;

    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;

    private MutiCodeToCustomer multiCodeCustomer = null;

    public void prepareCheckSyncSound() {
        AppLog.i("prepareCheckSyncSound");
        // At most four sounds can play at once, on the notification stream, so order alerts follow
        // the notification volume rather than the media volume.
        soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);// 创建SoundPool对象
        // The new-order sound below is picked by locale; every other sound uses one file for all
        // locales.
        currentTabType = soundPool.load(this, R.raw.dingdong, 0);// 加载音频文件

        if (ClickUtil.isHongKongLocale()) {
            screenMode = soundPool.load(this, R.raw.new_order_xianggang, 0);// 加载音频文件
        } else if (ClickUtil.isEnglishLocale()) {
            screenMode = soundPool.load(this, R.raw.new_order_en, 0);// 加载音频文件
        } else {
            screenMode = soundPool.load(this, R.raw.new_order, 0);// 加载音频文件
        }
        soundDeliveryOrder = soundPool.load(this, R.raw.new_appointment_order, 0);// 加载音频文件
        soundIdCancelOrder = soundPool.load(this, R.raw.cancel_order, 0);// 加载音频文件
        soundDirect = soundPool.load(this, R.raw.no_product, 0);// 加载音频文件
        displayMode = soundPool.load(this, R.raw.no_product_2, 0);// 加载音频文件
        lastAction = soundPool.load(this, R.raw.low_income_order, 0);// 加载音频文件
        soundEleDowngradeOrder = soundPool.load(this, R.raw.ele_down_grade_order, 0);// 加载音频文件
        soundIdEleLowIncomeOrder = soundPool.load(this, R.raw.ele_low_income_order, 0);// 加载音频文件

        lastScreenCode = soundPool.load(this, R.raw.flow_sync_notify, 0);// 加载音频文件

        AppLog.i("prepareCheckSyncSound soundIdDingdong = " + currentTabType);
        AppLog.i("prepareCheckSyncSound soundIdNewOrder = " + screenMode);
        AppLog.i("prepareCheckSyncSound soundIdCancelOrder = " + soundIdCancelOrder);
        AppLog.i("prepareCheckSyncSound soundIdNoProduct = " + soundDirect);

        // Only the new-order and dingdong samples switch a flag on. A failed load (status other
        // than 0) leaves its flag false, and the other samples never change either flag.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                AppLogger.getInstance().log("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                if (screenMode == sampleId) {
                    if (status == 0) {
                        webSoundEnabled = true;
                    }
                }

                if (currentTabType == sampleId) {
                    if (status == 0) {
                        syncSoundEnabled = true;
                    }
                }
            }
        });
    }

    /**
     * Does nothing in zero-check mode. A categoryUid of -999 means a whole-store check and wipes
     * every unplanned check row; any other value clears only that category.
     */
    public void deleteCheckHistory(long categoryUid) {
        if (!RamStatic.sell.zeroCheck) {
            if (categoryUid != -999L) {
                PaymentManager.getInstance().delete("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
                boolean hasSyncWaiting = false;

                // Only the first history entry for the category is looked at. If its state is 1,
                // the history record is kept and only the check rows are deleted.
                for (SdkProductCheckHistory sdkProductCheckHistory : RamStatic.checkHistories) {
                    if (sdkProductCheckHistory.getCategoryUid() == categoryUid) {
                        if (sdkProductCheckHistory.getState() == 1) {
                            hasSyncWaiting = true;
                        }

                        break;
                    }
                }

                if (!hasSyncWaiting) {
                    SdkProductCheckHistory sdkProductCheckHistory = new SdkProductCheckHistory();
                    sdkProductCheckHistory.setCategoryUid(categoryUid);
                    CheckHistoryDao.getInstance().deleteByCategoryUid(sdkProductCheckHistory);
                    RamStatic.checkHistories.remove(sdkProductCheckHistory);
                }
            } else {
                // 这是全部盘点的情况
                PaymentManager.getInstance().delete("planUid ISNULL AND participantUid ISNULL", new String[0]);
                // Dropping and recreating the table removes every history row in one step,
                // whatever categories they belong to.
                DatabaseProvider.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
                CheckHistoryDao.getInstance().createTable();
            }

            // This is an exact class match, so a subclass of MainSearchFragment will not get its
            // summary refreshed.
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).updateSummary();
            }
        }
    }

    // 出入金
    public void showCashIncomeExpense() {
        addFragment(new PopCashIncomeExpenseFragment(), false);
    }

    public void refreshSearchFragment() {
        if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).saveSalePosition();
        }
    }

    @Override
    protected boolean delayInit() {
        // The two background components start only while blockingCode still holds its initial -1.
        if (blockingCode == -1) {
            paymentManager.start();
            cardAnimator.start();
            updateCheckoutFlag(true);
        }

        // A menu action stored before init (anything other than -1) is run now, once the activity
        // is ready.
        if (selectedIndex != -1) {
            handleMenuAction(selectedIndex);
        }

        checkUsbDevices();

        checkAlipayTouch();

        StartupChecker.check();

        WebOrderEvent webOrderEvent = AppSettings.getPendingWebOrderEvent();
        if (webOrderEvent != null) {
            long changeTime = webOrderEvent.getCreatTime();

            if (changeTime != 0) {
                long nowTime = System.currentTimeMillis();

                // 只重发一天以内的订单事件
                if (nowTime - changeTime <= 86400000) {
                    // Marks the event as resent locally before it goes back on the bus.
                    webOrderEvent.setLocalSend(true);
                    BusProvider.getInstance().post(webOrderEvent);
                }
            }
        }

        return super.delayInit();
    }

    public void removeCheckedProductsFromDb() {
        for (Product product : RamStatic.sell.checkedProducts) {
            // Deletes only rows whose planUid and participantUid are both -1. The category delete
            // above matches NULL instead, so the two do not remove the same rows.
            PaymentManager.getInstance().delete("uid=? AND planUid=-1 AND participantUid=-1", new String[]{product.getSdkProduct().getUid() + ""});
        }
    }

    public void showCheckInput(Product product, int position) {
        // Stops a second check-input pop from opening over one that is already shown.
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }

        if (RamStatic.sell.zeroCheck) {
            showPop(PopCheckZeroInputFragment.Companion.newInstance(product, position));
        } else {
            showPop(PopCheckInputFragment.newInstance(product, position));
        }
    }

    /**
     * 低佣订单发送小票
     */
    public void postElemeWaimaiOrder(ProductOrderAndItems productOrderAndItems) {
        if (isLowIncomeOrder(productOrderAndItems) && productOrderAndItems.isElemeWaimai()) {
            LowIncomeOrderReceipt receipt = new LowIncomeOrderReceipt(productOrderAndItems);
            AppGlobals.PrintFormatHelper.addPrintJob(receipt);
        }
    }

    public void addProductToCart(SdkProduct sdkProduct, BigDecimal maxQty) {
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }

        // A null maximum is treated as zero.
        if (maxQty == null) {
            maxQty = BigDecimal.ZERO;
        }

        Product product = new Product(sdkProduct, maxQty);

        // There is no break, so if more than one checked entry matches, the last match decides the
        // quantity.
        for (Product p : RamStatic.sell.checkedProducts) {
            if (p.getSdkProduct().equals(sdkProduct)) {
                product.setQty(p.getQty());
            }
        }

        // 不处理库存的商品
        if (sdkProduct.getNoStock() == 1) {
            product.setFlag(0);

            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(1);
            event.setProduct(product);
            event.setPosition(-1);
            BusProvider.getInstance().post(event);
        } else if (RamStatic.sell.zeroCheck) {
            showPop(PopCheckZeroInputFragment.Companion.newInstance(product, -1));
        } else {
            showPop(PopCheckInputFragment.newInstance(product, -1));
        }
    }

    public void showTakeOutOrder(String r) {
        // If the take-out list is already showing, it jumps to the order instead of stacking a new
        // fragment.
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            ((TakeOutOrderFragment) currentFragment).locateOrder(r);
            return;
        }

        addFragment(TakeOutOrderFragment.newInstance(r));
    }

    public void submitStockTaking(SdkStockTaking sdkStockTaking, @Nullable String tip) {
        // The submit type is also kept in inputBuffer. The request tag "product-check" is what
        // ties the response and the loading dialog to this submission.
        inputBuffer = tip;
        String url = ApiConfig.getUrl("auth/pad/stocktaking/add/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sdkStockTaking", sdkStockTaking);
        params.put("submitType", tip);
        String tagRequest = tag + "product-check";
        ApiRequest request = new ApiRequest(url, params, null, tagRequest);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tagRequest);
        loadingDialog = LoadingDialog.newInstance(tagRequest, ResourceHelper.getString(RamStatic.sell.zeroCheck ? R.string.check_zero_ing : R.string.check_ing));
        loadingDialog.show(this);
    }

    public void buildStockTaking(List<Product> productList, boolean isClear, boolean isClearZero, String userInputRemark, boolean zeroStock, @Nullable String tip) {
        // 填充will盘点对象
        SdkStockTaking sdkStockTaking = new SdkStockTaking();
        sdkStockTaking.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        List<SdkStockTakingItem> sdkStockTakingItems = new ArrayList<>(productList.size());
        for (Product product : productList) {
            SdkStockTakingItem will = new SdkStockTakingItem();
            will.setProductUid(product.getSdkProduct().getUid());

            BigDecimal newQty;
            // A sell-out needs both flags. The -993684 flag is the marker recoverFoodCheck uses to
            // find which products to restore.
            if (isClear && isClearZero) {
                // 沽清
                newQty = NumberUtil2.SOLD_OUT_QTY;
                product.setFlag(-993684);
            } else {
                newQty = product.getBaseUnitQty();
                // The counted quantity is in base units, so the item's unit is switched to the
                // base unit. If no base unit exists, the product keeps its previous unit name and
                // uid.
                for (SdkProductUnit sdkProductUnit : product.getSdkProduct().getSdkProductUnits()) {
                    if (sdkProductUnit.isBase()) {
                        SyncProductUnit syncProductUnit = sdkProductUnit.getSyncProductUnit();

                        product.setProductUnitName(syncProductUnit.getName());
                        product.setProductUnitUid(syncProductUnit.getUid());

                        break;
                    }
                }
            }

            product.setQty(newQty);

            will.setNewStock(newQty);

            will.setTakingStockUnitUid(product.getProductUnitUid());

            will.setProductUnitName(product.getProductUnitName());

            // isClear alone sets the sell-out remark, even when isClearZero is false and the real
            // counted quantity is sent.
            if (isClear) {
                will.setRemark("沽清");
            }

            sdkStockTakingItems.add(will);
        }

        // Adds every product returned by the query as an item with stock 0. An empty cursor skips
        // the loop, because isAfterLast is already true after moveToFirst.
        if (zeroStock) {
            Cursor cursor = PaymentManager.getInstance().queryProductsToZero();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long productUid = cursor.getLong(cursor.getColumnIndex("product.uid"));
                    SdkStockTakingItem will = new SdkStockTakingItem();
                    will.setProductUid(productUid);
                    will.setNewStock(BigDecimal.ZERO);
                    will.setRemark("置0");
                    sdkStockTakingItems.add(will);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        sdkStockTaking.setSdkStockTakingItems(sdkStockTakingItems);

        // A sell-out remark takes precedence over a zero-stock remark. Both keep the user's text
        // after " - "; in the plain case, empty text becomes a null remark.
        if (isClear) {
            sdkStockTaking.setRemark("沽清" + (StringUtils.isEmpty(userInputRemark) ? "" : " - " + userInputRemark));
        } else if (zeroStock) {
            sdkStockTaking.setRemark("置 0 盘点" + (StringUtils.isEmpty(userInputRemark) ? "" : " - " + userInputRemark));
        } else {
            sdkStockTaking.setRemark(StringUtils.isEmpty(userInputRemark) ? null : userInputRemark);
        }

        // The operate type is 1 when the cashier holds that permission, and 2 otherwise.
        sdkStockTaking.setOperateType(RamStatic.hasAuth(1369619075620456481L) ? 1 : 2);

        // An empty product list still submits, possibly carrying only the zero-stock items.
        submitStockTaking(sdkStockTaking, tip);
    }

    public void onSearchTextChanged(String keyword) {
        // Every search change throws away pending customer, payment and change state, so none of
        // it carries over to what the user types next.
        if (RamStatic.sell.saleMode == 13) {
            BakeAppointmentDetailFragment.Companion.reset();
        }
        pendingCheck = false;
        multiCodeCustomer = null;
        onlinePayCode = null;
        pendingPayMethod = null;
        RamStatic.sell.sellingData.pendingCustomerInfo = null;
        RamStatic.sell.sellingData.pendingCustomerExtra = null;
        subsidyStatistics = null;
        changeAmount = BigDecimal.ZERO;
        pendingPayAmount = null;
        // Inactive fragments get nothing. Dispatch is by exact class, so a subclass is not
        // matched.
        if (currentFragment.isActive()) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).onSearchTextChanged(keyword);
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).onSearchTextChanged(keyword);
            }
            if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).onSearchTextChanged(keyword);
            }
        }
    }

    public void estimateProductStock(SdkEstimateProductDto sdkEstimateProductDto) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/estimateProductStock");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("estimateProductDto", sdkEstimateProductDto);
        AppLog.i("lll" + JsonUtil.getGson().toJson(sdkEstimateProductDto));
        // This tag differs from the recovery tag "product-food-check-recovery"; responses are told
        // apart by it.
        String tagRequest = tag + "product-food_check";
        ApiRequest request = new ApiRequest(url, params, null, tagRequest);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tagRequest);
        loadingDialog = LoadingDialog.newInstance(tagRequest, ResourceHelper.getString(R.string.check_zero_ing));
        loadingDialog.show(this);
    }

    public void startScanPayOnMain() {
        // Scan-to-pay is refused until the fragments have started; the attempt is recorded and
        // logged.
        if (!isFragmentStarted) {
            PayTrace.record("not_fragment_started");
            AppLogger.getInstance().log(tag + "startScanPayOnMain isFragmentStarted = " + isFragmentStarted);
            return;
        }

        // Scan-to-pay from the main screen applies only when industryType is 1 and saleMode is 1;
        // anything else is recorded as not_food_sale_mode.
        if (AppConfig.industryType == 1 && RamStatic.sell.saleMode == 1) {
            // Ignored while an online payment or auth-code flow is already running. The checks
            // below run in order, and the first one that fails stops the scan.
            if (!isOnlinePaying && !authCodeMode) {
                if (SellingManager.calculatingPromotion) {
                    PayTrace.record("calculating");
                    showToast(R.string.calculating_promotion_please_wait);
                    return;
                }

                if (CollectionUtil.isNullOrEmpty(RamStatic.sell.sellingData.cartProducts)) {
                    PayTrace.record("empty_cart");
                    showToast(R.string.pls_add_pro);
                    return;
                }

                if (isStateInvalid()) {
                    PayTrace.record("state_check_fail");
                    return;
                }

                if (hasUnusedCoupon()) {
                    PayTrace.record("unused_coupon");
                    return;
                }

                if (isPayBlocked()) {
                    return;
                }

                if (isCheckoutBlocked()) {
                    return;
                }

                // The flag is set before the scanner activity opens. The result comes back under
                // request code 12356.
                scanPayStarted = true;
                startActivityForResult(new Intent(this, WaitOnlinePayScannerActivity.class), 12356);
                return;
            }

            PayTrace.record("paying");
            AppLogger.getInstance().log(tag,
                    "\u4e3b\u9875\u9762\u626b\u7801\u652f\u4ed8\u5ffd\u7565\uff0c\u6b63\u5728\u652f\u4ed8\u4e2d\uff1aisOnlinePaying=",
                    isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", authCodeMode);
            return;
        }

        PayTrace.record("not_food_sale_mode");
    }

    public void recoverFoodCheck() {
        List<SdkReEstimateProductWithStockDto> items = new ArrayList<>();
        for (Product product : RamStatic.sell.checkedProducts) {
            // 只恢复沽清过的商品
            if (product.getFlag().intValue() == -993684) {
                SdkReEstimateProductWithStockDto dto = new SdkReEstimateProductWithStockDto();
                dto.setProductUid(product.getSdkProduct().getUid());
                dto.setProductStock(product.getQty());
                items.add(dto);
            }
        }

        String tagRequest = tag + "product-food-check-recovery";
        // The tag is registered before either path. When there is nothing to restore, a local
        // "success" response goes through onHttpRespond, so the same completion handling runs
        // without a network call.
        addRequestTag(tagRequest);
        if (CollectionUtil.isNullOrEmpty(items)) {
            ApiRespondData data = new ApiRespondData<>();
            data.setStatus("success");
            data.setTag(tag + "product-food-check-recovery");
            onHttpRespond(data);
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCateSellStateToNormalAndUpdateStock");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("items", items);
        ApiRequest request = new ApiRequest(url, params, null, tagRequest);
        ManagerApp.getRequestQueue().add(request);
        Fragment fragment = loadingDialog;
        // An existing loading dialog that is still attached is reused rather than shown twice.
        if (fragment == null || !fragment.isAdded()) {
            loadingDialog = LoadingDialog.newInstance(tagRequest, ResourceHelper.getString(R.string.check_zero_ing));
            loadingDialog.show(this);
        }
    }

    public void clearScannerBuffer() {
        TraceLogger.log(tag, "scanTrace clearScannerBuffer bufferBefore=", scannerBuffer.toString(), ", waitSize=", SellingManager.scanWaitQueue.size());
        // The pending runnable is removed first, so a partial scan in the buffer cannot be
        // processed after it is cleared.
        scannerHandler.removeCallbacks(scannerRunnable);
        if (scannerBuffer.length() > 0) {
            scannerBuffer.setLength(0);
        }
    }

    private final LinkedList<String> messageQueue = new LinkedList<>();

    private int retryCount = 0;

    private boolean alipayChecked = false;

    public int currentPageType = AppConfig.defaultPageType;

    private String inputBuffer = "";

    private long lastActionTime2 = 0;

    private boolean webSoundEnabled = false;

    private boolean syncSoundEnabled = false;

    private int lastPluPosition;

    private long lastClickTime2;

    Handler scannerHandler;

    StringBuffer scannerBuffer;

    private Runnable scannerRunnable;

    private SdkCustomerPayMethod pendingPayMethod;

    private boolean isOnlinePaying;

    private boolean scanPayStarted;

    BigDecimal pendingPayAmount;

    BigDecimal changeAmount;

    public void onPluGridClick(int position) {
        AppLog.i("pluGridClick position = " + position);

        // 防止误触重复点击商品，屏蔽同一位置15毫秒内的重复点击
        long currentPluGridClickTime = System.currentTimeMillis();
        if (lastPluPosition == position) {
            if ((currentPluGridClickTime - lastClickTime2) < 15) {
                return;
            }
        }

        // When this returns true, the click is dropped.
        if (RamStatic.sell.checkAccountAllowed()) {
            return;
        }

        Product product = RamStatic.gridProducts.get(position);
        syncNegativeProductStock(product);

        if (SellingManager.isRetailSale()) {
            if (product.isHasMore()) {
                String prefix = product.getShowBarcode();
                String showOnlyCategoryCode = product.getSdkProduct().getAttribute5();

                // Without an attribute5 code, the list is searched by barcode prefix in mode 1;
                // with one, it is searched by that code in mode 5.
                if (TextUtils.isEmpty(showOnlyCategoryCode)) {
                    List<SdkProduct> resultList = RamStatic.sell.searchProducts(prefix, 1);

                    showProductList(prefix, resultList);
                } else {
                    List<SdkProduct> resultList = RamStatic.sell.searchProducts(showOnlyCategoryCode, 5);

                    go2ProductSelect(5, product.getSdkProduct().getName(), resultList);
                }
            } else {
                prepareAddProduct(product, false);
            }
        } else {
            if (product.isHasMore()) {
                // For untracked-stock products, every match is added to checkedProducts with
                // quantity zero. A single type-5 event is then posted for the clicked product.
                if (product.getSdkProduct().getNoStock() == 1) {
                    String prefix = product.getShowBarcode();
                    String showOnlyCategoryCode = product.getSdkProduct().getAttribute5();

                    List<SdkProduct> sdkProducts = null;
                    if (TextUtils.isEmpty(showOnlyCategoryCode)) {
                        sdkProducts = RamStatic.sell.searchProducts(prefix, 1);
                    } else {
                        sdkProducts = RamStatic.sell.searchProducts(showOnlyCategoryCode, 5);
                    }

                    for (SdkProduct sdkProduct : sdkProducts) {
                        Product toAdd = new Product(sdkProduct, BigDecimal.ZERO);
                        RamStatic.sell.checkedProducts.add(toAdd);
                    }

                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(5);
                    event.setProduct(product);
                    BusProvider.getInstance().post(event);
                } else {
                    PopMultiSpecificationInputFragment popMultiSpecificationInputFragment = PopMultiSpecificationInputFragment.newInstance(product);
                    showPop(popMultiSpecificationInputFragment);
                }
            } else {
                prepareAddProduct(product, false);
            }
        }
    }

    @Nullable
    public ComboSelectFragmentNew3 openComboSelect(String childSelectGroupName, List<SdkPromotionCombo> sdkPromotionCombos, BigDecimal minPick, BigDecimal maxPick, int multiplesCount, String categoryUids, BigDecimal selected) {
        // Returns null instead of opening a second combo pop.
        if (currentFragment instanceof ComboSelectFragmentNew3) {
            AppLogger.getInstance().log("重复打开套餐界, groupName = " + childSelectGroupName);
            return null;
        }

        // The combos go onto the shared selling data before the pop is created and shown.
        RamStatic.sell.sellingData.promotionCombos = sdkPromotionCombos;

        ComboSelectFragmentNew3 comboSelectFragment = ComboSelectFragmentNew3.Companion.newInstance(childSelectGroupName, minPick, maxPick, categoryUids);
        comboSelectFragment.setSelectedQty(selected);
        comboSelectFragment.setMultiplesCount(multiplesCount);

        showPop(comboSelectFragment);
        return comboSelectFragment;
    }

    public void onProductGridClickByUid(long productUid) {
        AppLog.i("productGridClickByUid uid = " + productUid);

        // 防止误触重复点击商品，屏蔽15毫秒内的重复点击
        long currentPluGridClickTime = System.currentTimeMillis();
        // Unlike onPluGridClick, the 15 ms guard here applies whatever product is clicked.
        if ((currentPluGridClickTime - lastClickTime2) < 15) {
            return;
        }

        if (RamStatic.sell.checkAccountAllowed()) {
            return;
        }

        if (checkCartLocked("MainActivity.productGridClickByUid")) {
            return;
        }

        Product product = SellingManager.getProductByUid(productUid);
        syncNegativeProductStock(product);
        handleProductClick(product);
    }

    public void stopCheckSyncTask() {
        AppLog.i("stopCheckSyncTask");
        // The fields are copied to locals and nulled after cancelling, so calling this again, or
        // before any task has been created, does nothing.
        TimerTask task = checkSyncTask;
        if (task != null) {
            task.cancel();
            checkSyncTask = null;
        }
        Timer timer = checkSyncTimer;
        if (timer != null) {
            timer.cancel();
            checkSyncTimer = null;
        }
    }

    private TimerTask checkSyncTask;

    private Timer checkSyncTimer;

    private static void clearSdkCallback() {
        WebOrderScanner.getInstance().recoverUnfinishedOrders(null);
    }

    private void removeDelayedRefresh() {
        contentLayout.removeCallbacks(delayedRefresh);
    }

    private Unit runAfterBuild() {
        onPayOk();
        return null;
    }

    private void showToastOnWindow(String message) {
        // The message is anchored to the decor view, so it shows above whichever fragment is
        // current.
        backupPresenter.show(getWindow().getDecorView(), message, 4);
    }

    private void setPlanIndexAndRefresh(int index) {
        applyPlanIndex(index);
    }

    private void refreshPlanState() {
        refreshSellAfterSync(null);
    }

    private void resetPrinterState() {
        AppSettings.setPrinterState(0);
    }

    private void refreshStateAfterCheck() {
        refreshCheckState();
    }

    private void refreshPlanDefault() {
        setPlanIndexAndRefresh(10);
    }
}
