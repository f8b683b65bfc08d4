package app.config2;

import android.content.Context;

import app.config.RamStatic;
import app.handover.CashierLogoutHelper;
import cn.valririo.www.hardware.printer.oject.CashierShiftPrint;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.config.AppGlobals;

/**
 * The handover without a handover print template: the shift slip (CashierShiftPrint) prints, the
 * handover is recorded and the waiting screen is told under its tag.
 */
public final class LegacyHandoverPrinter {

    private LegacyHandoverPrinter() {
    }

    /** cashierInputAmount: the cash the cashier counted (blind handover), or null. */
    public static void print(Context context, String cashierInputAmount, String requestTag) {
        AppGlobals.printFormatHelper.addPrintJob(new CashierShiftPrint(RamStatic.cashierData));
        CashierLogoutHelper.submitHandover(requestTag, DateUtil.now(), context.getString(R.string.handover_done),
                RamStatic.cashierData.getLoginCashier());
    }
}
