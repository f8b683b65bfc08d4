/*
 * Connects a sorting-by-product screen to its layout: the constructor looks up each widget by
 * resource id inside the given root view, stores it in a field of the target activity, and routes
 * clicks on nineteen of them to the activity's single onViewClicked(View) handler. The binding
 * keeps its own references to every clickable view so that unbind() can later detach those
 * listeners and clear the activity's view fields. The constructor must run on the UI thread after
 * the layout containing all these ids exists. unbind() is meant to be called exactly once, when
 * the views are no longer needed.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SortingByProductActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It is set to null by unbind(), which is how a second
   * unbind() call is detected.
   */
  private SortingByProductActivity target;

  /**
   * Each of these View fields holds one widget that received a click listener, so unbind() can
   * remove that listener without looking the widget up again.
   */
  private View backTvView;

  private View clearKeywordIvView;

  private View refreshTvView;

  private View weighTvView;

  private View noWeighTvView;

  private View quotaTvView;

  private View productCategoryTvView;

  private View productOrderTypeTvView;

  private View sortingTypeTvView;

  private View deliveryRouteTvView;

  private View storeTagTvView;

  private View searchIvView;

  /**
   * Unlike most of the others, this view and batchSortingTvView have no matching field on the
   * activity. They exist here only so their listeners can be removed.
   */
  private View shadeLlView;

  private View requestTemplateTvView;

  private View goBoxTvView;

  private View pickBoxSceneTvView;

  private View scanIvView;

  private View stockPositionTvView;

  private View batchSortingTvView;

  /**
   * Binds all widgets in one pass. Any id missing from source, or any widget of an unexpected
   * class, makes the library helper throw, so the activity is never left half-bound without an
   * error.
   */
  @UiThread
  public SortingByProductActivity_ViewBinding(final SortingByProductActivity target, View source) {
    this.target = target;

    // A single scratch variable is reused for every clickable view. The view it holds is copied
    // into a dedicated field before the variable is overwritten.
    View view;
    // findRequiredView fails if the id is absent. The description string only shapes the error
    // message, naming both the field and the handler that needed the view.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
    // castView checks that the found view is a TextView before assigning it, reporting the field
    // name if the check fails.
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // The debouncing listener forwards to onViewClicked only when it is not already inside a click
    // window. A quick double tap therefore reaches the handler once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares this one handler. The activity must tell clicks apart by the
        // id of v.
        target.onViewClicked(v);
      }
    });
    // Display-only widgets use findRequiredViewAsType, which does the lookup and the type check in
    // one call and attaches no listener.
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.sorterTv = Utils.findRequiredViewAsType(source, R.id.sorter_tv, "field 'sorterTv'", TextView.class);
    target.productProgressLv = Utils.findRequiredViewAsType(source, R.id.product_progress_lv, "field 'productProgressLv'", ListView.class);
    target.sortingOperateFl = Utils.findRequiredViewAsType(source, R.id.sorting_operate_fl, "field 'sortingOperateFl'", FrameLayout.class);
    target.productSearchEt = Utils.findRequiredViewAsType(source, R.id.product_search_et, "field 'productSearchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_keyword_iv, "field 'clearKeywordIv' and method 'onViewClicked'");
    target.clearKeywordIv = Utils.castView(view, R.id.clear_keyword_iv, "field 'clearKeywordIv'", ImageView.class);
    clearKeywordIvView = view;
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
    view = Utils.findRequiredView(source, R.id.weigh_tv, "field 'weighTv' and method 'onViewClicked'");
    target.weighTv = Utils.castView(view, R.id.weigh_tv, "field 'weighTv'", TextView.class);
    weighTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_weigh_tv, "field 'noWeighTv' and method 'onViewClicked'");
    target.noWeighTv = Utils.castView(view, R.id.no_weigh_tv, "field 'noWeighTv'", TextView.class);
    noWeighTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The widget at content_ll must be a FrameLayout, whatever its field name suggests. A
    // different layout class at that id would make this lookup fail.
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.sortedQtyTv = Utils.findRequiredViewAsType(source, R.id.sorted_qty_tv, "field 'sortedQtyTv'", TextView.class);
    target.needSortQtyTv = Utils.findRequiredViewAsType(source, R.id.need_sort_qty_tv, "field 'needSortQtyTv'", TextView.class);
    target.stockOutQtyTv = Utils.findRequiredViewAsType(source, R.id.stock_out_qty_tv, "field 'stockOutQtyTv'", TextView.class);
    // The spinner is bound without a click listener. Any selection handling has to be set up by
    // the activity itself.
    target.productOrderSp = Utils.findRequiredViewAsType(source, R.id.product_order_sp, "field 'productOrderSp'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.product_category_tv, "field 'productCategoryTv' and method 'onViewClicked'");
    target.productCategoryTv = Utils.castView(view, R.id.product_category_tv, "field 'productCategoryTv'", TextView.class);
    productCategoryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_order_type_tv, "field 'productOrderTypeTv' and method 'onViewClicked'");
    target.productOrderTypeTv = Utils.castView(view, R.id.product_order_type_tv, "field 'productOrderTypeTv'", TextView.class);
    productOrderTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sorting_type_tv, "field 'sortingTypeTv' and method 'onViewClicked'");
    target.sortingTypeTv = Utils.castView(view, R.id.sorting_type_tv, "field 'sortingTypeTv'", TextView.class);
    sortingTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_route_tv, "field 'deliveryRouteTv' and method 'onViewClicked'");
    target.deliveryRouteTv = Utils.castView(view, R.id.delivery_route_tv, "field 'deliveryRouteTv'", TextView.class);
    deliveryRouteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_tag_tv, "field 'storeTagTv' and method 'onViewClicked'");
    target.storeTagTv = Utils.castView(view, R.id.store_tag_tv, "field 'storeTagTv'", TextView.class);
    storeTagTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Two RecyclerViews and a LinearLayout are bound here for the activity to fill. Adapters and
    // layout managers are not set by this binding.
    target.filterItemRv = Utils.findRequiredViewAsType(source, R.id.filter_item_rv, "field 'filterItemRv'", RecyclerView.class);
    target.filterLl = Utils.findRequiredViewAsType(source, R.id.filter_ll, "field 'filterLl'", LinearLayout.class);
    target.parentCategoryRv = Utils.findRequiredViewAsType(source, R.id.parent_category_rv, "field 'parentCategoryRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.go_box_tv, "field 'goBoxTv' and method 'onViewClicked'");
    target.goBoxTv = Utils.castView(view, R.id.go_box_tv, "field 'goBoxTv'", TextView.class);
    goBoxTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pick_box_scene_tv, "field 'pickBoxSceneTv' and method 'onViewClicked'");
    target.pickBoxSceneTv = Utils.castView(view, R.id.pick_box_scene_tv, "field 'pickBoxSceneTv'", TextView.class);
    pickBoxSceneTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // moreOperationLl is only stored. Its children goBoxTv and pickBoxSceneTv, if that is how the
    // layout nests them, carry their own listeners.
    target.moreOperationLl = Utils.findRequiredViewAsType(source, R.id.more_operation_ll, "field 'moreOperationLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.scan_iv, "field 'scanIv' and method 'onViewClicked'");
    target.scanIv = Utils.castView(view, R.id.scan_iv, "field 'scanIv'", ImageView.class);
    scanIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stock_position_tv, "field 'stockPositionTv' and method 'onViewClicked'");
    target.stockPositionTv = Utils.castView(view, R.id.stock_position_tv, "field 'stockPositionTv'", TextView.class);
    stockPositionTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'onViewClicked'");
    target.searchIv = Utils.castView(view, R.id.search_iv, "field 'searchIv'", ImageView.class);
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.request_template_tv, "field 'requestTemplateTv' and method 'onViewClicked'");
    target.requestTemplateTv = Utils.castView(view, R.id.request_template_tv, "field 'requestTemplateTv'", TextView.class);
    requestTemplateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quota_tv, "field 'quotaTv' and method 'onViewClicked'");
    target.quotaTv = Utils.castView(view, R.id.quota_tv, "field 'quotaTv'", TextView.class);
    quotaTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // shade_ll is looked up only to receive a click listener, so no cast is done and the error
    // text mentions only the method.
    view = Utils.findRequiredView(source, R.id.shade_ll, "method 'onViewClicked'");
    shadeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern as shade_ll. The view must still exist in the layout, or binding fails here
    // after all earlier views have already been assigned.
    view = Utils.findRequiredView(source, R.id.batch_sorting_tv, "method 'onViewClicked'");
    batchSortingTvView = view;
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
    // The target is read into a local and the field is cleared before any other work. Even if a
    // later line threw, a repeat call would still see the cleared state.
    SortingByProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirty-one activity view fields are nulled, both the clickable ones and the display-only
    // ones. Code in the activity that runs after unbind() must not rely on them.
    target.backTv = null;
    target.dateTv = null;
    target.sorterTv = null;
    target.productProgressLv = null;
    target.sortingOperateFl = null;
    target.productSearchEt = null;
    target.clearKeywordIv = null;
    target.refreshTv = null;
    target.weighTv = null;
    target.noWeighTv = null;
    target.contentLl = null;
    target.sortedQtyTv = null;
    target.needSortQtyTv = null;
    target.stockOutQtyTv = null;
    target.productOrderSp = null;
    target.productCategoryTv = null;
    target.productOrderTypeTv = null;
    target.sortingTypeTv = null;
    target.deliveryRouteTv = null;
    target.storeTagTv = null;
    target.filterItemRv = null;
    target.filterLl = null;
    target.parentCategoryRv = null;
    target.goBoxTv = null;
    target.pickBoxSceneTv = null;
    target.moreOperationLl = null;
    target.scanIv = null;
    target.stockPositionTv = null;
    target.searchIv = null;
    target.requestTemplateTv = null;
    target.quotaTv = null;

    // For each of the nineteen stored clickable views, the listener is removed before the
    // reference is dropped. This cuts the link from the view back to the activity through the
    // anonymous listener.
    backTvView.setOnClickListener(null);
    backTvView = null;
    clearKeywordIvView.setOnClickListener(null);
    clearKeywordIvView = null;
    refreshTvView.setOnClickListener(null);
    refreshTvView = null;
    weighTvView.setOnClickListener(null);
    weighTvView = null;
    noWeighTvView.setOnClickListener(null);
    noWeighTvView = null;
    productCategoryTvView.setOnClickListener(null);
    productCategoryTvView = null;
    productOrderTypeTvView.setOnClickListener(null);
    productOrderTypeTvView = null;
    sortingTypeTvView.setOnClickListener(null);
    sortingTypeTvView = null;
    deliveryRouteTvView.setOnClickListener(null);
    deliveryRouteTvView = null;
    storeTagTvView.setOnClickListener(null);
    storeTagTvView = null;
    goBoxTvView.setOnClickListener(null);
    goBoxTvView = null;
    pickBoxSceneTvView.setOnClickListener(null);
    pickBoxSceneTvView = null;
    scanIvView.setOnClickListener(null);
    scanIvView = null;
    stockPositionTvView.setOnClickListener(null);
    stockPositionTvView = null;
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    requestTemplateTvView.setOnClickListener(null);
    requestTemplateTvView = null;
    quotaTvView.setOnClickListener(null);
    quotaTvView = null;
    shadeLlView.setOnClickListener(null);
    shadeLlView = null;
    // The last two views had no activity field, so only their listeners and the binding's own
    // references need clearing.
    batchSortingTvView.setOnClickListener(null);
    batchSortingTvView = null;
  }
}
