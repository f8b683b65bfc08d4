/*
 * Stand-in for com.tencent.wcdb.Cursor of WCDB (com.tencent.wcdb:wcdb-android), whose native
 * library does not load on the JVM. Like WCDB's own interface it is android.database.Cursor under
 * WCDB's name; the cursors come from android.database.sqlite through database.SQLiteDatabase.
 */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
