/*
 * Inflates every row from the single layoutRes, wraps it in a QuickViewHolder and hands convert
 * the item that the subclass's getItem returns for the bound position. Click listeners are
 * attached once per holder, when it is created. They read the row's position and the current
 * listener at tap time, so a recycled holder reports the row it now shows. Listeners may also be
 * set after rows exist. Child ids must be added before rows are created to be wired.
 */
package cn.valririo.www.valririo_pos_android_new.view.quickadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * RecyclerView adapter with one row layout; subclasses hold the rows and fill one in convert.
 * Taps on a row, and on the child views named in addChildClickViewIds, go to their listeners.
 */
public abstract class QuickBaseAdapter<T, VH extends QuickViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    private final int layoutRes;
    /**
     * LinkedHashSet drops repeated ids and keeps them in the order added.
     */
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;

    protected QuickBaseAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected abstract void convert(@NonNull VH holder, T item);

    public abstract T getItem(int position);

    /**
     * Only holders created after this call look for these ids. Rows that already exist keep the
     * clicks they had.
     */
    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder built is a plain QuickViewHolder, whatever VH is declared as.
        VH holder = (VH) new QuickViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition gives NO_POSITION (-1) while a row is being removed or before it
            // is laid out again after a change, so such taps are dropped.
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position >= 0) {
                itemClickListener.onItemClick(v, position);
            }
        });
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            // An id that is absent from this row's layout is skipped.
            if (child != null) {
                child.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (childClickListener != null && position >= 0) {
                        childClickListener.onItemChildClick(v, position);
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, getItem(position));
    }
}
