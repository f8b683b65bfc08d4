package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.http.ApiRequest;
import app.config.RamStatic;
import app.discount.CashierDelegate;
import app.discount.SellingData;
import com.squareup.otto.Subscribe;
import app.log.AppLog;
import app.config2.PayRequest;
import app.config2.PayUtils;
import payment.LcdDisplay;
import app.payment.PayItem;
import app.resource.ResourceHelper;
import cn.valririo.www.log.AppLogger;
import support.ClientDisplayForwarder;

/**
 * Checkout payment screen. It drives coupon redemption, online QR payment and its status wait,
 * payment cancel, recharge and refund, all through tagged HTTP responses and bus events.
 */
public class PayFragment extends BaseFragment {

    @BindView(R.id.coupon_tv)
    TextView couponEt;
    List<Long> selectedIds;
    AtomicInteger pendingDeleteCount;
    public ArrayList<PayItem> payItems;
    protected CashierDelegate cashierDelegate;
    SellingData saleState;
    private PayRequest payHandler;

    protected String localOrderNo;
    protected String externalOrderNo;
    protected String checkoutTag;
    String onlinePayCode;

    LoadingDialog loadingDialog;
    protected WarningDialogFragment warningDialog;

    boolean isCheckoutLocked;

    protected boolean prepayMode;
    protected boolean cashierPrinted;
    boolean couponInProgress;
    protected boolean couponCleared;
    boolean couponRetryable;
    public boolean isNeedReward;

    protected List<CustomerPromotionCoupon> coupons;

    PayMethodAdapter payMethodAdapter;


    private static long creationBlocked;
    protected SdkTicketPayment currentTicketPayment;

    BigDecimal exchangeAmount;
    Handler uiHandler;
    BigDecimal defaultPrice;
    int selectedPayCount;
    public BigDecimal discountAmount;

    SdkCustomerPayMethod currentPayMethod;
    private BigDecimal discountAmount2;
    private Integer selectedIndex;
    boolean isDiscountEnabled;
    boolean amountChanged;
    boolean amountChanged2;
    private float discountRate;


