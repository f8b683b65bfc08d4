package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a database cursor: each row is bound with the cursor
 * moved to it. A position past the rows (an extra row of the subclass) gets the cursor as it is.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    private Cursor mCursor;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        setHasStableIds(false);
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    public Cursor getCursor() {
        return mCursor;
    }

    protected boolean isDataValid() {
        return mCursor != null && !mCursor.isClosed();
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? mCursor.getCount() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (isDataValid() && position < mCursor.getCount()) {
            mCursor.moveToPosition(position);
        }
        onBindViewHolder(holder, mCursor);
    }

    /** Shows the rows of a new cursor and returns the old one, left open. */
    public Cursor swapCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return null;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        return old;
    }

    /** Shows the rows of a new cursor and closes the old one. */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }
}
