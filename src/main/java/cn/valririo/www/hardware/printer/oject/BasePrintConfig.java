/*
 * Supplies default settings for print jobs: no header text, not compact, font size and line
 * spacing 4, one copy and density 1. Margins and bold come from the shared AppGlobals values, read
 * on each call. Subclasses override single getters to change them.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;
import app.config.AppGlobals;

public abstract class BasePrintConfig extends BasePrintJob {
    /**
     * 打印页头标题
     */
    @Nullable
    public String getHeaderText() {
        return null;
    }

    public boolean isCompact() {
        return false;
    }

    public int getFontSize() {
        return 4;
    }

    public int getLineSpacing() {
        return 4;
    }

    /**
     * Reads AppGlobals each time, so a later change to the global margin reaches existing jobs.
     */
    public int getLeftMargin() {
        return AppGlobals.leftMargin;
    }

    public int getRightMargin() {
        return AppGlobals.rightMargin;
    }

    public int getCopies() {
        return 1;
    }

    public int getTopMargin() {
        return AppGlobals.topMargin;
    }

    public int getDensity() {
        return 1;
    }

    /**
     * 是否开启加粗字体
     */
    public boolean isBold() {
        return AppGlobals.boldEnabled;
    }
}
