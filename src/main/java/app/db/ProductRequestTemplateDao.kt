/*
 * Creates the product request template table and reads its rows back as SyncProductRequestTemplate
 * objects. queryList takes a raw selection and its arguments and walks the cursor from the first
 * row to the last. It copies each column by position into a new object and returns an empty list
 * when nothing matches.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncProductRequestTemplate

/**
 * 订货设置
 */
object ProductRequestTemplateDao : BaseDao() {
    init {
        tableName = "productRequestTemplate"
    }

    override fun createTable(): Boolean {
        val productSql = "CREATE TABLE IF NOT EXISTS " +
                tableName +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR," +
                "expectDeliveryDay INTEGER," +
                "expectArriveDay INTEGER," +
                "referParameters VARCHAR," +
                "remindCycleType INTEGER," +
                "remindCycleValue VARCHAR," +
                "remindTime VARCHAR," +
                "enable INTEGER," +
                "targetUserId INTEGER," +
                "orderLimit VARCHAR," +
                "createdDatetime VARCHAR," +
                "updateDatetime VARCHAR," +
                "UNIQUE(uid)" +
                ");"

        database.execSQL(productSql)

        return true
    }

    /**
     * A null filter returns every row, including rows whose enable is not 1, so callers that want
     * only enabled templates must say so in the filter.
     */
    fun queryList(filter: String?, values: Array<String>?): ArrayList<SyncProductRequestTemplate> {
        val productRequestTemplateList = ArrayList<SyncProductRequestTemplate>()
        val cursor = database.query(
            tableName,
            null,
            filter,
            values,
            null,
            null,
            null
        )
        if (cursor != null) {
            // Checking count first means moveToFirst is only called on a non-empty cursor, and an
            // empty result skips straight to close.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Positions 0 to 14 follow the column order written in createTable, so any
                    // change there must be matched in these reads.
                    val id = cursor.getLong(0)
                    val userId = cursor.getInt(1)
                    val uid = cursor.getLong(2)
                    val name = cursor.getString(3)
                    val expectDeliveryDay = cursor.getInt(4)
                    val expectArriveDay = cursor.getInt(5)
                    // referParameters, remindCycleValue, remindTime, orderLimit and both datetimes
                    // stay as raw strings, and none of them is parsed here.
                    val referParameters = cursor.getString(6)
                    val remindCycleType = cursor.getInt(7)
                    val remindCycleValue = cursor.getString(8)
                    val remindTime = cursor.getString(9)
                    val enable = cursor.getInt(10)
                    val targetUserId = cursor.getInt(11)
                    val orderLimit = cursor.getString(12)
                    val createdDatetime = cursor.getString(13)
                    val updateDatetime = cursor.getString(14)

                    val productRequestTemplate = SyncProductRequestTemplate().apply {
                        this.uid = uid
                        this.userId = userId
                        this.uid = uid
                        this.name = name
                        this.expectDeliveryDay = expectDeliveryDay
                        this.expectArriveDay = expectArriveDay
                        this.referParameters = referParameters
                        this.remindCycleType = remindCycleType
                        this.remindCycleValue =remindCycleValue
                        this.remindTime = remindTime
                        this.enable = enable
                        this.targetUserId = targetUserId
                        this.orderLimit = orderLimit
                        this.createdDatetime = createdDatetime
                        this.updateDatetime = updateDatetime
                    }
                    productRequestTemplateList.add(productRequestTemplate)
                    cursor.moveToNext()
                }
            }
            // The cursor is closed only after every row is copied; the objects hold plain values,
            // so they stay usable after the close.
            cursor.close()
        }
        return productRequestTemplateList
    }
}
