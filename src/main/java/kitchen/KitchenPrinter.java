package kitchen;

import android.text.TextUtils;

import app.config.AppGlobals;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.hardware.printer.oject.KitchenDefaultPrinter;
import cn.valririo.www.hardware.printer.oject.LabelPrintJobBase;
import cn.valririo.www.hardware.printer.oject.PrintDispatchPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kitchen printing of a sale: each item goes to the kitchen printers and kitchen label printers
 * of its product's categories (the cate rows' printerUids and labelPrinterUids). A printer uid
 * with no printer set up at this till prints nothing.
 */
public final class KitchenPrinter {
    /** Print type of a refund: the kitchen slip says the dishes are withdrawn. */
    private static final int PRINT_TYPE_REFUND = 8;

    private KitchenPrinter() {
    }

    /**
     * One kitchen slip (PrintDispatchPrinter) per kitchen printer with the items its categories
     * send there.
     *
     * @param printTicketType the kind of order the sale came from
     * @param printType       1 a sale, 8 a refund, 0 any other
     */
    public static void print(Ticket ticket, List<SdkTicketItem> sdkTicketItems, int printTicketType, int printType) {
        Map<Long, List<SdkTicketItem>> byPrinter = new LinkedHashMap<>();
        for (SdkTicketItem item : sdkTicketItems) {
            List<Long> printerUids = item.getSdkProduct() == null ? null : PosUtilKt.getPrinterUidList(item.getSdkProduct(), 0);
            if (printerUids == null) {
                continue;
            }
            for (Long printerUid : printerUids) {
                List<SdkTicketItem> group = byPrinter.get(printerUid);
                if (group == null) {
                    group = new ArrayList<>();
                    byPrinter.put(printerUid, group);
                }
                group.add(item);
            }
        }
        for (Map.Entry<Long, List<SdkTicketItem>> entry : byPrinter.entrySet()) {
            if (AppGlobals.printFormatHelper.hasDevice(PrintDispatchPrinter.class, entry.getKey())) {
                PrintDispatchPrinter slip = new PrintDispatchPrinter(ticket, entry.getValue(), entry.getKey(), true);
                slip.setMode(printTicketType);
                slip.setPrintStyle(printType);
                slip.setPrinterName(String.valueOf(entry.getKey()));
                AppGlobals.printer.addJob(slip);
            }
        }
    }

    /** One kitchen label per product on each kitchen label printer of its categories; null lines are skipped. */
    public static void printProducts(Ticket ticket, List<Product> products, int printType) {
        for (Product product : products) {
            if (product == null || product.getSdkProduct() == null) {
                continue;
            }
            List<Long> printerUids = PosUtilKt.getPrinterUidList(product.getSdkProduct(), 1);
            if (printerUids == null) {
                continue;
            }
            for (Long printerUid : printerUids) {
                if (AppGlobals.printFormatHelper.hasDevice(KitchenLabel.class, printerUid)) {
                    AppGlobals.printer.addJob(new KitchenLabel(ticket, product, printType, printerUid));
                }
            }
        }
    }

    /** The label a kitchen label printer prints for one product of the order. */
    static final class KitchenLabel extends LabelPrintJobBase {
        private final Ticket ticket;
        private final Product product;
        private final boolean refund;

        KitchenLabel(Ticket ticket, Product product, int printType, long printerUid) {
            this.ticket = ticket;
            this.product = product;
            this.refund = printType == PRINT_TYPE_REFUND;
            this.printerName = String.valueOf(printerUid);
        }

        @Override
        public List<String> toPrintStrings(PrinterDevice printer) {
            this.printer = printer;
            this.printUtil = new PrintUtil(printer);
            List<String> lines = new ArrayList<>();
            String header = KitchenDefaultPrinter.header(ticket);
            if (!header.isEmpty()) {
                lines.addAll(printUtil.wrapText(header));
            }
            lines.addAll(printUtil.wrapText(product.getSdkProduct().getName()));
            BigDecimal qty = refund ? product.getQty().abs() : product.getQty();
            lines.addAll(printUtil.twoColumnLines("x" + NumberUtil2.formatQuantity(qty), DateUtil.now()));
            if (!TextUtils.isEmpty(product.getRemarks())) {
                lines.addAll(printUtil.wrapText(product.getRemarks()));
            }
            return lines;
        }
    }
}
