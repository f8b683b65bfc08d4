/*
 * ButterKnife binding for SettingAccountFragment. The superclass binding handles Account's views,
 * then the constructor looks up the two checkboxes and fails if either is missing or of the wrong
 * type. unbind clears them before passing up to the superclass, and calling it a second time
 * throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SettingAccountFragment_ViewBinding extends Account_ViewBinding {
    private SettingAccountFragment target;

    @UiThread
    public SettingAccountFragment_ViewBinding(SettingAccountFragment target, View source) {
        super(target, source);

        this.target = target;

        target.jobNumberAutoLoginCb = Utils.findRequiredViewAsType(source, R.id.job_number_auto_login_cb, "field 'jobNumberAutoLoginCb'", CheckBox.class);
        target.powerOnStartAppCb = Utils.findRequiredViewAsType(source, R.id.power_on_start_app_cb, "field 'powerOnStartAppCb'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SettingAccountFragment target = this.target;
        // target is set to null just below, so this check makes a repeated unbind fail instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.jobNumberAutoLoginCb = null;
        target.powerOnStartAppCb = null;

        super.unbind();
    }
}
