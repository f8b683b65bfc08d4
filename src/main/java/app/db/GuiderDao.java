/*
 * Keeps guiders, each with a job number, name, tel, timestamps and an enable flag, in the guider
 * table behind a lazily built singleton. createTable takes the database handle and creates the
 * table, so it runs before the other methods. save chooses insert or update by uid, and
 * toggleEnable reads the stored row and writes it back with the flag flipped. Every read goes
 * through readGuider, either from the guider table alone or from a join that selects guiders by
 * tag.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.List;

public class GuiderDao extends BaseDao {
    private static GuiderDao instance;

    public static synchronized GuiderDao getInstance() {
        if (instance == null) {
            instance = new GuiderDao();
        }
        return instance;
    }

    private GuiderDao() {
        tableName = "guider";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // readGuider reads these columns by position, from userId at 1 to uid at 8, so their order
        // here must stay as it is.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "jobNumber TEXT," +
                "name TEXT," +
                "tel TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "enable INTEGER DEFAULT 1," +
                "uid INTEGER," +
                "UNIQUE(uid));";

        database.execSQL(sql);
        return true;
    }

    private SdkGuider readGuider(Cursor cursor) {
        // Starts at column 1 and post-increments: userId is read and discarded, jobNumber is at 2
        // and uid at 8, and id at 0 is never read. The same positions hold for queryByTag because
        // it selects guider.* and so receives guider's columns in table order.
        int col = 1;
        cursor.getInt(col++);
        String jobNumber = cursor.getString(col++);
        String name = cursor.getString(col++);
        String tel = cursor.getString(col++);
        String createdDatetime = cursor.getString(col++);
        String updatedDatetime = cursor.getString(col++);
        int enable = cursor.getInt(col++);
        long uid = cursor.getLong(col++);
        SdkGuider guider = new SdkGuider(uid);
        guider.setName(name);
        guider.setJobNumber(jobNumber);
        guider.setEnable(enable);
        guider.setTel(tel);
        guider.setCreatedDatetime(createdDatetime);
        guider.setUpdatedDatetime(updatedDatetime);
        return guider;
    }

    public synchronized void toggleEnable(SdkGuider check) {
        // Only the argument's uid is used, and the rest of the row comes from the database; if the
        // uid is not stored, nothing changes.
        List<SdkGuider> guiders = query("uid=?", new String[]{check.getUid() + ""});
        if (guiders.size() == 0) {
            return;
        }
        SdkGuider guider = guiders.get(0);
        // -1 becomes 1 and any other value becomes -1, so a guider at 1, or at 0, ends up at -1.
        guider.setEnable(guider.getEnable() == -1 ? 1 : -1);
        update(guider);
    }

    /**
     * 更新单个guider
     */
    public synchronized void update(SdkGuider guider) {
        ContentValues values = new ContentValues();
        // userId is written as 0 in both update and insert, whatever the guider object holds.
        values.put("userId", 0);
        values.put("jobNumber", guider.getJobNumber());
        values.put("name", guider.getName());
        values.put("tel", guider.getTel());
        values.put("createdDatetime", guider.getCreatedDatetime());
        values.put("updatedDatetime", guider.getUpdatedDatetime());
        values.put("enable", guider.getEnable());
        values.put("uid", guider.getUid());
        database.update(tableName, values, "uid=?", new String[]{guider.getUid() + ""});
    }

    /**
     * 新增单个guider
     */
    public synchronized void insert(SdkGuider guider) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("jobNumber", guider.getJobNumber());
        values.put("name", guider.getName());
        values.put("tel", guider.getTel());
        values.put("createdDatetime", guider.getCreatedDatetime());
        values.put("updatedDatetime", guider.getUpdatedDatetime());
        values.put("enable", guider.getEnable());
        values.put("uid", guider.getUid());
        database.insert(tableName, null, values);
    }

    /**
     * 保存或者更新guider
     */
    public void save(SdkGuider guider) {
        boolean exists = hasRecord("uid=?", new String[]{guider.getUid() + ""});
        if (!exists) {
            insert(guider);
        } else {
            update(guider);
        }
    }

    public List<SdkGuider> listByUids(List<Long> uids) {
        // Each uid is written as a quoted literal into an IN list, so [3, 7] gives uid IN
        // ('3','7'). An empty list leaves uid IN (), which SQLite accepts and which matches no
        // rows.
        StringBuilder sb = new StringBuilder();
        for (long uid : uids) {
            sb.append("'").append(uid).append("',");

        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String selection = "uid IN (" + sb + ")";
        return query(selection, null);
    }

    /**
     * 数据库查询
     */
    public ArrayList<SdkGuider> query(String selection, String[] selectionArgs) {
        ArrayList<SdkGuider> results = new ArrayList<>();

        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkGuider guider = readGuider(cursor);
                    results.add(guider);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return results;
    }

    public ArrayList<SdkGuider> queryByTag(String selection, String[] selectionArgs) {
        ArrayList<SdkGuider> results = new ArrayList<>();

        String[] columns = {
            "guider.*",
        };
        // Joins guidertag to guidertagmapping to guider, so the selection can filter on tag or
        // mapping columns. A guider linked to two tags that both match the selection is returned
        // twice.
        String tables = "guidertag"
                + " " + "INNER JOIN guidertagmapping ON guidertag.uid=guidertagmapping.guiderTagUid"
                + " " + "INNER JOIN guider ON guider.uid =guidertagmapping.guiderUid"
                ;
        Cursor cursor = database.query(tables, columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkGuider guider = readGuider(cursor);
                    results.add(guider);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return results;
    }
}
