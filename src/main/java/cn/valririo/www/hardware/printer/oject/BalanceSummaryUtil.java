package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tax summary of a receipt: one row a tax rate with the tax and the taxed amount of the lines
 * at that rate, under a header row.
 */
final class BalanceSummaryUtil {
    private BalanceSummaryUtil() {
    }

    static String buildBalanceHeader(BaseOrderPrinter job) {
        return row(job, job.getResourceString(R.string.receipt_tax_rate),
                job.getResourceString(R.string.receipt_tax_amount),
                job.getResourceString(R.string.receipt_tax_base));
    }

    /** One row per entry (rate to tax amount), in the order given. */
    static List<String> buildBalanceLines(BaseOrderPrinter job, List<Map.Entry<BigDecimal, BigDecimal>> entries) {
        List<String> lines = new ArrayList<>(entries.size());
        for (Map.Entry<BigDecimal, BigDecimal> entry : entries) {
            BigDecimal base = job.taxBaseByRate.get(entry.getKey());
            lines.add(row(job, NumberUtil2.formatDecimal(entry.getKey()) + "%",
                    NumberUtil2.formatMoney(entry.getValue()),
                    NumberUtil2.formatMoney(base == null ? BigDecimal.ZERO : base)));
        }
        return lines;
    }

    /** In tax summary mode: the amount with tax before discounts, and the amount due. */
    static List<String> buildOriginalLines(BaseOrderPrinter job, String originalWithTax, BigDecimal total) {
        List<String> lines = new ArrayList<>(job.printUtil.twoColumnLines(job.getResourceString(R.string.receipt_original_with_tax),
                NumberUtil2.formatMoney(originalWithTax == null || originalWithTax.isEmpty() ? BigDecimal.ZERO : new BigDecimal(originalWithTax))));
        lines.addAll(job.printUtil.twoColumnLines(job.getResourceString(R.string.receipt_total), NumberUtil2.formatMoney(total)));
        return lines;
    }

    private static String row(BaseOrderPrinter job, String rate, String tax, String base) {
        int amountWidth = job.maxLineLen / 3;
        return job.printUtil.threeColumns(rate, tax, base, job.maxLineLen - amountWidth, amountWidth);
    }
}
