/*
 * Keeps one row per user in tableAiCalculateRods holding two modification-time strings, one for
 * the rknn model and one for code, and turns them into display labels for the logged-in account.
 * createTable builds the table and refreshes the database handle. saveRods upserts by userId, and
 * every reader goes through queryRods, which maps rows by column position. The label and time
 * getters read RamStatic.loginAccount, so an account must be logged in and the table must exist
 * before they are called.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.ai.AiCalculateRods;

import com.tencent.wcdb.database.SQLiteDatabase;

import ai.imagesync.AppPaths;
import app.config.RamStatic;
import app.kitchen.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class AiCalculateRodsDao {
    /**
     * Taken when the singleton is built; createTable replaces it, so later calls use the handle
     * that was current when the table was created.
     */
    private SQLiteDatabase database = DatabaseProvider.getDatabase();
    private static AiCalculateRodsDao instance;

    private AiCalculateRodsDao() {
    }

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot build two
     * objects.
     */
    public static synchronized AiCalculateRodsDao getInstance() {
        if (instance == null) {
            instance = new AiCalculateRodsDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();


        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS tableAiCalculateRods (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("userId INTEGER,");
        sb.append("rknnLastModifiedTime TEXT,");
        sb.append("codeLastModifiedTime TEXT,");
        // One row per user: saveRods relies on this to update rather than add, and the getters
        // read only the first match.
        sb.append("UNIQUE(userId)");
        sb.append(");");
        database.execSQL(sb.toString());
        return true;
    }

    /**
     * Returns a single space, not an empty string, when the user has no row or no code time;
     * otherwise a stored time T gives "(code@T)".
     */
    public String getCodeLabel(){
        List<AiCalculateRods> list = queryRods("userId=?", new String[]{RamStatic.loginAccount.getUserId() + ""});
        if(CollectionUtil.isNotEmpty(list)){
            AiCalculateRods aiCalculateRods = list.get(0);
            if (null== aiCalculateRods.getCodeLastModifiedTime()) {
                return " " ;
            }
            return "(code" + "@" + aiCalculateRods.getCodeLastModifiedTime() + ")";
        }
        return " ";
    }
    /**
     * Same lookup as getCodeLabel but for the model time; in retail mode the retail model version
     * is appended, so time T and version 3 give "(model@T) V3".
     */
    public String getModelLabel(){
        List<AiCalculateRods> list = queryRods("userId=?", new String[]{RamStatic.loginAccount.getUserId() + ""});
        if(CollectionUtil.isNotEmpty(list)){
            AiCalculateRods aiCalculateRods = list.get(0);
            if (null== aiCalculateRods.getRknnLastModifiedTime()) {
                return " " ;
            }

            String handServerUrl = "";
            if (AppPaths.isRetailMode()) {
                handServerUrl = " V"+AppSettings.getRetailModelVersion();
            }

            return "(model" + "@" + aiCalculateRods.getRknnLastModifiedTime() + ")"+handServerUrl;
        }
        return " ";
    }


    /**
     * Raw model time for the current user, with an empty string (not a space) standing for no row
     * or no value.
     */
    public String getModelTime(){
        List<AiCalculateRods> list = queryRods("userId=?", new String[]{RamStatic.loginAccount.getUserId() + ""});
        if(CollectionUtil.isNotEmpty(list)){
            AiCalculateRods aiCalculateRods = list.get(0);
            if (null== aiCalculateRods.getRknnLastModifiedTime()) {
                return "" ;
            }
            return aiCalculateRods.getRknnLastModifiedTime();
        }
        return "";
    }

    /**
     * Upsert keyed on userId. For an existing row only non-empty fields are written, so a blank
     * time never erases a stored one, and a call with both times blank writes nothing; a new row
     * is inserted with both fields as given, which may be null.
     */
    public synchronized void saveRods(AiCalculateRods aiCalculateRods) {
        if (CollectionUtil.isNotEmpty(queryRods("userId=?", new String[]{aiCalculateRods.getUserId() + ""}))) {

            ContentValues values = new ContentValues();
            if (StringUtils.isNotEmpty(aiCalculateRods.getRknnLastModifiedTime())){
                values.put("rknnLastModifiedTime", aiCalculateRods.getRknnLastModifiedTime());
            }
            if (StringUtils.isNotEmpty(aiCalculateRods.getCodeLastModifiedTime())){
                values.put("codeLastModifiedTime", aiCalculateRods.getCodeLastModifiedTime());
            }

            if (values.size() > 0) {
                database.update("tableAiCalculateRods", values, "userId=?", new String[]{aiCalculateRods.getUserId() + ""});
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("userId", aiCalculateRods.getUserId());

            values.put("rknnLastModifiedTime", aiCalculateRods.getRknnLastModifiedTime());

            values.put("codeLastModifiedTime", aiCalculateRods.getCodeLastModifiedTime());

            database.insert("tableAiCalculateRods", null, values);
        }
    }

    /**
     * Reads every column and maps by position, which matches the declared order in createTable: 0
     * id, 1 userId, 2 rknnLastModifiedTime, 3 codeLastModifiedTime; reordering the schema would
     * shift these. A null condition returns all rows, and the cursor is closed before returning.
     */
    public List<AiCalculateRods> queryRods(String condition, String[] args) {
        List<AiCalculateRods> aiCalculateRodsList = new ArrayList<>();
        Cursor cursor = database.query("tableAiCalculateRods", null, condition, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    String rknnLastModifiedTime = cursor.getString(2);
                    String codeLastModifiedTime = cursor.getString(3);

                    AiCalculateRods aiCalculateRods = new AiCalculateRods();
                    aiCalculateRods.setUserId(userId);
                    aiCalculateRods.setRknnLastModifiedTime(rknnLastModifiedTime);
                    aiCalculateRods.setCodeLastModifiedTime(codeLastModifiedTime);

                    aiCalculateRodsList.add(aiCalculateRods);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiCalculateRodsList;
    }
}
