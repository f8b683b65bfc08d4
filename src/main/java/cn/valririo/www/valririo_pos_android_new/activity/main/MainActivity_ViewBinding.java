/*
 * ButterKnife view binding for MainActivity. The constructor finds five required views in the
 * source view by id and assigns them to the activity's fields, and unbind clears those fields
 * again. findRequiredViewAsType throws if a view is missing or of another type, naming the field
 * from the description string. The binding can be unbound only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

import com.android.volley.toolbox.NetworkImageView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value means the bindings were already
     * cleared, so a second unbind throws IllegalStateException.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLayout'", FrameLayout.class);
        target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", NetworkImageView.class);
        target.percentTv = Utils.findRequiredViewAsType(source, R.id.percent_tv, "field 'percentTv'", TextView.class);
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
        // The id "percent" is also one of the ConstraintLayout library's; merged resources give both
        // R classes the same value, and this build (without that library) has it in the app's R.
        target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so the binding counts as unbound from here on.
        this.target = null;

        target.contentLayout = null;
        target.bgIv = null;
        target.percentTv = null;
        target.llProgress = null;
        target.percent = null;
    }
}
