package app.resource;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.http.ErrorCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The app's resources read from anywhere: strings, colours, dimensions, theme colours, the
 * placeholder pictures, and a few view helpers that go with them.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    private static Resources res() {
        return ManagerApp.getInstance().getResources();
    }

    // ---- strings

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return res().getString(resId, args);
    }

    public static String[] getStringArray(int resId) {
        return res().getStringArray(resId);
    }

    // ---- colours

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ManagerApp.getInstance(), colorRes);
    }

    /** The colour a theme attribute of the context names. */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : 0;
    }

    /** "#RRGGBB" of a colour, for HTML text. */
    public static String toHexColor(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    // ---- dimensions

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(float dp) {
        return dpToPx(ManagerApp.getInstance(), dp);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    // ---- placeholder pictures

    /** Shown while a product picture loads or when it has none; large for the big tiles. */
    public static int getDefaultProductImage(boolean large) {
        return large ? R.drawable.comm_product_default_large : R.drawable.comm_product_default;
    }

    public static int getDefaultComboImage(boolean large) {
        return large ? R.drawable.comm_combo_default_large : R.drawable.comm_combo_default;
    }

    // ---- view helpers

    public static void applyRadioStyle(RadioButton radioButton) {
        radioButton.setTextColor(ContextCompat.getColorStateList(radioButton.getContext(), R.color.comm_radio_text));
    }

    /**
     * Shows {@code in} growing from {@code scale} to full size; {@code out} (if any) takes
     * {@code outVisibility}.
     */
    public static void animateIn(View out, View in, float scale, int outVisibility) {
        if (out != null) {
            out.setVisibility(outVisibility);
        }
        if (in != null) {
            in.setScaleX(scale);
            in.setScaleY(scale);
            in.setAlpha(0f);
            in.setVisibility(View.VISIBLE);
            in.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
    }

    /**
     * Shrinks {@code out} to {@code scale} and then gives it {@code outVisibility};
     * {@code in} (if any) is shown.
     */
    public static void animateOut(View out, View in, float scale, int outVisibility) {
        if (in != null) {
            in.setVisibility(View.VISIBLE);
        }
        if (out != null) {
            out.animate().scaleX(scale).scaleY(scale).alpha(0f).setDuration(200).withEndAction(() -> {
                out.setVisibility(outVisibility);
                out.setScaleX(1f);
                out.setScaleY(1f);
                out.setAlpha(1f);
            }).start();
        }
    }

    /** The help of a screen: how to reach support. */
    public static void showHelp(BaseActivity activity) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.comm_help_title, R.string.comm_help_message);
        dialog.setSingleButton(true);
        dialog.show(activity);
    }

    /** Success when the camera may be used; otherwise asks for it and tells why. */
    public static void requestCameraPermission(Activity activity, ErrorCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            callback.success();
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
        callback.error(activity.getString(ResourceIds.permission_camera_reason));
    }
}
