package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A receipt that may follow a text template. The template's item rows stand between a line
 * "#item" and the next line "#item"; the rows of every item replace that block.
 */
public abstract class BaseOrderPrinter extends BasePrintJob {
    private static final Pattern ITEM_BLOCK = Pattern.compile("(?m)^[ \\t]*#item[ \\t]*\\r?\\n([\\s\\S]*?)^[ \\t]*#item[ \\t]*(\\r?\\n)?");

    /** The template text; null or empty when the receipt is built line by line. */
    protected String template;
    /** A template from the cloud, which lays out the whole receipt. */
    protected boolean isAdvancedMode;
    private String printStr = "";
    protected int productNameWidth = 12;
    protected int priceWidth = 6;
    protected int qtyWidth = 7;

    /** Sets the template text the receipt follows. */
    protected void appendText(String text) {
        template = text == null ? "" : text;
    }

    protected String template() {
        return template;
    }

    /** The row of one item: the body of the template's #item block, or empty. */
    protected String itemTemplate() {
        Matcher m = ITEM_BLOCK.matcher(template == null ? "" : template);
        return m.find() ? m.group(1) : "";
    }

    /** Fills the placeholders every receipt shares: the store name and the print time. */
    protected String fillTemplate(String text) {
        String company = RamStatic.sdkUser == null ? null : RamStatic.sdkUser.getCompany();
        return text.replace("#{店名}", company == null ? "" : company)
                .replace("#{打印时间}", DateUtil.getDateTimeStr());
    }

    /** Puts the item rows in place of the #item block, or after the text when it has none. */
    protected String mergeTemplate(String itemRows, String text) {
        Matcher m = ITEM_BLOCK.matcher(text);
        if (m.find()) {
            return text.substring(0, m.start()) + itemRows + text.substring(m.end());
        }
        return text + itemRows;
    }

    protected void setPrintStr(String printStr) {
        this.printStr = printStr;
    }

    public String getPrintStr() {
        return printStr;
    }

    /** The text cut or padded with spaces to width columns. */
    protected String padCell(int width, String text) {
        StringBuilder sb = new StringBuilder();
        int w = 0;
        String s = text == null ? "" : text;
        for (int i = 0; i < s.length(); i++) {
            int cw = StringUtils.getDisplayWidth(String.valueOf(s.charAt(i)));
            if (w + cw > width) {
                break;
            }
            sb.append(s.charAt(i));
            w += cw;
        }
        for (; w < width; w++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Sets the column widths of the item rows for the line width in use. */
    protected void applyWidths() {
    }
}
