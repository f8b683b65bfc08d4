/*
 * Connects a WeighFilterFragment to its inflated layout using ButterKnife. The constructor finds
 * the weigh and no-weigh text views under the source view and stores them in the fragment's
 * fields. Clicks on both go to the fragment's single onViewClicked, which must tell them apart by
 * view id. The two views are also kept here so that unbind can detach their listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class WeighFilterFragment_ViewBinding implements Unbinder {
  private WeighFilterFragment target;

  private View viewWeighTv;

  private View viewNoWeighTv;

  @UiThread
  public WeighFilterFragment_ViewBinding(final WeighFilterFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.weigh_tv, "field 'weighTv' and method 'onViewClicked'");
    target.weighTv = Utils.castView(view, R.id.weigh_tv, "field 'weighTv'", TextView.class);
    viewWeighTv = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been handled,
    // so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_weigh_tv, "field 'noWeighTv' and method 'onViewClicked'");
    target.noWeighTv = Utils.castView(view, R.id.no_weigh_tv, "field 'noWeighTv'", TextView.class);
    viewNoWeighTv = view;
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
    WeighFilterFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weighTv = null;
    target.noWeighTv = null;

    viewWeighTv.setOnClickListener(null);
    viewWeighTv = null;
    viewNoWeighTv.setOnClickListener(null);
    viewNoWeighTv = null;
  }
}
