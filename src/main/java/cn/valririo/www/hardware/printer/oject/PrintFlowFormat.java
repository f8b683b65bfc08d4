/*
 * Builds the lines of a stock-flow slip. The constructor captures the products, the logged-in
 * cashier and the current time once; setRemarks may add chosen remarks before printing.
 * toPrintStrings picks the title by direction and adds the target store when given. It then prints
 * a name and quantity table and a footer with the line count and the summed quantity. The note and
 * the remarks follow, each only when it has text.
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

/**
 * Slip of a stock flow the cashier committed: flow out (type 0) to the target store, or flow in
 * (type 1) from it; each product with its quantity, the totals, the note and the chosen remarks.
 */
public class PrintFlowFormat extends BasePrintJob {
    private final String target;
    private final List<Product> products = new ArrayList<>();
    private final String note;
    /**
     * 0 prints the flow-out title; any other value prints the flow-in title.
     */
    private final int type;
    private final SdkCashier cashier;
    private final String datetime;
    /**
     * Not final and set only through setRemarks; left unset it stays null and its line is skipped.
     */
    private String remarks;

    public PrintFlowFormat(String target, List<Product> products, String note, int type) {
        this.target = target;
        this.note = note;
        this.type = type;
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }
        // Taken at construction, so the slip shows the cashier and time of the commit even if it
        // prints later.
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        datetime = cn.valririo.www.util.DateUtil.now();
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>(printUtil.titleLines(getResourceString(type == 0 ? R.string.print_flow_out_title : R.string.print_flow_in_title)));
        // An empty or null target leaves out the store line instead of printing a bare label.
        if (!StringUtils.isEmpty(target)) {
            lines.add(getResourceString(R.string.print_flow_target) + target + printer.newLine);
        }
        lines.add(getResourceString(ResourceIds.cashier_str) + cashier.getName() + "-" + cashier.getJobNumber() + printer.newLine);
        lines.add(getResourceString(ResourceIds.time_str) + ": " + datetime + printer.newLine);
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.product_name), getResourceString(ResourceIds.qty)));
        BigDecimal totalQty = BigDecimal.ZERO;
        for (Product product : products) {
            lines.addAll(printUtil.twoColumnLines(product.getSdkProduct().getName(), NumberUtil2.formatQuantity(product.getQty())));
            // Quantities add up across lines regardless of unit: 2 and 1.5 give a total of 3.5.
            totalQty = totalQty.add(product.getQty());
        }
        lines.add(printUtil.separatorLine());
        // The footer shows the line count first, then the summed quantity, so three lines
        // totalling 3.5 print both 3 and 3.5.
        lines.add(getResourceString(R.string.print_total_items) + products.size() + "  " + getResourceString(ResourceIds.qty) + " " + NumberUtil2.formatQuantity(totalQty) + printer.newLine);
        if (!StringUtils.isEmpty(note)) {
            lines.add(getResourceString(ResourceIds.remark) + ": " + note + printer.newLine);
        }
        // Note and remarks print on separate lines under the same remark label, note first.
        if (!StringUtils.isEmpty(remarks)) {
            lines.add(getResourceString(ResourceIds.remark) + ": " + remarks + printer.newLine);
        }
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }
}
