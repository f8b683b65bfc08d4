/*
 * Connects KeyboardForAdapterItem to an inflated keypad. For each of the fourteen key views, the
 * constructor finds the view inside source, stores it in the matching field of the keypad object,
 * keeps a private reference to it, and routes its clicks to onViewClicked, which turns the key id
 * into a token. unbind nulls the fields, detaches every listener and refuses a second call.
 */
package cn.valririo.www.valririo_pos_android_new.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class KeyboardForAdapterItem_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind; its being null is how a repeated unbind is detected.
     */
    private KeyboardForAdapterItem target;

    /**
     * Private references to each key view, needed so that unbind can remove the listeners after
     * the target's fields are nulled.
     */
    private View viewNum1;

    private View viewNum2;

    private View viewNum3;

    private View viewNumClear;

    private View viewNum4;

    private View viewNum5;

    private View viewNum6;

    private View viewNumDot;

    private View viewNum7;

    private View viewNum8;

    private View viewNum9;

    private View viewNum0;

    private View viewNumDel;

    private View viewOkBtn;

    @UiThread
    public KeyboardForAdapterItem_ViewBinding(final KeyboardForAdapterItem target, View source) {
        this.target = target;

        View view;
        // Every key below goes through the same steps of lookup, cast, save and listener. A
        // missing id or a view of the wrong type stops binding with an exception.
        view = Utils.findRequiredView(source, R.id.num_1, "field 'num1' and method 'onViewClicked'");
        target.num1 = Utils.castView(view, R.id.num_1, "field 'num1'", TextView.class);
        viewNum1 = view;
        // The debouncing listener may drop rapid repeated taps before they reach the keypad
        // object.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All fourteen listeners call the same onViewClicked, which picks the token by
                // switching on the view id; num_1 gives "1".
                target.onViewClicked(v);
            }
        });
        // num_2 and the other digit keys each append their digit through onKeyInput while the
        // buffer is shorter than maxLength.
        view = Utils.findRequiredView(source, R.id.num_2, "field 'num2' and method 'onViewClicked'");
        target.num2 = Utils.castView(view, R.id.num_2, "field 'num2'", TextView.class);
        viewNum2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_3, "field 'num3' and method 'onViewClicked'");
        target.num3 = Utils.castView(view, R.id.num_3, "field 'num3'", TextView.class);
        viewNum3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // num_clear produces ALL_DEL, which replaces the buffer and blanks the display.
        view = Utils.findRequiredView(source, R.id.num_clear, "field 'numClear' and method 'onViewClicked'");
        target.numClear = Utils.castView(view, R.id.num_clear, "field 'numClear'", TextView.class);
        viewNumClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_4, "field 'num4' and method 'onViewClicked'");
        target.num4 = Utils.castView(view, R.id.num_4, "field 'num4'", TextView.class);
        viewNum4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_5, "field 'num5' and method 'onViewClicked'");
        target.num5 = Utils.castView(view, R.id.num_5, "field 'num5'", TextView.class);
        viewNum5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_6, "field 'num6' and method 'onViewClicked'");
        target.num6 = Utils.castView(view, R.id.num_6, "field 'num6'", TextView.class);
        viewNum6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // num_dot produces ".", which is accepted only while the buffer has no dot yet.
        view = Utils.findRequiredView(source, R.id.num_dot, "field 'numDot' and method 'onViewClicked'");
        target.numDot = Utils.castView(view, R.id.num_dot, "field 'numDot'", TextView.class);
        viewNumDot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_7, "field 'num7' and method 'onViewClicked'");
        target.num7 = Utils.castView(view, R.id.num_7, "field 'num7'", TextView.class);
        viewNum7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_8, "field 'num8' and method 'onViewClicked'");
        target.num8 = Utils.castView(view, R.id.num_8, "field 'num8'", TextView.class);
        viewNum8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_9, "field 'num9' and method 'onViewClicked'");
        target.num9 = Utils.castView(view, R.id.num_9, "field 'num9'", TextView.class);
        viewNum9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // num_0 appends 0 like any other digit, and leading zeros are kept as typed.
        view = Utils.findRequiredView(source, R.id.num_0, "field 'num0' and method 'onViewClicked'");
        target.num0 = Utils.castView(view, R.id.num_0, "field 'num0'", TextView.class);
        viewNum0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // num_del is cast to ImageView, not TextView, so the layout must use an image view for
        // this id. It produces DEL, which removes the last character.
        view = Utils.findRequiredView(source, R.id.num_del, "field 'numDel' and method 'onViewClicked'");
        target.numDel = Utils.castView(view, R.id.num_del, "field 'numDel'", ImageView.class);
        viewNumDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ok_btn adds no text. It dismisses the popup given to setPopupWindow, if any.
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", TextView.class);
        viewOkBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KeyboardForAdapterItem target = this.target;
        // A second call throws IllegalStateException, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Field references are dropped first, so the keypad object no longer holds the views.
        target.num1 = null;
        target.num2 = null;
        target.num3 = null;
        target.numClear = null;
        target.num4 = null;
        target.num5 = null;
        target.num6 = null;
        target.numDot = null;
        target.num7 = null;
        target.num8 = null;
        target.num9 = null;
        target.num0 = null;
        target.numDel = null;
        target.okBtn = null;

        // Listeners are removed from the saved views, which cuts the link from each view back to
        // the keypad object.
        viewNum1.setOnClickListener(null);
        viewNum1 = null;
        viewNum2.setOnClickListener(null);
        viewNum2 = null;
        viewNum3.setOnClickListener(null);
        viewNum3 = null;
        viewNumClear.setOnClickListener(null);
        viewNumClear = null;
        viewNum4.setOnClickListener(null);
        viewNum4 = null;
        viewNum5.setOnClickListener(null);
        viewNum5 = null;
        viewNum6.setOnClickListener(null);
        viewNum6 = null;
        viewNumDot.setOnClickListener(null);
        viewNumDot = null;
        viewNum7.setOnClickListener(null);
        viewNum7 = null;
        viewNum8.setOnClickListener(null);
        viewNum8 = null;
        viewNum9.setOnClickListener(null);
        viewNum9 = null;
        viewNum0.setOnClickListener(null);
        viewNum0 = null;
        viewNumDel.setOnClickListener(null);
        viewNumDel = null;
        viewOkBtn.setOnClickListener(null);
        viewOkBtn = null;
    }
}
