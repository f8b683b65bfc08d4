package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import app.http.ErrorCallback;
import cn.leapad.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.cardPay.CardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.wxfacepay.WxApiHelper;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import db.PrepaidCardRuleDb;
import app.discount.CashierDelegate;
import discount.CouponHelper;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.SurchargeDiscountCalculator;
import app.log.AppLog;
import app.payment.PayItem;
import app.config2.SaleRecord;
import prepay.PrepayCouponHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PayFragment
        extends BaseFragment {
    private static long activeInstanceTime;

    BigDecimal originalAmount;
    BigDecimal pendingAmount;

    public BigDecimal totalAmount;

    private String lastInputCode;

    protected List<CustomerPromotionCoupon> coupons;

    boolean isCheckoutLocked;

    protected BigDecimal prepayAmount;

    protected boolean refund;

    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;

    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;

    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;

    @BindView(R.id.coupon_tv)
    TextView couponEt;

    protected CashierDelegate cashierDelegate;

    protected String localOrderNo;
    protected String externalOrderNo;
    protected String thirdPartUserId;

    private BigDecimal couponFee;

    @BindView(R.id.original_amount_tv)
    TextView original_amount_tv;

    @BindView(R.id.out_customer_iv)
    ImageView outCustomerIv;

    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;

    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;

    @BindView(R.id.payment_info_ll)
    LinearLayout paymentInfoLl;

    @BindView(R.id.payment_surcharge_ll)
    LinearLayout paymentSurchargeLl;

    @BindView(R.id.payment_surcharge_tip)
    TextView paymentSurchargeTip;

    @BindView(R.id.payment_surcharge_tv)
    TextView paymentSurchargeTv;

    @BindView(R.id.payment_take_tv)
    TextView paymentTakeTv;

    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;

    PayMethodAdapter payMethodAdapter;

    boolean foreground;

    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;

    SellingManager payConfig;
    SellingData checkoutData;

    LoadingDialog loadingDialog;
    protected WarningDialogFragment warningDialog;

    public ArrayList<PayItem> payItems;

    BigDecimal exchangeAmount;

    protected SdkTicketDeliveryType deliveryType;

    private BigDecimal discountAmount2;

    private boolean forceOperate;

    protected boolean autoSubmit;

    private boolean serviceFeeApplied;

    SdkCustomerPayMethod currentPayMethod;

    boolean isCashRounding;

    protected boolean prepayMode;

    protected final List<CardPayFragment.CardPayItem> cardPayItems;
    protected BigDecimal cardPayAmount;
    protected Integer lastPayCode;
    boolean cardAmountMatched;

    private long customerUid;

    Handler uiHandler;
    final String fragmentTag;

    protected BigDecimal receivedAmount;

    private boolean linkedChecked;

    protected SurchargeDiscountCalculator discountCalculator;
    protected int activePayRow;
    protected boolean payStarted;

    public int discountType;

    private boolean syncServiceFee;

    int selectedPayCount;

    private boolean rerunPending;

    boolean couponChanged;

    private BigDecimal lastPayAmount;

    private boolean payDialogShown;

    private boolean payLocked;

    CustomPopupWindow popupWindow;

    public BaseCouponSelectFragment.CouponSelectListener couponSelectListener;

    private Integer pendingPayCode;

    /**
     * Does nothing once the fragment is no longer active, since every step touches bound views. A
     * pending rerun wins over the normal refresh: that pass runs only the type-19 rerun and skips
     * pay data, coupon handling and the subsidy load.
     */
    private void refreshPaymentState() {
        if (!isActive()) {
            return;
        }
        original_amount_tv.setText(NumberUtil2.formatAmount(originalAmount));
        // Focus is pulled to the root so key input reaches this screen.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        if (AppConfig.outCustomerCount > 0) {
            outCustomerIv.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv.setVisibility(View.GONE);
        }
        // The second customer icon is shown only for these app types.
        if (AppConfig.appType.equals("Wanyouhaima") || AppConfig.appType.equals("palmLife")
                || AppConfig.appType.equals("palmLifeSx")) {
            outCustomerIv2.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv2.setVisibility(View.GONE);
        }
        forceOperate = true;

        if (rerunPending) {
            // Cleared before the rerun is started, so one pending flag leads to one rerun.
            rerunPending = false;
            RefreshEvent event = new RefreshEvent();
            event.setType(19);
            onRerunPromotion(event);
        } else {
            refreshPayState2();

            setPayData();

            // Coupons in prepay mode are handled with a callback that recomputes pay data, so
            // setPayData can run twice on one refresh.
            if (prepayMode && CollectionUtil.isNotEmpty(coupons)) {
                PrepayCouponHelper.handleCoupons(coupons, () -> {
                    setPayData();
                    return Unit.INSTANCE;
                });
            }

            if (BytesEncoder.isEnabledFor(this) && !showCustomerCheckDialog()) {
                PaymentCache.setCheckoutFlag(false);
            }

            loadSubsidy(false, true);
        }

        // Runs in both branches, after the pay data is set.
        PayDialogs.refresh(this);

        showDebtRepayment();
    }

    /**
     * 恢复结账按钮
     */
    private void restoreCheckoutButtons() {
        // Acts only after a pay dialog disabled the controls; the flag is then reset, so a repeat
        // call changes nothing. payItems must hold at least one line for the label.
        if (payDialogShown) {
            payMethodRv.setEnabled(true);

            payMethodAdapter.setItemsEnabled(true);

            combinePayLl.setEnabled(true);
            combinePayLl.setClickable(true);
            combinePayCb.setEnabled(true);
            combinePayCb.setClickable(true);
            singlePayTv.setText(payItems.get(0).getPayMethod().getDisplayName());
            payDialogShown = false;
        }
    }

    /**
     * Applies the shop's service fee when a rate is set or it is peak time.
     */
    private void applyServiceFee() {
        // Nothing changes unless the rate is above zero or it is peak time. The order is view
        // refresh, optional recalculation of the current sale, state reset, then the calculation
        // for current or delivery orders. Both the rate and deliveryType must be non-null.
        AppLog.info("dev", "serviceFeeRate >>> " + RamStatic.shopInfo.getServiceFeeRate());
        boolean peakTime = DateTimeUtil.isPeakTime(this);
        if (RamStatic.shopInfo.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0 || peakTime) {
            serviceFeeApplied = true;
            refreshView();
            if (syncServiceFee) {
                SellingManager currentSale = RamStatic.currentSale;
                currentSale.serviceFeeEnabled = true;
                // The sale is flagged before recalculate() is called.
                currentSale.recalculateNeeded = true;
                currentSale.recalculate();
            }
            resetPayState();
            if (deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                payConfig.calculateForCurrent();
            } else {
                payConfig.calculateForDelivery();
            }
        }
    }

    private void dismissPopup() {
        PopupWindow window = popupWindow;
        if (window != null && window.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * A null or negative amount becomes 0, and anything above the payable amount is capped. For
     * example, with 100 payable, 130 becomes 100 and -5 becomes 0. Only the first line whose code
     * matches is set; with no match, no line changes.
     */
    private void distributeAmount(Integer payMethodCode, BigDecimal amount) {
        if (payMethodCode == null || CollectionUtil.isEmpty(payItems)) {
            return;
        }

        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            amount = BigDecimal.ZERO;
        }
        BigDecimal payableAmount = getPayableAmount();

        if (amount.compareTo(payableAmount) > 0) {
            amount = payableAmount;
        }

        int activeIndex = -1;
        for (int i = 0; i < payItems.size(); i++) {
            PayItem payItem = payItems.get(i);
            if (payItem == null || payItem.getPayMethod() == null) {
                continue;
            }
            Integer code = payItem.getPayMethod().getCode();
            if (code != null && code.equals(payMethodCode)) {
                activeIndex = i;
                setPayLineAmount(payItem, amount);
                break;
            }
        }

        if (activeIndex < 0) {
            return;
        }

        // in a combined payment the other line takes what is left
        if (combinePayCb.isChecked() && payItems.size() > 1) {
            int otherIndex = (activeIndex == 0) ? 1 : 0;
            PayItem otherPay = payItems.get(otherIndex);
            if (otherPay == null) {
                return;
            }
            SdkCustomerPayMethod sdkCustomerPayMethod = otherPay.getPayMethod();
            // A coupon line on the other side is set to zero rather than given the rest.
            if (sdkCustomerPayMethod != null && sdkCustomerPayMethod.isCouponPay()) {
                setPayLineAmount(otherPay, BigDecimal.ZERO);
                return;
            }

            // For example, 100 payable with 40 on the active line leaves 60. The clamp holds
            // because amount is already capped.
            BigDecimal remaining = payableAmount.subtract(amount);
            if (remaining.compareTo(BigDecimal.ZERO) < 0) {
                remaining = BigDecimal.ZERO;
            }
            setPayLineAmount(otherPay, remaining);
        }
    }

    /**
     * Returns the given list itself when it is empty or no filter applies, otherwise a new list.
     * Debt payment is removed for refunds, prepay mode and appointments. Null entries are dropped
     * only on the filtering path.
     */
    private List<SdkCustomerPayMethod> filterPayMethods(List<SdkCustomerPayMethod> methods) {
        if (CollectionUtil.isEmpty(methods)) {
            return methods;
        }

        SellingManager config = getCheckoutState();

        boolean restrictDebt = refund || prepayMode
                || (config != null && config.hasAppointment);

        if (!hasPendingCheckout() && !restrictDebt) {
            return methods;
        }

        List<SdkCustomerPayMethod> filtered = new ArrayList<>(methods.size());
        for (SdkCustomerPayMethod method : methods) {
            if (method == null) {
                continue;
            }
            if (restrictDebt && method.isDebtPay()) {
                continue;
            }
            int code = method.getCode();
            boolean isVoidSale = config != null && config.isCanceling;
            boolean isFlagged = config != null && config.hasSpecialFlag;
            if (isVoidSale || isFlagged) {
                // these pay methods and coupon payments are hidden in both modes, -701 only when flagged
                if (code == 2
                        || code == 19
                        || code == 48
                        || code == -700
                        || (isFlagged && code == -701)
                        || method.isCouponPay()) {
                    continue;
                }
            }
            filtered.add(method);
        }
        return filtered;
    }


    /**
     * 更新预付款卡的数量
     */
    private void updatePrepaidCount(List list) {
        if (!isActive()) {
            return;
        }
        if (checkoutData != null && checkoutData.customer != null && checkoutData.customer.getUid() == customerUid) {
            int selectIndex = 0;
            if (list != null && !list.isEmpty()) {
                int prepaidSize = 0;
                for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
                    if (obj == null) {
                        continue;
                    }
                    PrepaidCard card = (PrepaidCard) obj;
                    if ((card.getStatus() == null || card.getStatus() == 0) && card.getEnable() == 1 && card.getBalance() != null
                            && card.getBalance().compareTo(BigDecimal.ZERO) > 0) {
                        String uids = "" + card.getRuleUid();
                        // The card's rule is looked up by rule uid, and the first match is
                        // attached. A card whose rule is not found still counts.
                        ArrayList<SdkPrepaidCardRule> prepaidCardRules = PrepaidCardRuleDb.getInstance().query("uid=?", new String[]{uids});
                        if (prepaidCardRules != null && !prepaidCardRules.isEmpty()) {
                            card.setSdkPrepaidCardRule(prepaidCardRules.get(0));
                            String beginDt = card.getSdkPrepaidCardRule().getBeginDateTime();
                            String endDt = card.getSdkPrepaidCardRule().getEndDateTime();
                            // A card counts only when now is strictly before the end and the begin
                            // is strictly before now; an empty bound does not limit it.
                            String nowDt = DateUtil.now();
                            // cards outside the rule's date range are not counted
                            if ((!TextUtils.isEmpty(endDt) && !DateUtil.isBefore(nowDt, endDt))
                                    || (!TextUtils.isEmpty(beginDt) && !DateUtil.isBefore(beginDt, nowDt))) {
                                continue;
                            }
                        }
                        ++prepaidSize;
                    }
                }
                // The count itself is used as the index, and it is 0 when no card qualifies. For
                // example, three usable cards give index 3.
                selectIndex = Math.max(0, prepaidSize);
            }
            int finalSelectIndex = selectIndex;
            View root = rootView;
            if (root != null) {
                // When the root view exists, the pick is posted to run later on the UI thread;
                // otherwise the index is set at once.
                root.post(() -> onPayMethodPicked(finalSelectIndex));
            } else {
                setSelectedIndex(selectIndex);
            }
        }
    }

    /**
     * 显示Loading
     */
    private void showLoading(String tag, String msg) {
        // The event is posted only while a loading dialog exists.
        if (loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(tag);
            event.setStatus(3);
            event.setMsg(msg);
            postLoadingEvent(event);
        }
    }

    /**
     * Gives the other line of a combined payment what the coupon line leaves of the total.
     */
    private void balanceCouponPay() {
        int couponIndex = 0;
        while (true) {
            if (couponIndex >= payItems.size()) {
                couponIndex = -1;
                break;
            }
            PayItem payItem = payItems.get(couponIndex);
            if (payItem != null && payItem.getPayMethod() != null && payItem.getPayMethod().isCouponPay()) {
                break;
            }
            couponIndex++;
        }
        if (couponIndex >= 0 && payItems.size() > 1) {
            int otherIndex = 1 - couponIndex;
            BigDecimal couponAmount = payItems.get(couponIndex).getAmount();
            BigDecimal paid = couponAmount == null ? BigDecimal.ZERO : couponAmount;
            BigDecimal remaining = totalAmount.subtract(paid);
            BigDecimal otherAmount = remaining.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : remaining;
            setPayLineAmount(payItems.get(otherIndex), otherAmount);
        }
    }

    /**
     * Coupons are saved first, and finishPay always runs last. The type-2 sale event is posted
     * when there is no tag, or when a tag is given and resetDispatch is true.
     */
    private Unit onPaySuccess(List payments, boolean resetDispatch, String tag) {
        CouponHelper.saveSelectedCoupons(checkoutData.sellingItems, payments);
        if (tag != null && !tag.isEmpty()) {
            applyPayCode(tag);
            if (resetDispatch) {
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
            }
        } else {
            SaleEvent event = new SaleEvent();
            event.setType(2);
            BusProvider.getInstance().post(event);
        }
        finishPay();
        return Unit.INSTANCE;
    }

    private void applyOnlineResult(SdkOnlinePayResult onlinePayResult) {
        // A null result leaves the previous order numbers and coupon fee in place.
        if (onlinePayResult != null) {
            couponFee = onlinePayResult.getCouponFee();
            localOrderNo = onlinePayResult.getLocalOrderNo();
            externalOrderNo = onlinePayResult.getExternalOrderNo();
            thirdPartUserId = onlinePayResult.getThirdPartUserId();
            if (cashierDelegate != null && currentPayMethod != null) {
                cashierDelegate.setOnlineResult(onlinePayResult, currentPayMethod.getCode());
            }
        }
    }

    private void onPayResult(boolean finished, List payments, ErrorCallback callback, String markNo) {
        submitCheckout(finished,
                payments, markNo, callback);
        AppLog.info("dev", "markNO == " + markNo);
    }

    private BigDecimal getPayableAmount() {
        // exchangeAmount must be non-null even in prepay mode, because add runs before the mode
        // check.
        BigDecimal amount = exchangeAmount.add(BigDecimal.ZERO);
        // Only prepay mode with sale mode 13 uses the prepay amount.
        return prepayMode && RamStatic.currentSale.saleMode == 13 ? prepayAmount : amount;
    }

    /**
     * 选择使用卡金额支付一个方式
     */
    private void selectCardPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod, List<CardPayFragment.CardPayItem> payItems) {
        clearCardPayState();
        cardAmountMatched = false;
        lastPayCode = sdkCustomerPayMethod.getCode();
        if (CollectionUtil.isNotEmpty(payItems)) {
            for (int i = 0; i < payItems.size(); i++) {
                CardPayFragment.CardPayItem payItem = payItems.get(i);
                if (payItem == null || payItem.amount == null || payItem.amount.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                cardPayItems.add(payItem.copy());
                cardPayAmount = cardPayAmount.add(payItem.amount);
                if (payItem.getCode() != null) {
                    lastPayCode = payItem.getCode();
                }
            }
        }
        distributeAmount(lastPayCode, cardPayAmount);
        discountType = 6;
        singlePayTv.setText(sdkCustomerPayMethod.getDisplayName());
        if (payMethodAdapter != null && activePayRow >= 0) {
            payMethodAdapter.notifyItemChanged(activePayRow);
        }


        if (!autoSubmit) {
            isCashRounding = true;
            refreshCardPay();
        } else {
            setPayData();
            updatePayUI("s2");
        }
    }


    /**
     * 设置附加费提示金额和找零
     */
    private void refreshSurcharge() {
        // The panel is hidden and the composites are cleared before any early return, so no stale
        // surcharge stays on screen.
        paymentInfoLl.setVisibility(View.GONE);
        discountCalculator.clearComposites();
        if (payItems.size() < 1) {
            return;
        }

        PayItem currencyPayItem = null;
        boolean hasSurcharge = false;

        // Any line with a non-zero surcharge shows the panel, but the amounts come from the first
        // surcharge-method line.
        for (PayItem payItem : payItems) {
            if (payItem.getPayMethod().getSurcharge() != null &&
                    payItem.getPayMethod().getSurcharge().compareTo(BigDecimal.ZERO) != 0) {

                hasSurcharge = true;
            }

            if (currencyPayItem == null && SurchargeDiscountCalculator.Companion.isSurchargeMethod(payItem.getPayMethod().getCode())) {
                currencyPayItem = payItem;
            }
        }

        if (!hasSurcharge) {
            return;
        }

        paymentInfoLl.setVisibility(View.VISIBLE);

        paymentSurchargeLl.setVisibility(combinePayCb.isChecked() ? View.GONE : View.VISIBLE);


        if (currencyPayItem != null) {
            // Calculation is skipped when discountType is 7 or BytesEncoder is enabled. The pay
            // state is then reset, and the line's own amount is used instead of the amount due.
            boolean doCalculate = discountType != 7;
            if (BytesEncoder.isEnabledFor(this)) {
                doCalculate = false;
            }

            if (!doCalculate) {
                resetPayState();
            }

            BigDecimal cost = doCalculate ? checkoutData.amountDue : currencyPayItem.getAmount();
            if (cost != null && cost.compareTo(BigDecimal.ZERO) > 0) {
                discountCalculator.calculateSurcharges(doCalculate);
                BigDecimal prepay = RamStatic.currentSale.saleData.prepaidMap.get(currencyPayItem.getPayMethod()
                        .getCode().longValue());

                // The method's prepaid amount is taken off. For example, a cost of 120 with 20
                // prepaid shows 100.
                final BigDecimal exact = cost.subtract(prepay != null ? prepay : BigDecimal.ZERO);
                final String text = NumberUtil2.formatNumber(exact);
                afterAmountTv.setText(text);
                paymentTakeTv.setText(text);
                // The rate always comes from the first pay line.
                showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
            } else {
                afterAmountTv.setText("0");
                prepayAmountTv.setText("");
                paymentTakeTv.setText("0");
                showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
            }

        } else {
            showDiscountRate(
                    paymentSurchargeTv,
                    paymentSurchargeTip,
                    getPayMethod(0).getSurcharge()
            );
            if (BytesEncoder.isEnabledFor(this)) {
                paymentInfoLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lines that are null, or have no method or no amount, are skipped; with no coupon line the
     * result is zero.
     */
    private BigDecimal sumCouponPay() {
        BigDecimal total = BigDecimal.ZERO;
        if (CollectionUtil.isNotEmpty(payItems)) {
            for (PayItem payItem : payItems) {
                if (payItem == null || payItem.getPayMethod() == null || !payItem.getPayMethod().isCouponPay() || payItem.getAmount() == null) {
                    continue;
                }
                total = total.add(payItem.getAmount());
            }
        }
        return total;
    }

    private Unit onCouponCodeSelected(String code) {
        if (!TextUtils.isEmpty(code)) {
            applyPayCode(code);
        }
        SaleEvent event = new SaleEvent();
        event.setType(2);
        onSaleEvent(event);
        return null;
    }

    private void showCustomerScreen() {
        if (ConfigUtil.isConfigured()) {
            SaleRecord.getInstance().clearPending(checkoutData.pendingOrderNo);
        }
    }

    /**
     * 券的使用
     */
    private void useCouponCode(SyncPosShowCustomCodeRule selectedCouponRule, SdkPromotionCoupon coupon, View anchorView) {
        if (selectedCouponRule.getUseType() == 1) {
            List<String> useCustomCode = new ArrayList<>();
            useCustomCode.add(coupon.getCustomCode());
            CouponHelper.loadByCode(useCustomCode, code -> onCouponCodeSelected(code));
        } else {
            PopGeneralCouponUseFragment generalCouponUseFragment = PopGeneralCouponUseFragment.newInstance(
                    new CustomerPromotionCoupon.Builder(coupon.getCustomCode(), coupon).create()
            );
            ((BaseActivity) getActivity()).addFragment(generalCouponUseFragment);
        }
    }

    /**
     * 修改已使用券的数量
     */
    final void updateCouponCount(int usedNow) {
        // Adds the helper's count of used coupons; a total of zero blanks the field.
        int used = usedNow + CouponHelper.countUsedCoupons();
        if (used == 0) {
            couponEt.setText("");
            return;
        }
        couponEt.setText(getString(R.string.coupon_use_num, used));
    }

    /**
     * 完成微信刷脸支付
     */
    private void finishWxFacePay(boolean ok) {
        if (currentPayMethod == null || !currentPayMethod.isWxFacePay()) {
            return;
        }

        if (ok) {
            WxApiHelper.updateWxpayfacePaySuccess();
        } else {
            WxApiHelper.updateWxpayfacePayError();
        }

        // The waiter is notified whether the face payment succeeded or failed.
        OnlinePayWaiter.notifyWaiter(this, 13, false);
    }

    /**
     * An override amount wins. Otherwise the result is originalAmount × ratio ÷ percentScale at
     * roundingScale with rounding mode 4 (half-up). A missing ratio defaults to percentScale,
     * which leaves the base unchanged. Negative results become zero.
     */
    private BigDecimal getRoundedAmount() {
        BigDecimal ratioAmount;
        if (checkoutData.overrideAmount != null) {
            ratioAmount = checkoutData.overrideAmount;
        } else {
            BigDecimal base = originalAmount != null ? originalAmount.add(BigDecimal.ZERO) : BigDecimal.ZERO;
            BigDecimal ratio = checkoutData.ratio != null ? checkoutData.ratio : NumberUtil2.percentScale;
            ratioAmount = base.multiply(ratio).divide(NumberUtil2.percentScale, AppConfig.roundingScale, 4);
        }
        return ratioAmount.max(BigDecimal.ZERO);
    }

    /**
     * Back cannot close the dialog. Tapping outside can close it until Continue is pressed, and
     * after that it cannot. The left button ends face pay as failed.
     */
    private void showCancelWarning() {
        warningDialog = WarningDialogFragment.newInstance(R.string.online_cancel_warning);
        warningDialog.setBackCancelable(false);
        warningDialog.setCancelText(getString(R.string.online_pay_cancel));
        warningDialog.setConfirmText(getString(R.string.online_pay_continue));
        warningDialog.setCallback(new WarningDialogFragment.Callback() {
            @Override
            public void onLeft() {
                finishWxFacePay(false);
            }

            @Override
            public void onRight() {
                if (warningDialog != null) {
                    warningDialog.setCanceledOnTouchOutside(false);
                }
            }
        });
        warningDialog.setCanceledOnTouchOutside(true);
        warningDialog.show(this);
    }

    /**
     * Returns null while activeInstanceTime is non-zero, so callers must check the result.
     */
    public static PayFragment newInstance() {
        if (activeInstanceTime != 0L) {
            showInstanceWarning();
            return null;
        }
        return new PayFragment();
    }

    /**
     * Unchecking also unchecks the given box, while checking leaves the box as it is.
     */
    private void onLinkedCheckChanged(CheckBox box, CompoundButton button, boolean checked) {
        this.linkedChecked = checked;
        if (!checked) {
            box.setChecked(false);
        }
    }

}
