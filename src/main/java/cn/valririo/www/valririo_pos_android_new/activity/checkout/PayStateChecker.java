package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import app.config.RamStatic;
import cn.valririo.www.util.PointUtil;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The customer's reward points as a way to pay: whether they can pay now (the store exchanges
 * points and the customer has some), and whether they changed since the pay screen last looked.
 */
public class PayStateChecker {

    private static BigDecimal lastPoint;

    private PayStateChecker() {
    }

    private static BigDecimal currentPoint() {
        SdkCustomer customer = RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData.sdkCustomer;
        return customer == null ? null : customer.getPoint();
    }

    public static boolean isAwardPaySupported(Fragment payView) {
        BigDecimal point = currentPoint();
        return PointUtil.canExchangePoint() && point != null && point.signum() > 0;
    }

    /** True when the customer's points differ from what the screen saw last (the first look counts as a change). */
    public static synchronized boolean checkAwardUpdate(Fragment payView) {
        BigDecimal point = currentPoint();
        boolean changed = point == null ? lastPoint != null : lastPoint == null || point.compareTo(lastPoint) != 0;
        lastPoint = point;
        return changed;
    }
}
