/*
 * Reads package label layouts from table packageLabelMode into PackageLabelMode objects, ordered
 * by modeIndex. Each layout is filled with its texts from PackageLabelTextDao, matched on the same
 * modeIndex. createTable sets the database field, so it must run before query.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.PackageLabelMode;

import java.util.ArrayList;

/**
 * The package label layouts kept on this device, by modeIndex; their texts are PackageLabelTextDao's
 * rows of the same modeIndex.
 */
public class LocalPackageTemplateDao extends BaseDao {
    private static LocalPackageTemplateDao instance;

    public static synchronized LocalPackageTemplateDao getInstance() {
        if (instance == null) {
            instance = new LocalPackageTemplateDao();
        }
        return instance;
    }

    /**
     * Another name for getInstance, returning the same lazily created singleton.
     */
    public static LocalPackageTemplateDao instance() {
        return getInstance();
    }

    private LocalPackageTemplateDao() {
        tableName = "packageLabelMode";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(modeIndex) gives one layout per index. reverse defaults to 0, which query reads
        // as false.
        database.execSQL("CREATE TABLE IF NOT EXISTS packageLabelMode (id INTEGER PRIMARY KEY AUTOINCREMENT,modeIndex INT NOT NULL,name VARCHAR(32),width INT,height INT,gap INT,margin INT,reverse TINYINT(1) DEFAULT 0,UNIQUE(modeIndex));");
        return true;
    }

    public ArrayList<PackageLabelMode> query(String selection, String[] selectionArgs) {
        ArrayList<PackageLabelMode> modes = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"modeIndex", "name", "width", "height", "gap", "margin", "reverse"},
                selection, selectionArgs, null, null, "modeIndex");
        while (cursor.moveToNext()) {
            PackageLabelMode mode = new PackageLabelMode();
            mode.setIndex(cursor.getInt(0));
            mode.setName(cursor.getString(1));
            mode.setWidth(cursor.getInt(2));
            mode.setHeight(cursor.getInt(3));
            mode.setGap(cursor.getInt(4));
            mode.setMargin(cursor.getInt(5));
            // Only the stored value 1 counts as reversed; 0 or any other number gives false.
            mode.setReverse(cursor.getInt(6) == 1);
            // Runs one PackageLabelTextDao query per row, so loading n layouts makes n+1 queries.
            // For example, modeIndex 2 fetches texts with modeIndex=? bound to "2".
            mode.setPackageLabelTexts(PackageLabelTextDao.getInstance().query("modeIndex=?", new String[]{String.valueOf(mode.getIndex())}));
            modes.add(mode);
        }
        cursor.close();
        return modes;
    }
}
