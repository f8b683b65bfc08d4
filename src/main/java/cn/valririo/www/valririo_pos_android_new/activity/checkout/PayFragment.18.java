package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberFormatter;
import cn.valririo.www.util.SoundPlayer;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config2.CustomerApi;
import app.config2.OrderExtUtil;
import ai.imagesync.AppPaths;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.discount.CashierDelegate;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.TicketCodes;
import app.http.ApiCallback;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.kitchen.NetworkChecker;
import app.payment.PayItem;
import point.PointPayManager;
import app.resource.ResourceHelper;
import sale.GuiderPicker;
import sale.SaleStateHelper;
import state.AppState;
import voice.VoiceMessage;

public class PayFragment extends BaseFragment {
    BigDecimal remainAmount;
    public BigDecimal discountAmount;
    private String customerLabel;
    protected List<CustomerPromotionCoupon> coupons;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    protected boolean refund;
    private List<Product> productList;
    protected List<SdkGuider> guiders;
    private String changePriceRemarks;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    protected SdkTicketPayment currentTicketPayment;
    private boolean hasSaved;
    private boolean hasClickedOk;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    private TextView amountTv;
    private ImageView currentCursorIv;
    protected CashierDelegate cashierDelegate;
    protected String checkoutTag;
    private String couponCode;
    LinearLayout amountLl;
    private String payRemark;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    String cardTradeNo;
    PayMethodAdapter payMethodAdapter;
    List<SyncUserTicketTag> ticketTags;
    boolean cancelRequested;
    CheckoutKeyboardFragment keyboardFragment;
    SellingManager checkoutState;
    protected SdkCustomer customer;
    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;
    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    SellingData checkoutData;
    LoadingDialog loadingDialog;
    boolean amountChanged;
    BigDecimal cashAmount;
    BigDecimal cardAmount;
    BigDecimal couponAmount;
    BigDecimal balanceAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal prepaidAmount;
    BigDecimal subsidyAmount;
    List<SdkCustomerPayMethod> customerPayMethods;
    BigDecimal pendingAmount;
    private List<SdkRestaurantTable> restaurantTables;
    protected SdkTicketDeliveryType deliveryType;
    private float discountRate;
    private BigDecimal discountAmount2;
    protected boolean needBackAfterCheckout;
    private boolean isDiscountEnabled;
    boolean customerInputForward;
    private boolean cashierLocked;
    protected boolean autoSubmit;
    private boolean isCheckoutLocked;
    private int callbackAction;//回调标志，判断播报金额的来源;0默认值
    private boolean isPointPay;
    protected boolean prepayMode;
    protected boolean isBookingMode;
    Handler uiHandler;
    final String fragmentTag;
    protected BigDecimal extraAmount;
    private int defaultPayIndex;
    private boolean customerLoaded;
    private boolean isCombineChecked;
    private boolean busy;
    protected String customerCodeInput;
    public int discountType;
    private boolean firstInputFlag;
    private boolean isRefundSplit;
    boolean hasCustomerScanned;
    protected boolean couponCleared;
    private int payMode;
    int discountSubMode;
    private boolean payDialogShown;
    private BigDecimal lastRoundingFee;
    private boolean hasPendingPay;
    private boolean autoPayPending;
    public BaseCouponSelectFragment.CouponSelectCallback couponSelectListener;

