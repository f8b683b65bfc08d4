/*
 * Connects the keypad layout of KeyboardFragment to its onClick method. The constructor finds the
 * fourteen key views in source and gives each a debouncing click listener that forwards to
 * onClick, without storing the views in any fragment field. unbind detaches every listener, clears
 * the saved views, and throws if called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class KeyboardFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated call is detected.
     */
    private KeyboardFragment target;

    /**
     * The views are held only here, because the fragment has no fields for them and unbind still
     * needs them.
     */
    private View viewNum1;

    private View viewNum4;

    private View viewNum7;

    private View viewNum2;

    private View viewNum5;

    private View viewNum8;

    private View viewNum0;

    private View viewNum3;

    private View viewNum6;

    private View viewNum9;

    private View viewNumDot;

    private View viewNumDel;

    private View viewNumClear;

    private View viewOkBtn;

    @UiThread
    public KeyboardFragment_ViewBinding(final KeyboardFragment target, View source) {
        // Each listener below captures target, so the listeners keep the fragment reachable until
        // unbind removes them.
        this.target = target;

        View view;
        // A missing num_1 in the inflated layout stops binding with an exception, and the same
        // holds for every key below.
        view = Utils.findRequiredView(source, R.id.num_1, "method 'onClick'");
        viewNum1 = view;
        // The debouncing listener may drop rapid repeated taps before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // num_4, like every digit key, makes onClick post its digit as the event data.
        view = Utils.findRequiredView(source, R.id.num_4, "method 'onClick'");
        viewNum4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_7, "method 'onClick'");
        viewNum7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Each remaining key repeats this pattern; only the id and the saved field change.
        view = Utils.findRequiredView(source, R.id.num_2, "method 'onClick'");
        viewNum2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_5, "method 'onClick'");
        viewNum5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_8, "method 'onClick'");
        viewNum8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // num_0 posts 0, and the fragment does not strip leading zeros.
        view = Utils.findRequiredView(source, R.id.num_0, "method 'onClick'");
        viewNum0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_3, "method 'onClick'");
        viewNum3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_6, "method 'onClick'");
        viewNum6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_9, "method 'onClick'");
        viewNum9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // num_dot posts a dot on every press, because neither this binding nor the fragment checks
        // for a second dot.
        view = Utils.findRequiredView(source, R.id.num_dot, "method 'onClick'");
        viewNumDot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // num_del posts DEL. No cast is made here, so the type of this view does not matter.
        view = Utils.findRequiredView(source, R.id.num_del, "method 'onClick'");
        viewNumDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // num_clear posts ALL_DEL.
        view = Utils.findRequiredView(source, R.id.num_clear, "method 'onClick'");
        viewNumClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ok_btn posts OK rather than closing anything.
        view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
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
        KeyboardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at the null check.
        this.target = null;

        // Only listeners need removing, since this binding set no fields on the fragment.
        viewNum1.setOnClickListener(null);
        viewNum1 = null;
        viewNum4.setOnClickListener(null);
        viewNum4 = null;
        viewNum7.setOnClickListener(null);
        viewNum7 = null;
        viewNum2.setOnClickListener(null);
        viewNum2 = null;
        viewNum5.setOnClickListener(null);
        viewNum5 = null;
        viewNum8.setOnClickListener(null);
        viewNum8 = null;
        viewNum0.setOnClickListener(null);
        viewNum0 = null;
        viewNum3.setOnClickListener(null);
        viewNum3 = null;
        viewNum6.setOnClickListener(null);
        viewNum6 = null;
        viewNum9.setOnClickListener(null);
        viewNum9 = null;
        viewNumDot.setOnClickListener(null);
        viewNumDot = null;
        viewNumDel.setOnClickListener(null);
        viewNumDel = null;
        viewNumClear.setOnClickListener(null);
        viewNumClear = null;
        viewOkBtn.setOnClickListener(null);
        viewOkBtn = null;
    }
}
