package trade;

import android.text.TextUtils;

import app.config.RamStatic;
import cn.valririo.www.mo.HangReceipt;

/**
 * The number a pending (hung) order is kept under: the mark number given, else the order number
 * shown. Without tables a number that a hung receipt already carries is refused (null), so two
 * open orders never share one; table orders are told apart by their tables.
 */
public class OrderNumberHelper {

    /** Hears the number the order is kept under, or null when it is refused. */
    public interface Callback {
        void onChecked(String markNo);
    }

    private OrderNumberHelper() {
    }

    public static void checkOrder(String orderNumber, String remark, String markNo, boolean hasTables, Callback callback) {
        String number = TextUtils.isEmpty(markNo) ? orderNumber : markNo;
        if (!hasTables && !TextUtils.isEmpty(number)) {
            synchronized (RamStatic.hangReceipts) {
                for (HangReceipt receipt : RamStatic.hangReceipts) {
                    if (number.equals(receipt.getMarkNO())) {
                        callback.onChecked(null);
                        return;
                    }
                }
            }
        }
        callback.onChecked(number == null ? "" : number);
    }
}
