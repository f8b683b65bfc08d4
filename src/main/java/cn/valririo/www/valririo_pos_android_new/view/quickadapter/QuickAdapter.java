/*
 * Keeps its own list of items, which getItem and getItemCount read, so QuickBaseAdapter binds each
 * position straight from it.
 */
package cn.valririo.www.valririo_pos_android_new.view.quickadapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick adapter over a list; subclasses fill a row in convert.
 */
public abstract class QuickAdapter<T, VH extends QuickViewHolder> extends QuickBaseAdapter<T, VH> {

    private List<T> data = new ArrayList<>();

    public QuickAdapter(int layoutRes) {
        super(layoutRes);
    }

    public List<T> getData() {
        return data;
    }

    public void setList(List<T> list) {
        // The given list is copied, so later changes to the caller's list reach the adapter only
        // through another setList. Null gives an empty list. getData returns the adapter's own
        // copy.
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
