/*
 * Binds the views that SortingSettingActivity declares on top of its parent, by extending the
 * parent's binder. The constructor lets the parent bind first, then looks up seven required views.
 * unbind clears them and hands over to the parent's unbind, keeping the once-only rule.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

import me.grantland.widget.AutofitTextView;

public class SortingSettingActivity_ViewBinding extends SettingActivity_ViewBinding{
    private SortingSettingActivity target;

    @UiThread
    public SortingSettingActivity_ViewBinding(SortingSettingActivity target, View source) {
        // The parent binder runs first, so the inherited views are in place before these lookups.
        // A missing id or a wrong view type throws here.
        super(target, source);
        this.target = target;
        target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
        target.menuList = Utils.findRequiredViewAsType(source, R.id.menu_list, "field 'menuList'", ListView.class);
        target.menuLl = Utils.findRequiredViewAsType(source, R.id.menu_ll, "field 'menuLl'", LinearLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", AutofitTextView.class);
        target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
        target.returnTv = Utils.findRequiredViewAsType(source, R.id.return_tv, "field 'returnTv'", TextView.class);
        target.bluetoothEnter = Utils.findRequiredViewAsType(source, R.id.bluetooth_tv, "field 'bluetoothEnter'", TextView.class);
    }

    @Override
    public void unbind() {
        SortingSettingActivity target = this.target;
        // Guards against a second unbind; the parent's unbind is reached only after this check
        // passes.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backTv = null;
        target.menuList = null;
        target.menuLl = null;
        target.titleTv = null;
        target.helpTv = null;
        target.returnTv = null;
        target.bluetoothEnter = null;

        // Called last, after this class's own fields are cleared.
        super.unbind();
    }
}
