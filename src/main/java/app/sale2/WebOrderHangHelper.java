package app.sale2;

import android.text.TextUtils;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.discount.SellingData;
import app.kitchen.HangReceiptManager;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkTicketDeliveryType;

/** Hangs the cashier's sale as the receipt of a web order, to be paid when the order is handed over. */
public class WebOrderHangHelper {

    private final BaseActivity activity;

    public WebOrderHangHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The cart becomes a hung receipt under the web order's number of the day (the sale's mark
     * number when it has none), carrying the order number and the remark with the reservation and
     * in-store times; the fee is added to what the receipt owes. The cart is emptied for the next
     * sale. A hung receipt keeps no delivery type: delivery goes unused until the order is paid.
     */
    public HangReceipt hang(String orderNo, String remark, SdkTicketDeliveryType delivery, String reservationTime,
                            BigDecimal fee, String inStoreTime, String daySeq) {
        SellingData sellingData = RamStatic.currentSale.sellingData;
        StringBuilder text = new StringBuilder(remark == null ? "" : remark);
        if (!TextUtils.isEmpty(reservationTime)) {
            text.append(text.length() > 0 ? " " : "").append(activity.getString(R.string.web_order_hang_reservation, reservationTime));
        }
        if (!TextUtils.isEmpty(inStoreTime)) {
            text.append(text.length() > 0 ? " " : "").append(activity.getString(R.string.web_order_hang_in_store, inStoreTime));
        }
        sellingData.remark = text.toString();
        String markNo = TextUtils.isEmpty(daySeq) ? sellingData.markNo : daySeq;
        HangReceipt receipt = HangReceiptManager.save(markNo, sellingData, 0);
        receipt.setWebOrderNo(orderNo);
        if (fee != null && fee.signum() != 0) {
            receipt.setAmount((receipt.getAmount() == null ? BigDecimal.ZERO : receipt.getAmount()).add(fee));
        }
        RamStatic.currentSale.clearSelling(false, "WebOrderHangHelper.hang " + orderNo);
        activity.showToast(activity.getString(R.string.web_order_hang_done, orderNo));
        return receipt;
    }
}
