package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.hardware.printer.oject.CardStringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PointExUtil;
import cn.valririo.www.util.SettingsUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.config2.PayRequest;
import db.PaymethodMergeHelper;
import app.db.UserConfigDao;
import app.discount.CashierDelegate;
import app.discount.DiscountHelper;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.kitchen.CartOperations;
import app.payment.PayItem;
import app.http.ErrorCallback;
import display.CustomerDisplay;
import print.TicketPrinter;
import app.resource.ResourceHelper;
import cn.valririo.www.log.AppLogger;

public class PayFragment extends BaseFragment {
    final String fragmentTag;
    SellingData checkoutData;
    SellingManager checkoutState;

    public ArrayList<PayItem> payItems;
    SdkCustomerPayMethod defaultPayMethod;

    List<SdkCustomerPayMethod> customerPayMethods2;
    protected boolean cashierPrinted;
    protected boolean prepayMode;
    protected boolean refund;
    protected String externalOrderNo;
    protected String localOrderNo;
    protected BigDecimal extraAmount;
    protected BigDecimal cardPayAmount;
    protected String checkoutTag;

    protected SdkTicketDeliveryType deliveryType;
    protected List<SdkGuider> guiders;
    protected List<CustomerPromotionCoupon> coupons;
    protected CashierDelegate cashierDelegate;

    BigDecimal defaultPrice;
    BigDecimal exchangeAmount;

    List<Long> selectedIds;

    BigDecimal prepaidAmount;
    BigDecimal subsidyAmount;
    boolean isCashRounding;
    BigDecimal minAmount;
    BigDecimal cashAmount;
    BigDecimal couponAmount;
    BigDecimal balanceAmount;

    private int discountSubMode;

    int pageIndex;
    public BigDecimal discountAmount;
    private BigDecimal discountAmount2;
    private BigDecimal maxPoint;
    private float discountRate;

    private boolean isSubmitting;

    private boolean isFreeOrder;

    boolean isDiscountEnabled;

    private Integer selectedIndex;

    private static long createTimeMillis;
    LoadingDialog loadingDialog;
    private List<SdkRestaurantTable> restaurantTables;

    private TextView amountTv;

    @BindView(R.id.tip_btn)
    Button tipBtn;

    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;

    @BindView(R.id.total_amount_v)
    TextView totalAmountV;

    boolean isCheckoutLocked;

    PayMethodAdapter payMethodAdapter;

    private PayRequest payHandler;

    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;

    Handler uiHandler;

    private void loadSelfCashierConfig(){
        // Only the first config row of type 1098 is used. A non-numeric value leaves the current
        // selfCashierMode unchanged.
        List<SyncUserConfig> configs = UserConfigDao.getInstance().queryConfigs("configTypeNumber=?", new String[]{"1098"});
        if (CollectionUtil.isNotEmpty(configs)) {
            SyncUserConfig config = configs.get(0);
            if (CardStringUtil.isNumeric(config.getConfigValue())) {
                AppConfig.selfCashierMode = Integer.parseInt(config.getConfigValue());
            }
        }
        AppLogger.getLogger().debug("isSelfCashiering = " + AppConfig.selfCashierMode);
    }

