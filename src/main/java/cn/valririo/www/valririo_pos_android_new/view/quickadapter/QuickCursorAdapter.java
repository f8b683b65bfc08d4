package cn.valririo.www.valririo_pos_android_new.view.quickadapter;

import android.database.Cursor;

/**
 * Quick adapter over the rows of a database cursor; subclasses fill a row in convert with the
 * cursor moved to it.
 */
public abstract class QuickCursorAdapter<VH extends QuickViewHolder> extends QuickBaseAdapter<Cursor, VH> {

    private Cursor cursor;

    public QuickCursorAdapter(int layoutRes, Cursor cursor) {
        super(layoutRes);
        this.cursor = cursor;
    }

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
    @Override
    public Cursor getItem(int position) {
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }
}
