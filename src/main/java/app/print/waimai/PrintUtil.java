package app.print.waimai;

import cn.valririo.www.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays text out in the columns of a receipt printer. Widths count a CJK character as two columns,
 * the way the printer prints it; every line ends with the printer's newline.
 */
public class PrintUtil {
    private final PrinterDevice printer;

    public PrintUtil(PrinterDevice printer) {
        this.printer = printer;
    }

    private int width() {
        return printer.getMaxLineLen();
    }

    /** A line of dashes across the paper. */
    public String separatorLine() {
        return repeat('-', width()) + printer.newLine;
    }

    /** The title centred on the paper, wrapped when wider than a line. */
    public List<String> titleLines(String title) {
        List<String> lines = new ArrayList<>();
        for (String part : splitByWidth(title, width())) {
            int pad = (width() - StringUtils.getDisplayWidth(part)) / 2;
            lines.add(repeat(' ', pad) + part + printer.newLine);
        }
        return lines;
    }

    /** A line of equals signs across the paper, under a table's title. */
    public String titleBar() {
        return repeat('=', width()) + printer.newLine;
    }

    /** The text right-aligned, wrapped when wider than a line. */
    public List<String> rightLines(String text) {
        List<String> lines = new ArrayList<>();
        for (String part : splitByWidth(text, width())) {
            lines.add(repeat(' ', width() - StringUtils.getDisplayWidth(part)) + part + printer.newLine);
        }
        return lines;
    }

    /**
     * Left text and right text on one line, padded apart. When both don't fit, the left text
     * wraps at what is left of the line after the right text, and the right text stands on the
     * first line.
     */
    public List<String> twoColumnLines(String left, String right) {
        left = left == null ? "" : left;
        right = right == null ? "" : right;
        List<String> lines = new ArrayList<>();
        int rightWidth = StringUtils.getDisplayWidth(right);
        int leftRoom = width() - rightWidth - 1;
        if (leftRoom < 1) {
            lines.addAll(wrapText(left));
            lines.addAll(rightLines(right));
            return lines;
        }
        List<String> parts = splitByWidth(left, leftRoom);
        for (int i = 0; i < parts.size(); i++) {
            String part = parts.get(i);
            if (i == 0) {
                int pad = width() - StringUtils.getDisplayWidth(part) - rightWidth;
                lines.add(part + repeat(' ', pad) + right + printer.newLine);
            } else {
                lines.add(part + printer.newLine);
            }
        }
        return lines;
    }

    /** The text in lines no wider than the paper. */
    public List<String> wrapText(String text) {
        return lines(text, width(), "", "");
    }

    private boolean advancedMode;

    /** A cloud template lays the receipt out: text is then kept in one piece, not wrapped here. */
    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    /** The text in lines no wider than the paper; in advanced mode the text as one line. */
    public List<String> splitLines(String text) {
        if (advancedMode) {
            List<String> lines = new ArrayList<>();
            lines.add((text == null ? "" : text) + printer.newLine);
            return lines;
        }
        return wrapText(text);
    }

    /** The text with line breaks put in where it is wider than maxWidth columns. */
    public String wrapText(String text, int maxWidth) {
        return String.join("\n", splitByWidth(text, maxWidth));
    }

    /**
     * The text in lines no wider than the paper when printed in the style: double size takes twice
     * the columns. The caller sets the style around the lines.
     */
    public List<String> styledLines(String text, boolean large) {
        return lines(text, large ? width() / 2 : width(), "", "");
    }

    /** The text in bold, wrapped to the paper. */
    public List<String> emphasizedLines(String text) {
        return lines(text, width(), printer.emphasisStart, printer.emphasisEnd);
    }

    /** The text in double size, wrapped at half the columns. */
    public List<String> largeLines(String text) {
        return lines(text, width() / 2, printer.largeStart, printer.largeEnd);
    }

    /** The text in lines no wider than maxWidth columns, each between the style's start and end. */
    private List<String> lines(String text, int maxWidth, String start, String end) {
        List<String> lines = new ArrayList<>();
        for (String part : splitByWidth(text, maxWidth)) {
            lines.add(start + part + end + printer.newLine);
        }
        return lines;
    }

    /**
     * One row of three columns: the name left and the count right-aligned in the first nameWidth
     * columns (the name wraps onto more rows when it leaves no room), then the amount
     * right-aligned in amountWidth columns.
     */
    public String threeColumns(String name, String count, String amount, int nameWidth, int amountWidth) {
        count = count == null ? "" : count;
        amount = amount == null ? "" : amount;
        int countWidth = StringUtils.getDisplayWidth(count);
        List<String> names = splitByWidth(name, Math.max(1, nameWidth - countWidth - 1));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            String part = names.get(i);
            if (i == 0) {
                sb.append(part).append(repeat(' ', nameWidth - countWidth - StringUtils.getDisplayWidth(part))).append(count);
                sb.append(repeat(' ', amountWidth - StringUtils.getDisplayWidth(amount))).append(amount);
            } else {
                sb.append(part);
            }
            sb.append(printer.newLine);
        }
        return sb.toString();
    }

    /**
     * One row of four columns: the name left in what the other three leave (it wraps onto more
     * rows when wider), then the three values right-aligned in a fifth of the paper each.
     */
    public String fourColumnLine(String name, String second, String third, String fourth) {
        int column = width() / 5;
        int nameWidth = width() - 3 * column;
        List<String> names = splitByWidth(name, nameWidth);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            String part = names.get(i);
            sb.append(part);
            if (i == 0) {
                sb.append(repeat(' ', nameWidth - StringUtils.getDisplayWidth(part)));
                for (String value : new String[]{second, third, fourth}) {
                    value = value == null ? "" : value;
                    sb.append(repeat(' ', column - StringUtils.getDisplayWidth(value))).append(value);
                }
            }
            sb.append(printer.newLine);
        }
        return sb.toString();
    }

    /** The text cut into pieces no wider than maxWidth columns, for a column that wraps. */
    public List<String> cutString(String text, int maxWidth) {
        return splitByWidth(text, maxWidth);
    }

    /** Cuts the text into pieces no wider than maxWidth columns; empty text gives one empty piece. */
    static List<String> splitByWidth(String text, int maxWidth) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int currentWidth = 0;
        String s = text == null ? "" : text;
        for (int i = 0; i < s.length(); i++) {
            String c = String.valueOf(s.charAt(i));
            int w = StringUtils.getDisplayWidth(c);
            if (currentWidth + w > maxWidth && current.length() > 0) {
                parts.add(current.toString());
                current.setLength(0);
                currentWidth = 0;
            }
            current.append(c);
            currentWidth += w;
        }
        parts.add(current.toString());
        return parts;
    }

    static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
