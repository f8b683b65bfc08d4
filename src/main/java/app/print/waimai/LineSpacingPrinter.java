package app.print.waimai;

import android.content.Context;

/**
 * A printer whose paper needs blank lines fed before a block laid out on its own (the nutrition
 * table of a receipt), so the block starts clear of the text above it.
 */
public class LineSpacingPrinter extends PrinterDevice {
    private final int paddingLines;

    public LineSpacingPrinter(Context context, String name, int type, int maxLineLen, int paddingLines) {
        super(context, name, type, maxLineLen);
        this.paddingLines = paddingLines;
    }

    public int getPaddingLines() {
        return paddingLines;
    }
}
