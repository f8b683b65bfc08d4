/*
 * Turns one ticket and its product list into the text lines of a voucher. The constructor keeps
 * the data and picks the printer. toPrintStrings then binds the given device and its PrintUtil to
 * the job and lays out the header, member, product rows and total, in that order.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * The voucher the customer keeps for a verified group-purchase order: the order, the customer and
 * the products with their quantities. It follows the order's receipt on the receipt printer.
 */
public class VoucherPrinter extends BasePrintJob {
    private final Ticket ticket;
    private final List<Product> products;

    /** @param printerUid the printer to print on; 0 for the receipt printer */
    public VoucherPrinter(Ticket ticket, List<Product> products, long printerUid) {
        this.ticket = ticket;
        this.products = products;
        // A uid above zero becomes its decimal text, so 1024 gives "1024"; zero or a negative uid
        // leaves printerName null.
        this.printerName = printerUid > 0 ? String.valueOf(printerUid) : null;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // Stores the device and a new PrintUtil on the job before any layout, since every line
        // below is built through printUtil or printer.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        SdkTicket sdkTicket = ticket.getSdkTicket();
        List<String> lines = new ArrayList<>();
        lines.addAll(printUtil.titleLines("团购凭证"));
        lines.addAll(printUtil.wrapText("单号:" + sdkTicket.getSn()));
        // Uses the current time from DateUtil when the ticket has no datetime.
        lines.addAll(printUtil.wrapText("时间:" + (sdkTicket.getDatetime() == null ? DateUtil.now() : sdkTicket.getDatetime())));
        SdkCustomer customer = sdkTicket.getSdkCustomer();
        // The member line is added only when a customer exists and has a non-empty name.
        if (customer != null && !TextUtils.isEmpty(customer.getName())) {
            lines.addAll(printUtil.wrapText("会员:" + customer.getName()));
        }
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines("商品", "数量"));
        for (Product product : products) {
            lines.addAll(printUtil.twoColumnLines(product.getSdkProduct().getName(), NumberUtil2.formatQuantity(product.getQty())));
        }
        lines.add(printUtil.separatorLine());
        // The amount comes from the ticket's total, not from the product rows.
        lines.addAll(printUtil.twoColumnLines("金额", NumberUtil2.formatPrice(sdkTicket.getTotalAmount())));
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }
}
