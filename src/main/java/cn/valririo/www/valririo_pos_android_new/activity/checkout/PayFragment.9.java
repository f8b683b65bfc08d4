package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.valririo_pos_android_new.activity.cardPay.CardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.PasswordUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkManualBalanceWipeMode;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.pay.PaymentPayRequest;

import app.common.BackgroundExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.http.ErrorCallback;
import app.quanerio.callback.KPayHelper;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.config2.PayUtils;
import app.resource.ResourceHelper;
import app.config.RamStatic;
import app.payment.RoundingHelper;
import app.db.StringPair;
import app.db.PromotionRuleDao;
import app.discount.CashierDelegate;
import app.discount.SellingData;
import app.discount.SellingManager;

public class PayFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult. They must stay distinct so the two results can be
     * told apart.
     */
    protected static final int REQUEST_PAY = 6030;
    protected static final int REQUEST_KPAY = 6037;

    public BigDecimal payAmount;
    protected List<CustomerPromotionCoupon> couponList;
    boolean isCheckoutLocked;
    protected boolean isNewOnlinePay;
    protected List<SdkGuider> guiderList;
    protected PersonDebtSubject debtSubject;
    StringPair paymentHelper;
    String onlinePayCode;
    PayMethodAdapter payMethodAdapter;
    boolean busy;
    SellingManager checkoutState;
    SellingData saleState;
    LoadingDialog loadingDialog;
    protected WarningDialogFragment warningDialog;
    BigDecimal totalAmount;
    BigDecimal cardAmount;
    protected SdkTicketDeliveryType deliveryType;
    private float displayScale;
    private boolean initialized;
    BigDecimal extraAmount;
    SdkCustomerPayMethod currentPayMethod;
    SdkCustomerPayMethod previousPayMethod;
    BigDecimal dueAmount;
    RoundingType roundingType;
    protected SdkTicketPayment couponPayment;
    protected final List<CardPayFragment.CardPayItem> cardPayItems;
    protected BigDecimal cardPayAmount;
    protected Integer lastPayCode;
    boolean cardAmountMatched;
    final String pageTag;
    protected BigDecimal receivedAmount;
    private boolean payButtonLocked;
    private SdkTicketPayment exchangePayment;
    private BigDecimal cachedTotalAmount;
    private BigDecimal cachedPayableAmount;
    private boolean hasSpecialRule;
    int layoutWidth;
    int layoutHeight;
    int layoutOffset;
    private boolean waitingResult;
    CustomPopupWindow popupWindow2;

    /**
     * Adds one line per coupon-discounted basket item whose quantity exceeds its rule's max
     * discountable quantity. For example, max 2 with quantity 5 adds a line naming the coupon, the
     * product, 2 and 5. No dialog shows when no line is built.
     */
    private void showMaxQtyWarning() {
        if (this.saleState.discountResult != null && this.couponList != null) {
            StringBuilder sb = new StringBuilder(512);
            List<BasketItem> discountBasketItems = this.saleState.discountResult.getDiscountBasketItems();
            for (CustomerPromotionCoupon useCustomerCoupon : this.couponList) {
                if (CollectionUtil.isNotEmpty((List) discountBasketItems)) {
                    for (BasketItem basketItem : discountBasketItems) {
                        List<DiscountComposite> discountComposites = basketItem.groupDiscountComposites();
                        if (CollectionUtil.isNotEmpty(discountComposites)) {
                            for (DiscountComposite DiscountComposite : discountComposites) {
                                Long promotionCouponUid = DiscountComposite.getPromotionCouponUid();
                                if (promotionCouponUid != null && promotionCouponUid.longValue() == useCustomerCoupon.getPromotionCouponUid()) {
                                    // Only the first rule found by uid is used, and an item whose
                                    // rule is not found is skipped.
                                    ArrayList rules = PromotionRuleDao.getInstance().query("uid=?", new String[]{"" + DiscountComposite.getPromotionRuleUid()});
                                    if (!rules.isEmpty()) {
                                        BigDecimal maxDiscountableQuantity = ((SdkPromotionRule) rules.get(0)).getMaxDiscountableQuantity();
                                        // A null or non-positive max means no limit. A max equal
                                        // to the quantity gives no warning.
                                        if (maxDiscountableQuantity == null || maxDiscountableQuantity.signum() <= 0 || maxDiscountableQuantity.compareTo(basketItem.getQuantity()) <= 0) {
                                        } else {
                                            if (sb.length() > 0) {
                                                sb.append("\n");
                                            }
                                            sb.append(getString(R.string.coupon_max_product_qty_warning, new Object[]{useCustomerCoupon.getPromotionCoupon().getName(), basketItem.getName(), NumberUtil2.formatNumber(maxDiscountableQuantity), NumberUtil2.formatNumber(basketItem.getQuantity())}));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (sb.length() > 0) {
                WarningDialogFragment dialog = WarningDialogFragment.newInstance(sb.toString());
                dialog.setSingleButton(true);
                dialog.show(this);
            }
        }
    }

    private void handlePayClick() {
        // Code -502 goes to special pay. getCode() is unboxed, so currentPayMethod and its code
        // must be non-null.
        if (currentPayMethod.getCode().intValue() == -502) {
            PayDialogs.startSpecialPay(this);
        } else {
            startPayAfterCheck();
        }
        // The button unlocks once either path has started, not when payment completes.
        payButtonLocked = false;
    }

    /**
     * Submits only when the list is non-empty, a method is selected, no payment carries code
     * -10004, and the selected method's code appears in the list. Each failure reports one error
     * through callback and submits nothing.
     */
    private void validateAndSubmit(ErrorCallback callback){
        List<SdkTicketPayment> paymentList = buildPaymentList(couponPayment);
        if (CollectionUtil.isEmpty(paymentList) || currentPayMethod == null) {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
            return;
        }
        for (SdkTicketPayment sdkTicketPayment : paymentList) {
            if (sdkTicketPayment.getPayMethodCode() != null && sdkTicketPayment.getPayMethodCode().intValue() == -10004) {
                callback.error("支付方式不能是：" + sdkTicketPayment.getName() + ",code = " + sdkTicketPayment.getPayMethodCode());
                return;
            }
        }
        boolean found = false;
        Iterator it = paymentList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SdkTicketPayment sdkTicketPayment2 = (SdkTicketPayment) it.next();
            // A selected method with a null code never matches, so it ends in the empty-method
            // error.
            if (currentPayMethod.getCode() != null && currentPayMethod.getCode().equals(sdkTicketPayment2.getPayMethodCode())) {
                found = true;
                break;
            }
        }
        if (found) {
            // Exchange items are prepared from the same list before it is submitted.
            prepareExchangeItems(paymentList);
            submitPayment(true, paymentList, callback);
        } else {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
        }
    }

    private void showLoadingPopup(String str, View view) {
        dismissPopup();
        if (this.popupWindow2 == null) {
            View inflate = View.inflate(getActivity(), R.layout.pop_loading, (ViewGroup) null);
            ((TextView) inflate.findViewById(R.id.load_str)).setText(str);
            // -1 by -1 is match parent, so the loading popup covers the whole window.
            this.popupWindow2 = new CustomPopupWindow(inflate, -1, -1);
        } else {
            View contentView = this.popupWindow2.getContentView();
            // Detaches the reused content view from its old parent so the popup can show it again.
            // Android throws if a view that already has a parent is added elsewhere.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeAllViews();
            }
            ((TextView) contentView.findViewById(R.id.load_str)).setText(str);
        }
        this.popupWindow2.setBackgroundDrawable(new ColorDrawable());
        // 48 is Gravity.TOP.
        this.popupWindow2.showAtLocation(view, 48, 0, 0);
    }

    private void setGuiders(List<SdkGuider> guiders) {
        guiderList = guiders;
        showGuiderNames();
    }

    /**
     * Saves an extra ticket built from secondDiscountResult, whose only payment is
     * exchangePayment. It overwrites saleState.discountResult and payAmount, and the ticket gets
     * no print, coupon, points, discount, remark or customer.
     */
    private void saveSecondTicket(CashierDelegate context){
        AppLog.i("xxx-->保存第二单ticket");
        saleState.discountResult = saleState.secondDiscountResult;
        context.setTaxFee(saleState.discountResult.getTaxFee());
        context.setServiceFee(saleState.discountResult.getServiceFee());
        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(exchangePayment);
        context.setPayments(payments);
        if (isNewOnlinePay) {
            context.setSellingItems(saleState.secondTicketItems);
        } else {
            context.setSellingItems(saleState.firstTicketItems);
        }
        // This reads the flag before it flips below. With isNewOnlinePay true the ticket gets
        // secondTicketItems and cachedPayableAmount, otherwise firstTicketItems and
        // cachedTotalAmount.
        payAmount = isNewOnlinePay ? cachedPayableAmount : cachedTotalAmount;
        context.setTotalAmount(payAmount);
        // The compound assignment flips isNewOnlinePay and passes the flipped value, so a sale
        // that was new online pay saves this ticket with the second-ticket flag false, and the
        // reverse. The field stays flipped after this call.
        context.setSecondTicket(isNewOnlinePay ^= true);
        // Must run before the next line reads the ticket uid from RamStatic.
        initTicketUid();
        context.setTicketUid(RamStatic.sellingManager.ticketUid);
        context.setNeedPrint(false);
        context.setUseCoupon(false);
        context.setUsePoints(false);
        context.setDiscountAmount(BigDecimal.ZERO);
        context.setSerialNumber(IdGenerator.nextId());
        context.setRemark(null);
        context.setCustomer(null);
        context.save();
    }

    private void showWipeZeroPopup(View anchorView) {
        // With a zero card amount only a message is shown and no popup opens.
        if (this.cardAmount.compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.fix_price_product_cant_discount_price);
            return;
        }
        DiscountResult discountResult = RamStatic.sellingManager.sellingData.discountResult;
        DiscountContext discountContext = discountResult.getDiscountContext();
        // The automatic option is hidden unless automatic rounding applies to this sale
        boolean hideAuto = !RamStatic.isRoundingEnabled() || !RoundingHelper.INSTANCE.canRound(discountContext) || RamStatic.roundingType == RoundingType.NONE || this.hasSpecialRule;
        // With the automatic option hidden and no manual mode configured, no row could show, so an
        // error is shown instead.
        if (hideAuto && (RamStatic.userOptionExt == null || RamStatic.userOptionExt.getManualBalanceWipeMode() == null)) {
            showToast(R.string.wipe_zero_error);
            return;
        }
        // The default mode, with its flags unset, is used only when userOptionExt is null.
        SdkManualBalanceWipeMode sdkManualBalanceWipeMode = RamStatic.userOptionExt != null ? (SdkManualBalanceWipeMode) JsonUtil.getGson().fromJson(RamStatic.userOptionExt.getManualBalanceWipeMode(), SdkManualBalanceWipeMode.class) : new SdkManualBalanceWipeMode();
        boolean manualWipe = sdkManualBalanceWipeMode.getManualWipe() == 1;
        boolean wipeFen = sdkManualBalanceWipeMode.getBalanceWipeZeroFen() == 1;
        boolean wipeJiao = sdkManualBalanceWipeMode.getBalanceWipeZeroJiao() == 1;
        boolean wipeYuan = sdkManualBalanceWipeMode.getBalanceWipeZeroYuan() == 1;
        // Each of fen, jiao and yuan shows when manual wiping is on or when its own flag is 1.
        boolean hideFen = !manualWipe && !wipeFen;
        boolean hideJiao = !manualWipe && !wipeJiao;
        boolean hideYuan = !manualWipe && !wipeYuan;
        final CustomPopupWindow customPopupWindow = new CustomPopupWindow();
        View roundingContainer = LayoutInflater.from(getContext()).inflate(R.layout.checkout_pop_wipe_zero, null);
        final LinearLayout llCancel = (LinearLayout) roundingContainer.findViewById(R.id.cancel_ll);
        final LinearLayout llAuto = (LinearLayout) roundingContainer.findViewById(R.id.auto_ll);
        final TextView autoAmountTv = (TextView) roundingContainer.findViewById(R.id.auto_tv);
        final TextView fenAmountTv = (TextView) roundingContainer.findViewById(R.id.fen_tv);
        final LinearLayout llTypeFen = (LinearLayout) roundingContainer.findViewById(R.id.fen_ll);
        final TextView jiaoAmountTv = (TextView) roundingContainer.findViewById(R.id.jiao_tv);
        final LinearLayout llTypeJiao = (LinearLayout) roundingContainer.findViewById(R.id.jiao_ll);
        final TextView yuanAmountTv = (TextView) roundingContainer.findViewById(R.id.yuan_tv);
        final LinearLayout llTypeYuan = (LinearLayout) roundingContainer.findViewById(R.id.yuan_ll);
        final View divider = roundingContainer.findViewById(R.id.cancel_dv);
        final View autoDivider = roundingContainer.findViewById(R.id.auto_dv);
        final View fenDivider = roundingContainer.findViewById(R.id.fen_dv);
        final View jiaoDivider = roundingContainer.findViewById(R.id.jiao_dv);
        if (hideAuto) {
            // 8 is View.GONE, so hidden rows take no space. The yuan row has no divider of its
            // own.
            llAuto.setVisibility(8);
            autoDivider.setVisibility(8);
        }
        if (hideFen) {
            llTypeFen.setVisibility(8);
            fenDivider.setVisibility(8);
        }
        if (hideJiao) {
            llTypeJiao.setVisibility(8);
            jiaoDivider.setVisibility(8);
        }
        if (hideYuan) {
            llTypeYuan.setVisibility(8);
        }
        // The automatic row uses the configured rounding setting, and the others use fixed types.
        // All four amounts are computed even for hidden rows.
        autoAmountTv.setText(RoundingHelper.INSTANCE.format(RoundingHelper.INSTANCE.calculate(discountContext, discountResult, RamStatic.toRoundingType(RamStatic.roundingSetting))));
        fenAmountTv.setText(RoundingHelper.INSTANCE.format(RoundingHelper.INSTANCE.calculate(discountContext, discountResult, RoundingType.WIPE_ZERO_FEN)));
        jiaoAmountTv.setText(RoundingHelper.INSTANCE.format(RoundingHelper.INSTANCE.calculate(discountContext, discountResult, RoundingType.WIPE_ZERO_JIAO)));
        yuanAmountTv.setText(RoundingHelper.INSTANCE.format(RoundingHelper.INSTANCE.calculate(discountContext, discountResult, RoundingType.WIPE_ZERO_YUAN)));
        llCancel.setOnClickListener(v -> this.applyRoundingNone(customPopupWindow, v));
        llAuto.setOnClickListener(v -> this.applyRoundingDefault(customPopupWindow, v));
        llTypeFen.setOnClickListener(v -> this.applyRoundingWipeFen(customPopupWindow, v));
        llTypeJiao.setOnClickListener(v -> this.applyRoundingJiao(customPopupWindow, v));
        llTypeYuan.setOnClickListener(v -> this.applyRoundingYuan(customPopupWindow, v));
        customPopupWindow.setContentView(roundingContainer);
        // -2 is wrap content. The popup closes on an outside touch and drops 4 dp below the
        // anchor.
        customPopupWindow.setWidth(-2);
        customPopupWindow.setHeight(-2);
        customPopupWindow.setBackgroundDrawable(new ColorDrawable(ResourceHelper.getColor(android.R.color.transparent)));
        customPopupWindow.setOutsideTouchable(true);
        customPopupWindow.setElevation(10.0f);
        customPopupWindow.showAsDropDown(anchorView, 0, ResourceHelper.dpToPx(4));
    }

    /**
     * Payment starts only after a running promotion pass ends or the wait times out.
     */
    void startPayAfterCheck(){
        if (SellingManager.promotionRunning) {
            showLoading();
            AppLogger.getInstance().addLog(TAG, "跑促销中，等待促销跑完再发起支付");
            BackgroundExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // Polls every 10 ms for at most 10 s. After the limit, payment starts even if
                    // promotion is still running.
                    long maxWaitTime = 10000;
                    long limit = System.currentTimeMillis() + maxWaitTime;
                    while (System.currentTimeMillis() < limit && SellingManager.promotionRunning) {
                        SystemClock.sleep(10);
                    }
                    // The fragment may be gone after the wait. Only an active one starts payment,
                    // and it does so on the main thread through handler.
                    if (PayFragment.this.isFragmentActive()) {
                        PayFragment.this.handler.post(new Runnable() {

                            @Override
                            public void run() {
                                PayFragment.this.startOnlinePay();
                            }
                        });
                    }
                }
            });
        } else {
            startOnlinePay();
        }
    }

    void clearCardPayItems() {
        // The list is final, so it is emptied in place. It is the same list handed to
        // CardPayFragment in openCardPay.
        cardPayItems.clear();
        cardPayAmount = BigDecimal.ZERO;
        lastPayCode = null;
        cardAmountMatched = false;
    }

    /**
     * Chooses the payment screen: custom pay, KPayActivity for KPay codes, otherwise PayActivity
     * with the ticket uid, due amount and product list.
     */
    public void startOnlinePayAfterSave(boolean newOnlinePay) {
        AppLogger.getInstance().addLog(TAG, "startOnlinePayAfterSaveOrder, newOnlinePay = " + newOnlinePay + ", onlinePayCode = " + onlinePayCode);

        // Code -501 goes to custom pay before any request is built. getCode() is unboxed here, so
        // a null code throws.
        if (currentPayMethod.getCode() == -501) {
            PayDialogs.startCustomPay(this, currentPayMethod);
            return;
        }

        Intent intent;
        if (KPayHelper.INSTANCE.isKPayCode(currentPayMethod.getCode())) {
            KPayRequest kPayRequest = new KPayRequest(currentPayMethod, dueAmount, String.valueOf(RamStatic.sellingManager.ticketUid));
            kPayRequest.setOnlinePayCode(onlinePayCode);

            intent = new Intent(getContext(), KPayActivity.class);
            intent.putExtra("KPayRequest", kPayRequest);

            startActivityForResult(intent, REQUEST_KPAY);
        } else {
            intent = new Intent(getContext(), PayActivity.class);
            List<AliPayProductItem> productList = PayUtils.buildAliPayItems(saleState.products);
            String operator = null;
            // Operator stays null when no cashier is logged in.
            if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                operator = RamStatic.cashierData.getLoginCashier().getJobNumber();
            }
            PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, currentPayMethod, RamStatic.sellingManager.ticketUid, dueAmount, productList, operator);
            paymentPayRequest.setBillInfo(PayUtils.getBillInfo());
            paymentPayRequest.setNewOnlinePay(newOnlinePay);

            if (currentPayMethod.isDebtPay()) {  //挂账
                // Debt pay always uses new online pay and never allows force checkout, whatever
                // newOnlinePay says. debtSubject must be set for it.
                paymentPayRequest.setNewOnlinePay(Boolean.TRUE);
                paymentPayRequest.setAllowForceCheckout(false);
                // The password is sent, encrypted, only when one is set.
                if (!TextUtils.isEmpty(debtSubject.getPsw())) {
                    OnlinePayExtParams extParams = new OnlinePayExtParams();
                    extParams.setDebtPassword(PasswordUtils.encrypt(debtSubject.getPsw()));
                    paymentPayRequest.setExtParams(extParams);
                }
            }

            // In code pay mode with online pay code -701, the built request is dropped and
            // startPayFlow runs instead of PayActivity.
            if (checkoutState.codePayMode && TextUtils.equals(onlinePayCode, String.valueOf(-701))) {
                ThreadUtil.runOnMainThread(() -> startPayFlow());
            } else {
                intent.putExtra("paymentPayRequest", paymentPayRequest);

                startActivityForResult(intent, REQUEST_PAY);
            }
        }
    }

    protected void recordCustomerRecharge(SdkCustomerPayMethod payMethod, SdkCustomer customer, BigDecimal value){
        // One tag links the recharge request with the dialogs shown for it.
        String loadingTag = TAG + "customerRecharge";
        PayUtils.customerRecharge(guiderList, payMethod, customer, value, 2, loadingTag);
        showOnlinePayDialog(loadingTag);
        loadingDialog = LoadingDialog.newInstance(loadingTag, ResourceHelper.getString(R.string.customer_change_save));
        loadingDialog.show(this);
    }

    void openCardPay(SdkCustomerPayMethod payMethod, boolean fromKeyboard){
        BigDecimal methodAmount = calculateMethodAmount(payMethod);
        CustomerPayDisplay.showAmount(this, methodAmount);

        // From the keyboard the card pay screen opens even for a zero amount. Otherwise a zero
        // amount only shows a message.
        if (fromKeyboard || methodAmount.signum() != 0) {
            // The chosen items come back to selectCardPayMethod together with this method.
            CardPayFragment.OnCardPayListener cardListener = list -> this.selectCardPayMethod(payMethod, list);

            // A method with a null code is passed as 0.
            CardPayFragment cardPayFragment = CardPayFragment.newInstance(methodAmount, payMethod.getCode() == null ? 0 : payMethod.getCode(), null);
            cardPayFragment.setTitle(payMethod.getShowName());
            cardPayFragment.setCardPayItems(cardPayItems);
            cardPayFragment.setOnCardPayListener(cardListener);

            ((BaseActivity) getActivity()).addFragment(cardPayFragment);
        } else {
            showToast(R.string.amount_cannot_be_zero);
        }
    }

}
