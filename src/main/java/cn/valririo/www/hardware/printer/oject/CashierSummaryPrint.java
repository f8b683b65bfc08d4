package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.CashierData;

/**
 * The shift's summary that prints when a cashier signs out (CashierLogoutHelper.finishLogout): the
 * shift slip, with the cash drawer opened as the sign-out decides.
 */
public class CashierSummaryPrint extends CashierShiftPrint {

    public CashierSummaryPrint(CashierData cashierData, boolean openCashBox) {
        super(cashierData);
        needOpenDrawer = openCashBox;
    }
}
