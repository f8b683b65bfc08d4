/*
 * Stores the allowed attribute values of stock-position rules, each tied to a rule by ruleUserId
 * and ruleUid, and reads matching rows back as SyncProductStockPositionRuleValueRange objects.
 * queryValueRanges runs a caller-supplied where clause and passes each cursor row to
 * readValueRange, which reads columns by position.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncProductStockPositionRuleValueRange
import com.tencent.wcdb.Cursor

/**
 * 仓位规则属性值范围表
 */
object ProductStockPositionRuleValueRangeTable : BaseDao() {
    init {
        tableName = "productstockpositionrulevaluerange"
    }

    override fun createTable(): Boolean {
        // No UNIQUE constraint, so the same uid or value may be stored more than once.
        val createTableSql = "CREATE TABLE IF NOT EXISTS $tableName (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uid BIGINT(19) NOT NULL," +
            "ruleUserId INT(10) NOT NULL," +
            "ruleUid BIGINT(19) NOT NULL," +
            "value VARCHAR(32) NOT NULL," +
            "createDatetime DATETIME," +
            "sysUpdateDatetime DATETIME" +
            ");"
        database.execSQL(createTableSql)
        return true
    }

    /**
     * 从 Cursor 读取规则属性值范围数据
     */
    private fun readValueRange(cursor: Cursor): SyncProductStockPositionRuleValueRange {
        return SyncProductStockPositionRuleValueRange().apply {
            // Index 0, the id, is skipped; indexes 1 to 4 follow createTable. The two datetime
            // columns are not read, so those fields keep the entity's own defaults.
            uid = cursor.getLong(1)
            ruleUserId = cursor.getInt(2)
            ruleUid = cursor.getLong(3)
            value = cursor.getString(4)
        }
    }

    /**
     * 查询规则属性值范围列表
     */
    fun queryValueRanges(searchKeywords: String?, values: Array<String>?): List<SyncProductStockPositionRuleValueRange> {
        val syncProductStockPositionRuleValueRanges = mutableListOf<SyncProductStockPositionRuleValueRange>()
        // Null columns return all columns in table order for the positional reads; a null
        // searchKeywords returns every row.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    syncProductStockPositionRuleValueRanges.add(readValueRange(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        // Empty when nothing matches or the cursor is null.
        return syncProductStockPositionRuleValueRanges
    }
}
