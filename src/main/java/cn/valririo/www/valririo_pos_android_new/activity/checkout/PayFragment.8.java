package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.cardPay.CardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import bidding.BiddingCalculator;
import callback.ResultCallback;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import coupon.CouponDataHolder;
import coupon.ThirdPartyCouponHolder;
import app.db.ProductOrderPackageTable;
import app.db.StringPair;
import app.discount.CashierDelegate;
import discount.PayResultListener;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.SurchargeDiscountCalculator;
import app.kitchen.AppSettings;
import app.kitchen.HangReceiptManager;
import cn.valririo.www.log.AppLogger;
import app.config2.PayRequest;
import app.config2.PayUtils;
import app.payment.PayItem;
import remark.RemarkBuilder;
import app.rfid.sync.PcHostUploader;
import app.rfid.sync.ProductRfidKt;
import terminal.TerminalInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class PayFragment extends BaseFragment {
    BigDecimal originalAmount;
    Boolean combinePayFlag;
    private PopupWindow popupWindow;
    BigDecimal totalAmount;
    boolean autoSplitFlag;
    FacePayCallBack facePayCallBack;
    public BigDecimal discountAmount;
    private String payMethodCode;
    private boolean forceOperate;
    private String lastInputCode;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    protected BigDecimal payableAmount;
    protected boolean refund;
    protected long customerUid;
    private List<Product> productList;
    Integer lowestDiscount;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    BigDecimal lowestPrice;
    protected List<SdkGuider> guiders;
    BigDecimal minAmount;
    protected List<PrepaidCardCost> prepaidCardCosts;
    private BigDecimal couponAmount2;
    private BigDecimal couponAmount3;
    protected PersonDebtSubject debtSubject;
    @BindView(R.id.change_tv)
    TextView changeTv;
    private BigDecimal shippingFeeAmount;
    List<Long> selectedIds;
    protected CashierDelegate cashierDelegate;
    protected String localOrderNo;
    protected String externalOrderNo;
    ArrayList<ShoppingCardCost> shoppingCards;
    StringPair payHelper;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    private String couponCode;
    private String sourceRemark;
    String authCode;
    private String deliveryAddress;
    String cardTradeNo;
    String cachedCode;
    String faceTicket;
    PayMethodAdapter payMethodAdapter;
    List<SyncUserTicketTag> ticketTags;
    boolean combinePaid;
    @BindView(R.id.start_number_tv)
    TextView startNumberTv;
    CheckoutKeyboardFragment keyboardFragment;
    SellingManager checkoutState;
    SellingData checkoutData;
    LoadingDialog loadingDialog;
    private PayRequest payHandler;
    protected WarningDialogFragment warningDialog;
    boolean facePayMode;
    BigDecimal cashAmount;
    BigDecimal cardAmount;
    BigDecimal exchangeAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal changeAmount;
    BigDecimal subsidyAmount;
    List<SdkCustomerPayMethod> customerPayMethods;
    private List<SdkRestaurantTable> restaurantTables;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal adjustAmount;
    boolean couponRetryable;
    boolean cardAmountMatched;
    boolean amountChanged;
    private boolean isPrepaidEnabled;
    protected boolean autoSubmit;
    private boolean isBookingMode;
    BigDecimal prepayAmount;
    SdkTicketPayment currentPayment;
    SdkCustomerPayMethod currentPayMethod;
    SdkCustomerPayMethod defaultPayMethod;
    BigDecimal balanceAmount;
    RoundingType roundingType;
    private int payScene;
    private boolean isAutoPrint;
    protected SdkTicketPayment lastPayment;
    protected boolean isCustomerAttached;
    protected boolean isFreeOrder;
    private boolean isCheckoutLocked;
    boolean isFacePaying;
    protected final List<CardPayFragment.CardPayItem> cardPayItems;
    protected BigDecimal cardPayAmount;
    protected Integer lastPayCode;
    boolean cashierLoading;
    protected boolean cashRecharged;
    protected BigDecimal changeAmount2;
    private BigDecimal extraChargeAmount;
    private boolean isCouponMode;
    private int pageIndex;
    private long lastPayTime;
    Handler uiHandler;
    final String fragmentTag;
    protected BigDecimal extraAmount;
    ArrayList<ShoppingCardCost> cardCosts;
    private String lastScanCode;
    BigDecimal defaultPrice;
    private boolean payConfirmed;
    private boolean checkedState;
    private boolean isCombineChecked;
    ValidateTuangouCouponFragment tuangouCouponFragment;
    ValidateTuangouCouponFragmentV2 tuangouCouponFragmentV2;
    private MutiCodeToCustomer multiCodeCustomer;
    private boolean isCustomerLoading;
    protected String customerCodeInput;
    protected List<Product> pendingProducts;
    SdkCashier cashier;
    protected CustomerPrivilegeCard privilegeCard;
    private long deliveryTypeId;
    String adyenReference;
    protected SurchargeDiscountCalculator discountCalculator;
    private List<View> extraViews;
    private boolean isExchangeSplit;
    private BigDecimal cachedTotalAmount;
    private BigDecimal cachedPayableAmount;
    private boolean hasSpecialRule;
    boolean hasPendingPay;
    private BigDecimal lastRoundingFee;

    /**
     * Builds a new CashierDelegate only when payWaiting is true or none exists yet. Otherwise the
     * existing delegate is reused and only extraInfo and the payments are refreshed. Setting
     * cashierDelegate to null, as the online-pay error path does, forces the next call to rebuild
     * it.
     */
    private void submitCheckout(boolean payWaiting, final List<SdkTicketPayment> tickPayments, String extraInfo, final ResultCallback listener) {
        if (payWaiting || cashierDelegate == null) {
            discountCalculator.distributeComposites(productList);
            discountCalculator.syncAppointmentDiscountDetails();
            BigDecimal actualAmount = discountCalculator.computeAmountDue();

            // A null amount due keeps the previous discountAmount. The same null is tested again
            // below to decide whether the subsidy is added.
            if (actualAmount != null) {
                discountAmount = actualAmount;
            }
            BigDecimal tendered = NumberUtil2.parseDecimal(changeTv.getText().toString());
            BigDecimal finalAmount;
            // When change is due, the amount actually taken is the tendered text minus the change,
            // e.g. 100 - 12.5 = 87.5. With zero or negative change the tendered value is used as
            // is.
            if (changeAmount2.compareTo(BigDecimal.ZERO) > 0) {
                finalAmount = tendered.subtract(changeAmount2);
            } else {
                finalAmount = tendered;
            }

            BigDecimal tickAmount2 = discountAmount;
            // With the special rule, the larger of the two cached amounts is used, e.g. total 50
            // and payable 48 give 50. Equal values take the payable amount.
            if (hasSpecialRule) {
                if (cachedTotalAmount.compareTo(cachedPayableAmount) > 0) {
                    tickAmount2 = cachedTotalAmount;
                } else {
                    tickAmount2 = cachedPayableAmount;
                }
            }
            // This runs after the special-rule choice and overrides it. When no amount due was
            // computed and a subsidy exists, the ticket amount becomes discountAmount plus
            // subsidy, e.g. 80 + 20 = 100.
            if (actualAmount == null && subsidyAmount.compareTo(BigDecimal.ZERO) > 0) {
                tickAmount2 = discountAmount.add(subsidyAmount);
            }

            List<Product> allProducts = new ArrayList<>();
            Map<Long, List<String>> epcMaps = new HashMap<>();
            // EPC matching uses the primary and secondary products of the current sale under the
            // special rule. setProducts below still receives productList in both cases.
            if (hasSpecialRule) {
                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.primaryProducts)) {
                    allProducts.addAll(RamStatic.currentSale.sellingData.primaryProducts);
                }
                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.secondaryProducts)) {
                    allProducts.addAll(RamStatic.currentSale.sellingData.secondaryProducts);
                }
            } else {
                allProducts.addAll(productList);
            }
            if (AppSettings.isEpcLogEnabled()) {
                AppLogger.getInstance().logValue("\u672c\u6b21\u6536\u94f6\u8bc6\u522bEPC:", JsonUtil.getGson().toJson(RamStatic.rfidReader.getReadEpcs()));
            }
            // 按商品映射本次识别到的 EPC
            StringBuilder mapEpcSb = new StringBuilder();
            // EPC mapping only happens when RFID is enabled. Products with no currently read EPC
            // are left out of the map. Entries are keyed by product uid, so a later product with
            // the same uid replaces the earlier entry.
            if (CollectionUtil.isNotEmpty(allProducts)) {
                for (Product product : allProducts) {
                    if (AppConfig.rfidEnabled) {
                        List<String> epcs = ProductRfidKt.getEpcsByProduct(product);
                        if (AppSettings.isEpcLogEnabled()) {
                            mapEpcSb.append(product.getSdkProduct().getName());
                            mapEpcSb.append(product.getSdkProduct().getUid());
                            mapEpcSb.append("\u672c\u5730\u6620\u5c04EPC");
                            mapEpcSb.append(JsonUtil.getGson().toJson(epcs));
                            mapEpcSb.append('\n');
                        }
                        List<String> currentEpcs = RamStatic.rfidReader.matchEpcs(epcs);
                        if (CollectionUtil.isNotEmpty(currentEpcs)) {
                            epcMaps.put(product.getSdkProduct().getUid(), currentEpcs);
                        }
                    }
                }
            }
            if (AppSettings.isEpcLogEnabled()) {
                AppLogger.getInstance().logValue("\u672c\u6b21\u6536\u94f6\u5546\u54c1\u6620\u5c04:", mapEpcSb);
                AppLogger.getInstance().logValue("\u672c\u6b21\u6536\u94f6EPC\u6620\u5c04\u7ed3\u679c:", JsonUtil.getGson().toJson(epcMaps));
            }

            cashierDelegate = new CashierDelegate(
                    RamStatic.currentSale.ticketUid,
                    this.originalAmount,
                    this.cardAmount,
                    tickAmount2,
                    finalAmount,
                    tickPayments
            );

            cashierDelegate.setCashier(cashier);

            cashierDelegate.setCardTradeNo(cardTradeNo);
            cashierDelegate.setRefund(refund);

            cashierDelegate.setSessionId(RamStatic.getSessionId());
            cashierDelegate.setAutoSubmit(autoSubmit);
            cashierDelegate.setQuickMode(false);
            cashierDelegate.setProducts(productList);
            cashierDelegate.setEpcMap(epcMaps);

            cashierDelegate.setThirdPartyPayments(thirdPartyPayments);
            cashierDelegate.setCouponCode(couponCode);
            cashierDelegate.setPayMethodCode(payMethodCode);
            if (CollectionUtil.isNotEmpty(checkoutState.reservations)) {
                cashierDelegate.setReservationDatetime(checkoutState.reservations.get(0).getDatetime());
            } else {
                cashierDelegate.setReservationDatetime(lastInputCode);
            }

            if (CollectionUtil.isNotEmpty(tickPayments) && (tickPayments.size() == 1 && (PayUtils.isTerminalPay(tickPayments.get(0).getPayMethodCode()) || PayUtils.isCardPay(tickPayments.get(0).getPayMethodCode()))
                    || PayUtils.isPreAuthPay(tickPayments.get(0).getPayMethodCode()))) {
                cashierDelegate.setTerminalAmount(tickPayments.get(0).getAmount());
            }

            if (checkoutData.customer != null) {
                SdkCustomer customer = null;
                // The delegate gets a copy of the customer, not the shared object. If cloning
                // fails, the error is only printed and no customer is set on the delegate.
                try {
                    customer = (SdkCustomer) checkoutData.customer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (customer != null) {
                    BigDecimal lastBalance = checkoutData.customerBalance.add(BigDecimal.ZERO);
                    BigDecimal lastPoint = checkoutData.customerPoint.add(BigDecimal.ZERO);
                    cashierDelegate.setCustomer(customer, BigDecimal.ZERO, lastBalance, BigDecimal.ZERO, lastPoint);
                }
            }


            cashierDelegate.setRestaurantTables(restaurantTables);
            cashierDelegate.setGuiders(guiders);
            cashierDelegate.setDeliveryType(deliveryType);

            // The pass-table checkbox is also saved as the global setting whenever it differs, so
            // later checkouts start from this choice.
            boolean passTable = this.checkedState;

            // 与全局设置不一致时同步保存
            if (AppConfig.passTable != passTable) {
                AppSettings.setPassTable(passTable);
                AppConfig.passTable = passTable;
            }

            cashierDelegate.setPassTable(passTable);
            cashierDelegate.setCombineChecked(isCombineChecked);
            cashierDelegate.setTableMode(checkoutState.tableMode);
            cashierDelegate.setOrderInfo(checkoutState.orderInfo);
            cashierDelegate.setPackInfo(checkoutState.packInfo);

            String remark2;
            // The source remark comes first, separated by two spaces from the sale remark. If the
            // sale remark is null, only the source remark is kept.
            if (!TextUtils.isEmpty(sourceRemark)) {
                remark2 = sourceRemark + (RamStatic.currentSale.sellingData.remark == null ? "" : "  " + RamStatic.currentSale.sellingData.remark);
            } else {
                remark2 = RamStatic.currentSale.sellingData.remark;
            }

            // 备注追加外部会员的手机号或编码
            if (checkoutData.outerCustomer != null) {

                String scaAppCustomerTag = null;
                OuterCustomer scaAppCustomer = checkoutData.outerCustomer;

                if (AppConfig.outerCustomerTagMode == 1) {
                    scaAppCustomerTag = scaAppCustomer.getMobile();
                } else if (AppConfig.outerCustomerTagMode == 2) {
                    scaAppCustomerTag = scaAppCustomer.getCode();
                }

                if (remark2 != null) {
                    remark2 = remark2 + "[" + scaAppCustomerTag + "]";
                } else {
                    remark2 = "[" + scaAppCustomerTag + "]";
                }
            }

            // From here this string is the remark sent with the ticket. The invoice number and the
            // reference are appended to it, comma-separated.
            String invoiceNo2 = RemarkBuilder.build(remark2, payItems);

            // 存在发票号时追加到备注
            if ((!TextUtils.isEmpty(ScanInvoiceHelper.getInvoiceNo()) &&
                    !TextUtils.isEmpty(ScanInvoiceHelper.getSerialNo()))
                    ||
                    (!TextUtils.isEmpty(SerialInvoiceHelper.getInvoiceNo())
                            &&
                            SerialInvoiceHelper.isEnabled())) {
                String scaninvoiceNo;
                if (!TextUtils.isEmpty(ScanInvoiceHelper.getInvoiceNo())) {
                    scaninvoiceNo = ScanInvoiceHelper.getInvoiceNo();
                } else {
                    scaninvoiceNo = SerialInvoiceHelper.getInvoiceNo();
                }

                if (TextUtils.isEmpty(invoiceNo2)) {
                    invoiceNo2 = getString(R.string.invoice_no, scaninvoiceNo);
                } else {
                    invoiceNo2 = invoiceNo2 + "," + getString(R.string.invoice_no, scaninvoiceNo);
                }
            }

            if (!TextUtils.isEmpty(adyenReference)) {
                if (TextUtils.isEmpty(invoiceNo2)) {
                    invoiceNo2 = adyenReference;
                } else {
                    invoiceNo2 = invoiceNo2 + "," + adyenReference;
                }
            }
            cashierDelegate.setRemark(invoiceNo2);
            cashierDelegate.setOrderTag(checkoutState.orderTag);
            if (checkoutData.discountResult != null) {
                cashierDelegate.setTaxFee(checkoutData.discountResult.getTaxFee());
                cashierDelegate.setServiceFee(checkoutData.discountResult.getServiceFee());
                // Rounding is left off for an exchange split, because the order is split again
                // after calculation.
                if (!isExchangeSplit) {
                    cashierDelegate.setRounding(checkoutData.discountResult.getRounding());
                }
            }
            cashierDelegate.setCouponAmount(couponAmount2);
            cashierDelegate.setExtraCouponAmount(couponAmount3);
            // A new unique id and serial are generated on every rebuild, so a reused delegate
            // keeps the ones from its first build.
            cashierDelegate.setUniqueId(IdGenerator.nextId());
            cashierDelegate.setPrepayAmount(prepayAmount);
            cashierDelegate.setPayScene(payScene);

            cashierDelegate.setAutoPrint(isAutoPrint);
            cashierDelegate.setPrepaidCardCosts(prepaidCardCosts);
            cashierDelegate.setChangeAmount(changeAmount2);
            cashierDelegate.setShippingFee(shippingFeeAmount);

            cashierDelegate.setExtraAmount(extraAmount);

            // An empty local order number leaves the delegate's own value untouched.
            if (!TextUtils.isEmpty(localOrderNo)) {
                cashierDelegate.setLocalOrderNo(localOrderNo);
            }
            cashierDelegate.setExternalOrderNo(externalOrderNo);

            cashierDelegate.setShoppingCardCosts(cardCosts);

            cashierDelegate.setSerialNo(IdGenerator.nextSerial());
            TicketOptionsHelper.apply(this, cashierDelegate);
            TicketExtrasHelper.apply(this, cashierDelegate);

            DatabaseHolder.prepare(this);
            cashierDelegate.setPayHelper(payHelper);


            if (RamStatic.invoiceEnabled) {
                SerialInvoiceHelper.apply(this, cashierDelegate);
                ScanInvoiceHelper.apply(this, cashierDelegate);
            }
            // Bidding mode runs after autoSubmit, so its computed amount replaces the paid amount
            // copied from checkoutData.
            if (autoSubmit) {
                cashierDelegate.setPaidAmount(checkoutData.paidAmount);
            }

            if (checkoutState.biddingMode) {
                BigDecimal biddingAmount = BiddingCalculator.calculate(RamStatic.currentSale.sellingData.customer, productList);
                cashierDelegate.setPaidAmount(biddingAmount);
            }
            if (notNeedRewardPointCb.isChecked()) {
                cashierDelegate.setNoRewardPoint(1);
            }

            cashierDelegate.setCoupons(CouponDataHolder.coupons);
            cashierDelegate.setThirdPartyCoupons(ThirdPartyCouponHolder.coupons);

            // Only the first subsidy statistics entry is used. The list must be non-empty whenever
            // subsidyStatistics is set, or get(0) throws.
            if (subsidyStatistics != null) {
                CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics statistics = subsidyStatistics.subsidyAmountStatitis.get(0);
                SubsidyAmount subsidyAmount2 = new SubsidyAmount();
                subsidyAmount2.setTicketUid(RamStatic.currentSale.ticketUid);
                subsidyAmount2.setSubsidyRuleUid(statistics.subsidyRuleUid);
                subsidyAmount2.setSubsidyRuleType(statistics.subsidyRuleType);
                subsidyAmount2.setSubsidyRuleUserId(statistics.subsidyRuleUserId);
                subsidyAmount2.setSubsidyAmount(subsidyAmount);
                subsidyAmount2.setSubsidyDateTime(subsidyStatistics.subsidyDateTime);

                List<SubsidyAmount> subsidyAmounts = new ArrayList<>(1);
                subsidyAmounts.add(subsidyAmount2);
                cashierDelegate.setSubsidyAmounts(subsidyAmounts);
            }

            cashierDelegate.setMultiCodeCustomer(multiCodeCustomer);

            // The coupon code is used as the order number for the package lookups, both as a
            // single record and as a list.
            if (!TextUtils.isEmpty(couponCode)) {
                cashierDelegate.setOrderPackage(ProductOrderPackageTable.INSTANCE.queryByOrderNo(couponCode));
                cashierDelegate.setOrderPackages(ProductOrderPackageTable.INSTANCE.query("orderNo=?", new String[]{couponCode}));
            }

            cashierDelegate.setDeliveryAddress(deliveryAddress);

            cashierDelegate.setAttachedData(checkoutData.attachedData);
            if (CollectionUtil.isNotEmpty(checkoutData.pendingOrders)) {
                List<Long> longs = new ArrayList<>();
                for (PendingOrder order : checkoutData.pendingOrders) {
                    longs.add(order.getUid());
                }
                cashierDelegate.setPendingOrderUids(longs);
            }

            // The order is flagged as a guest order whenever no customer is attached, regardless
            // of whether a customer was copied above.
            cashierDelegate.setGuestOrder(!isCustomerAttached);
            cashierDelegate.setTerminalId(TerminalInfo.getTerminalId());
            cashierDelegate.setMerchantNo(TerminalInfo.getMerchantNo());
            cashierDelegate.setOperatorNo(TerminalInfo.getOperatorNo());
        }

        if (!TextUtils.isEmpty(extraInfo)) {
            cashierDelegate.setExtraInfo(extraInfo);
        }


        // A waiting payment is submitted directly. Otherwise the delegate is calculated and the
        // customer screen is refreshed before a payment route is chosen.
        if (payWaiting) {
            cashierDelegate.setPayments(tickPayments);
            cashierDelegate.submit(listener);
        } else {
            cashierDelegate.setPayments(tickPayments);
            cashierDelegate.calculate();

            showCustomerScreen();


            final String appFlavor = ManagerApp.appFlavor;
            // When the interceptor takes over, no route below runs. The auth code is still cleared
            // and the EPC upload still happens.
            if (!PayInterceptor.intercept(this)) {
                // For one specific company code with a partner config, payment is handed to the
                // partner helper and then follows the same completion steps as the default route.
                if (AppConfig.companyCode.equals("Wanyouhaima") && AppConfig.partnerConfig != null) {
                    PartnerPayHelper.pay(this, cashierDelegate, productList, this.originalAmount, tickPayments, PaymentCache.getAuthCode(), PaymentCache.getPayType());

                    if (isExchangeSplit) {
                        isExchangeSplit = false;
                        splitExchangeOrder(cashierDelegate);
                    }
                    HangReceiptManager.reset();
                    // If the fragment is not active, the event is stored with callback code 1
                    // instead of being posted.
                    if (isActive) {
                        postPrepayEvent();
                    } else {
                        pendingLoadingEvent = new LoadingEvent();
                        pendingLoadingEvent.setTag(logTag + "waitPay");
                        pendingLoadingEvent.setCallBackCode(1);
                    }
                } else if (cashierDelegate.isOnlinePay() || facePayMode) {
                    // The loading dialog is shown from the main handler. Online pay takes priority
                    // over face pay when both apply.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog = LoadingDialog.newInstance(logTag + "waitPay", getString(R.string.paying));
                            loadingDialog.show(PayFragment.this);
                            PayResultListener listener1 = new PayResultListener() {
                                @Override
                                public void error(String msg) {
                                    // Dropping the delegate makes the next submitCheckout build a
                                    // fresh one instead of reusing this failed attempt.
                                    cashierDelegate = null;
                                    postWaitPayFailed();
                                }

                                @Override
                                public void success() {
                                    postPaySuccess();
                                }
                            };
                            if (cashierDelegate.isOnlinePay()) {
                                cashierDelegate.payOnline(listener1);
                            } else {
                                // Face pay also notifies the customer display with event type 16
                                // and the card trade number. The second field is set only when a
                                // face ticket exists.
                                cashierDelegate.payByFace(listener1, 1, "abcpFacePay");
                                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                                clientDisplayEvent.setType(16);
                                clientDisplayEvent.setReverse1(cardTradeNo);
                                if (faceTicket != null) {
                                    clientDisplayEvent.setReverse2("AlipayFace");
                                }
                                BusProvider.getInstance().post(clientDisplayEvent);
                            }
                        }
                    });

                } else if (ExternalPayHelper.isEnabled()) {
                    ExternalPayHelper.startPay(this, cashierDelegate.getPayData(), logTag);
                } else {  {

                    // The exchange flag is cleared before splitting, so a split runs at most once
                    // per flag.
                    if (isExchangeSplit) {
                        isExchangeSplit = false;
                        splitExchangeOrder(cashierDelegate);
                    }
                    HangReceiptManager.reset();
                    if (isActive) {
                        postPrepayEvent();
                    } else {
                        pendingLoadingEvent = new LoadingEvent();
                        pendingLoadingEvent.setTag(logTag + "waitPay");
                        pendingLoadingEvent.setCallBackCode(1);
                    }
                }
                }
            }
            // The auth code is cleared after every non-waiting attempt so it cannot be reused on
            // the next payment.
            authCode = null;
            // The delegate can be null here after a failed online payment.
            if (RamStatic.rfidReader != null && cashierDelegate != null && CollectionUtil.isNotEmpty(cashierDelegate.getEpcs())) {
                PcHostUploader.Companion.getInstance().upload(cashierDelegate.getEpcs());
            }

        }

    }

    /**
     * A cashier without the authority must authorize first. The authorizing cashier's lowest
     * discount and lowest price then replace the current limits. Cancelling leaves the discount
     * dialog closed.
     */
    private void authorizeAndPay(final int index) {
        boolean hasAuth = RamStatic.hasAuth(1356752337446494220L);
        if (hasAuth) {
            showDiscountDialog(index);
        } else {
            AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1356752337446494220L);
            authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier2) {
                    if (cashier2 != null) {
                        lowestDiscount = cashier2.getLowestDiscount();
                        lowestPrice = cashier2.getLowestPrice();
                    }
                    showDiscountDialog(index);
                }

                @Override
                public void onCancel() {
                }
            });
            authDialog.show(this);
        }
    }

    private void initPayViews() {

        refreshPayState();
        refreshPayMethods();
    }

    /**
     * Returns Kotlin Unit as null so it can serve as a Kotlin callback. A null customer only
     * reports the empty result.
     */
    private Unit handleCustomerQuery(MutiCodeToCustomer customer, String inputCode) {
        if (customer == null) {
            postPayResult("散客的支付码 查询会员信息为空");
        } else {
            AppLogger.getInstance().log("散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(customer));
            // Traveler customers stop the loading dialog and open a selection pop-up. Every other
            // customer is queried by uid.
            if (AppConfig.travelerEnabled && customer.isTravel()) {
                hideLoading();
                isCustomerLoading = true;
                PayFragment fragment = this;
                PopTravelerToCustomerFragment fragment1 = PopTravelerToCustomerFragment.Companion.newInstance(customer, sdkCustomer -> fragment.onCustomerSelected(customer, sdkCustomer));
                ((BaseActivity) getActivity()).addFragment(fragment1);
            } else {
                queryCustomer("" + customer.getUid());
            }
        }
        return null;
    }

    /**
     * The order is saved before online payment starts. If the save fails, the error is shown and
     * online pay never starts.
     */
    private void saveOrderThenPayOnline() {
        AppLogger.getInstance().logWithTag(logTag, "saveOrderBeforeOnlinePay");
        saveOrder(new ResultCallback() {
            @Override
            public void error(String msg) {
                hideLoading();
                showToast(msg);
                AppLogger.getInstance().logWithTag(logTag, "saveOrderBeforeOnlinePay error: " + msg);
            }

            @Override
            public void success() {
                hideLoading();
                startOnlinePay(AppConfig.autoOnlinePay);
            }
        });
    }

    /**
     * The start number is hidden in table mode once the sale has items, or when no start number is
     * configured.
     */
    private void updateStartNumberView() {
        if (RamStatic.currentSale.tableMode && CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.items)) {
            startNumberTv.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(AppConfig.startNumber)) {
                startNumberTv.setVisibility(View.GONE);
            } else {
                startNumberTv.setText(AppConfig.startNumber + "");
                startNumberTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
