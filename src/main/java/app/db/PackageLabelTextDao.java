/*
 * Keeps the text fields of package-label layouts in the packageLabelText table, grouped by the
 * label mode's index and named by parameter. Each row holds prefix, suffix, extra text, position,
 * size, double width and height, and an enable flag, with booleans stored as 1 or 0. insert,
 * update and delete are synchronized on the singleton. query turns rows back into PackageLabelText
 * objects without their mode.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import app.log.AppLog;

public class PackageLabelTextDao {


    private static PackageLabelTextDao instance;
    private SQLiteDatabase database = DatabaseProvider.getDatabase();

    private PackageLabelTextDao() {
    }

    /**
     * Lazily builds the single instance under the class lock.
     */
    public static synchronized PackageLabelTextDao getInstance() {
        if (instance == null) {
            instance = new PackageLabelTextDao();
        }

        return instance;
    }

    /**
     * 创建数据库表
     */
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // No UNIQUE constraint on (modeIndex, parameter), so insert can store the same parameter
        // twice for one mode, and update then changes every copy.
        String sql = "CREATE TABLE IF NOT EXISTS packageLabelText (" +

                "id INTEGER PRIMARY KEY AUTOINCREMENT," +

                "modeIndex INT NOT NULL," +
                "parameter VARCHAR(32) NOT NULL," +
                "prefix VARCHAR(8) DEFAULT NULL," +
                "suffix VARCHAR(8) DEFAULT NULL," +
                "extText VARCHAR(32) DEFAULT NULL," +
                "x INT NOT NULL," +
                "y INT NOT NULL," +
                "isDoubleWidth TINYINT(4) NOT NULL," +
                "isDoubleHeight TINYINT(4) NOT NULL," +
                "width INT NOT NULL," +
                "height INT DEFAULT NULL," +
                "enable TINY(2) DEFAULT 1" +

                ");";
        database.execSQL(sql);
        return true;

    }

    /**
     * Removes every text row of the mode, whatever its parameter.
     */
    public synchronized void delete(PackageLabelMode mode) {
        database.delete("packageLabelText", "modeIndex=?", new String[]{String.valueOf(mode.getIndex())});
    }

    /**
     * Rewrites only rows whose modeIndex and parameter both match. If none match, nothing is
     * written, because update never inserts.
     */
    public synchronized void update(PackageLabelMode mode, PackageLabelText text) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("modeIndex", mode.getIndex());
        contentValues.put("parameter", text.getParameter());
        contentValues.put("prefix", text.getPrefix());
        contentValues.put("suffix", text.getSuffix());
        contentValues.put("extText", text.getExtText());
        contentValues.put("x", text.getX());
        contentValues.put("y", text.getY());
        // Booleans are stored as 1 or 0, the same values query tests for.
        contentValues.put("isDoubleWidth", text.isDoubleWidth() ? 1 : 0);
        contentValues.put("isDoubleHeight", text.isDoubleHeight() ? 1 : 0);
        contentValues.put("width", text.getWidth());
        contentValues.put("height", text.getHeight());
        contentValues.put("enable", text.getEnable() ? 1 : 0);

        database.update("packageLabelText", contentValues, "modeIndex=? AND parameter=?", new String[]{String.valueOf(mode.getIndex()), text.getParameter()});
    }

    /**
     * Adds a new row without checking whether one already exists for this mode and parameter.
     */
    public synchronized void insert(PackageLabelMode mode, PackageLabelText text) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("modeIndex", mode.getIndex());
        contentValues.put("parameter", text.getParameter());
        contentValues.put("prefix", text.getPrefix());
        contentValues.put("suffix", text.getSuffix());
        contentValues.put("extText", text.getExtText());
        contentValues.put("x", text.getX());
        contentValues.put("y", text.getY());
        contentValues.put("isDoubleWidth", text.isDoubleWidth() ? 1 : 0);
        contentValues.put("isDoubleHeight", text.isDoubleHeight() ? 1 : 0);
        contentValues.put("width", text.getWidth());
        contentValues.put("height", text.getHeight());
        contentValues.put("enable", text.getEnable() ? 1 : 0);

        database.insert("packageLabelText", null, contentValues);
    }


    /**
     * keywords and values are passed straight through as the WHERE clause and its arguments; null
     * keywords return every mode's rows.
     */
    public ArrayList<PackageLabelText> query(String keywords, String[] values) {
        ArrayList<PackageLabelText> products = new ArrayList<PackageLabelText>();
        AppLog.i("GGG database = " + database + ", tbname = packageLabelText, searchKeywords = " + keywords + ", values = " + values);
        Cursor cursor = database.query("packageLabelText", null, keywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    // Column 0 (id) and column 1 (modeIndex) are not read, so the returned objects
                    // do not say which mode they belong to.
                    String parameter = cursor.getString(2);
                    String prefix = cursor.getString(3);
                    String suffix = cursor.getString(4);
                    String extText = cursor.getString(5);
                    int x = cursor.getInt(6);
                    int y = cursor.getInt(7);
                    int doubleWidth = cursor.getInt(8);
                    // Only a stored 1 gives true; 0 or any other value gives false.
                    boolean isDoubleWidth = doubleWidth == 1;
                    boolean isDoubleHeight = cursor.getInt(9) == 1;
                    int width = cursor.getInt(10);
                    int height = cursor.getInt(11);
                    // Read as an int and set as a boolean below using the same only-1-is-true
                    // rule.
                    int enable = cursor.getInt(12);

                    PackageLabelText text = new PackageLabelText();
                    text.setParameter(parameter);
                    text.setPrefix(prefix);
                    text.setSuffix(suffix);
                    text.setExtText(extText);
                    text.setX(x);
                    text.setY(y);
                    text.setDoubleWidth(isDoubleWidth);
                    text.setDoubleHeight(isDoubleHeight);
                    text.setWidth(width);
                    text.setHeight(height);
                    text.setEnable(enable == 1);

                    products.add(text);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }
}
