package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.config.RamStatic;
import app.config2.PayUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The wait for an online payment of the pay screen: the pay method it is paid with, the store's
 * online (QR code) pay method, and the state the wait ended in (0 waiting, 3 paid, 6 failed:
 * voided, refunded or closed).
 */
public class PrintTemplateBase {

    public static final int WAITING = 0;
    public static final int PAID = 3;

    private static volatile int payStatus = WAITING;

    private PrintTemplateBase() {
    }

    /** The store's first online pay method, or null when it has none. */
    public static SdkCustomerPayMethod getOnlinePayMethod() {
        synchronized (RamStatic.customerPayMethods) {
            for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
                if (PayUtils.isOnlinePay(method.getCode())) {
                    return method;
                }
            }
        }
        return null;
    }

    /** The pay method the current sale picked, else the store's online pay method. */
    public static SdkCustomerPayMethod getCurrentPayMethod() {
        Object picked = RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData.selectedPayMethod;
        return picked instanceof SdkCustomerPayMethod ? (SdkCustomerPayMethod) picked : getOnlinePayMethod();
    }

    public static void setPayStatus(int status) {
        payStatus = status;
    }

    /** The cloud answered the wait: the payment is paid. */
    public static void onPayStatusResult() {
        payStatus = PAID;
    }

    /** The wait failed (the request itself, or the payment ended unpaid) with this state. */
    public static void onWaitFailed(int status) {
        payStatus = status;
    }

    /** A new wait starts. */
    public static void resetState() {
        payStatus = WAITING;
    }
}
