/*
 * Looks up TaskProductActivity's four view fields by id in a given root view and nulls them again
 * on unbind. A missing or mistyped view makes the lookup fail with an exception naming the field,
 * and calling unbind twice throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class TaskProductActivity_ViewBinding implements Unbinder {
  private TaskProductActivity target;

  @UiThread
  public TaskProductActivity_ViewBinding(TaskProductActivity target, View source) {
    this.target = target;

    target.storeNameTv = Utils.findRequiredViewAsType(source, R.id.store_name_tv, "field 'storeNameTv'", TextView.class);
    target.orderNoTv = Utils.findRequiredViewAsType(source, R.id.order_no_tv, "field 'orderNoTv'", TextView.class);
    target.productLv = Utils.findRequiredViewAsType(source, R.id.product_lv, "field 'productLv'", ListView.class);
    target.okTv = Utils.findRequiredViewAsType(source, R.id.ok_tv, "field 'okTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskProductActivity target = this.target;
    // Second unbind is rejected, since the first already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeNameTv = null;
    target.orderNoTv = null;
    target.productLv = null;
    target.okTv = null;
  }
}