    private void updateCustomerDisplay(BigDecimal wishAmount, BigDecimal cashAmount, BigDecimal restAmount, String lightTag) {
        // The display is cleared first. lightTag chooses which amount is sent last and lit; any
        // tag other than s4 or s3 falls through to the rest amount on s2.
        CustomerDisplay.send("cls", null, null);
        // A missing system property defaults to "lcd", so posin devices without it still count as
        // LCD. On those devices the two other amounts are sent before the lit one.
        boolean useLcd = AppConfig.appType.startsWith("posin") && ClickUtil.getSystemProperty("ro.customerdisplay.type", "lcd").equals("lcd");
        if ("s4".equals(lightTag)) {
            if (useLcd) {
                CustomerDisplay.send("light", null, "s3");
                CustomerDisplay.send("num", NumberUtil2.format(cashAmount), null);
                CustomerDisplay.send("light", null, "s2");
                CustomerDisplay.send("num", NumberUtil2.format(restAmount), null);
            }
            CustomerDisplay.send("light", null, "s4");
            CustomerDisplay.send("num", NumberUtil2.format(wishAmount), null);
        } else if ("s3".equals(lightTag)) {
            if (useLcd) {
                CustomerDisplay.send("light", null, "s4");
                CustomerDisplay.send("num", NumberUtil2.format(wishAmount), null);
                CustomerDisplay.send("light", null, "s2");
                CustomerDisplay.send("num", NumberUtil2.format(restAmount), null);
            }
            CustomerDisplay.send("light", null, "s3");
            CustomerDisplay.send("num", NumberUtil2.format(cashAmount), null);
        } else {
            if (useLcd) {
                CustomerDisplay.send("light", null, "s4");
                CustomerDisplay.send("num", NumberUtil2.format(wishAmount), null);
                CustomerDisplay.send("light", null, "s3");
                CustomerDisplay.send("num", NumberUtil2.format(cashAmount), null);
            }
            CustomerDisplay.send("light", null, "s2");
            CustomerDisplay.send("num", NumberUtil2.format(restAmount), null);
        }
        CustomerDisplay.showAmounts(cashAmount, wishAmount);
    }

    private synchronized void closeCheckout(boolean isCancel) {
        // The delegate is nulled after the ticket code is built, so a second call skips this
        // block. The face-pay finish and tracer stop run on every call.
        if (cashierDelegate != null) {
            if (isCancel) {
                cashierDelegate.cancel();
            }
            buildTicketCode();
            cashierDelegate = null;
        }
        finishWxFacePay(false);
        PerfTracer.stop(this);
    }


    private void buildPayMethods() {
        checkoutData.payMethods.clear();
        if (checkoutData.secondaryPayMethods != null) {
            checkoutData.secondaryPayMethods.clear();
        }

        Map<Integer, BigDecimal> amountMap = DiscountHelper.buildAmountMap(checkoutData.discountRates);

        // 支付方式记录
        if (!isSubmitting) {
            for (PayItem payItem : payItems) {
                SdkCustomerPayMethod payMethod = payItem.getPayMethod();
                // Code -10004 has no single entry. When a merge setting exists it becomes two
                // entries, one per configured code, and both carry the item's full amount. Without
                // a setting, nothing is recorded for this item.
                if (payMethod.getCode().intValue() == -10004) {
                    SyncPaymethodMergeSetting setting = PaymethodMergeHelper.getInstance().getSetting();
                    if (setting != null) {
                        Paymethod wxPayMethod = new Paymethod();
                        wxPayMethod.setCode(setting.getWxpayMethodCode());
                        wxPayMethod.setAmount(payItem.getAmount());
                        DiscountHelper.applyDiscount(wxPayMethod, amountMap);
                        checkoutData.payMethods.add(wxPayMethod);
                        Paymethod aliPayMethod = new Paymethod();
                        aliPayMethod.setCode(setting.getAlipayPayMethodCode());
                        aliPayMethod.setAmount(payItem.getAmount());
                        DiscountHelper.applyDiscount(aliPayMethod, amountMap);
                        checkoutData.payMethods.add(aliPayMethod);
                    }
                } else {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payMethod.getCode());
                    paymethod.setAmount(payItem.getAmount());
                    DiscountHelper.applyDiscount(paymethod, amountMap);
                    checkoutData.payMethods.add(paymethod);
                }

                // Custom pay codes are recorded twice: once in payMethods above and again in
                // secondaryPayMethods. The secondary list is created only when first needed.
                if (!AppConfig.customPayCodes.isEmpty() && AppConfig.customPayCodes.contains(payMethod.getCode())) {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payMethod.getCode());
                    paymethod.setAmount(payItem.getAmount());
                    DiscountHelper.applyDiscount(paymethod, amountMap);
                    if (checkoutData.secondaryPayMethods == null) {
                        checkoutData.secondaryPayMethods = new ArrayList<>(2);
                    }
                    checkoutData.secondaryPayMethods.add(paymethod);
                }
            }

