package app.db

import cn.leapad.valririo.sync.entity.SyncProductLimitStockSetting

/**
 * 限量库存设置: the store's limited-stock setting (one row from the sync). Either every product
 * is limited (isIncludeAll 1, less the excluded products of ProductLimitStockItemDao), or the
 * categories it names (categoryNum of them), or else only the products it names.
 */
object ProductLimitStockSettingDao : BaseDao() {
    init {
        tableName = "productLimitStockSetting"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INTEGER,
                `uid` INTEGER,
                `isIncludeAll` INTEGER NOT NULL DEFAULT 0,
                `categoryNum` INTEGER NOT NULL DEFAULT 0,
                UNIQUE(`uid`)
            )""".trimIndent()
        )
        return true
    }

    /** The setting, or null when the store has none. */
    fun querySetting(): SyncProductLimitStockSetting? {
        database.query(tableName, arrayOf("isIncludeAll", "categoryNum"), null, null, null, null, "id", "1").use { c ->
            if (!c.moveToFirst()) {
                return null
            }
            val setting = SyncProductLimitStockSetting()
            setting.isIncludeAll = c.getInt(0)
            setting.categoryNum = c.getInt(1)
            return setting
        }
    }
}
