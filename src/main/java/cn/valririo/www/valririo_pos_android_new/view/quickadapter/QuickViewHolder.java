/*
 * Caches a row's views by id in a SparseArray, so findViewById runs once per id however often a
 * recycled row is bound. setText and setVisible return the holder so calls can be chained.
 */
package cn.valririo.www.valririo_pos_android_new.view.quickadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row of a QuickAdapter / QuickCursorAdapter: its views by id.
 */
public class QuickViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public QuickViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id not found in the row is stored as null, so it is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The unchecked cast relies on the caller's T matching the view's real type. A mismatch
        // surfaces as a ClassCastException where the result is used.
        return (T) view;
    }

    public QuickViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public QuickViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view gives up its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
