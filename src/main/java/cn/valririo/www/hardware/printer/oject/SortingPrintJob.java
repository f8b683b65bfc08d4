/*
 * Builds a sorting summary slip for a list of orders. It prints a header with the date range, the
 * logged-in cashier if there is one, the order count and the print time. A map then merges every
 * order line into one row per product uid and unit, summing ordered and sorted quantities. Rows
 * print in the order their key first appears, followed by the number of rows.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorting summary: for the orders of a date range, each product's ordered and sorted quantity
 * summed over all the orders, one row per product and unit, in the order the products first
 * appear.
 */
public class SortingPrintJob extends BasePrintJob {
    private final String dateRange;
    private final List<NeedAllocationOrder> orders;

    /**
     * @param printer the printer to send the summary to (its name); any other text, or empty,
     *                sends it to the receipt printer
     */
    public SortingPrintJob(String dateRange, List<NeedAllocationOrder> orders, String printer) {
        this.dateRange = dateRange;
        this.orders = orders;
        this.printerName = printer;
    }

    /**
     * Accumulator for one product and unit; both sums start at zero so null quantities can simply
     * be skipped.
     */
    private static final class Row {
        String name;
        String unit;
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal sortingQty = BigDecimal.ZERO;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        List<String> lines = new ArrayList<>();
        lines.addAll(printUtil.titleLines("分拣汇总"));
        lines.add("日期:" + dateRange + printer.newLine);
        // Either a missing cashier store or no logged-in cashier drops the sorter line.
        SdkCashier cashier = RamStatic.cashierData == null ? null : RamStatic.cashierData.getLoginCashier();
        if (cashier != null) {
            lines.add("分拣员:" + cashier.getName() + printer.newLine);
        }
        // The count includes orders with no item list, which add no rows.
        lines.add("订单数:" + orders.size() + printer.newLine);
        lines.add("打印时间:" + DateUtil.now() + printer.newLine);
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines("商品", "订货量 / 分拣量"));
        lines.add(printUtil.separatorLine());

        // Insertion order keeps rows in the order products first appear across the orders.
        Map<String, Row> rows = new LinkedHashMap<>();
        for (NeedAllocationOrder order : orders) {
            if (order.getItems() == null) {
                continue;
            }
            for (NeedAllocationOrderItem item : order.getItems()) {
                String unit = item.getProductUnitName() == null ? "" : item.getProductUnitName();
                // Uid and unit form the key, with a null unit as empty: uid 12 sold in two units
                // gives keys "12/斤" and "12/箱" and two rows.
                String key = item.getProductUid() + "/" + unit;
                Row row = rows.get(key);
                if (row == null) {
                    row = new Row();
                    // The name comes from the first line seen for the key; later lines with
                    // another name do not change it.
                    row.name = item.getProductName();
                    row.unit = unit;
                    rows.put(key, row);
                }
                // A null ordered or sorted quantity adds nothing, so a line sorted but not ordered
                // still shows zero ordered.
                if (item.getQuantity() != null) {
                    row.quantity = row.quantity.add(item.getQuantity());
                }
                if (item.getSortingQty() != null) {
                    row.sortingQty = row.sortingQty.add(item.getSortingQty());
                }
            }
        }
        for (Row row : rows.values()) {
            // Each side carries the unit: 5 ordered and 4.5 sorted in kg print as the two
            // formatted quantities each followed by "kg", joined by " / ".
            String qs = NumberUtil2.formatQuantity(row.quantity) + row.unit + " / "
                    + NumberUtil2.formatQuantity(row.sortingQty) + row.unit;
            lines.addAll(printUtil.twoColumnLines(row.name, qs));
        }
        lines.add(printUtil.separatorLine());
        // Counts rows, so one product in two units counts twice.
        lines.add("商品数:" + rows.size() + printer.newLine);
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }
}
