package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import dao.PendingOrderCouponCostDao;
import app.db.InvoiceUserSettingDao;
import app.log.AppLog;
import listener.SaveListener;
import loading.CustomerLoadingHelper;
import cn.valririo.www.log.AppLogger;
import nav.CustomerNavigator;
import app.payment.PayItem;
import app.resource.ResourceHelper;
import app.discount.CashierDelegate;
import discount.CouponHelper;
import app.discount.SellingData;
import app.discount.SellingManager;
import trade.OrderNumberHelper;
import trade.PayLogger;
import trade.PayResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class PayFragment extends BaseFragment {
    BigDecimal originalAmount;
    BigDecimal pendingAmount;
    public BigDecimal discountAmount;
    private Integer selectedIndex;
    protected BigDecimal prepayAmount;
    protected boolean amountLocked;
    BigDecimal cardPayAmount;
    protected List<PrepaidCardCost> prepaidCardCosts;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discount_ll)
    LinearLayout discountLl;
    List<Long> selectedIds;
    protected CashierDelegate cashierDelegate;
    protected String localOrderNo;
    protected String externalOrderNo;
    protected String maxPointPriceStr;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.more_operation_tv)
    TextView moreOperationTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.number_tv)
    TextView numberTv;
    private String orderMarkNo;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pre_ticket_print_tv)
    TextView preTicketPrintTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.print_ll)
    LinearLayout printLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.print_tv)
    TextView printTv;
    String orderRemark;
    PayMethodAdapter payMethodAdapter;
    boolean couponRetryable;
    SellingManager sellingManager;
    protected SdkCustomer customer;
    protected PalmLifeUploadOrderResponse palmLifeUploadResponse;
    SellingData saleState;
    LoadingDialog loadingDialog;
    boolean payConfirmed;
    BigDecimal cashAmount;
    BigDecimal cardAmount;
    BigDecimal balanceAmount2;
    BigDecimal balanceAmount3;
    BigDecimal couponAmount;
    public ArrayList<PayItem> payItems;
    List<SdkCustomerPayMethod> customerPayMethods2;
    private List<SdkRestaurantTable> restaurantTables;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal maxPoint;
    protected boolean ticketSaved;
    protected boolean autoSubmit;
    boolean cardAmountMatched;
    protected boolean skipInvoiceSetting;
    SdkCustomerPayMethod currentPayMethod;
    RoundingType roundingType;
    private boolean isAutoPrint;
    protected boolean prepayMode;
    boolean amountChanged;
    protected boolean cashInput;
    private boolean isCouponMode;
    private int pageIndex;
    Handler uiHandler;
    final String fragmentTag;
    protected BigDecimal extraAmount;
    BigDecimal changeAmount;
    private boolean customerLoaded;
    private boolean placeOrderPrint;
    private MutiCodeToCustomer multiCodeCustomer;
    private boolean isCustomerLoading;
    private boolean busy;
    public int discountType;
    boolean onlinePaying;
    protected boolean refund;
    private int callbackAction;
    int lastDiscountType;
    int orderDiscountMode;
    int itemDiscountMode;
    private boolean discountApplied;
    private boolean tipApplied;
    public BaseCouponSelectFragment.CouponSelectCallback couponSelectListener;
    /**
     * Set only by restorePendingOrderDiscount: 0 when a pending order's discount was restored, 1
     * when its whole-order price was restored, null otherwise.
     */
    private Integer pendingDiscountType;

    private boolean isSellingLocked() {
        SellingManager manager = findSellingManager();
        return manager != null && (manager.payLocked || manager.discountLocked);
    }

    /**
     * Restores the discount, whole-order price and tip of a pending order, but only when the sale
     * holds exactly one pending order and it is not Paid.
     */
    private void restorePendingOrderDiscount() {
        if (saleState == null) {
            return;
        }
        List<PendingOrder> pendingOrders = saleState.pendingOrders;
        if (pendingOrders == null || pendingOrders.size() != 1) {
            return;
        }
        boolean discountRestored = false;
        PendingOrder order = saleState.pendingOrders.get(0);
        if (order.getState() != null && order.getState().equals(PendingOrderState.Paid)) {
            return;
        }
        // Base for the restored discount is the sum of original product amounts, e.g. 12.50 + 7.50
        // = 20.00. With no products it stays zero.
        BigDecimal amount = BigDecimal.ZERO;
        for (Product product : saleState.products) {
            amount = amount.add(product.getOriginalAmount());
        }
        // A real discount wins over a whole-order price, and each branch clears the other field so
        // the two never apply together.
        if (order.getDiscount() != null && !order.getDiscount().equals(NumberUtil2.NO_DISCOUNT)) {
            saleState.discount = order.getDiscount();
            saleState.entirePrice = null;
            couponAmount = order.getDiscount();
            originalAmount = amount;
            pendingDiscountType = 0;
            discountRestored = true;
        } else if (order.getEntirePrice() != null) {
            SellingData data = saleState;
            data.discount = NumberUtil2.NO_DISCOUNT;
            data.entirePrice = order.getEntirePrice();
            couponAmount = saleState.discount;
            originalAmount = amount;
            pendingDiscountType = 1;
            discountRestored = true;
        }
        boolean needRefresh;
        // Only a positive tip is restored. tipPercent is zeroed alongside, so only the restored
        // fee stands.
        if (order.getTipFee() != null && order.getTipFee().compareTo(BigDecimal.ZERO) > 0) {
            saleState.tipFee = order.getTipFee();
            saleState.tipPercent = BigDecimal.ZERO;
            needRefresh = true;
        } else {
            needRefresh = discountRestored;
        }
        // With stored coupon costs, the refresh moves into onCouponsLoaded, which gets
        // needRefresh. refreshAmounts runs here only when there are no coupons.
        List couponCosts = new PendingOrderCouponCostDao().queryByOrder(order);
        if (!couponCosts.isEmpty()) {
            List couponCodes = new ArrayList<>();
            for (PendingOrderCouponCost cost : (List<PendingOrderCouponCost>) couponCosts) {
                // Each stored cost keeps its coupon as JSON, and only its code is sent to the
                // query.
                couponCodes.add(JsonUtil.getGson()
                        .fromJson(cost.getPromotionCouponStr(), SdkPromotionCoupon.class)
                        .getPromotionCouponCode());
            }
            showLoading();
            CouponHelper.queryCoupons(couponCodes, result -> onCouponsLoaded(couponCosts, needRefresh, result));
        } else if (needRefresh) {
            refreshAmounts();
        }
    }

    /**
     * While the view is inactive the event is held instead of posted. A later event replaces an
     * earlier one not yet posted.
     */
    private void postLoadingEvent(LoadingEvent event) {
        if (viewActive) {
            BusProvider.getInstance().post(event);
        } else {
            this.pendingLoadingEvent = event;
        }
    }

    /**
     * The code is kept in callbackAction before anything else. Codes -501, -502 and -503 go
     * straight to the fail dialog with nothing logged. Every other code is logged and gets the
     * cancel dialog.
     */
    private void onOnlinePayFailed(int code) {
        this.callbackAction = code;
        int payCode = currentPayMethod.getCode().intValue();
        if (payCode != -501 && currentPayMethod.getCode().intValue() != -502 && currentPayMethod.getCode().intValue() != -503) {
            if (onlinePaying) {
                // A failure during an online payment is reported against the local order number
                // when one exists, otherwise against the current sale's pay channel.
                if (localOrderNo != null) {
                    PayLogger.reportFailure(localOrderNo, null, currentPayMethod.getCode(), tag);
                } else {
                    PayLogger.reportFailure(null, RamStatic.currentSale.payChannel, currentPayMethod.getCode(), tag);
                }
            } else {
                PayLogger.logCancel(RamStatic.currentSale.payChannel, null, tag);
            }
            trace(tag + "onlinePayCancel");
            showCancelDialog();
            return;
        }
        PayDialogs.showPayFailDialog(this);
    }

    /**
     * True only in table mode when the sale's appointment has table state 20.
     */
    private boolean isTableOccupied() {
        if (ConfigUtil.isTableMode() && saleState != null) {
            Appointment appointment = saleState.appointment;
            if (appointment != null) {
                Integer tableState = appointment.getTableState();
                if (tableState != null && tableState.intValue() == 20) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Saves the ticket after an active scan. ticketSaved is set and controls are locked before the
     * amounts are written.
     */
    private void onActiveScanFinished(PayResult result) {
        AppLogger.getLogger().log(tag, " \u4e3b\u626b\u5b8c\u6210\u4fdd\u5b58\u5355\u636e\uff01\uff01");
        ticketSaved = true;
        lockControls();
        String orderNo = result.orderNo;
        BigDecimal total = BigDecimal.ZERO;
        for (PayItem item : payItems) {
            total = total.add(item.getAmount());
        }
        // Paid total is the sum of pay items. Passed as payable, total and discount, e.g. items 60
        // + 40 with discount 10 give 90, 100, 10.
        updateTicketAmounts(total.subtract(discountAmount), total, discountAmount, "s4");
        List<SdkTicketPayment> ticketPayments = buildPaymentList(null);
        // In prepay mode the ticket is not finished here. The payments go out in a PrepayEvent and
        // the screen closes.
        if (prepayMode) {
            PrepayEvent prepayEvent = new PrepayEvent();
            prepayEvent.setType(0);
            prepayEvent.setSdkTicketPayments(ticketPayments);
            SdkCustomer saleCustomer = saleState.customer;
            // A sale without a customer is sent with uid 0.
            prepayEvent.setCustomerUid(saleCustomer == null ? 0L : saleCustomer.getUid());
            prepayEvent.setTicketUsedCoupons(new CashierDelegate().getUsedCoupons());
            // The event gets its own list, so later changes to the sale's product list do not
            // change it.
            prepayEvent.setProducts(new ArrayList<>());
            prepayEvent.getProducts().addAll(RamStatic.currentSale.saleInfo.products);
            prepayEvent.setExternalOrderNo(externalOrderNo);
            prepayEvent.setLocalOrderNo(localOrderNo);
            prepayEvent.setPrepaidCardCosts(prepaidCardCosts);
            BusProvider.getInstance().post(prepayEvent);
            getActivity().onBackPressed();
            return;
        }
        // Finishing is posted to the handler and checks isActive when it runs, since the fragment
        // may be gone by then. In that case it is only logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PayFragment.this.isActive()) {
                    TicketFinisher.finish(PayFragment.this);
                } else {
                    AppLogger.getLogger().log("saveFinishTicket\uff0c\u6536\u94f6\u754c\u9762\u88ab\u9500\u6bc1");
                }
            }
        });
    }

    /**
     * Nothing changes in prepay mode. Views are only shown here, never hidden again, so repeated
     * calls cannot undo a visible pre-ticket button.
     */
    private void updatePrintViews() {
        if (prepayMode) {
            return;
        }
        boolean showMoreOperation;
        // skipInvoiceSetting forces place-order printing and the plain print row.
        if (skipInvoiceSetting) {
            placeOrderPrint = true;
            showMoreOperation = false;
        } else {
            ArrayList<SyncInvoiceUserSetting> settings = InvoiceUserSettingDao.getInstance().query(null, null);
            if (CollectionUtil.isNotEmpty(settings)) {
                // Only the first invoice setting counts. With invoices enabled, print type 1 swaps
                // the print row for the more-operation entry, and type null or 0 turns on
                // place-order printing. With no settings, placeOrderPrint keeps its previous
                // value.
                SyncInvoiceUserSetting setting = settings.get(0);
                Integer invoiceEnable = setting.getInvoiceEnable();
                Integer placeOrderPrintType = setting.getPlaceOrderPrintType();
                boolean invoiceEnabled = invoiceEnable != null && invoiceEnable.intValue() == 1;
                showMoreOperation = invoiceEnabled && placeOrderPrintType != null && placeOrderPrintType.intValue() == 1;
                placeOrderPrint = invoiceEnabled && (placeOrderPrintType == null || placeOrderPrintType.intValue() == 0);
            } else {
                showMoreOperation = false;
            }
        }
        if (!showMoreOperation) {
            printLl.setVisibility(View.VISIBLE);
            moreOperationTv.setVisibility(View.GONE);
        } else {
            printLl.setVisibility(View.GONE);
            moreOperationTv.setVisibility(View.VISIBLE);
        }
        if (ConfigUtil.isPreTicketEnabled() && !AppConfig.hidePreTicketPrint && canPrintPreTicket()) {
            preTicketPrintTv.setVisibility(View.VISIBLE);
            printTv.setText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.print_cashier_receipt));
        }
    }

    private void savePendingOrder(boolean checked, List<SdkTicketPayment> ticketPayments, SaveListener listener) {
        // An unchecked save with a cashier delegate skips the order-info check and passes an empty
        // string. Otherwise the number, remark and mark number are checked first, and the save
        // continues in onOrderInfoChecked.
        if (!checked && cashierDelegate != null) {
            doSavePendingOrder(checked, ticketPayments, "", listener);
        } else {
            OrderNumberHelper.checkOrder(numberTv.getText().toString(), orderRemark, orderMarkNo,
                    CollectionUtil.isNotEmpty(restaurantTables),
                    result -> onOrderInfoChecked(checked, ticketPayments, listener, result));
        }
    }

    private void showDiscountDialog(int type) {
        String discountInput;
        // Prefill comes from couponAmount when either discount mode is 1 or 2, else from the sale
        // discount. A hidden discount row or an empty value falls back to "0" or "100", depending
        // on whether zero discount is allowed.
        if (discountLl.getVisibility() == View.VISIBLE) {
            if (orderDiscountMode == 1 || orderDiscountMode == 2
                    || itemDiscountMode == 1 || itemDiscountMode == 2) {
                discountInput = couponAmount.toPlainString();
            } else {
                discountInput = saleState.discount.toPlainString();
            }
        } else {
            discountInput = null;
        }

        if (StringUtils.isEmpty(discountInput)) {
            if (ClickUtil.isZeroDiscountAllowed()) {
                discountInput = "0";
            } else {
                discountInput = "100";
            }
        }

        // Keeps the type in force before the dialog opens.
        lastDiscountType = discountType;
        BigDecimal entirePrice = saleState.entirePrice;
        // Type 3 opens the editor as type 2.
        if (type == 3) {
            type = 2;
        }
        // The editor works on original plus extra amount, e.g. 80 + 5 = 85.
        PopCheckoutDiscountInput checkoutDiscountEditor = new PopCheckoutDiscountInput(type, originalAmount.add(extraAmount), NumberUtil2.toBigDecimal(discountInput), entirePrice != null ? entirePrice : null, cardAmount, cashAmount, balanceAmount2, balanceAmount3);
        checkoutDiscountEditor.setCallBack(new Function4<Integer, Integer, String, String, Boolean>() {
            @Override
            public Boolean invoke(Integer flag, Integer code, @Nullable String operator, @Nullable String discounttext) {
                selectedIndex = code;

                // On flag 1, codes 0, 1 and 2 return the helper's result and call
                // afterDiscountSet. Codes 3 and 4 always return true.
                if (flag.intValue() == 1) {
                    if (code.intValue() == 3) {
                        PayDiscountHelper.wipeZero(PayFragment.this);
                        PayDiscountHelper.afterDiscountSet(PayFragment.this, code);
                    } else if (code.intValue() == 0) {
                        boolean success = PayDiscountHelper.afterDiscountInput2(PayFragment.this, code, operator, discounttext, true);
                        PayDiscountHelper.afterDiscountSet(PayFragment.this, code);
                        return success;
                    } else if (code.intValue() == 1 || code.intValue() == 2) {
                        boolean success = PayDiscountHelper.afterAmountInput2(PayFragment.this, code, operator, discounttext, true);
                        PayDiscountHelper.afterDiscountSet(PayFragment.this, code);
                        return success;
                    } else if (code.intValue() == 4) {
                        PayDiscountHelper.freeDiscount(PayFragment.this, code);
                    }
                } else {
                    // On any other flag, rounding returns to the default and the input is applied
                    // with false. The helper result is ignored and afterDiscountSet is not called.
                    roundingType = RamStatic.defaultRounding;

                    if (code.intValue() == 0) {
                        PayDiscountHelper.afterDiscountInput2(PayFragment.this, code, operator, discounttext, false);
                    } else if (code.intValue() == 1 || code.intValue() == 2) {
                        PayDiscountHelper.afterAmountInput2(PayFragment.this, code, operator, discounttext, false);
                    }
                }

                return Boolean.TRUE;
            }
        });

        ((BaseActivity) requireActivity()).addFragment(checkoutDiscountEditor);
    }

    /**
     * Acts only when the sale has a customer whose balance is below prepayAmount. The shortfall
     * shown is prepay minus balance, e.g. 150 − 100 = 50.
     */
    private void checkCustomerBalance() {
        SdkCustomer saleCustomer = saleState.customer;
        if (saleCustomer != null) {
            BigDecimal userBalance = saleCustomer.getMoney();
            if (userBalance.compareTo(prepayAmount) < 0) {
                BigDecimal rechargeMoney = prepayAmount.subtract(userBalance);
                AppLog.info("rechargeAmount = " + rechargeMoney);
                String balanceNotEnough = ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.customer_balance_need_recharge,
                        CurrencyConfig.symbol + NumberUtil2.formatMoney(rechargeMoney));
                WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(balanceNotEnough);
                dialogFragment.setLeftButtonText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.other_payment));
                dialogFragment.setRightButtonText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.customer_detail_recharge));
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onPositive() {
                        // Prefers the first method with code 1. Failing that, it takes the
                        // neighbour of a code-2 method (the next one at index 0, else the previous
                        // one). A later code-2 match overrides an earlier one. With a single
                        // method, or no match, the selection stays unchanged.
                        int otherPay = -1;
                        int selected = -1;

                        int i;
                        for (i = 0; i < customerPayMethods2.size(); i++) {
                            SdkCustomerPayMethod sdkCustomerPayMethod = customerPayMethods2.get(i);
                            if (sdkCustomerPayMethod.getCode().intValue() == 1) {
                                selected = i;
                                break;
                            }

                            if (sdkCustomerPayMethod.getCode().intValue() == 2) {
                                if (customerPayMethods2.size() > 1) {
                                    if (i == 0) {
                                        otherPay = i + 1;
                                    } else {
                                        otherPay = i - 1;
                                    }
                                }
                            }
                        }

                        if (selected > -1) {
                            selectPayMethodAt(selected);
                        } else if (otherPay > -1) {
                            selectPayMethodAt(otherPay);
                        }
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onResult(Intent data) {
                        CustomerNavigator.openCustomerDetail((BaseActivity) getActivity(), saleState.customer);
                    }
                });
                dialogFragment.show(this);
            }
        }
    }

    /**
     * Clears the loading flag first and busy last, whether or not a customer was found.
     */
    private Unit onCustomerSelected(MutiCodeToCustomer query, SdkCustomer customer) {
        isCustomerLoading = false;

        if (customer != null) {
            // The customer is stored both here and on the current sale before the state refresh
            // and recalculation.
            this.customer = customer;
            RamStatic.currentSale.saleInfo.customer = customer;
            refreshCustomerState();
            customerLoaded = true;
            sellingManager.recalculate();
        } else {
            // The query is kept so the not-found handling can use it.
            multiCodeCustomer = query;
            onCustomerNotFound();
            CustomerLoadingHelper.setLoading(false, true);
        }

        busy = false;
        return null;
    }
}
