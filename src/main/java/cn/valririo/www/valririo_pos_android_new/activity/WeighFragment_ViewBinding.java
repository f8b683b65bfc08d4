/*
 * Binds WeighFragment's layout with ButterKnife. The constructor finds each required view under
 * the source view and stores it in the fragment's matching field. Clickable views are wired to the
 * fragment's onViewClicked, which dispatches by view id. Each clickable view is also kept in a
 * field here so unbind can remove its listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class WeighFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private WeighFragment target;

  private View viewWeightQtyTv;

  private View viewClearWeightTv;

  private View viewPeelingTv;

  private View viewDeliveryPrintTv;

  private View viewShowScaleUnitTv;

  private View viewSumWeightTv;

  private View viewMoreTv;

  private View viewBatchSortingTv;

  @UiThread
  public WeighFragment_ViewBinding(final WeighFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, so every id here must exist under the
    // source view; the description string appears in that error.
    view = Utils.findRequiredView(source, R.id.weight_qty_tv, "field 'weightQtyTv' and method 'onViewClicked'");
    target.weightQtyTv = Utils.castView(view, R.id.weight_qty_tv, "field 'weightQtyTv'", TextView.class);
    viewWeightQtyTv = view;
    // Debouncing drops a tap that arrives before the previous one has been handled, so a double
    // tap on a button such as batch sorting starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_weight_tv, "field 'clearWeightTv' and method 'onViewClicked'");
    target.clearWeightTv = Utils.castView(view, R.id.clear_weight_tv, "field 'clearWeightTv'", TextView.class);
    viewClearWeightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.peeling_tv, "field 'peelingTv' and method 'onViewClicked'");
    target.peelingTv = Utils.castView(view, R.id.peeling_tv, "field 'peelingTv'", TextView.class);
    viewPeelingTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_print_tv, "field 'deliveryPrintTv' and method 'onViewClicked'");
    target.deliveryPrintTv = Utils.castView(view, R.id.delivery_print_tv, "field 'deliveryPrintTv'", TextView.class);
    viewDeliveryPrintTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The stability indicator, the weight background and the scale panel are only found and cast
    // with no click listener, so unbind just clears their fields.
    target.weightStableLl = Utils.findRequiredViewAsType(source, R.id.weight_stable_ll, "field 'weightStableLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.show_scale_unit_tv, "field 'showScaleUnitTv' and method 'onViewClicked'");
    target.showScaleUnitTv = Utils.castView(view, R.id.show_scale_unit_tv, "field 'showScaleUnitTv'", TextView.class);
    viewShowScaleUnitTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.scaleWeightRl = Utils.findRequiredViewAsType(source, R.id.scale_weight_rl, "field 'scaleWeightRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.sum_weight_tv, "field 'sumWeightTv' and method 'onViewClicked'");
    target.sumWeightTv = Utils.castView(view, R.id.sum_weight_tv, "field 'sumWeightTv'", TextView.class);
    viewSumWeightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_tv, "field 'moreTv' and method 'onViewClicked'");
    target.moreTv = Utils.castView(view, R.id.more_tv, "field 'moreTv'", TextView.class);
    viewMoreTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.scalePanelLl = Utils.findRequiredViewAsType(source, R.id.scale_panel_ll, "field 'scalePanelLl'", LinearLayout.class);
    // Batch sorting has a click handler but no field in the fragment, so this view is kept only
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.batch_sorting_tv, "method 'onViewClicked'");
    viewBatchSortingTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeighFragment target = this.target;
    // target is cleared before anything else, so a repeated call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from referring to the unbound views. Removing the
    // listeners stops the kept views from calling back into the fragment.
    target.weightQtyTv = null;
    target.clearWeightTv = null;
    target.peelingTv = null;
    target.deliveryPrintTv = null;
    target.weightStableLl = null;
    target.showScaleUnitTv = null;
    target.scaleWeightRl = null;
    target.sumWeightTv = null;
    target.moreTv = null;
    target.scalePanelLl = null;

    viewWeightQtyTv.setOnClickListener(null);
    viewWeightQtyTv = null;
    viewClearWeightTv.setOnClickListener(null);
    viewClearWeightTv = null;
    viewPeelingTv.setOnClickListener(null);
    viewPeelingTv = null;
    viewDeliveryPrintTv.setOnClickListener(null);
    viewDeliveryPrintTv = null;
    viewShowScaleUnitTv.setOnClickListener(null);
    viewShowScaleUnitTv = null;
    viewSumWeightTv.setOnClickListener(null);
    viewSumWeightTv = null;
    viewMoreTv.setOnClickListener(null);
    viewMoreTv = null;
    viewBatchSortingTv.setOnClickListener(null);
    viewBatchSortingTv = null;
  }
}
