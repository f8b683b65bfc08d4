/*
 * Stand-in for com.tencent.wcdb.SQLException of WCDB (com.tencent.wcdb:wcdb-android), whose native
 * library does not load on the JVM. database.SQLiteDatabase throws it for the
 * android.database.SQLException that android.database.sqlite raises, as WCDB does for its own errors.
 */
package com.tencent.wcdb;

public class SQLException extends RuntimeException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
