/*
 * Connects a MarkStartNumFragment to its inflated layout. The constructor looks up the title text,
 * the input field and the two buttons by id and stores them in the fragment's fields. It gives
 * each button a debounced click listener that forwards to onViewClicked. unbind undoes this
 * exactly once, so the fragment no longer holds views after its layout is gone.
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

public class MarkNoInputFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null means the bindings were already cleared.
     */
    private MarkStartNumFragment target;

    /**
     * The button views are kept only so unbind can detach their listeners.
     */
    private View viewCancelBtn;
    private View viewOkBtn;

    @UiThread
    public MarkNoInputFragment_ViewBinding(final MarkStartNumFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the quoted field when the id is
        // missing or the view has another type, so a layout change fails here rather than with a
        // later null.
        target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'markNoDescTv'", TextView.class);
        target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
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
        // A second call fails here, before anything is cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.markNoDescTv = null;
        target.markNoEt = null;
        target.cancelBtn = null;
        target.okBtn = null;

        // Removing the listeners drops their references to the fragment, which the anonymous
        // listeners capture.
        viewCancelBtn.setOnClickListener(null);
        viewCancelBtn = null;
        viewOkBtn.setOnClickListener(null);
        viewOkBtn = null;
    }
}
