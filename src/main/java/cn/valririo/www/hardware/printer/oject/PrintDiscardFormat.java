/*
 * Builds the lines of a loss-report slip. The constructor captures the products, the logged-in
 * cashier and the current time once; toPrintStrings then lays them out for whichever printer it is
 * given. The slip has a title, the cashier and time, a name and quantity table, and a footer with
 * the line count and the summed sell-price value. The remark is added only when it has text.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;

/** Slip of a loss report: the products written off with their quantities and sell-price value, and the remark. */
public class PrintDiscardFormat extends BasePrintJob {
    /**
     * Filled once in the constructor, so adding or removing entries in the caller's list later
     * does not change the slip.
     */
    private final List<Product> products = new ArrayList<>();
    private final String remark;
    private final SdkCashier cashier;
    private final String datetime;

    public PrintDiscardFormat(List<Product> products, String remark) {
        this.remark = remark;
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }
        // Cashier and time are fixed when the job is made, not when it prints, so a queued slip
        // still shows who reported the loss and when.
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        datetime = cn.valririo.www.util.DateUtil.now();
    }

    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>(printUtil.titleLines(getResourceString(R.string.print_discard_title)));
        lines.add(getResourceString(ResourceIds.cashier_str) + cashier.getName() + "-" + cashier.getJobNumber() + printer.newLine);
        lines.add(getResourceString(ResourceIds.time_str) + ": " + datetime + printer.newLine);
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.product_name), getResourceString(ResourceIds.qty)));
        BigDecimal totalValue = BigDecimal.ZERO;
        for (Product product : products) {
            lines.addAll(printUtil.twoColumnLines(product.getSdkProduct().getName(), NumberUtil2.formatQuantity(product.getQty())));
            // A product without a sell price still gets its row but adds nothing to the value: 2
            // at 3.50 plus one unpriced product gives 7.00.
            BigDecimal price = product.getSdkProduct().getSellPrice();
            if (price != null) {
                totalValue = totalValue.add(price.multiply(product.getQty()));
            }
        }
        lines.add(printUtil.separatorLine());
        // The count is the number of product lines, not the sum of their quantities.
        lines.add(getResourceString(R.string.print_total_items) + products.size() + "  " + NumberUtil2.formatAmount(totalValue) + printer.newLine);
        if (!StringUtils.isEmpty(remark)) {
            lines.add(getResourceString(ResourceIds.remark) + ": " + remark + printer.newLine);
        }
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }
}
