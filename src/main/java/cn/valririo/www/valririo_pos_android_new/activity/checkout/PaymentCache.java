package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.discount.SellingData;
import app.kitchen.AppSettings;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The pay screen's payment state that outlives one of its calls: whether a checkout, a payment or
 * a refresh is pending, the auto pay a customer event asks for, the customer's pay prepared for
 * the checkout, the third-party (WanYou) member and coupon found, and the customer pay code
 * scanned with its pay type. The customer's balance and points of the current sale bound what may
 * be paid without cash.
 */
public class PaymentCache {

    private static Fragment payView;
    private static boolean needRefresh;
    private static boolean pendingRefresh;
    private static boolean checkoutFlag;
    private static boolean pending;
    private static boolean dirty;
    private static boolean payInProgress;
    private static boolean customerLoaded;
    private static boolean cashFlag;
    private static boolean autoPay;
    private static boolean customerPayPrepared;
    private static WanYouCustomerResponseData wanYouCustomer;
    private static WanYouCouponResponseData wanYouCoupon;

    private PaymentCache() {
    }

    /** Forgets everything: a new checkout starts. */
    public static void reset() {
        needRefresh = false;
        pendingRefresh = false;
        checkoutFlag = false;
        pending = false;
        dirty = false;
        payInProgress = false;
        customerLoaded = false;
        cashFlag = false;
        autoPay = false;
        customerPayPrepared = false;
        wanYouCustomer = null;
        wanYouCoupon = null;
    }

    /** A new checkout on this pay screen: the state of the last one is forgotten. */
    public static void reset(Fragment view) {
        reset();
        payView = view;
    }

    /** The checkout is done: its state is forgotten and the next resume of the screen resets it. */
    public static void clearCache(Fragment view) {
        reset();
        payView = view;
        dirty = true;
    }

    /** The screen goes back to the sale: a pay prepared and a payment in progress end. */
    public static void release(Fragment view) {
        if (payView == view) {
            payView = null;
        }
        customerPayPrepared = false;
        payInProgress = false;
    }

    /** The pay data was set again: a refresh asked for while the screen was hidden is now done. */
    public static void restoreCache(Fragment view) {
        payView = view;
        pendingRefresh = false;
        needRefresh = false;
    }

    /**
     * A customer is on the sale: the customer's own pay (the balance, code 2) is picked when the
     * balance covers the sale, else the store's first method, as for a sale without a customer
     * (48 and -700 passed over).
     */
    public static void prepare(Fragment view) {
        payView = view;
        customerPayPrepared = false;
        if (!(view instanceof PayFragment)) {
            return;
        }
        java.util.List<cn.valririo.www.vo.SdkCustomerPayMethod> methods = ((PayFragment) view).customerPayMethods;
        int pick = -1;
        for (int i = 0; methods != null && i < methods.size(); i++) {
            int code = methods.get(i).getCode();
            if (code == 2 && currentCustomer() != null && !PayStateHelper.refreshState(view)) {
                pick = i;
                customerPayPrepared = true;
                break;
            }
            if (pick < 0 && code != 48 && code != -700) {
                pick = i;
            }
        }
        if (pick > -1) {
            ((PayFragment) view).selectPayMethodAt(pick);
        }
    }

    /** The customer paid on the customer display: that pay is prepared and nothing is waiting any more. */
    public static void prepareCustomerPay(Fragment view) {
        prepare(view);
        pending = false;
        payInProgress = false;
    }

    private static SdkCustomer currentCustomer() {
        return RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData.sdkCustomer;
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * Shows the warning that the customer's balance does not cover the sale (when the store asks
     * for it): topping up (positive, no data), paying the rest another way (positive, with data) or
     * going on (negative). True when the warning is shown; the callback then decides.
     */
    public static boolean checkCustomer(Fragment view, Intent data, BaseDialogFragment.DialogCallback callback) {
        SdkCustomer customer = currentCustomer();
        if (customer == null || !AppSettings.isCustomerBalanceNotEnoughWarning()) {
            return false;
        }
        BigDecimal amount = orZero(RamStatic.currentSale.sellingData.amount);
        if (orZero(customer.getMoney()).compareTo(amount) >= 0) {
            return false;
        }
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.k_pf_balance_not_enough);
        dialog.setConfirmText(view.getString(R.string.k_pf_balance_recharge));
        dialog.setFirstOptionText(view.getString(R.string.k_pf_balance_combine));
        dialog.setNegativeText(view.getString(R.string.k_pf_balance_continue));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onPositive(Intent result) {
                callback.onPositive(result == null ? data : result);
            }

            @Override
            public void onNegative() {
                callback.onNegative();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        dialog.show(view);
        return true;
    }