    /**
     * 状态重置：积分抵现入口的显示与默认支付方式的选择
     */
    protected void refreshPayState2() {
        discountRate = 0.0F;

        checkoutData.balanceAmount = BigDecimal.ZERO;
        usePointTv.setVisibility(View.GONE);
        useCouponTv.setVisibility(View.GONE);
        // The point-exchange entry needs all of these: not a refund, exchange enabled, exchange
        // type 1 or 3, and a positive exchange amount or subsidy data. It also needs a customer
        // with positive points, none of prepay, auto-submit or booking mode, terminal mode other
        // than 4, and BytesEncoder disabled.
        if (!refund && RamStatic.customerPointRule != null && RamStatic.customerPointRule.getEnablePointExchange() == 1
                && ((RamStatic.customerPointRule.getPointExchangeType() == 1)
                || (RamStatic.customerPointRule.getPointExchangeType() == 3))
                && (RamStatic.customerPointRule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0 || ListUtil.hasItems(RamStatic.subsidyStatistics))) {
            if (checkoutData.customer != null && checkoutData.customer.getPoint().signum() > 0
                    && (!prepayMode && !autoSubmit && !isBookingMode && AppConfig.terminalMode != 4) &&
                    !BytesEncoder.isEnabled(this)) {
                exPointLl.setVisibility(View.VISIBLE);
            } else {
                exPointLl.setVisibility(View.GONE);
            }
        } else {
            exPointLl.setVisibility(View.GONE);
        }


        // For an existing ticket, the method is taken from its first payment, so ticketPayments
        // must not be empty. The method list and combine box are then locked even when no code
        // matches.
        if (checkoutState.selectedTicketUid != 0) {
            SdkTicketPayment ticketPayment = checkoutState.ticketPayments.get(0);
            for (int i = 0; i < customerPayMethods.size(); i++) {
                // getCode() returns a boxed value here, so this compares by equals and not by
                // identity.
                if (customerPayMethods.get(i).getCode().equals(ticketPayment.getPayMethodCode())) {
                    selectPayMethodAt(i);
                    break;
                }
            }

            payMethodRv.setEnabled(false);
            combinePayCb.setEnabled(false);
            return;
        }

        if (PayGuard.checkPending(this, true)) {
            return;
        }

        if (checkoutData.customer != null) {
            PaymentCache.prepare(this);
        } else {
            if (customerPayMethods != null && customerPayMethods.size() > 0) {
                if (TicketGuard.isBlocked(this)) return;
                // An explicit default index wins. It must be below customerPayMethods.size().
                if (defaultPayIndex > -1) {
                    selectPayMethodAt(defaultPayIndex);
                    return;
                }
                AppLog.info("resetDefault = " + customerPayMethods.get(0).getCode());

                // A first method with code 48 is skipped in favour of the second. When it is the
                // only method, the list is hidden and a dialog that cannot be cancelled is shown.
                // Every outcome of that dialog leaves the screen.
                if (customerPayMethods.get(0).getCode().intValue() != 48) {
                    this.selectPayMethodAt(0);
                } else if (customerPayMethods.size() > 1) {
                    this.selectPayMethodAt(1);
                } else {
                    payMethodRv.setVisibility(View.INVISIBLE);
                    WarningDialogFragment payNullTip = WarningDialogFragment.newInstance(R.string.payment_null_toast);
                    payNullTip.setSingleButton(true);
                    payNullTip.setCancelable(false);
                    payNullTip.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onCancel() {
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onResult(Intent intent) {
                            getActivity().onBackPressed();
                        }
                    });
                    payNullTip.show(this);
                }
            }
        }
    }

    /**
     * The order number comes from couponCode when one is set. Otherwise the default from
     * NumberFormatter is used.
     */
    protected void initTicketUid() {
        if (!TextUtils.isEmpty(couponCode)) {
            RamStatic.currentSale.externalOrderNo = OrderExtUtil.getUidFromOrderNo(couponCode);
        } else {
            RamStatic.currentSale.externalOrderNo = NumberFormatter.getDefault();
        }

        AppLog.info("onCreateView preTicketUid = " + RamStatic.currentSale.externalOrderNo);

        customerCodeInput = AppPaths.currentTimestamp();
    }

    protected void selectDefaultPayMethod() {
        if (checkoutData.customer != null) {
            PaymentCache.prepare(this);
        } else {
            if (customerPayMethods != null && customerPayMethods.size() > 0) {
                if (defaultPayIndex > -1) {
                    selectPayMethodAt(defaultPayIndex);
                    return;
                }
                // Unlike refreshPayState2, code -700 is also skipped here. When no other method
                // exists, nothing is selected and no dialog is shown.
                if (customerPayMethods.get(0).getCode().intValue() == 48
                        || customerPayMethods.get(0).getCode().intValue() == -700) {
                    if (customerPayMethods.size() > 1) {
                        selectPayMethodAt(1);
                    }
                } else {
                    selectPayMethodAt(0);
                }
            }
        }
    }

    /**
     * Returns false when the key is rejected. Loading and a missing amount view are checked first,
     * so keys pressed during a pending pay or before the view exists are dropped.
     */
    boolean handleKeyInput(String key) {
        AppLog.info("inputText = " + key);
        boolean payFragmentLoading = isPayFragmentLoading();
        AppLogger.getInstance().log(TAG, "键盘输入inputText: ", key, ", isPayFragmentLoading=", payFragmentLoading);
        if (payFragmentLoading) {
            return false;
        }

        if (amountTv == null) {
            return false;
        }

        if (cardAmount.compareTo(BigDecimal.ZERO) == 0) {
            if (this.discountType == 0) {
                showWarning(R.string.fix_price_product_cant_discount_price);
                return false;
            } else if (this.discountType == 1) {
                showWarning(R.string.fix_price_product_cant_discount_price);
                return false;
            }
        }

        if (key.equals("REMARK")) {
            return true;
        }

        // OK checks run in this order: change-price remark, pending auto pay, at least one real
        // method, first use of point pay, then appointment balance. Only after these does it
        // prepare and submit.
        if (key.equals("OK")) {
            // A changed amount or price needs a reason before submitting. The popup caps the
            // reason at 9 characters. Once applyChangePriceRemarks sets a remark, the next OK
            // passes this check.
            if (AppConfig.requireRemark
                    && changePriceRemarks == null
                    && (checkoutData.changeAmount.compareTo(NumberFormatter.ZERO) != 0 || checkoutData.changePrice != null)
                    && !prepayMode
                    && !RamStatic.currentSale.hasAppointment) {
                PopupRemark popupRemark = PopupRemark.newInstance(changePriceRemarks);
                popupRemark.setTitle(ResourceHelper.getString(R.string.str_change_price_reason));
                popupRemark.setHint(ResourceHelper.getString(R.string.str_change_price_reason_hint));
                popupRemark.setCancelable(true);
                popupRemark.setMaxLength(9);
                popupRemark.setCallback(this::applyChangePriceRemarks);
                ((BaseActivity) getActivity()).addFragment(popupRemark);

                return false;
            }

            if (autoPayPending) {
                return false;
            }

            if (ListUtil.isEmpty(payItems)
                    || payItems.get(0).getMethod().equals(SdkCustomerPayMethod.NULL())) {
                showWarning(R.string.choose_at_least_one_payment_method);
                return false;
            }

            for (PayItem payItem : payItems) {
                if (payItem.getMethod().isPointPay() && PointPayManager.getPendingPay() == null) {
                    SdkCustomerPayMethod method = payItem.getMethod();
                    showToast(getString(R.string.first_use_ph, method.getShowName()));
                    PointPayManager.promptFirstUse(this, method);
                    return false;
                }
            }

            if (BytesEncoder.isAppointmentPay(this)) {
                if (prepaidAmount.compareTo(BigDecimal.ZERO) > 0 && discountAmount.signum() < 0) {
                    WarningDialogFragment alertTip = WarningDialogFragment.newInstance(getString(R.string.appointment_prepaid_amount_error));
                    alertTip.show(this);
                    return false;
                }

                // A negative amount on an appointment opens the balance dialog with its absolute
                // value, e.g. -12.50 opens it with 12.50. With a positive prepaid amount, an error
                // is shown instead.
                if (discountAmount.signum() < 0) {
                    BalanceDialog.show(this, discountAmount.abs());
                    return false;
                }
            }

            CheckoutPreparer.prepare(this);
            applyPrepaidCardCosts();
            return FragmentNavigator.submit(this);
        }

        if ((AppConfig.terminalMode == 3 || AppConfig.terminalMode == 4)
                && this.discountType == 3) {
            return false;
        }

        // Without combine pay, discountType 3 may only be edited when the first method has code 1.
        if (!combinePayCb.isChecked() && this.discountType == 3) {
            if (ListUtil.hasItems(this.payItems)) {
                if (getPayMethod(0).getCode().intValue() != 1) {
                    showWarning(R.string.no_cash_pay_can_not_change);
                    return false;
                }
            }
        }

        // The discountType 4 branch reads the second pay item, so it requires at least two pay
        // items.
        if ((this.discountType == 3 && getPayMethod(0).isCouponPay()) || (this.discountType == 4 && getPayMethod(1).isCouponPay())) {//不能修改团购券渠道
            showWarning(R.string.tuangou_coupon_cannot_mdf);
            return false;
        }

        // The first key replaces the pre-filled amount instead of appending to it, and starts the
        // cursor animation.
        if (firstInputFlag) {
            AppLog.info("firstInput");
            amountTv.setText("");
            firstInputFlag = false;
            amountTv.setSelected(false);
            if (currentCursorIv != null) {
                AppLog.info("firstInput 222");
                Drawable background = currentCursorIv.getBackground();
                if (background instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) background;
                    anim.start();
                }
            }
        }

        if (key.equals("DEL")) {
            if (amountTv.length() > 0) {
                amountTv.setText(amountTv.getText().subSequence(0, amountTv.length() - 1));
            }
        } else if (key.equals("ALL_DEL")) {
            amountTv.setText("");
        } else {
            // Keys are appended as raw text. No numeric check is made here.
            String tmp = amountTv.getText() + key;

            AppLog.info("inputText = " + tmp);
            amountTv.setText(tmp);
        }
        return true;
    }

    /**
     * A new dialog is created only when none is currently added. Style 1 is the default. With the
     * loading style enabled, the full option gives 4, else a sale gives 3 and a refund stays at 1.
     */
    void showPayLoading(int type, String tag) {
        Fragment loadingDialog = this.loadingDialog;
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            boolean styleEnabled = AppConfig.isLoadingStyleEnabled();
            int style = 1;
            if (styleEnabled) {
                if (AppConfig.loadingStyleFull) {
                    style = 4;
                } else if (!refund) {
                    style = 3;
                }
            }
            (this.loadingDialog = LoadingDialog.newInstance(tag,
                    ResourceHelper.getString(!refund ? R.string.online_pay_ing : R.string.refunding), style, type)).show(this);
        }
    }

    /**
     * This returns true whenever needBackAfterCheckout is set, even if it did not leave yet. It
     * works as a handshake with postPrepayEvent. If the save already finished (hasSaved), it backs
     * out now. Otherwise hasClickedOk is recorded, and the post-save runnable backs out instead.
     */
    protected boolean backAfterCheckout() {
        if (needBackAfterCheckout) {
            AppLog.info("backAfterCheckout hasSaved = " + hasSaved);
            if (hasSaved) {
                getActivity().onBackPressed();
                postTakeOutPay();
            } else {
                hasClickedOk = true;
            }
            return true;
        }
        return false;
    }

    /**
     * The fragment counts as loading if loadingShown is set, its own dialog is showing, or the
     * activity reports loading. A detached fragment counts as not loading.
     */
    boolean isPayFragmentLoading() {
        if (!loadingShown) {
            BaseDialogFragment loadingDialog = this.loadingDialog;
            if ((loadingDialog == null || !loadingDialog.isShowing())
                    && (getActivity() == null || !((BaseActivity) getActivity()).isLoading())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs synchronized, and isRefundSplit works as a re-entry latch: once set, any further call
     * returns at once until postPayFailed clears it. If a calculation is still running, the call
     * warns, restarts checkout and leaves the latch clear so the cashier can try again.
     */
    protected synchronized void saveAllData(List<SdkTicketPayment> payments) {
        AppLogger.getInstance().log(TAG, "\u4fdd\u5b58\u6570\u636esaveAllDataThread: ", this);
        if (isRefundSplit) {
            return;
        }
        if (isCalculating()) {
            AppLogger.getInstance().log(TAG, "saveAllDataThread blocked", "salingPlus=", checkoutData.salingPlus.size(), "resultPlus=0");
            showWarning(R.string.checkout_calculating_retry);
            restartCheckout();
            return;
        }
        // This is set before the save thread starts, so a repeated OK while the ticket is being
        // saved is ignored. No path in this method clears it again.
        isRefundSplit = true;
        AppState.setStatus(3);
        // The amount is only announced when callbackAction is still 0. A single payment that
        // isValririoPay gets its own message layout. Both messages read the formatted
        // discountAmount.
        if (AppConfig.shouldAnnounce(payments) && callbackAction == 0) {
            VoiceMessage message = payments.size() == 1 && payments.get(0).isValririoPay()
                    ? new VoiceMessage.Builder().setTitle("\u793a\u4f8b\u4ed8").setAction("\u6536\u6b3e").setAmount(NumberFormatter.format(discountAmount)).setSuffix(null).setRepeat(false).build()
                    : new VoiceMessage.Builder().setAmount(NumberFormatter.format(discountAmount)).setRepeat(false).setSuffix("\u6210\u529f\u6536\u6b3e").build();
            SoundPlayer.getInstance().play(requireActivity(), message, null);
        }
        // Payments are applied on the calling thread before the save thread starts, so saveTicket
        // sees them. The save itself runs off the main thread.
        updateTicketPayments(payments);
        AppLogger.getInstance().log(TAG, "\u4fdd\u5b58\u5355\u636e\uff0c\u5546\u54c1\u6570\u91cf=", productList.size());
        Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                saveTicket(false, payments, null);
            }
        };
        new Thread(saveTask).start();
        CheckoutStats.record(11);
    }

    /**
     * Both online pay waits are cancelled by tag.
     */
    public void waitForPayStatus() {
        cancelOnlinePayRequest("waitOnlinePayStatus");
        cancelOnlinePayRequest("waitForUserPayingStatus");
    }

    protected boolean checkNetwork() {
        if (NetworkChecker.isOnline()) {
            return true;
        }
        NetWarningDialogFragment.newInstance().show(this);
        return false;
    }

    private void onRefreshViews() {
        refreshViews();
    }

    private void onResetPayMethods() {
        resetPayMethods();
    }

    private void onPayMethodPicked(int index) {
        setSelectedIndex(index);
    }

    /**
     * A null coupon list counts as 0.
     */
    private void refreshCouponCount() {
        List<CustomerPromotionCoupon> coupons = this.coupons;
        updateCouponCount(coupons == null ? 0 : coupons.size());
    }

    /**
     * This falls back to RamStatic.currentSale when no checkout state is held. It may still return
     * null.
     */
    @Nullable
    private SellingManager getCurrentSale() {
        SellingManager checkoutState = this.checkoutState;
        return checkoutState == null ? RamStatic.currentSale : checkoutState;
    }

    private void onCombineChecked(CompoundButton buttonView, boolean isChecked) {
        isCombineChecked = isChecked;
    }

    private void startPayFlow() {
        FragmentNavigator.startPayFlow(this);
    }

    private void postPayResult(String s) {
        uiHandler.post(() -> handlePayError(s));
    }

    private void queryCustomer(String inputCode) {
        CustomerApi.queryByCode(getActivity(), inputCode, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                hideLoading();
                AppLogger.getInstance().log(apiRespondData.getVolleyErrorMessage());
                showToast(apiRespondData.getVolleyErrorMessage());
                resetCustomerView();
                busy = false;
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    if (apiRespondData.getResult() != null) {
                        customer = (SdkCustomer) apiRespondData.getResult();
                        RamStatic.currentSale.sellingData.customer = customer;
                        refreshCustomerView();
                        customerLoaded = true;

                        if (AppConfig.enablePrivilegeCard) {
                            loadCustomerPrivilegeCards(customer.getUid());
                            // This returns before the state reset and before busy is cleared,
                            // unlike the other branches.
                            return;
                        }
                        // The customer is stored both here and in the current sale before the sale
                        // state is reset and checkout is restarted.
                        RamStatic.currentSale.customerChanged = true;
                        SaleStateHelper.reset((BaseActivity) getActivity(), TAG);
                        restartCheckout();
                    } else {
                        hideLoading();
                        resetCustomerView();
                    }
                } else {
                    hideLoading();
                    AppLogger.getInstance().log(apiRespondData.getVolleyErrorMessage());
                    showToast(apiRespondData.getVolleyErrorMessage());
                    resetCustomerView();
                }
                busy = false;
            }
        });

    }

    private void setCustomerFlag(boolean verified) {
        RamStatic.currentSale.sellingData.forceOperate = verified;
    }

    private void selectGuider() {
        new GuiderPicker((BaseActivity) getActivity()).pick(guiders, this::onGuidersSelected, false);
    }

    private void runDelayedRefresh() {
        ThreadUtil.runOnMainThread(this::onFragmentResume);
    }

    private void buildTicketCode() {
        cardTradeNo = TicketCodes.generate(isPointPay, null, couponCode);
    }

    private void setExtraAmount(BigDecimal amount) {
        RamStatic.currentSale.sellingData.extraAmount = amount;
    }

    private void refreshPayMethod() {
        loadCustomerCoupons();
    }

    void pickPayMethod(SdkCustomerPayMethod payMethod) {
        pickPayMethodInternal(payMethod, true);
    }

    protected void postPrepayEvent() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PayNotifier.post(PayFragment.this, "s2", 9);

                if (checkoutState.hasAppointment) {
                    PrepayEvent prepayEvent = new PrepayEvent();
                    prepayEvent.setType(1);
                    prepayEvent.setTicketUid(RamStatic.currentSale.externalOrderNo);
                    prepayEvent.setRealAmount(checkoutData.realAmount);
                    prepayEvent.setSdkTicketPayments(buildPaymentList(null));
                    // Only with negative change allowed and a negative real amount, the current
                    // ticket payment is added to the prepay event's payments.
                    if (ConfigUtil.isAllowNegativeChange() && checkoutState.sellingData.realAmount.signum() < 0 && currentTicketPayment != null) {
                        List<SdkTicketPayment> sdkTicketPayments = prepayEvent.getSdkTicketPayments();
                        sdkTicketPayments.add(currentTicketPayment);
                        prepayEvent.setSdkTicketPayments(sdkTicketPayments);
                    }
                    BusProvider.getInstance().post(prepayEvent);
                }

                AppLog.info("finishSaveTicket");
                keyboardFragment.clearInput();

                AppLog.info("hasClickedOK = " + hasClickedOk);
                int mode = 0;
                TicketExt ticketExt = cashierDelegate.getTicketExt();
                if (ticketExt != null) {
                    String reserve1 = ticketExt.getReserve1();
                    if (reserve1 != null && reserve1.contains("payChannel")) {
                        mode = 1;
                    }
                }

                // This leaves the screen only when the reserve1 field of the ticket ext has no
                // "payChannel" marker. It also needs OK to have been clicked, or no user option,
                // or a balance keep window of 0, or an appointment.
                if (isPaused && isActive()
                        && mode == 0
                        && (hasClickedOk || RamStatic.userOption == null
                        || RamStatic.userOption.getBalanceKeepWindow() == 0
                        || checkoutState.hasAppointment)) {

                    if (isPayFragmentLoading()) {
                        hideLoading();
                    }

                    getActivity().onBackPressed();

                    postTakeOutPay();
                }
                // Setting this last means a later backAfterCheckout leaves right away instead of
                // waiting.
                hasSaved = true;
            }
        });
    }

    void postWaitPayFailed() {
        postPayFailed(null);
    }

    /**
     * This clears the save latch so saveAllData can run again. If a loading dialog exists, the
     * failure goes over the bus as status 2. Otherwise it is handled directly as callback code 2.
     * A null msg becomes pay_fail when online and the network warning when offline.
     */
    void postPayFailed(String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isRefundSplit = false;
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(TAG + "waitPay");
                if (loadingDialog != null) {
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(msg == null ? (NetworkChecker.isOnline() ? ResourceHelper.getString(R.string.pay_fail) : ResourceHelper.getString(R.string.net_error_warning)) : msg);
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    loadingEvent.setCallBackCode(2);
                    onLoadingEvent(loadingEvent);
                }
            }
        });
    }

    void postPaySuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The ticket ext is saved before the success event is sent. The result is sent as
                // status 1 over the bus, or as callback code 1 when there is no loading dialog.
                ManagerApp.ticketStore.saveTicketExt(cashierDelegate.getTicketExt());
                onTagChanged("uploadTicketExt");
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(TAG + "waitPay");
                if (loadingDialog != null) {
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(ResourceHelper.getString(R.string.pay_success));
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    loadingEvent.setCallBackCode(1);
                    onLoadingEvent(loadingEvent);
                }
            }
        });
    }

    /**
     * i must be below payItems.size().
     */
    protected SdkCustomerPayMethod getPayMethod(int i) {
        return payItems.get(i).getMethod();
    }

    public void setDefaultPayIndex(int defaultPayIndex) {
        this.defaultPayIndex = defaultPayIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTagChanged(String tag) {
        super.onTagChanged(tag);
    }
}
