/*
 * Stores serial numbers attached to stock flow items and reads them back as SyncStockFlowItemSN
 * objects. findStockFlowItemSNs takes a where clause and its arguments, reads every column after
 * id by position, and returns a mutable list that is empty when nothing matches.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncStockFlowItemSN

object StockFlowItemSNTable : BaseDao() {
    init {
        tableName = "stockFlowItemSN"
    }

    override fun createTable(): Boolean {
        // No UNIQUE constraint, so the same SN can appear on several rows; enabled and operateType
        // are NOT NULL.
        val createTableSql = "CREATE TABLE IF NOT EXISTS $tableName (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userId INT(10) NOT NULL," +
            "stockFlowId INT(10) NOT NULL," +
            "stockFlowItemId INT(10) NOT NULL," +
            "productUid BIGINT(19) NOT NULL," +
            "SN VARCHAR(32) NOT NULL," +
            "operateType SMALLINT(4) NOT NULL," +
            "enabled SMALLINT(4) NOT NULL," +
            "createdDateTime DATETIME DEFAULT NULL," +
            "confirmDateTime DATETIME DEFAULT NULL," +
            "refuseDateTime DATETIME DEFAULT NULL" +
            ");"
        database.execSQL(createTableSql)
        return true
    }

    fun findStockFlowItemSNs(searchKeywords: String?, values: Array<String>?): MutableList<SyncStockFlowItemSN> {
        val resultList = arrayListOf<SyncStockFlowItemSN>()
        // Null columns return every column in createTable order, which the index reads below
        // depend on.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val mo = SyncStockFlowItemSN().apply {
                        // Index 0, the autoincrement id, is skipped; indexes 1 to 10 follow
                        // createTable, so reordering columns shifts these reads.
                        userId = cursor.getInt(1)
                        // stockFlowId and stockFlowItemId are declared INT(10) but read as Long.
                        stockFlowId = cursor.getLong(2)
                        stockFlowItemId = cursor.getLong(3)
                        productUid = cursor.getLong(4)
                        setSN(cursor.getString(5))
                        operateType = cursor.getInt(6)
                        enabled = cursor.getInt(7)
                        // The datetime columns are kept as raw strings and not parsed, unlike
                        // PassProductItemTable.
                        createdDateTime = cursor.getString(8)
                        confirmDateTime = cursor.getString(9)
                        refuseDateTime = cursor.getString(10)
                    }
                    resultList.add(mo)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return resultList
    }
}
