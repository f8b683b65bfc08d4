/*
 * Binds SelectSortingOrderFragment to its inflated layout. The constructor looks up each required
 * view, assigns six of them to the fragment's fields, and routes clicks on seven views to
 * onViewClicked through debouncing listeners. unbind reverses this by clearing the fields and
 * listeners and dropping its own references.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SelectSortingOrderFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a second unbind sees null and throws.
   */
  private SelectSortingOrderFragment target;

  /**
   * These click views are kept only so that unbind can remove their listeners.
   */
  private View cancelTvView;

  private View okTvView;

  private View yesterdayTvView;

  private View todayTvView;

  private View tomorrowTvView;

  private View nearlyThreeDaysTvView;

  private View nearlySevenDaysTvView;

  @UiThread
  public SelectSortingOrderFragment_ViewBinding(final SelectSortingOrderFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted text names the field in that error.
    target.startDateDp = Utils.findRequiredViewAsType(source, R.id.start_date_dp, "field 'startDateDp'", DatePicker.class);
    target.endDateDp = Utils.findRequiredViewAsType(source, R.id.end_date_dp, "field 'endDateDp'", DatePicker.class);
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one is re-enabled,
    // so a rapid double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onViewClicked'");
    target.okTv = Utils.castView(view, R.id.ok_tv, "field 'okTv'", TextView.class);
    okTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLl'", RelativeLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // The quick-range views have no fragment field; only the listener and the local reference are
    // kept.
    view = Utils.findRequiredView(source, R.id.yesterday_tv, "method 'onViewClicked'");
    yesterdayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_tv, "method 'onViewClicked'");
    todayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tomorrow_tv, "method 'onViewClicked'");
    tomorrowTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nearly_three_days_tv, "method 'onViewClicked'");
    nearlyThreeDaysTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nearly_seven_days_tv, "method 'onViewClicked'");
    nearlySevenDaysTvView = view;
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
    SelectSortingOrderFragment target = this.target;
    // Reading and clearing target first makes a repeated unbind fail fast instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so they do not hold views after unbinding.
    target.startDateDp = null;
    target.endDateDp = null;
    target.cancelTv = null;
    target.okTv = null;
    target.mainLl = null;
    target.titleTv = null;

    // Listeners are removed so the views no longer call into the fragment.
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    okTvView.setOnClickListener(null);
    okTvView = null;
    yesterdayTvView.setOnClickListener(null);
    yesterdayTvView = null;
    todayTvView.setOnClickListener(null);
    todayTvView = null;
    tomorrowTvView.setOnClickListener(null);
    tomorrowTvView = null;
    nearlyThreeDaysTvView.setOnClickListener(null);
    nearlyThreeDaysTvView = null;
    nearlySevenDaysTvView.setOnClickListener(null);
    nearlySevenDaysTvView = null;
  }
}
