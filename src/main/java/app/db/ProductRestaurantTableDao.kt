/*
 * Records which products are limited to which restaurant tables, and answers availability
 * questions by joining product with this table. Each query LEFT JOINs on productUid, so a product
 * with no mapping has a NULL tableUid and counts for every table. A mapped product counts only
 * where its tableUid equals the one asked for.
 */
package app.db

import cn.valririo.www.vo.SdkCategory

/**
 * 商品与餐桌关系
 */
object ProductRestaurantTableDao : BaseDao() {
    init {
        tableName = "productRestaurantTable"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `tableUid` BIGINT(19) NOT NULL /*'关联restauranttable.uid'*/, 
                `createDatetime` DATETIME DEFAULT NULL, 
                `sysUpdateDatetime` DATETIME DEFAULT NULL);
            """.trimMargin()

        database.execSQL(sql)
        // 索引
        database.execSQL("CREATE INDEX IF NOT EXISTS `tableUidIdx` ON `productRestaurantTable` (`tableUid`);")
        return true
    }

    /**
     * Runs the same test as hasProductForTable and also excludes products listed in
     * clientpadorderuledetail with entityType 0 and hideFromClientPad 1. It returns true when at
     * least one enabled product of the category remains.
     */
    fun hasSellableProduct(categoryUid: Long, tableUid: Long): Boolean {
        val cursor = database.query(
            "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid",
            arrayOf("product.uid"),
            "product.categoryUid=? AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?) " +
                    " AND product.uid NOT IN (SELECT cpord.entityKey FROM clientpadorderuledetail cpord" +
                    " WHERE cpord.entityType=0 AND cpord.hideFromClientPad=1) ",
            arrayOf(categoryUid.toString(), tableUid.toString()),
            null,
            null,
            null
        )

        var hasProduct = false
        if (cursor != null) {
            if (cursor.count > 0) {
                hasProduct = true
            }
            cursor.close()
        }

        return hasProduct
    }

    /**
     * Returns the given categories that have at least one enabled product usable at the table,
     * each uid once because of DISTINCT. An empty input returns an empty list without running a
     * query.
     */
    fun findCategoryUidsWithProducts(categorys: List<SdkCategory>, tableUid: Long): List<Long> {
        val categoryUids = mutableListOf<Long>()

        if (categorys.isEmpty()) {
            return categoryUids
        }

        val categoryUidsSb = StringBuilder()
        // Builds a comma list with no trailing comma, so categories with uids 10 and 20 give
        // "10,20", which goes into the IN (...) clause.
        for (i in categorys.indices) {
            categoryUidsSb.append(categorys[i].uid)
            if (i != categorys.size - 1) {
                categoryUidsSb.append(",")
            }
        }

        val sql = categoryUidsSb.toString()
        val cursor = database.query(
            "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid",
            arrayOf("DISTINCT product.categoryUid as ctgUid"),
            "product.categoryUid IN (${sql}) AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?)",
            arrayOf(tableUid.toString()),
            null,
            null,
            null
        )

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    categoryUids.add(cursor.getLong(0))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return categoryUids
    }

    /**
     * Only existence matters here: the cursor's row count is checked and no row is read.
     */
    fun hasProductForTable(categoryUid: Long, tableUid: Long): Boolean {
        val cursor = database.query(
            "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid",
            arrayOf("product.uid"),
            "product.categoryUid=? AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?)",
            arrayOf(categoryUid.toString(), tableUid.toString()),
            null,
            null,
            null
        )

        var hasProduct = false
        if (cursor != null) {
            if (cursor.count > 0) {
                hasProduct = true
            }
            cursor.close()
        }

        return hasProduct
    }
}
