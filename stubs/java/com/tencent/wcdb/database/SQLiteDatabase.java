/*
 * Stand-in for com.tencent.wcdb.database.SQLiteDatabase of WCDB (com.tencent.wcdb:wcdb-android),
 * whose native library (libwcdb.so, built for Android's bionic) does not load on the JVM. It holds
 * the members the project calls and hands each one on to android.database.sqlite.SQLiteDatabase:
 * cursors come back as com.tencent.wcdb.Cursor, and SQLite errors are thrown as
 * com.tencent.wcdb.SQLException, as WCDB throws them.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;

/**
 * All work goes through the one Android handle in db, so after reopen every later call, close
 * included, acts on the new file; only reopen takes the object's lock.
 */
public final class SQLiteDatabase {
    public static final int CONFLICT_ROLLBACK = 1;
    public static final int CONFLICT_ABORT = 2;
    public static final int CONFLICT_FAIL = 3;
    public static final int CONFLICT_IGNORE = 4;
    public static final int CONFLICT_REPLACE = 5;
    public static final int CONFLICT_NONE = 0;

    /** Only null is taken: cursors are android.database.sqlite's, seen as com.tencent.wcdb.Cursor. */
    public interface CursorFactory {
    }

    private android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The factory argument is ignored here, whereas WCDB builds the cursors of later queries with
     * the factory passed in; in this stub cursors always come from android.database.sqlite.
     */
    public static SQLiteDatabase openOrCreateDatabase(String path, CursorFactory factory) {
        return new SQLiteDatabase(open(path));
    }

    /**
     * Stand-in only: closes the file this handle has open and opens the one at path under the same
     * handle, so that every holder of this object goes on with the new file.
     */
    public synchronized void reopen(String path) {
        android.database.sqlite.SQLiteDatabase old = db;
        db = open(path);
        old.close();
    }

    private static android.database.sqlite.SQLiteDatabase open(String path) {
        try {
            return android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    /**
     * Every Android error, whatever its subclass (a constraint failure or a locked database),
     * becomes a plain com.tencent.wcdb.SQLException here, while WCDB throws its own subclasses
     * such as SQLiteConstraintException, so a catch of such a subclass never fires against this
     * stub.
     */
    private static SQLException wrap(android.database.SQLException e) {
        return new SQLException(e.getMessage(), e);
    }

    private static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    public String getPath() {
        return db.getPath();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public void execSQL(String sql) throws SQLException {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return wrap(db.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy,
                        String limit) {
        try {
            if (selectionArgs != null && java.util.Arrays.asList(selectionArgs).contains(null)) {
                // WCDB's query takes the arguments as they are and binds a null one as NULL, which
                // android.database.sqlite refuses: bound here, as WCDB binds them
                return wrap(db.rawQueryWithFactory((d, driver, editTable, query) -> {
                    for (int i = 0; i < selectionArgs.length; i++) {
                        if (selectionArgs[i] == null) query.bindNull(i + 1); else query.bindString(i + 1, selectionArgs[i]);
                    }
                    return new android.database.sqlite.SQLiteCursor(driver, editTable, query);
                }, android.database.sqlite.SQLiteQueryBuilder.buildQueryString(distinct, table, columns, selection,
                        groupBy, having, orderBy, limit), null, table));
            }
            return wrap(db.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
                    orderBy, limit));
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    /** Like WCDB's insert: an error is logged by SQLite's layer and gives -1. */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values)
            throws SQLException {
        try {
            return db.insertOrThrow(table, nullColumnHack, values);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values,
                                     int conflictAlgorithm) {
        try {
            return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause,
                                    String[] whereArgs, int conflictAlgorithm) {
        try {
            return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        try {
            db.endTransaction();
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    private static final class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
