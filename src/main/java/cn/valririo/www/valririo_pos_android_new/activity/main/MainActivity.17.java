package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutAmountState;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutPayState;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.kitchen.AppSettings;
import app.config2.CustomerApi;
import app.config2.PayUtils;
import payment.PayState;
import app.discount.SellingManager;
import app.sale2.TemplateHelper;
import multicode.MultiCodeHelper;
import table.CurrentPriceTable;
import tracking.EventTracker;
import app.resource.ResourceHelper;

import app.common.BackgroundExecutor;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;
import sync.SyncHandler;

import cn.valririo.www.log.AppLogger;
import app.log.AppLog;

public class MainActivity extends BaseActivity implements TipPopup.Listener {

    private String seatCode;
    public TemplateHelper helperComponent;
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    BigDecimal amountDue;
    public boolean customerChanged = false;
    public boolean returnToWeighing = false;
    private final LinkedList<String> messageQueue = new LinkedList<>();
    private int blockingCode = -1;
    private DatabaseHolder broadcastHelper;
    private boolean localServiceConnected = false;
    private boolean authCodeMode = false;
    private int soundEleDowngradeOrder;
    private int soundWebOrder;
    private int defaultMode = AppConfig.defaultMainMode;
    private String onlinePayCode;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean dialogAlipayShow = false;
    public int currentPageType = AppConfig.defaultPageType;
    private long lastActionTime;
    private SyncHandler cardAnimator;
    private volatile boolean waitingForCalculation;
    private boolean isOnlinePaying;
    private int soundIdCancelOrder;
    Handler handler;
    private Runnable clearScanRunnable;
    private Handler delayHandler;
    BigDecimal pendingPayAmount;
    private BigDecimal preOnlinePayAmount;
    private SdkCustomerPayMethod pendingPayMethod;


    @Override
    protected void onStop() {
        if (cardAnimator != null) {
            cardAnimator.cancel(true);
        }

        handler.removeCallbacks(clearScanRunnable);
        delayHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * 外卖订单事件：外卖订单界面正在显示时交由其处理，否则提醒新订单或取消订单。
     */
    @Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent takeOutOrderEvent) {
        // Any value other than -1 suppresses every take-out order notification. The event is
        // dropped, not deferred.
        if (blockingCode != -1) {
            return;
        }
        AppLog.logTag("tko", "onTakeOutOrderEvent!!!");
        // When the take-out order screen is visible it handles the event itself, and no sound or
        // tip is produced here.
        if (currentFragment.getClass() == TakeOutOrderFragment.class && currentFragment.isShowing()) {
            ((TakeOutOrderFragment) currentFragment).handleTakeOutOrderEvent(takeOutOrderEvent);
            return;
        }

        List<ProductOrderAndItems> insertOrderList = takeOutOrderEvent.getInsertOrderList();
        List<ProductOrderAndItems> cancelOrderList = takeOutOrderEvent.getCancelOrderList();
        // Only the first order of the list drives the sound, tip and post. If both lists are
        // present, the insert list wins and cancellations are not announced.
        if (CollectionUtil.isNotEmpty(insertOrderList)) {
            playOrderSound(insertOrderList.get(0));
            showNewWebOrderTip(insertOrderList.get(0));
            postElemeWaimaiOrder(insertOrderList.get(0));
        } else if (CollectionUtil.isNotEmpty(cancelOrderList)) {
            if (AppSettings.isOrderSoundEnabled()) {
                playSyncSound(soundIdCancelOrder);
            }

            String remindMsg = ResourceHelper.getString(R.string.deal_with_web_order_canceled);
            showNewOrderTip(remindMsg);
        }
    }

