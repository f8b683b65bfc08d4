/*
 * Lazily built singleton over BaseDao that sets its inherited tableName to queuenumbertypesetting
 * and creates that table, assigning the inherited database field first.
 */
package app.db;

public class QueueNumberTypeSettingDao extends BaseDao {
    private static QueueNumberTypeSettingDao instance;

    public synchronized static QueueNumberTypeSettingDao getInstance() {
        if (instance == null) {
            instance = new QueueNumberTypeSettingDao();
        }
        return instance;
    }

    private QueueNumberTypeSettingDao() {
        tableName = "queuenumbertypesetting";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) allows one setting row per uid, and IF NOT EXISTS leaves an existing table
        // and its rows alone.
        String sql = "CREATE TABLE IF NOT EXISTS queuenumbertypesetting " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT,uid INT,minPeopleNumber INTEGER,maxPeopleNumber INTEGER,maxTableCount INTEGER,tablePrefix TEXT,projectName TEXT,projectTime INT,type INT(1),UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }
}
