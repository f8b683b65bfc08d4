/*
 * Connects a learned-list fragment to its layout in two steps. The constructor looks up each
 * required view by id, checks its type, and stores it in the fragment's field. It then gives every
 * id in CLICKED a debouncing listener that forwards to onViewClicked. unbind undoes both steps. It
 * must be built after the layout is inflated and unbound at most once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Binds the learned list's views and sends the taps of its title, menu, clear, back and sync
 * controls to onViewClicked.
 */
public class AiLearnedListFragment_ViewBinding implements Unbinder {
  /**
   * Shared by the constructor and unbind, so the same listeners are set and cleared; a new
   * clickable control needs its id here and a case in onViewClicked.
   */
  private static final int[] CLICKED = {R.id.ai_study_cloud_tv, R.id.menu_iv, R.id.clear_ib, R.id.back_ll, R.id.sync_tv};

  private AiLearnedListFragment target;

  /**
   * Kept so unbind can find the same views again to detach their listeners.
   */
  private View source;

  @UiThread
  public AiLearnedListFragment_ViewBinding(final AiLearnedListFragment target, View source) {
    this.target = target;
    this.source = source;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.ai_study_cloud_tv = Utils.findRequiredViewAsType(source, R.id.ai_study_cloud_tv, "field 'ai_study_cloud_tv'", TextView.class);
    target.backLl = Utils.findRequiredViewAsType(source, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    target.clearIb = Utils.findRequiredViewAsType(source, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    target.learendSpeciesTv = Utils.findRequiredViewAsType(source, R.id.learend_species_tv, "field 'learendSpeciesTv'", TextView.class);
    target.menuIv = Utils.findRequiredViewAsType(source, R.id.menu_iv, "field 'menuIv'", ImageView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    target.sync_tv = Utils.findRequiredViewAsType(source, R.id.sync_tv, "field 'sync_tv'", TextView.class);
    // DebouncingOnClickListener ignores a tap that follows another too quickly, so one press
    // reaches onViewClicked once.
    for (int id : CLICKED) {
      source.findViewById(id).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    AiLearnedListFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so a null target is what marks the binding as released.
    this.target = null;
    for (int id : CLICKED) {
      source.findViewById(id).setOnClickListener(null);
    }
    target.ai_study_cloud_tv = null;
    target.backLl = null;
    target.clearIb = null;
    target.inputEt = null;
    target.learendSpeciesTv = null;
    target.menuIv = null;
    target.pb = null;
    target.productRv = null;
    target.sync_tv = null;
  }
}
