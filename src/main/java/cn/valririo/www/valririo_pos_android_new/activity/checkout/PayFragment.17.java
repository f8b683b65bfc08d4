package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.config2.CustomerApi;
import app.config2.PayRequest;
import cn.valririo.www.log.AppLogger;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.ShoppingCardCost;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.log.AppLog;
import order.PayHandler;
import app.payment.PayItem;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.SurchargeDiscountCalculator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Checkout payment screen. The bus handlers keep due amount, rounding, prepay and pay-method
 * selection in step with sale events and promotion reruns.
 */
public class PayFragment extends BaseFragment {
    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        // Only type-2 sale events are handled. Others are ignored.
        if (event.getType() == 2) {
            if (CollectionUtil.isNotEmpty(saleState.promotionCoupons)) {
                couponInProgress = true;
                // The existing list is reused and refilled, so other holders of it see the new
                // coupons.
                if (coupons == null) {
                    coupons = new ArrayList<>();
                } else {
                    coupons.clear();
                }
                coupons.addAll(saleState.promotionCoupons);
                isCashRounding = true;
                // When coupons are applied, any prepaid card costs are dropped and the user is
                // told.
                if (CollectionUtil.isNotEmpty(prepaidCardCosts)) {
                    prepaidAmount = BigDecimal.ZERO;
                    prepaidCardCosts.clear();
                    payMethodAdapter.setPrepaidCardChecked(false);
                    payMethodAdapter.notifyDataSetChanged();
                    isFromCoupon = false;
                    ManagerApp.getInstance().showToast(getString(R.string.clear_prepaid_card_hint));
                }

                resetCashier();
                updateCouponUI();
            } else {
                resetCouponSelection();
                updateCouponUI();
            }
            // In prepay mode the prepay field is selected through its click handler. Otherwise
            // couponCleared is left for the next rerun to act on.
            if (prepayMode) {
                discountType = 6;
                onClick(prepayAmountTv);
                isCashRounding = true;
            } else {
                couponCleared = true;
            }
        }
    }

    @Subscribe
    public void onRerunPromotion(RefreshEvent event) {
        if (!isActive()) {
            return;
        }
        // The work touches views, so it is moved onto the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a type-19 refresh while forceOperate is set goes on to recalculate. Any
                // other refresh just locks the cashier and redraws.
                if (!forceOperate || event.getType() != 19) {
                    cashierLocked = true;
                    refreshPayDisplay();
                    return;
                }

                // Checked again because the runnable runs later and the fragment may have become
                // inactive in between.
                if (!isActive()) {
                    return;
                }

                // When the products don't match, processing stops here. The cashier is reset only
                // if no delayed recalculation is pending.
                if (isProductsInconsistent()) {
                    AppLogger.getInstance().record(logTag, "onRerunPromotion inconsistent products", "salingPlus=", saleState.productList.size(), "resultPlus=0");
                    if (SellingManager.delayRecalculating) {
                        refreshPayDisplay();
                        return;
                    } else {
                        resetCashier();
                        refreshPayDisplay();
                        return;
                    }
                }

                // The pending flag is cleared before the abort check, so it is consumed once even
                // when the refresh is abandoned.
                if (RamStatic.currentSale.saleCache.isPendingRefresh()) {
                    RamStatic.currentSale.saleCache.setPendingRefresh(false);
                    if (PayFlowHelper.shouldAbortRefresh(PayFragment.this)) {
                        return;
                    }
                }

                if (PayAuthHelper.isAuthPending(PayFragment.this)) {
                    return;
                }

                if (PayStatusHelper.isPayBlocked(PayFragment.this)) {
                    return;
                }

                if (PayStatusHelper.shouldRecalcPayables(PayFragment.this)) {
                    discountCalculator.recalculate();
                }

                if (autoPayPending) {
                    cachedTotalAmount = checkoutState.sellingData.nonMemberAmount.add(BigDecimal.ZERO);
                    cachedPayableAmount = checkoutState.sellingData.memberAmount.add(BigDecimal.ZERO);
                }

                AppLog.info("onRerunPromotion sellingData.amount = " + saleState.sellingAmount);

                // Captured before discountAmount is reassigned, because the amountChanged check
                // needs the pre-rerun value.
                BigDecimal previous = discountAmount;

                // While payment is blocked or the sale is canceling, the due amount comes from the
                // rounded or selling amount, not from the net amount minus deductions. Canceling
                // also restores sellingAmount from originalAmount.
                if (PayStatusHelper.isPayBlocked(PayFragment.this) || checkoutState.isCanceling) {
                    if (checkoutState.isCanceling) {
                        discountAmount = getRoundedAmount();
                        saleState.sellingAmount = originalAmount.add(BigDecimal.ZERO);
                    } else {
                        discountAmount = saleState.sellingAmount;
                    }
                } else {
                    discountAmount = checkoutState.getNetAmount();
                    // Without an appointment, a negative net amount is turned positive before
                    // prepaid and subsidy are taken off. For example, net -50, prepaid 20 and
                    // subsidy 5 give 25. The result can still go below zero if the deductions
                    // exceed it.
                    if (!checkoutState.hasAppointment) {
                        discountAmount = discountAmount.abs();
                    }
                    discountAmount = discountAmount.subtract(prepaidAmount);
                    discountAmount = discountAmount.subtract(calcSubsidyAmount());
                }

                int selectedPayMethod2 = 0;
                if (discountType != 0) {
                    if (discountType == 3 && payItems.get(0).getPayMethod().isCouponPay()) {
                        selectedPayMethod2 = 1;
                    } else if (payItems.size() > 1 && discountType == 4 && payItems.get(1).getPayMethod().isCouponPay()) {
                        selectedPayMethod2 = 1;
                    }
                    BigDecimal thirdPartyDiscountAmount = checkoutState.getThirdDiscountTotal();
                    BigDecimal roundFee = BigDecimal.ZERO;
                    DiscountResult discountResult = saleState.discountResult;
                    if (discountResult != null) {
                        roundFee = discountResult.getRounding();
                    }

                    // When the first or second pay item is a coupon pay, amountChanged is left at
                    // its previous value.
                    if (selectedPayMethod2 == 0) {
                        // Compares the old and new totals before couponPayTotal and
                        // lastRoundingFee are overwritten below, so this must stay ahead of them.
                        // For example, old 90 + coupon 10 + rounding 0.2 = 100.2 against new 95 +
                        // third-party 5 + rounding 0.2 = 100.2 leaves amountChanged false.
                        amountChanged = previous.add(couponPayTotal).add(lastRoundingFee).compareTo(discountAmount.add(thirdPartyDiscountAmount).add(roundFee)) != 0;
                    }

                    couponPayTotal = thirdPartyDiscountAmount;

                    // A missing rounding fee counts as zero, so the later compareTo on
                    // lastRoundingFee always has a value.
                    if (roundFee != null) {
                        if (lastRoundingFee.compareTo(roundFee) != 0) {
                            // The new rounding fee is stored before returning, so the next rerun
                            // does not see the same change again.
                            if (checkoutState.isBalanceWipeHalve(RamStatic.onlinePayCode) && PayFlowHelper.shouldAbortRefresh(PayFragment.this)) {
                                lastRoundingFee = roundFee;
                                return;
                            }
                        }

                        lastRoundingFee = roundFee;
                    } else {
                        lastRoundingFee = BigDecimal.ZERO;
                    }
                }

                DiscountResult discountResult = saleState.discountResult;
                if (discountResult != null) {
                    extraAmount = discountResult.getTipFee();
                    updateTipDisplay();
                }

                if (prepayMode) {
                    if (ConfigUtil.isPrepayEnabled()) {
                        if (prepaidAmount.signum() > 0) {
                            // isFromCoupon makes the prepaid deduction happen once, so repeated
                            // reruns don't subtract it again. For example, prepay 100 with prepaid
                            // 30 becomes 70 and then stays 70. It is reset when prepaid card costs
                            // are cleared.
                            if (!isFromCoupon) {
                                isFromCoupon = true;
                                prepayAmount = prepayAmount.subtract(prepaidAmount);
                            }
                        } else {
                            prepayAmount = discountAmount.add(BigDecimal.ZERO);
                        }
                    } else {
                        // The prepay amount is the smaller of the cap and the due amount. For
                        // example, cap 50 with due 80 gives 50, and cap 100 with due 80 gives 80.
                        if (maxPrepaidAmount.compareTo(discountAmount) <= 0) {
                            prepayAmount = maxPrepaidAmount;
                        } else {
                            prepayAmount = discountAmount.add(BigDecimal.ZERO);
                            showToast("预定金超过最大金额，最多只能" + CurrencyConfig.symbol + NumberUtil2.format(prepayAmount));
                        }
                    }
                }

                if (PaymentCache.isAutoPayEnabled()) {
                    originalAmount = saleState.sellingAmount.add(BigDecimal.ZERO);
                    if (saleState.customer != null) {
                        // Index 0 goes to maxPoint and index 1 to discountAmount2. Both are zero
                        // when there is no customer.
                        BigDecimal[] punit = CustomerApi.splitPointAmount(saleState.customer.getPoint());
                        maxPoint = punit[0];
                        discountAmount2 = punit[1];
                    } else {
                        maxPoint = BigDecimal.ZERO;
                        discountAmount2 = BigDecimal.ZERO;
                    }
                }

                AppLog.info("onRerunPromotion discountAmount = " + discountAmount);
                // Snapshot of the due amount after all adjustments above.
                exchangeAmount = discountAmount.add(BigDecimal.ZERO);
                AppLog.info("onRerunPromotion firstPay = " + payItems.get(0).getAmount());

                DiscountResult discountResult2 = saleState.discountResult;
                if (discountResult2 != null) {
                    minAmount = discountResult2.getTotalAdditionalFee("surcharge");
                    updateSurchargeDisplay();
                }

                PayStatusHelper.refreshPayStatus(PayFragment.this);
                PayRefreshHelper.syncPayItems(PayFragment.this);
                PaymentCache.restoreCache(PayFragment.this);
                PayStatusHelper.updateDiscountStatus(PayFragment.this);
                PayRefreshHelper.refreshSummaryItems(PayFragment.this);
                applyPrepaidCardCosts();
                LabelPrintJobBase.printPayLabel(PayFragment.this);

                // This branch always returns, so the later steps only run when no customer was
                // just loaded.
                if (customerLoaded) {
                    refreshPayDisplay();
                    if (RamStatic.currentSale.isManualAuth) {
                        BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                    } else {
                        customerLoaded = false;
                        setPayData();
                        dueAmount = BigDecimal.ZERO;
                        boolean isMemberAmount = false;
                        // dueAmount sums every pay item except code 2. Any item with code 1
                        // submits straight away regardless of that sum.
                        for (PayItem payItem : payItems) {
                            if (payItem.getPayMethod().getCode() == 1) {
                                isMemberAmount = true;
                            }

                            if (payItem.getPayMethod().getCode() != 2) {
                                dueAmount = dueAmount.add(payItem.getAmount());
                            }
                        }

                        if (isMemberAmount) {
                            enableButtons();
                            handleKeyInput("OK");
                            isNeedReward = false;
                        } else {
                            // With nothing left to pay, the pay state is cleared and the payment
                            // is confirmed immediately.
                            if (dueAmount.compareTo(BigDecimal.ZERO) == 0) {
                                clearPayState();
                                enableButtons();
                                handleKeyInput("OK");
                                isNeedReward = false;
                            } else {
                                uiHandler.post(new Runnable() {
                                    private void selectPayCode(int code) {
                                        // Stays -1 when no customer pay method has the code.
                                        int position = -1;
                                        for (int i = 0; i < customerPayMethods2.size(); i++) {
                                            if (customerPayMethods2.get(i).getCode() == code) {
                                                position = i;
                                                break;
                                            }
                                        }

                                        // performClick toggles the box, so it is only clicked when
                                        // unchecked. Clicking it unconditionally would switch
                                        // combined pay off.
                                        if (!combinePayCb.isChecked()) {
                                            combinePayCb.performClick();
                                        }

                                        selectPayMethodAt(position);
                                        refreshPayDisplay();
                                    }

                                    @Override
                                    public void run() {
                                        if (payItems.size() > 1) {
                                            authCode = "";
                                            enableButtons();
                                            prepareSubmit();
                                            // The first item's code is read now, before the 500 ms
                                            // delay, and selected in the combined-pay list once it
                                            // runs.
                                            int payTypeCode = payItems.get(0).getPayMethod().getCode();
                                            if (customer != null) {
                                                CustomerEvent refreshEvent = new CustomerEvent();
                                                refreshEvent.setType(0);
                                                BusProvider.getInstance().post(refreshEvent);
                                            }

                                            ThreadUtil.runDelayed(() -> selectPayCode(payTypeCode), 500L);
                                        } else {
                                            startSinglePay();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    return;
                } else {
                    refreshPayDisplay();
                    if (isCustomerLoading) {
                        setPayData();
                        return;
                    }
                }

                if (PaymentCache.isAutoPayEnabled()) {
                    PaymentCache.setCashFlag(false);
                    refreshPayState2();
                    setPayData();
                    return;
                }

                if (isAutoPrint2) {
                    isAutoPrint2 = false;
                    setPayData();
                    return;
                }

                AppLog.debug("pay", "refreshPayData >> " + isCashRounding);
                // One-shot flag, reset before setPayData.
                if (isCashRounding) {
                    isCashRounding = false;
                    setPayData();
                    if (isCouponMode && !refund && !isEcAutopay && !showCustomerCheckDialog()) {
                        PaymentCache.setAutoPayFlag(false);
                    }

                    PerfTracer.trace(PayFragment.this);
                }

                if (prepayMode && (ConfigUtil.isPrepayEnabled() || ConfigUtil.isSurchargeEnabled())) {
                    BigDecimal orderAmount = checkoutState.getNetAmount();
                    surchargeAmountTv.setText(getString(R.string.prepay_total_amount, CurrencyConfig.symbol + orderAmount));
                    if (prepaidAmount.signum() > 0) {
                        prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + NumberUtil2.format(prepaidAmount)));
                    } else {
                        prepaidCardAmountTv.setText("");
                    }
                }

                // discountType is held at 6 while updatePayUI runs, then switched to 3 below. That
                // order has to be kept.
                if (couponCleared) {
                    discountType = 6;
                }

                if (RamStatic.currentSale.settings.mode == 1) {
                    setPayData();
                }

                updatePayUI("s2");
                // One-shot: the flag is cleared here after it has been handled once.
                if (couponCleared) {
                    couponCleared = false;
                    discountType = 3;
                    if (combinePayCb.isChecked()) {
                        setSelectedViews(payMethod1Et, payMethod1Cursor);
                    } else {
                        setSelectedViews(realTakeEt, realTakeCursor);
                        boolean autoCustomerDirectPay = PaymentCache.isCustomerDirectPay();
                        AppLog.infoValue("autoCustomerDirectPay = ", autoCustomerDirectPay);
                        AppLogger.getInstance().record(logTag, "autoCustomerDirectPay: ", autoCustomerDirectPay);
                        if (autoCustomerDirectPay) {
                            PaymentCache.setAutoPayFlag(false);
                            ClickUtil.resetGuard();
                            // The delayed confirm checks isActive again because the fragment may
                            // be gone after 150 ms.
                            backTv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActive()) {
                                        sendKeyboardInput("OK");
                                    }
                                }
                            }, 150);
                        }
                    }
                }

                AppLog.info("appliedMoneyFromCustomerPoint = " + saleState.balanceAmount);
                // A positive point balance shows the amount and the edit controls. Otherwise the
                // plain label shows and the controls are hidden.
                if (saleState.balanceAmount.compareTo(BigDecimal.ZERO) > 0) {
                    StringBuilder sb = new StringBuilder(10).append(CurrencyConfig.symbol).append(NumberUtil2.format(saleState.balanceAmount));
                    exPointTv.setText(sb.toString());
                    exPointLl.setActivated(true);
                    pointEditIv.setVisibility(View.VISIBLE);
                    usePointTv.setVisibility(View.VISIBLE);
                } else {
                    exPointTv.setText(R.string.use_point);
                    exPointLl.setActivated(false);
                    pointEditIv.setVisibility(View.GONE);
                    usePointTv.setVisibility(View.GONE);
                }

                // Published to the shared state so other code sees this fragment's rounding type.
                RamStatic.roundingType = roundingType;
                if (CollectionUtil.isNotEmpty(coupons)) {
                    initPayViews();
                } else {
                    restorePayButtons();
                }

                PayViewHelper.updateViews(PayFragment.this);

                // selectedIndex is consumed by resetting it to -1. An automatic confirm is sent
                // only for pay codes other than 1, 2 and 48.
                if (selectedIndex > -1) {
                    SdkCustomerPayMethod payType = customerPayMethods2.get(selectedIndex);
                    selectedIndex = -1;

                    Integer payCode = payType.getCode();
                    if (payCode != 1 && payCode != 2 && payCode != 48) {
                        sendKeyboardInput("OK");
                    }
                }

                // One-shot flag, cleared after the prepaid card payment is handled.
                if (isRoundingDone) {
                    handlePrepaidCardPay();
                    isRoundingDone = false;
                }

                if (isDataLoaded) {
                    PayRefreshHelper.clearSubmitFlag(PayFragment.this);
                    isDataLoaded = false;
                }

                // -1 means no coupon code is waiting. The value is reset after use so the
                // follow-up runs once.
                if (pendingCouponCode != -1) {
                    PayDiscountHelper.afterDiscountSet(PayFragment.this, pendingCouponCode);
                    pendingCouponCode = -1;
                }
            }
        });
    }

    @BindView(R.id.back_tv)
    TextView backTv;

    Handler uiHandler;

    PayMethodAdapter payMethodAdapter;
    public ArrayList<PayItem> payItems;
    public int discountType;
    private long customerUid;
    protected SdkCustomer customer;
    List<SdkCustomerPayMethod> customerPayMethods2;

    List<Long> selectedIds;
    protected List<CustomerPromotionCoupon> coupons;


    SellingManager checkoutState;
    protected SurchargeDiscountCalculator discountCalculator;
    List<SdkThirdPartyPayment> thirdPartyPayments;

    BigDecimal originalAmount;
    protected BigDecimal extraAmount;
    BigDecimal minAmount;
    BigDecimal maxPrepaidAmount;
    protected BigDecimal prepayAmount;
    private BigDecimal discountAmount2;
    private BigDecimal maxPoint;
    BigDecimal exchangeAmount;
    public BigDecimal discountAmount;
    private BigDecimal lastRoundingFee;
    private BigDecimal cachedTotalAmount;
    private BigDecimal cachedPayableAmount;
    private BigDecimal couponPayTotal;
    BigDecimal cashAmount;
    BigDecimal balanceAmount;

    BigDecimal dueAmount;
    BigDecimal prepaidAmount;
    BigDecimal pendingAmount;
    private BigDecimal reservedAmount;

    protected boolean refund;
    private boolean isCouponMode;
    private int selectedIndex;
    protected boolean isCustomerAttached;
    boolean isFromCoupon;
    Integer lowestDiscount;
    private Integer lastPayMethodCode;
    RoundingType roundingType;

    protected boolean isDataLoaded;
    private boolean isAutoPrint2;
    protected boolean couponCleared;
    private boolean autoPayPending;
    private boolean cashierLocked;
    boolean couponInProgress;
    private boolean isCustomerLoading;
    private boolean customerLoaded;
    protected boolean isRoundingDone;
    boolean amountChanged;

    public boolean isNeedReward;

    private boolean firstInputFlag;
    protected boolean prepayMode;
    String authCode;
    private boolean forceOperate;
    private PayRequest payHandler;
    boolean hasSpecialRule;
    boolean isCashRounding;
    private boolean isEcAutopay;
    private Integer pendingCouponCode;
    SellingData saleState;


    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.real_take_cursor)
    ImageView realTakeCursor;

    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;

    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;
    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;

    /**
     * 会员消费积分控件
     */
    @BindView(R.id.point_edit_iv)
    ImageView pointEditIv;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;

    protected List<PrepaidCardCost> prepaidCardCosts;

    ArrayList<ShoppingCardCost> shoppingCards;
    protected SdkTicketDeliveryType deliveryType;
    protected List<SdkGuider> guiders;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateDeliveryVisibility();
        // Self-order uids are read from the held receipts once the view exists.
        selectedIds = PayHandler.getSelfOrderUids(RamStatic.currentSale.hangReceipts);
        // The summary refresh is delayed by 100 ms and does not run inside view creation.
        ThreadUtil.runDelayed(() -> this.refreshSummary(), 100);
    }
}
