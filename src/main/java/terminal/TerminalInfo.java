package terminal;

import app.config.RamStatic;
import app.invoice.InvoiceConfig;
import cn.valririo.www.vo.SdkCashier;

/** Who takes a payment at this till, as a receipt records it: the till's POS id, the store's seller id and the cashier's job number. */
public class TerminalInfo {

    private TerminalInfo() {
    }

    public static String getTerminalId() {
        return InvoiceConfig.getPosId();
    }

    public static String getMerchantNo() {
        return InvoiceConfig.getSellerId();
    }

    public static String getOperatorNo() {
        SdkCashier cashier = RamStatic.cashierData == null ? null : RamStatic.cashierData.getLoginCashier();
        return cashier == null ? null : cashier.getJobNumber();
    }
}
