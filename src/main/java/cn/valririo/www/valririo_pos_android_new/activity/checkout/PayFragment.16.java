package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrivilegeCardRuleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

import cn.valririo.www.log.AppLogger;

import app.payment.PayItem;

import app.discount.SellingData;
import app.discount.SellingManager;

/**
 * Pay screen for a sale. It turns keyboard and loading events into amounts on payItems. payItems
 * holds the first line at index 0 and, for combined pay, a second line at index 1.
 */
public class PayFragment extends BaseFragment {
    public ArrayList<PayItem> payItems;
    PayMethodAdapter payMethodAdapter;
    CheckoutKeyboardFragment keyboardFragment;
    protected WarningDialogFragment warningDialog;

    SellingData checkoutData;

    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;

    String authCode;

    protected BigDecimal extraAmount;
    boolean amountChanged;
    boolean amountChanged2;
    BigDecimal originalAmount;
    BigDecimal cashAmount;
    BigDecimal cardAmount;
    BigDecimal pendingAmount;
    BigDecimal minAmount;
    BigDecimal defaultPrice;
    public BigDecimal discountAmount;
    BigDecimal exchangeAmount;
    //预付款金额
    protected BigDecimal prepayAmount;
    //预付卡
    protected List<PrepaidCardCost> prepaidCardCosts;
    private TextView amountTv;
    BigDecimal prepaidAmount;
    BigDecimal maxPrepaidAmount;
    private boolean isAdyenOpen;
    private List<SdkRestaurantTable> restaurantTables;
    protected SdkTicketDeliveryType deliveryType;
    protected BigDecimal changeAmount2;
    boolean awardAvailable;
    private BigDecimal maxPoint;
    private BigDecimal maxPointTemp;
    private boolean checkedState;
    private long customerUid;
    protected boolean amountLocked;
    protected boolean cashierPrinted;
    protected CustomerPrivilegeCard privilegeCard;
    protected boolean cashRecharged;
    private boolean isTakeOutPay;
    public int discountType;
    private boolean isRefundSplit;
    public boolean isNeedReward;
    boolean isFromCoupon;
    private boolean isCheckoutLocked;
    boolean couponRetryable;
    protected boolean refund;
    private boolean cancelRequested;
    protected boolean hasCardPay;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    private List<Product> productList;
    private int callbackAction;
    protected String checkoutTag;
    @BindView(R.id.debt_repayment_et)
    TextView debtRepaymentEt;
    Handler uiHandler;
    private boolean customerLoaded;

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        AppLog.i("onKeyboardEvent isFront = " + isFront);
        AppLog.i("onKeyboardEvent isVisible = " + isVisible());
        AppLog.i("onKeyboardEvent isCalculating = "+SellingManager.delayRecalculating);
        // Events without data are dropped before any state is touched.
        if (inputEvent.getData() == null) {
            return;
        }
        if (inputEvent.getData().equals("OK")) {
            AppLogger.getInstance().log("onKeyboardEvent Ok Key trace = "+ ClickUtil.getStackTrace());
        }
        // The filter sees every event before the visibility, recalculation and loading checks.
        if (KeyboardEventFilter.intercept(this, inputEvent)) {
            return;
        }
        // couponRetryable lifts the visibility and front check, so the OK sent by
        // sendKeyboardInput after an online pay result still gets through while this fragment is
        // hidden or not on top.
        if (!couponRetryable) {
            //禁用键盘操作
            if (!isVisible() || !isFront) {
                return;
            }
        }
        if (SellingManager.delayRecalculating) {
            return;
        }
        if (isPayFragmentLoading()) {
            return;
        }
        // The keyboard fragment may consume the input first. Nothing below runs when it does.
        if (keyboardFragment != null) {
            if (keyboardFragment.handleInput(payItems, inputEvent.getData())) {
                return;
            }
        }

