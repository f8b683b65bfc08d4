package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;
import cn.valririo.www.util.CodeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import app.log.AppLog;
import onlinepay.OnlinePayManager;
import app.payment.PayItem;
import app.payment.RoundingHelper;
import app.resource.ResourceHelper;

public class PayFragment extends BaseFragment {
    @BindView(ViewIds.change_tv)
    TextView changeTv;
    @BindView(ViewIds.after_amount_tv)
    TextView afterAmountTv;
    @BindView(ViewIds.real_take_et)
    public TextView realTakeEt;
    @BindView(ViewIds.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(ViewIds.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(ViewIds.privilege_card_ll)
    LinearLayout privilegeCardLl;
    @BindView(ViewIds.coupon_btn)
    Button couponBtn;
    @BindView(ViewIds.wipe_zero_tv)
    TextView wipeZeroTv;
    @BindView(ViewIds.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(ViewIds.use_coupon_tv)
    TextView useCouponTv;
    @BindView(ViewIds.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(ViewIds.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(ViewIds.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(ViewIds.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(ViewIds.surcharge_amount_tv)
    TextView surchargeAmountTv;
    @BindView(ViewIds.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    @BindView(ViewIds.guider_ll)
    LinearLayout guiderLl;
    @BindView(ViewIds.split_btn)
    Button splitBtn;

    PayMethodAdapter payMethodAdapter;
    CheckoutKeyboardFragment keyboardFragment;

    SellingManager checkoutState;
    SellingData checkoutData;
    public BigDecimal discountAmount;
    BigDecimal originalAmount;
    boolean isCheckoutLocked;
    BigDecimal cashAmount;
    BigDecimal cardAmount;
    BigDecimal balanceAmount2;
    public ArrayList<PayItem> payItems;
    protected SdkTicketDeliveryType deliveryType;
    protected boolean prepayMode;
    protected boolean refund;
    protected BigDecimal prepayAmount;
    SdkCustomerPayMethod currentPayMethod;
    SdkCustomerPayMethod defaultPayMethod;
    boolean isFacePaying;
    protected Integer lastPayCode;
    protected BigDecimal payableAmount;
    String authCode;
    private float discountRate;
    ArrayList<ShoppingCardCost> cardCosts;
    LoadingDialog loadingDialog;
    private BigDecimal maxPoint;
    private BigDecimal cachedAmount;
    Handler uiHandler;
    private boolean isSplitPayActive;
    private BigDecimal balanceAmount;
    private boolean hasSpecialRule;
    protected boolean cashierPrinted;

    BigDecimal prepaidAmount;

    protected void onSilentVerify() {
        int payMethodCode = currentPayMethod.getCode().intValue();
        // Only the method with code -1121 has every ';' and '?' stripped from the auth code before
        // it is normalized; every other method passes the code on unchanged.
        if (payMethodCode == -1121) {
            authCode = CodeUtil.normalizeCode(authCode.replace(";", "").replace("?", ""));
        }
        boolean isComboOrSplitMode = AppConfig.isCombinedPayEnabled || AppConfig.isSplitPayEnabled;
        // With combined or split pay on, code 13 is re-pointed at the matching entry in
        // RamStatic.customerPayMethods, so the current and default method are the same object; if
        // no entry matches, both stay as they were.
        if (isComboOrSplitMode && payMethodCode == 13) {
            for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
                if (method.getCode().intValue() == 13) {
                    currentPayMethod = method;
                    defaultPayMethod = method;
                    break;
                }
            }
        }
        // The online customer query runs only when combined pay is unchecked, no member is
        // attached and the online service is ready. If the method is supported, the flow returns
        // here and resumes in handleCustomerQuery.
        if (!combinePayCb.isChecked()
                && RamStatic.currentSale.sellingData.memberInfo == null
                && OnlinePayManager.isOnlinePayReady()) {
            boolean supported = OnlinePayManager.supportsOnlinePay(currentPayMethod.getCode());
            if (supported) {
                showCustomerLoading();
                OnlinePayManager.startOnlinePay(currentPayMethod.getCode(), authCode,
                        (customer, message) -> handleCustomerQuery(customer, message));
                return;
            }
        }
        // Otherwise continuePayment is posted to the UI handler, so it runs after this call
        // returns rather than inline.
        uiHandler.post(() -> continuePayment());
    }

    public void setPayData() {
        AppLog.i("setPayData originalAmount = " + originalAmount);
        refreshPayState();
        // 反显应收金额
        afterAmountTv.setText(NumberUtil2.format(discountAmount));
        realTakeEt.setText(NumberUtil2.format(sumPayLines()));
        // 默认支付方式1
        payMethod1Et.setText(NumberUtil2.format(payItems.get(0).getAmount()));
        // 显示支付方式2
        payMethod2Et.setText(NumberUtil2.format(payItems.size() > 1 ? payItems.get(1).getAmount() : BigDecimal.ZERO));
        // 找零
        changeTv.setText(NumberUtil2.format(BigDecimal.ZERO));

        // 预付模式的一些特殊处理
        if (prepayMode) {
            prepaidCardAmountTv.setVisibility(View.VISIBLE);
            // 隐藏掉应收信息
            afterAmountTv.setVisibility(View.GONE);
            prepayAmountTv.setVisibility(View.VISIBLE);
            prepayAmountCursor.setVisibility(View.VISIBLE);
            prepayAmountTv.setText(NumberUtil2.format(prepayAmount));
            // In prepay mode the amount taken shows the prepay amount, overwriting the pay line
            // sum written above.
            realTakeEt.setText(NumberUtil2.format(prepayAmount));
            // This block runs only while the surcharge view is still hidden, so after the first
            // call the total and prepaid card text are not refreshed. prepaidAmount must be
            // non-null when it runs.
            if (surchargeAmountTv.getVisibility() == View.GONE) {
                surchargeAmountTv.setVisibility(View.VISIBLE);
                BigDecimal totalAmt = checkoutState.getNetAmount();
                surchargeAmountTv.setText(getString(R.string.prepay_total_amount, CurrencyConfig.symbol + totalAmt));

                if (prepaidAmount.signum() > 0) {
                    prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + NumberUtil2.format(prepaidAmount)));
                } else {
                    // A zero or negative prepaid amount clears the text instead of showing a zero
                    // figure.
                    prepaidCardAmountTv.setText("");
                }
            }
        }

        PayDiscountHelper.setFreeDiscountResult(this);
        refreshDiscountState();

        // 显示优惠券使用个数
        if (checkoutState.isCancelingOrSaving()) {
            useCouponTv.setVisibility(View.GONE);
        } else if (!CollectionUtil.isEmpty(cardCosts)) {
            useCouponTv.setVisibility(View.VISIBLE);
            useCouponTv.setText(getString(R.string.coupon_use_cnt, cardCosts.size()));
        } else {
            useCouponTv.setVisibility(View.GONE);
        }

        updateChangeDisplay(BigDecimal.ZERO, sumPayLines(), discountAmount, "s2");
        OnlinePayWaiter.register(this, "s2");
        CheckoutHelper.attachView(this);
    }

    // 已选支付方式对应的支付方式优惠合计
    protected BigDecimal getPayMethodDiscountSum() {
        // Each pay item adds the discount stored under its method code as a Long, so two items
        // with the same method add it twice. Codes with no entry add nothing. Example: discounts
        // 1.00 and 0.50 give 1.50.
        if (CollectionUtil.isEmpty(payItems) || RamStatic.currentSale.sellingData.payMethodDiscounts.isEmpty()) {
            return BigDecimal.ZERO;
        }

        BigDecimal payMethodDiscountSum = BigDecimal.ZERO;
        for (PayItem payItem : payItems) {
            Long key = payItem.getPayMethod().getCode().longValue();
            BigDecimal discount = RamStatic.currentSale.sellingData.payMethodDiscounts.get(key);
            if (discount != null) {
                payMethodDiscountSum = payMethodDiscountSum.add(discount);
            }
        }

        return payMethodDiscountSum;
    }

    protected void lockControls() {
        // When checkout is unavailable, nothing is locked.
        if (!isCheckoutAvailable()) {
            return;
        }

        lockPayMethods();
        keyboardFragment.setInputEnabled(false);

        couponBtn.setEnabled(false);
        discountSwitchBtn.setEnabled(false);
        privilegeCardLl.setEnabled(false);
        guiderLl.setEnabled(false);
        alipayBrushFaceIv.setEnabled(false);
        splitBtn.setEnabled(false);
    }

    public void showPointExMoneyDialog(float pointExMoney, BigDecimal usedPointExMoney, BigDecimal canPointExMoney, BigDecimal pointMoneyRemainder, boolean forceFlag, PopPointExMoneyFragment.PointExMoneyCallback callback) {
        // Only one point exchange popup is shown at a time; a second request while one is on top
        // is dropped.
        if (topFragment != null && topFragment instanceof PopPointExMoneyFragment) {
            return;
        }
        PopPointExMoneyFragment fragment = PopPointExMoneyFragment.newInstance(pointExMoney);
        fragment.setPayAmount(usedPointExMoney);
        fragment.setMaxAmount(canPointExMoney);
        fragment.setExtraAmount(pointMoneyRemainder);
        fragment.setForceFlag(forceFlag);
        fragment.setCallback(callback);

        ((BaseActivity) getActivity()).addFragment(fragment);
    }

    private List<View> extraViews;
    private TextView amountTv;
    private ImageView currentCursorIv;

    private boolean firstInputFlag;

    /**
     * This clears the previous selection and then selects the given views. Passing null only
     * clears. extraViews must be non-null before views are added.
     */
    void setSelectedViews(@Nullable View... views) {
        if (extraViews != null && extraViews.size() > 0) {
            for (View oldView : extraViews) {
                oldView.setSelected(false);
                // Cursor views are tagged "cursor"; their animation is stopped and reset to frame
                // 0 so a deselected cursor stays on a fixed frame.
                if (oldView instanceof ImageView && oldView.getTag() != null && oldView.getTag().equals("cursor")) {
                    Drawable drawable = ((ImageView) oldView).getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        AppLog.i("setSelectedViews 111 stop");
                        ((AnimationDrawable) drawable).stop();
                        ((AnimationDrawable) drawable).selectDrawable(0);
                    }
                }
            }
            extraViews.clear();
            // amountTv is reset only when there was a previous selection. currentCursorIv keeps
            // its old view until a new cursor is passed.
            amountTv = null;
        }

        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setSelected(true);
            extraViews.add(view);

            if (view instanceof TextView) {
                // When several TextViews are passed, the last one becomes the amount target.
                amountTv = (TextView) view;
            }

            // 支付金额栏闪烁的光标
            if (view instanceof ImageView && view.getTag() != null && view.getTag().equals("cursor")) {
                Drawable drawable = ((ImageView) view).getBackground();
                currentCursorIv = (ImageView) view;
                if (drawable instanceof AnimationDrawable) {
                    AppLog.i("setSelectedViews 222 stop");
                    ((AnimationDrawable) drawable).stop();
                    ((AnimationDrawable) drawable).selectDrawable(0);
                }
            }
        }

        // Every new selection marks the next key press as the first input for that field.
        firstInputFlag = true;
    }

    void selectPayMethodAt(int which) {
        if (!isCheckoutAvailable() || payMethodAdapter == null) {
            return;
        }
        payMethodAdapter.select(which);
    }

    // 显示抹零控制
    public void updateWipeZeroText() {
        // The wipe zero label is hidden unless wiping is enabled, sale mode is 1 and a discount
        // result exists.
        if (!AppSettings.isWipeZeroEnabled() || RamStatic.currentSale.saleMode != 1
                || checkoutData.discountResult == null) {
            wipeZeroTv.setVisibility(View.GONE);
            return;
        }

        wipeZeroTv.setVisibility(View.VISIBLE);

        String txt = getString(R.string.wipe_zero);
        DiscountResult discountResult = checkoutData.discountResult;
        BigDecimal roundingPrice = discountResult.getRounding();
        // The plain wipe zero text stays unless all of these hold, including a non-zero card
        // amount and no pending wipe.
        if (RamStatic.isWipeZeroAllowed()
                && cardAmount.compareTo(BigDecimal.ZERO) != 0
                && RamStatic.roundingType != RoundingType.NONE
                && AppConfig.pendingWipeCount <= 0
                && RamStatic.userOption != null
                && !TextUtils.isEmpty(RamStatic.userOption.getManualBalanceWipeMode())) {
            // When placing an order the label follows the rounding type; any other type keeps the
            // plain text.
            if (RamStatic.currentSale.isPlaceOrder) {
                if (RamStatic.roundingType == RoundingType.WIPE_ZERO_FEN) {
                    txt = getString(R.string.wipe_zero_fen) + " " + RoundingHelper.instance.format(roundingPrice);
                } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_JIAO) {
                    txt = getString(R.string.wipe_zero_jiao) + " " + RoundingHelper.instance.format(roundingPrice);
                } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_YUAN) {
                    txt = getString(R.string.wipe_zero_yuan) + " " + RoundingHelper.instance.format(roundingPrice);
                }
            } else {
                RoundingHelper mgr = RoundingHelper.instance;
                // Outside order placement, the automatic rounding label shows only when no special
                // rule is active.
                if (mgr.canAutoWipe(discountResult.getDiscountContext()) && !hasSpecialRule) {
                    txt = "自动 " + mgr.format(roundingPrice);
                }
            }
        }

        SpannableString strBuilder = new SpannableString(txt);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray02));
        // The first two characters are grey and the rest red, so txt must be at least two
        // characters long or setSpan throws. Example: "自动 1.50" gives grey "自动" and red " 1.50".
        strBuilder.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (txt.length() > 2) {
            ForegroundColorSpan moneySpan = new ForegroundColorSpan(getResources().getColor(R.color.text_red_v2));
            strBuilder.setSpan(moneySpan, 2, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        wipeZeroTv.setText(strBuilder);
    }

    protected void showOnlinePayDialog(String tag) {
        // A dialog that is already added is reused, so repeated calls do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            String payingText = ResourceHelper.getString(R.string.online_pay_ing);
            loadingDialog = LoadingDialog.create(tag, payingText, 1, 0);
            loadingDialog.show(this);
        }
    }

