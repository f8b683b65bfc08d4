package cn.valririo.www.util;

import android.content.Context;
import android.util.TypedValue;

/** dp to pixels on the screen of the given context. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
