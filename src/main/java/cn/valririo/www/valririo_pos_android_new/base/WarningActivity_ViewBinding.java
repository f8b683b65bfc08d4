/*
 * Connects WarningActivity to its layout. The constructor finds the title, message and two button
 * views inside source, stores them in the activity's fields, and forwards clicks on both buttons
 * to the activity's onClick. unbind reverses this by clearing the fields and removing the
 * listeners, and it may be called only once.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class WarningActivity_ViewBinding implements Unbinder {
    private WarningActivity target;

    /**
     * The button views are kept here because unbind still needs them to detach listeners after the
     * activity's fields are nulled.
     */
    private View viewCancelBtn;

    private View viewOkBtn;

    @UiThread
    public WarningActivity_ViewBinding(final WarningActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws at once if the layout lacks the id or the view has another type, so
        // the layout and the field types must agree.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        viewCancelBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        viewOkBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WarningActivity target = this.target;
        // A second unbind throws, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.msgTv = null;
        target.cancelBtn = null;
        target.okBtn = null;

        viewCancelBtn.setOnClickListener(null);
        viewCancelBtn = null;
        viewOkBtn.setOnClickListener(null);
        viewOkBtn = null;
    }
}
