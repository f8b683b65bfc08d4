/*
 * Binds the settings fragment's view fields by looking up each id under the root view and wires
 * the add and save buttons to the fragment's onViewClicked. The constructor fails on any missing
 * id or wrong view type, naming the field in the message. unbind reverses this: it nulls every
 * field and detaches both listeners so the fragment no longer holds views, and a second call
 * throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.view.ListViewForScrollView;

public class SettingParamFragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null value marks the bindings as already cleared.
     */
    private SettingParamFragment target;

    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View viewAddTv;

    private View viewSaveTv;

    @UiThread
    public SettingParamFragment_ViewBinding(final SettingParamFragment target, View source) {
        this.target = target;

        // Temporary holder for views that are both looked up and given a click listener.
        View view;
        target.paramLv = Utils.findRequiredViewAsType(source, R.id.param_lv, "field 'paramLv'", ListViewForScrollView.class);
        target.conversionParamEt = Utils.findRequiredViewAsType(source, R.id.conversion_param_et, "field 'conversionParamEt'", EditText.class);
        target.productUnitNameTv = Utils.findRequiredViewAsType(source, R.id.product_unit_name_tv, "field 'productUnitNameTv'", TextView.class);
        // Found as a plain View first because it also receives a listener, then cast with a type
        // check for the field.
        view = Utils.findRequiredView(source, R.id.add_tv, "field 'addTv' and method 'onViewClicked'");
        target.addTv = Utils.castView(view, R.id.add_tv, "field 'addTv'", TextView.class);
        viewAddTv = view;
        // DebouncingOnClickListener drops a rapid second click, so onViewClicked does not run
        // twice for one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.maxRateEt = Utils.findRequiredViewAsType(source, R.id.max_rate_et, "field 'maxRateEt'", EditText.class);
        target.minRateEt = Utils.findRequiredViewAsType(source, R.id.min_rate_et, "field 'minRateEt'", EditText.class);
        target.removeIv = Utils.findRequiredViewAsType(source, R.id.remove_iv, "field 'removeIv'", ImageView.class);
        target.unitSp = Utils.findRequiredViewAsType(source, R.id.unit_sp, "field 'unitSp'", Spinner.class);
        target.addParamLl = Utils.findRequiredViewAsType(source, R.id.add_param_ll, "field 'addParamLl'", LinearLayout.class);
        target.openDpTv = Utils.findRequiredViewAsType(source, R.id.open_dp_tv, "field 'openDpTv'", TextView.class);
        target.dpEt = Utils.findRequiredViewAsType(source, R.id.dp_et, "field 'dpEt'", EditText.class);
        target.dpInfoTv = Utils.findRequiredViewAsType(source, R.id.dp_info_tv, "field 'dpInfoTv'", TextView.class);
        target.preBoxEt = Utils.findRequiredViewAsType(source, R.id.pre_box_et, "field 'preBoxEt'", EditText.class);
        // save_tv has no field in the fragment; only its listener is wired, so viewSaveTv is the
        // sole reference to it.
        view = Utils.findRequiredView(source, R.id.save_tv, "method 'onViewClicked'");
        viewSaveTv = view;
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
        SettingParamFragment target = this.target;
        // Calling unbind twice throws rather than silently clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.paramLv = null;
        target.conversionParamEt = null;
        target.productUnitNameTv = null;
        target.addTv = null;
        target.maxRateEt = null;
        target.minRateEt = null;
        target.removeIv = null;
        target.unitSp = null;
        target.addParamLl = null;
        target.openDpTv = null;
        target.dpEt = null;
        target.dpInfoTv = null;
        target.preBoxEt = null;

        // Listeners are removed so the views stop referencing the fragment through the anonymous
        // click handlers.
        viewAddTv.setOnClickListener(null);
        viewAddTv = null;
        viewSaveTv.setOnClickListener(null);
        viewSaveTv = null;
    }
}
