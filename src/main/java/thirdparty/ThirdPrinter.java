package thirdparty;

import app.config.AppGlobals;
import app.discount.SellingManager;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter2;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.List;

import kitchen.KitchenPrinter;

/**
 * Stand-in for the third-party print system (AppConfig.printerSystem above 0), which this build
 * cannot reach: it hands the receipt and the kitchen slips on to this till's own printers.
 */
public final class ThirdPrinter {
    private ThirdPrinter() {
    }

    /** The sale's receipt, in the receipt print style. */
    public static void printReceipt(Ticket ticket, List<SdkTicketItem> sdkTicketItems, int receiptPrintStyle) {
        TicketReceiptPrinter2 receipt = new TicketReceiptPrinter2(ticket, sdkTicketItems, receiptPrintStyle, null);
        receipt.setPrintInvoice(SellingManager.isSalesType(ticket.getOrderSource()));
        AppGlobals.printer.addJob(receipt);
    }

    /** A reprint sends the sale's kitchen slips again. */
    public static void reprintReceipt(Ticket ticket, List<SdkTicketItem> sdkTicketItems) {
        KitchenPrinter.print(ticket, sdkTicketItems, 0, 1);
    }
}
