/*
 * Wires the views of the SortingOperateFragmentBak layout to that fragment's fields. bind looks up
 * each required view in source by resource id, casts it to the field's type and stores it on
 * target. For the four clickable views it also installs a click listener that forwards to
 * target.onViewClicked. unbind clears the same thirteen fields so the fragment no longer holds its
 * views, and bind must run only after the layout has been inflated.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SortingOperateFragmentBak$$ViewBinder<T extends SortingOperateFragmentBak> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds a view that needs both a field and a click listener, so the one lookup is used for the
    // cast and for the listener.
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from source,
    // so whichever layout the fragment inflated must contain every id listed here.
    target.productNameTv = finder.castView(finder.findRequiredView(source, R.id.product_name_tv, "field 'productNameTv'"), R.id.product_name_tv, "field 'productNameTv'");
    target.storeNameTv = finder.castView(finder.findRequiredView(source, R.id.store_name_tv, "field 'storeNameTv'"), R.id.store_name_tv, "field 'storeNameTv'");
    target.orderQtyTv = finder.castView(finder.findRequiredView(source, R.id.order_qty_tv, "field 'orderQtyTv'"), R.id.order_qty_tv, "field 'orderQtyTv'");
    target.sortingQtyEt = finder.castView(finder.findRequiredView(source, R.id.sorting_qty_et, "field 'sortingQtyEt'"), R.id.sorting_qty_et, "field 'sortingQtyEt'");
    view = finder.findRequiredView(source, R.id.label_print_tv, "field 'labelPrintTv' and method 'onViewClicked'");
    target.labelPrintTv = finder.castView(view, R.id.label_print_tv, "field 'labelPrintTv'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap reaches
    // onViewClicked once; the anonymous listener keeps a reference to target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The full-screen icon is bound and wired the same way as the other clickable views, and its
    // click goes to the shared onViewClicked switch.
    view = finder.findRequiredView(source, R.id.full_screen_iv, "field 'fullScreenIv' and method 'onViewClicked'");
    target.fullScreenIv = finder.castView(view, R.id.full_screen_iv, "field 'fullScreenIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.unitNameTv = finder.castView(finder.findRequiredView(source, R.id.unit_name_tv, "field 'unitNameTv'"), R.id.unit_name_tv, "field 'unitNameTv'");
    target.imgIv = finder.castView(finder.findRequiredView(source, R.id.img_iv, "field 'imgIv'"), R.id.img_iv, "field 'imgIv'");
    target.finishRv = finder.castView(finder.findRequiredView(source, R.id.finish_rv, "field 'finishRv'"), R.id.finish_rv, "field 'finishRv'");
    target.finishAv = finder.castView(finder.findRequiredView(source, R.id.finish_av, "field 'finishAv'"), R.id.finish_av, "field 'finishAv'");
    target.finishImgRv = finder.castView(finder.findRequiredView(source, R.id.finish_img_rv, "field 'finishImgRv'"), R.id.finish_img_rv, "field 'finishImgRv'");
    view = finder.findRequiredView(source, R.id.peeling_tv, "field 'peelingTv' and method 'onViewClicked'");
    target.peelingTv = finder.castView(view, R.id.peeling_tv, "field 'peelingTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_weight_tv, "field 'clearWeightTv' and method 'onViewClicked'");
    target.clearWeightTv = finder.castView(view, R.id.clear_weight_tv, "field 'clearWeightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.productNameTv = null;
    target.storeNameTv = null;
    target.orderQtyTv = null;
    target.sortingQtyEt = null;
    target.labelPrintTv = null;
    target.fullScreenIv = null;
    target.unitNameTv = null;
    target.imgIv = null;
    target.finishRv = null;
    target.finishAv = null;
    target.finishImgRv = null;
    target.peelingTv = null;
    target.clearWeightTv = null;
  }
}
