package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The pay lines of the pay screen: a line is a row whose first child is the amount part (the
 * method's name and amount) and whose optional second child is the coupon part a coupon pay
 * method brings; the coupon part moves between the lines with the coupon method.
 */
public class PayLineViews {

    private PayLineViews() {
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The line shows its amount part only; a coupon part in it is hidden. */
    public static void showAmountLine(Fragment payView, LinearLayout line) {
        line.setVisibility(View.VISIBLE);
        if (line.getChildCount() > 0) {
            line.getChildAt(0).setVisibility(View.VISIBLE);
        }
        if (line.getChildCount() > 1) {
            line.getChildAt(1).setVisibility(View.GONE);
        }
    }

    /** A coupon method is on the line: its coupon part shows, tagged with the method's code. */
    public static void showCouponLine(Fragment payView, LinearLayout line, Integer payMethodCode) {
        line.setVisibility(View.VISIBLE);
        if (line.getChildCount() > 1) {
            View couponPart = line.getChildAt(1);
            couponPart.setTag(payMethodCode);
            couponPart.setVisibility(View.VISIBLE);
        }
    }

    /** Whether the cashier may type into the line. */
    public static void setLineEditable(Fragment payView, LinearLayout line, boolean editable) {
        line.setEnabled(editable);
        line.setClickable(editable);
        for (int i = 0; i < line.getChildCount(); i++) {
            line.getChildAt(i).setEnabled(editable);
        }
    }

    /** The line shows the pay method (its name in the line's first text) and is marked selected or not. */
    public static void bindPayMethod(Fragment payView, SdkCustomerPayMethod method, LinearLayout line, boolean selected) {
        if (method == null) {
            return;
        }
        TextView name = firstText(line);
        if (name != null) {
            name.setText(method.getDisplayName());
        }
        line.setTag(method.getCode());
        line.setSelected(selected);
    }
}
