package remark;

import android.text.TextUtils;

import java.util.List;

import app.payment.PayItem;
import cn.valririo.www.util.NumberUtil2;

/**
 * The remark a receipt is sent with: the sale's remark, and for a sale paid with more than one
 * method the amount each method took ("Cash 10, WeChat Pay 20"), comma-separated after it.
 */
public class RemarkBuilder {

    private RemarkBuilder() {
    }

    public static String build(String remark, List<PayItem> payItems) {
        if (payItems == null || payItems.size() < 2) {
            return remark;
        }
        StringBuilder text = new StringBuilder(TextUtils.isEmpty(remark) ? "" : remark);
        for (PayItem item : payItems) {
            if (item == null || item.getPayMethod() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(item.getPayMethod().getDisplayName()).append(' ').append(NumberUtil2.format(item.getAmount()));
        }
        return text.toString();
    }
}
