package app.print.waimai;

import android.text.TextUtils;

import app.kitchen.Prefs;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;

/**
 * Decides how a sale receipt goes to one printer: whether the printer takes receipts at all, is
 * a printer of its own (not the till's receipt printer, "receipt"), and lists items by category.
 */
public final class ReceiptDispatcher {
    /** Where the sale comes from: the till, a table order or a web order. */
    public static final int MODE_TILL = 0;
    public static final int MODE_TABLE = 1;
    public static final int MODE_WEB_ORDER = 2;

    /** The receipt setting that lists the items by category. */
    static final String KEY_SORT_BY_CATEGORY = "ReceiptSortByCategory";

    private ReceiptDispatcher() {
    }

    public static int resolveContextKey(Ticket ticket) {
        if (ticket.getSdkTicket() != null && !TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
            return MODE_WEB_ORDER;
        }
        if (ticket.getSdkRestaurantTables() != null && !ticket.getSdkRestaurantTables().isEmpty()) {
            return MODE_TABLE;
        }
        return MODE_TILL;
    }

    /**
     * The context of the receipt on the printer, or null when the printer takes no receipts (a
     * label printer). labelLoadType and the tables are those of the receipt's own kind.
     */
    public static ReceiptPrintContext buildPrintContext(PrinterDevice printer, List<SdkRestaurantTable> tables,
                                                        int labelLoadType, int contextKey, BasePrintJob job) {
        if (printer == null || printer.getType() != PrinterDevice.TYPE_RECEIPT) {
            return null;
        }
        boolean nonClient = !"receipt".equals(printer.getName());
        boolean byCategory = "1".equals(Prefs.getOr(KEY_SORT_BY_CATEGORY, "0"));
        return new ReceiptPrintContext(nonClient, byCategory);
    }
}
