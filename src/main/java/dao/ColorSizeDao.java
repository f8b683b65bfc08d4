/*
 * Stores color and size names with their numbers in one table, split by a type column, behind a
 * lazily made singleton. createTable assigns the database field that query and insert use, so it
 * runs first. query returns only name/number pairs without the type, so a caller wanting colors
 * only passes a selection such as type=1.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;
import app.db.DatabaseProvider;
import cn.valririo.www.vo.SdkProductColorSize;

/** The store's colors (type 1) and sizes (type 2) of color/size products: a name and its number. */
public class ColorSizeDao extends BaseDao {
    private static ColorSizeDao instance;

    public static synchronized ColorSizeDao getInstance() {
        if (instance == null) {
            instance = new ColorSizeDao();
        }
        return instance;
    }

    private ColorSizeDao() {
        tableName = "productcolorsize";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(type,name) lets one name exist once as a color and once as a size, but never
        // twice within the same type.
        database.execSQL("CREATE TABLE IF NOT EXISTS productcolorsize "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,name TEXT,number TEXT,UNIQUE(type,name));");
        return true;
    }

    public List<SdkProductColorSize> query(String selection, String[] selectionArgs) {
        List<SdkProductColorSize> colorSizes = new ArrayList<>();
        // Sorts by number, then by id. Because number is a TEXT column, it sorts as text: numbers
        // "2", "10" and "10" come back as "10" (lower id first), "10", "2".
        Cursor cursor = database.query(tableName, new String[]{"name", "number"}, selection, selectionArgs, null, null, "number, id");
        while (cursor.moveToNext()) {
            colorSizes.add(new SdkProductColorSize(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return colorSizes;
    }

    /** Adds a color (type 1) or size (type 2); false when one of that name is there already. */
    public boolean insert(int type, SdkProductColorSize colorSize) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("name", colorSize.getName());
        values.put("number", colorSize.getNumber());
        return database.insert(tableName, null, values) != -1;
    }
}
