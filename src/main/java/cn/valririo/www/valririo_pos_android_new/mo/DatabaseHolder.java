package cn.valririo.www.valririo_pos_android_new.mo;

import androidx.fragment.app.Fragment;

import app.db.DatabaseProvider;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The open local database, for the DAOs that take it from here instead of DatabaseProvider.
 */
public class DatabaseHolder {
    public static SQLiteDatabase getDatabase() {
        return DatabaseProvider.getDatabase();
    }

    /** The ticket about to be saved needs the local database: it is opened (if not yet) for the caller's context. */
    public static void prepare(Fragment caller) {
        DatabaseProvider.init(caller.requireContext());
    }
}