        // Result type 2 is forwarded as a scanned code through onActivityResult with RESULT_OK.
        if (inputEvent.getResultType() == 2) {
            Intent intent = new Intent();
            intent.putExtra("code", inputEvent.getData());
            onActivityResult(12356, Activity.RESULT_OK, intent);
            return;
        }
        int type = inputEvent.getType();
        // Only types 4, 11 and 12 go on to change amounts.
        if (type != 4 && type != 11 && type != 12) {
            return;
        }
        if (getActivity() != null) {
            BaseFragment currentFragment = ((BaseActivity) getActivity()).topFragment;
            // Input is ignored while another fragment is on top of the activity.
            if (currentFragment != null && !(currentFragment instanceof PayFragment)) {
                return;
            }
        }

        // Everything below reads payItems.get(0), so an empty list stops here.
        if (payItems.size() == 0) {
            return;
        }

        String data = inputEvent.getData();
        AppLog.i("onKeyboardEvent = " + data);

        if (data.equals("REMARK")) {
            IdGenerator.request(this, 2, 0);
            return;
        }
        // These two flags are cleared on every key that reaches this point.
        isTakeOutPay = false;
        isAdyenOpen = false;
        // Types 11 and 12 count as handled without calling handleKeyInput, so the key is handed to
        // handleKeyInput only for type 4.
        boolean amountInputHandled = (type == 11) || (type == 12)
                || handleKeyInput(data);

