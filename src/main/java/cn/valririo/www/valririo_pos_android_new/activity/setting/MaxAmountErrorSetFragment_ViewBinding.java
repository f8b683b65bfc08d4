/*
 * Binds MaxAmountErrorSetFragment's amount field, discount field and currency text from the
 * inflated layout. unbind sets all three fields back to null and may be called only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class MaxAmountErrorSetFragment_ViewBinding implements Unbinder {
    private MaxAmountErrorSetFragment target;

    @UiThread
    public MaxAmountErrorSetFragment_ViewBinding(MaxAmountErrorSetFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws IllegalStateException naming the field.
        target.maxAmountEt = Utils.findRequiredViewAsType(source, R.id.max_amount_et, "field 'maxAmountEt'", EditText.class);
        target.minDiscountEt = Utils.findRequiredViewAsType(source, R.id.min_discount_et, "field 'minDiscountEt'", EditText.class);
        target.unitTv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unitTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaxAmountErrorSetFragment target = this.target;
        // A second unbind fails here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maxAmountEt = null;
        target.minDiscountEt = null;
        target.unitTv = null;
    }
}
