package cn.valririo.www.hardware.printer.oject;

import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A kitchen slip of one order for one kitchen printer (the printer's uid): the order's dishes,
 * as cart products or as the sale's stored items, laid out by a template or line by line.
 */
public abstract class BaseTicketPrinter extends BaseOrderPrinter {
    /** Print style 8 is a refund: the dishes are withdrawn. */
    static final int PRINT_STYLE_REFUND = 8;

    /** Where the order comes from (as PrintDispatchPrinter's mode), and its print style (8 a refund). */
    public int orderMode;
    public Integer printStyle;
    /** Set by the dispatch; the slip is not kept in a print log, nor printed in the self-service large type. */
    public boolean saveLogPrint;
    public boolean selfFatMode;
    /** A web order's items. */
    protected boolean isNetOrder;
    /** 0 no cut after the slip's body, 3 a cut after its items. */
    private int cutType;

    public BaseTicketPrinter() {
    }

    public BaseTicketPrinter(Ticket ticket, List<Product> products, long printerUid) {
        this.ticket = ticket;
        this.products = products == null ? new ArrayList<Product>() : products;
        this.uid = printerUid;
    }

    public BaseTicketPrinter(Ticket ticket, List<SdkTicketItem> ticketItems, long printerUid, boolean isNetOrder) {
        this.ticket = ticket;
        this.ticketItems = ticketItems == null ? new ArrayList<SdkTicketItem>() : ticketItems;
        this.uid = printerUid;
        this.isNetOrder = isNetOrder;
    }

    protected Ticket currentTicket() {
        return ticket;
    }

    protected List<Product> productList() {
        return products;
    }

    protected boolean isRefund() {
        return printStyle != null && printStyle == PRINT_STYLE_REFUND;
    }

    /** A message about the kitchen template as it loads. */
    protected void onTemplateText(String text) {
        handleTemplateMessage(text);
    }

    /** Takes the dish row from the template's #item block and adds up the dishes. */
    protected void prepareTicketBody() {
        parseTemplate(template == null ? "" : template);
        prepareItems(hasProductList() ? 0 : 1);
        totalOriginalAmount = BigDecimal.ZERO;
    }

    protected void setCutType(int cutType) {
        this.cutType = cutType;
    }

    /** The dishes' amount before discounts, as the rows add it up. */
    protected BigDecimal getOriginalAmount() {
        return totalOriginalAmount;
    }

    /** The order's payments, comma-joined. */
    protected String getPayModeInfo() {
        return getPayMethodNames(0);
    }

    /** A refund slip starts with its title, so that the kitchen does not cook it again. */
    protected void appendHeader(List<String> lines) {
        if (isRefund()) {
            lines.addAll(0, printUtil.titleLines("退菜单"));
        }
    }

    /** Two blank lines, so that the cut falls below the last line. */
    protected void appendFooter(List<String> lines) {
        lines.add(printer.newLine);
        lines.add(printer.newLine);
    }

    /** After a slip with items (cut type 3) the paper feeds to the cutter. */
    protected void cutPaper(List<String> lines, PrinterDevice device) {
        if (cutType == 3) {
            lines.add(device.newLine);
        }
    }

    /**
     * One slip a dish (print type 0), or a portion (2: a dish sold by the piece gets a slip for
     * each one of its quantity), cut apart; slip lays out the dishes in the lists as they stand.
     */
    protected List<String> printEachDish(PrinterDevice device, int printType, Function<PrinterDevice, List<String>> slip) {
        List<Product> allProducts = products;
        List<SdkTicketItem> allItems = ticketItems;
        List<String> lines = new ArrayList<>();
        try {
            for (Object dish : portions(printType == 2)) {
                products = dish instanceof Product ? Collections.singletonList((Product) dish) : new ArrayList<Product>();
                ticketItems = dish instanceof SdkTicketItem ? Collections.singletonList((SdkTicketItem) dish) : new ArrayList<SdkTicketItem>();
                if (!lines.isEmpty()) {
                    lines.add(device.cutLine);
                }
                lines.addAll(slip.apply(device));
            }
        } finally {
            products = allProducts;
            ticketItems = allItems;
        }
        return lines;
    }

    private List<Object> portions(boolean byPortion) {
        List<Object> portions = new ArrayList<>();
        for (Product p : products) {
            int count = byPortion ? pieces(p.getQty(), p.getSdkProduct().isWeighting()) : 1;
            for (int i = 0; i < count; i++) {
                Product one = count == 1 ? p : p.deepCopy();
                if (count > 1) {
                    one.setQty(BigDecimal.ONE);
                }
                portions.add(one);
            }
        }
        for (SdkTicketItem item : ticketItems) {
            int count = byPortion ? pieces(item.getQuantity(), item.getSdkProduct() != null && item.getSdkProduct().isWeighting()) : 1;
            for (int i = 0; i < count; i++) {
                SdkTicketItem one = item;
                if (count > 1) {
                    try {
                        one = (SdkTicketItem) item.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new IllegalStateException(e);
                    }
                    one.setQuantity(BigDecimal.ONE);
                }
                portions.add(one);
            }
        }
        return portions;
    }

    /** A whole quantity of a dish sold by the piece; one for a weighed dish or a part of one. */
    private static int pieces(BigDecimal qty, boolean weighed) {
        if (weighed || qty == null || qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0) {
            return 1;
        }
        return qty.intValue();
    }
}
