/*
 * Connects AddTaskActivity's fields to the views in its layout and sends clicks on the product,
 * store, cancel and OK views to onViewClicked. The constructor looks up each required view by id,
 * casts it and assigns it. It keeps references to the four clickable views so unbind can remove
 * their listeners. unbind clears every field and listener and may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class AddTaskActivity_ViewBinding implements Unbinder {
  private AddTaskActivity target;

  /**
   * Kept only so unbind can remove this view's click listener after the activity field is cleared.
   */
  private View productTvView;

  private View storeTvView;

  private View cancelTvView;

  private View okTvView;

  @UiThread
  public AddTaskActivity_ViewBinding(final AddTaskActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from the layout, naming
    // both the field and the method.
    view = Utils.findRequiredView(source, R.id.product_tv, "field 'productTv' and method 'onViewClicked'");
    target.productTv = Utils.castView(view, R.id.product_tv, "field 'productTv'", TextView.class);
    productTvView = view;
    // The debouncing listener ignores a second click posted before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_tv, "field 'storeTv' and method 'onViewClicked'");
    target.storeTv = Utils.castView(view, R.id.store_tv, "field 'storeTv'", TextView.class);
    storeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onViewClicked'");
    target.okTv = Utils.castView(view, R.id.ok_tv, "field 'okTv'", TextView.class);
    okTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These five views have no click handler, so a typed lookup is enough.
    target.addTaskSelectCaseTv = Utils.findRequiredViewAsType(source, R.id.add_task_select_case_tv, "field 'addTaskSelectCaseTv'", TextView.class);
    target.sortingTaskAddHitTv = Utils.findRequiredViewAsType(source, R.id.sorting_task_add_hit_tv, "field 'sortingTaskAddHitTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.groupSp = Utils.findRequiredViewAsType(source, R.id.group_sp, "field 'groupSp'", Spinner.class);
    target.groupLl = Utils.findRequiredViewAsType(source, R.id.group_ll, "field 'groupLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTaskActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of working on views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productTv = null;
    target.storeTv = null;
    target.cancelTv = null;
    target.okTv = null;
    target.addTaskSelectCaseTv = null;
    target.sortingTaskAddHitTv = null;
    target.titleTv = null;
    target.groupSp = null;
    target.groupLl = null;

    // Removing the listeners drops their references to the activity, which they hold through
    // target.
    productTvView.setOnClickListener(null);
    productTvView = null;
    storeTvView.setOnClickListener(null);
    storeTvView = null;
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    okTvView.setOnClickListener(null);
    okTvView = null;
  }
}
