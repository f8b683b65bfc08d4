package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.cardPay.CardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import app.http.ApiCallback;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import coupon.CouponCounter;
import app.db.DatabaseProvider;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.payment.PayItem;
import prepaid.PrepaidCardPayHelper;
import app.config2.CustomerApi;
import app.config2.OrderExtUtil;
import app.config2.PayUtils;
import sale.PayContext;
import sale.PayMethodResolver;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import app.common.BackgroundExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Payment screen for the current sale. It holds amounts, selected pay methods, coupons, cards and
 * exchange handling, and reads and writes the shared sale in RamStatic.
 */
public class PayFragment extends BaseFragment {

    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;

    private PopupWindow popupWindow;
    public BigDecimal cashAmount;
    private Integer tuangouCouponCode;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    protected boolean refund;
    private List<Product> productList;
    BigDecimal couponAmount;
    protected List<PrepaidCardCost> prepaidCardCosts;
    private String changePriceRemarks;
    private BigDecimal roundingFee;
    protected PersonDebtSubject debtSubject;
    private boolean isDebtPay;
    private BigDecimal pointAmount;
    private TextView amountTv;
    private String customerLabel;
    public boolean isNeedReward;
    private String inputCode;
    String authCode;
    PayMethodAdapter payMethodAdapter;
    SellingManager checkoutState;
    SellingData checkoutData;

