/*
 * The constructor looks up each bound view in the given source view and stores it on the target
 * fragment. It then wires seven views to the fragment's single onClick through debounced
 * listeners. unbind sets those same fields back to null. The binding holds the target until
 * unbind, and a second unbind throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/** The views and clicks that PopPassProductUseFragment's @BindView and @OnClick name, bound as ButterKnife binds them. */
public class PopPassProductUseFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses the null to detect a repeated call.
     */
    private PopPassProductUseFragment target;

    public PopPassProductUseFragment_ViewBinding(final PopPassProductUseFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is not found under source or the view has a
        // different type, and the quoted field name goes into the message.
        target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
        target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
        target.subtractIb = Utils.findRequiredViewAsType(source, R.id.subtract_ib, "field 'subtractIb'", ImageButton.class);
        target.addIb = Utils.findRequiredViewAsType(source, R.id.add_ib, "field 'addIb'", ImageButton.class);
        target.useTimeTv = Utils.findRequiredViewAsType(source, R.id.use_time_tv, "field 'useTimeTv'", TextView.class);
        target.single_pass_product_ll = Utils.findRequiredViewAsType(source, R.id.single_pass_product_ll, "field 'single_pass_product_ll'", LinearLayout.class);
        target.single_pass_product_dv = Utils.findRequiredViewAsType(source, R.id.single_pass_product_dv, "field 'single_pass_product_dv'", View.class);
        target.remainderTimeTv = Utils.findRequiredViewAsType(source, R.id.remainder_time_tv, "field 'remainderTimeTv'", TextView.class);
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        target.print_cb = Utils.findRequiredViewAsType(source, R.id.print_cb, "field 'print_cb'", CheckBox.class);
        target.guider_tv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guider_tv'", TextView.class);
        target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
        target.guider_ll = Utils.findRequiredViewAsType(source, R.id.guider_ll, "field 'guider_ll'", LinearLayout.class);
        // All seven click bindings go to the same target.onClick, which tells them apart by the
        // view it is given. Each lookup here is required, so a layout without one of these ids
        // fails at bind time.
        bindClick(Utils.findRequiredView(source, R.id.guider_ll, "method 'onClick'"), target);
        bindClick(Utils.findRequiredView(source, R.id.root_ll, "method 'onClick'"), target);
        bindClick(Utils.findRequiredView(source, R.id.subtract_ib, "method 'onClick'"), target);
        bindClick(Utils.findRequiredView(source, R.id.add_ib, "method 'onClick'"), target);
        bindClick(Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'"), target);
        // close_ib gets a click listener but no field is set for it on the target.
        bindClick(Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'"), target);
        bindClick(Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'"), target);
    }

    /**
     * ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view until
     * the current click has been posted back to the main thread. A quick double tap therefore runs
     * onClick once.
     */
    private void bindClick(View view, final PopPassProductUseFragment target) {
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the view fields can still be nulled
        // through it.
        PopPassProductUseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the view fields, so a second unbind fails the check above instead of
        // running again.
        this.target = null;
        // Only the fields are released here; the click listeners set in the constructor stay on
        // their views.
        target.title_rl = null;
        target.rootLl = null;
        target.subtractIb = null;
        target.addIb = null;
        target.useTimeTv = null;
        target.single_pass_product_ll = null;
        target.single_pass_product_dv = null;
        target.remainderTimeTv = null;
        target.okBtn = null;
        target.cancelBtn = null;
        target.print_cb = null;
        target.guider_tv = null;
        target.guiderStrTv = null;
        target.guider_ll = null;
    }
}
