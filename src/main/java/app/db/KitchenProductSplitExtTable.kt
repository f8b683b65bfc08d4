/*
 * Creates the kitchenProductSplitExt table, one row per splitUid linked to a sourceUid, plus an
 * index on sourceUid.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

object KitchenProductSplitExtTable {
    /**
     * Fetched on the object's first use and kept for its lifetime, since this object does not
     * extend BaseDao.
     */
    private val database: SQLiteDatabase = DatabaseProvider.getDatabase()

    fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS kitchenProductSplitExt (id INTEGER PRIMARY KEY AUTOINCREMENT,sourceUid INTEGER,splitUid INTEGER,qty TEXT,v2_state INTEGER,dateTime VARCHAR,UNIQUE(splitUid));"
        )
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `kitchenProductSplitExtSourceIdx` ON `kitchenProductSplitExt` (`sourceUid`);"
        )
        return true
    }
}