    void cancelOnlinePayRequest(String tag) {
        // Requests must have been queued under the same prefixed key for cancelAll to reach them.
        String key = onlinePayTagPrefix + tag;
        pendingRequests.remove(key);
        ManagerApp.getRequestQueue().cancelAll(key);
    }

    protected void showCancelPaymentDialog() {
        String tag = onlinePayTagPrefix + "onlinePayCancel";
        String msg = ResourceHelper.getString(R.string.cancel_payment);
        // Both cancel dialogs share one tag and replace the loadingDialog reference without
        // closing the previous dialog.
        loadingDialog = LoadingDialog.create(tag, msg, 1, 3);
        loadingDialog.show(this);
    }

    protected void showCancelDialog() {
        String tag = onlinePayTagPrefix + "onlinePayCancel";
        String msg = ResourceHelper.getString(R.string.cancel);
        loadingDialog = LoadingDialog.createSimple(tag, msg);
        loadingDialog.show(this);
    }


    void showCheckoutWarningDialog(String tag, String message) {
        WarningDialogFragment fragment = WarningDialogFragment.newInstance(tag, message);
        fragment.setConfirmText(getString(R.string.checkout_direct));
        fragment.setCancelText(getString(R.string.check_again));
        // The dialog cannot be dismissed by back or outside touch, so exactly one of the three
        // callbacks clears or sets isFacePaying.
        fragment.setDialogCancelable(false);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirm marks face paying before sending "OK", so the keyboard handler sees the
                // flag when it processes the input.
                isFacePaying = true;
                sendKeyboardInput("OK");
            }

            @Override
            public void onResult(Intent result) {
                isFacePaying = false;
                if (discountChanged) {
                    // 首个支付方式重新按应收金额填入
                    BigDecimal amount = discountAmount;
                    PayItem item = payItems.get(0);
                    // A coupon pay line keeps its amount; any other line is refilled with the
                    // receivable amount before the UI refresh.
                    if (!item.getPayMethod().isCouponPay()) {
                        setPayLineAmount(item, amount);
                        realTakeEt.setText(NumberUtil2.format(amount));
                    }
                    updatePayUI("s3");
                }
            }

            @Override
            public void onCancel() {
                isFacePaying = false;
            }
        });
        fragment.show(this);
    }
}
