package cn.valririo.www.valririo_pos_android_new.mo;

import androidx.fragment.app.Fragment;

import app.db.DatabaseProvider;
import app.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The open local database, for the DAOs that take it from here instead of DatabaseProvider; an
 * instance times a wait of the database on the cloud (start to finish), for the log.
 */
public class DatabaseHolder {
    private long startTime;

    public static SQLiteDatabase getDatabase() {
        return DatabaseProvider.getDatabase();
    }

    /** The local database waits on the cloud from now. */
    public void start() {
        startTime = System.currentTimeMillis();
    }

    /** The cloud's answer came: how long the database waited goes to the log. */
    public void finish() {
        AppLog.i("database waited " + (System.currentTimeMillis() - startTime) + " ms for the cloud");
    }

    /** The ticket about to be saved needs the local database: it is opened (if not yet) for the caller's context. */
    public static void prepare(Fragment caller) {
        DatabaseProvider.init(caller.requireContext());
    }
}
