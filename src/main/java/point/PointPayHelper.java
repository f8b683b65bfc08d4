package point;

import androidx.fragment.app.Fragment;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * A points pay method put on the pay screen's lines: alone or beside another method, its use must
 * be confirmed again (PointPayManager), so a confirmation of an earlier choice does not carry over.
 */
public class PointPayHelper {

    private PointPayHelper() {
    }

    /** Whether the points pay on the lines is confirmed; false drops the confirmation. */
    public static void setPointPayConfirmed(boolean confirmed) {
        if (!confirmed) {
            PointPayManager.clear();
        }
    }

    /** The points method is the only pay line. */
    public static void applySinglePay(Fragment payView, SdkCustomerPayMethod method) {
        if (method != null && method.isPointPay()) {
            PointPayManager.clear();
        }
    }

    /** The points method is one of two combined pay lines. */
    public static void applyCombinePay(Fragment payView, SdkCustomerPayMethod method) {
        applySinglePay(payView, method);
    }
}
