package cn.valririo.www.valririo_pos_android_new.view.quickadapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a database cursor with one row layout; subclasses fill
 * a row in convert with the cursor moved to it. Taps as in QuickAdapter.
 */
public abstract class QuickCursorAdapter<VH extends QuickViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    private final int layoutRes;
    private final QuickClicks clicks = new QuickClicks();
    private Cursor cursor;

    public QuickCursorAdapter(int layoutRes, Cursor cursor) {
        this.layoutRes = layoutRes;
        this.cursor = cursor;
    }

    protected abstract void convert(@NonNull VH holder, Cursor item);

    public Cursor getCursor() {
        return cursor;
    }

    /** Shows the rows of a new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
    }

    /** The cursor moved to the row at position. */
    public Cursor getItem(int position) {
        cursor.moveToPosition(position);
        return cursor;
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
        convert(holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }
}
