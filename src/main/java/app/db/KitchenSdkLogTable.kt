/*
 * Creates the kitchenSdkLog table on a handle from DatabaseProvider; it extends no BaseDao and
 * hard-codes the table name.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

object KitchenSdkLogTable {
    /**
     * 数据库操作属性
     */
    private val database: SQLiteDatabase = DatabaseProvider.getDatabase()

    fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS kitchenSdkLog (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,handleResult INTEGER,dateTime VARCHAR,msg TEXT,response TEXT);")
        return true
    }
}