    /**
     * Handles customer events. Types 0, 1 and 7 refresh the customer and set auto-pay. Type 6
     * delivers shopping cards. Other types are ignored.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        switch(event.getType()) {
            case 0:
            case 1:
            case 7: {
                AppLog.i("onCustomerEvent = " + event.getType() + ", isVisible = " + isVisible);
                ClickUtil.reset("CheckoutKeyboardFragment");
                // A hidden fragment only records that a refresh is due. The auto-pay flag below is
                // set whether visible or not.
                if (isVisible) {
                    refreshCustomer();
                } else {
                    PaymentCache.setPendingRefresh(true);
                }

                // 自动支付
                PaymentCache.setAutoPay(event.getAutoPay());
                break;
            }
            case 6: {
                // Shopping cards are taken only when the event's customer equals the current one.
                // Cards for any other customer are dropped.
                if (saleState.customer != null) {
                    SdkCustomer tmpSdkCustomer = event.getSdkCustomer();
                    if (saleState.customer.equals(tmpSdkCustomer)) {
                        saleState.shoppingCards = event.getSdkShoppingCards();
                        if (saleState.customer != null && CollectionUtil.isNotEmpty(saleState.shoppingCards)) {
                            ShoppingCardHelper.showShoppingCards(this);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops every pending callback so none runs against released views.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        releaseViews();
        couponRetryable = false;
        discountRate = 0f;
        // Both totals are reset to zero in one chained assignment.
        saleState.totalAmount = saleState.paidAmount = BigDecimal.ZERO;
        RamStatic.clearState(RamStatic.defaultScope);
        RamStatic.currentSale.isPaying = false;

        // This flag is static, so it is cleared here to keep it from carrying over to the next
        // instance.
        creationBlocked = 0;

        resetState();

        AppLogger.getInstance().log(tagPrefix, "收银界面销毁onDestroyView!!!" + toString());

        super.onDestroyView();
    }

    /**
     * Handles every HTTP response on the bus, routing by tag. The success and failure branches
     * each repeat the per-tag cleanup.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();

        AppLogger.getInstance().log(tagPrefix, "onHttpRespond: " + apiRespondData.getRaw());

        // Every response is logged above, but only tags this fragment registered are handled.
        if (!expectedTags.contains(respondTag)) {
            return;
        }

        AppLog.i("data.isSuccess() = " + apiRespondData.isSuccess());
        // Each pending hang-order deletion answers under this tag. The counter drops once per
        // response, success or not, and only the last one closes the loading dialog and sends
        // "OK". The early return keeps the dialog up while deletions are still outstanding.
        if (respondTag.equals(tagPrefix + "delVallaDorTemp")) {
            pendingDeleteCount.decrementAndGet();
            if (pendingDeleteCount.get() == 0) {
                hideLoading();
                selectedIds.clear();

                sendKeyboardInput("OK");
            }
            return;
        }
        // Every handled tag except hang-order deletion closes the loading dialog before branching.
        hideLoading();

        if (apiRespondData.isSuccess()) {
            // Coupons are redeemed one at a time. On success the head of the list is removed and
            // the next one is sent, through useCouponDirect in prepay mode. Only when the list is
            // empty is the coupon run marked finished. The size check guards against an already
            // empty list.
            if (respondTag.equals(tagPrefix + "use_coupon")) {
                if (coupons.size() > 0) {
                    coupons.remove(0);
                }

                if (coupons.size() > 0) {
                    if (prepayMode) {
                        useCouponDirect(coupons.get(0));
                    } else {
                        useCoupon(coupons.get(0));
                    }
                } else {
                    couponInProgress = false;
                    cashierPrinted = true;
                    CouponFlow.onAllCouponsUsed(this);
                    isNeedReward = false;
                }
            }

            if (respondTag.equals(tagPrefix + "getPayCode") ||
                    respondTag.equals(tagPrefix + "generalGetPayCode")) {
                PayQrCodeData payQrCodeData;
                //支付二维码
                if (amountChanged2) {
                    PayQrCodeDataNew res = (PayQrCodeDataNew) apiRespondData.getResult();
                    payQrCodeData = new PayQrCodeData();
                    payQrCodeData.setLocalOrderNo(res.getLocalOrderNo());
                    if (StringUtils.isNotEmpty(res.getQrCode())) {
                        SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
                        sdkQrCodeData.setQrCodeData(res.getQrCode());
                        sdkQrCodeData.setPaymethod(PrintTemplateBase.getOnlinePayMethod().getDisplayName());

                        ArrayList<SdkQrCodeData> sdkQrCodeDatas = new ArrayList<>(1);
                        sdkQrCodeDatas.add(sdkQrCodeData);
                        payQrCodeData.setSdkQrCodeDatas(sdkQrCodeDatas);
                    }
                } else {
                    payQrCodeData = (PayQrCodeData) apiRespondData.getResult();
                }
                localOrderNo = payQrCodeData.getLocalOrderNo();
                if (cashierDelegate != null) {
                    cashierDelegate.setLocalOrderNo(localOrderNo);
                }
                List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                // localOrderNo is already stored when this returns, but no QR code is shown and no
                // payment wait is started.
                if (!CollectionUtil.isNotEmpty(sdkQrCodeDatas)) {
                    showToast(R.string.customer_pay_none);
                    return;
                }

                // 客显屏显示支付二维码
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(8);
                CDQrCodeData cdQrCodeData = new CDQrCodeData();
                SdkQrCodeData sdkQrCodeData = sdkQrCodeDatas.get(0);
                cdQrCodeData.setPaymethod(sdkQrCodeData.getPaymethod());
                cdQrCodeData.setQrCodeData(sdkQrCodeData.getQrCodeData());

                // The customer display shows the amount of the first pay item whose method code
                // matches the online pay method. Items without a method are skipped. If none
                // match, no amount is set.
                for (PayItem payItem : payItems) {
                    if (payItem.getPayMethod() == null) {
                        continue;
                    }
                    if (PrintTemplateBase.getOnlinePayMethod() != null && payItem.getPayMethod().getCode().equals(PrintTemplateBase.getOnlinePayMethod().getCode())) {
                        cdQrCodeData.setAmount(payItem.getAmount());
                        break;
                    }
                }

                clientDisplayEvent.setCDQrCodeData(cdQrCodeData);
                BusProvider.getInstance().post(clientDisplayEvent);
                ClientDisplayForwarder.forward(clientDisplayEvent);
                LcdDisplay.show("lcd_bitmap", cdQrCodeData.getQrCodeData(), null);
                if (currentPayMethod != null) {
                    // Codes 14 and 15, or a name containing "clientscanpos", also open a popup
                    // with the QR code. Its result returns to onActivityResult under request code
                    // 12357.
                    if (currentPayMethod.getCode() == 14 ||
                            currentPayMethod.getCode() == 15 ||
                            currentPayMethod.getName().contains("clientscanpos")) {
                        Intent intent = new Intent(getActivity(), PopupPayQrCodeActivity.class);
                        intent.putExtra("qrcode", sdkQrCodeDatas.get(0).getQrCodeData());
                        intent.putExtra("paymethodCode", currentPayMethod.getCode());
                        startActivityForResult(intent, 12357);
                    }
                }

                isDiscountEnabled = true;

                // getPayCode waits through submitPayment. generalGetPayCode waits with the initial
                // policy and also starts polling under the same tag.
                if (respondTag.equals(tagPrefix + "getPayCode")) {

                    String tag = tagPrefix + "waitOnlinePayStatus";
                    submitPayment(localOrderNo, tag);
                } else if (respondTag.equals(tagPrefix + "generalGetPayCode")) {
                    String tag = tagPrefix + "waitForUserPayingStatus";
                    PayUtils.waitForUserPaying(localOrderNo, tag, ApiRequest.initialWaitPolicy());
                    startPolling(tag);
                }

                AppLog.i("waitOnlinePayStatus localOrderNo = " + localOrderNo);
            }

            if (respondTag.equals(tagPrefix + "waitOnlinePayStatus") || respondTag.equals(tagPrefix + "waitForUserPayingStatus")) {
                if (amountChanged2) {
                    handlePayStatus(apiRespondData, respondTag, 2);
                } else {
                    payHandler = (PayRequest) apiRespondData.getResult();
                    PrintTemplateBase.onPayStatusResult();
                }
            }

            if (respondTag.equals(tagPrefix + "searchCustomers")) {
                hideLoading();

                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                if (customer == null) {
                    hideLoading();

                    showToast(R.string.search_no_customers);
                } else {
                    saleState.customer = customer;

                    loadCustomerDiscount(customer);
                    PaymentCache.setCustomerLoaded(false);

                    sendKeyboardInput("OK");
                }
            }

            if (respondTag.equals(tagPrefix + "onlinePayCancel")) {
                // The tag is removed first so any further response to this cancel is ignored by
                // the check at the top.
                expectedTags.remove(respondTag);
                LcdDisplay.show("lcd_string", null, null);
                // With amountChanged2 the cancel result is passed to handlePayStatus with mode 1.
                // All order identifiers are cleared so the next payment starts fresh.
                if (amountChanged2) {
                    handlePayStatus(apiRespondData, respondTag, 1);
                    localOrderNo = null;
                    externalOrderNo = null;
                    checkoutTag = null;
                    onlinePayCode = null;
                    return;
                }

                SdkOnlinePayCancelResult sdkOnlinePayCancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                AppLog.i("cancelResult = " + sdkOnlinePayCancelResult);
                if (sdkOnlinePayCancelResult != null) {
                    if (sdkOnlinePayCancelResult.isPayed()) {
                        showLoading(respondTag, ResourceHelper.getString(R.string.pay_success_already));
                    } else {
                        showLoading(respondTag, R.string.pay_cancel_already);
                    }
                } else {
                    showLoading(respondTag, R.string.pay_cancel_already);
                }
            }

            if (respondTag.equals(tagPrefix + "customerRecharge")) {
                showLoading(respondTag, R.string.change_save_success);

                if (BytesEncoder.canApplyRecharge(this)) {
                    if (currentTicketPayment != null) {
                        // Both fields end up equal to the old discount plus the recharge payment.
                        // For example, 10.00 plus 5.00 gives 15.00 in each. exchangeAmount is a
                        // separate BigDecimal of the same value.
                        discountAmount = discountAmount.add(currentTicketPayment.getAmount());
                        exchangeAmount = discountAmount.add(BigDecimal.ZERO);

                        BytesEncoder.applyRecharge(this);
                        setPayData();
                    }
                }
            }

            // This tag carries no tagPrefix, unlike the others.
            if (respondTag.equals("uploadTicketExt")) {
                OnlinePayWaiter.handleUploadResult(this, "s2", 17);
            }

            if (respondTag.equals(tagPrefix + "onlinePayScanCancel")) {
                // With a result, the refund's order numbers replace the current ones. Without one,
                // only the raw response is logged.
                if (apiRespondData.getResult() != null) {
                    AppLogger.getInstance().log(respondTag, "在线退款返回成功：", JsonUtil.getGson().toJson(apiRespondData.getResult()));
                    if (apiRespondData.getResult() != null) {
                        SdkOnlinePayResult data = (SdkOnlinePayResult) apiRespondData.getResult();
                        localOrderNo = data.getLocalOrderNo();
                        externalOrderNo = data.getExternalOrderNo();
                    }
                } else {
                    AppLogger.getInstance().log(respondTag, "在线退款返回成功：", apiRespondData.getRaw());
                }

                showLoading(respondTag, R.string.refund_success);
            }
        } else {
            VolleyError volleyError = apiRespondData.getVolleyError();
            AppLog.i("respondTag = " + respondTag + ", volleyError = " + volleyError);
            if (volleyError != null) {
                if (respondTag.equals(tagPrefix + "waitOnlinePayStatus") || respondTag.equals(tagPrefix + "waitForUserPayingStatus")) {

                    // A timeout on a wait tag starts the same wait again (the general path with
                    // the retry policy), so waiting goes on through any number of timeouts. Any
                    // other network error ends the wait through onWaitFailed(6). Returning here
                    // skips the network warning below.
                    if (volleyError.getClass() == TimeoutError.class) {

                        if (respondTag.equals(tagPrefix + "waitOnlinePayStatus")) {
                            submitPayment(localOrderNo, respondTag);
                        } else if (respondTag.equals(tagPrefix + "waitForUserPayingStatus")) {
                            String tag = tagPrefix + "waitForUserPayingStatus";
                            PayUtils.waitForUserPaying(localOrderNo, tag, ApiRequest.retryWaitPolicy());
                            startPolling(tag);
                        }
                    } else {
                        PrintTemplateBase.onWaitFailed(6);
                    }

                    return;
                }

                hideLoading();

                // On a network error during cancel or recharge, the ticket uid is re-initialised
                // and checkout is unlocked so the cashier can try again.
                if (respondTag.equals(tagPrefix + "onlinePayCancel") || respondTag.equals(tagPrefix + "customerRecharge")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        enableButtons();
                    }
                    initTicketUid();
                    setCheckoutLocked(false);
                } else if (respondTag.equals(tagPrefix + "use_coupon")) {
                    // When a coupon may be retried, all coupon state and the paid amount are
                    // cleared and "OK" is resent, so checkout proceeds without coupons. Otherwise
                    // only the selection is reset.
                    if (couponRetryable) {
                        couponInProgress = false;
                        cashierPrinted = false;
                        couponCleared = true;
                        couponEt.setText("");
                        coupons = new ArrayList<>();
                        saleState.selectedCoupon = null;
                        saleState.paidAmount = BigDecimal.ZERO;
                        sendKeyboardInput("OK");
                        return;
                    }
                    resetCouponSelection();
                } else if (respondTag.equals(tagPrefix + "getPayCode")) {
                    initTicketUid();
                } else if (respondTag.equals(tagPrefix + "onlinePayScanCancel")) {
                    AppLogger.getInstance().log(tagPrefix, "在线退货返回失败：", "ticketUid: " + RamStatic.currentSale.ticketUid, ", VolleyError");
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }

                // netWarningEnabled chooses between a toast and the network warning dialog.
                if (!netWarningEnabled) {
                    showToast(R.string.net_error_warning);
                } else {
                    NetWarningDialogFragment.newInstance().show(this);
                }

                if (respondTag.equals("uploadTicketExt")) {
                    ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                    clientDisplayEvent.setReverse1(apiRespondData.getRaw());
                    clientDisplayEvent.setType(18);
                    BusProvider.getInstance().post(clientDisplayEvent);
                }

                return;
            }

            // A server-side failure (no VolleyError) on cancel or recharge goes to whichever
            // dialog is showing. A shown loading dialog gets a LoadingEvent with status 2;
            // otherwise a shown warning dialog is replaced with the error. Then checkout is
            // unlocked and the order identifiers are cleared.
            if (respondTag.equals(tagPrefix + "onlinePayCancel") || respondTag.equals(tagPrefix + "customerRecharge")) {
                if (respondTag.equals(tagPrefix + "onlinePayCancel")) {
                    AppLogger.getInstance().log(tagPrefix, "在线支付取消失败：ticketUid= ", RamStatic.currentSale.ticketUid, ", " + apiRespondData.getAllErrorMessage());
                    initTicketUid();
                }
                Fragment loadingFragment = loadingDialog;
                Fragment warningFragment = warningDialog;
                if (loadingFragment != null && loadingFragment.isAdded()) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(respondTag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(apiRespondData.getAllErrorMessage());

                    BusProvider.getInstance().post(loadingEvent);
                } else if (warningFragment != null && warningFragment.isAdded()) {
                    warningDialog.dismissAllowingStateLoss();
                    showWarning(apiRespondData.getAllErrorMessage());
                }

                setCheckoutLocked(false);
                localOrderNo = null;
                externalOrderNo = null;
                checkoutTag = null;
                onlinePayCode = null;

                enableButtons();

                return;
            }

            if (respondTag.equals("uploadTicketExt")) {
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                clientDisplayEvent.setType(18);
                clientDisplayEvent.setReverse1(apiRespondData.getRaw());
                BusProvider.getInstance().post(clientDisplayEvent);
                return;
            }

            if (respondTag.equals(tagPrefix + "onlinePayScanCancel")) {
                AppLogger.getInstance().log(respondTag, "在线退款返回失败：", JsonUtil.getGson().toJson(apiRespondData.getResult()));
                finishLoading(respondTag, apiRespondData.getAllErrorMessage());
                return;
            }

            // Every failure not handled above shows its error first. The tag-specific cleanup
            // follows.
            showWarning(apiRespondData.getAllErrorMessage());

            if (respondTag.equals(tagPrefix + "use_coupon")) {
                if (couponRetryable) {
                    couponInProgress = false;
                    cashierPrinted = false;
                    couponCleared = true;
                    couponEt.setText("");
                    coupons = new ArrayList<>();
                    saleState.selectedCoupon = null;
                    saleState.paidAmount = BigDecimal.ZERO;
                    sendKeyboardInput("OK");
                } else {
                    resetCouponSelection();
                }
            } else if (respondTag.equals(tagPrefix + "waitOnlinePayStatus") || respondTag.equals(tagPrefix + "waitForUserPayingStatus")) {
                PrintTemplateBase.onWaitFailed(6);
            } else if (respondTag.equals(tagPrefix + "searchCustomers")) {
                hideLoading();
                PaymentCache.setAutoPay(false);
            } else if (respondTag.equals(tagPrefix + "getPayCode")) {
                initTicketUid();
            }
        }
    }
}
