package app.db

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * The database handle for tables that take it from here rather than from BaseDao: always the one
 * DatabaseProvider has open.
 */
object SharedDatabaseTable {
    val database: SQLiteDatabase
        get() = DatabaseProvider.getDatabase()
}
