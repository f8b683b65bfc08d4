package cn.valririo.www.hardware.printer.oject;

import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.List;

/**
 * The kitchen slip without a template for print types 0 and 2: a slip of its own for each dish
 * (0) or each portion (2), as BaseTicketPrinter.printEachDish cuts them.
 */
public class KitchenTypedPrinter extends KitchenDefaultPrinter {
    private int poorPrintFlag;

    public KitchenTypedPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean isTicketItem) {
        super(ticket, sdkTicketItems, uid, isTicketItem);
    }

    public KitchenTypedPrinter(Ticket ticket, List<Product> products, long uid) {
        super(ticket, products, uid);
    }

    /** The printer's print type: 0 a slip a dish, 2 a slip a portion. */
    public void setPoorPrintFlag(int printType) {
        this.poorPrintFlag = printType;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        return printEachDish(printer, poorPrintFlag, super::toPrintStrings);
    }
}
