/*
 * Wires a SortingOperateFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the target. For ten clickable views it
 * also installs a debounced listener that forwards to target.onViewClicked. The binding keeps its
 * own references to those ten views so unbind can detach their listeners later. Construction needs
 * a source view that already holds every id, because ButterKnife's Utils lookups throw on a
 * missing id or a wrong view type. unbind can run only once: it clears the target's fields and
 * listeners, and a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SortingOperateFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null; that null is how a repeated unbind call is
   * detected.
   */
  private SortingOperateFragment target;

  /**
   * Each private View field below keeps one clickable view so that unbind can remove the listener
   * the constructor set on it.
   */
  private View customerSortingWeighView;

  private View customerSortingNoWeighView;

  private View switchSortingModeView;

  private View sumWeightCloseView;

  private View moreCloseView;

  private View batchSortingView;

  private View addProductView;

  private View printDeliveryView;

  private View batchStockOutView;

  private View batchNotDistributionView;

  @UiThread
  public SortingOperateFragment_ViewBinding(final SortingOperateFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is found once, cast into the target field,
    // remembered in a binding field and then given its listener.
    View view;
    target.productSortRv = Utils.findRequiredViewAsType(source, R.id.product_sort_rv, "field 'productSortRv'", RecyclerView.class);
    target.sortingTypeSp = Utils.findRequiredViewAsType(source, R.id.sorting_type_sp, "field 'sortingTypeSp'", Spinner.class);
    // The description string only ends up in the exception message when the id is absent from
    // source.
    view = Utils.findRequiredView(source, R.id.customer_sorting_weigh_tv, "field 'customerSortingWeighTv' and method 'onViewClicked'");
    target.customerSortingWeighTv = Utils.castView(view, R.id.customer_sorting_weigh_tv, "field 'customerSortingWeighTv'", TextView.class);
    customerSortingWeighView = view;
    // Every listener forwards to the same onViewClicked, so the fragment must switch on v's id to
    // tell the buttons apart; DebouncingOnClickListener ignores repeat clicks that arrive before
    // it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_sorting_no_weigh_tv, "field 'customerSortingNoWeighTv' and method 'onViewClicked'");
    target.customerSortingNoWeighTv = Utils.castView(view, R.id.customer_sorting_no_weigh_tv, "field 'customerSortingNoWeighTv'", TextView.class);
    customerSortingNoWeighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_sorting_mode_tv, "field 'switchSortingModeTv' and method 'onViewClicked'");
    target.switchSortingModeTv = Utils.castView(view, R.id.switch_sorting_mode_tv, "field 'switchSortingModeTv'", TextView.class);
    switchSortingModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.weightFl = Utils.findRequiredViewAsType(source, R.id.weight_fl, "field 'weightFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.sum_weight_close_ll, "field 'sumWeightCloseLl' and method 'onViewClicked'");
    target.sumWeightCloseLl = Utils.castView(view, R.id.sum_weight_close_ll, "field 'sumWeightCloseLl'", LinearLayout.class);
    sumWeightCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sumWeightLl = Utils.findRequiredViewAsType(source, R.id.sum_weight_ll, "field 'sumWeightLl'", LinearLayout.class);
    target.sumWeightDetailLl = Utils.findRequiredViewAsType(source, R.id.sum_weight_detail_ll, "field 'sumWeightDetailLl'", LinearLayout.class);
    target.detailRv = Utils.findRequiredViewAsType(source, R.id.detail_rv, "field 'detailRv'", RecyclerView.class);
    target.sumCountTv = Utils.findRequiredViewAsType(source, R.id.sum_count_tv, "field 'sumCountTv'", TextView.class);
    target.weightQtyTv = Utils.findRequiredViewAsType(source, R.id.weight_qty_tv, "field 'weightQtyTv'", TextView.class);
    target.showScaleUnitTv = Utils.findRequiredViewAsType(source, R.id.show_scale_unit_tv, "field 'showScaleUnitTv'", TextView.class);
    target.deliveryRouteSp = Utils.findRequiredViewAsType(source, R.id.delivery_route_sp, "field 'deliveryRouteSp'", Spinner.class);
    target.moreFunLl = Utils.findRequiredViewAsType(source, R.id.more_fun_ll, "field 'moreFunLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.more_close_ll, "field 'moreCloseLl' and method 'onViewClicked'");
    target.moreCloseLl = Utils.castView(view, R.id.more_close_ll, "field 'moreCloseLl'", LinearLayout.class);
    moreCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_sorting_tv, "field 'batchSortingTv' and method 'onViewClicked'");
    target.batchSortingTv = Utils.castView(view, R.id.batch_sorting_tv, "field 'batchSortingTv'", TextView.class);
    batchSortingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_product_tv, "field 'addProductTv' and method 'onViewClicked'");
    target.addProductTv = Utils.castView(view, R.id.add_product_tv, "field 'addProductTv'", TextView.class);
    addProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // addProductDv is stored as a plain View, so no cast is needed.
    target.addProductDv = Utils.findRequiredView(source, R.id.add_product_dv, "field 'addProductDv'");
    view = Utils.findRequiredView(source, R.id.print_delivery_tv, "field 'printDeliveryTv' and method 'onViewClicked'");
    target.printDeliveryTv = Utils.castView(view, R.id.print_delivery_tv, "field 'printDeliveryTv'", TextView.class);
    printDeliveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mulSortingFl = Utils.findRequiredViewAsType(source, R.id.mul_sorting_fl, "field 'mulSortingFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.batch_stock_out_tv, "field 'batchStockOutTv' and method 'onViewClicked'");
    target.batchStockOutTv = Utils.castView(view, R.id.batch_stock_out_tv, "field 'batchStockOutTv'", TextView.class);
    batchStockOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view has a click handler but no field on the target, so it is not cast and unbind only
    // has its listener to clear.
    view = Utils.findRequiredView(source, R.id.batch_not_distribution_tv, "method 'onViewClicked'");
    batchNotDistributionView = view;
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
    // Copied to a local before the field is cleared so the rest of unbind can still reach the
    // fragment.
    SortingOperateFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    // Nulling the fragment's fields drops its references to this view tree.
    target.productSortRv = null;
    target.sortingTypeSp = null;
    target.customerSortingWeighTv = null;
    target.customerSortingNoWeighTv = null;
    target.switchSortingModeTv = null;
    target.weightFl = null;
    target.sumWeightCloseLl = null;
    target.sumWeightLl = null;
    target.sumWeightDetailLl = null;
    target.detailRv = null;
    target.sumCountTv = null;
    target.weightQtyTv = null;
    target.showScaleUnitTv = null;
    target.deliveryRouteSp = null;
    target.moreFunLl = null;
    target.moreCloseLl = null;
    target.batchSortingTv = null;
    target.addProductTv = null;
    target.addProductDv = null;
    target.printDeliveryTv = null;
    target.mulSortingFl = null;
    target.batchStockOutTv = null;

    // The listeners capture target, so they are removed from each remembered view before its
    // reference is dropped; this includes the batch-not-distribution view, which has no field.
    customerSortingWeighView.setOnClickListener(null);
    customerSortingWeighView = null;
    customerSortingNoWeighView.setOnClickListener(null);
    customerSortingNoWeighView = null;
    switchSortingModeView.setOnClickListener(null);
    switchSortingModeView = null;
    sumWeightCloseView.setOnClickListener(null);
    sumWeightCloseView = null;
    moreCloseView.setOnClickListener(null);
    moreCloseView = null;
    batchSortingView.setOnClickListener(null);
    batchSortingView = null;
    addProductView.setOnClickListener(null);
    addProductView = null;
    printDeliveryView.setOnClickListener(null);
    printDeliveryView = null;
    batchStockOutView.setOnClickListener(null);
    batchStockOutView = null;
    batchNotDistributionView.setOnClickListener(null);
    batchNotDistributionView = null;
  }
}
