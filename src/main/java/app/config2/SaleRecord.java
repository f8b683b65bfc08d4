package app.config2;

import android.content.Context;

import app.config.RamStatic;
import app.handover.CashierLogoutHelper;
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.config.AppGlobals;

/**
 * The shift's sale records as the handover prints them with the store's handover template
 * (template type 7, HandoverRules): the handover receipt prints, the handover is recorded and the
 * waiting screen is told under its tag.
 */
public final class SaleRecord {

    private SaleRecord() {
    }

    /** cashierInputAmount: the cash the cashier counted (blind handover), or null. */
    public static void printHandover(Context context, String cashierInputAmount, String requestTag) {
        AppGlobals.printFormatHelper.addPrintJob(new HandoverReceiptPrinter(RamStatic.cashierData));
        CashierLogoutHelper.submitHandover(requestTag, DateUtil.now(), context.getString(R.string.handover_done),
                RamStatic.cashierData.getLoginCashier());
    }
}
