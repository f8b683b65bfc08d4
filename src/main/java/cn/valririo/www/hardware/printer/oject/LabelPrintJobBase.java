package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.DateUtil;

import java.util.regex.Pattern;

/**
 * A label job: it goes to the label printer. The label size is in millimetres; printType 1 means
 * the label follows a template.
 */
public abstract class LabelPrintJobBase extends BasePrintJob {
    protected int labelWidth = 40;
    protected int labelHeight = 30;
    protected int printType;

    private static final Pattern PLACEHOLDER = Pattern.compile("#\\{[^}]*\\}");

    /** Fills the time placeholders: the print date and the print time. */
    protected String formatTemplate(String s) {
        return s.replace("#{打印日期}", DateUtil.today())
                .replace("#{打印时间}", DateUtil.now());
    }

    /** A placeholder nothing filled prints as nothing. */
    protected String applyPrintRules(String s, Product product) {
        return PLACEHOLDER.matcher(s).replaceAll("");
    }

    /** The label body ends at its last printed line. */
    protected String finishLine(String s) {
        int end = s.length();
        while (end > 0 && (s.charAt(end - 1) == '\n' || s.charAt(end - 1) == '\r')) {
            end--;
        }
        return s.substring(0, end);
    }

    /** Label jobs print copies of a sorting line, so that the line itself keeps its values. */
    public static NeedAllocationOrderItem copyItem(NeedAllocationOrderItem item) {
        return item.clone();
    }
}
