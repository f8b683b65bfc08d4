package label;

import androidx.annotation.NonNull;

import cn.valririo.www.vo.PackageLabelMode;

/**
 * A label the label printer lays out itself from a package label layout: its texts (already
 * filled), the label size, gap and margin in millimetres, upside down or not, and how many copies.
 */
public interface LabelSource {
    @NonNull
    PackageLabelMode getLabelMode();

    int getWidth();

    int getHeight();

    int getGap();

    int getMargin();

    boolean isReverse();

    int getPrintCount();

    /** Whether the product is sold by count (not weighed). */
    boolean isCounting2();

    /** Whether a text whose value is empty is left out rather than printed bare. */
    boolean skipWhenNullOrEmpty();
}
