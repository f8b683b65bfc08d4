/*
 * Subclasses map each view type to a layout through getLayoutId and fill rows through convert.
 * onCreateViewHolder inflates the layout and wires the row tap once per holder. onBindViewHolder
 * then passes the item at that position to convert. Unless getItemViewType is overridden, every
 * row has type 0. The data list is held as given, so changes to it show only after a notify call.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

/**
 * RecyclerView adapter over a list of items, each row laid out by the layout its view type
 * names; subclasses fill a row in {@link #convert}. A tap on a row goes to the
 * {@link OnItemClickListener}.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);
    }

    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        // A null list becomes an empty list, so getItemCount returns 0.
        mDatas = datas == null ? new ArrayList<>() : datas;
    }

    /** The row layout of a view type. */
    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(ViewHolder holder, T item, int position);

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the parent's context when no context was given.
        Context context = mContext != null ? mContext : parent.getContext();
        ViewHolder holder = ViewHolder.createViewHolder(context, parent, getLayoutId(viewType));
        holder.getConvertView().setOnClickListener(v -> {
            // The position is read at tap time, and NO_POSITION, which marks a row being removed,
            // is ignored.
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
