/*
 * Binds the views of SettingProductSelectActivity's layout into the activity's fields and wires
 * four of them to the activity's onViewClicked handler. unbind undoes that work. The constructor
 * looks up each view by id in the given root view and stores it on the activity. The clickable
 * views are also kept in this object so unbind can detach their listeners. A second unbind call
 * throws, and after the first one neither the activity fields nor this object hold any views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SettingProductSelectActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null and uses that null to detect a repeated
     * call.
     */
    private SettingProductSelectActivity target;
    /**
     * The clickable views are kept here only so unbind can clear their listeners, because unbind
     * nulls the activity's own fields before it gets to the listeners.
     */
    private View viewProductCategoryLl;
    private View viewCancelTv;
    private View viewOkTv;
    private View viewCheckAllLl;

    @UiThread
    public SettingProductSelectActivity_ViewBinding(final SettingProductSelectActivity settingProductSelectActivity, View view) {
        this.target = settingProductSelectActivity;
        // findRequiredView throws, naming the field and method, when the id is missing from the
        // layout, so the error shows at bind time rather than as a later null. castView then
        // checks that the view is a LinearLayout.
        View productCategoryLl = Utils.findRequiredView(view, R.id.product_category_ll, "field 'productCategoryLl' and method 'onViewClicked'");
        settingProductSelectActivity.productCategoryLl = Utils.castView(productCategoryLl, R.id.product_category_ll, "field 'productCategoryLl'", LinearLayout.class);
        this.viewProductCategoryLl = productCategoryLl;
        // The debouncing listener drops a click that follows another too closely, then passes the
        // clicked view to the activity's onViewClicked. The cancel, ok and check-all views feed
        // the same handler.
        productCategoryLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingProductSelectActivity.onViewClicked(view2);
            }
        });
        // Views that need a field but no click handler are looked up and type-checked in a single
        // call.
        settingProductSelectActivity.productCategoryTv = Utils.findRequiredViewAsType(view, R.id.product_category_tv, "field 'productCategoryTv'", TextView.class);
        settingProductSelectActivity.productSearchEt = Utils.findRequiredViewAsType(view, R.id.product_search_et, "field 'productSearchEt'", EditText.class);
        settingProductSelectActivity.productRv = Utils.findRequiredViewAsType(view, R.id.product_rv, "field 'productRv'", RecyclerView.class);
        View cancelTv = Utils.findRequiredView(view, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
        settingProductSelectActivity.cancelTv = Utils.castView(cancelTv, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
        this.viewCancelTv = cancelTv;
        cancelTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingProductSelectActivity.onViewClicked(view2);
            }
        });
        View okTv = Utils.findRequiredView(view, R.id.ok_tv, "field 'okTv' and method 'onViewClicked'");
        settingProductSelectActivity.okTv = Utils.castView(okTv, R.id.ok_tv, "field 'okTv'", TextView.class);
        this.viewOkTv = okTv;
        okTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingProductSelectActivity.onViewClicked(view2);
            }
        });
        settingProductSelectActivity.categoryLv = Utils.findRequiredViewAsType(view, R.id.category_lv, "field 'categoryLv'", ListView.class);
        settingProductSelectActivity.categoryLl = Utils.findRequiredViewAsType(view, R.id.category_ll, "field 'categoryLl'", LinearLayout.class);
        View checkAllLl = Utils.findRequiredView(view, R.id.check_all_ll, "field 'checkAllLl' and method 'onViewClicked'");
        settingProductSelectActivity.checkAllLl = Utils.castView(checkAllLl, R.id.check_all_ll, "field 'checkAllLl'", LinearLayout.class);
        this.viewCheckAllLl = checkAllLl;
        checkAllLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingProductSelectActivity.onViewClicked(view2);
            }
        });
        settingProductSelectActivity.checkAllIv = Utils.findRequiredViewAsType(view, R.id.check_all_iv, "field 'checkAllIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local before it is cleared, so the method can detect a
        // repeated call and still null the activity's fields.
        SettingProductSelectActivity settingProductSelectActivity = this.target;
        if (settingProductSelectActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any later unbind throw instead of touching the views
        // again.
        this.target = null;
        settingProductSelectActivity.productCategoryLl = null;
        settingProductSelectActivity.productCategoryTv = null;
        settingProductSelectActivity.productSearchEt = null;
        settingProductSelectActivity.productRv = null;
        settingProductSelectActivity.cancelTv = null;
        settingProductSelectActivity.okTv = null;
        settingProductSelectActivity.categoryLv = null;
        settingProductSelectActivity.categoryLl = null;
        settingProductSelectActivity.checkAllLl = null;
        settingProductSelectActivity.checkAllIv = null;
        // Removing each listener releases the anonymous listener, which holds a reference to the
        // activity.
        this.viewProductCategoryLl.setOnClickListener(null);
        this.viewProductCategoryLl = null;
        this.viewCancelTv.setOnClickListener(null);
        this.viewCancelTv = null;
        this.viewOkTv.setOnClickListener(null);
        this.viewOkTv = null;
        this.viewCheckAllLl.setOnClickListener(null);
        this.viewCheckAllLl = null;
    }
}