    /** Whether the sale is paid in part by a third party: a WanYou member or a third-party pay result. */
    public static boolean hasThirdPartyPay(Fragment view) {
        return wanYouCustomer != null || (RamStatic.currentSale != null && RamStatic.currentSale.sellingData.thirdPayResult != null);
    }

    /** Points pay at the till: the store allows it and the customer has points. */
    public static boolean isPosPointPaySupported(Fragment view) {
        SdkCustomer customer = currentCustomer();
        return !AppConfig.pointPayDisabled && customer != null && orZero(customer.getPoint()).signum() > 0;
    }

    /** The most the customer's balance pays without cash: the balance, never below zero. */
    public static BigDecimal getMaxZeroCashPay(Fragment view) {
        SdkCustomer customer = currentCustomer();
        return customer == null ? BigDecimal.ZERO : orZero(customer.getMoney()).max(BigDecimal.ZERO);
    }

    /** As {@link #getMaxZeroCashPay}, plus the money the points used on the sale are worth. */
    public static BigDecimal getMaxZeroCashPayWithPoint(Fragment view) {
        SellingData data = RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData;
        return getMaxZeroCashPay(view).add(data == null ? BigDecimal.ZERO : orZero(data.usedPointMoney));
    }

    /** Whether a balance payment may take the customer's balance below zero (a member with credit). */
    public static boolean allowsNegativeBalance() {
        SdkCustomer customer = currentCustomer();
        return customer != null && customer.getCredit() == 1;
    }

    /** Auto pay asked for and the store pays the customer's card directly at checkout. */
    public static boolean isCustomerDirectPay() {
        return autoPay && customerPayPrepared && AppSettings.isCheckoutCustomerCardDirectPay();
    }

    /**
     * The kind of a whole-sale discount the pay screen assumes before the cashier types one, and
     * again once the sale is back at its full amount: 1, a changed price (2 is money off).
     */
    public static int getDefaultUpdateType() {
        return 1;
    }

    public static void setNeedRefresh(boolean value) {
        needRefresh = value;
    }

    public static void setPendingRefresh(boolean value) {
        pendingRefresh = value;
    }

    public static void setCheckoutFlag(boolean value) {
        checkoutFlag = value;
    }

    /** A payment waits: one set pending, or one under way on a device. */
    public static boolean isPending() {
        return pending || payInProgress;
    }

    public static void setPending(boolean value) {
        pending = value;
    }

    /** The screen must start over when it shows again: a checkout ended or a refresh came while it was hidden. */
    public static boolean isDirty() {
        return dirty || pendingRefresh;
    }

    public static void setDirty(boolean value) {
        dirty = value;
        pendingRefresh = value;
    }

    public static void setPayInProgress(boolean value) {
        payInProgress = value;
    }

    public static void setCustomerLoaded(boolean value) {
        customerLoaded = value;
    }

    public static void setCashFlag(boolean value) {
        cashFlag = value;
    }

    public static boolean isAutoPayEnabled() {
        return autoPay;
    }

    public static void setAutoPay(boolean value) {
        autoPay = value;
    }

    /** The auto pay has been taken (or refused): it is not asked for any more. */
    public static void setAutoPayFlag(boolean value) {
        autoPay = value;
    }

    public static WanYouCustomerResponseData getWanYouCustomer() {
        return wanYouCustomer;
    }

    public static void setWanYouCustomer(WanYouCustomerResponseData customer) {
        wanYouCustomer = customer;
    }

    public static WanYouCouponResponseData getWanYouCouponData() {
        return wanYouCoupon;
    }

    public static void setWanYouCoupon(WanYouCouponResponseData coupon) {
        wanYouCoupon = coupon;
    }

    /** The WanYou member found, as JSON, for the screen that looks members and coupons up. */
    public static String getOutCustomer() {
        return wanYouCustomer == null ? null : JsonUtil.getGson().toJson(wanYouCustomer);
    }

    /** The WanYou coupon found, as JSON. */
    public static String getOutCoupon() {
        return wanYouCoupon == null ? null : JsonUtil.getGson().toJson(wanYouCoupon);
    }

    /** The customer pay code scanned for the current online payment. */
    public static String getAuthCode() {
        return RamStatic.onlinePayCode;
    }

    /** The wallet of the scanned pay code: "wx" (18 digits from 10 to 15), "ali" (16 to 24 digits from 25 to 30), else null. */
    public static String getPayType() {
        String code = RamStatic.onlinePayCode;
        if (code == null) {
            return null;
        }
        if (code.matches("1[0-5]\\d{16}")) {
            return "wx";
        }
        return code.matches("(2[5-9]|30)\\d{14,22}") ? "ali" : null;
    }
}
