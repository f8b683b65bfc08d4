/*
 * Connects the settings screen's back view to the target's onBackPressed, and undoes that link.
 * The constructor stores the target, finds the view in the given root and sets a debounced click
 * listener that forwards to the target. unbind clears both references and the listener, and works
 * only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Binds the settings screen's back button to SettingActivity.onBackPressed.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;
    private View backView;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;
        // The string names this binding in the error Butterknife raises when back_tv is missing
        // from the layout.
        backView = Utils.findRequiredView(source, R.id.back_tv, "method 'onBackPressed'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled just below, so a second unbind call ends up here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
