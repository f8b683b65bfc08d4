package app.barcode;

import android.content.Context;

/** Conversions between pixels and dp on the screen of the given context. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