            // 预约付款方式
            if (RamStatic.currentSale.hasAppointment && SettingsUtil.isPrepayEnabled() && BytesEncoder.canShowPrepay(this)) {
                SdkTicketPayment prepayPayment = checkoutData.prepayPayment;
                if (prepayPayment != null && prepayPayment.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    Paymethod prepayMethod = new Paymethod();
                    prepayMethod.setCode(checkoutData.prepayPayment.getPayMethodCode());
                    prepayMethod.setAmount(checkoutData.prepayPayment.getAmount());
                    DiscountHelper.applyDiscount(prepayMethod, amountMap);
                    // 放第一
                    checkoutData.payMethods.add(0, prepayMethod);
                }
            }
        }
    }

    private static void logDuplicatePayPage() {
        ManagerApp.getInstance().logInfo("已经打开一个收银页面");
        // createTimeMillis is static, so the logged time belongs to whichever page instance set it
        // last.
        CartOperations.logWarn("同时打开了两个付款界面，时间=" + createTimeMillis);
    }

    private void splitPay() {
        // Fast repeated taps are ignored before any state is changed.
        if (ClickUtil.isFastClick("goSplitPay")) {
            return;
        }

        // Splitting is refused while a coupon is in use, before any split preparation or
        // submission happens.
        if (DiscountHelper.findCoupon(checkoutData.couponsInUse) != null) {
            showWarning(R.string.bill_split_not_support_contain_couponincome);
            return;
        }

        prepareSplit();

        List<SdkTicketPayment> payments = new ArrayList<>(1);
        prepareExchangeItems(payments);

        // The completion remark is appended only if it is not already present, so repeated split
        // attempts don't duplicate it.
        if (TextUtils.isEmpty(RamStatic.currentSale.sellingData.splitRemark)) {
            RamStatic.currentSale.sellingData.splitRemark = getString(R.string.bill_split_complete);
        } else if (!RamStatic.currentSale.sellingData.splitRemark.contains(getString(R.string.bill_split_complete))) {
            RamStatic.currentSale.sellingData.splitRemark += getString(R.string.bill_split_complete);
        }

        submitPayment(true, payments, new ErrorCallback() {
            @Override
            public void success() {
                hideLoading();
                String ticketNo = cashierDelegate.getTicketNo();
                // The split page receives a copy of the pay method list, so changes there don't
                // alter customerPayMethods2.
                BaseFragment sf = BillSplitFragment.Companion.newInstance(new ArrayList<>(customerPayMethods2), ticketNo, tipBtn.getVisibility() == View.VISIBLE);
                sf.setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        AppLogger.getLogger().info("BillSplitFragment resultCode = " + resultCode);
                        if (resultCode == Activity.RESULT_OK) {
                            List<SdkTicketPayment> tickets = (List<SdkTicketPayment>) data.getSerializableExtra("payments");
                            BigDecimal gratuity = (BigDecimal) data.getSerializableExtra("gratuity");
                            BigDecimal rounding = (BigDecimal) data.getSerializableExtra("rounding");

                            if (CollectionUtil.isNotEmpty(tickets)) {
                                cashierDelegate.setPaymentList(tickets);
                                cashierDelegate.getSaleRecord().setSdkTicketpayments(tickets);
                                SdkTicket sdkTicket = cashierDelegate.getSaleRecord().getSdkTicket();
                                // Payments with codes -5012 or -506 raise the total and lower the
                                // profit by their amount. The surcharge amount is overwritten by
                                // each match, so the last matching payment wins.
                                for (SdkTicketPayment payment : tickets) {
                                    if (payment.getPayMethodCode().intValue() == -5012
                                            || payment.getPayMethodCode().intValue() == -506) {
                                        sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(payment.getAmount()));
                                        sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(payment.getAmount()));
                                        cashierDelegate.getSaleRecord().setSurchargeAmount(payment.getAmount());
                                    }
                                }

                                if (sdkTicket.getGratuity() != null && sdkTicket.getGratuity().compareTo(BigDecimal.ZERO) != 0) {
                                    sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().add(sdkTicket.getGratuity()));
                                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(sdkTicket.getGratuity()));
                                }
                                // Any gratuity already on the ticket is backed out before the new
                                // one is applied, so repeated splits never add it twice. Example:
                                // total 100 with old gratuity 5 is first taken back to 95, then a
                                // new gratuity of 8 makes it 103.
                                sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(gratuity));
                                sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(gratuity));
                                cashierDelegate.setGratuity(gratuity);

                                // A zero or missing rounding leaves the ticket's earlier rounding
                                // untouched. Otherwise the old rounding is added back before the
                                // new one is subtracted. Example: base 100.03 with old rounding
                                // 0.03 shows 100.00; a new rounding of -0.02 restores 100.03, then
                                // gives 100.05.
                                if (rounding != null && BigDecimal.ZERO.compareTo(rounding) != 0) {
                                    cashierDelegate.setRoundingAmount(rounding);
                                    if (sdkTicket.getRounding() != null) {
                                        sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(sdkTicket.getRounding()));
                                    }
                                    sdkTicket.setRounding(rounding);
                                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(rounding));
                                }
                            }

                            FragmentUtil.restore(PayFragment.this);
                        } else {
                            // On cancel, the completion remark is stripped again, the ticket uid
                            // is reset and checkout is closed as cancelled. This keeps a later
                            // attempt from reusing the split state.
                            SellingData currentSale = RamStatic.currentSale.sellingData;
                            if (currentSale.splitRemark != null) {
                                currentSale.splitRemark = currentSale.splitRemark.replace(getString(R.string.bill_split_complete), "");
                            }
                            initTicketUid();
                            closeCheckout(true);
                        }
                    }
                });
                ((BaseActivity) getActivity()).addFragment(sf);

            }

            @Override
            public void error(String msg) {
                showToast(msg);
                hideLoading();

            }
        });


    }

    /**
     * 设置附加费和预约金额
     */
    private void refreshSurchargeView() {
        String text = "";
        // Old text is cleared first, because the prepaid and subsidy lines below append to
        // whatever text is present.
        surchargeAmountTv.setText(text);

        // A positive minAmount is shown as a surcharge and a negative one under the discount
        // label. Zero hides the view.
        if (minAmount.compareTo(BigDecimal.ZERO) > 0) {
            text = getString(R.string.pay_surcharge_amount, NumberUtil2.format(minAmount));
            surchargeAmountTv.setText(text);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else if (minAmount.compareTo(BigDecimal.ZERO) < 0) {
            text = "(" + getString(R.string.discount) + ": " + NumberUtil2.format(minAmount) + ")";
            surchargeAmountTv.setText(text);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else {
            surchargeAmountTv.setVisibility(View.GONE);
        }

        // The prepay line replaces the text only when no surcharge or discount was shown. This
        // check must stay after the minAmount block, since it reads the visibility set there.
        if (checkoutState.hasAppointment && checkoutData.prepayPayment != null && surchargeAmountTv.getVisibility() == View.GONE) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            surchargeAmountTv.setText(getString(R.string.pay_prepay_amount, CurrencyConfig.symbol + NumberUtil2.format(checkoutData.prepayPayment.getAmount())));
        }

        if (prepaidAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            surchargeAmountTv.setText(surchargeAmountTv.getText().toString() + getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + NumberUtil2.format(prepaidAmount)));
        }

        if (subsidyAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            surchargeAmountTv.setText(surchargeAmountTv.getText().toString() + getString(R.string.customer_subsidy_amount, CurrencyConfig.symbol + NumberUtil2.format(subsidyAmount)));
        }
    }

    private void handleOnlinePayResult(ApiRespondData onlinePayResultApiResponse, String pos, int fromType) {
        SdkOnlinePayResult sdkOnlinePayResult = (SdkOnlinePayResult) onlinePayResultApiResponse.getResult();
        String json = JsonUtil.getGson().toJson(sdkOnlinePayResult);
        AppLogger.getLogger().info(logTag, "<<新>>支付返回结果：", json, ", handleType=", fromType);
        switch (sdkOnlinePayResult.getPayStatus()) {
            case 2:
                // 待支付查询
                if (fromType == 1) {
                    finishLoading(pos, getString(R.string.online_pay_status_error));
                } else if (fromType == 2) {
                    // A pending result from a type 2 query schedules another query after the
                    // configured delay. Polling therefore continues until the status leaves 2.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryOnlinePayResult(localOrderNo, pos);
                        }
                    }, AppConfig.onlinePayQueryDelay);
                }
                break;
            case 3:
                // 支付成功
                if (fromType == 1) {
                    showLoading(pos, ResourceHelper.getString(R.string.pay_success_already));
                } else if (fromType == 2) {
                    // Only a type 2 success records the external order number and third-party user
                    // id. A type 1 success just shows the loading message.
                    externalOrderNo = sdkOnlinePayResult.getExternalOrderNo();
                    checkoutTag = sdkOnlinePayResult.getThirdPartUserId();
                    payHandler = new PayRequest();
                    payHandler.payMethodName = PrintTemplateBase.getCurrentPayMethod().getName();
                    payHandler.orderNo = sdkOnlinePayResult.getExternalOrderNo();

                    PrintTemplateBase.resetState();
                }
                break;
            case 4:
                // 已作废
                if (fromType == 1) {
                    finishLoading(pos, getString(R.string.online_pay_status_has_closed));
                } else if (fromType == 2) {
                    // For type 2, every non-success terminal state, including unknown statuses,
                    // sets the print pay status to 6. Other fromType values do nothing in any
                    // branch.
                    PrintTemplateBase.setPayStatus(6);
                }
                break;
            case 5:
                // 作废成功
                if (fromType == 1) {
                    // The success event is posted only while a loading dialog exists. Otherwise
                    // the void success goes unreported.
                    if (loadingDialog != null) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(pos);
                        event.setStatus(1);
                        event.setMsg(getString(R.string.void_payment_successful));
                        BusProvider.getInstance().post(event);
                    }
                } else if (fromType == 2) {
                    PrintTemplateBase.setPayStatus(6);
                }
                break;
            case 6:
                // 已退款
                if (fromType == 1) {
                    finishLoading(pos, getString(R.string.online_pay_status_has_refunded));
                } else if (fromType == 2) {
                    PrintTemplateBase.setPayStatus(6);
                }
                break;
            default:
                if (fromType == 1) {
                    finishLoading(pos, getString(R.string.online_pay_status_cancelled_fail));
                } else if (fromType == 2) {
                    PrintTemplateBase.setPayStatus(6);
                }
                break;
        }
    }

    private void checkPointExMoney() {
        // Without a point rule, or with an exchange type other than 3, the dialog opens directly
        // and never as a free order.
        if (RamStatic.customerPointRule == null || RamStatic.customerPointRule.getPointExchangeType() != 3) {
            showPointExMoneyDialog(discountRate, discountAmount, maxPoint, discountAmount2, false, pointExMoneyCallback);
            return;
        }

        boolean hasPointExProduct = PointExUtil.hasPointExProduct(checkoutData.productList);
        isFreeOrder = hasPointExProduct;
        // With exchange type 3 and a point-exchange product in the list, a warning comes first.
        // The dialog opens only from onResult; neutral and dismiss close without it.
        if (hasPointExProduct) {
            WarningDialogFragment warningFragment = WarningDialogFragment.newInstance(R.string.point_ex_money_warn);
            warningFragment.setSubtitle(getString(R.string.customer_point_exchange_product_discount));
            warningFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onNeutral() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onResult(@Nullable Intent data) {
                    showPointExMoneyDialog(discountRate, discountAmount, maxPoint, discountAmount2, isFreeOrder, pointExMoneyCallback);
                }
            });
            warningFragment.showOn(PayFragment.this);
            return;
        }

        showPointExMoneyDialog(discountRate, discountAmount, maxPoint, discountAmount2, hasPointExProduct, pointExMoneyCallback);
    }

    private void updateTotalAmountView() {
        // In prepay mode the total label is left as it is.
        if (!prepayMode) {
            if (BigDecimal.ZERO.compareTo(extraAmount) < 0) {
                String fullText = getString(R.string.amount_and_tip, CurrencyConfig.symbol + NumberUtil2.format(extraAmount));
                // The colour split is fixed at 9 characters and not derived from the formatted
                // string. A shorter string makes setSpan throw.
                int prefixLength = 9;
                SpannableString spannableString = new SpannableString(fullText);
                spannableString.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.gray02)), 0, prefixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.privilege_card_active_color)), prefixLength, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalAmountV.setText(spannableString);
            } else {
                totalAmountV.setText(getString(R.string.takeout_order_receivable_amount));
            }
        }
    }

    private boolean isProductListEmpty() {
        // This is true only when the cart has products but productList is null or empty. An empty
        // cart always gives false.
        if (CollectionUtil.isNotEmpty(checkoutData.cartProducts)) {
            return checkoutData.productList == null || checkoutData.productList.size() == 0;
        } else {
            return false;
        }
    }

    private void printPreTicket() {
        // At least one table must be selected, or get(0) throws. The first table's status drives
        // the status print and the prepay print.
        SdkRestaurantTable sdkRestaurantTable = checkoutData.selectedTables.get(0);
        // The change amount must be set before init, which reads from checkoutData.
        checkoutData.changeAmount = extraAmount;
        TicketPrinter ticketPrinter = new TicketPrinter();
        SellingData sellingData = checkoutData;
        ticketPrinter.init(sellingData, discountAmount, guiders);
        // The success toast is shown before any printing starts.
        showToast(getString(R.string.pre_ticket_print_success));
        ticketPrinter.printTableStatus(logTag, sdkRestaurantTable.getTableStatus(), sellingData);
        if (checkoutData.selectedTables.size() > 1) {
            List<TableStatus> tableStatuses = new ArrayList<>();
            for (SdkRestaurantTable table : checkoutData.selectedTables) {
                tableStatuses.add(table.getTableStatus());
            }
            ticketPrinter.printTables(logTag, checkoutData.selectedTables, tableStatuses);
        } else {
            ticketPrinter.printSingleTable(logTag, sdkRestaurantTable.getTableStatus());
        }
        // The prepay slip is printed only for a single table and a selectedIndex of 0, 1 or 2.
        // Index 0 passes couponAmount as the gratuity; 1 and 2 pass the remaining amount instead.
        if (checkoutData.selectedTables.size() == 1 && selectedIndex != null && (selectedIndex == 0 || selectedIndex == 1 || selectedIndex == 2)) {
            BigDecimal gratuityAmount = null;
            BigDecimal remainAmount = null;
            if (selectedIndex == 0) {
                gratuityAmount = couponAmount;
            } else {
                remainAmount = checkoutData.remainAmount;
            }
            ticketPrinter.printPrepay(logTag, sellingData, gratuityAmount, null, remainAmount, discountAmount, guiders, checkoutData.selectedTables.get(0).getTableStatus());
        }
    }

}
