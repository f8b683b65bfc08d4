package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.wanyou.PalmLifeCustomerActivity;
import cn.valririo.www.valririo_pos_android_new.wanyou.WanYouCustomerOrCouponActivity;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.PointUtil;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import actionlog.ActionLogger;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import coupon.CouponSelectHelper;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.log.Logger;
import outcustomer.OutCustomerHelper;
import app.payment.PayItem;

public class PayFragment extends BaseFragment {
    public BigDecimal payAmount;
    private Integer selectedIndex;
    protected long deliveryTypeId;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.debt_repayment_cursor)
    ImageView debtRepaymentCursor;
    @BindView(R.id.debt_repayment_et)
    TextView debtRepaymentEt;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(R.id.number_cursor)
    ImageView numberCursor;
    @BindView(R.id.number_tv)
    TextView numberTv;
    LinearLayout couponPayLl;
    String authCode;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_2_cursor)
    ImageView payMethod2Cursor;
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.print_cb)
    CheckBox printCb;
    String cardTradeNo;
    @BindView(R.id.real_take_cursor)
    ImageView realTakeCursor;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.second_pay_ll)
    LinearLayout second_pay_ll;
    @BindView(R.id.single_pay_ll)
    LinearLayout singlePayLl;
    protected PalmLifeCustomer palmLifeCustomer;
    SellingManager checkoutState;
    protected SdkCustomer customer;
    protected PalmLifeUploadOrderResponse palmLifeUploadResponse;
    SellingData checkoutData;
    @BindView(R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    boolean hasPendingPay;
    public ArrayList<PayItem> payItems;
    List<SdkCustomerPayMethod> customerPayMethods2;
    protected SdkTicketDeliveryType deliveryType;
    private float discountRate;
    private BigDecimal maxPoint;
    private BigDecimal sellAmount;
    private boolean forceOperate;
    protected boolean autoSubmit;
    protected boolean prepayMode;
    private boolean isPrepaidEnabled;
    private boolean customerLoaded;
    private boolean checkedState;
    private boolean couponSelected;
    protected CustomerPrivilegeCard privilegeCard;
    /**
     * 当前输入框：3 支付方式1，4 支付方式2，5 数量，7 预付金额，8 还款
     */
    public int discountType;
    int discountSubMode;
    private boolean cashierLocked;
    boolean isFromCoupon;
    public BaseCouponSelectFragment.OnCouponSelectListener couponSelectListener;

    @Subscribe
    public void onAuthCodeToCustomerResult(AuthCodeToCustomerResultEvent event) {
        // The event bus is shared, so results whose tag differs from this fragment's tag are
        // ignored.
        if (!TextUtils.equals(tag, event.tag)) {
            return;
        }

        switch (event.type) {
            // Type -1 drops the customer together with the auth code, re-enables the buttons and
            // starts a fresh ticket uid before the coupon selection is reset.
            case -1: {
                customerLoaded = false;
                customer = null;
                authCode = null;
                enableButtons();

                initTicketUid();
                resetCouponSelection();

                break;
            }

            // Type 0 clears only the customer and the coupons; the auth code and the ticket uid
            // stay as they are.
            case 0:
                customer = null;
                resetCouponSelection();

                break;

            case 1:
                PrivilegeCardHelper.onCustomerFound(this);
                // Only the first privilege card of the current sale is taken. With an empty list,
                // privilegeCard keeps whatever it held before.
                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.saleData.privilegeCards)) {
                    privilegeCard = RamStatic.currentSale.saleData.privilegeCards.get(0);
                }
                break;

            default:
                break;
        }

        // True only for type 1 with a customer amount. It decides at the end whether clearPayState
        // runs.
        boolean customerPayed = event.type == 1 && event.customerPayMoney != null;
        int index;
        if (customerPayed) {
            PaymentCache.prepareCustomerPay(this);
            SdkCustomerPayMethod onlinePay = null;
            index = -1;
            // The first method with code 2 wins. Its position in customerPayMethods2 is stored in
            // the new line as its index.
            for (int i = 0; i < customerPayMethods2.size(); ++i) {
                SdkCustomerPayMethod pay = customerPayMethods2.get(i);
                if (pay.getCode() == 2) {
                    onlinePay = pay;
                    index = i;
                    break;
                }
            }

            // If no code-2 method exists, nothing is added, but customerPayed stays true, so the
            // existing lines are not cleared.
            if (onlinePay != null) {
                // With no online amount the customer line becomes the only line. Otherwise the
                // first line is rewritten to the online amount and the customer line is appended
                // after it, giving two lines. This branch needs payItems to hold at least one
                // line, or get(0) throws.
                if (event.onlinePayMoney == null) {
                    payItems.clear();
                } else {
                    // modify the amount
                    PayItem payLine = payItems.get(0);
                    setPayLineAmount(payLine, event.onlinePayMoney);
                }

                PayItem customerPayLine = new PayItem(onlinePay, event.customerPayMoney, index);
                payItems.add(customerPayLine);
            }
        }

        // no amounts returned with the customer: pay with the cash method
        if (event.type == 1 && event.customerPayMoney == null && event.onlinePayMoney == null) {
            // The first method with code 1 is used. All lines are replaced by a single zero-amount
            // line of that method.
            SdkCustomerPayMethod cashMethod = null;
            index = -1;
            for (int i = 0; i < customerPayMethods2.size(); ++i) {
                SdkCustomerPayMethod pay = customerPayMethods2.get(i);
                if (pay.getCode() == 1) {
                    cashMethod = pay;
                    index = i;
                    break;
                }

            }

            if (cashMethod != null) {
                payItems.clear();
                PayItem cashLine = new PayItem(cashMethod, BigDecimal.ZERO, index);
                payItems.add(cashLine);
                // Marked as paid so the fresh cash line survives the clearPayState call below.
                // Without a code-1 method, clearPayState still runs.
                customerPayed = true;
            }
        }

        // Validation runs before the amounts and coupon views are refreshed, and pay state is
        // cleared last, after the UI reflects the new customer.
        validatePayState();

        refreshAmounts();
        updateCouponUI();

        if (!customerPayed) {
            clearPayState();
        }
    }

    @OnClick({2131362194, 2131363952, 2131363354, 2131363655, 2131363349, 2131365829, 2131363876, 2131365212,
            2131365217, 2131362769, 2131362864, 2131362902, 2131361967, 2131364963, 2131363181, 2131363199, 2131363198,
            2131363465, 2131365514, 2131365127, 2131362001, 2131365128, 2131364885, 2131365438, 2131364756, 2131365576,
            2131365577, 2131365570, 2131366564, 2131367065, 2131367509, 2131365421, 2131367340, 2131363134})
    public void onClick(View view) {
        // Clicks while the fragment is inactive are dropped unless forceOperate is set.
        if (!isActive() && !forceOperate) {
            return;
        }

        ActionLogger.getInstance().log(tag, "onClick: " + PosUtilKt.getViewResourceName(view));
        switch (view.getId()) {
            case R.id.delivery_current_tv:
                // Acts only when switching to a different delivery type, so re-tapping the current
                // one does not apply the service fee again. The code written to checkoutData is 1
                // for current, 2 for take and 3 for send.
                if (deliveryType == null || !deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(true);
                    deliveryTakeTv.setSelected(false);
                    deliverySendTv.setSelected(false);
                    // The service fee is left alone while autoSubmit is set.
                    if (!autoSubmit) {
                        applyServiceFee();
                    }
                    checkoutData.deliveryTypeCode = 1;
                }
                break;
            case R.id.split_btn:
                splitPayment();
                break;
            case R.id.combine_pay_ll:
                combinePayCb.performClick();
                break;
            case R.id.delivery_take_tv:
                if (deliveryType == null || !deliveryType.equals(SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(false);
                    deliveryTakeTv.setSelected(true);
                    deliverySendTv.setSelected(false);

                    if (!autoSubmit) {
                        applyServiceFee();
                    }

                    checkoutData.deliveryTypeCode = 2;
                }
                break;
            case R.id.delivery_send_tv:
                if (deliveryType == null || !deliveryType.equals(SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(false);
                    deliveryTakeTv.setSelected(false);
                    deliverySendTv.setSelected(true);

                    if (!autoSubmit) {
                        applyServiceFee();
                    }

                    checkoutData.deliveryTypeCode = 3;
                }
                break;
            case R.id.prepay_amount_tv:
                // Editing the prepay amount is refused in prepay mode when prepaid is enabled. The
                // message depends on whether deliveryTypeId is above zero.
                if (prepayMode && isPrepaidEnabled) {
                    showToast(deliveryTypeId > 0L ? R.string.delivery_type_cant_discount_price : R.string.replace_type_cant_discount_price);
                    return;
                }
                discountType = 7;
                setSelectedViews(prepayAmountTv, prepayAmountCursor);
                break;
            case R.id.coupon_btn:
            case R.id.coupon_tv:
                // Coupons are blocked for sale kind 2 when ConfigUtil reports limited support.
                if (RamStatic.currentSale.saleKind == 2 && ConfigUtil.isLimitedSupport()) {
                    showToast(getString(R.string.error_support_mode));
                    return;
                }
                CouponSelectHelper.showCouponSelectDialog((BaseActivity) requireActivity(), 1, couponSelectListener, cardTradeNo);
                break;
            case R.id.debt_repayment_ll:
                discountType = 8;
                setSelectedViews(debtRepaymentEt, debtRepaymentCursor);
                break;
            case R.id.pay_method_1_ll:
                Logger.info("pay_method_1_ll");
                // A card-pay method on the first line opens the method picker instead of the
                // amount input.
                if (!CollectionUtil.isEmpty(payItems)) {
                    SdkCustomerPayMethod sdkCustomerPayMethod = payItems.get(0).getPayMethod();
                    if (sdkCustomerPayMethod != null && sdkCustomerPayMethod.isCardPay()) {
                        pickPayMethod(sdkCustomerPayMethod);
                        return;
                    }
                }

                discountType = 3;
                setSelectedViews(payMethod1Et, payMethod1Cursor);
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    // The child at index 1 of the pay row is kept in couponPayLl before the
                    // coupon-pay view is shown for this line's method code.
                    couponPayLl = (LinearLayout) first_pay_ll.getChildAt(1);
                    CouponPayHelper.showCouponPay(this, payItems.get(0).getPayMethod().getCode());
                }
                break;
            case R.id.pay_method_2_ll:
                // The second row reacts to a card or coupon method only when a second pay line
                // exists.
                if (payItems.size() > 1) {
                    SdkCustomerPayMethod sdkCustomerPayMethod1 = payItems.get(1).getPayMethod();
                    if (sdkCustomerPayMethod1 != null && sdkCustomerPayMethod1.isCardPay()) {
                        pickPayMethod(sdkCustomerPayMethod1);
                        return;
                    }
                }
                discountType = 4;
                setSelectedViews(payMethod2Et, payMethod2Cursor);

                if (payItems.size() > 1 && payItems.get(1).getPayMethod().isCouponPay()) {
                    couponPayLl = (LinearLayout) second_pay_ll.getChildAt(1);
                    CouponPayHelper.showCouponPay(this, payItems.get(1).getPayMethod().getCode());
                }
                break;

            case R.id.real_take_ll:
                Logger.info("real_take_ll");
                if (!CollectionUtil.isEmpty(payItems)) {
                    SdkCustomerPayMethod payMethod = payItems.get(0).getPayMethod();
                    if (payMethod != null && payMethod.isCardPay()) {
                        pickPayMethod(payMethod);
                        return;
                    }
                }

                // The single-pay field edits the first pay line, so it shares input mode 3 with
                // the first pay method row.
                discountType = 3;
                setSelectedViews(realTakeEt, realTakeCursor);
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    // Android's getChildAt returns null for a missing child. The coupon-pay view
                    // is only shown when the row has a second child.
                    if ((couponPayLl = (LinearLayout) singlePayLl.getChildAt(1)) != null) {
                        CouponPayHelper.showCouponPay(this, payItems.get(0).getPayMethod().getCode());
                    }
                }
                break;
            case R.id.number_ll:
                setSelectedViews(numberTv, numberCursor);
                discountType = 5;
                break;

            case R.id.discount_tv:
            case R.id.free_order_tv:
                // While discounts are locked the tap is ignored. A message appears only for
                // appointments; otherwise the return is silent.
                if (BytesEncoder.isDiscountLocked(this)) {
                    if (checkoutState.isAppointment) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }
                // Both buttons use the current sub-mode. The after-amount row forces 1 and the
                // switch button forces 0.
                authorizeAndPay(discountSubMode);
                break;
            case R.id.after_amount_ll:
                if (BytesEncoder.isDiscountLocked(this)) {
                    if (checkoutState.isAppointment) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }

                authorizeAndPay(1);
                break;
            case R.id.discount_switch_btn:
                if (BytesEncoder.isDiscountLocked(this)) {
                    if (checkoutState.isAppointment) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }
                authorizeAndPay(0);
                break;
            case R.id.back_tv:
                // The normal back path runs only when handleBackAfterCheckout returns false. A
                // selected coupon posts a sale event of type 3 before leaving, so the coupon has
                // to be chosen again.
                if (!handleBackAfterCheckout()) {
                    if (couponSelected) {
                        showToast(R.string.re_select_coupon_warning);
                        SaleEvent event = new SaleEvent();
                        event.setType(3);
                        BusProvider.getInstance().post(event);
                    }

                    getActivity().onBackPressed();
                }
                break;
            case R.id.guider_ll:
                selectGuider();
                break;
            case R.id.privilege_card_clear_ib:
                PrivilegeCardHelper.clearPrivilegeCard(this);
                break;
            case R.id.privilege_card_ll:
            case R.id.privilege_card_operate_ll:
                PrivilegeCardHelper.selectPrivilegeCard(this);

                break;
            case R.id.out_customer_iv:
                OutCustomerHelper.showOutCustomer(this, checkoutData.outCustomerData);

                break;
            case R.id.out_customer_iv2: {
                // PalmLife app types open their own customer screen, and request code 12307
                // identifies that result. Wanyouhaima requires wanyouConfig. Every other type
                // falls through to the coupon/customer screen with request code 12306.
                if (AppConfig.appType.equals("palmLife") || AppConfig.appType.equals("palmLifeSx")) {
                    Intent customerAuthIntent = new Intent(getActivity(), PalmLifeCustomerActivity.class);
                    customerAuthIntent.putExtra("outCustomer", palmLifeCustomer);
                    customerAuthIntent.putExtra("outData", palmLifeUploadResponse);
                    startActivityForResult(customerAuthIntent, 12307);
                    return;
                } else if (AppConfig.appType.equals("Wanyouhaima") && AppConfig.wanyouConfig == null) {
                    showToast(R.string.wanyou_config_error);
                    return;
                }

                Intent customerAuthIntent = new Intent(getActivity(), WanYouCustomerOrCouponActivity.class);
                customerAuthIntent.putExtra("OUT_COUPON", PaymentCache.getOutCoupon());
                customerAuthIntent.putExtra("OUT_CUSTOMER", PaymentCache.getOutCustomer());
                startActivityForResult(customerAuthIntent, 12306);
                break;
            }
            case R.id.ex_point_ll:
                // Points can be exchanged only when maxPoint is above zero and PointUtil currently
                // allows it. Each case has its own message.
                if (maxPoint.compareTo(BigDecimal.ZERO) > 0) {
                    Logger.info("ex_point_ll maxPoint = " + maxPoint);
                    if (PointUtil.canExchangePoint()) {
                        exchangePoint();
                    } else {
                        showToast(R.string.can_not_exchange_point_now);
                    }
                } else {
                    showToast(R.string.this_order_can_not_use_point);
                }
                break;
            case R.id.tip_btn:
                TipHelper.showTip(this);
                break;
            case R.id.use_coupon_tv:
                UseCouponHelper.useCoupon(this);
                break;
            case R.id.wipe_zero_tv:
                toggleWipeZero(wipeZeroTv);

                break;
            case R.id.print_ll: {
                // The whole row toggles the checkbox. The new state is also kept in checkedState.
                checkedState = !printCb.isChecked();
                printCb.setChecked(checkedState);
            }
            break;
            case R.id.help_tv:
                startActivityForResult(new Intent(getActivity(), PaySettingActivity.class), 22222);
                break;

            case R.id.more_operation_tv:
                showMoreOperationPopup();
                break;
            case R.id.pre_ticket_print_tv:
                printPreTicket();
                break;
            case R.id.no_need_reward_point_ll:
                notNeedRewardPointCb.setChecked(!notNeedRewardPointCb.isChecked());
                break;
            default:
                break;
        }
    }
}
