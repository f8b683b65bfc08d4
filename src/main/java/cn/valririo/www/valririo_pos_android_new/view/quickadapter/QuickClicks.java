package cn.valririo.www.valririo_pos_android_new.view.quickadapter;

import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Row and child-view taps of the quick adapters.
 */
final class QuickClicks {

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    OnItemClickListener itemClickListener;
    OnItemChildClickListener childClickListener;

    void bind(QuickViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position >= 0) {
                itemClickListener.onItemClick(v, position);
            }
        });
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child != null) {
                child.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (childClickListener != null && position >= 0) {
                        childClickListener.onItemChildClick(v, position);
                    }
                });
            }
        }
    }
}
