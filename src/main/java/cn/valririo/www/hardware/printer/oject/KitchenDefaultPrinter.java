/*
 * Builds the kitchen slip line by line for the device given to toPrintStrings. It prints a title,
 * a large header from header(), the print time, then each cart product followed by each stored
 * ticket item. The order remark and the inherited two-line footer close the slip.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The kitchen slip without a template (PrintDispatchPrinter's print type 1): the order's number
 * and tables, then each dish and its quantity in double size, with its remark.
 */
public class KitchenDefaultPrinter extends KitchenTicketPrinter {

    public KitchenDefaultPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean isTicketItem) {
        super(ticket, sdkTicketItems, uid, isTicketItem);
    }

    public KitchenDefaultPrinter(Ticket ticket, List<Product> products, long uid) {
        super(ticket, products, uid);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        List<String> lines = new ArrayList<>();
        // A refund (print style 8, as isRefund checks) is titled 退菜单; any other slip is titled
        // 厨打单.
        lines.addAll(printUtil.titleLines(isRefund() ? "退菜单" : "厨打单"));
        String header = header(ticket);
        // An order with neither a mark number nor tables gets no header, rather than an empty
        // large line.
        if (!header.isEmpty()) {
            lines.addAll(printUtil.largeLines(header));
        }
        // The time is when the slip is built, not when the order was placed.
        lines.addAll(printUtil.wrapText("时间:" + DateUtil.now()));
        lines.add(printUtil.separatorLine());
        // Cart products print before stored ticket items.
        for (Product p : products) {
            appendDish(lines, p.getSdkProduct().getName(), p.getQty(), p.getRemarks());
        }
        for (SdkTicketItem item : ticketItems) {
            appendDish(lines, item.getSdkProduct().getName(), item.getQuantity(), item.getRemarks());
        }
        lines.add(printUtil.separatorLine());
        if (!TextUtils.isEmpty(ticket.getRemark())) {
            lines.addAll(printUtil.wrapText("备注:" + ticket.getRemark()));
        }
        appendFooter(lines);
        return lines;
    }

    private void appendDish(List<String> lines, String name, BigDecimal qty, String remarks) {
        // Refund quantities print without their sign, so a quantity of -2 shows as 2.
        BigDecimal shown = isRefund() ? qty.abs() : qty;
        // The name and the formatted quantity share one large-type line, with " x" between them.
        lines.addAll(printUtil.largeLines(name + " x" + NumberUtil2.formatQuantity(shown)));
        if (!TextUtils.isEmpty(remarks)) {
            lines.addAll(printUtil.wrapText("  " + remarks));
        }
    }

    /** The order's mark number and its tables (the kitchen labels head with it too). */
    public static String header(Ticket ticket) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(ticket.getMarkNO())) {
            sb.append('#').append(ticket.getMarkNO());
        }
        List<SdkRestaurantTable> tables = ticket.getSdkRestaurantTables();
        if (tables != null) {
            for (SdkRestaurantTable table : tables) {
                // Tables follow the mark number, each separated by one space. Mark 12 with tables
                // A1 and A2 gives "#12 A1 A2". With no mark number, the first table takes no
                // leading space.
                sb.append(sb.length() > 0 ? " " : "").append(table.getName());
            }
        }
        return sb.toString();
    }
}
