package app.db

/**
 * 限量库存明细: the products and categories the limited-stock setting names (targetType 1 a
 * product, 2 a category), each included or excluded (isExclude 1). The finders give the row's
 * uid, or null when the target is not named that way.
 */
object ProductLimitStockItemDao : BaseDao() {
    private const val PRODUCT = 1
    private const val CATEGORY = 2

    init {
        tableName = "productLimitStockItem"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INTEGER,
                `uid` INTEGER,
                `targetType` INTEGER NOT NULL,
                `targetUid` TEXT NOT NULL,
                `isExclude` INTEGER NOT NULL DEFAULT 0,
                UNIQUE(`uid`)
            )""".trimIndent()
        )
        return true
    }

    fun findExcludedProduct(productUid: String): Long? = find(PRODUCT, productUid, 1)

    fun findIncludedProduct(productUid: String): Long? = find(PRODUCT, productUid, 0)

    fun findIncludedCategory(categoryUid: String): Long? = find(CATEGORY, categoryUid, 0)

    private fun find(targetType: Int, targetUid: String, isExclude: Int): Long? {
        database.query(
            tableName, arrayOf("uid"), "targetType=? AND targetUid=? AND isExclude=?",
            arrayOf(targetType.toString(), targetUid, isExclude.toString()), null, null, null, "1"
        ).use { c ->
            return if (c.moveToFirst()) c.getLong(0) else null
        }
    }
}