    @Subscribe
    public void onToastEvent(final ToastEvent event) {
        // Toasts are posted to the UI thread whatever thread delivers the event. Type 1 formats
        // data2 and then data1 into the message.
        if (event.getType() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.img_can_not_print, event.getData2(), event.getData1()), 1);
                }
            });
        } else {
            // For other types, an empty or null error message shows nothing.
            if (!TextUtils.isEmpty(event.getErrorMsg())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(event.getErrorMsg(), 1);
                    }
                });
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        String msg = null;
        AppLogger.getInstance().log("onTrimMemory level = " + level);
        AppLog.i("mem------>onTrimMemory level = " + level);
        // Only logs. Levels not listed here leave msg null, so only the numeric level is written.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
                msg = "应用程序正常运行，并且不会被杀掉，但是目前内存已经非常低了";
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                msg = "程序仍然正常运行，但是系统已经根据LRU缓存规则杀掉了大部分缓存进程";
                break;
            case TRIM_MEMORY_BACKGROUND:
                msg = "内存已经很低，系统准备开始根据LRU缓存清理进程，处于缓存列表最近位置，不太可能被清理";
                break;
            case TRIM_MEMORY_MODERATE:
                msg = "内存已经很低，程序处于LRU缓存列表中间位置";
                break;
            case TRIM_MEMORY_COMPLETE:
                msg = "内存已经很低，程序处于LRU缓存列表最边缘";
                break;
        }
        if (null != msg) {
            AppLogger.getInstance().log(msg);
        }
    }

    @Subscribe
    public void onUpdateProductPriceScheduleCountEvent(ProductPriceScheduleEvent productPriceScheduleNotifyEvent) {
        AppLog.i("onAcceptanceNoticeEvent");
        onPriceScheduleEvent(productPriceScheduleNotifyEvent);
    }

    @Override
    public void onUserInteraction() {
        AppLog.i("ActivityMain onUserInteraction");
        // Every touch or key event refreshes the last-action timestamp and re-evaluates the forced
        // handover reminder.
        lastActionTime = System.currentTimeMillis();
        showForceHandoverRemind();
        super.onUserInteraction();
    }

    @Subscribe
    public void onWebOrderEvent(WebOrderEvent wlEvent) {
        if (blockingCode != -1) {
            return;
        }

        AppLog.i("onWebOrderEvent");

        // 3 is handled as a refund, 11 as a rider cancellation, 0 as a new order and 6 as a
        // downgrade order. Other types are ignored.
        if (wlEvent.getType() == 3) {
            if (AppSettings.isOrderSoundEnabled()) {
                playSyncSound(soundIdCancelOrder);
            }
            BaseFragment fragment = currentFragment;
            // The refund dialog is skipped when the refund screen is already current.
            if (fragment == null || fragment.getClass() != TakeOutRefundFragment.class) {
                showWebOrderRefundDialog(wlEvent);
            }

            // The notice is always stored when none exists yet. When one exists, it is overwritten
            // only by events not sent locally.
            if (AppSettings.getLastRefundNotice() == null || !wlEvent.isLocalSend()) {
                AppSettings.saveRefundNotice(wlEvent, System.currentTimeMillis());
            }

        } else if (wlEvent.getType() == 11) {
            showNewOrderTip(getString(R.string.web_order_cancel_by_rider));
        } else if (wlEvent.getType() == 0) {
            List<ProductOrderAndItems> productOrderAndItems = wlEvent.getProductOrderAndItems();
            if (CollectionUtil.isNotEmpty(productOrderAndItems)) {
                playOrderSound(productOrderAndItems.get(0));
            }

            BaseFragment fragment = currentFragment;
            if (fragment != null && fragment.getClass() == TakeOutOrderFragment.class && currentFragment.isShowing()) {
                ((TakeOutOrderFragment) currentFragment).handleWebOrderEvent(wlEvent);
            }

            showNewWebOrderTip(productOrderAndItems.get(0));
            postElemeWaimaiOrder(productOrderAndItems.get(0));
        } else if (wlEvent.getType() == 6) {
            List<ProductOrderAndItems> productOrderAndItems = wlEvent.getProductOrderAndItems();
            // For type 6, both the handling and the sound need a non-empty order list.
            if (CollectionUtil.isNotEmpty(productOrderAndItems)) {
                handleWebOrder(productOrderAndItems.get(0));
                playSyncSound(soundEleDowngradeOrder);
            }
        } else {
            wlEvent.getType();
        }
    }

    /**
     * Synchronized so that two callers cannot both pass the flag checks below at once. Returns
     * without doing anything until the fragment has started.
     */
    public synchronized void tryCheckout() {
        if (!isFragmentStarted) {
            AppLogger.getInstance().log(logTag + "checkout isFragmentStarted = " + isFragmentStarted);
            return;
        }
        // A second call within 1000 ms with the same key counts as a repeated click and is only
        // logged.
        if (!ClickUtil.isRepeatedClick(logTag + "isWaitForCalculate", 1000)) {
            // While a background wait is already pending, further calls are dropped so checkout
            // cannot be queued twice. The flag is volatile because the worker and the UI thread
            // both read it.
            if (waitingForCalculation) {
                AppLogger.getInstance().log(logTag + "checkout isWaitForCalculationToComplete = " + waitingForCalculation);
                return;
            }
            if (SellingManager.isCalculating) {
                // Set before the wait starts and cleared only in the posted runnable, so it stays
                // true for the whole wait, up to 5 s.
                waitingForCalculation = true;
                showLoading(R.string.calculating_promotion_please_wait);
                AppLogger.getInstance().log(logTag + "checkout " + getString(R.string.calculating_promotion_please_wait));
                // 促销计算中：后台最多等待5秒，结束后回到主线程再结算
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 10 ms and gives up after 5000 ms. If the calculation never
                        // finishes, the loop ends on the deadline rather than on the break.
                        long ts = System.currentTimeMillis() + 5000L;
                        while ((System.currentTimeMillis() < ts)) {
                            if (!SellingManager.isCalculating) {
                                break;
                            }
                            SystemClock.sleep(10);
                        }
                        AppLogger.getInstance().log(logTag + "checkout 促销计算结束");
                        // Posting through the view returns to the UI thread before the loading
                        // dialog is dismissed and checkout runs.
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // Checks again on the UI thread. If the calculation is still
                                // running after the timeout, checkout is skipped and only logged.
                                if (!SellingManager.isCalculating) {
                                    checkout();
                                } else {
                                    AppLogger.getInstance().log(logTag + "checkout SellingMrg.isCalculating = " + SellingManager.isCalculating);
                                }
                                waitingForCalculation = false;
                            }
                        });
                    }
                });
            } else {
                checkout();
            }
        } else {
            AppLogger.getInstance().log(logTag + "checkout 重复点击");
        }
    }

    public void openAdjustPrice(SdkProduct sdkProduct) {
        AppLog.i("XXX go2AdjustProductPrice");

        // Price adjustment opens only from the main selling screen, because the change listener
        // casts the current fragment to it.
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }

        PopAdjustProductPriceNew popAdjustProductPrice = PopAdjustProductPriceNew.Companion.newInstance();
        popAdjustProductPrice.setProduct(sdkProduct);
        List<SdkCurrentPrice> sdkCurrentPrices = CurrentPriceTable.getInstance().query("productUid=?", new String[]{"" + sdkProduct.getUid()});
        // Current and customer prices are preset from the first matching row. With no row, the
        // popup keeps its own defaults.
        if (CollectionUtil.isNotEmpty(sdkCurrentPrices)) {
            popAdjustProductPrice.setCurrentPrice(sdkCurrentPrices.get(0).getCurrentPrice());
            popAdjustProductPrice.setCustomerPrice(sdkCurrentPrices.get(0).getCustomerPrice());
        }

        popAdjustProductPrice.setOnPriceChangedListener(new PopAdjustProductPriceNew.OnPriceChangedListener() {
            @Override
            public void onPriceChanged(BigDecimal newprice) {
                ((MainSellFragment) currentFragment).refreshPrices();
            }
        });

        addFragment(popAdjustProductPrice);
    }

    public void preHandlePayCode(String scanString) {
        // 扫描付款码后的预处理
        AppLogger.getInstance().log(logTag, " preHandlePayCode scanString =", scanString);
        // A coupon order scan ends here, before the previous pay state is cleared, and only a
        // warning is shown.
        if (isCouponOrderScan()) {
            resetPendingState();
            EventTracker.track("coupon_order", formatScanCode(scanString));
            showCheckoutWarning(R.string.scan_coupon_order_to_checkout_tip);
            return;
        }
        if (preOnlinePayAmount == null) {
            checkPreOnlinePay("MainActivity.preOnlinePay");
        }

        // Clears everything left by the previous scan, so a new code never reuses its customer,
        // amount or pay state.
        authCodeMode = false;
        multiCodeCustomer = null;
        pendingPayAmount = null;
        PayState.reset();
        CheckoutPayState.setActive(false);
        CheckoutAmountState.setLocked(false);

        BigDecimal amountToBePaid = RamStatic.currentSale.getPayableAmount();
        // A payable amount of zero or less cannot start an online payment. Pending state is reset
        // and a tip is shown instead.
        if (amountToBePaid.compareTo(BigDecimal.ZERO) <= 0) {
            resetPendingState();
            int tipRes = isCouponOrderScan() ? R.string.scan_coupon_order_to_checkout_tip : R.string.scan_pay_amount_zero_to_checkout_tip;
            showCheckoutWarning(tipRes);
            return;
        }

        this.onlinePayCode = scanString;
        this.pendingPayMethod = PayUtils.getPayMethodByCode(scanString);
        this.amountDue = amountToBePaid;
        SdkCustomerPayMethod payMethod = pendingPayMethod;
        // The code matched no pay method. The code and the online flag are cleared and no payment
        // starts.
        if (payMethod == null) {
            this.onlinePayCode = null;
            this.isOnlinePaying = false;
            EventTracker.track("no_pay_channel", formatScanCode(scanString));
        } else {
            // A customer lookup happens only when the sale has no customer yet and multi-code is
            // enabled. Otherwise payment proceeds directly.
            if (RamStatic.currentSale.sellingData.customer == null && MultiCodeHelper.isEnabled()) {
                if (MultiCodeHelper.supportsPayCode(pendingPayMethod.getCode())) {
                    showLoading(R.string.querying_members);
                    // The lookup is asynchronous and its result arrives in onCustomerQueried. The
                    // loading dialog stays up until then.
                    MultiCodeHelper.queryCustomer(pendingPayMethod.getCode(), onlinePayCode, this::onCustomerQueried);
                } else if ((AppConfig.supportsAuthCodeMember || AppConfig.supportsAuthCodeCustomer) && pendingPayMethod.getCode().intValue() == 13) {
                    String tag = logTag + "tag_auth_code_to_customer";
                    showLoading(R.string.querying_members);
                    AppLogger.getInstance().log(logTag, "主界面查AuthCodeToCustomer, onlinePayCode=", onlinePayCode);
                    CustomerApi.queryAuthCodeCustomer(onlinePayCode, 13, tag).onSuccess(this::onCustomerResponse).onError(this::handleVolleyError);
                } else {
                    processOnlinePay();
                }
            } else {
                processOnlinePay();
            }
        }
    }

}
