/*
 * Binds the sorting settings fragment's views. The constructor looks up each required view in the
 * inflated layout by id and stores it into a field of the fragment. For six clickable views it
 * also installs a debounced listener that forwards to the fragment's single onViewClicked(View).
 * Those six views are kept in fields of this binder so that unbind can detach their listeners
 * later. unbind must follow the constructor and may run only once: it clears every fragment field
 * and every listener, and a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SettingSortFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private SettingSortFragment target;

  /**
   * Each of these six fields holds a view that got a click listener, so unbind can reset that
   * listener without looking the view up again.
   */
  private View allProductTvView;

  private View partProductTvView;

  private View productSelectLlView;

  private View sortingTaskPrintUintSettingLlView;

  private View sortingModeLlView;

  private View sortTaskOrderTypeLlView;

  @UiThread
  public SettingSortFragment_ViewBinding(final SettingSortFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The quoted text names the field and
    // the method in that error message, so a layout without this id fails here rather than later
    // through a null field.
    view = Utils.findRequiredView(source, R.id.product_select_ll, "field 'productSelectLl' and method 'onViewClicked'");
    // castView checks that the found view is a LinearLayout, and throws with a similar message if
    // the layout declares another type.
    target.productSelectLl = Utils.castView(view, R.id.product_select_ll, "field 'productSelectLl'", LinearLayout.class);
    productSelectLlView = view;
    // The listener is debounced, so the library drops rapid repeat taps before doClick. Each
    // accepted tap reaches the fragment with the tapped view, which lets the six sources be told
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that only need a field use the combined find-and-cast helper. A missing id or a wrong
    // type throws the same way.
    target.productGv = Utils.findRequiredViewAsType(source, R.id.product_gv, "field 'productGv'", GridView.class);
    target.sortingProductCountTv = Utils.findRequiredViewAsType(source, R.id.sorting_product_count_tv, "field 'sortingProductCountTv'", TextView.class);
    target.sortTaskOrderTypeTv = Utils.findRequiredViewAsType(source, R.id.sort_task_order_type_tv, "field 'sortTaskOrderTypeTv'", TextView.class);
    target.sumWeightIsPrintCb = Utils.findRequiredViewAsType(source, R.id.sum_weight_is_print_cb, "field 'sumWeightIsPrintCb'", CheckBox.class);
    // Same pattern as the product select row: a field on the fragment plus click forwarding, with
    // the view remembered in partProductTvView for unbind.
    view = Utils.findRequiredView(source, R.id.part_product_tv, "field 'partProductTv' and method 'onViewClicked'");
    target.partProductTv = Utils.castView(view, R.id.part_product_tv, "field 'partProductTv'", TextView.class);
    partProductTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_product_tv, "field 'allProductTv' and method 'onViewClicked'");
    target.allProductTv = Utils.castView(view, R.id.all_product_tv, "field 'allProductTv'", TextView.class);
    allProductTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sortingOrderToBackCb = Utils.findRequiredViewAsType(source, R.id.sorting_order_to_back_cb, "field 'sortingOrderToBackCb'", CheckBox.class);
    target.sortingSaveAutoPeelingCb = Utils.findRequiredViewAsType(source, R.id.sorting_save_auto_peeling_cb, "field 'sortingSaveAutoPeelingCb'", CheckBox.class);
    target.printDeliveryByStoreCb = Utils.findRequiredViewAsType(source, R.id.print_delivery_by_store_cb, "field 'printDeliveryByStoreCb'", CheckBox.class);
    target.inCustomerModelSortingOrderToBackCb = Utils.findRequiredViewAsType(source, R.id.in_customer_model_sorting_order_to_back_cb, "field 'inCustomerModelSortingOrderToBackCb'", CheckBox.class);
    target.sortingSaveIfPrintLabelCb = Utils.findRequiredViewAsType(source, R.id.sorting_save_if_print_label_cb, "field 'sortingSaveIfPrintLabelCb'", CheckBox.class);
    target.sortingModeTv = Utils.findRequiredViewAsType(source, R.id.sorting_mode_tv, "field 'sortingModeTv'", TextView.class);
    target.sortingSaveIfInputAssistQtyCb = Utils.findRequiredViewAsType(source, R.id.sorting_save_if_input_assist_qty_cb, "field 'sortingSaveIfInputAssistQtyCb'", CheckBox.class);
    target.isShowStockPositionCb = Utils.findRequiredViewAsType(source, R.id.is_show_stock_position_cb, "field 'isShowStockPositionCb'", CheckBox.class);
    target.mainProductSelectLl = Utils.findRequiredViewAsType(source, R.id.main_product_select_ll, "field 'mainProductSelectLl'", LinearLayout.class);
    target.cashierCategoryLl = Utils.findRequiredViewAsType(source, R.id.cashier_category_ll, "field 'cashierCategoryLl'", LinearLayout.class);
    target.cashierCategoryRv = Utils.findRequiredViewAsType(source, R.id.cashier_category_rv, "field 'cashierCategoryRv'", RecyclerView.class);
    target.isOpenPickFunCb = Utils.findRequiredViewAsType(source, R.id.is_open_pick_fun_cb, "field 'isOpenPickFunCb'", CheckBox.class);
    target.isMulSortingModelCb = Utils.findRequiredViewAsType(source, R.id.is_mul_sorting_model_cb, "field 'isMulSortingModelCb'", CheckBox.class);
    target.isMulSortingCommitVerify = Utils.findRequiredViewAsType(source, R.id.mul_sorting_commit_verify_cb, "field 'isMulSortingCommitVerify'", CheckBox.class);
    target.isMulSortingShowRtQty = Utils.findRequiredViewAsType(source, R.id.mul_sorting_show_rt_qty_cb, "field 'isMulSortingShowRtQty'", CheckBox.class);
    target.mulSortingShowRtQtyLl = Utils.findRequiredViewAsType(source, R.id.mul_sorting_show_rt_qty_ll, "field 'mulSortingShowRtQtyLl'", LinearLayout.class);
    target.sortingSaveInputPackageWeightCb = Utils.findRequiredViewAsType(source, R.id.sorting_save_input_package_weight_cb, "field 'sortingSaveInputPackageWeightCb'", CheckBox.class);
    target.sortingSaveInputPackingQtyLl = Utils.findRequiredViewAsType(source, R.id.sorting_save_input_packing_qty_ll, "field 'sortingSaveInputPackingQtyLl'", LinearLayout.class);
    target.sortingSaveInputPackingQtyCb = Utils.findRequiredViewAsType(source, R.id.sorting_save_input_packing_qty_cb, "field 'sortingSaveInputPackingQtyCb'", CheckBox.class);
    target.isShowStockInSortByProductCb = Utils.findRequiredViewAsType(source, R.id.is_show_stock_in_sort_by_product_cb, "field 'isShowStockInSortByProductCb'", CheckBox.class);
    target.sortingTaskPrintUintSettingTv = Utils.findRequiredViewAsType(source, R.id.sorting_task_print_uint_setting_tv, "field 'sortingTaskPrintUintSettingTv'", TextView.class);
    target.isShowScalePanelCb = Utils.findRequiredViewAsType(source, R.id.is_show_scale_panel_cb, "field 'isShowScalePanelCb'", CheckBox.class);
    // These three rows are bound only for clicks. The fragment has no field for them, so the view
    // is kept only in this binder.
    view = Utils.findRequiredView(source, R.id.sort_task_order_type_ll, "method 'onViewClicked'");
    sortTaskOrderTypeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sorting_mode_ll, "method 'onViewClicked'");
    sortingModeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sorting_task_print_uint_setting_ll, "method 'onViewClicked'");
    sortingTaskPrintUintSettingLlView = view;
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
    // Copies target to a local before the field is cleared, so the nulling below still reaches the
    // fragment.
    SettingSortFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's references lets the old view tree be collected once the fragment's
    // view is gone. Any later access to these fields in the fragment sees null.
    target.productSelectLl = null;
    target.productGv = null;
    target.sortingProductCountTv = null;
    target.sortTaskOrderTypeTv = null;
    target.sumWeightIsPrintCb = null;
    target.partProductTv = null;
    target.allProductTv = null;
    target.sortingOrderToBackCb = null;
    target.sortingSaveAutoPeelingCb = null;
    target.printDeliveryByStoreCb = null;
    target.inCustomerModelSortingOrderToBackCb = null;
    target.sortingSaveIfPrintLabelCb = null;
    target.sortingModeTv = null;
    target.sortingSaveIfInputAssistQtyCb = null;
    target.isShowStockPositionCb = null;
    target.mainProductSelectLl = null;
    target.cashierCategoryLl = null;
    target.cashierCategoryRv = null;
    target.isOpenPickFunCb = null;
    target.isMulSortingModelCb = null;
    target.isMulSortingCommitVerify = null;
    target.isMulSortingShowRtQty = null;
    target.mulSortingShowRtQtyLl = null;
    target.sortingSaveInputPackageWeightCb = null;
    target.sortingSaveInputPackingQtyLl = null;
    target.sortingSaveInputPackingQtyCb = null;
    target.isShowStockInSortByProductCb = null;
    target.sortingTaskPrintUintSettingTv = null;
    target.isShowScalePanelCb = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures the fragment through target. The binder's own view fields are then cleared as well.
    productSelectLlView.setOnClickListener(null);
    productSelectLlView = null;
    partProductTvView.setOnClickListener(null);
    partProductTvView = null;
    allProductTvView.setOnClickListener(null);
    allProductTvView = null;
    sortTaskOrderTypeLlView.setOnClickListener(null);
    sortTaskOrderTypeLlView = null;
    sortingModeLlView.setOnClickListener(null);
    sortingModeLlView = null;
    sortingTaskPrintUintSettingLlView.setOnClickListener(null);
    sortingTaskPrintUintSettingLlView = null;
  }
}
