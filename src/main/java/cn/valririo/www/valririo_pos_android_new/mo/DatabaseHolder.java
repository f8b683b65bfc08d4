package cn.valririo.www.valririo_pos_android_new.mo;

import app.db.DatabaseProvider;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The open local database, for the DAOs that take it from here instead of DatabaseProvider.
 */
public class DatabaseHolder {
    public static SQLiteDatabase getDatabase() {
        return DatabaseProvider.getDatabase();
    }
}
