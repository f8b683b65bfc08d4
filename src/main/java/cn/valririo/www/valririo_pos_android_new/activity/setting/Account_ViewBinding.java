/*
 * Binds the account page's views. It fills the page's account text field and wires the relogin
 * button, through a debouncing listener, to the page's onReloginClicked. unbind undoes both and
 * may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class Account_ViewBinding implements Unbinder {
    private Account target;
    private View reloginView;

    @UiThread
    public Account_ViewBinding(final Account target, View source) {
        this.target = target;
        target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
        reloginView = Utils.findRequiredView(source, R.id.relogin_btn, "method 'onReloginClicked'");
        // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps triggers relogin
        // once.
        reloginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReloginClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Account target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.accountTv = null;
        // Removing the listener stops the button from keeping the page reachable.
        reloginView.setOnClickListener(null);
        reloginView = null;
    }
}
