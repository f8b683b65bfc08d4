package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ExpiredRemindEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.SMSRechargeWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.VipSeviceWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.ServiceExpireVo;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.android.volley.VolleyError;

import cache.PosCache;
import app.http.ErrorCallback;
import cn.valririo.www.app.AppConfig;
import core.PrintDispatcher;
import app.config.RamStatic;
import app.db.OrderDb;
import app.db.ProductDao;
import helper.PageRouter;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.PayDialogs;
import app.sale2.TemplateHelper;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import app.log.AppLog;

import cn.valririo.www.log.AppLogger;
import monitor.NotifyState;

import app.kitchen.AppSettings;

import app.common.BackgroundExecutor;
import app.cloud.CloudApi;

import ui.PageLauncher;
import app.resource.ResourceHelper;

/**
 * Main screen that hosts the sell and search fragments, shows web-order, refund and expiry tips
 * through fragmentHolder, and routes product-adding calls to helperComponent.
 */
public class MainActivity extends BaseActivity implements TipPopup.ActionListener {

    TipPopup fragmentHolder;
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;

    private boolean initialized = false;
    private boolean authCodeMode = false;
    private int selectedIndex = -1;
    private int retryCount = 0;

    /**
     * Timestamp in milliseconds that scheduleHysAd measures idle time from.
     */
    private long lastActionTime;
    private final LinkedList<String> messageQueue = new LinkedList<>();

    private HangController hangManager;
    private boolean alipayChecked = false;
    public TemplateHelper helperComponent;
    private TipPopup backupPresenter;
    private PayDialogs checkoutHelper;
    private int currentTabType;
    private boolean handoverShowing = false;
    private long lastActionTime2 = 0;
    private List<DiscardInventoryItem> discardItems;

    /**
     * Recounts expiring products off the UI thread and stores the count twice, once as the total
     * and once as the badge count, so both start out equal.
     */
    private void refreshProductList() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The expire-days setting is read on each run, so a changed setting takes effect
                // the next time this is called.
                int min = PosCache.getExpireDays();
                List<SdkProduct> results = ProductDao.getInstance().listExpiring(min);

