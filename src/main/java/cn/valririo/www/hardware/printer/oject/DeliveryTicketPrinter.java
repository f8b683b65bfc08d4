/*
 * Lays out a takeaway sale's delivery slip for the device passed to toPrintStrings. It prints a
 * title, the mark number in large type, the order number and times, a two-column item table and
 * the total. The recipient's details come last. Every text line goes through a PrintUtil built for
 * that device.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.leapad.valririo.checkout.vo.Coupon;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery slip of a takeaway sale rung up at the till: who gets it and where, when, and the
 * items with their quantities, for the courier. It goes to the receipt printer.
 */
public class DeliveryTicketPrinter extends BasePrintJob {
    private final Ticket ticket;
    private final List<SdkTicketItem> items;

    public DeliveryTicketPrinter(Ticket ticket, List<SdkTicketItem> items, int type, Coupon coupon) {
        this.ticket = ticket;
        this.items = items;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // printer and printUtil are set anew on each call, so the layout follows the device of
        // this call, not one used before.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        SdkTicket sdkTicket = ticket.getSdkTicket();
        List<String> lines = new ArrayList<>();
        lines.addAll(printUtil.titleLines("配送单"));
        if (!TextUtils.isEmpty(ticket.getMarkNO())) {
            lines.addAll(printUtil.largeLines("#" + ticket.getMarkNO()));
        }
        lines.addAll(printUtil.wrapText("单号:" + sdkTicket.getSn()));
        // A sale without a stored order time shows the time of printing instead.
        lines.addAll(printUtil.wrapText("下单时间:" + (sdkTicket.getDatetime() == null ? DateUtil.now() : sdkTicket.getDatetime())));
        if (!TextUtils.isEmpty(sdkTicket.getDeliveryTime())) {
            lines.addAll(printUtil.wrapText("配送时间:" + sdkTicket.getDeliveryTime()));
        }
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines("商品", "数量"));
        for (SdkTicketItem item : items) {
            // The item's own name comes first, then its product's name. If neither exists the name
            // is empty, so the row still prints its quantity.
            String name = item.getName() != null ? item.getName()
                    : item.getSdkProduct() == null ? "" : item.getSdkProduct().getName();
            lines.addAll(printUtil.twoColumnLines(name, NumberUtil2.formatQuantity(item.getQuantity())));
            if (!TextUtils.isEmpty(item.getRemarks())) {
                lines.addAll(printUtil.wrapText("  " + item.getRemarks()));
            }
        }
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines("合计", NumberUtil2.formatPrice(sdkTicket.getTotalAmount())));
        // Each recipient field prints only when it is non-empty, so a sale with no address gets no
        // bare 地址: line.
        addLine(lines, "收货人:", ticket.getOrderName());
        addLine(lines, "电话:", ticket.getOrderTel());
        addLine(lines, "地址:", ticket.getOrderAddress());
        addLine(lines, "备注:", ticket.getRemark());
        // Two trailing newLine entries feed blank paper after the last text, as
        // BaseTicketPrinter.appendFooter does for kitchen slips.
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }

    /**
     * The label and value are joined first and wrapped as one text.
     */
    private void addLine(List<String> lines, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            lines.addAll(printUtil.wrapText(label + value));
        }
    }
}
