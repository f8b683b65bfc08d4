/*
 * Connects PopHangEntireDiscount to its layout. The constructor looks up each view in source and
 * stores it in the target's field. For root_ll, discount_rl, amount_rl and close_ib it also
 * installs a debouncing click listener that forwards to target.onClick. unbind reverses this once
 * by nulling the target's fields and removing those four listeners; a second call throws
 * IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class PopHangEntireDiscount_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already cleared.
   */
  private PopHangEntireDiscount target;

  /**
   * Each clickable view is kept here so unbind can remove its listener later.
   */
  private View rootLlView;

  private View discountRlView;

  private View amountRlView;

  private View closeIbView;

  @UiThread
  public PopHangEntireDiscount_ViewBinding(PopHangEntireDiscount target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the view is
    // absent or has the wrong type.
    view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    rootLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_rl, "field 'discount_rl' and method 'onClick'");
    target.discount_rl = Utils.castView(view, R.id.discount_rl, "field 'discount_rl'", RelativeLayout.class);
    discountRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.amount_rl, "field 'amount_rl' and method 'onClick'");
    target.amount_rl = Utils.castView(view, R.id.amount_rl, "field 'amount_rl'", RelativeLayout.class);
    amountRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.discount_tv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discount_tv'", AppCompatTextView.class);
    target.percent_symbol_tv = Utils.findRequiredViewAsType(source, R.id.percent_symbol_tv, "field 'percent_symbol_tv'", AppCompatTextView.class);
    target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", FrameLayout.class);
    // close_ib is looked up only for its listener; the target has no field for it, so closeIbView
    // is its only reference.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopHangEntireDiscount target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown so that a repeated call fails at the check above.
    this.target = null;

    target.rootLl = null;
    target.discount_rl = null;
    target.amount_rl = null;
    target.discount_tv = null;
    target.percent_symbol_tv = null;
    target.keyboardLl = null;

    // Removing the listeners stops these views from calling back into the fragment after
    // unbinding.
    rootLlView.setOnClickListener(null);
    rootLlView = null;
    discountRlView.setOnClickListener(null);
    discountRlView = null;
    amountRlView.setOnClickListener(null);
    amountRlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
