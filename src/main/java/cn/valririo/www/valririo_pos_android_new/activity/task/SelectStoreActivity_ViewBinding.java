/*
 * Looks up SelectStoreActivity's six view fields by id in a given root view and clears them again
 * on unbind. Each lookup fails with an exception naming the described field if the view is missing
 * or has a different type, so the layout must contain all six ids. After unbind the fields are
 * null, and a second unbind throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class SelectStoreActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which is how a repeated unbind is detected.
   */
  private SelectStoreActivity target;

  @UiThread
  public SelectStoreActivity_ViewBinding(SelectStoreActivity target, View source) {
    this.target = target;

    target.storeLv = Utils.findRequiredViewAsType(source, R.id.store_lv, "field 'storeLv'", ListView.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    target.okTv = Utils.findRequiredViewAsType(source, R.id.ok_tv, "field 'okTv'", TextView.class);
    target.storeSearchEt = Utils.findRequiredViewAsType(source, R.id.store_search_et, "field 'storeSearchEt'", EditText.class);
    target.selectStoreTypeSp = Utils.findRequiredViewAsType(source, R.id.select_store_type_sp, "field 'selectStoreTypeSp'", Spinner.class);
    target.storeRouteSp = Utils.findRequiredViewAsType(source, R.id.store_route_sp, "field 'storeRouteSp'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectStoreActivity target = this.target;
    // Guards against a second unbind, which would otherwise find a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeLv = null;
    target.cancelTv = null;
    target.okTv = null;
    target.storeSearchEt = null;
    target.selectStoreTypeSp = null;
    target.storeRouteSp = null;
  }
}
