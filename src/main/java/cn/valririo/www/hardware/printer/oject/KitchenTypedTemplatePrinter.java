package cn.valririo.www.hardware.printer.oject;

import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.List;

/**
 * The kitchen slip by the store's kitchen template for print types 0 and 2: a slip of its own for
 * each dish (0) or each portion (2). Without the setting to print prices, the rows' prices stay
 * empty.
 */
public class KitchenTypedTemplatePrinter extends KitchenTemplatePrinter {
    private int poorPrintFlag;
    private boolean printFormatPrice;

    public KitchenTypedTemplatePrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean isTicketItem) {
        super(ticket, sdkTicketItems, uid, isTicketItem);
    }

    public KitchenTypedTemplatePrinter(Ticket ticket, List<Product> products, long uid) {
        super(ticket, products, uid);
    }

    /** The printer's print type: 0 a slip a dish, 2 a slip a portion. */
    public void setPoorPrintFlag(int printType) {
        this.poorPrintFlag = printType;
    }

    /** Whether the rows print the dishes' prices (AppConfig.printFlag). */
    public void setIsPrintFormatPrice(boolean printFormatPrice) {
        this.printFormatPrice = printFormatPrice;
    }

    @Override
    protected void prepareTicketBody() {
        super.prepareTicketBody();
        if (!printFormatPrice) {
            itemTemplate = itemTemplate.replace("#{单价}", "").replace("#{小计}", "").replace("#{金额}", "");
        }
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        return printEachDish(printer, poorPrintFlag, super::toPrintStrings);
    }
}
