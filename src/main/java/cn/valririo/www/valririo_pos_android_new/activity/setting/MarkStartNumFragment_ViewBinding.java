/*
 * Binds MarkStartNumFragment's title text, input field and two buttons from the inflated layout.
 * Both buttons get debounced listeners that pass the clicked view to onViewClicked, which tells
 * them apart by id. unbind clears the fragment's fields, detaches the listeners and may run only
 * once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class MarkStartNumFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes any further unbind call throw.
     */
    private MarkStartNumFragment target;

    /**
     * The button views are held so their listeners can be removed on unbind.
     */
    private View viewCancelBtn;
    private View viewOkBtn;

    @UiThread
    public MarkStartNumFragment_ViewBinding(final MarkStartNumFragment target, View source) {
        this.target = target;

        View view;
        target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'markNoDescTv'", TextView.class);
        target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
        // The view is first found as a plain View, so the same reference can be cast into the
        // field and also given the click listener.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        viewCancelBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        viewOkBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MarkStartNumFragment target = this.target;
        // Throws on a second call, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.markNoDescTv = null;
        target.markNoEt = null;
        target.cancelBtn = null;
        target.okBtn = null;

        viewCancelBtn.setOnClickListener(null);
        viewCancelBtn = null;
        viewOkBtn.setOnClickListener(null);
        viewOkBtn = null;
    }
}
