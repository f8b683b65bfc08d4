package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Base of the table DAOs: each subclass names its table in tableName and creates it in
 * createTable. database is the handle of DatabaseProvider, taken when the DAO is made; subclasses
 * may take it again in createTable.
 */
public abstract class BaseDao {
    protected String tableName;
    protected SQLiteDatabase database;

    protected BaseDao() {
        database = DatabaseProvider.getDatabase();
    }

    /**
     * Creates the table and its indexes if they do not exist yet; DatabaseProvider runs it for
     * every table when the database opens.
     */
    public abstract boolean createTable();

    /**
     * Whether a row of the table matches the selection.
     */
    public boolean exists(String selection, String[] selectionArgs) {
        return DatabaseProvider.count(tableName, selection, selectionArgs) > 0L;
    }

    public boolean hasRecord(String selection, String[] selectionArgs) {
        return exists(selection, selectionArgs);
    }

    /**
     * Deletes every row of the table.
     */
    public void clear() {
        database.delete(tableName, null, null);
    }
}
