/*
 * Collects report rows and prints them as a three-column receipt page. Subclass constructors call
 * addRow once per item, which formats the values and keeps running totals. toPrintStrings later
 * lays out the title, the date range, a heading row, the rows and a totals row, with separator
 * lines around the rows.
 */
package app.print.waimai;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A report page's statistics on the receipt printer: the title, the date range, then one row a
 * period, product or group (name, quantity, amount) and the totals.
 */
abstract class StatisticsPrintTask extends BasePrintJob {
    private final int titleRes;
    private final String begin;
    private final String end;
    private final List<String[]> rows = new ArrayList<>();
    private BigDecimal totalQuantity = BigDecimal.ZERO;
    private BigDecimal totalAmount = BigDecimal.ZERO;

    StatisticsPrintTask(int titleRes, String begin, String end) {
        this.titleRes = titleRes;
        this.begin = begin;
        this.end = end;
    }

    void addRow(String name, BigDecimal quantity, BigDecimal amount) {
        // A missing quantity or amount counts as zero, so the row still prints and the totals can
        // still be added up.
        quantity = quantity == null ? BigDecimal.ZERO : quantity;
        amount = amount == null ? BigDecimal.ZERO : amount;
        // Only the row's text is formatted here; the totals are added from the unformatted
        // BigDecimal values.
        rows.add(new String[]{name, NumberUtil2.formatDecimal(quantity), NumberUtil2.formatMoney(amount)});
        totalQuantity = totalQuantity.add(quantity);
        totalAmount = totalAmount.add(amount);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // Both are set before any layout, so widths and newlines follow the printer passed in.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        int amountWidth = 10;
        // The amount gets the last 10 columns, and the name and quantity share the rest; on a
        // 32-column line that leaves them 22.
        int nameWidth = maxLineLen - amountWidth;
        List<String> lines = new ArrayList<>(printUtil.titleLines(getResourceString(titleRes)));
        lines.add(getResourceString(R.string.report_print_range, begin, end) + printer.newLine);
        lines.add(printUtil.separatorLine());
        lines.add(printUtil.threeColumns(getResourceString(R.string.report_print_name), getResourceString(R.string.report_print_quantity),
                getResourceString(R.string.report_print_amount), nameWidth, amountWidth));
        for (String[] row : rows) {
            lines.add(printUtil.threeColumns(row[0], row[1], row[2], nameWidth, amountWidth));
        }
        lines.add(printUtil.separatorLine());
        lines.add(printUtil.threeColumns(getResourceString(R.string.report_print_total), NumberUtil2.formatDecimal(totalQuantity),
                NumberUtil2.formatMoney(totalAmount), nameWidth, amountWidth));
        return lines;
    }
}
