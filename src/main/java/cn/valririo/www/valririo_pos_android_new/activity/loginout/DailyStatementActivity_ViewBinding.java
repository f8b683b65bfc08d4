/*
 * Binds a DailyStatementActivity to its views. The constructor finds each view field by id under
 * source and casts it to the field's type. It then gives each of the six ids in CLICKED its own
 * debouncing listener, which forwards the tap to the activity's onClick. unbind nulls the fields
 * and detaches the listeners; it must be called only once, and a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Binds the daily statement's views by id and sends the taps of the back, help, date, search and
 * commit views to onClick.
 */
public class DailyStatementActivity_ViewBinding implements Unbinder {
    /**
     * These views are also bound as fields, so each is looked up twice; clicked holds them in this
     * order so unbind can find them.
     */
    private static final int[] CLICKED = {R.id.back_tv, R.id.help_tv, R.id.start_datetime_tv, R.id.end_datetime_tv,
            R.id.search_btn, R.id.commit_btn};
    private DailyStatementActivity target;
    /**
     * Same length as CLICKED. The constructor fills it and unbind empties it entry by entry; the
     * array itself stays.
     */
    private final View[] clicked = new View[CLICKED.length];

    @UiThread
    public DailyStatementActivity_ViewBinding(final DailyStatementActivity target, View source) {
        this.target = target;
        // A missing id, or a view of another class, throws an IllegalStateException that names the
        // field, so the layout and these field types must change together.
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
        target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
        target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
        // Bound as a plain View, so no type cast can fail here; only a missing id can.
        target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.startDatetimeTv = Utils.findRequiredViewAsType(source, R.id.start_datetime_tv, "field 'startDatetimeTv'", TextView.class);
        target.endDatetimeTv = Utils.findRequiredViewAsType(source, R.id.end_datetime_tv, "field 'endDatetimeTv'", TextView.class);
        target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", Button.class);
        target.commitBtn = Utils.findRequiredViewAsType(source, R.id.commit_btn, "field 'commitBtn'", Button.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
        for (int i = 0; i < CLICKED.length; i++) {
            clicked[i] = Utils.findRequiredView(source, CLICKED[i], "method 'onClick'");
            clicked[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Calls the constructor's target, not the field, so only removing the listener
                    // in unbind stops calls into the activity.
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyStatementActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleRl = null;
        target.helpTv = null;
        target.backTv = null;
        target.tittleDv = null;
        target.listView = null;
        target.startDatetimeTv = null;
        target.endDatetimeTv = null;
        target.searchBtn = null;
        target.commitBtn = null;
        target.checkbox = null;
        target.bottomLl = null;
        for (int i = 0; i < clicked.length; i++) {
            clicked[i].setOnClickListener(null);
            clicked[i] = null;
        }
    }
}
