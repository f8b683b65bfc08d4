package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.thirdParty.point.CustomerPoint;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.CouponAmountHelper;
import cn.valririo.www.util.DeviceHelper;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PayCheckUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config2.CustomerApi;
import app.log.AppLog;
import app.kitchen.AppSettings;
import app.config.RamStatic;
import coupon.CouponDataHolder;
import coupon.ThirdPartyCouponHolder;
import cn.valririo.www.log.AppLogger;
import palmlife.PalmLifeService;
import app.payment.PayItem;
import point.PointPayManager;
import prefs.AppConfigHolder;
import cn.valririo.www.util.ClickGuard;
import app.resource.ResourceHelper;
import app.discount.CashierDelegate;
import sale.CheckoutRecorder;
import cn.valririo.www.hardware.payment_equipment.SaleData;
import sale.SaleManager;
import sale.SaleRecordHelper;

public class PayFragment extends BaseFragment {
    // 原始金额
    BigDecimal originalAmount;
    private PopupWindow popupWindow;
    boolean autoSplitFlag;
    public BigDecimal discountAmount;
    private Integer selectedPosition;
    protected List<CustomerPromotionCoupon> customerPromotionCoupons;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
    protected BigDecimal prepayAmount;
    protected boolean customerNeedShowOperate;
    protected long customerUid;
    private boolean cashInput;
    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    protected CashierDelegate cashierDelegate;
    protected String localOrderNo;
    protected String externalOrderNo;
    private BigDecimal ticketTotal;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.pay_method_2_ll)
    LinearLayout payMethod2Ll;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    String cardTradeNo;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    PayMethodAdapter payMethodAdapter;
    boolean isExchangeSplit;
    @BindView(R.id.split_btn)
    Button splitBtn;
    CheckoutKeyboardFragment keyboardFragment;
    protected PalmLifeCustomer palmLifeCustomer;
    SaleManager checkoutState;
    SaleData checkoutData;
    LoadingDialog loadingDialog;
    BigDecimal couponAmount;
    // 支付列表
    public ArrayList<PayItem> payItems;
    BigDecimal exchangeAmount;
    BigDecimal prepaidAmount;
    // 补贴金额
    BigDecimal subsidyAmount;
    List<SdkCustomerPayMethod> customerPayMethods2;
    protected SdkTicketDeliveryType deliveryType;
    private float discountRate;
    protected boolean isCheckoutLocked;
    boolean couponInProgress;
    private boolean hasSaved;
    protected boolean autoSubmit;
    SdkTicketPayment cashPayment;
    SdkCustomerPayMethod defaultPayMethod;
    protected boolean prepayMode;
    protected boolean bookingMode;
    private BigDecimal creditLimit;
    private boolean isExtraAmount;
    protected BigDecimal couponDenomination;
    ArrayList<ShoppingCardCost> cardCosts;
    private boolean customerLoaded;
    BigDecimal oneSplitOtherWipeAmount;
    private boolean backLocked;
    private boolean busy;
    public int discountType;
    private boolean cashierLocked;
    private boolean forceCheckoutFlag;
    protected boolean prepaidEnabled;
    private boolean isFinishPay;
    private BigDecimal defaultPrice;
    private boolean isNoTip;

    @Override
    public boolean onBackPressed2() {
        // Returning true keeps the page open. Every early exit below blocks leaving, and only the
        // paths that finish the page return false.
        if (!isAvailable()) {
            return true;
        }

        if (!busy && !backLocked) {
            AppLogger.getInstance().log(TAG, " 收银页面触发返回onBackPressed!!!");
            if (isPayFragmentLoading()) {
                showToast(R.string.return_not_allowed_during_loading);
                AppLogger.getInstance().log(TAG, getString(R.string.return_not_allowed_during_loading));
                return true;
            }
        } else {
            AppLogger.getInstance().log(TAG, " 收银页面禁止返回");
            return true;
        }

        // A takeout order that auto-submits cannot be left until the checkout is locked.
        if (autoSubmit && !isCheckoutLocked) {
            showToast(R.string.takeout_order_checkout_back_tip);
            return true;
        }

        PalmLifeCustomer palmCustomer = palmLifeCustomer;
        // The palm-life customer is sent status 0 before any of the cleanup paths run.
        if (palmCustomer != null) {
            PalmLifeService.instance.sendStatus(palmCustomer, 0, null);
        }

        // When a benefit was used and the table is not occupied, the page closes right away. The
        // pending sale and the paying flag are then left untouched.
        if (!isCheckoutLocked && checkoutState.usedBenefit && !isTableOccupied()) {
            SaleEvent saleEvent = new SaleEvent();
            saleEvent.setType(1);
            BusProvider.getInstance().post(saleEvent);
            finishWithResult(Activity.RESULT_CANCELED, null);
            return false;
        }

        RamStatic.clearSale(RamStatic.pendingSale);
        SaleManager cs = RamStatic.currentSale;
        cs.paying = false;
        cs.saleInfo.extraItems.clear();

        if (checkoutData == null) {
            return true;
        }

        // Once locked, the checkout is treated as done. Caches are cleared and the card trade
        // number is returned with RESULT_OK.
        if (isCheckoutLocked) {
            JsonUtil.clear();

            CheckoutCache.reset();
            PaymentCache.clearCache(this);

            SaleEvent saleEvent = new SaleEvent();
            saleEvent.setType(5);
            BusProvider.getInstance().post(saleEvent);

            Intent intent = new Intent();
            intent.putExtra("data", cardTradeNo);
            finishWithResult(Activity.RESULT_OK, intent);
        } else {
            CheckoutRecorder.clear(TAG);
            if (couponInProgress) {
                resetCouponSelection();
            }

            PayNotifier.reset();

            // The extra amount survives backing out only when keepPrepay is set.
            if (!checkoutState.keepPrepay) {
                checkoutData.extraAmount = NumberUtil2.ZERO;
            }

            // Point deduction is reset for exchange type 1 always, and for type 3 only when the
            // check on the products finds none.
            if ((RamStatic.customerPointRule != null && RamStatic.customerPointRule.getPointExchangeType() == 1)
                    || (RamStatic.customerPointRule != null && RamStatic.customerPointRule.getPointExchangeType() == 3 && !PayCheckUtil.hasAny(checkoutData.products))) {
                checkoutData.usedPoint = 0;
                checkoutData.pointDeductAmount = BigDecimal.ZERO;
            }

            checkoutData.discountMoney = BigDecimal.ZERO;

            customerPromotionCoupons = new ArrayList<>();
            checkoutData.couponInfo = null;
            checkoutData.couponResult = null;
            deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            checkoutData.deliveryInfo = null;
            checkoutData.bookingInfo = null;
            checkoutData.manualDiscount = false;
            customerLoaded = true;
            // A loaded customer gets the credit limit back as the extra amount.
            if (checkoutData.customer != null) {
                setExtraAmount(creditLimit);
                setCustomerFlag(true);
            }

            checkoutData.roundingAmount = checkoutData.roundingDiff = BigDecimal.ZERO;
            if (checkoutState.isAmountFixed() || checkoutData.externalCoupon != null) {
                PayStateHelper.restore(this);
            }
            DateTimeUtil.apply(this);
            // Checkout is re-run before leaving when the feature is off or auto checkout is on.
            if (!ConfigUtil.isFeatureEnabled() || AppSettings.autoCheckout) {
                startCheckout();
            }

            finishWithResult(Activity.RESULT_CANCELED, null);
        }
        return false;
    }

    @Override
    public void onFragmentResume() {
        AppLog.i("payFragment onFragmentResume");
        super.onFragmentResume();
        if (!RamStatic.currentSale.isActive()) {
            return;
        }
        // The dirty flag is cleared before the state is reset, so a later resume does not reset it
        // again.
        if (PaymentCache.isDirty()) {
            PaymentCache.setDirty(false);
            clearPayState();
        }
        DeviceHelper.onPageResume();
    }

    public void startCheckout() {
        if (CustomerCoupon.isDisabled(this)) {
            refreshSurcharge();
            return;
        }

        // While a forced checkout is already running, a second forced call is ignored.
        if (forceCheckoutFlag && SaleManager.checkoutRunning) {
            return;
        }

        resetCheckout();
        if (forceCheckoutFlag) {
            SaleManager currentSale = RamStatic.currentSale;
            currentSale.forceRefresh = true;
            currentSale.forceRecalc = true;
            currentSale.recalculate();
        }
        // The prepaid amount is written into the current sale before views refresh and the
        // checkout starts, so both see it.
        RamStatic.currentSale.saleInfo.prepaidAmount = prepaidAmount;

        refreshCheckoutViews();

        SdkTicketDeliveryType type = deliveryType;
        // A missing delivery type is treated the same as the current (in-store) type.
        if (type == null
                || type.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            checkoutState.checkoutCurrent();
        } else {
            checkoutState.checkoutDelivery();
        }
    }

    public void sendKeyboardInput(String data) {
        InputEvent keyboardEvent = new InputEvent();
        keyboardEvent.setType(4);
        keyboardEvent.setData(data);
        onKeyboardEvent(keyboardEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.i("PayFragment onKeyDown = " + keyCode);

        // Because && binds tighter than ||, autoSplitFlag alone is enough to enter this block,
        // whatever the loading and view state.
        if (!isPayFragmentLoading()
                && isAvailable()
                && hasSaved
                && viewCreated
                && !CollectionUtil.isEmpty(payItems)
                || autoSplitFlag) {
            if (keyboardFragment != null && keyboardFragment.isVisible()) {
                // While the keyboard has an active input, every key is swallowed here, except
                // number keys during cash entry.
                if (keyboardFragment.isInputActive()
                        && (!cashInput || !TextUtil.isNumberKey(keyCode))) {
                    return true;
                }

                if (keyboardFragment.handleKeyCode(keyCode)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    return true;
                }
            }

            // Keys other than BACK and ENTER go to the default handling; those two either close
            // the popup or act as the back button.
            if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ENTER) {
                return super.onKeyDown(keyCode, event);
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                onClick(backTv);
            }

            return true;
        }

        // When the page is not ready, every key is consumed and nothing happens.
        return true;
    }

    /**
     * 结束加载并发送加载事件
     */
    protected void finishLoading(String loadingTag, String msg) {
        if (loadingDialog != null) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(loadingTag);
            loadingEvent.setStatus(2);
            loadingEvent.setMsg(msg);

            // Busy is cleared only for the cancelled-fail and error messages; every other result
            // keeps the checkout busy. The second comparison runs even when msg is null, and
            // equals then returns false.
            if (msg != null
                    && ResourceHelper.getString(R.string.online_pay_status_cancelled_fail).equals(msg)
                    || ResourceHelper.getString(R.string.online_pay_status_error).equals(msg)) {
                setCheckoutBusy(false);
            } else {
                setCheckoutBusy(true);
            }
            postLoadingEvent(loadingEvent);
        }
    }

    /**
     * 恢复界面按钮
     */
    protected void enableButtons() {
        // Every control touched below is a bound view, so nothing runs before the view is ready.
        if (!isAvailable()) {
            return;
        }

        restorePayButtons();
        keyboardFragment.reset();
        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);
        privilegeCardLl.setEnabled(true);
        guiderLl.setEnabled(true);
        alipayBrushFaceIv.setEnabled(true);
        splitBtn.setEnabled(true);
    }

    /**
     * 显示加载进度
     */
    protected void showLoading(String loadingTag, int resId) {
        // Without a loading dialog no event is posted and the face-pay step is not called.
        if (loadingDialog != null) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(loadingTag);
            loadingEvent.setStatus(1);
            loadingEvent.setMsg(ResourceHelper.getString(resId));
            postLoadingEvent(loadingEvent);
            finishWxFacePay(true);
        }
    }

    /**
     * 创建支付流水记录
     */
    protected List<SdkTicketPayment> buildPaymentList(SdkTicketPayment cashPayment) {
        // Change is read back from the on-screen text rather than recomputed, so it reflects
        // whatever updatePayUI last displayed.
        BigDecimal bigDecimal = NumberUtil2.parseDecimal(changeTv.getText().toString());
        List<SdkTicketPayment> ticketPayments = new ArrayList<>(2);
        // The benefit payment goes first in the list, ahead of every payment built from payItems.
        if (checkoutState.usedBenefit) {
            SdkTicketPayment benefitTpy = checkoutState.saleInfo.benefitPayment;
            if (benefitTpy != null) {
                ticketPayments.add(benefitTpy);
            }
        }
        for (int i = 0; i < payItems.size(); i++) {
            PayItem item = payItems.get(i);
            if (item == null) {
                continue;
            }

            SdkCustomerPayMethod payMethod = item.getPayMethod();
            Integer payMethodCode = payMethod.getCode();
            // Items carrying the placeholder codes -10004 or 99 take defaultPayMethod. The field
            // is cleared right after, so only the first such item is swapped; later ones keep the
            // placeholder.
            if (payMethodCode == -10004 || payMethodCode == 99) {
                if (defaultPayMethod != null) {
                    item.setPayMethod(defaultPayMethod);
                    payMethod = defaultPayMethod;
                    defaultPayMethod = null;
                }
            }

            // A cash-type method with a prepared cash payment reuses that object as is and skips
            // the amount adjustments below.
            if (cashPayment != null && RamStatic.payCodes.contains(payMethod.getCode())) {
                ticketPayments.add(cashPayment);
            } else {
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod(payMethod.getApiName());
                AppLogger.getInstance().log(TAG, "单据选中的支付方式=", payment.getPayMethod());
                payment.setName(payMethod.getName());
                payment.setPayMethodCode(payMethod.getCode());
                BigDecimal payAmount = item.getAmount();
                // In prepaid mode a zero-amount item produces no ticket payment at all.
                if (payMethodAdapter.isPrepaid()
                        && payAmount.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                } else {
                    // For method code 1 the recorded amount is tendered minus change. Example: 100
                    // tendered with 14.50 change shown records 85.50.
                    if (payMethodCode == 1) {
                        payAmount = payAmount.subtract(bigDecimal);
                    } else if (payMethodCode == 19) {
                        //储值卡支付
                        BigDecimal totalCardCost = BigDecimal.ZERO;
                        // Sums the amounts already split across the selected stored-value cards,
                        // so they can be compared with what this pay item says is paid.
                        for (ShoppingCardCost memberPayCardCost : cardCosts) {
                            totalCardCost = totalCardCost.add(memberPayCardCost.getAmount());
                        }

                        //计算出储值卡实际消费差值
                        if (totalCardCost.compareTo(payAmount) != 0) {
                            // With several cards, the surplus (card total minus pay amount) is
                            // taken off card by card in list order until it is used up. Example:
                            // cards 30 and 50 (total 80) paying 60 gives a surplus of 20, so the
                            // first card becomes 10. Cards 10 and 50 paying 40 zero the first card
                            // and leave 40 on the second. When the card total is below the pay
                            // amount the surplus is negative and no card changes.
                            if (cardCosts.size() != 1) {
                                BigDecimal lessAmount = totalCardCost.subtract(payAmount);
                                for (ShoppingCardCost memberPayCardCost : cardCosts) {

                                    BigDecimal costAmount = memberPayCardCost.getAmount();
                                    //逐一扣除
                                    if (lessAmount.signum() > 0) {
                                        //当差值小于消费金额时
                                        if (costAmount.compareTo(lessAmount) >= 0) {
                                            memberPayCardCost.setAmount(costAmount.subtract(lessAmount));
                                            lessAmount = BigDecimal.ZERO;
                                            break;
                                        } else {
                                            //当差值大于消费金额时,直接把卡扣到0
                                            memberPayCardCost.setAmount(BigDecimal.ZERO);
                                            lessAmount = lessAmount.subtract(costAmount);
                                        }
                                    }
                                }
                            } else {
                                // A single card simply takes the whole pay amount, whether that is
                                // more or less than before.
                                cardCosts.get(0).setAmount(payAmount);
                            }
                        }
                    } else {
                        //计算扣除手续费
                        if (payMethod.getSurchargePromotionRule() != null) {
                            // The surcharge for this method is keyed by its code as a long. It is
                            // taken off so the payment records the amount without the fee.
                            BigDecimal surcharge = checkoutData.surcharges.get(payMethodCode.longValue());
                            if (surcharge != null) {
                                payAmount = payAmount.subtract(surcharge);
                            }
                        }
                    }

                    // Zero-amount items are dropped only when a benefit payment is present;
                    // otherwise a zero payment is still recorded.
                    if (payAmount.compareTo(BigDecimal.ZERO) == 0 && checkoutState.usedBenefit && checkoutState.saleInfo.benefitPayment != null) {
                        continue;
                    }

                    if (payment.isNeedDeductWxCouponFee()) {
                        payment.setCouponFee(ticketTotal);
                    }

                    payment.setAmount(payAmount);
                    // Only online methods carry the local and external order numbers.
                    if (payMethod.isOnlinePay()) {
                        payment.setLocalOrderNo(localOrderNo);
                        payment.setExternalOrderNo(externalOrderNo);
                    }
                    if (payMethod.isCardPay()) {
                        FragmentNavigator.attachCard(payment);
                    }

                    CouponAmountHelper.apply(payment, payAmount);
                    if (payMethod.isPointPay()) {
                        CustomerPoint customerPoint = PointPayManager.getCustomerPoint();
                        String pointOrderNo = PointPayManager.getOrderNo();
                        // Point payments are tagged with the point order number only when a
                        // customer point record exists.
                        if (customerPoint != null) {
                            payment.setLocalOrderNo(pointOrderNo);
                        }
                    }

                    ticketPayments.add(payment);
                }
            }

        }

        // In prepaid mode, one extra payment for the first method with code 48 carries
        // prepaidAmount.
        if (payMethodAdapter.isPrepaid()) {
            for (SdkCustomerPayMethod sdkCustomerPayMethod : customerPayMethods2) {
                if (sdkCustomerPayMethod.getCode().intValue() == 48) {
                    SdkTicketPayment newCashPayment = new SdkTicketPayment();
                    newCashPayment.setPayMethod(sdkCustomerPayMethod.getApiName());
                    newCashPayment.setName(sdkCustomerPayMethod.getName());
                    newCashPayment.setPayMethodCode(sdkCustomerPayMethod.getCode());
                    newCashPayment.setAmount(prepaidAmount);
                    ticketPayments.add(newCashPayment);
                    break;
                }
            }
        }

        // A subsidy payment is appended whenever subsidy statistics exist, using subsidyAmount as
        // is.
        if (subsidyAmountStatistics != null) {
            SdkCustomerPayMethod subsidyPayMethod = SdkCustomerPayMethod.getSubsidyPayMethod();
            SdkTicketPayment newCashPayment = SdkTicketPayment.getTicketPayment(subsidyPayMethod, subsidyAmount);
            ticketPayments.add(newCashPayment);
        }

        if (this.cashPayment != null) {
            ticketPayments.add(this.cashPayment);
        }

        // The built list is also stored against the sale key before being returned.
        SaleRecordHelper.setPayments(checkoutData.saleKey, ticketPayments);
        return ticketPayments;
    }

    public void updatePayUI(String tag) {
        if (!viewCreated) {
            return;
        }

        AppLog.i("updatePayUI originalAmount = " + originalAmount);
        AppLog.i("updatePayUI discountAmount = " + discountAmount);
        AppLog.i("updatePayUI discount = " + couponAmount);

        if (payItems.size() > 0) {
            AppLog.i("updatePayUI firstPay = " + payItems.get(0).getAmount());
        }

        if (payItems.size() > 1) {
            AppLog.i("updatePayUI secondPay = " + payItems.get(1).getAmount());
        }

        AppLog.i("updatePayUI inputType = " + discountType);

        // The payable amount stays editable when it equals the discounted amount, or the
        // discounted amount plus prepaid plus subsidy.
        if (checkoutData.amount.abs().compareTo(discountAmount) != 0) {
            if (checkoutData.amount.compareTo(discountAmount.add(prepaidAmount).add(subsidyAmount)) == 0) {
                //允许编辑
                afterAmountSymbolTv.setEnabled(true);
                afterAmountTv.setEnabled(true);
            } else {
                //不允许编辑
                afterAmountSymbolTv.setEnabled(false);
                afterAmountTv.setEnabled(false);
            }
            AppLog.i("updatePayUI del = " + afterAmountTv.isEnabled());
        } else {
            //允许编辑
            afterAmountSymbolTv.setEnabled(true);
            afterAmountTv.setEnabled(true);
            AppLog.i("updatePayUI no");
        }

        if (payItems.size() == 1) {
            payMethod2Ll.setVisibility(View.INVISIBLE);
        } else {
            payMethod2Ll.setVisibility(View.VISIBLE);
        }

        // Each discountType skips the field it names, so text being entered there is not
        // overwritten: 3 leaves the first pay field and real take as they are, 4 the second pay
        // field, 7 the prepay field.
        if (discountType != 0 && !checkoutState.isAmountFixed()) {
            afterAmountTv.setText(NumberUtil2.format(discountAmount));
        }

        if (discountType != 7) {
            prepayAmountTv.setText(NumberUtil2.format(prepayAmount));
        }

        // payItems must hold at least one item here.
        BigDecimal firstPay = payItems.get(0).getAmount();
        if (discountType != 3) {
            AppLog.i("updatePayUI 111 firstPay = " + firstPay);
            payMethod1Et.setText(NumberUtil2.format(firstPay));
        }

        //修改第二种支付方式显示的金额
        if (discountType != 4 && payItems.size() > 1) {
            BigDecimal secondPay = payItems.get(1).getAmount();
            AppLog.i("updatePayUI 111 secondPay = " + secondPay);
            payMethod2Et.setText(NumberUtil2.format(secondPay));
        }

        //选中了组合支付
        if (combinePayCb.isChecked() && payItems.size() > 1) {
            BigDecimal secondPay = payItems.get(1).getAmount();
            firstPay = firstPay.add(secondPay);
            realTakeEt.setText(NumberUtil2.format(firstPay));
        }
        //未选中组合支付
        else if (discountType != 3) {
            realTakeEt.setText(payMethod1Et.getText());
        }

        AppLog.i("realTake = " + firstPay);
        BigDecimal change;
        // Change is real take minus the due amount. Example: 100 taken against an exchangeAmount
        // of 85.50 gives 14.50. In prepay mode the due amount is read from the prepay field
        // instead.
        if (prepayMode) {
            change = firstPay.subtract(NumberUtil2.parseDecimal(prepayAmountTv.getText().toString()));
        } else {
            change = firstPay.subtract(exchangeAmount);
        }
        String changeStr = NumberUtil2.format(change);
        AppLogger.getInstance().log(TAG, "更新找零：", changeStr, "总额：", NumberUtil2.format(exchangeAmount), "实收：", NumberUtil2.format(firstPay));
        changeTv.setText(changeStr);

        updatePayDisplay(change, firstPay, discountAmount, tag);

        OnlinePayWaiter.check(this, tag);

        PayNotifier.notifyChanged(this);
        updateWipeZeroText();

        if (ConfigUtil.isFeatureEnabled()) {
            SaleManager.syncState();
            OnlinePayWaiter.check(this, "s2");
        }
        refreshSurcharge();
    }

    public void updateCouponUI() {
        if (this.autoSubmit || this.bookingMode) {
            return;
        }

        if (checkoutState.couponLocked) {
            resetCouponViews();
            return;
        }

        if (CustomerCoupon.isDisabled(this)) {
            discountCouponLl.setVisibility(View.GONE);
            return;
        }

        // The plain coupon button shows only when all three coupon sources are empty; otherwise
        // the count panel replaces it.
        if (!CollectionUtil.isNotEmpty(customerPromotionCoupons)
                && ThirdPartyCouponHolder.coupons.isEmpty()
                && CouponDataHolder.coupons.isEmpty()) {
            couponBtn.setVisibility(View.VISIBLE);
            couponAmountOperateLl.setVisibility(View.GONE);
        } else {
            couponBtn.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            updateCouponCount();
        }
    }

    protected void useCoupon(CustomerPromotionCoupon customerCoupon) {
        String reqTag = TAG + "use_coupon";
        CustomerApi.useCoupon(customerCoupon, reqTag);
        sendTagEvent(reqTag);
        resetCheckout();
    }

    protected void useCouponWithDiscount(CustomerPromotionCoupon customerCoupon) {
        String reqTag = TAG + "use_coupon";
        CustomerApi.useCouponWithDiscount(customerCoupon, checkoutState.saleInfo.discountResult.getUsedCouponDiscountMoney(), customerUid, reqTag);
        sendTagEvent(reqTag);
        resetCheckout();
    }

    void resetAfterCheckout() {
        ClickGuard.setGuard(false);
        AppSettings.faceWaiting = false;
        PaymentCache.release(this);
    }

    /**
     * 处理已加载的会员信息
     */
    boolean handleCustomerLoaded() {
        SdkCustomer customer = checkoutData.customer;
        if (customer != null) {

            loadCustomerDiscount(customer);

            if (AppSettings.creditOnly) {
                List<SdkCustomerPayMethod> selectPayments = new ArrayList<>(2);
                for (PayItem payItem : payItems) {
                    selectPayments.add(payItem.getPayMethod());
                }

                // In credit-only mode the customer gets the credit limit only when the single
                // selected method has code 2; any other choice, including two methods, sets the
                // extra amount to zero.
                if (selectPayments.size() == 1 && selectPayments.get(0).getCode().equals(2)) {
                    setExtraAmount(creditLimit);
                    setCustomerFlag(true);
                } else {
                    setExtraAmount(NumberUtil2.ZERO);
                    setCustomerFlag(false);
                }
            } else {
                setExtraAmount(creditLimit);
                setCustomerFlag(true);
            }

            return true;
        }

        return false;
    }

    /**
     * 重置等待状态
     */
    void resetWaitingState() {
        isCheckoutLocked = false;
        enableButtons();
    }

    void onLoadingEvent2(LoadingEvent loadingEvent) {
        CashierDelegate delegate = this.cashierDelegate;
        if (delegate != null) {
            delegate.prepare();
            // The delegate is bound again only once after it was locked; the flag is cleared
            // first.
            if (cashierLocked) {
                cashierLocked = false;
                bindCashierDelegate(this.cashierDelegate);
            }
        }

        AppConfigHolder.refresh();
        // Before the view exists, the event is kept so it can be handled later instead of being
        // posted now.
        if (viewCreated) {
            postPrepayEvent();
        } else {
            this.pendingEvent = loadingEvent;
        }
    }
}
