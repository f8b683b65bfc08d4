/*
 * Connects a StockFlowCheckDeliveryActivity to its layout. Three required views are found, typed
 * and stored on the activity. The back and add-box views get debounced listeners that call
 * target.onViewClicked, and the binding keeps both views so unbind can remove those listeners.
 * unbind then clears the activity's fields and throws if it is called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class StockFlowCheckDeliveryActivity_ViewBinding implements Unbinder {
  private StockFlowCheckDeliveryActivity target;

  private View backView;

  private View addBoxView;

  @UiThread
  public StockFlowCheckDeliveryActivity_ViewBinding(final StockFlowCheckDeliveryActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.listRv = Utils.findRequiredViewAsType(source, R.id.list_rv, "field 'listRv'", RecyclerView.class);
    target.boxCountTv = Utils.findRequiredViewAsType(source, R.id.box_count_tv, "field 'boxCountTv'", TextView.class);
    // back_tv and add_box_btn have no fields on the activity; they are looked up only to attach
    // the click listener.
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_box_btn, "method 'onViewClicked'");
    addBoxView = view;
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
    StockFlowCheckDeliveryActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a repeated unbind throw above.
    this.target = null;

    target.titleTv = null;
    target.listRv = null;
    target.boxCountTv = null;

    backView.setOnClickListener(null);
    backView = null;
    addBoxView.setOnClickListener(null);
    addBoxView = null;
  }
}
