/*
 * Binds the views of the inflated hang-product dialog to the fragment's fields and routes clicks
 * on eight views to the fragment's single onClick. Every lookup is a required one, so a missing or
 * wrongly typed view fails as soon as the binding is built. unbind must run once, after the
 * fragment's view is done: it nulls every bound field and detaches the listeners, and a second
 * call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Wires the fragment's fields and click handlers to the inflated view. unbind releases them.
 */
public class PopHangProductHandleFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private PopHangProductHandleFragment target;

  /** The views whose clicks go to the fragment's onClick, in the order of its @OnClick ids. */
  private View[] clickViews;

  @UiThread
  public PopHangProductHandleFragment_ViewBinding(PopHangProductHandleFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from source or the view is not
    // of the given class, so a layout change surfaces at bind time.
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.amountLl = Utils.findRequiredViewAsType(source, R.id.amount_ll, "field 'amountLl'", LinearLayout.class);
    target.priceAfterDiscountTv = Utils.findRequiredViewAsType(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'", TextView.class);
    target.qtyLl = Utils.findRequiredViewAsType(source, R.id.qty_ll, "field 'qtyLl'", LinearLayout.class);
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    target.stateLl = Utils.findRequiredViewAsType(source, R.id.state_ll, "field 'stateLl'", LinearLayout.class);
    target.stateIv = Utils.findRequiredViewAsType(source, R.id.state_iv, "field 'stateIv'", ImageView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'stateTv'", TextView.class);
    target.discardBtn = Utils.findRequiredViewAsType(source, R.id.discard_btn, "field 'discardBtn'", Button.class);
    // These two dividers are bound as plain View, so any view class fits.
    target.stateDv = Utils.findRequiredView(source, R.id.state_dv, "field 'stateDv'");
    target.hurryDv = Utils.findRequiredView(source, R.id.hurry_dv, "field 'hurryDv'");
    target.hurryLl = Utils.findRequiredViewAsType(source, R.id.hurry_ll, "field 'hurryLl'", LinearLayout.class);
    target.hurryTv = Utils.findRequiredViewAsType(source, R.id.hurry_tv, "field 'hurryTv'", TextView.class);
    target.hurryIv = Utils.findRequiredViewAsType(source, R.id.hurry_iv, "field 'hurryIv'", ImageView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);

    // close_ib has no field and serves only as a click source. All eight ids must exist in the
    // layout, or binding fails.
    int[] clickIds = {R.id.amount_ll, R.id.qty_ll, R.id.cancel_btn, R.id.ok_btn, R.id.close_ib, R.id.discard_btn,
        R.id.hurry_ll, R.id.state_ll};
    clickViews = new View[clickIds.length];
    for (int i = 0; i < clickIds.length; i++) {
      // The description string names onClick, so a missing id reports which binding failed.
      clickViews[i] = Utils.findRequiredView(source, clickIds[i], "method 'onClick'");
      // The debouncing listener drops rapid repeated clicks before they reach onClick.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All eight views share target.onClick, which receives the clicked view.
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PopHangProductHandleFragment target = this.target;
    // A second unbind, or one after clearing, ends here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first; the local copy is used for the remaining resets.
    this.target = null;

    target.title_rl = null;
    target.amountLl = null;
    target.priceAfterDiscountTv = null;
    target.qtyLl = null;
    target.qtyTv = null;
    target.stateLl = null;
    target.stateIv = null;
    target.stateTv = null;
    target.discardBtn = null;
    target.stateDv = null;
    target.hurryDv = null;
    target.hurryLl = null;
    target.hurryTv = null;
    target.hurryIv = null;
    target.cancelBtn = null;
    target.okBtn = null;

    // Listeners are removed so the views no longer hold references to the fragment.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
