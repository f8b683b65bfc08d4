/*
 * Stores reservations in SQLite, one row per uid, each holding the whole object as JSON plus its
 * tableState. createTable assigns the database that update and the queries use. update inserts or
 * overwrites a row, and the queries read the JSON back into Appointment objects.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.JsonUtil;

/** The reservations this till has seen, one row each by uid, kept as the cloud sent them (JSON). */
public class AppointmentTable extends BaseDao {
    private static AppointmentTable instance;

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized AppointmentTable getInstance() {
        if (instance == null) {
            instance = new AppointmentTable();
        }
        return instance;
    }

    private AppointmentTable() {
        tableName = "appointment";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless, and UNIQUE(uid) is what lets update
        // overwrite instead of duplicate.
        database.execSQL("CREATE TABLE IF NOT EXISTS appointment (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,"
                + "tableState INTEGER,json TEXT,UNIQUE(uid));");
        return true;
    }

    /** Writes the reservation as it is now, replacing its earlier row. */
    public void update(Appointment appointment) {
        ContentValues values = new ContentValues();
        values.put("uid", appointment.getUid());
        values.put("tableState", appointment.getTableState());
        values.put("json", JsonUtil.toJson(appointment));
        // On a uid clash, REPLACE deletes the old row and inserts a new one, so the row gets a
        // fresh autoincrement id.
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The reservations kept, by uid. */
    public List<Appointment> queryAll() {
        List<Appointment> appointments = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT json FROM appointment ORDER BY uid", null)) {
            while (cursor.moveToNext()) {
                // Only the JSON is read; the tableState column is not used here.
                appointments.add(JsonUtil.fromJson(cursor.getString(0), Appointment.class));
            }
        }
        return appointments;
    }

    /** The reservations kept under this uid (none or one). */
    public List<Appointment> findAppointments(long uid) {
        List<Appointment> appointments = new ArrayList<>();
        // Since uid is unique, the list holds zero or one entry.
        try (Cursor cursor = database.rawQuery("SELECT json FROM appointment WHERE uid=?", new String[]{String.valueOf(uid)})) {
            while (cursor.moveToNext()) {
                appointments.add(JsonUtil.fromJson(cursor.getString(0), Appointment.class));
            }
        }
        return appointments;
    }
}