    BigDecimal totalAmount = BigDecimal.ZERO;
    BigDecimal receivableAmount = BigDecimal.ZERO;
    BigDecimal inputAmount = BigDecimal.ZERO;
    BigDecimal changeAmount = BigDecimal.ZERO;
    BigDecimal discountValue = NumberUtil2.DEFAULT_VALUE;
    public ArrayList<PayItem> payItems = new ArrayList<>(2);
    BigDecimal exchangeAmount = BigDecimal.ZERO;
    BigDecimal prepaidAmount = BigDecimal.ZERO;
    BigDecimal shoppingCardAmount = BigDecimal.ZERO;
    List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>(20);
    BigDecimal balanceAmount = BigDecimal.ZERO;
    private List<SdkRestaurantTable> restaurantTables = new ArrayList<>();
    protected SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
    private float discountRate = 0.0F;
    private BigDecimal maxPoint = BigDecimal.ZERO;
    private BigDecimal discountAmount = BigDecimal.ZERO;
    protected boolean payStarted;
    protected boolean ticketSaved;
    boolean couponUsed;
    boolean couponInProgress;
    boolean autoCash = !AppConfig.disableAutoCash;
    boolean autoPrint = !AppConfig.disableAutoPrint;
    boolean cardPaid;
    private boolean customerChanged;
    protected boolean autoSubmit;
    private boolean roundingApplied;
    BigDecimal cardAmount = BigDecimal.ZERO;
    SdkTicketPayment cashPayment;
    SdkCustomerPayMethod currentPayMethod;
    SdkCustomerPayMethod defaultPayMethod;
    BigDecimal dueAmount = BigDecimal.ZERO;
    RoundingType roundingType = RamStatic.defaultRoundingType;
    boolean isCashRounding;
    private int pageIndex;
    private boolean onlinePaying;
    protected SdkTicketPayment couponPayment;
    protected boolean prepayMode;
    protected boolean fromVallaDor;
    protected boolean fromReservation;
    private boolean scanPaying;
    boolean pointUsed;
    protected final List<CardPayFragment.CardPayItem> cardPayItems = new ArrayList<>();
    protected BigDecimal cardPayAmount = BigDecimal.ZERO;
    protected Integer lastPayCode;
    boolean amountChanged;
    protected boolean isDeposit;
    protected BigDecimal giftAmount = BigDecimal.ZERO;
    private BigDecimal creditLimit = NumberUtil2.DEFAULT_VALUE;
    private boolean discountChanged;
    private int retryCount;
    private long customerUid;
    Handler uiHandler = new Handler();
    final String fragmentTag = "delVallaDorTemp";
    protected BigDecimal shoppingCardPayAmount = BigDecimal.ZERO;
    ArrayList<ShoppingCardCost> cardCosts = new ArrayList<>();
    private boolean isSubmitting;
    private int defaultPayIndex = -1;
    private String currentTradeNo;
    BigDecimal defaultPrice = AppSettings.getMixPaymentPercentageDefinition();
    private boolean customerLoaded;
    private boolean checkedState = AppConfig.defaultCheckedState;
    private boolean isCombineChecked = true;
    private boolean isTakeOutPay = false;
    ValidateTuangouCouponFragment tuangouCouponFragment;
    ValidateTuangouCouponFragmentV2 tuangouCouponFragmentV2;
    private MutiCodeToCustomer multiCodeCustomer;
    private boolean isCustomerLoading;
    private boolean busy = false;
    protected String customerCode;
    protected List<Product> pendingProducts;
    SdkCashier cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    protected CustomerPrivilegeCard privilegeCard;
    private long lastPayTime;
    private boolean hasClickedOk;
    private boolean isAdyenOpen;
    String adyenReference;
    protected boolean itemClicked;
    private boolean cancelRequested = RamStatic.hasAuth(1356752344715408820L);
    protected PayContext payContext = new PayContext();
    protected int activePayRow = -1;
    protected boolean isDataLoaded;
    protected boolean isRoundingDone;
    public int discountType = 3;
    private boolean firstInputFlag = true;
    private List<View> extraViews = new ArrayList<>(2);
    private boolean isExchangeSplit;
    private SdkTicketPayment exchangePayment;
    private BigDecimal cachedTotalAmount = BigDecimal.ZERO;
    private BigDecimal cachedPayableAmount = BigDecimal.ZERO;
    private boolean hasSpecialRule;
    private boolean isRefundSplit;
    boolean payFinished;
    protected boolean couponCleared;
    private int payMethodIndex = 0;
    int payMode = 3;
    int payIndex = -1;
    int subPayIndex = -1;
    private boolean amountLocked;
    boolean isFromCoupon;
    private BigDecimal couponAmount2 = BigDecimal.ZERO;
    private BigDecimal pendingAmount2 = BigDecimal.ZERO;
    private boolean cashInput;
    private boolean autoPayPending;
    CustomPopupWindow popupWindow2 = null;
    /**
     * Coupon state is reset before coupon pay is rebuilt, so the update starts from a cleared
     * state.
     */
    public BaseCouponSelectFragment.CouponSelectListener couponSelectListener = new BaseCouponSelectFragment.CouponSelectListener() {
        @Override
        public void onCouponSelected() {
            resetCouponState();
            CouponPayHelper.updateCouponPay(PayFragment.this, false);
        }
    };
    private Integer pendingCouponCode = -1;

