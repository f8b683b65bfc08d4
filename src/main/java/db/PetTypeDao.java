package db;

import android.database.Cursor;

import app.db.BaseDao;
import app.db.DatabaseProvider;
import cn.valririo.www.vo.SdkPetType;

/**
 * The store's pet types (a member's pet keeps its type number): the name the till shows for each.
 */
public class PetTypeDao extends BaseDao {
    private static PetTypeDao instance;

    public static synchronized PetTypeDao getInstance() {
        if (instance == null) {
            instance = new PetTypeDao();
        }
        return instance;
    }

    private PetTypeDao() {
        tableName = "petType";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS petType (id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,showTypeName TEXT,UNIQUE(type));");
        return true;
    }

    /** The pet type of this number, or null when the store has none. */
    public SdkPetType findByType(int type) {
        Cursor cursor = database.query(tableName, new String[]{"showTypeName"}, "type=?", new String[]{String.valueOf(type)}, null, null, null);
        try {
            return cursor.moveToFirst() ? new SdkPetType(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
