/*
 * Fills MarkNoSettingFragment's description text and input field from the inflated layout and
 * clears both on unbind. A second unbind throws IllegalStateException because target is already
 * null.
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

public class MarkNoSettingFragment_ViewBinding implements Unbinder {
    private MarkNoSettingFragment target;

    @UiThread
    public MarkNoSettingFragment_ViewBinding(MarkNoSettingFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field if the id is missing from the layout or
        // the view has another type.
        target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.markno_desc, "field 'markNoDescTv'", TextView.class);
        target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MarkNoSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.markNoDescTv = null;
        target.markNoEt = null;
    }
}
