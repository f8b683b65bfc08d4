package cn.valririo.www.hardware.printer.oject;

import androidx.fragment.app.Fragment;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.LocalPackageTemplateDao;
import app.kitchen.AppSettings;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.PackageLabelMode;

import java.util.List;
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

    /** The sale (its external order number) whose pay labels went out last. */
    private static long payLabelSale = -1L;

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

    /**
     * With the pay-label setting on (off by default) and a label printer set, each line of the
     * sale at the pay screen gets its package label in the store's first package template, once
     * per sale however often the pay screen refreshes.
     */
    public static void printPayLabel(Fragment payView) {
        long sale = RamStatic.currentSale.externalOrderNo;
        if (!AppSettings.isPayPrintLabel() || sale == payLabelSale
                || !AppGlobals.printFormatHelper.hasDevice(PackageLabelJob.class, 0L)) {
            return;
        }
        List<PackageLabelMode> modes = LocalPackageTemplateDao.getInstance().query(null, null);
        if (modes.isEmpty()) {
            return;
        }
        payLabelSale = sale;
        for (Product line : RamStatic.currentSale.sellingData.salingPlus) {
            AppGlobals.printFormatHelper.addPrintJob(new PackageLabelJob(modes.get(0), line));
        }
    }
}