        if (type == 11
                || type == 12
                || amountInputHandled) {
            if (discountType == 0) {
                BigDecimal oldDiscount = discountAmount;
                String amountStr = amountTv.getText().toString();
                discountAmount = NumberUtil2.toBigDecimal(amountStr);
                // compareTo ignores scale, so 1.0 and 1.00 are not counted as a change.
                amountChanged = oldDiscount.compareTo(discountAmount) != 0;
                PayDiscountHelper.afterAmountInput2(this, 1, null, amountStr, false);
            }

            // Prepay is edited only by type 4 keys. Types 11 and 12 skip this block.
            if (discountType == 7 && type != 11 && type != 12){
                BigDecimal newValue = NumberUtil2.toBigDecimal(prepayAmountTv.getText().toString());
                if (newValue.compareTo(prepayAmount) != 0){
                    prepayAmount = newValue;
                    // A new prepay amount drops any prepaid cards already applied. Their amount
                    // goes back into discountAmount, for example 80 + 20 = 100, and the cards must
                    // be chosen again.
                    if (prepaidCardCosts != null && prepaidCardCosts.size() > 0){
                        discountAmount = discountAmount.add(prepaidAmount);
                        exchangeAmount = discountAmount.add(BigDecimal.ZERO);
                        prepaidAmount = BigDecimal.ZERO;
                        prepaidCardCosts.clear();
                        payMethodAdapter.setPrepaidCardUsed(false);
                        payMethodAdapter.notifyDataSetChanged();
                        prepaidCardAmountTv.setText("");
                        isFromCoupon = false;
                    }
                }
                // performClick is used rather than setChecked so the checkbox's click handling
                // runs when combine pay is turned off.
                if (prepayAmount.compareTo(maxPrepaidAmount) != 0 && combinePayCb.isChecked() && payItems.size() == 2){
                    combinePayCb.performClick();
                }
                BytesEncoder.update(PayFragment.this);
                updatePayUI("s2");
            }
            boolean supportAwardPay = PayStateChecker.isAwardPaySupported(this);
            boolean supportPosPointPay = PaymentCache.isPosPointPaySupported(this);
            // The point variant replaces the default limit only when award pay and POS point pay
            // are both supported.
            BigDecimal maxZeroCashPay = PaymentCache.getMaxZeroCashPay(this);
            if (supportAwardPay) {
                if (supportPosPointPay) {
                    maxZeroCashPay = PaymentCache.getMaxZeroCashPayWithPoint(this);
                }
            }

            if (discountType == 3) {
                AppLog.i("payAfterPointEx = " + exchangeAmount);
                SdkCustomerPayMethod pos0Method = getPayMethod(0);
                if (AppConfig.useNewPaySplit) {
                    BigDecimal tempPayableAmount = getPayableAmount();
                    BigDecimal tempAmount = NumberUtil2.toBigDecimal(amountTv.getText().toString());
                    // A code 2 line is capped at the customer's money once it passes
                    // maxZeroCashPay. The cap is skipped when award pay is supported, when a
                    // negative balance is allowed, or for a refund.
                    if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                            tempAmount.compareTo(BigDecimal.ZERO) > 0 && tempAmount.compareTo(maxZeroCashPay) > 0
                            && !supportAwardPay && !PaymentCache.allowsNegativeBalance() && !refund) {
                        tempAmount = checkoutData.sdkCustomer.getMoney();
                        amountTv.setText(NumberUtil2.format(tempAmount));
                    }

                    if (tempAmount.compareTo(tempPayableAmount) > 0) {
                        if (payItems.size() > 0) {
                            // Only a code 1 line may stay above the payable amount, so the overpay
                            // becomes change. For example, with 100 payable, 120 typed on a code 1
                            // line stays 120, while on any other line it is clamped to 100.
                            if (pos0Method.getCode().intValue() != 1) {
                                amountTv.setText(NumberUtil2.format(tempPayableAmount));
                                tempAmount = tempPayableAmount;
                            }
                        }
                    }

                    PayItem mainItem = payItems.get(0);
                    setPayLineAmount(mainItem, tempAmount);

                    // On OK the lines are left as they are. Only other keys spread the remainder
                    // onto the second line.
                    if (!data.equals("OK")) {
                        if (combinePayCb.isChecked()) {
                            if (payItems.size() > 1) {
                                SdkCustomerPayMethod pos1Method = payItems.get(1).getPayMethod();
                                // The second line is not filled when either line is code 1 or the
                                // second is a coupon pay.
                                if (pos0Method.getCode().intValue() != 1 && pos1Method.getCode().intValue() != 1 && !pos1Method.isCouponPay()) {
                                    // The second line takes what the first leaves. For example,
                                    // with 100 payable and 70 on the first line, the second gets
                                    // 30. At 100 or more on the first line, the second is set to
                                    // 0.
                                    if (tempAmount.compareTo(tempPayableAmount) < 0) {
                                        BigDecimal result = tempPayableAmount.subtract(tempAmount);
                                        if (pos1Method.getCode().intValue() == 2
                                                && checkoutData.sdkCustomer != null
                                                && result.compareTo(BigDecimal.ZERO) > 0
                                                && result.compareTo(maxZeroCashPay) > 0
                                                && !supportAwardPay
                                                && !PaymentCache.allowsNegativeBalance() && !refund) {
                                            result = checkoutData.sdkCustomer.getMoney();
                                        }
                                        PayItem pos1 = payItems.get(1);
                                        setPayLineAmount(pos1, result);
                                    } else {
                                        PayItem pos1 = payItems.get(1);
                                        setPayLineAmount(pos1, BigDecimal.ZERO);
                                    }
                                }
                            }
                        }
                    }

                    updatePayUI("s3");
                } else {
                    BigDecimal tempAmount = NumberUtil2.toBigDecimal(amountTv.getText().toString());
                    // Unlike the new split, this cap also applies when award pay and POS point pay
                    // are both supported.
                    if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                            tempAmount.compareTo(BigDecimal.ZERO) > 0 && tempAmount.compareTo(maxZeroCashPay) > 0
                            && (!supportAwardPay || (supportAwardPay && supportPosPointPay)) && !PaymentCache.allowsNegativeBalance()  && !refund) {
                        tempAmount = checkoutData.sdkCustomer.getMoney();
                        amountTv.setText(NumberUtil2.format(tempAmount));
                    }
                    BigDecimal tempPayableAmount = getPayableAmount();
                    if (tempAmount.compareTo(tempPayableAmount) > 0) {
                        if (payItems.size() > 0) {
                            if (getPayMethod(0).getCode().intValue() != 1) {
                                amountTv.setText(NumberUtil2.format(tempPayableAmount));
                                tempAmount = tempPayableAmount;
                            }
                        }
                    }
                    if (AppConfig.appType.equals("Wanyouhaima")) {
                        //检查输入的会员余额是否小于账户余额
                        if ("会员余额".equals(pos0Method.getName())) {
                            WanYouCustomerResponseData wanYouSdkCustomer = PaymentCache.getWanYouCustomer();
                            if (wanYouSdkCustomer != null) {
                                if (tempAmount.compareTo(BigDecimal.ZERO) > 0) {
                                    if (tempAmount.compareTo(NumberUtil2.toBigDecimal(wanYouSdkCustomer.getBalance())) > 0 && !refund) {
                                        tempAmount = NumberUtil2.toBigDecimal(wanYouSdkCustomer.getBalance());
                                        amountTv.setText(NumberUtil2.format(tempAmount));
                                    }
                                }
                            }
                        }
                    }

                    PayItem mainItem = payItems.get(0);
                    setPayLineAmount(mainItem, tempAmount);

                    if (!data.equals("OK")) {
                        if (combinePayCb.isChecked()) {
                            if (payItems.size() > 1) {
                                if (tempAmount.compareTo(tempPayableAmount) < 0) {
                                    //s2和s1之间进行找零
                                    BigDecimal result = tempPayableAmount.subtract(tempAmount);
                                    SdkCustomerPayMethod customerPayMethod2 = payItems.get(1).getPayMethod();
                                    if (customerPayMethod2.getCode().intValue() == 2) {
                                        if (checkoutData.sdkCustomer != null && result.compareTo(BigDecimal.ZERO) > 0 && result.compareTo(maxZeroCashPay) > 0 &&
                                                !supportAwardPay && !PaymentCache.allowsNegativeBalance() && !refund) {
                                            result = checkoutData.sdkCustomer.getMoney();
                                        }
                                    } else {
                                        //检查输入的会员余额是否小于账户余额
                                        if (AppConfig.appType.equals("Wanyouhaima")) {
                                            if ("会员余额".equals(pos0Method.getName())) {
                                                WanYouCustomerResponseData wanYouSdkCustomer = PaymentCache.getWanYouCustomer();
                                                if (wanYouSdkCustomer != null) {
                                                    if (result.compareTo(BigDecimal.ZERO) > 0) {
                                                        if (result.compareTo(NumberUtil2.toBigDecimal(wanYouSdkCustomer.getBalance())) > 0 && !refund) {
                                                            result = NumberUtil2.toBigDecimal(wanYouSdkCustomer.getBalance());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A coupon second line keeps its own amount.
                                    if (!customerPayMethod2.isCouponPay()) {
                                        PayItem pos1 = payItems.get(1);
                                        setPayLineAmount(pos1, result);
                                    }
                                } else {
                                    PayItem pos1 = payItems.get(1);
                                    setPayLineAmount(pos1, BigDecimal.ZERO);
                                }
                            }
                        }
                    }

                    updatePayUI("s3");
                }
            }

            // In this mode the typed amount is for the second line, and the first line gets the
            // rest. For example, with 100 payable and 30 typed, the first line becomes 70 and the
            // second 30.
            if (discountType == 4) {
                SdkCustomerPayMethod pos0Method = getPayMethod(0);
                if (!AppConfig.useNewPaySplit) {
                    if (payItems.size() == 2) {
                        //主要付款方式
                        PayItem payItem1 = payItems.get(0);
                        BigDecimal result1 = payItem1.getAmount();
                        //次要付款方式
                        BigDecimal tempAmount = NumberUtil2.toBigDecimal(amountTv.getText().toString());
                        BigDecimal result2 = tempAmount;
                        PayItem payItem = payItems.get(1);
                        if (payItem.getPayMethod().getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                result2.compareTo(BigDecimal.ZERO) > 0 && result2.compareTo(maxZeroCashPay) > 0
                                && (!supportAwardPay || (supportAwardPay && supportPosPointPay))
                                && !PaymentCache.allowsNegativeBalance()  && !refund) {
                            result2 = checkoutData.sdkCustomer.getMoney();
                            amountTv.setText(NumberUtil2.format(result2));
                        }
                        BigDecimal tempPayableAmount = getPayableAmount();
                        //找零处理
                        if (result2.compareTo(tempPayableAmount) > 0) {
                            result1 = BigDecimal.ZERO;
                            amountTv.setText(NumberUtil2.format(tempPayableAmount));
                            result2 = tempPayableAmount;
                        } else {
                            result1 = tempPayableAmount.subtract(result2);
                            if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                    result1.compareTo(BigDecimal.ZERO) > 0 && result1.compareTo(maxZeroCashPay) > 0
                                    && (!supportAwardPay || (supportAwardPay && supportPosPointPay))
                                    && !PaymentCache.allowsNegativeBalance() && !refund) {
                                result1 = checkoutData.sdkCustomer.getMoney();
                            }
                        }
                        // A coupon first line keeps its own amount and is never overwritten by the
                        // remainder.
                        if (!pos0Method.isCouponPay()) {
                            PayItem pos0 = payItems.get(0);
                            setPayLineAmount(pos0, result1);
                        }
                        PayItem pos1 = payItems.get(1);
                        setPayLineAmount(pos1, result2);
                    } else {
                        // With a single line, the whole payable amount goes on the first line,
                        // subject to the same code 2 cap.
                        PayItem paylineItem = payItems.get(0);
                        BigDecimal result1 = getPayableAmount();
                        if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                result1.compareTo(BigDecimal.ZERO) > 0
                                && result1.compareTo(maxZeroCashPay) > 0
                                && !supportAwardPay && !PaymentCache.allowsNegativeBalance() && !refund) {
                            result1 = checkoutData.sdkCustomer.getMoney();
                        }
                        if (!pos0Method.isCouponPay()) {
                            setPayLineAmount(paylineItem, result1);
                        }
                    }
                    updatePayUI("s3");
                } else {
                    if (payItems.size() == 2) {
                        //主要付款方式
                        PayItem payItem1 = payItems.get(0);
                        BigDecimal result1 = payItem1.getAmount();
                        //次要付款方式
                        SdkCustomerPayMethod customerPayMethod2 = payItems.get(1).getPayMethod();
                        BigDecimal tempAmount = NumberUtil2.toBigDecimal(amountTv.getText().toString());
                        BigDecimal result2 = tempAmount;
                        BigDecimal tempPayableAmount = getPayableAmount();
                        if (customerPayMethod2.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                result2.compareTo(BigDecimal.ZERO) > 0 && result2.compareTo(maxZeroCashPay) > 0
                                && !supportAwardPay && !PaymentCache.allowsNegativeBalance()  && !refund) {
                            result2 = checkoutData.sdkCustomer.getMoney();
                            amountTv.setText(NumberUtil2.format(result2));
                        }
                        // When either line is code 1, only the second line is set and the first is
                        // left untouched.
                        if (pos0Method.getCode().intValue() == 1 || customerPayMethod2.getCode().intValue() == 1) {
                            if (result2.compareTo(tempPayableAmount) > 0) {
                                // 次要付款方式不是现金时，金额不超过应付金额
                                if (customerPayMethod2.getCode().intValue() != 1) {
                                    result2 = tempPayableAmount;
                                }
                                PayItem pos1 = payItems.get(1);
                                setPayLineAmount(pos1, result2);
                                amountTv.setText(NumberUtil2.format(result2));
                            } else {
                                PayItem pos1 = payItems.get(1);
                                setPayLineAmount(pos1, result2);
                            }
                        } else {
                            //找零处理
                            if (result2.compareTo(tempPayableAmount) > 0) {
                                result1 = BigDecimal.ZERO;
                                amountTv.setText(NumberUtil2.format(tempPayableAmount));
                                result2 = tempPayableAmount;
                            } else {
                                result1 = tempPayableAmount.subtract(result2);
                                if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                        result1.compareTo(BigDecimal.ZERO) > 0 && result1.compareTo(maxZeroCashPay) > 0
                                        && !supportAwardPay && !PaymentCache.allowsNegativeBalance() && !refund) {
                                    result1 = checkoutData.sdkCustomer.getMoney();
                                }
                            }
                            if (!pos0Method.isCouponPay()) {
                                PayItem pos0 = payItems.get(0);
                                setPayLineAmount(pos0, result1);
                            }
                            PayItem pos1 = payItems.get(1);
                            setPayLineAmount(pos1, result2);
                        }
                    } else {
                        PayItem paylineItem = payItems.get(0);
                        BigDecimal result1 = getPayableAmount();
                        if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                result1.compareTo(BigDecimal.ZERO) > 0
                                && result1.compareTo(maxZeroCashPay) > 0
                                && !supportAwardPay && !PaymentCache.allowsNegativeBalance()  && !refund) {
                            result1 = checkoutData.sdkCustomer.getMoney();
                        }
                        if (!pos0Method.isCouponPay()) {
                            setPayLineAmount(paylineItem, result1);
                        }
                    }
                    updatePayUI("s3");
                }
            }

            // 欠款还款
            if (discountType == 8){
                // Debt repayment rebuilds all amounts from the repayment field whenever it differs
                // from discountAmount.
                BigDecimal oldDiscount = NumberUtil2.toBigDecimal(debtRepaymentEt.getText().toString());
                if (discountAmount.compareTo(oldDiscount) != 0){
                    originalAmount = oldDiscount.add(BigDecimal.ZERO);
                    pendingAmount = originalAmount.add(BigDecimal.ZERO);
                    // A negative entry gives a card amount of 0, while originalAmount keeps the
                    // negative value.
                    cardAmount = originalAmount.max(BigDecimal.ZERO);
                    cashAmount = BigDecimal.ZERO;
                    // cashAmount was just set to 0, so the total equals the entered repayment
                    // amount.
                    checkoutData.totalAmount = originalAmount.add(cashAmount);
                    checkoutData.calculateResult = null;
                    checkoutData.customerDiscount = NumberUtil2.DEFAULT_DISCOUNT;

                    discountAmount = oldDiscount;
                    exchangeAmount = oldDiscount.add(BigDecimal.ZERO);
                    PayItem paylineItem = payItems.get(0);
                    setPayLineAmount(paylineItem, discountAmount);
                    updatePayUI("s3");
                }
            }
        }

