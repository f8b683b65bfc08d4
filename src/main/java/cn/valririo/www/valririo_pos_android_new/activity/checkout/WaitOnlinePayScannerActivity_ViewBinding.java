/*
 * Connects WaitOnlinePayScannerActivity to its layout. Each field is looked up by id in the source
 * view, and the lookup fails if a required view is missing. close_ll and scan_mode_ib get
 * debounced listeners that forward to the activity's onClick, which switches on the view id.
 * unbind reverses all of this, nulling every bound field and removing both listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;

public class WaitOnlinePayScannerActivity_ViewBinding implements Unbinder {
  private WaitOnlinePayScannerActivity activity;

  /**
   * Kept so unbind can remove the click listener from the close view.
   */
  private View closeLlView;

  private View scanModeIbView;

  @UiThread
  public WaitOnlinePayScannerActivity_ViewBinding(WaitOnlinePayScannerActivity activity,
      View source) {
    this.activity = activity;

    activity.hintTv = Utils.findRequiredViewAsType(source, ViewIds.hint_tv, "field 'hintTv'", TextView.class);
    activity.inputEt = Utils.findRequiredViewAsType(source, ViewIds.input_et, "field 'inputEt'", TextView.class);
    activity.keyboardLl = Utils.findRequiredViewAsType(source, ViewIds.keyboard_ll, "field 'keyboardLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, ViewIds.close_ll, "field 'closeLl' and method 'onClick'");
    activity.closeLl = Utils.castView(view, ViewIds.close_ll, "field 'closeLl'", LinearLayout.class);
    closeLlView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.rootRl = Utils.findRequiredViewAsType(source, ViewIds.root_rl, "field 'rootRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, ViewIds.scan_mode_ib, "field 'scanModeIb' and method 'onClick'");
    activity.scanModeIb = Utils.castView(view, ViewIds.scan_mode_ib, "field 'scanModeIb'", ImageButton.class);
    scanModeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.cameraLl = Utils.findRequiredViewAsType(source, ViewIds.camera_ll, "field 'cameraLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitOnlinePayScannerActivity activity = this.activity;
    // Throws on a second call, since the first call already set this.activity to null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.hintTv = null;
    activity.inputEt = null;
    activity.keyboardLl = null;
    activity.closeLl = null;
    activity.rootRl = null;
    activity.scanModeIb = null;
    activity.cameraLl = null;

    closeLlView.setOnClickListener(null);
    closeLlView = null;
    scanModeIbView.setOnClickListener(null);
    scanModeIbView = null;
  }
}
