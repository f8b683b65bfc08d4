package app.overseas;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.TerminalOrderData;

/**
 * Which terminal app handles a payment operation: the overseas one (PosLink) on a till of the
 * "landiPosLink" type, as the terminal setup chooses, the local one otherwise.
 */
public final class OverseasPaymentChecker {
    private OverseasPaymentChecker() {
    }

    private static boolean isOverseasTill() {
        return "landiPosLink".equals(AppConfig.appType);
    }

    public static boolean isOverseasPay(PayData payData) {
        return isOverseasTill();
    }

    public static boolean isOverseasRefund(TerminalOrderData data) {
        return isOverseasTill();
    }

    public static boolean isOverseasReprint(TerminalOrderData data) {
        return isOverseasTill();
    }

    public static boolean isOverseasReverse(TerminalOrderData data) {
        return isOverseasTill();
    }
}