        boolean changed = false;

        // Both checks run even if the first reports a change, so both take effect. The UI is
        // refreshed once afterwards.
        if (type == 11) {
            if (PayStateChecker.checkAwardUpdate(this)) {
                changed = true;
            }
        }
        if (type == 11) {
            if (checkPointPayChanged()) {
                changed = true;
            }
        }

        if (changed) {
            updatePayUI("s2");
        }

        // OK always clears the reward request, whichever branch ran.
        if (data.equals("OK")) {
            isNeedReward = false;
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String loadingTag = event.getTag();
        int code = event.getCallBackCode();
        int status = event.getActionCode();
        AppLogger.getInstance().log(TAG, "PayFragment onLoadingEvent tag: " + loadingTag + "; code: " + code + "; actionCode: " + status);
        if (loadingTag == null) {
            return;
        }
        if (loadingTag.equals(TAG + "waitPay")) {
            if (code == 1) {
                onLoadingEvent2(event);
            } else if (code == 2) {
                resetWaitingState();
            }
        } else if (loadingTag.equals(TAG + "AdyenCardPayV2") || loadingTag.equals(TAG + "AdyenScanPayV2")
                || loadingTag.equals(TAG + "AdyenQrCodePayV2") || loadingTag.equals(TAG + "onlinePayScanCancel")) {
            if (code == 1) {
                couponRetryable = true;
                AppLogger.getInstance().log(TAG, "onLoadingEvent loadingTag1 ...", loadingTag);
                // The extra amount goes only on the first -501 line. The same amount is added to
                // discountAmount and to the current sale total so they stay in step. For example,
                // a line of 50 with 2 extra becomes 52, and a total of 100 becomes 102.
                if (hasCardPay) {
                    // 将附加金额计入卡支付行
                    for (int i = 0; i < payItems.size(); i++) {
                        PayItem payItem = payItems.get(i);
                        SdkCustomerPayMethod payMethod = payItem.getPayMethod();
                        if (payMethod != null) {
                            if (payMethod.getCode().intValue() == -501) {
                                BigDecimal itemAmount = payItem.getAmount();
                                setPayLineAmount(payItem, itemAmount.add(extraAmount));
                                discountAmount = discountAmount.add(extraAmount);
                                exchangeAmount = discountAmount.add(BigDecimal.ZERO);
                                RamStatic.currentSale.sellingData.totalAmount = discountAmount.add(BigDecimal.ZERO);
                                break;
                            }
                        }
                    }
                }
                // If checkout does not go ahead, the reward and checkout locks are released so the
                // user can try again.
                if (!FragmentNavigator.tryCheckout(this)) {
                    isNeedReward = false;
                    isCheckoutLocked = false;
                }
            } else if (code == 2) {
                authCode = null;
                enableButtons();
            } else if (status == 1) {
                ManagerApp.getRequestQueue().cancelAll(loadingTag);
                requestTags.remove(loadingTag);
                warningDialog = WarningDialogFragment.newInstance(R.string.online_cancel_warning);
                warningDialog.setShowTitle(false);
                warningDialog.setCancelText(getString(R.string.online_pay_cancel));
                warningDialog.setConfirmText(getString(R.string.online_pay_continue));
                warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onNegative() {
                        PayDialogs.afterCancelDialog(PayFragment.this);
                    }

                    @Override
                    public void onClose() {
                        PayDialogs.afterCancelDialog(PayFragment.this);
                    }

                    @Override
                    public void onPositive(Intent intent) {
                        PayDialogs.afterCancelDialog(PayFragment.this);
                    }
                });
                warningDialog.setShowCancel(true);
                warningDialog.show(this);
            }
        } else if (loadingTag.equals(TAG + "onlinePayCancel")) {
            AppLog.i("TAG_ONLINE_PAY_CANCEL = " + event);
            if (code == 1) {
                initTicketUid();
                enableButtons();
                authCode = null;
                resetOnlinePayState(true);
                // The queued OK is replayed only for callbackAction 1. callbackAction is reset in
                // every branch, so the replay happens at most once.
                if (callbackAction == 1) {
                    sendKeyboardInput("OK");
                }
                callbackAction = 0;
            } else if (code == 2) {
                enableButtons();
                resetOnlinePayState(false);
                authCode = null;
                callbackAction = 0;
            } else if (code == 4) {
                // Set before the OK is sent, so that OK passes the visibility check in
                // onKeyboardEvent.
                couponRetryable = true;
                authCode = null;
                AppLogger.getInstance().log(TAG, "onLoadingEvent loadingTag2 ...", loadingTag);
                sendKeyboardInput("OK");
            }
        } else if (loadingTag.equals(TAG + "customerRecharge")) {
            if (code == 1) {
                // The recharge is added to the customer's money here, on the local object, and is
                // recorded as saved change. cashRecharged is set before afterRecharge runs.
                SdkCustomer sdkCustomer = checkoutData.sdkCustomer;
                sdkCustomer.setMoney(sdkCustomer.getMoney().add(changeAmount2));
                SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
                payMethod.setName("现金");
                payMethod.setDisplayNameId(R.string.pay_type_cash);
                payMethod.setApiName("现金");
                payMethod.setCode(1);
                RamStatic.cashierData.addChangeSaveAmount(changeAmount2);
                cashRecharged = true;
                RechargeHelper.afterRecharge(this);
            }
        } else if (loadingTag.equals("AllInHKPay")) {
            boolean showWarning = false;
            // Code 0 with status 1 is handled like code 1, but only while the warning dialog is
            // showing. That dialog is then dismissed after the checkout attempt.
            if (code == 0 && warningDialog != null && warningDialog.isShowing()) {
                if (event.getStatus() == 1) {
                    showWarning = true;
                }
            }
            if (code == 1 || showWarning) {
                couponRetryable = true;
                AppLogger.getInstance().log(TAG, "onLoadingEvent loadingTag1 ...", loadingTag);
                if (!FragmentNavigator.tryCheckout(this)) {
                    isNeedReward = false;
                    isCheckoutLocked = false;
                }
                if (showWarning) {
                    warningDialog.dismissAllowingStateLoss();
                }

            } else if (code == 2) {
                authCode = null;
                enableButtons();
            } else if (status == 1) {
                runDelayedRefresh();
            }
        }
    }


    @Subscribe
    public void onPrivilegeCardRuleEvent(PrivilegeCardRuleEvent event) {
        // Rules are applied only when a privilege card is set and this is not a refund split.
        if (privilegeCard != null && !isRefundSplit) {
            PrivilegeCardHelper.applyRules(this);
        }
    }
}
