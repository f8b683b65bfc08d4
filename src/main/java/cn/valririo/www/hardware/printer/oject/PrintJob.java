package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.db.TicketItemTable;
import app.db.TicketStore;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Ticket;

/**
 * The cashier home's "print receipt": the last receipt the till stored, printed again and marked
 * a reprint. With no receipt stored yet, nothing is printed.
 */
public class PrintJob extends BasePrintJob {

    public static PrintJob create() {
        return new PrintJob();
    }

    /** The last stored receipt as a reprint job, or null. */
    static TicketReceiptPrinter2 lastReceipt() {
        List<Ticket> tickets = TicketStore.getInstance().queryTickets("id=(SELECT MAX(id) FROM ticket)", null);
        if (tickets.isEmpty()) {
            return null;
        }
        Ticket ticket = tickets.get(0);
        // printed from its stored lines, as a sale (1) or a refund (3) prints at checkout
        TicketReceiptPrinter2 receipt = new TicketReceiptPrinter2(ticket,
                TicketItemTable.getInstance().queryItemsByTicket(ticket.getSdkTicket().getUid()),
                ticket.getSdkTicket().getRefund() == 1 ? 3 : 1, null);
        receipt.setReprint(true);
        return receipt;
    }

    @Override
    public boolean print(PrinterDevice device) {
        TicketReceiptPrinter2 receipt = lastReceipt();
        return receipt == null || receipt.print(device);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        TicketReceiptPrinter2 receipt = lastReceipt();
        return receipt == null ? new ArrayList<>() : receipt.toPrintStrings(printer);
    }
}
