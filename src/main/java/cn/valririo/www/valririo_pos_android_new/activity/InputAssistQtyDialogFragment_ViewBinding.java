/*
 * Connects the cancel_btn view found in a source view to the dialog's onViewClicked through a
 * debouncing listener, and keeps that view so unbind can detach it.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class InputAssistQtyDialogFragment_ViewBinding implements Unbinder {
    private InputAssistQtyDialogFragment target;

    private View cancelBtnView;

    @UiThread
    public InputAssistQtyDialogFragment_ViewBinding(InputAssistQtyDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, naming the method in the
        // message.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onViewClicked'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind call fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
