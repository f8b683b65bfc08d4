package db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;
import app.db.DatabaseProvider;

/**
 * The ids of the preset pictures imported onto the recognizer (one-click learning), so that they
 * can be told apart from the store's own learned pictures and deleted again.
 */
public class PresetImageDao extends BaseDao {
    private static PresetImageDao instance;

    public static synchronized PresetImageDao getInstance() {
        if (instance == null) {
            instance = new PresetImageDao();
        }
        return instance;
    }

    private PresetImageDao() {
        tableName = "presetImage";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS presetImage (id INTEGER PRIMARY KEY AUTOINCREMENT,imageId TEXT,UNIQUE(imageId));");
        return true;
    }

    public List<String> getImageIds() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"imageId"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    public void deleteByIds(List<String> imageIds) {
        for (String imageId : imageIds) {
            database.delete(tableName, "imageId=?", new String[]{imageId});
        }
    }
}
