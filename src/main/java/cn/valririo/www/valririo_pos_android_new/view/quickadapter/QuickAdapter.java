package cn.valririo.www.valririo_pos_android_new.view.quickadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list with one row layout; subclasses fill a row in convert. Taps
 * on a row, and on the child views named in addChildClickViewIds, go to their listeners.
 */
public abstract class QuickAdapter<T, VH extends QuickViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    private final int layoutRes;
    private final QuickClicks clicks = new QuickClicks();
    private List<T> data = new ArrayList<>();

    public QuickAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected abstract void convert(@NonNull VH holder, T item);

    public List<T> getData() {
        return data;
    }

    public void setList(List<T> list) {
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            clicks.childClickViewIds.add(id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clicks.itemClickListener = listener == null ? null : listener::onItemClick;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        clicks.childClickListener = listener == null ? null : listener::onItemChildClick;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH holder = (VH) new QuickViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        clicks.bind(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
