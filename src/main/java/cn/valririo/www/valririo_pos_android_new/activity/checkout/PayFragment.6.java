package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import app.log.AppLog;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.OrderUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.config2.CustomerApi;
import db.TicketTagTable;
import cn.valririo.www.log.AppLogger;
import navigation.NavigationHelper;
import app.payment.DiscountAmounts;
import app.payment.PayItem;
import payment.PaymentSession;
import app.kitchen.AppSettings;
import app.resource.ResourceHelper;
import app.discount.SellingData;
import app.discount.SellingManager;
import state.PayStateCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Pay screen for the sale held in RamStatic.currentSale. initData copies its amounts into the
 * fields below, and several steps write back into that sale (pendingUid, prepaidCardAmount,
 * needPointExchange, promotionCoupons).
 */
public class PayFragment extends BaseFragment {
    protected PersonDebtSubject debtSubject;

    PayMethodAdapter payMethodAdapter;
    public ArrayList<PayItem> payItems;
    protected boolean autoSubmit;

    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal subsidyAmount3;

    @BindView(R.id.delivery_ll)
    LinearLayout deliveryLl;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(R.id.more_operation_tv)
    TextView moreOperationTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.real_take_hint_tv)
    TextView realTakeHintTv;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;
    @BindView(R.id.general_coupon_ll)
    LinearLayout generalCouponLl;

    private float discountRate;
    BigDecimal cashAmount;
    BigDecimal cardAmount;
    private BigDecimal couponAmount2;
    BigDecimal balanceAmount3;
    BigDecimal couponAmount;
    BigDecimal prepaidAmount;
    BigDecimal originalAmount;
    public BigDecimal discountAmount;
    BigDecimal exchangeAmount;
    BigDecimal changeAmount;
    BigDecimal balanceAmount2;
    private BigDecimal discountAmount2;
    BigDecimal pendingAmount;
    BigDecimal extraSetting;
    private BigDecimal creditLimit;
    BigDecimal subsidyAmount;
    protected BigDecimal prepayAmount;
    private BigDecimal maxPoint;
    protected List<PrepaidCardCost> prepaidCardCosts;
    protected List<CustomerPromotionCoupon> coupons;
    List<SyncUserTicketTag> ticketTags;
    boolean hasPendingPay;
    protected boolean refund;
    protected boolean cashierPrinted;

    BigDecimal lowestPrice;
    Integer lowestDiscount;
    private boolean isFreeOrder;

    protected boolean couponCleared;
    protected boolean prepayMode;

    List<SdkCustomerPayMethod> customerPayMethods2;
    private long customerUid;

    CustomPopupWindow popupWindow2;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    private List<SdkRestaurantTable> restaurantTables;
    boolean couponInProgress;
    public BaseCouponSelectFragment.OnCouponSelectListener couponSelectListener;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    boolean isCashRounding;
    RoundingType roundingType;
    Handler uiHandler;

    private BigDecimal couponPayTotal;
    SellingManager checkoutState;
    SellingData checkoutData;
    private boolean checkedState;

    private boolean isCombineChecked;
    private boolean hasSpecialRule;
    protected CustomerPrivilegeCard privilegeCard;

    private List<View> extraViews;

    private BigDecimal cachedTotalAmount;
    private BigDecimal cachedPayableAmount;

    boolean hasPassed;
    BigDecimal defaultPrice;
    private boolean cashierLocked;

    /**
     * The row is hidden when delivery is restricted and the sale disables it. Otherwise it shows
     * only when delivery is enabled and autoSubmit is off.
     */
    private void updateDeliveryVisibility() {
        if (ConfigUtil.isDeliveryRestricted() && RamStatic.currentSale.deliveryDisabled) {
            deliveryLl.setVisibility(View.GONE);
        } else {
            deliveryLl.setVisibility(AppConfig.deliveryEnabled && !autoSubmit ? View.VISIBLE : View.GONE);
        }
        updateDeliveryTypeface();

        deliveryCurrentTv.setVisibility(AppConfig.deliveryCurrentEnabled ? View.VISIBLE : View.GONE);
        deliveryTakeTv.setVisibility(AppConfig.deliveryTakeEnabled ? View.VISIBLE : View.GONE);
        deliverySendTv.setVisibility(AppConfig.deliverySendEnabled ? View.VISIBLE : View.GONE);

        // This selects the first enabled option in the order current, take, send by running its
        // click handler. It runs even when the row is hidden. If no option is enabled, nothing is
        // selected.
        if (AppConfig.deliveryEnabled) {
            if (AppConfig.deliveryCurrentEnabled) {
                deliveryCurrentTv.performClick();
            } else if (AppConfig.deliveryTakeEnabled) {
                deliveryTakeTv.performClick();
            } else if (AppConfig.deliverySendEnabled) {
                deliverySendTv.performClick();
            }
        }
    }

    /**
     * Only the first table is checked. It counts as occupied when it is non-null and has a status.
     */
    private boolean hasOccupiedTable() {
        SellingData data = checkoutData;
        return data != null && CollectionUtil.isNotEmpty(data.restaurantTables)
                && checkoutData.restaurantTables.get(0) != null
                && checkoutData.restaurantTables.get(0).getTableStatus() != null;
    }

    private boolean showCustomerCheckDialog() {
        return PaymentCache.checkCustomer(this, null, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onNegative() {
                // While a payment is pending, onCustomerPassed is not called from here.
                if (PaymentCache.isPending()) {
                    PaymentCache.setPending(true);
                } else {
                    onCustomerPassed();
                }
            }

            @Override
            public void onPositive(Intent intent) {
                if (intent == null) {
                    NavigationHelper.openCustomerDetail((BaseActivity) getActivity(),
                            checkoutData.customer);
                } else if (combinePayCb != null && !combinePayCb.isChecked()) {
                    combinePayCb.performClick();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Returns false for a null or empty list. Null items and items without a pay method are
     * skipped.
     */
    private boolean hasCardPayItem() {
        if (CollectionUtil.isEmpty(payItems)) {
            return false;
        }
        for (PayItem item : payItems) {
            if (item != null && item.getPayMethod() != null && item.getPayMethod().isCardPay()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The subsidy is the smaller of discountAmount and the first statistic's remaining subsidy.
     * For example, 30 to pay against 50 remaining gives 30, and 80 against 50 gives 50. Without
     * statistics, the previous subsidyAmount is returned unchanged and isCashRounding is left
     * alone.
     */
    private BigDecimal calcSubsidyAmount() {
        CustomerAttachedInfo.SubsidyAmountStatitis statitis = subsidyStatistics;
        if (statitis != null) {
            BigDecimal remainsSubsidyAmount = statitis.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            if (discountAmount.compareTo(remainsSubsidyAmount) >= 0) {
                subsidyAmount = remainsSubsidyAmount;
            } else {
                subsidyAmount = discountAmount;
            }
            isCashRounding = true;
        }
        return subsidyAmount;
    }

    private void resetCouponViews() {
        discountCouponLl.setVisibility(View.VISIBLE);
        couponAmountOperateLl.setVisibility(View.GONE);
        couponBtn.setVisibility(View.GONE);
        couponEt.setText("");
        useCouponTv.setVisibility(View.GONE);
        generalCouponLl.setVisibility(View.GONE);
        // The discount switch is shown again only in kitchen mode.
        if (AppConfig.isKitchenMode()) {
            discountSwitchBtn.setVisibility(View.VISIBLE);
        }
    }

    private void loadCustomerCoupons() {
        // Does nothing once the fragment is no longer active.
        if (!isFragmentActive()) {
            return;
        }
        if (AppConfig.queryCustomerOnPay && checkoutData != null && checkoutData.customer != null) {
            SdkCustomer customer = checkoutData.customer;
            // customerUid records which customer's data was requested. 0 means no customer query
            // was made.
            customerUid = customer.getUid();
            CustomerApi.loadCustomerData(customer,
                    this::updatePrepaidCount);
        } else {
            customerUid = 0;
            setSelectedIndex(0);
        }
    }

    private void initData() {
        checkoutState = RamStatic.currentSale;
        // The amounts are copied after copyNegativeProducts runs, so they reflect the sale after
        // that call.
        hasSpecialRule = ConfigUtil.isRefundAmountCheck() && RamStatic.currentSale.saleMode == 2;
        if (hasSpecialRule) {
            RamStatic.currentSale.copyNegativeProducts();
            cachedTotalAmount = checkoutState.sellingData.totalAmount.add(BigDecimal.ZERO);
            cachedPayableAmount = checkoutState.sellingData.payableAmount.add(BigDecimal.ZERO);
        }
        // Under the special rule, the sale is a refund when its total exceeds its payable amount.
        // Otherwise the sale mode decides. This is read from checkoutState because checkoutData is
        // not assigned yet.
        refund = hasSpecialRule ? cachedTotalAmount.compareTo(cachedPayableAmount) > 0
                : checkoutState.saleMode == 2;

        checkoutData = checkoutState.sellingData;
        // A new uid is generated every time initData runs.
        checkoutState.pendingUid = NumberUtil2.generateUid();

        DiscountAmounts amounts = PayDiscountHelper.calculateAmountAboutDiscount(checkoutData);
        cardAmount = amounts.getCardAmount();
        cashAmount = amounts.getCashAmount();
        balanceAmount2 = amounts.getBalanceAmount();
        balanceAmount3 = amounts.getExtraBalanceAmount();

        // Otherwise the absolute net amount is used, so a negative net still gives a positive
        // amount to collect. For example, a net of -25.00 gives 25.00.
        if (BytesEncoder.useDataAmount(this) || checkoutState.isCanceling) {
            originalAmount = checkoutData.amount;
        } else {
            originalAmount = checkoutState.getNetAmount().abs().add(BigDecimal.ZERO);
        }
        if (checkoutState.isCanceling) {
            // When cancelling, the whole amount is counted as card and none as cash. max keeps a
            // negative amount from producing a negative card amount.
            cardAmount = originalAmount.max(BigDecimal.ZERO);
            cashAmount = BigDecimal.ZERO;
        }

        // All three start equal to originalAmount. Later steps change discountAmount, which is the
        // amount still to pay.
        pendingAmount = originalAmount.add(BigDecimal.ZERO);
        discountAmount = originalAmount.add(BigDecimal.ZERO);
        exchangeAmount = discountAmount.add(BigDecimal.ZERO);
        couponAmount = NumberUtil2.DEFAULT_AMOUNT;

        couponPayTotal = checkoutState.getThirdDiscountTotal();

        if (ConfigUtil.isSpecialProductMode()) {
            couponAmount2 = BigDecimal.ZERO;
            subsidyAmount3 = BigDecimal.ZERO;
            // two reserved product uids carry these amounts in the sale
            for (Product product : RamStatic.currentSale.sellingData.products) {
                if (product.getSdkProduct().getUid()
                        == 999912388869479999L) {
                    couponAmount2 = product.getAmount();
                } else if (product.getSdkProduct().getUid()
                        == 88881238886947888L) {
                    subsidyAmount3 = product.getAmount();
                }
            }
        }

        // The first pay item covers the whole amount, or only prepayAmount in prepay mode.
        // prepayAmount must be non-null in that mode.
        BigDecimal firstPayAmount = discountAmount.add(BigDecimal.ZERO);
        if (prepayMode) {
            firstPayAmount = prepayAmount.add(BigDecimal.ZERO);
        }

        // This appends to payItems rather than replacing it, and the log below reads get(0).
        // payItems must therefore be non-null and empty before initData runs.
        payItems.add(new PayItem(SdkCustomerPayMethod.NULL(), firstPayAmount, -1));

        SdkCustomer customer = checkoutData.customer;

        // Without a customer, maxPoint and discountAmount2 keep whatever they held before this
        // call.
        if (customer != null) {
            loadCustomerDiscount(customer);
            BigDecimal[] decimals = CustomerApi.calculatePointExchange(checkoutData.customer.getPoint());
            maxPoint = decimals[0];
            discountAmount2 = decimals[1];
        }

        PayViewInitializer.init(this);

        setSymbols(CurrencyConfig.symbol);
        updateStartNumberView();

        if (AppConfig.isKitchenMode()) {
            // INVISIBLE rather than GONE, so these controls keep their layout space when hidden.
            combinePayLl.setVisibility(shouldShowCombinePay() ? View.VISIBLE : View.INVISIBLE);
            couponBtn.setVisibility(View.VISIBLE);
            discountSwitchBtn.setVisibility(View.VISIBLE);
            helpTv.setVisibility(View.VISIBLE);
        } else {
            combinePayLl.setVisibility(View.INVISIBLE);
            couponBtn.setVisibility(View.INVISIBLE);
            discountSwitchBtn.setVisibility(View.INVISIBLE);
            helpTv.setVisibility(View.INVISIBLE);
        }

        // coupons is a separate list, so adding to or removing from it leaves
        // checkoutData.promotionCoupons unchanged. It is null when the sale has no coupons.
        coupons = CollectionUtil.isNotEmpty(checkoutData.promotionCoupons)
                ? new ArrayList<>(checkoutData.promotionCoupons) : null;

        updateCouponUI();

        DeliveryDiscountHelper.init(this);

        if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.privilegeCards)) {
            // Only the first privilege card is used.
            privilegeCard = RamStatic.currentSale.sellingData.privilegeCards.get(0);
        }
        // restaurantTables must be non-null. It holds clones so that edits here do not reach the
        // sale's tables. If cloning fails, the original object is shared instead.
        restaurantTables.clear();
        List<SdkRestaurantTable> tables = checkoutData.restaurantTables;
        if (tables != null) {
            for (SdkRestaurantTable t : tables) {
                try {
                    restaurantTables.add((SdkRestaurantTable) t.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    restaurantTables.add(t);
                }
            }
        }
        AppLog.i("initData firstPay = " + payItems.get(0).getAmount());
        AppLog.i("initData maxPoint = " + maxPoint);
        // This check reads the hint text as it stands before the setText calls below.
        if (realTakeHintTv.length() > 16) {
            realTakeHintTv.setVisibility(View.GONE);
            singlePayTv.setTextColor(ResourceHelper.getColor(R.color.checkout_hint));
        } else {
            realTakeHintTv.setVisibility(View.VISIBLE);
            singlePayTv.setTextColor(ResourceHelper.getColor(R.color.themeRed));
        }
        if (!refund) {
            realTakeHintTv.setText(getString(R.string.pay_real_take));
        } else {
            realTakeHintTv.setText(getString(R.string.pay_real_take_refund));
        }
        // There must be a logged-in cashier, because these limits come from it.
        lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
        ticketTags = TicketTagTable.getInstance()
                .query("enable=?", new String[]{"1"});
        extraSetting = AppSettings.getMaxAmountError();
        changeAmount = AppSettings.getMinDiscount();

        // These resets keep coupon, point and promotion flags from one checkout from carrying into
        // the next.
        PaymentSession.reset();

        CouponApplyState.setApplied(false);

        PointPayState.setUsed(false);


        PromotionPayState.setUsed(false);
        PromotionPayState.clear();

        CustomerPointRule rule = RamStatic.pointRule;
        // For point exchange type 3, the sale needs point exchange unless the order is free.
        if (rule != null && rule.getPointExchangeType() == 3) {

            isFreeOrder = OrderUtil.isFreeOrder(checkoutData.products);

            if (!isFreeOrder) {
                checkoutData.needPointExchange = true;
            }
        }
        PayDialogs.setShowing(false);

        initBalanceWipeMode();
        refreshPayState();
        PayStateCache.clear();
        if (checkoutState.sellingData.customer != null && BytesEncoder.needLoadShoppingCards(this)) {
            loadShoppingCards();
        }

        debtSubject = RamStatic.currentSale.sellingData.debtSubject;

        FragmentNavigator.getStack().clear();
    }

    /**
     * A customer category's discount takes precedence over the customer's own discount.
     */
    private void loadCustomerDiscount(SdkCustomer customer) {
        if (customer.getSdkCustomerCategory() != null) {
            creditLimit = customer.getSdkCustomerCategory().getDiscount();
        } else {
            creditLimit = customer.getDiscount();
        }
    }

    private void resetCouponSelection() {
        AppLogger.getInstance().log("PayFragment 重置优惠券：" + ClickUtil.getTimeStamp());
        couponInProgress = false;
        cashierPrinted = false;
        CouponApplyState.setApplied(false);
        // couponCleared marks that coupons were cleared here.
        couponCleared = true;
        couponEt.setText("");
        // Both the local copy and the sale's coupon list are cleared, because they are separate
        // lists.
        coupons = new ArrayList<>();
        checkoutData.promotionCoupons = null;
        checkoutData.couponDiscountAmount = BigDecimal.ZERO;
        SaleEvent event = new SaleEvent();
        event.setType(3);
        BusProvider.getInstance().post(event);
        refreshPayView();
    }

    private void initBalanceWipeMode() {
        SyncUserOption userOption = RamStatic.userOption;
        // The server wipe mode applies only when it is positive and no local wipe mode is set. An
        // unmatched mode value leaves roundingType as it was, but that value is still published to
        // RamStatic.roundingType.
        if (userOption != null && userOption.getBalanceWipeMode() > 0
                && AppConfig.localWipeMode <= 0) {
            int balanceWipeMode = userOption.getBalanceWipeMode();
            if (balanceWipeMode == RoundingType.MEDIAN_DOWN.getTypeValue()) {
                roundingType = RoundingType.MEDIAN_DOWN;
            } else if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN.getTypeValue()) {
                roundingType = RoundingType.MEDIAN;
            } else if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN_UP.getTypeValue()) {
                roundingType = RoundingType.MEDIAN_UP;
            } else if (userOption.getBalanceWipeMode() == RoundingType.THREE_HALF_DOWN.getTypeValue()) {
                roundingType = RoundingType.THREE_HALF_DOWN;
            }

            RamStatic.roundingType = roundingType;
        }
    }

    private void showCouponAmountViews() {
        // With no coupons, the coupon views are left as they are.
        if (CollectionUtil.isNotEmpty(coupons)) {
            discountCouponLl.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            updateCouponCount();
        }
    }

    /**
     * Combined pay is never offered while a checkout is pending. In prepay mode it is offered only
     * for sale mode 13, and not when there is no checkout state.
     */
    private boolean shouldShowCombinePay() {
        SellingManager checkoutState = getCheckoutState();
        boolean hasPending = hasPendingCheckout();
        if (hasPending) {
            return false;
        }
        if (prepayMode) {
            return checkoutState != null && checkoutState.saleMode == 13;
        }
        return true;
    }

    private void showNoLongerPromptDialog() {
        HangWarningDialogFragment fragment = HangWarningDialogFragment.newInstance(R.string.customer_setting_desc);
        fragment.setNegativeText(getString(R.string.no_longer_prompt));
        fragment.setMiddleText(getString(R.string.use_other_pay));
        fragment.setConfirmText(getString(R.string.set_now));
        // Cancel, "no longer prompt" and the middle button all fall back to the pay method at
        // index 1 when at least two methods exist. Only the negative button also turns the hint
        // off for good. The positive button opens settings without switching methods.
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                if (customerPayMethods2.size() > 1) {
                    selectPayMethodAt(1);
                }
            }

            @Override
            public void onNegative() {
                AppSettings.setCustomerSettingHint(false);
                if (customerPayMethods2.size() > 1) {
                    selectPayMethodAt(1);
                }
            }

            @Override
            public void onPositive(Intent intent) {
                NavigationHelper.openCustomerSetting((BaseActivity) getActivity());
            }
        });
        fragment.setMiddleListener(new HangWarningDialogFragment.OnMiddleClickListener() {
            @Override
            public void onClick() {
                if (customerPayMethods2.size() > 1) {
                    selectPayMethodAt(1);
                }
            }
        });
        fragment.show(this);
    }

    private void showMoreOperationPopup() {
        CustomPopupWindow popupWindow = new CustomPopupWindow();
        View root = getLayoutInflater().inflate(R.layout.layout_more_operation, null);

        CheckBox printReceiptCb = root.findViewById(R.id.print_receipt_cb);
        TextView printReceiptTv = root.findViewById(R.id.print_receipt_tv);
        CheckBox printInvoiceBarcodeCb = root.findViewById(R.id.print_invoice_barcode_cb);

        // The initial checked states are set before the listeners are attached, so these
        // setChecked calls do not run the handlers.
        printReceiptCb.setChecked(checkedState);
        printReceiptCb.setOnCheckedChangeListener((buttonView, isChecked) ->
                setCombinePayChecked(printInvoiceBarcodeCb, buttonView, isChecked));

        printInvoiceBarcodeCb.setChecked(isCombineChecked);
        printInvoiceBarcodeCb.setOnCheckedChangeListener((buttonView, isChecked) ->
                onCombineChecked(buttonView, isChecked));

        if (ConfigUtil.isSpecialProductMode() && !AppConfig.printReceiptMerged) {
            printReceiptTv.setText(getString(R.string.print_cashier_receipt));
        }
        // The width is 260dp converted to pixels. At density 2 this is 520px, so an anchor 100px
        // wide gives xOff = -420 and the popup extends to the left.
        int width = ResourceHelper.dpToPx(260);
        popupWindow.setContentView(root);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceHelper.getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);

        // align the popup's right edge with the anchor's
        int xOff = moreOperationTv.getWidth() - width;
        popupWindow.showAsDropDown(moreOperationTv, xOff, 0);
    }

    /**
     * Caps the prepaid card costs at what is left after coupon payments. It returns true only when
     * it changed them. Example: toPayTotal 100 and couponPay 30 leave 70. Costs of 50 and 40
     * (total 90) become 50 and 20, and the second card's balance goes up by 20. prepaidAmount
     * becomes 70 and discountAmount becomes 100 - 70 = 30. prepaidAmount must be non-null here.
     */
    private boolean applyPrepaidCardCosts() {
        if (prepayMode || CollectionUtil.isEmpty(prepaidCardCosts)
                || prepaidAmount.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        BigDecimal couponPay = sumCouponPay();
        if (couponPay.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        BigDecimal toPayTotal = calculateRemainingAmount();
        BigDecimal remaining = toPayTotal.subtract(couponPay);
        // If coupon payments already exceed the total, nothing is left for the cards.
        if (remaining.compareTo(BigDecimal.ZERO) < 0) {
            remaining = BigDecimal.ZERO;
        }

        // If the prepaid total already fits, nothing is changed.
        if (prepaidAmount.compareTo(remaining) <= 0) {
            return false;
        }

        // shrink the prepaid card costs so together they cover no more than what is left to pay
        BigDecimal totalPrepaidCost = BigDecimal.ZERO;
        List<PrepaidCardCost> validPrepaidCardCosts = new ArrayList<>();
        for (PrepaidCardCost cost : prepaidCardCosts) {
            if (cost == null || cost.getAmount() == null) {
                continue;
            }
            // Cost objects are changed in place. A cost cut to zero is dropped from the list, and
            // its full amount goes back to its balance. Null entries are dropped as well.
            BigDecimal original = cost.getAmount();
            BigDecimal newCost = remaining.compareTo(BigDecimal.ZERO) <= 0
                    ? BigDecimal.ZERO
                    : (original.compareTo(remaining) > 0 ? remaining : original);
            if (newCost.compareTo(original) != 0) {
                cost.setAmount(newCost);
                if (cost.getBalance() != null) {
                    cost.setBalance(
                            cost.getBalance().add(original.subtract(newCost)));
                }
            }
            if (newCost.compareTo(BigDecimal.ZERO) > 0) {
                validPrepaidCardCosts.add(cost);
                totalPrepaidCost = totalPrepaidCost.add(newCost);
                remaining = remaining.subtract(newCost);
            }
        }

        prepaidCardCosts.clear();
        prepaidCardCosts.addAll(validPrepaidCardCosts);
        prepaidAmount = totalPrepaidCost;
        toPayTotal = toPayTotal.subtract(prepaidAmount);

        discountAmount = toPayTotal;
        exchangeAmount = discountAmount.add(BigDecimal.ZERO);
        // The new prepaid total is written to both checkoutData and the sale's sellingData.
        checkoutData.prepaidCardAmount = prepaidAmount;
        RamStatic.currentSale.sellingData.prepaidCardAmount =
                checkoutData.prepaidCardAmount;

        payMethodAdapter.setPrepaidCardPaid(prepaidAmount.compareTo(BigDecimal.ZERO) > 0);
        payMethodAdapter.notifyDataSetChanged();
        updateAmountViews();
        updatePayTotals();
        return true;
    }

}
