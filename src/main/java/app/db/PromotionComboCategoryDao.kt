/*
 * Creates the combo promotion category table and reads its rows back as SyncPromotionComboCategory
 * objects in display order. queryList passes the caller's selection to the query, sorts the rows
 * and copies each column by position. The two datetime columns are parsed through DateUtil.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncPromotionComboCategory

import cn.valririo.www.util.DateUtil

/**
 * 套餐促销分类
 */
object PromotionComboCategoryDao : BaseDao() {
    init {
        tableName = "promotionComboCategory"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `enable` SMALLINT(4) NOT NULL /*'1有效，-1删除'*/,
                `displayOrder` INT(10) DEFAULT NULL /*'排序'*/,
                `hideFromClient` SMALLINT(4) DEFAULT NULL /*'是否在客户端销售隐藏 0/NULL-否，1-是'*/,
                `createdDatetime` DATETIME,
                `updatedDatetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent()

        database.execSQL(sql)
        return true
    }

    fun queryList(filter: String?, values: Array<String>?): List<SyncPromotionComboCategory> {
        val promotionComboCategories = arrayListOf<SyncPromotionComboCategory>()
        val cursor = database.query(
            tableName,
            null,
            filter,
            values,
            null,
            null,
            "IFNULL(displayOrder, 9999),id"
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val promotionComboCategory = SyncPromotionComboCategory()
                    // Index 0 is the id and is not read; indexes 1 to 8 follow the column order in
                    // createTable.
                    promotionComboCategory.userId = cursor.getLong(1)
                    promotionComboCategory.uid = cursor.getLong(2)
                    promotionComboCategory.name = cursor.getString(3)
                    promotionComboCategory.enable = cursor.getInt(4)
                    // A NULL displayOrder becomes 9999999 on the object, which differs from the
                    // 9999 used for sorting.
                    promotionComboCategory.displayOrder = if (cursor.isNull(5)) 9999999 else cursor.getInt(5)
                    // When the column is NULL, the object keeps whatever hideFromClient value it
                    // was built with.
                    if (!cursor.isNull(6))
                        promotionComboCategory.hideFromClient = cursor.getInt(6)

                    promotionComboCategory.createdDatetime = DateUtil.parseDateTime(cursor.getString(7))
                    promotionComboCategory.updatedDatetime = DateUtil.parseDateTime(cursor.getString(8))

                    promotionComboCategories.add(promotionComboCategory)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return promotionComboCategories
    }
}
