package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncEmployee;
import cn.leapad.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config2.CustomerApi;
import app.config2.PayUtils;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.CouponManager;
import db.EmployeeDao;
import db.ShowCodeRuleManager;
import db.UserOptionManager;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.payment.PayItem;
import app.resource.ResourceHelper;

public class PayFragment extends BaseFragment {

    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @BindView(R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.general_coupon_ll)
    LinearLayout generalCouponLl;
    @BindView(R.id.recommended_recharge_ll)
    LinearLayout recommendedRechargeLl;
    @BindView(R.id.pay_method_1_symbol_tv)
    TextView payMethod1SymbolTv;
    @BindView(R.id.pay_method_2_symbol_tv)
    TextView payMethod2SymbolTv;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.discount_dv)
    View discountDv;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.total_amount_v)
    TextView totalAmountV;
    @BindView(R.id.debt_repayment_et)
    TextView debtRepaymentEt;
    @BindView(R.id.debt_repayment_symbol_tv)
    TextView debtRepaymentSymbolTv;
    @BindView(R.id.debt_repayment_ll)
    LinearLayout debtRepaymentLl;
    @BindView(R.id.pay_ll)
    LinearLayout payLl;


    public BigDecimal discountAmount;
    public ArrayList<PayItem> payItems;
    protected PersonDebtSubject debtSubject;
    SellingManager checkoutState;
    SellingData checkoutData;
    BigDecimal prepaidAmount;
    BigDecimal subsidyAmount;
    List<SdkCustomerPayMethod> customerPayMethods2;
    SdkCustomerPayMethod currentPayMethod;
    CustomPopupWindow popupWindow2;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    boolean amountChanged;
    boolean amountChanged2;
    PayMethodAdapter payMethodAdapter;
    BigDecimal pendingAmount;
    protected List<SdkGuider> guiders;
    private TextView amountTv;

    protected SdkTicketDeliveryType deliveryType;
    protected BigDecimal prepayAmount;
    protected boolean refund;
    protected boolean prepayMode;

    private static long creationBlocked;
    private boolean autoPayPending;
    private boolean cashInput;
    private boolean cashierLocked;
    private boolean isCouponMode;
    private int pageIndex;
    private BigDecimal cachedPayableAmount;
    protected boolean autoSubmit;
    boolean isCashRounding;
    boolean cardAmountMatched;

    private void setSymbols(String s1) {
        afterAmountSymbolTv.setText(s1);
        realTakeSymbolTv.setText(s1);
        changeSymbolTv.setText(s1);
        payMethod1SymbolTv.setText(s1);
        payMethod2SymbolTv.setText(s1);
        debtRepaymentSymbolTv.setText(s1);
    }

    public static PayFragment newTakeoutInstance(String webOrderNo, String sourceRemark, SdkTicketDeliveryType webDeliveryType, String webReservationTime, BigDecimal shippingFee, String webInStoreTime, String daySeq) {
        // Any non-zero value blocks every factory in this class, and callers then get null instead
        // of a fragment.
        if (creationBlocked != 0) {
            reportCreationBlocked();
            return null;
        }

        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromTakeout", true);
        args.putString("webOrderNo", webOrderNo);
        args.putString("sourceRemark", sourceRemark);
        args.putSerializable("webDeliveryType", webDeliveryType);
        args.putString("webReservationTime", webReservationTime);
        args.putSerializable("shippingFee", shippingFee);
        args.putSerializable("webInStoreTime", webInStoreTime);
        args.putString("daySeq", daySeq);
        pay.setArguments(args);
        return pay;
    }

    /**
     * An empty method name does nothing, and no amount is applied. amountChanged2 selects the path
     * that passes currentPayMethod.
     */
    private void submitPayment(String methodName, String paymentCode) {
        if (StringUtils.isNotEmpty(methodName)) {
            if (amountChanged2) {
                PayUtils.payWithMethod(methodName, currentPayMethod, paymentCode);
            } else {
                PayUtils.payDirect(methodName, paymentCode);
            }
            applyPayAmount(paymentCode);
        }
    }

    public static PayFragment newDepositInstance(boolean receiveTheDeposit) {
        if (creationBlocked != 0) {
            reportCreationBlocked();
            return null;
        }

        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", receiveTheDeposit);
        pay.setArguments(args);
        return pay;
    }

    /**
     * The rounding variants differ only in the enabled flag and the rounding type. The shared
     * state is written before wipeZero and afterDiscountSet are called, and the popup is closed
     * last.
     */
    private void applyRoundingYuan(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.roundingEnabled = true;
        RamStatic.roundingType = RoundingType.WIPE_ZERO_YUAN;
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static PayFragment newAppointmentInstance(boolean receiveTheDeposit, boolean needFullPay, BigDecimal prepayAmount, long appointmentUid) {
        if (creationBlocked != 0) {
            reportCreationBlocked();
            return null;
        }

        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", receiveTheDeposit);
        args.putSerializable("prepayAmount", prepayAmount);
        args.putLong("appointmentUid", appointmentUid);
        args.putBoolean("needFullPay", needFullPay);
        pay.setArguments(args);
        return pay;
    }

    private void applyRoundingNone(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.roundingEnabled = false;
        RamStatic.roundingType = RoundingType.NONE;
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Skipped for refunds, prepay, returns and auto-submit. Without a customer the subsidy is
     * reset to zero, unless silenceMode is set.
     */
    private void loadSubsidy(boolean showError, boolean silenceMode) {
        if (refund || prepayMode || checkoutState.isReturn || autoSubmit) {
            return;
        }

        if (checkoutData.customerUid == null) {
            if (!silenceMode) {
                subsidyStatistics = null;
                subsidyAmount = BigDecimal.ZERO;
                isCashRounding = true;
                refreshPayState();
            }
            return;
        }

        // Offline, any previously loaded statistics and amount stay as they were.
        if (!UserOptionManager.getInstance().isOnline()) {
            return;
        }

        // A request is made only when nothing is cached or showError forces a reload.
        // autoPayPending stays true until the result arrives.
        if (subsidyStatistics == null || showError) {
            autoPayPending = true;
            showLoadingPopup(getString(R.string.calculating_subsidies), getActivity().getWindow().getDecorView());
            CustomerApi.loadSubsidyStatistics(checkoutData.customerUid, new CustomerApi.SubsidyCallback() {
                @Override
                public void onSubsidyLoaded(final CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
                    // The callback is posted to the handler so that fields and views are changed
                    // on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result clears the cached statistics, so the next call reloads
                            // them. subsidyAmount keeps its previous value in that case.
                            if ((subsidyStatistics = statistics) != null) {
                                calcSubsidyAmount();
                            }
                            autoPayPending = false;
                            isCouponMode = true;
                            isCashRounding = true;
                            dismissPopup();
                            refreshPayState();
                        }
                    });
                }
            });
        }
    }

    public static PayFragment newCustomPayInstance(boolean receiveTheDeposit, boolean hidePromotionEntrance, ArrayList<SdkCustomerPayMethod> customPayMethods, String backTvName, boolean needFullPay) {
        if (creationBlocked != 0) {
            reportCreationBlocked();
            return null;
        }
        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", receiveTheDeposit);
        args.putBoolean("hidePromotionEntrance", hidePromotionEntrance);
        args.putSerializable("customPayMethods", customPayMethods);
        args.putString("backTvName", backTvName);
        args.putBoolean("needFullPay", needFullPay);
        pay.setArguments(args);
        return pay;
    }

    /**
     * Rounding stays switched off here, but the type is taken back from the configured setting.
     */
    private void applyRoundingDefault(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.roundingEnabled = false;
        RamStatic.roundingType = RamStatic.resolveRounding(RamStatic.roundingSetting);
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shown only while canceling with at least one debt repayment ticket. The field is filled with
     * discountAmount.
     */
    private void showDebtRepayment() {
        if (checkoutState.isCanceling && debtSubject != null && CollectionUtil.hasElements(debtSubject.getDebtRepaymentTickets())) {
            moveDebtRepaymentAboveDiscount();
            debtRepaymentLl.setVisibility(View.VISIBLE);
            discountDv.setVisibility(View.VISIBLE);
            totalAmountV.setText("挂账总额");
            debtRepaymentEt.setText(NumberUtil2.formatAmount(discountAmount));
        }
    }

    public static PayFragment newDianDanInstance() {
        if (creationBlocked != 0) {
            reportCreationBlocked();
            return null;
        }

        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromDianDanAndShouYin", true);

        pay.setArguments(args);
        return pay;
    }

    private void applyRoundingWipeFen(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.roundingEnabled = true;
        RamStatic.roundingType = RoundingType.WIPE_ZERO_FEN;
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * A null typeface with a style selects the platform default family in that style.
     */
    private void updateDeliveryTypeface() {
        int style = AppConfig.useBoldText ? Typeface.BOLD : Typeface.NORMAL;
        deliveryCurrentTv.setTypeface(null, style);
        deliveryTakeTv.setTypeface(null, style);
        deliverySendTv.setTypeface(null, style);
    }

    /**
     * Returns the guider of the first employee whose cashier uid matches. Entries with a null
     * cashier or guider uid are skipped, and -1 means no match.
     */
    private long findGuiderUid(List<SyncEmployee> employees, long cashierUid) {
        for (SyncEmployee emp : employees) {
            if (emp.getCashierUid() != null && emp.getCashierUid() == cashierUid && emp.getGuiderUid() != null) {
                return emp.getGuiderUid();
            }
        }
        return -1;
    }

    private void applyRoundingJiao(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.roundingEnabled = true;
        RamStatic.roundingType = RoundingType.WIPE_ZERO_JIAO;
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the first rule is used. It must have the show flag set to 1 and a non-empty uid list.
     * The coupon bar stays hidden while canceling or when the compact check holds.
     */
    private void showGeneralCoupons() {
        List<SyncPosShowCustomCodeRule> rules = ShowCodeRuleManager.INSTANCE.getRules(null, null);
        SyncPosShowCustomCodeRule codeRule = null;
        boolean showCoupons = CollectionUtil.isNotEmpty(rules);
        if (showCoupons) {
            codeRule = rules.get(0);
            showCoupons = codeRule.getShowCodeForPos() == 1
                    && !TextUtils.isEmpty(codeRule.getPromotionCouponUserIdUids())
                    && !checkoutState.isCanceling
                    && !BytesEncoder.isCompact(this);
        }
        if (showCoupons) {
            generalCouponLl.setVisibility(View.VISIBLE);
            // Uids are split on commas as they are, without trimming.
            String[] uids = codeRule.getPromotionCouponUserIdUids().split(",");
            List<SdkPromotionCoupon> couponList = CouponManager.getInstance().getCouponsByUids(uids);

            // Widths are read from the live views, so this must run after layout. Before the
            // layout pass getWidth returns 0.
            boolean isBarSpace = recommendedRechargeLl.getVisibility() == View.VISIBLE;

            int cellWidth = payLl.getWidth();
            int spacing = ResourceHelper.dpToPx(getContext(), 8.0F);

            // Four buttons with three gaps across payLl. A width of 400 px with 16 px gaps gives
            // (400 - 48) / 4 = 88 px, and integer division drops any remainder.
            int btnWidth = (cellWidth - 3 * spacing) / 4;
            if (isBarSpace) {
                cellWidth = generalCouponLl.getWidth();
                spacing = ResourceHelper.dpToPx(getContext(), 4.0F);
                int count = couponList.size();
                // In the recharge-bar layout, more than two coupons share the width evenly. One or
                // two coupons each take half. The count > 2 test also keeps a zero count out of
                // the division.
                if (count > 2) {
                    btnWidth = (cellWidth - (count - 1) * spacing) / count;
                } else {
                    btnWidth = (cellWidth - spacing) / 2;
                }
            }


            for (int i = 0; i < couponList.size(); i++) {
                SdkPromotionCoupon item = couponList.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.item_comment_coupon_full, generalCouponLl, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Only the last button has no right margin, so n buttons and n - 1 gaps add up to
                // the computed width.
                if (i < couponList.size() - 1) {
                    layoutParams.rightMargin = spacing;
                } else {
                    layoutParams.rightMargin = 0;
                }
                layoutParams.width = btnWidth;
                itemView.setLayoutParams(layoutParams);

                ((TextView) itemView.findViewById(R.id.name_tv)).setText(item.getName());
                // codeRule is reassigned above, so the lambda needs this unchanging copy.
                SyncPosShowCustomCodeRule rule = codeRule;
                itemView.setOnClickListener(view -> useCouponCode(rule, item, view));
                generalCouponLl.addView(itemView);
            }
        } else {
            generalCouponLl.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from discountAmount plus prepaidAmount, but a non-null net amount from checkoutState
     * replaces that total entirely. Both fields must be non-null here, since add throws on null.
     * Non-returns use the absolute net, so a net of -30 with subsidy 5 gives 25. A return keeps
     * the sign, so -30 minus 5 gives -35, which is then floored to 0.
     */
    private BigDecimal calculateRemainingAmount() {
        BigDecimal amount = discountAmount.add(prepaidAmount);
        if (checkoutState != null) {
            BigDecimal net = checkoutState.getNetAmount();
            if (net != null) {
                amount = (checkoutState.isReturn ? net : net.abs()).subtract(subsidyAmount);
            }
        }
        // The result is never negative, whichever branch produced it.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            amount = BigDecimal.ZERO;
        }
        return amount;
    }

    /**
     * Names are joined with commas and the trailing comma is cut off. An empty or null list shows
     * the null_str text.
     */
    private void showGuiderNames() {
        String displayText = "";
        if (CollectionUtil.isNotEmpty(guiders)) {
            for (SdkGuider guider : guiders) {
                displayText += guider.getName() + ",";
            }
        }
        if (displayText.length() > 0) {
            guiderTv.setText(displayText.substring(0, displayText.length() - 1));
        } else {
            guiderTv.setText(getString(R.string.null_str));
        }
    }

    /**
     * Falls back to manual selection when guiders are disabled, the list is empty, or no guider
     * matches the logged-in cashier.
     */
    private void loadGuiderForCashier() {
        SdkGuider matchedGuider = null;
        if (ConfigUtil.isGuiderEnabled() && CollectionUtil.isNotEmpty(RamStatic.sdkGuiders)) {
            long loginUid = RamStatic.cashierData.getLoginCashier().getUid();
            List<SyncEmployee> employees = EmployeeDao.getInstance().query("enable=?", new String[]{"1"});
            long guiderUid = findGuiderUid(employees, loginUid);

            for (SdkGuider guider : RamStatic.sdkGuiders) {
                if (guiderUid == guider.getUid()) {
                    matchedGuider = guider;
                    break;
                }
            }
        }

        if (matchedGuider != null) {
            guiders = new ArrayList<>();
            guiders.add(matchedGuider);
            showGuiderNames();
        } else {
            selectGuider();
        }
    }

    private void showOrderNumber() {
        String displayText = SellingManager.getOrderNumber();
        numberTv.setText(displayText);
    }

    /**
     * Every line must have a non-null amount, since add throws on null.
     */
    private BigDecimal sumPayLines() {
        BigDecimal total = BigDecimal.ZERO;
        for (PayItem item : payItems) {
            total = total.add(item.getAmount());
        }
        return total;
    }

    private void lockPayMethods() {
        cashierLocked = true;
        payMethodRv.setEnabled(false);
        payMethodAdapter.setLocked(false);
        combinePayLl.setEnabled(false);
        combinePayLl.setClickable(false);
        combinePayCb.setEnabled(false);
        combinePayCb.setClickable(false);
    }

    /**
     * A null line is ignored, and a null amount is stored as zero.
     */
    private void setPayLineAmount(PayItem item, BigDecimal amount) {
        if (item == null) {
            return;
        }
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        BigDecimal prevAmount = item.getAmount() == null ? BigDecimal.ZERO : item.getAmount();
        item.setAmount(amount);

        SdkCustomerPayMethod method = item.getPayMethod();
        if (method != null && method.isCardPay()) {
            // compareTo ignores scale, so 10 and 10.00 keep cardAmountMatched. Any real change
            // clears it, and the customer display is refreshed for card lines either way.
            if (prevAmount.compareTo(amount) != 0) {
                cardAmountMatched = false;
            }
            CustomerPayDisplay.showAmount(this, amount);
        }
    }

    /**
     * In prepay mode the amount comes from the typed field and is also written back into
     * prepayAmount. The coupon deduction is skipped there.
     */
    private BigDecimal calculateDueAmount() {
        BigDecimal dueAmount = discountAmount;
        if (prepayMode && ConfigUtil.isPrepayEnabled()) {
            dueAmount = NumberUtil2.parseDecimal(prepayAmountTv.getText().toString());
            prepayAmount = dueAmount;
            return dueAmount;
        }

        BigDecimal couponDeduction = sumCouponPay();
        // Coupons larger than the due amount floor it at zero: 50 due with 60 in coupons gives 0.
        if (couponDeduction.compareTo(BigDecimal.ZERO) > 0) {
            dueAmount = dueAmount.subtract(couponDeduction);
            if (dueAmount.compareTo(BigDecimal.ZERO) < 0) {
                dueAmount = BigDecimal.ZERO;
            }
        }
        return dueAmount;
    }

    /**
     * Zero or positive rates are shown as a surcharge as they are. A negative rate is shown as 100
     * plus the rate, so -15 shows 85%.
     */
    private void showDiscountRate(TextView amountTv, TextView labelTv, BigDecimal rate) {
        if (rate.compareTo(BigDecimal.ZERO) >= 0) {
            labelTv.setText(R.string.surcharge_amount);
            amountTv.setText(NumberUtil2.formatAmount(rate) + "%");
        } else {
            labelTv.setText(R.string.discount);
            BigDecimal inverseRate = NumberUtil2.ONE_HUNDRED.add(rate);
            amountTv.setText(NumberUtil2.formatAmount(inverseRate) + "%");
        }
    }

    /**
     * Starts from the payable amount. If a card-pay line has the same code, the first such line's
     * amount is used instead, with a null amount read as zero. A null method code never matches
     * any line.
     */
    private BigDecimal calculateMethodAmount(SdkCustomerPayMethod method) {
        BigDecimal amount = getPayableAmount();
        Integer methodCode = method.getCode();

        for (PayItem item : payItems) {
            if (item == null || item.getPayMethod() == null) {
                continue;
            }
            SdkCustomerPayMethod itemMethod = item.getPayMethod();
            Integer itemMethodCode = itemMethod.getCode();
            if (itemMethod.isCardPay() && itemMethodCode != null && itemMethodCode.equals(methodCode)) {
                amount = item.getAmount() == null ? BigDecimal.ZERO : item.getAmount();
                break;
            }
        }

        // Change is only taken off in single-pay mode, or when there is at most one line. Payable
        // 100 with 20 shown as change gives 80. Combined payment with several lines keeps the full
        // line amount.
        if (!combinePayCb.isChecked() || payItems.size() <= 1) {
            BigDecimal change = NumberUtil2.parseDecimal(changeTv.getText().toString());
            amount = amount.subtract(change);
        }

        // Floored at zero, so change larger than the amount yields 0.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            amount = BigDecimal.ZERO;
        }

        return amount;
    }

    /**
     * Runs only when both rows share one LinearLayout. The anchor falls back from discountDv to
     * discountLl and then to discountCouponLl. The row is only ever moved up, and inserting it at
     * the anchor's index pushes the anchor down by one.
     */
    private void moveDebtRepaymentAboveDiscount() {
        ViewParent debtParent = debtRepaymentLl.getParent();
        ViewParent discountParent = discountCouponLl.getParent();
        if (!(debtParent instanceof LinearLayout) || debtParent != discountParent) {
            return;
        }
        LinearLayout container = (LinearLayout) debtParent;
        int dvIndex = container.indexOfChild(discountDv);
        if (dvIndex < 0) {
            dvIndex = container.indexOfChild(discountLl);
        }
        if (dvIndex < 0) {
            dvIndex = container.indexOfChild(discountCouponLl);
        }
        int debtIndex = container.indexOfChild(debtRepaymentLl);
        if (dvIndex >= 0 && debtIndex > dvIndex) {
            container.removeView(debtRepaymentLl);
            container.addView(debtRepaymentLl, dvIndex);
        }
    }

    /**
     * Negative positions are clamped to 0. The index is stored even before the adapter exists.
     */
    private void setSelectedIndex(int position) {
        pageIndex = Math.max(0, position);
        if (payMethodAdapter == null) {
            return;
        }

        payMethodAdapter.setSelectedIndex(pageIndex);

        // refresh only the pay method with code 48 when present, else the whole list
        int gridIndex = -1;
        if (CollectionUtil.isNotEmpty(customerPayMethods2)) {
            for (int i = 0; i < customerPayMethods2.size(); i++) {
                SdkCustomerPayMethod method = customerPayMethods2.get(i);
                if (method != null && method.getCode().intValue() == 48) {
                    gridIndex = i;
                    break;
                }
            }
        }

        if (gridIndex >= 0) {
            payMethodAdapter.notifyItemChanged(gridIndex);
        } else {
            payMethodAdapter.notifyDataSetChanged();
        }
    }
}
