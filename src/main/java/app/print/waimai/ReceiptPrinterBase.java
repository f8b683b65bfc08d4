package app.print.waimai;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.mo.CashierData;

/**
 * A receipt about one cashier's shift, built from the shift's data: a handover printed again from
 * the history, or after a crash, titles itself so, and the cash the cashier counted shows for a
 * blind handover.
 */
public abstract class ReceiptPrinterBase extends BasePrintJob {
    protected final CashierData cashierData;
    protected boolean history;
    protected boolean afterCrash;
    protected boolean showRealCash;

    protected ReceiptPrinterBase(CashierData cashierData) {
        this.cashierData = cashierData;
        this.showRealCash = cashierData.isBlindHandover();
    }

    public void setAfterCrash(boolean afterCrash) {
        this.afterCrash = afterCrash;
    }
}
