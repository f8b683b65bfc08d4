/*
 * Builds a kitchen slip from two inherited parts: the text returned by buildKitchenContent, and
 * one row per dish. Product rows come first, then stored ticket item rows. Both parts go to
 * appendItemLines, which fills the list that is returned.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The kitchen slip by the store's kitchen template (PrintDispatchPrinter's print type 1): the
 * template's order fields filled, its #item block one row a dish.
 */
public class KitchenTemplatePrinter extends KitchenTicketPrinter {

    public KitchenTemplatePrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean isTicketItem) {
        super(ticket, sdkTicketItems, uid, isTicketItem);
    }

    public KitchenTemplatePrinter(Ticket ticket, List<Product> products, long uid) {
        super(ticket, products, uid);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // printer and printUtil are set before any inherited builder runs, so builders that read
        // them see this call's device.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        String body = buildKitchenContent();
        StringBuilder rows = new StringBuilder();
        for (Product p : products) {
            appendProductLine(rows, p);
        }
        for (SdkTicketItem item : ticketItems) {
            appendTicketItemLine(rows, item);
        }
        ArrayList<String> lines = new ArrayList<>();
        // appendItemLines adds to lines in place, and that same list is returned.
        appendItemLines(lines, body, rows.toString(), null, false);
        return lines;
    }
}
