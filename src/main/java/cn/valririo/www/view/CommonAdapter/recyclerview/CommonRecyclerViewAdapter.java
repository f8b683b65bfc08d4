/*
 * Returns the same layout id for every view type, so rows differ only in what the subclass's
 * convert puts into them.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview;

import android.content.Context;

import java.util.List;

/**
 * RecyclerView adapter with one row layout for every item.
 */
public abstract class CommonRecyclerViewAdapter<T> extends MultiItemTypeAdapter<T> {

    protected final int mLayoutId;

    public CommonRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }
}