                PosCache.setExpiringCount(results.size());
                PosCache.setExpiringBadgeCount(results.size());
                // Only the sell and search fragments show these badges; any other current fragment
                // gets the cached counts without a redraw.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment f = (MainSellFragment) currentFragment;
                    f.refreshNotifyBadges();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment f = (MainSearchFragment) currentFragment;
                    f.refreshCartBadge();
                }
            }
        });
    }

    private void handleWebOrder(ProductOrderAndItems productOrderAndItems) {
        runOnUiThread(new TakeoutDowngradeTask(this, productOrderAndItems));
    }

    private void switchToTabTwo() {
        changeFocusedProduct(2);
    }

    private void switchToTabOne() {
        changeFocusedProduct(1);
    }

    private void switchToTabThree() {
        changeFocusedProduct(3);
    }

    /**
     * 条件满足且时间已到时打开广告页，否则按剩余时间重新检查
     */
    private void scheduleHysAd(int delayMs) {
        // The check runs as a delayed post on the content view, so it only fires while that view
        // is attached.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the view mode is not 4 or the activity is not resumed, nothing is
                // rescheduled, and a new call is needed to start the check again.
                if (AppConfig.viewMode != 4 || !resumed) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - lastActionTime;

                // retryCount is the idle limit in milliseconds here. The ad opens only when the
                // idle time is strictly greater than it. When the two are equal, the check is
                // posted again with a delay of 0.
                if (elapsedTime > retryCount) {
                    Intent intent = new Intent(MainActivity.this, HysADActivity.class);
                    startActivity(intent);
                } else {
                    // Waits exactly the time still missing. For example, with a limit of 60000 and
                    // 45000 elapsed, the next check runs in 15000 ms. The cast is safe because the
                    // difference is at most retryCount.
                    int remainingTime = (int) (retryCount - elapsedTime);
                    scheduleHysAd(remainingTime);
                }
            }
        }, delayMs);
    }

    /**
     * Order matters: the package-name filter runs first, and its result feeds the display-name
     * filter.
     */
    private String applyStringFilters(String pluginName) {
        pluginName = pluginPackageName(pluginName);
        pluginName = pluginDisplayName(pluginName);
        return pluginName;
    }

    private void switchToTabFour() {
        setPlanIndexAndRefresh(3);
    }

    private boolean hasMinimumLevel() {
        return AppSettings.getVersionLevel() >= 3;
    }

    private void runWithCallback(ErrorCallback errorCallback) {
        checkStockBeforePlaceOrder(errorCallback, true);
    }

    /**
     * The tip only appears while the activity is in the foreground. Refund events that arrive in
     * the background show nothing here.
     */
    private void showWebOrderRefundDialog(WebOrderEvent webOrderEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isForeground()) {
                    fragmentHolder.showActionTip(
                            getWindow().getDecorView(),
                            getString(R.string.new_web_order_refund_apply_coming),
                            new TipPopup.ClickListener() {
                                @Override
                                public void onConfirm() {
                                    final int refundState = 1;
                                    // The refund notice is reset as soon as the tip is confirmed,
                                    // before either branch runs.
                                    AppSettings.resetRefundNotice();

                                    if (webOrderEvent.isEshopOrderRefundWeb()) {
                                        // Cashiers without this permission get an authorization
                                        // dialog. If it is approved, the same refund URL opens as
                                        // on the direct path, and if it is cancelled, nothing
                                        // opens.
                                        if (RamStatic.cashierData.getLoginCashier().hasAuth(1599132058682344916L)) {
                                            beforeOpenWeb();
                                            final String url = tag + "/EshopOrder/Orders?refundState=" + refundState;
                                            CloudApi.requestToken(url);
                                            openWeb(url);
                                        } else {
                                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1599132058682344916L);
                                            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                                @Override
                                                public void onCancel() {
                                                    authDialogFragment.dismissAllowingStateLoss();
                                                }

                                                @Override
                                                public void onAuthorized(SdkCashier loginCashier) {
                                                    beforeOpenWeb();
                                                    final String url = tag + "/EshopOrder/Orders?refundState=" + refundState;
                                                    CloudApi.requestToken(url);
                                                    openWeb(url);
                                                }
                                            });
                                            authDialogFragment.show(activity);
                                        }
                                    } else {
                                        // Only the first refund request in the event is used. If
                                        // the order is not in the local database, the request is
                                        // not attached and null reaches showRefundOrder.
                                        SyncProductOrderRefundRequest syncProductOrderRefundRequest = webOrderEvent.getProductOrderRefundRequests().get(0);
                                        long productOrderId = syncProductOrderRefundRequest.getProductOrderId();
                                        ProductOrderAndItems productOrderAndItems = OrderDb.getInstance().findOrder(productOrderId);
                                        if (productOrderAndItems != null) {
                                            productOrderAndItems.setProductOrderRefundRequest(syncProductOrderRefundRequest);
                                        }

                                        PageRouter.showRefundOrder(activity, productOrderAndItems);
                                    }
                                }

                                @Override
                                public void onClose() {
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * 清除有新通知数据
     */
    private void clearNotifyState() {
        NotifyState.setHasNew(false);
    }

    /**
     * Drops the tip when the activity is not in the foreground. It is called from code already on
     * the UI thread, where runOnUiThread runs the block at once.
     */
    private void showNewOrderTip(String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isForeground()) {
                    fragmentHolder.showTip(
                            getWindow().getDecorView(),
                            tip);
                }
            }
        });
    }

    private void showNewWebOrderTip(ProductOrderAndItems items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String subOrderSource = items.getSubOrderSource();
                // The generic text is the default for every source not listed below, including a
                // null source.
                String tip = ResourceHelper.getString(R.string.new_web_order_coming);

                if ("JDDJ_MIAOSONG".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_jingdong_web_order_coming);
                } else if (TextUtils.equals("MEITUAN_WAIMAI", subOrderSource) ||
                        TextUtils.equals("ELEME_WAIMAI", subOrderSource)) {
                    // For these two sources the text changes only for low-income orders.
                    // isMeituanWaimai picks the Meituan text, and any other order gets the Eleme
                    // text.
                    if (isLowIncomeOrder(items)) {
                        tip = items.isMeituanWaimai() ?
                                ResourceHelper.getString(R.string.low_income_order_coming) :
                                ResourceHelper.getString(R.string.ele_low_income_order_coming);
                    }
                } else if ("DOUYIN_HOUR".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_douyin_hour_web_order_coming);
                } else if ("UBER_EATS".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_uber_waimai_web_order_coming);
                } else if ("FOOD_PANDA".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_foodpanda_web_order_coming);
                } else if ("GRAB_FOOD".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_grabfood_web_order_coming);
                } else if ("DOUYIN_WAIMAI".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_douyin_web_order_coming);
                }

                final String finalTip = tip;

                // The web-order count goes up, and the tip shows, only when the sell or search
                // fragment is current. With any other fragment the order is neither counted nor
                // announced here.
                Class c = currentFragment.getClass();
                if (c == MainSellFragment.class) {
                    PosCache.increaseWebOrderCount();
                    MainSellFragment f = (MainSellFragment) currentFragment;
                    f.refreshNotifyBadges();
                    if (AppSettings.isWebOrderTipEnabled()) {
                        showNewOrderTip(finalTip);
                    }
                }

                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshCartBadge();
                    PosCache.increaseWebOrderCount();
                    if (AppSettings.isWebOrderTipEnabled()) {
                        showNewOrderTip(finalTip);
                    }
                }
            }
        });
    }

    private static void postProductSelectedEvent(ProductSelectedEvent event) {
        BusProvider.getInstance().post(event);
    }

    /**
     * Only the coupon scan tip maps to "coupon_order". Every other resource id, including unknown
     * ones, gives "zero_amount".
     */
    private String getOrderTypeByResId(int resId) {
        if (resId == R.string.scan_coupon_order_to_checkout_tip) {
            return "coupon_order";
        }
        return "zero_amount";
    }

    /**
     * The ready flag is set on the background executor, so it is not yet applied when this method
     * returns.
     */
    private void updateCheckoutFlag(boolean isReady) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                checkoutHelper.setReady(isReady);
            }
        });
    }

    private void showFlaggedDialog(boolean allowUserInteraction) {
        executeWithCallback(new StatisticsCallback(this, allowUserInteraction));
    }

    private static void logVolleyError(VolleyError volleyError) {
        AppLog.i("error = " + volleyError.getMessage());
    }

    private void openCustomerDetail(SdkCustomer customer) {
        PageRouter.showCustomerDetail(activity, customer, 0, true);
    }

    private void ensureReady() {
        processPendingDetailScan();
    }

    /**
     * The cast fails unless the current fragment is a MainSellFragment, so callers must check that
     * first.
     */
    private void refreshSellFragment() {
        MainSellFragment f = (MainSellFragment) currentFragment;
        f.refreshView();
    }

    private void switchToTabSeven() {
        setPlanIndexAndRefresh(7);
    }

    public void showKeyScaleFragment() {
        addFragment(new MainKeyScaleFragment());
    }

    public void startSyncWithDefaults(boolean showChoices, SyncUser syncUser, String startTag, String endTag, BigDecimal stockOutPrice, long stockOutTime, boolean ignoreRemote) {
        // Defaults the argument after ignoreRemote's predecessor to null and the two trailing
        // longs to 0.
        submitStockFlow(showChoices, syncUser, startTag, endTag, stockOutPrice, stockOutTime, null, ignoreRemote, 0L, 0L);
    }

    public void openSettingsPage() {
        PageLauncher.openSettings(this);
    }

    public void loadMessageNotifyList(final boolean showDialoag) {
        PosCache.loadMessageNotifies(new ErrorCallback() {
            @Override
            public void success() {
                PosCache.checkServiceExpire();
                // At most one service-expiry dialog shows per load: the first entry whose VIP type
                // number is not ignored.
                if (CollectionUtil.isNotEmpty(PosCache.serviceExpireVos)) {
                    for (ServiceExpireVo serviceExpireVo : PosCache.serviceExpireVos) {
                        if (PosCache.ignoredVipTypeNumbers.contains(serviceExpireVo.getVipTypeNumber())) {
                            continue;
                        }
                        VipSeviceWarningDialogFragment.Companion.newInstance(serviceExpireVo, false).show(MainActivity.this);
                        break;
                    }
                }

                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment f = (MainSellFragment) currentFragment;
                    f.refreshNotifyBadges();
                }

                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshCartBadge();
                }

                // The SMS warning needs all three: a pending SMS notify, a caller that asked for
                // dialogs, and the warning still enabled.
                if (PosCache.getSmsNotify() != null && showDialoag && AppSettings.isSmsWarningEnabled()) {
                    // With the hide setting on, the warning is turned off for good and no dialog
                    // shows. The badges above are already refreshed by then.
                    if (AppConfig.hideSmsWarning) {
                        AppSettings.setSmsWarningEnabled(false);
                        return;
                    }

                    BaseDialogFragment smsRechargeWarningDialogFragment = SMSRechargeWarningDialogFragment.Companion.newInstance();
                    smsRechargeWarningDialogFragment.show(MainActivity.this);
                    smsRechargeWarningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            // Confirm, cancel and dismiss all turn the warning off, so it shows at
                            // most once until something turns it back on.
                            AppSettings.setSmsWarningEnabled(false);
                            MessageNotify messageNotify = PosCache.getSmsNotify();
                            PageLauncher.openWebPage(MainActivity.this, messageNotify.getName(), messageNotify.getUrl());
                        }

                        @Override
                        public void onCancel() {
                            AppSettings.setSmsWarningEnabled(false);
                        }

                        @Override
                        public void onDismiss() {
                            AppSettings.setSmsWarningEnabled(false);
                        }
                    });
                }
            }

            @Override
            public void error(String err) {
                AppLogger.getInstance().write(tag + "loadMessageNotifyList 异常：" + err);
            }
        });
    }

    @Override
    public void reloadMainView() {
        openFlowSyncList(false);
    }

    public void submitPrintJob() {
        PrintDispatcher.instance.submit(PrintJob.create());
    }

    public void openPetArea() {
        Intent intent = new Intent(this, PetAreaActivity.class);
        // The result comes back to onActivityResult under request code 1090.
        startActivityForResult(intent, 1090);
    }

    public void refreshHang() {
        hangManager.refresh();
    }

    public void showGuiderSelector(BaseFragment fragment, List<SdkGuider> guiders, PopupGuiderSelector.OnGuiderSelectedListener listener, boolean option) {
        showGuiderSelector(fragment, guiders, listener, option, false);
    }

    public void addProductToSale(Product product, int mode) {
        addProductWithCount(product, mode, 0);
    }

    public void switchToCurrentTab() {
        switchTab(currentTabType);
    }

    /**
     * Defaults to no tag, position -1 and type 0.
     */
    public void addProductWithCount(Product product, int mode, int productType) {
        addProductWithOptions(product, mode, null, -1, 0, productType);
    }

    /**
     * Defaults productType to 0.
     */
    public void addProductWithTag(Product product, int mode, String tag, int position, int type) {
        addProductWithOptions(product, mode, tag, position, type, 0);
    }

    public void addProductWithOptions(Product product, int mode, String tag, int position, int type, int productType) {
        helperComponent.addProduct(product, mode, tag, position, type, productType, null, null);
    }

    @Override
    public void openMessageCenter() {
        Intent intent = new Intent(this, MessageCenterActivity.class);
        // The result comes back to onActivityResult under request code 1070.
        startActivityForResult(intent, 1070);
    }

    public void addProductWithCallback(Product product, int mode, String tag, int position, int type, int productType, BaseFragment.SelectCallback callback) {
        helperComponent.addProduct(product, mode, tag, position, type, productType, null, callback);
    }

    @Subscribe
    public void onExpiredRemindEvent(final ExpiredRemindEvent expiredRemindEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.i("jcs---->效期提醒弹窗事件发出");
                // Expiry reminders that arrive in the background, or while another tip is showing,
                // are dropped rather than queued.
                if (!isForeground()) {
                    return;
                }

                // This check keeps one reminder from replacing a tip that is already on screen.
                if (fragmentHolder.isShowing()) {
                    return;
                }

                AppLog.i("jcs---->效期提醒弹窗：" + expiredRemindEvent.getSdkProduct().getName());
                fragmentHolder.showProductTip(
                        getWindow().getDecorView(),
                        getString(R.string.attention_to_add, expiredRemindEvent.getSdkProduct().getName()),
                        5,
                        expiredRemindEvent.getSdkProduct());
            }
        });
    }

    @Subscribe
    public void onHangEvent(HangEvent hangEvent) {
        runOnUiThread(new HangEventTask(this, hangEvent));
    }

    @Subscribe
    public void onUpdateStorePasswordEvent(UpdateStorePasswordEvent updateStorePasswordEvent) {
        // Assumes the Application instance is a ValririoApp; any other type fails the cast.
        ValririoApp app = (ValririoApp) getApplication();
        app.refreshStorePassword();
    }

    public void showProductList(String title, List<SdkProduct> sdkProducts) {
        go2ProductSelect(1, title, sdkProducts);
    }

    /**
     * The last argument is always BigDecimal.ONE, and the result may be null.
     */
    @Nullable
    public ComboSelectFragmentNew3 createComboSelector(String quantity, List<SdkPromotionCombo> promotionCombos, BigDecimal deliveryFee, BigDecimal customAmount, int mode, String productType) {
        return openComboSelect(quantity, promotionCombos, deliveryFee, customAmount, mode, productType, BigDecimal.ONE);
    }
}
