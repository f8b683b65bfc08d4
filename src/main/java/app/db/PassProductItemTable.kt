/*
 * Stores the items of a pass product, one row per uid, and reads matching rows back as
 * SyncPassProductItem objects. queryPassProductItems runs a caller-supplied where clause, reads
 * each column by position, and parses both datetime strings through DateUtil.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncPassProductItem
import cn.valririo.www.util.DateUtil

/**
 * 通票商品明细表
 */
object PassProductItemTable : BaseDao() {
    init {
        tableName = "passProductItem"
    }

    override fun createTable(): Boolean {
        // uid is the INTEGER PRIMARY KEY and so also the SQLite rowid; the UNIQUE clause repeats
        // that constraint on the same column.
        val createTableSql = """CREATE TABLE IF NOT EXISTS ${tableName}(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `times` SMALLINT(4) NOT NULL,
            `passProductUid` INTEGER NOT NULL,
            `productUid` INTEGER NOT NULL,
            `createdDatetime` DATETIME NOT NULL,
            `updatedDatetime` DATETIME,
            UNIQUE(`uid`));
            """.trimMargin()
        database.execSQL(createTableSql)
        return true
    }

    /**
     * 根据条件查询通票商品明细
     */
    fun queryPassProductItems(searchKeywords: String?, values: Array<String>?): List<SyncPassProductItem> {
        // Null columns return all columns in createTable order, which the index-based reads below
        // rely on.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        val resultSumPassProduct = ArrayList<SyncPassProductItem>()

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Index 0 is uid, since this table has no separate autoincrement id column,
                    // unlike the other tables here.
                    val uid = cursor.getLong(0)
                    val userId = cursor.getInt(1)
                    val times = cursor.getInt(2)
                    val passProductUid = cursor.getLong(3)
                    val productUid = cursor.getLong(4)
                    val createdDatetime = cursor.getString(5)
                    val updatedDatetime = cursor.getString(6)

                    val syncPassProductItem = SyncPassProductItem().apply {
                        this.uid = uid
                        this.userId = userId
                        this.times = times
                        this.passProductUid = passProductUid
                        this.productUid = productUid
                        this.createdDatetime = DateUtil.parseDateTime(createdDatetime)
                        // createdDatetime is NOT NULL in the schema, but updatedDatetime may be
                        // NULL; both go through the same parser.
                        this.updatedDatetime = DateUtil.parseDateTime(updatedDatetime)
                    }

                    resultSumPassProduct.add(syncPassProductItem)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return resultSumPassProduct
    }
}
