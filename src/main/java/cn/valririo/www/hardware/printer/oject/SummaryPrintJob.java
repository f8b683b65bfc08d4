/*
 * Builds the daily statement slip from a cashier summary and a category list. It prints the shared
 * header lines, the title, and the period and cashier. Then come the total amount and receipt
 * count, a section per payment method, and a section per category. Both sections print only when
 * their lists are non-empty. The private row helper lays out each section line by splitting the
 * printer's line width.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import app.config.AppGlobals;

/**
 * The daily statement's slip (DailyStatementActivity, once the day is added in the cloud): the
 * period and the cashier who closed it, the takings, receipts, pay methods and the sales of each
 * top-level category.
 */
public class SummaryPrintJob extends BasePrintJob {
    private final CashierSummaryDetail summary;
    private final List<CategorySaleSummary> categories;

    public SummaryPrintJob(CashierSummaryDetail summary, List<CategorySaleSummary> categories) {
        this.summary = summary;
        // the screen keeps refilling its list: the slip keeps the totals it was given
        this.categories = new ArrayList<>(categories);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // Set before any row call, because row reads the line width from this field.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        // Header lines come from the shared print helper and always precede the statement's title.
        List<String> lines = new ArrayList<>(AppGlobals.printFormatHelper.getHeaderLines(printUtil));
        lines.addAll(printUtil.titleLines(getResourceString(R.string.daily_statement)));
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.start_date), summary.getStartDate()));
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.end_time), summary.getEndDate()));
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.summaries_cashier), summary.getCashierName()));
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.summaries_amount),
                CurrencyConfig.symbol + NumberUtil2.format(summary.getTotalAmount())));
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.summaries_receipt_cnt),
                NumberUtil2.format(summary.getTotalQuantity())));
        // Without payment summaries the whole section, separator and title included, is left out.
        if (CollectionUtil.isNotEmpty(summary.getPaymethodSummary())) {
            lines.add(printUtil.separatorLine());
            lines.addAll(printUtil.titleLines(getResourceString(R.string.summaries_sales_payments)));
            for (CashierSummaryDetail.DailyPaymethodSummary payMethod : summary.getPaymethodSummary()) {
                // Each method code is turned into its display name through RamStatic before
                // printing.
                lines.add(row(RamStatic.getPayMethodName(payMethod.getPayMethodCode()), payMethod.getSellQuantity(), payMethod.getSellAmount()));
            }
        }
        // Same rule for categories: no separator or title when the list is empty.
        if (!categories.isEmpty()) {
            lines.add(printUtil.separatorLine());
            lines.addAll(printUtil.titleLines(getResourceString(R.string.summaries_category_sale_summary)));
            for (CategorySaleSummary category : categories) {
                lines.add(row(category.getSdkCategory().getName(), category.getQuantity(), category.getTotalAmount()));
            }
        }
        // A closing separator ends the slip whether or not either section printed.
        lines.add(printUtil.separatorLine());
        return lines;
    }

    /** Name and count in two thirds of the line, the amount in the rest. */
    private String row(String name, Object count, Object amount) {
        // Two thirds by integer division: 48 columns give 32 for name and count and 16 for the
        // amount; 32 columns give 21 and 11.
        int nameWidth = printer.getMaxLineLen() * 2 / 3;
        return printUtil.threeColumns(name, NumberUtil2.format(count), NumberUtil2.format(amount),
                nameWidth, printer.getMaxLineLen() - nameWidth);
    }
}
