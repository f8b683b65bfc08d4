package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.http.pay.kpay.bean.KPayQuery;
import cn.valririo.www.http.pay.kpay.bean.KPayResponse;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.adyen.AdyenOrderDO;
import cn.valririo.www.vo.pay.PaymentPayResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.config2.PayRequest;
import app.discount.CashierDelegate;
import app.discount.SellingData;
import app.payment.PayItem;
import app.print.waimai.PayResultEvent;
import app.widget.PayPanel;
import cardpay.CardPayResult;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;

/**
 * Checkout payment screen. It holds the amounts for the current sale and applies the results of
 * the payment and customer screens it launches to checkoutData and to RamStatic.cashierData.
 */
public class PayFragment extends BaseFragment {
    BigDecimal originalAmount;
    BigDecimal cashAmount;
    public BigDecimal discountAmount;
    private String bizTag;
    protected boolean refund;
    private List<Product> productList;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    protected List<SdkGuider> guiders;
    BigDecimal prepaidAmount;
    private BigDecimal prepaidSubsidyMoney;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    private boolean firstInputFlag;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.discount_tv)
    TextView discountEt;
    private TextView amountTv;
    protected CashierDelegate cashierDelegate;
    protected String localOrderNo;
    protected String externalOrderNo;
    protected String checkoutTag;
    PayPanel payPanel;
    @BindView(R.id.number_ll)
    LinearLayout numberLl;
    public boolean isNeedReward;
    @BindView(R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    String authCode;
    String cardTradeNo;
    String cachedCode;
    List<SyncUserTicketTag> ticketTags;
    boolean outerCustomerSelected;
    protected PalmLifeCustomer palmLifeCustomer;
    protected SdkCustomer customer;
    protected PalmLifeUploadOrderResponse palmLifeUploadResponse;
    SellingData checkoutData;
    private PayRequest payHandler;
    BigDecimal pendingAmount;
    BigDecimal cardAmount;
    BigDecimal exchangeAmount;
    BigDecimal couponAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal changeAmount;
    BigDecimal balanceAmount;
    BigDecimal subsidyAmount;
    protected SdkTicketDeliveryType deliveryType;
    private float discountRate;
    private BigDecimal pointAmount;
    protected boolean amountLocked;
    boolean couponRetryable;
    boolean allowDiscount;
    boolean allowPointPay;
    private boolean isAutoPrint;
    boolean isCheckoutLocked;
    private boolean cashierLocked;
    BigDecimal minAmount;
    SdkTicketPayment currentPayment;
    SdkCustomerPayMethod currentPayMethod;
    SdkCustomerPayMethod defaultPayMethod;
    private int payMethodIndex;
    protected SdkTicketPayment cashPayment;
    private boolean hasClickedOk;
    private int pageIndex;
    Handler uiHandler;
    protected BigDecimal changeDisplayAmount;
    BigDecimal waitPaymentAmount;
    private boolean busy;
    public int discountType;
    private boolean cancelRequested;
    boolean goReturn;
    protected boolean cancelled;
    private int count;
    private boolean firstKeyTrigger;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.getInstance().log(logTag, "onActivityResult requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + ClickUtil.toLogString(data));
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12356) {
            waitForPayStatus();
            // OnlinePayWaiter is told of the return only while checkout is locked.
            if (isCheckoutLocked) {
                OnlinePayWaiter.onPayReturned(this);
            }

            // RESULT_FIRST_USER means the payment was already made. The ticket is saved and the
            // scanned-code handling below is skipped.
            if (resultCode == Activity.RESULT_FIRST_USER) {
                showToast(R.string.presentation_pay_success);
                onSaveTicketSuccess(payHandler);
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                busy = true;
                // A RESULT_OK result is expected to carry an Intent with the scanned code.
                authCode = data.getStringExtra("code");
                AppLogger.getInstance().log(logTag, "onActivityResult WaitOnlinePayScannerActivity onlinePayCode=", authCode);

                // For group pay, the scanned code is looked up to resolve the real pay method. On
                // success it replaces both the current and the default method and submits on the
                // UI handler. On error, busy and both codes are cleared and the buttons come back.
                if (currentPayMethod.isGroupPay()) {
                    String payMethodCode = authCode;
                    AppLog.debug("xqz", "---------------- onlinePayCode ------ " + payMethodCode);
                    RamStatic.queryPayMethod(payMethodCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                        @Override
                        public void error(String message) {
                            showToast(message);
                            busy = false;
                            cachedCode = null;
                            authCode = null;
                            enableButtons();
                        }

                        @Override
                        public void success(SdkCustomerPayMethod payMethod) {
                            currentPayMethod = payMethod;
                            defaultPayMethod = payMethod;
                            uiHandler.post(() -> submitAfterSuccess());
                        }

                        private void submitAfterSuccess() {
                            submitPayment();
                        }
                    });
                } else {
                    uiHandler.post(() -> resetCheckout());
                }
            } else {
                cachedCode = null;
                enableButtons();
            }
        } else if (requestCode == 6030) {
            AppLogger.getInstance().log(logTag + "PayActivity 回调:" + resultCode);
            // The local pre-order is cleared by default. Only a cancel that carries a response can
            // keep it.
            boolean clearLocalPreOrder = true;
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializableExtra = data.getSerializableExtra("paymentPayResponse");
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) serializableExtra;
                SdkOnlinePayResult sdkOnlinePayResult = paymentPayResponse.getSdkOnlinePayResult();
                applyOnlineResult(sdkOnlinePayResult);
                // A response remark is appended to the existing remark with no separator: "A" plus
                // "B" gives "AB". The delegate receives the merged remark and the force-complete
                // flag only when a remark came back.
                if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                    if (TextUtils.isEmpty(RamStatic.currentSale.sellingData.remark)) {
                        RamStatic.currentSale.sellingData.remark = paymentPayResponse.getRemark();
                    } else {
                        RamStatic.currentSale.sellingData.remark += paymentPayResponse.getRemark();
                    }
                    if (cashierDelegate != null) {
                        cashierDelegate.setRemark(RamStatic.currentSale.sellingData.remark);
                        cashierDelegate.setForceComplete(paymentPayResponse.isForceComplete());
                    }
                }
                couponRetryable = true;
                // Controls are locked before completion is posted, so no further input arrives in
                // between.
                lockControls();
                // Completion is posted so it runs after onActivityResult returns. isActive is
                // checked because the fragment may be gone by then; in that case the buttons are
                // re-enabled instead.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isActive()) {
                            FragmentNavigator.completePay(PayFragment.this);
                        } else {
                            AppLogger.getInstance().log("在线支付新界面回到收银界面，收银界面被销毁");
                            enableButtons();
                        }
                    }
                });
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    Serializable serializableExtra = data.getSerializableExtra("paymentPayResponse");
                    PaymentPayResponse paymentPayResponse = (PaymentPayResponse) serializableExtra;
                    if (paymentPayResponse != null) {
                        clearLocalPreOrder = paymentPayResponse.getClearLocalPreOrder();
                    }
                }
                authCode = null;
                enableButtons();
                initTicketUid();
                onPayExit(clearLocalPreOrder);

                if (customer != null) {
                    // The customer refresh runs only when a customer is attached, after a 150 ms
                    // delay.
                    ThreadUtil.postDelayed(() -> postCustomerRefresh(), 150L);
                }
            }
        } else if (requestCode == 6037) {
            AppLogger.getInstance().log(logTag + "KPayActivity 回调:" + resultCode);
            boolean clearLocalPreOrder = true;
            Serializable serializableExtra = data.getSerializableExtra("KPayResponse");
            KPayResponse kPayResponse = (KPayResponse) serializableExtra;
            if (resultCode == Activity.RESULT_OK) {
                if (cashierDelegate != null) {
                    cashierDelegate.setRemark(RamStatic.currentSale.sellingData.remark);
                    // With a null response, the delegate gets only the remark. With a response,
                    // its query is serialized into extInfo.
                    if (kPayResponse != null) {
                        KPayQuery kPayQuery = kPayResponse.getKPayQuery();
                        String extInfo = JsonUtil.getGson().toJson(kPayQuery);
                        AppLog.info("wtv---->extInfo = " + extInfo);
                        cashierDelegate.getPayResult().setExtInfo(extInfo);
                        // The external order number prefers transactionNo and falls back to refNo
                        // when it is empty.
                        if (TextUtils.isEmpty(kPayQuery.getTransactionNo())) {
                            cashierDelegate.getPayResult().setExternalOrderNo(kPayQuery.getRefNo());
                        } else {
                            cashierDelegate.getPayResult().setExternalOrderNo(kPayQuery.getTransactionNo());
                        }
                        cashierDelegate.getPayResult().setLocalOrderNo(kPayQuery.getOutTradeNO());
                    }
                }


                couponRetryable = true;
                lockControls();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isActive()) {
                            FragmentNavigator.completePay(PayFragment.this);
                        } else {
                            AppLogger.getInstance().log("在线支付新界面回到收银界面，收银界面被销毁");
                            enableButtons();
                        }
                    }
                });
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (kPayResponse != null) {
                        clearLocalPreOrder = kPayResponse.getClearLocalPreOrder();
                    }
                }
                authCode = null;
                enableButtons();
                initTicketUid();
                onPayExit(clearLocalPreOrder);

            }
        } else if (requestCode == 12357) {
            if (isCheckoutLocked) {
                OnlinePayWaiter.onPayReturned(this);
                // A cancel while checkout is locked also returns to page 0, posted to the main
                // handler.
                if (resultCode == Activity.RESULT_CANCELED) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switchPage(0);
                        }
                    });
                }
            }

            // Only RESULT_FIRST_USER counts as paid here. Any other result cancels the pending
            // online pay request.
            if (resultCode == Activity.RESULT_FIRST_USER) {
                showToast(R.string.presentation_pay_success);
                onSaveTicketSuccess(payHandler);
                waitForPayStatus();
            } else {
                cancelOnlinePayRequest("waitOnlinePayStatus");
            }
        } else if (requestCode == 8668) {
            AppLogger.getInstance().log(logTag + "WaitSwingCardActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                CardPayResult cardPayResult = (CardPayResult) data.getSerializableExtra("cardPaySuccess");
                if (cardPayResult == null) {
                    return;
                }
                StringBuffer onlinePayMsg = new StringBuffer();
                // The card number prefix is added only when a card number exists. The order number
                // is always written, and it replaces the remark.
                if (StringUtils.isNotEmpty(cardPayResult.getCardNo())) {
                    onlinePayMsg.append("卡号：" + cardPayResult.getCardNo() + ",");
                }
                onlinePayMsg.append("订单编号:").append(cardPayResult.getOrderNo());
                RamStatic.currentSale.sellingData.remark = onlinePayMsg.toString();
                // A uid of 0 means the card result supplied none, so a new one is generated.
                if (cardPayResult.getUid() != 0L) {
                    RamStatic.cashierData.uid = cardPayResult.getUid();
                } else {
                    RamStatic.cashierData.uid = NumberUtil2.generateUid();
                }
                cardTradeNo = cardPayResult.getTradeNo();

                lockControls();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isActive()) {
                            FragmentNavigator.completePay(PayFragment.this);
                        } else {
                            AppLogger.getInstance().log("在线支付老界面回到收银界面，收银界面被销毁");
                            enableButtons();
                        }
                    }
                });
            }
        } else if (requestCode == 16841) {
            AppLog.info("resultCode = " + resultCode);
            // A null Intent only resets the ticket uid. No buttons are re-enabled and nothing else
            // is read.
            if (data == null) {
                AppLogger.getInstance().log(logTag, "SDK支付异常data=null");
                initTicketUid();
                return;
            }

            PayEquipmentResult payResult = (PayEquipmentResult) data.getSerializableExtra("payResultData");

            AppLogger.getInstance().logInfo("返回星海收银界面，payResultCode=" + payMethodIndex);
            if (resultCode == Activity.RESULT_OK) {
                payMethodIndex = payResult.getResultCode();
                // Result code 0 shows the success toast. Any other code shows the returned
                // message, or the unconfirmed warning when there is none. Either way the flow
                // continues to completion.
                if (payMethodIndex == 0) {
                    showToast(R.string.pay_success);
                } else {
                    String resultMsg = payResult.getMessage();
                    if (resultMsg != null) {
                        showToast(resultMsg);
                    } else {
                        showToast(R.string.order_pay_unconfirm_warning);
                    }
                }


                cashPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                // The in-progress flag is cleared as soon as the device returns OK.
                PaymentCache.setPayInProgress(false);
                thirdPartyPayments = payResult.getThirdPartyPayments();
                if (CollectionUtil.isNotEmpty(thirdPartyPayments)) {
                    if (AppConfig.appType.equals("landiERP")) {
                        thirdPartyPayments.get(0).getSn();
                    }

                    String thirdPayUid;
                    // For tyro the reference is empty, so an existing remark only gains "()".
                    if (AppConfig.appType.equals("tyro")) {
                        thirdPayUid = "";
                    } else {
                        String payUid = thirdPartyPayments.get(0).getPayUid();
                        String platformPaymentNo = getString(R.string.platform_payment_no);
                        // pax and kybiopos use a fixed "Trace No.:" prefix. Other types use the
                        // localized platform payment label. reserve2, when present, follows after
                        // ", ".
                        thirdPayUid = (AppConfig.appType.equals("pax") || AppConfig.appType.equals("kybiopos") ? "Trace No.:" : platformPaymentNo) + payUid;

                        String reserve2 = thirdPartyPayments.get(0).getReserve2();
                        if (StringUtils.isNotEmpty(reserve2)) {
                            thirdPayUid = thirdPayUid + ", " + reserve2;
                        }
                    }

                    AppLog.debug("xqz", "thirdPayUid >>> " + thirdPayUid);

                    // The third-party reference goes into the remark, in parentheses after any
                    // existing text. For example, remark "A" and "Trace No.:123" give "A(Trace
                    // No.:123)". With a null remark, the reference alone becomes the remark.
                    RamStatic.currentSale.sellingData.remark = ((RamStatic.currentSale.sellingData.remark != null) ? (RamStatic.currentSale.sellingData.remark + "(" + thirdPayUid + ")") : thirdPayUid);
                }

                // Surcharge and tip overwrite minAmount and changeDisplayAmount only when the
                // result supplies them. Otherwise the earlier values stay.
                BigDecimal tmpSurchargeAmount = (BigDecimal) data.getSerializableExtra("surchargeAmount");
                if (tmpSurchargeAmount != null) {
                    minAmount = tmpSurchargeAmount;
                }
                couponRetryable = true;
                AppLogger.getInstance().log(logTag, "SDK支付成功返回...");

                BigDecimal tipAmount = (BigDecimal) data.getSerializableExtra("gratuityAmount");
                if (tipAmount != null) {
                    changeDisplayAmount = tipAmount;
                }
                lockControls();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isActive()) {
                            // A false return from completePay clears isNeedReward. An inactive
                            // fragment clears it too.
                            if (!FragmentNavigator.completePay(PayFragment.this)) {
                                isNeedReward = false;
                            }
                        } else {
                            AppLogger.getInstance().log("在线支付老界面回到收银界面，收银界面被销毁");
                            enableButtons();
                            isNeedReward = false;
                        }
                    }
                });
            } else {
                // On failure, the device message is shown in a dialog and the ticket uid is reset
                // for a new attempt.
                AppLogger.getInstance().log(logTag, "SDK支付失败=" + payResult.getMessage());
                WarningDialogFragment.newInstance(payResult.getMessage()).show(this);
                initTicketUid();
            }
        } else if (requestCode == 22222) {
            // In compact mode, the hideNumber flag overrides the number-visibility settings.
            if (ConfigUtil.isCompactMode() && RamStatic.cashierData.hideNumber) {
                numberLl.setVisibility(View.GONE);
            } else {
                numberLl.setVisibility(AppConfig.numberEnabled && !AppConfig.numberHidden ? View.VISIBLE : View.GONE);
            }

            updateDeliveryVisibility();
            // Discount and point-pay permissions are re-read from AppConfig each time this result
            // returns.
            allowDiscount = !AppConfig.discountDisabled;
            allowPointPay = !AppConfig.pointPayDisabled;
            showOrderNumber();
            updateStartNumberView();
            updateWipeZeroText();
        } else if (requestCode == 22223) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("OUT_CUSTOMER");
                checkoutData.outerCustomer = (OuterCustomer) serializable;
                if (checkoutData.outerCustomer != null) {
                    // outerCustomerSelected is only ever set true here. A null customer clears the
                    // icon but not the flag.
                    outerCustomerSelected = true;
                    outCustomerIv.setSelected(true);
                } else {
                    outCustomerIv.setSelected(false);
                }

                OuterCustomerHelper.onOuterCustomerSelected(this);
            }
        } else if (requestCode == 12306) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("OUT_CUSTOMER");
                WanYouCustomerResponseData wanYouCustomerResponseData = (WanYouCustomerResponseData) serializable;
                PaymentCache.setWanYouCustomer(wanYouCustomerResponseData);

                if (wanYouCustomerResponseData != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                serializable = data.getSerializableExtra("OUT_COUPON");
                WanYouCouponResponseData couponResponseData = (WanYouCouponResponseData) serializable;
                if (couponResponseData != null) {
                    // 2 折扣率，其它按直接减免金额处理
                    if (couponResponseData.getCouponType() == 2) {
                        // discountType 1 pairs with a rate in checkoutData.discount and a null
                        // adjustedAmount. discountType 0 pairs with discount fixed at HUNDRED and
                        // the price carried in adjustedAmount.
                        discountType = 1;
                        // Type 2 coupons carry a rate that is scaled by HUNDRED and then rounded.
                        // For example, 0.85 becomes 85, which goes into both the discount field
                        // and checkoutData.discount.
                        couponAmount = NumberUtil2.toBigDecimal(couponResponseData.getDiscount()).multiply(NumberUtil2.HUNDRED);
                        couponAmount = ClickUtil.roundDiscount(couponAmount);
                        discountEt.setText(NumberUtil2.format(couponAmount));
                        checkoutData.adjustedAmount = null;
                        checkoutData.discount = couponAmount;
                        checkoutData.payPoint = BigDecimal.ZERO;

                        AppLog.info("sellingData.payPoint = " + checkoutData.payPoint);

                        refreshAmounts();
                    } else {
                        discountType = 0;
                        checkoutData.discount = NumberUtil2.HUNDRED;
                        BigDecimal money = NumberUtil2.toBigDecimal(couponResponseData.getDiscount());
                        // The amount after the coupon is clamped at zero. For example,
                        // originalAmount 50 with a 60 coupon gives 0, not -10.
                        if (originalAmount.subtract(money).signum() >= 0) {
                            discountAmount = originalAmount.subtract(money);
                        } else {
                            discountAmount = BigDecimal.ZERO;
                        }
                        afterAmountTv.setText(NumberUtil2.format(discountAmount));

                        // Fixed-amount path: the coupon value is the share of the card amount that
                        // remains after the pending amount, scaled by the discount (HUNDRED), at 9
                        // decimals with HALF_EVEN. For example, with discountAmount 80,
                        // pendingAmount 0, cardAmount 100 and discount 100, couponAmount is
                        // 80.000000000.
                        couponAmount = discountAmount.subtract(pendingAmount).multiply(checkoutData.discount).divide(cardAmount, 9, RoundingMode.HALF_EVEN);

                        // adjustedAmount is set only when the price actually changed, so a coupon
                        // worth 0 leaves it null.
                        if (discountAmount.compareTo(originalAmount) != 0) {
                            checkoutData.adjustedAmount = discountAmount;
                        } else {
                            checkoutData.adjustedAmount = null;
                        }
                        checkoutData.payPoint = BigDecimal.ZERO;
                        refreshAmounts();
                    }
                } else {
                    // Without a coupon, an existing WanYou customer resets the discount to HUNDRED
                    // in rate mode. Without a customer, the amounts are left as they were.
                    if (PaymentCache.getWanYouCustomer() != null) {
                        discountType = 1;
                        couponAmount = NumberUtil2.HUNDRED;
                        discountEt.setText(NumberUtil2.format(couponAmount));
                        checkoutData.adjustedAmount = null;
                        checkoutData.discount = couponAmount;
                        checkoutData.payPoint = BigDecimal.ZERO;

                        AppLog.info("sellingData.payPoint = " + checkoutData.payPoint);

                        refreshAmounts();
                    }
                }

                // The coupon is stored even when it is null, replacing any earlier one.
                PaymentCache.setWanYouCoupon(couponResponseData);
            }
        } else if (requestCode == 12307) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("outCustomer");
                palmLifeCustomer = (PalmLifeCustomer) serializable;
                serializable = data.getSerializableExtra("outData");
                palmLifeUploadResponse = (PalmLifeUploadOrderResponse) serializable;
                if (palmLifeCustomer != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                // A palm-life customer switches to the fixed-amount mode. Without one, the
                // discount resets to HUNDRED in rate mode.
                if (palmLifeCustomer != null) {
                    discountType = 0;
                    BigDecimal t = NumberUtil2.HUNDRED;
                    checkoutData.discount = t;
                    BigDecimal money = new BigDecimal(palmLifeUploadResponse.getMemberPayMoney());
                    if (money.signum() != 0) {
                        // memberPayMoney is divided by HUNDRED, so 1250 becomes 12.5. Division by
                        // 100 always terminates, so this unscaled divide cannot throw for a
                        // non-terminating result.
                        money = money.divide(t);
                    }
                    money = money.add(BigDecimal.ZERO);
                    discountAmount = money;
                    afterAmountTv.setText(NumberUtil2.format(money));

                    if (cardAmount.signum() != 0) {
                        // Same formula as the fixed-amount coupon path. A zero cardAmount skips
                        // the division and leaves couponAmount at the discount value (HUNDRED).
                        couponAmount = discountAmount.subtract(pendingAmount).multiply(checkoutData.discount).divide(cardAmount, 9, RoundingMode.HALF_EVEN);
                    } else {
                        couponAmount = checkoutData.discount;
                    }

                    if (discountAmount.compareTo(originalAmount) != 0) {
                        checkoutData.adjustedAmount = discountAmount;
                    } else {
                        checkoutData.adjustedAmount = null;
                    }
                    checkoutData.payPoint = BigDecimal.ZERO;
                    refreshAmounts();
                } else {
                    discountType = 1;
                    couponAmount = NumberUtil2.HUNDRED;
                    discountEt.setText(NumberUtil2.format(couponAmount));
                    checkoutData.adjustedAmount = null;
                    checkoutData.discount = couponAmount;
                    checkoutData.payPoint = BigDecimal.ZERO;

                    AppLog.info("sellingData.payPoint = " + checkoutData.payPoint);
                    refreshAmounts();
                }
            }
        } else if (requestCode == 6032) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("adyenPayResponse");
                SdkTicketPayment payResp = (SdkTicketPayment) serializable;
                AdyenOrderDO adyenOrderDO = payResp.getAdyenOrderDO();
                localOrderNo = adyenOrderDO.getAdyenOrderNo();
                // The surcharge is applied before the online result is handed to the delegate.
                PayDialogs.applySurcharge(this, adyenOrderDO.getSurchargeAmount());

                if (cashierDelegate != null) {
                    SdkOnlinePayResult sdkOnlinePayResult = new SdkOnlinePayResult();
                    sdkOnlinePayResult.setPaymentCode(payResp.getPayMethodCode());
                    sdkOnlinePayResult.setLocalOrderNo(payResp.getLocalOrderNo());
                    sdkOnlinePayResult.setExternalOrderNo(payResp.getExternalOrderNo());
                    sdkOnlinePayResult.setCouponFee(payResp.getCouponFee());
                    cashierDelegate.setOnlinePayResult(sdkOnlinePayResult, payResp.getPayMethodCode());
                    // The current payment is added to the delegate only when one exists.
                    if (currentPayment != null) {
                        cashierDelegate.addPayment(currentPayment);
                    }
                }

                couponRetryable = true;
                lockControls();
                mainHandler.post(() -> onAdyenReturn());

                // The pay result event is posted only when AppConfig.postAdyenPayResult is set,
                // and after completion has been queued.
                if (AppConfig.postAdyenPayResult) {
                    AppGlobals.eventBus.post(new PayResultEvent(adyenOrderDO.getPayRes()));
                }
            } else {
                // On a non-OK result, the adyenPayDel extra decides whether the local pre-order is
                // cleared. It defaults to keeping it.
                boolean clearLocalPreOrder = data.getBooleanExtra("adyenPayDel", false);
                onPayExit(clearLocalPreOrder);

                enableButtons();
                initTicketUid();

                // Order identifiers and the auth code are cleared so the next attempt starts
                // without the failed order's numbers.
                localOrderNo = null;
                externalOrderNo = null;
                checkoutTag = null;
                authCode = null;
            }
        }
    }
}
