/*
 * Keeps configuration values in the userconfig table, one row per user and config type number.
 * saveConfig upserts by checking exists before calling insertConfig or updateConfig, and reads go
 * through queryConfigs, which maps columns by position. createTable must run first because it sets
 * the database handle inherited from BaseDao.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.util.CollectionUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 配置信息实例化类
 */
public class UserConfigDao extends BaseDao {

    private static UserConfigDao instance;

    private UserConfigDao() {
        tableName = "userconfig";
    }

    public static synchronized UserConfigDao getInstance() {
        if (instance == null) {
            instance = new UserConfigDao();
        }
        return instance;
    }

    /**
     * 创建数据库操作
     */
    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS userconfig (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("userId INTEGER,");
        sb.append("configTypeNumber INT(5) NOT NULL,");
        // Type and value are NOT NULL, so a config with a null value cannot be stored.
        sb.append("configValue VARCHAR(50) NOT NULL,");
        // Pair key: saveConfig checks the same two columns, so its insert path does not meet this
        // constraint.
        sb.append("UNIQUE(userId, configTypeNumber)");
        sb.append(");");
        database.execSQL(sb.toString());
        return true;
    }

    public synchronized void updateConfig(SyncUserConfig sdkUserConfig) {
        ContentValues values = new ContentValues();
        values.put("userId", sdkUserConfig.getUserId());
        values.put("configTypeNumber", sdkUserConfig.getConfigTypeNumber());
        values.put("configValue", sdkUserConfig.getConfigValue());
        // Rewrites the row matching both userId and type; userId and type are written back with
        // the values they already hold.
        database.update("userconfig", values, "userId=? AND configTypeNumber=?", new String[]{sdkUserConfig.getUserId() + "", sdkUserConfig.getConfigTypeNumber() + ""});
    }

    public synchronized void insertConfig(SyncUserConfig sdkUserConfig) {
        ContentValues values = new ContentValues();
        values.put("userId", sdkUserConfig.getUserId());
        values.put("configTypeNumber", sdkUserConfig.getConfigTypeNumber());
        values.put("configValue", sdkUserConfig.getConfigValue());
        database.insert("userconfig", null, values);
    }

    public synchronized void saveConfig(SyncUserConfig sdkUserConfig) {

        // Inserts when no row for the user and type pair exists, otherwise updates.
        if (!exists("userId=? AND configTypeNumber=?", new String[]{sdkUserConfig.getUserId() + "", sdkUserConfig.getConfigTypeNumber() + ""})) {
            insertConfig(sdkUserConfig);
        } else {
            updateConfig(sdkUserConfig);
        }
    }

    /**
     * 根据配置类型获取配置
     */
    public SyncUserConfig getConfigByType(int type) {
        // Filters by type only, so when several users hold that type the first row the cursor
        // yields is returned; null when none match.
        List<SyncUserConfig> configs = queryConfigs("configTypeNumber=?", new String[]{type + ""});
        if (CollectionUtil.isNotEmpty(configs)) {
            return configs.get(0);
        }
        return null;
    }

    public List<SyncUserConfig> queryConfigs(String condition, String[] args) {
        List<SyncUserConfig> configs = new LinkedList<>();
        // A null projection gives columns in createTable order: 1 userId, 2 configTypeNumber, 3
        // configValue; position 0 is id and is not read.
        Cursor cursor = database.query("userconfig", null, condition, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    //从左到右按0,1,2,....
                    Integer userId = cursor.getInt(1);
                    int configTypeNumber = cursor.getInt(2);
                    String configValue = cursor.getString(3);

                    SyncUserConfig config = new SyncUserConfig();
                    config.setUserId(userId);
                    config.setConfigTypeNumber(configTypeNumber);
                    config.setConfigValue(configValue);

                    configs.add(config);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return configs;
    }
}
