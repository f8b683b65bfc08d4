/*
 * Creates the allocationcashieritem SQLite table and has no query or write methods of its own.
 */
package app.db

/**
 * 显示哪些商品（条目集合）
 */
object AllocationCashierItemDao : BaseDao() {
    init {
        tableName = "allocationcashieritem"
    }

    override fun createTable(): Boolean {
        val createTableSql = "CREATE TABLE IF NOT EXISTS " +
            tableName +
            " (" +
            "id INTEGER PRIMARY KEY," +
            "allocationCashierUserId INTEGER," +
            "allocationCashierUid INTEGER," +
            "categoryUid INTEGER," +
            "entityType INTEGER," +
            "includeType INTEGER," +
            "productUid INTEGER," +
            "createDatetime VARCHAR," +
            "sysUpdateDatetime VARCHAR" +
            ");"

        // Repeat calls are harmless because of IF NOT EXISTS, and true is returned either way.
        database.execSQL(createTableSql)
        return true
    }
}
