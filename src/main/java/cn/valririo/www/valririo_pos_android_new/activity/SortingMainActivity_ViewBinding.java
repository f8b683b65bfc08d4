/*
 * Connects SortingMainActivity's annotated view fields and its onViewClicked handler to the views
 * of its layout. The constructor looks up each required view and casts it to the field's type. For
 * the eleven clickable ids it also installs a debouncing listener that forwards to onViewClicked.
 * Clickable views are kept in private fields so that unbind can detach their listeners. unbind
 * clears the activity's fields, may run only once, and throws if it is called again.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SortingMainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private SortingMainActivity target;

    /**
     * These view fields exist only so unbind can remove the click listeners they carry.
     */
    private View settingTvView;
    private View sortingBtnView;
    private View dateSelectTvView;
    private View getSortingOrderTvView;
    private View refreshTvView;
    private View sortingTaskBtnView;
    private View sortingRemainBtnView;
    private View helpIvView;
    private View sortingProductTaskPrintTvView;
    private View receiveAllocationBtnView;
    private View taskFlowOutBtnView;

    @UiThread
    public SortingMainActivity_ViewBinding(final SortingMainActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error that is raised when the view is missing or
        // has the wrong type.
        view = Utils.findRequiredView(source, R.id.setting_tv, "field 'settingTv' and method 'onViewClicked'");
        target.settingTv = Utils.castView(view, R.id.setting_tv, "field 'settingTv'", TextView.class);
        settingTvView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onViewClicked,
        // which then switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // company_tv gets no listener here; the activity attaches its own click and long-click
        // listeners in onCreate.
        target.companyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'companyTv'", TextView.class);
        target.sorterTv = Utils.findRequiredViewAsType(source, R.id.sorter_tv, "field 'sorterTv'", TextView.class);
        target.taskQtyTv = Utils.findRequiredViewAsType(source, R.id.task_qty_tv, "field 'taskQtyTv'", TextView.class);
        target.mainPg = Utils.findRequiredViewAsType(source, R.id.main_pg, "field 'mainPg'", ProgressBar.class);
        target.mainProgressTv = Utils.findRequiredViewAsType(source, R.id.main_progress_tv, "field 'mainProgressTv'", TextView.class);
        target.progressProductLv = Utils.findRequiredViewAsType(source, R.id.progress_product_lv, "field 'progressProductLv'", ListView.class);
        view = Utils.findRequiredView(source, R.id.sorting_btn, "field 'sortingBtn' and method 'onViewClicked'");
        target.sortingBtn = Utils.castView(view, R.id.sorting_btn, "field 'sortingBtn'", Button.class);
        sortingBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.date_select_tv, "field 'dateSelectTv' and method 'onViewClicked'");
        target.dateSelectTv = Utils.castView(view, R.id.date_select_tv, "field 'dateSelectTv'", TextView.class);
        dateSelectTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.sortingQtyTv = Utils.findRequiredViewAsType(source, R.id.sorting_qty_tv, "field 'sortingQtyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.get_sorting_order_tv, "field 'getSortingOrderTv' and method 'onViewClicked'");
        target.getSortingOrderTv = Utils.castView(view, R.id.get_sorting_order_tv, "field 'getSortingOrderTv'", TextView.class);
        getSortingOrderTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.refresh_tv, "field 'refreshTv' and method 'onViewClicked'");
        target.refreshTv = Utils.castView(view, R.id.refresh_tv, "field 'refreshTv'", TextView.class);
        refreshTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.getSortTaskDateTypeSp = Utils.findRequiredViewAsType(source, R.id.get_sort_task_date_type_sp, "field 'getSortTaskDateTypeSp'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.sorting_task_btn, "field 'sortingTaskBtn' and method 'onViewClicked'");
        target.sortingTaskBtn = Utils.castView(view, R.id.sorting_task_btn, "field 'sortingTaskBtn'", Button.class);
        sortingTaskBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sorting_remain_btn, "field 'sortingRemainBtn' and method 'onViewClicked'");
        target.sortingRemainBtn = Utils.castView(view, R.id.sorting_remain_btn, "field 'sortingRemainBtn'", Button.class);
        sortingRemainBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // help_iv and the three ids after it have no activity field, so only their click listeners
        // are bound.
        view = Utils.findRequiredView(source, R.id.help_iv, "method 'onViewClicked'");
        helpIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sorting_product_task_print_tv, "method 'onViewClicked'");
        sortingProductTaskPrintTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.receive_allocation_btn, "method 'onViewClicked'");
        receiveAllocationBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.task_flow_out_btn, "method 'onViewClicked'");
        taskFlowOutBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Must be called at most once: a second call finds target null and throws.
     */
    @CallSuper
    @Override
    public void unbind() {
        SortingMainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before anything else makes any later unbind call fail at the check above.
        this.target = null;

        // After this the activity no longer refers to the views that were bound.
        target.settingTv = null;
        target.companyTv = null;
        target.sorterTv = null;
        target.taskQtyTv = null;
        target.mainPg = null;
        target.mainProgressTv = null;
        target.progressProductLv = null;
        target.sortingBtn = null;
        target.dateSelectTv = null;
        target.sortingQtyTv = null;
        target.getSortingOrderTv = null;
        target.refreshTv = null;
        target.getSortTaskDateTypeSp = null;
        target.sortingTaskBtn = null;
        target.sortingRemainBtn = null;

        // Each listener is removed because it holds the activity as target, captured from the
        // constructor parameter.
        settingTvView.setOnClickListener(null);
        settingTvView = null;
        sortingBtnView.setOnClickListener(null);
        sortingBtnView = null;
        dateSelectTvView.setOnClickListener(null);
        dateSelectTvView = null;
        getSortingOrderTvView.setOnClickListener(null);
        getSortingOrderTvView = null;
        refreshTvView.setOnClickListener(null);
        refreshTvView = null;
        sortingTaskBtnView.setOnClickListener(null);
        sortingTaskBtnView = null;
        sortingRemainBtnView.setOnClickListener(null);
        sortingRemainBtnView = null;
        helpIvView.setOnClickListener(null);
        helpIvView = null;
        sortingProductTaskPrintTvView.setOnClickListener(null);
        sortingProductTaskPrintTvView = null;
        receiveAllocationBtnView.setOnClickListener(null);
        receiveAllocationBtnView = null;
        taskFlowOutBtnView.setOnClickListener(null);
        taskFlowOutBtnView = null;
    }
}
