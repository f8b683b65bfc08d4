package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.kitchen.AppSettings;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import payment.adyen.AdyenRequests;
import sale.SaleQuery;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The dialogs the pay screen shows over a payment: the payment-failed notice (at most one at a
 * time; it goes when the pay data changes) and whether a pay dialog is up; a terminal's
 * surcharge put on the sale; and the custom and special pays on the store's Adyen terminal.
 */
public class PayDialogs {

    private static WarningDialogFragment failDialog;
    private static volatile boolean showing;

    private PayDialogs() {
    }

    public static void setShowing(boolean value) {
        showing = value;
    }

    /** Tells the cashier the payment failed. */
    public static void showPayFailDialog(Fragment payView) {
        if (failDialog != null && failDialog.isAdded()) {
            failDialog.dismissAllowingStateLoss();
        }
        failDialog = WarningDialogFragment.newInstance(R.string.pay_fail);
        failDialog.setSingleButton(true);
        failDialog.show(payView);
        showing = true;
    }

    /** The pay data changed: a payment-failed notice still up no longer applies. */
    public static void refresh(Fragment payView) {
        if (showing && failDialog != null && failDialog.isAdded()) {
            failDialog.dismissAllowingStateLoss();
        }
        failDialog = null;
        showing = false;
    }

    /** The card terminal (Adyen) charged a surcharge: the sale carries it and is worked out again. */
    public static void applySurcharge(Fragment payView, BigDecimal surcharge) {
        if (RamStatic.currentSale == null || surcharge == null || surcharge.signum() == 0) {
            return;
        }
        RamStatic.currentSale.sellingData.surcharge = surcharge;
        RamStatic.currentSale.recalculate();
    }

    /**
     * A custom pay method (-501) is paid on the store's Adyen card terminal (the settings' terminal
     * serial): the amount its pay line holds (the payments the checkout built for the sale, else
     * the sale's amount) is charged there, while the pay screen waits under its "AdyenCardPayV2"
     * tag; the answer comes back as that loading event: 1 paid (the terminal's surcharge goes on
     * the sale), 2 failed.
     */
    public static void startCustomPay(Fragment payView, SdkCustomerPayMethod method) {
        String tag = payView.getClass().getSimpleName() + "AdyenCardPayV2";
        if (RamStatic.currentSale == null) {
            postPayResult(tag, 2);
            return;
        }
        long saleKey = RamStatic.currentSale.externalOrderNo;
        BigDecimal amount = lineAmount(saleKey, method.getCode());
        if (amount == null || amount.signum() <= 0) {
            postPayResult(tag, 2);
            return;
        }
        showing = true;
        AdyenRequests.INSTANCE.posCardPay(AdyenRequests.INSTANCE.currentTimestamp(), AppSettings.getAdyenTerminalSn(),
                amount, null, saleKey).onSuccess(reply -> {
            showing = false;
            if (reply.isSuccess() && reply.getResult() != null) {
                applySurcharge(payView, reply.getResult().getSurchargeAmount());
                postPayResult(tag, 1);
            } else {
                postPayResult(tag, 2);
            }
        }).onError(error -> {
            showing = false;
            postPayResult(tag, 2);
        });
    }

    /**
     * The special pay (-502) is paid on the store's Adyen terminal by the wallet type of the sale's
     * pay channel (the terminal shows its QR code): the -502 line's amount (else the sale's) is
     * asked for there, while the pay screen waits under its "AdyenQrCodePayV2" tag; the answer
     * comes back as that loading event: 1 paid (the terminal's surcharge goes on the sale), 2 failed.
     */
    public static void startSpecialPay(Fragment payView) {
        String tag = payView.getClass().getSimpleName() + "AdyenQrCodePayV2";
        if (RamStatic.currentSale == null) {
            postPayResult(tag, 2);
            return;
        }
        long saleKey = RamStatic.currentSale.externalOrderNo;
        BigDecimal amount = lineAmount(saleKey, -502);
        String payType = RamStatic.currentSale.payMethodInfo.getPayChannel();
        if (amount == null || amount.signum() <= 0 || payType == null) {
            postPayResult(tag, 2);
            return;
        }
        showing = true;
        AdyenRequests.INSTANCE.chooseTypeToPay(AdyenRequests.INSTANCE.currentTimestamp(), AppSettings.getAdyenTerminalSn(),
                amount, saleKey, payType, tag).onSuccess(reply -> {
            showing = false;
            if (reply.isSuccess() && reply.getResult() != null) {
                applySurcharge(payView, reply.getResult().getSurchargeAmount());
                postPayResult(tag, 1);
            } else {
                postPayResult(tag, 2);
            }
        }).onError(error -> {
            showing = false;
            postPayResult(tag, 2);
        });
    }

    /** The amount of the sale's pay line of this pay method code (the payments the checkout built), else the sale's amount. */
    private static BigDecimal lineAmount(long saleKey, Integer code) {
        BigDecimal amount = RamStatic.currentSale.sellingData.amount;
        List<SdkTicketPayment> payments = SaleQuery.query(saleKey);
        if (payments != null && code != null) {
            for (SdkTicketPayment payment : payments) {
                if (code.equals(payment.getPayMethodCode())) {
                    amount = payment.getAmount();
                }
            }
        }
        return amount;
    }

    private static void postPayResult(String tag, int callBackCode) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setCallBackCode(callBackCode);
        BusProvider.getInstance().post(event);
    }

    /** The cashier answered the online-pay cancel warning (whatever the answer): no pay dialog is up any more. */
    public static void afterCancelDialog(Fragment payView) {
        showing = false;
    }
}