    /**
     * Unused coupons are removed from promotionCoupons before the usable count is taken, so the
     * count and the warning refer to the same list.
     */
    private void refreshPayState() {
        List<UnusedCouponItem> list = checkoutState.couponChecker.findUnusedCoupons();

        String s = checkoutState.couponChecker.buildUnusedWarning(list);
        checkoutState.couponChecker.removeUnusedCoupons(promotionCoupons, list);

        CouponCounter.countUsable(promotionCoupons, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                updateCouponCount(integer);
                // With no usable coupons the list is dropped, the coupon amount row is hidden and
                // the plain coupon row is shown.
                if (integer <= 0) {
                    updateCouponUI();
                    couponInProgress = false;
                    promotionCoupons = null;
                    discountCouponLl.setVisibility(View.VISIBLE);
                    couponAmountOperateLl.setVisibility(View.GONE);
                }
                return null;
            }
        });

        // A single pay method taken from the discount result locks the pay buttons only when there
        // is no exchange amount.
        if (exchangeAmount.compareTo(BigDecimal.ZERO) == 0) {
            SdkCustomerPayMethod tempSdkCustomerPayMethod = PayMethodResolver.findSinglePayMethod(checkoutData.discountResult);
            if (tempSdkCustomerPayMethod != null) {
                singlePayTv.setText(tempSdkCustomerPayMethod.getDisplayName());
                lockPayMethods();
            } else {
                restorePayButtons();
            }
        } else {
            restorePayButtons();
        }

        // The sale event is posted only when coupons were applied.
        if (CollectionUtil.hasElements(checkoutData.appliedCoupons)) {
            showCouponAmountViews();

            SaleEvent saleEvent = new SaleEvent();
            saleEvent.setType(8);
            BusProvider.getInstance().post(saleEvent);
        }

        // The warning is shown last and only when some coupon went unused.
        if (!TextUtils.isEmpty(s)) {
            WarningDialogFragment wf = WarningDialogFragment.newInstance(s);
            wf.setSingleButton(true);
            wf.show(PayFragment.this);
        }
    }

    /**
     * changePriceRemarks is assigned only inside the loop, so with a null or empty product list it
     * keeps its earlier value.
     */
    private void applyChangePriceRemarks(String remarks) {
        if (checkoutData.products != null) {
            for (Product product : checkoutData.products) {
                changePriceRemarks = remarks;
                product.setChangePriceRemarks(remarks);
            }
        }
    }

    /**
     * Loads the customer's privilege cards, then recalculates and clears busy. A response that is
     * not successful only hides loading.
     */
    private void loadCustomerPrivilegeCards(long customerUid) {
        showLoading();
        CustomerApi.queryPrivilegeCards(requireContext(), customerUid, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiResponse) {
                hideLoading();

                calculateAmounts();
                busy = false;
            }

            @Override
            public void success(ApiRespondData apiResponse) {
                hideLoading();
                if (apiResponse.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfoGet = (CustomerAttachedInfo) apiResponse.getResult();
                    RamStatic.currentSale.sellingData.privilegeCardDtos = customerAttachedInfoGet.getPrivilegeCards();
                    List<CustomerPrivilegeCardDto> customerPrivilegeCardList = RamStatic.currentSale.sellingData.privilegeCardDtos;
                    //如果会员拥有的预定卡中只有一张，并且这张长能用，那么自动帮他选中
                    if (CollectionUtil.isNotEmpty(customerPrivilegeCardList)) {
                        if (customerPrivilegeCardList.size() == 1 && PrivilegeCardHelper.isUsable(customerPrivilegeCardList.get(0))) {
                            PrivilegeCardHelper.selectCards(customerPrivilegeCardList);
                        }
                    }
                    PrivilegeCardHelper.refreshView(PayFragment.this);
                    // privilegeCard takes the first selected card and keeps its previous value
                    // when none is selected.
                    if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.privilegeCards)) {
                        privilegeCard = RamStatic.currentSale.sellingData.privilegeCards.get(0);
                    }

                    calculateAmounts();
                    busy = false;

                }
            }
        });
    }

    /**
     * busy is cleared only after the pay state has been reset.
     */
    private void handlePayError(String msg) {
        hideLoading();
        AppLogger.getInstance().log(msg);
        resetAfterPayError();
        busy = false;
    }

    /**
     * Skips the request when no shopping card rule rows exist locally.
     */
    private void loadShoppingCards() {
        boolean hasCards = DatabaseProvider.count("shoppingcardrule", null, null) > 0;
        if (!hasCards) {
            return;
        }

        showLoading();

        CustomerApi.queryShoppingCards(getContext(), checkoutState.sellingData.customer.getUid(), new ApiCallback() {
            @Override
            public void error(ApiRespondData apiResponse) {
                // Both callbacks are posted to rootView so loading and view updates run on the UI
                // thread.
                rootView.post(() -> c());
            }

            @Override
            public void success(ApiRespondData apiResponse) {
                rootView.post(() -> d(apiResponse));
            }

            private void d(ApiRespondData apiResponse) {
                hideLoading();
                if (apiResponse.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfoGet = (CustomerAttachedInfo) apiResponse.getResult();
                    RamStatic.currentSale.sellingData.shoppingCards = customerAttachedInfoGet.getSdkShoppingCards();
                    ShoppingCardHelper.refreshView(PayFragment.this);
                } else {
                    showToast(apiResponse.getAllErrorMessage());
                }
            }

            private void c() {
                hideLoading();
            }
        });
    }

    /**
     * In the exchange path the remark gets the exchange-receipt prefix and the charged side is
     * chosen. With only sale items the sale is charged, and with only return items it is refunded.
     * With both, a payment with method code -119 covers the smaller side.
     */
    private void prepareExchangeItems(List<SdkTicketPayment> payments) {
        List<Product> currentProducts = checkoutData.products;
        if (hasSpecialRule) {
            if (RamStatic.currentSale.sellingData.remark == null) {
                RamStatic.currentSale.sellingData.remark = getString(R.string.exchange_receipt);
            } else {
                RamStatic.currentSale.sellingData.remark = getString(R.string.exchange_receipt) + ", " + RamStatic.currentSale.sellingData.remark;
            }

            // Emptiness is checked on the global sale's lists while the products used come from
            // checkoutData, so both must describe the same sale.
            if (RamStatic.currentSale.sellingData.returnProducts.size() == 0) {
                refund = false;
                currentProducts = checkoutData.saleProducts;
            } else {
                if (RamStatic.currentSale.sellingData.saleProducts.size() == 0) {
                    refund = true;
                    currentProducts = checkoutData.returnProducts;
                } else {
                    isExchangeSplit = true;
                    exchangePayment = new SdkTicketPayment();
                    // The exchange payment takes the smaller of the two cached amounts. Total 80
                    // and payable 50 give a 50 payment and a refund on the return products. Total
                    // 30 and payable 50 give a 30 payment and a charge on the sale products.
                    if (cachedTotalAmount.compareTo(cachedPayableAmount) > 0) {
                        exchangePayment.setAmount(cachedPayableAmount);
                        currentProducts = checkoutData.returnProducts;
                        refund = true;
                    } else {
                        exchangePayment.setAmount(cachedTotalAmount);
                        currentProducts = checkoutData.saleProducts;
                        // The swap makes the exchange discount result the current one for the sale
                        // side. Nothing here swaps it back, so running this path twice restores
                        // the original pair.
                        DiscountResult tmp = checkoutData.discountResult;
                        checkoutData.discountResult = checkoutData.exchangeDiscountResult;
                        checkoutData.exchangeDiscountResult = tmp;
                        refund = false;
                    }
                    exchangePayment.setPayMethod("退换货");
                    exchangePayment.setName("退换货");
                    exchangePayment.setPayMethodCode(-119);
                    payments.add(exchangePayment);
                }
            }
        }


        // productList is rebuilt on every call from the chosen product list.
        productList = new ArrayList<>(currentProducts.size());
        for (Product product : currentProducts) {
            // The promotion pass product uid is set only for auto-submit sales with a customer.
            if (autoSubmit && checkoutData.customer != null) {
                product.setPromotionPassProductUid(OrderExtUtil.getPromotionPassProductUid(product.getSdkProduct().getUid()));
            }

            productList.add(product);
            AppLog.i("product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
        }
    }

    private void startOnlinePay() {
        AppLogger.getInstance().log(orderTag, "发起在线支付，支付方式=", currentPayMethod);
        // Without a selected pay method nothing happens.
        if (currentPayMethod != null) {
            // For a refund the scanned online payment is cancelled with authCode and dueAmount
            // instead of charging.
            if (refund) {
                cancelOnlineScanPay();
                return;
            }

            // Pre-saving the order is skipped for coupon payments, deposits and mixed
            // return-and-sale exchanges. Those go straight to payOnline.
            boolean needPreSave = true;
            for (PayItem payItem : payItems) {
                if (payItem != null && payItem.getPayMethod() != null && payItem.getPayMethod().isCouponPay()) {
                    needPreSave = false;
                    AppLogger.getInstance().log("isCouponPay，不预保存单据");
                    break;
                }
            }
            if (prepayMode) {
                needPreSave = false;
                AppLogger.getInstance().log("收定金，不预保存单据");
            }

            if (hasSpecialRule) {
                if (!checkoutData.returnProducts.isEmpty() && !checkoutData.saleProducts.isEmpty()) {
                    needPreSave = false;
                }
            }

            if (needPreSave) {
                showLoading();

                if (SellingManager.delayRecalculating) {
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 最多等待5秒，直到重新计算结束
                            long maxWaitTime = System.currentTimeMillis() + 5000;
                            // The loop polls every 10 ms off the UI thread. On timeout it falls
                            // through and the save still runs even if recalculation has not
                            // finished.
                            while (System.currentTimeMillis() < maxWaitTime) {
                                if (!SellingManager.delayRecalculating) {
                                    break;
                                }
                                SystemClock.sleep(10);
                            }
                            // The save is posted back to the UI thread and skipped when the
                            // fragment is no longer active.
                            if (isActive()) {
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveOrderThenPayOnline();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    saveOrderThenPayOnline();
                }

                return;
            }

            payOnline(AppConfig.onlinePayDirect);
        }
    }

    private static void postCustomerRefresh() {
        CustomerEvent ce = new CustomerEvent();
        ce.setType(0);
        BusProvider.getInstance().post(ce);
    }

    /**
     * The request tag is orderTag plus a fixed suffix and is registered with addRequestTag after
     * the cancel is sent.
     */
    private void cancelOnlineScanPay() {
        AppLogger.getInstance().log("支付扫码在线发起退款:" + authCode);
        String orderCalculationTag = orderTag + "onlinePayScanCancel";
        showLoading(30, orderCalculationTag);
        PayUtils.cancelOnlinePay(currentPayMethod.getCode(), authCode, dueAmount, orderCalculationTag);
        addRequestTag(orderCalculationTag);
    }

    /**
     * Clears coupons and the payment cache, turns off combined and multi-select payment, zeroes
     * the extra amount and refreshes the subsidy, privilege card and pay method views.
     */
    private void clearPayState() {
        resetCouponState();
        // With a customer only the shopping card view is refreshed. Without one, the discount,
        // point cap and credit limit fall back to their defaults.
        if (checkoutData.customer != null) {
            ShoppingCardHelper.refreshView(this);
        } else {
            discountAmount = maxPoint = BigDecimal.ZERO;
            discountRate = 0;
            creditLimit = NumberUtil2.DEFAULT_VALUE;
        }

        PaymentCache.reset(this);
        couponCleared = true;
        PaymentCache.setNeedRefresh(true);

        // performClick is used rather than setChecked so the checkbox's click handling runs as for
        // a user tap.
        if (combinePayCb.isChecked()) {
            combinePayCb.performClick();
        }
        payMethodAdapter.setMultiSelect(false);
        checkoutData.extraAmount = BigDecimal.ZERO;
        loadSubsidy(false, false);
        PrivilegeCardHelper.refreshView(this);

        // The pay method refresh is posted to run after the current UI work and is skipped when
        // the view is gone.
        if (rootView != null) {
            rootView.post(() -> refreshPayMethod());
        }
    }

    /**
     * When the Adyen result is not handled, or the fragment was destroyed meanwhile, the reward
     * flag is cleared. In the destroyed case the buttons are also re-enabled.
     */
    private void onAdyenReturn() {

        if (isActive()) {
            if (!FragmentNavigator.handleAdyenResult(PayFragment.this)) {
                isNeedReward = false;
            }
        } else {
            AppLogger.getInstance().log("Adyen支付界面回到收银界面，收银界面被销毁");
            enableButtons();
            isNeedReward = false;
        }

    }

    /**
     * The first branch runs while isDataLoaded is false and card costs exist. It clears the
     * shopping card costs and balance, moves the pay item with method code 19 to another method,
     * unchecks combined pay and recalculates with cash rounding. Otherwise the prepaid card picker
     * opens.
     */
    private void handlePrepaidCardPay() {
        if (!isDataLoaded && CollectionUtil.isNotEmpty(cardCosts)) {
            isRoundingDone = false;
            isDataLoaded = true;

            cardCosts.clear();
            checkoutData.shoppingCardCosts = new ArrayList<>();
            balanceAmount = BigDecimal.ZERO;

            for (int i = 0; i < payItems.size(); i++) {
                PayItem item = payItems.get(i);
                if (item.getPayMethod().getCode() == 19) {
                    SdkCustomerPayMethod sdkCustomerPayMethod = null;
                    int anotherIndex = -1;
                    // Only the first two customer pay methods are considered. With methods [19, X]
                    // the item moves to X at index 1. With only [19] it stays where it is.
                    if (customerPayMethods.size() > 0) {
                        sdkCustomerPayMethod = customerPayMethods.get(0);
                        if (sdkCustomerPayMethod.getCode() != 19) {
                            anotherIndex = 0;
                        } else if (customerPayMethods.size() > 1) {
                            sdkCustomerPayMethod = customerPayMethods.get(1);
                            anotherIndex = 1;
                        } else {
                            sdkCustomerPayMethod = null;
                        }
                    }

                    if (sdkCustomerPayMethod != null) {
                        int oldIndex = item.getIndex();
                        // The item is removed and re-added because its index changes, and both old
                        // and new rows are refreshed. Only the first code-19 item is moved.
                        payItems.remove(item);
                        payMethodAdapter.notifyItemChanged(oldIndex);
                        item.setPayMethod(sdkCustomerPayMethod);
                        item.setIndex(anotherIndex);
                        payItems.add(item);
                        payMethodAdapter.notifyItemChanged(anotherIndex);
                        break;
                    }
                }
            }

            if (combinePayCb.isChecked()) {
                combinePayCb.performClick();
            }
            isCashRounding = true;
            calculateAmounts();
        } else {
            PrepaidCardPayFragment.PrepaidCardSelectListener listener = new PrepaidCardPayFragment.PrepaidCardSelectListener() {
                @Override
                public void onCardsSelected(List<PrepaidCardCost> prepaidCardCosts) {
                    // The total is rebuilt from zero on each selection, so reopening the picker
                    // does not add to the earlier sum. A null or empty selection leaves it at zero
                    // and clears the selected mark.
                    prepaidAmount = BigDecimal.ZERO;
                    PayFragment.this.prepaidCardCosts = prepaidCardCosts;
                    if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                        payMethodAdapter.setPrepaidCardSelected(true);
                        for (PrepaidCardCost prepaidCardCost : PayFragment.this.prepaidCardCosts) {
                            prepaidAmount = prepaidAmount.add(prepaidCardCost.getAmount());
                        }
                    } else {
                        payMethodAdapter.setPrepaidCardSelected(false);
                    }

                    payMethodAdapter.notifyItemChanged(activePayRow);
                    PrepaidCardHelper.refreshView(PayFragment.this);
                    // During auto submit the amounts are not recalculated here.
                    if (!autoSubmit) {
                        isCashRounding = true;
                        isFromCoupon = false;
                        calculateAmounts();
                    }
                }
            };

            // The picker receives the due amount as computed before it opens.
            BigDecimal tmpAmount = calculateDueAmount();
            PrepaidCardPayHelper.showPrepaidCardPay((BaseActivity) getActivity(), listener, tmpAmount, null, prepayMode);
        }
    }

    private void postTakeOutPay() {
        TakeOutPayEvent ce = new TakeOutPayEvent();
        BusProvider.getInstance().post(ce);
    }
}
