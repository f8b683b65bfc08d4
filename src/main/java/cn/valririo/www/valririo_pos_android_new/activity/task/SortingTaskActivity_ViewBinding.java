/*
 * Binds SortingTaskActivity's view fields to views in a root view and sends every clickable view's
 * taps to the single target.onViewClicked(View), which therefore must tell the views apart by the
 * view it receives. Each click goes through a debouncing listener, so a rapid repeated tap is
 * dropped. The clickable views are also kept in private fields so unbind can detach their
 * listeners after clearing the target's fields. Two clickable views, the delete and print-delivery
 * buttons, have no field on the target and exist only here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SortingTaskActivity_ViewBinding implements Unbinder {
  private SortingTaskActivity target;

  /**
   * Kept only so unbind can remove the listener from this view; the same holds for the other view
   * fields below.
   */
  private View viewBackTv;

  private View viewFlowBtn;

  private View viewClearKeywordIv;

  private View viewTitleCheckedLl;

  private View viewAddLocalTaskBtn;

  private View viewCompleteBtn;

  private View viewPrintDeliveryBtn;

  private View viewDelBtn;

  @UiThread
  public SortingTaskActivity_ViewBinding(final SortingTaskActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up once, cast into the target field, stored, then
    // given its listener.
    View view;
    // The description string names both the field and the method, for use in the error when the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    viewBackTv = view;
    // Debouncing wrapper, so two taps landing together call onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain fields like this get no listener and need no handling in unbind beyond being nulled.
    target.taskLv = Utils.findRequiredViewAsType(source, R.id.task_lv, "field 'taskLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.flow_btn, "field 'flowBtn' and method 'onViewClicked'");
    target.flowBtn = Utils.castView(view, R.id.flow_btn, "field 'flowBtn'", Button.class);
    viewFlowBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_keyword_iv, "field 'clearKeywordIv' and method 'onViewClicked'");
    target.clearKeywordIv = Utils.castView(view, R.id.clear_keyword_iv, "field 'clearKeywordIv'", ImageView.class);
    viewClearKeywordIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sortFlowOutStatusSp = Utils.findRequiredViewAsType(source, R.id.sort_flow_out_status_sp, "field 'sortFlowOutStatusSp'", Spinner.class);
    target.bottomOperaLl = Utils.findRequiredViewAsType(source, R.id.bottom_opera_ll, "field 'bottomOperaLl'", LinearLayout.class);
    target.storeRouteSp = Utils.findRequiredViewAsType(source, R.id.store_route_sp, "field 'storeRouteSp'", Spinner.class);
    target.titleCheckedIv = Utils.findRequiredViewAsType(source, R.id.title_checked_iv, "field 'titleCheckedIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.title_checked_ll, "field 'titleCheckedLl' and method 'onViewClicked'");
    target.titleCheckedLl = Utils.castView(view, R.id.title_checked_ll, "field 'titleCheckedLl'", LinearLayout.class);
    viewTitleCheckedLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.taskSortingFilterSp = Utils.findRequiredViewAsType(source, R.id.task_sorting_filter_sp, "field 'taskSortingFilterSp'", Spinner.class);
    target.storeOrderLl = Utils.findRequiredViewAsType(source, R.id.store_order_ll, "field 'storeOrderLl'", LinearLayout.class);
    target.bigCustomerOrderLl = Utils.findRequiredViewAsType(source, R.id.big_customer_order_ll, "field 'bigCustomerOrderLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_local_task_btn, "field 'addLocalTaskBtn' and method 'onViewClicked'");
    target.addLocalTaskBtn = Utils.castView(view, R.id.add_local_task_btn, "field 'addLocalTaskBtn'", Button.class);
    viewAddLocalTaskBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_btn, "field 'completeBtn' and method 'onViewClicked'");
    target.completeBtn = Utils.castView(view, R.id.complete_btn, "field 'completeBtn'", Button.class);
    viewCompleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sortingDateTv = Utils.findRequiredViewAsType(source, R.id.sorting_date_tv, "field 'sortingDateTv'", TextView.class);
    target.titleNameTv = Utils.findRequiredViewAsType(source, R.id.title_name_tv, "field 'titleNameTv'", TextView.class);
    target.taskScopeSp = Utils.findRequiredViewAsType(source, R.id.task_scope_sp, "field 'taskScopeSp'", Spinner.class);
    target.groupSp = Utils.findRequiredViewAsType(source, R.id.group_sp, "field 'groupSp'", Spinner.class);
    // Click-only binding: no target field is set for this button.
    view = Utils.findRequiredView(source, R.id.del_btn, "method 'onViewClicked'");
    viewDelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Click-only as well; it shares onViewClicked with every other button here.
    view = Utils.findRequiredView(source, R.id.print_delivery_btn, "method 'onViewClicked'");
    viewPrintDeliveryBtn = view;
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
    // Target is cleared first, so a second call hits the check below.
    SortingTaskActivity target = this.target;
    // Thrown when unbind runs twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.taskLv = null;
    target.flowBtn = null;
    target.searchEt = null;
    target.clearKeywordIv = null;
    target.sortFlowOutStatusSp = null;
    target.bottomOperaLl = null;
    target.storeRouteSp = null;
    target.titleCheckedIv = null;
    target.titleCheckedLl = null;
    target.taskSortingFilterSp = null;
    target.storeOrderLl = null;
    target.bigCustomerOrderLl = null;
    target.addLocalTaskBtn = null;
    target.completeBtn = null;
    target.sortingDateTv = null;
    target.titleNameTv = null;
    target.taskScopeSp = null;
    target.groupSp = null;

    // Listeners are detached so the retained views no longer hold the anonymous listeners, which
    // reference the target.
    viewBackTv.setOnClickListener(null);
    viewBackTv = null;
    viewFlowBtn.setOnClickListener(null);
    viewFlowBtn = null;
    viewClearKeywordIv.setOnClickListener(null);
    viewClearKeywordIv = null;
    viewTitleCheckedLl.setOnClickListener(null);
    viewTitleCheckedLl = null;
    viewAddLocalTaskBtn.setOnClickListener(null);
    viewAddLocalTaskBtn = null;
    viewCompleteBtn.setOnClickListener(null);
    viewCompleteBtn = null;
    viewDelBtn.setOnClickListener(null);
    viewDelBtn = null;
    viewPrintDeliveryBtn.setOnClickListener(null);
    viewPrintDeliveryBtn = null;
  }
}
