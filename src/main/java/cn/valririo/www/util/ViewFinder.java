package cn.valririo.www.util;

import android.app.Activity;
import android.view.View;

/** Finds the views of a screen by id, for a helper that works on a screen it does not own. */
public class ViewFinder {
    private final Activity activity;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findView(int id) {
        return activity.findViewById(id);
    }
}
