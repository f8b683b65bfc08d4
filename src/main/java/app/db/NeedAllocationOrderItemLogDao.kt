/*
 * Keeps a local log of allocation records for order items and reads them back as AllocationItem
 * objects. insertItem writes one record, and queryByOrderItem and queryItems read records for one
 * order item or for any filter. deleteByUid removes one record, and recreateTable empties the log
 * by dropping and rebuilding the table. Decimal quantities and the creation time are stored as
 * text through NumberUtil2 and DateUtil and parsed back with the matching functions. queryItems
 * reads columns by their position in createTable.
 */
package app.db

import android.content.ContentValues
import android.text.TextUtils
import cn.valririo.www.mo.sorting.AllocationItem
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2

object NeedAllocationOrderItemLogDao : BaseDao() {

    init {
        tableName = "needAllocationOrderItemLog"
    }

    /**
     * 配货台需要配货的订单项Log表，以 uid 唯一
     */
    override fun createTable(): Boolean {
        // Column order here fixes the cursor indexes used in queryItems: 0 is id, 1 is uid, and so
        // on through 10 for createdDateTime.
        val builder = StringBuilder()
        builder
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName)
            // 表
            .append(" (")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("uid INTEGER,")
            .append("orderSourceType VARCHAR,")
            .append("orderSourceKey VARCHAR,")
            .append("orderItemSourceKey VARCHAR,")
            .append("allocationAuxiliaryProductUnitUid INTEGER,")
            .append("allocationAuxiliaryQuantity DECIMAL(10,5),")
            .append("allocationProductUnitUid INTEGER,")
            .append("allocationQuantity DECIMAL(10,5),")
            .append("allocationNumber VARCHAR,")
            .append("createdDateTime VARCHAR,")
            // 约束
            .append("UNIQUE(uid)")
            .append(");")

        database.execSQL(builder.toString())
        return true
    }

    /**
     * 插入调配数据
     */
    fun insertItem(data: AllocationItem) {
        // The auxiliary quantity is put only when it is non-null, so a missing value leaves that
        // column NULL; every other field is always written. Because of UNIQUE(uid), a second item
        // with the same uid conflicts with the stored row.
        val values = ContentValues()
        values.put("uid", data.uid)
        values.put("orderSourceType", data.orderSourceType)
        values.put("orderSourceKey", data.orderSourceKey)
        values.put("orderItemSourceKey", data.orderItemSourceKey)
        values.put("allocationAuxiliaryProductUnitUid", data.allocationAuxiliaryProductUnitUid)
        data.allocationAuxiliaryQuantity?.let {
            values.put("allocationAuxiliaryQuantity", NumberUtil2.formatDecimal(data.allocationAuxiliaryQuantity))
        }
        values.put("allocationProductUnitUid", data.allocationProductUnitUid)
        values.put("allocationQuantity", NumberUtil2.formatDecimal(data.allocationQuantity))
        values.put("allocationNumber", data.allocationNumber)
        values.put("createdDateTime", DateUtil.formatDateTime(data.createdDateTime))

        database.insert(tableName, null, values)
    }

    /**
     * 按订单项查询
     * @param needAllocationOrderItem 订单项
     */
    fun queryByOrderItem(needAllocationOrderItem: NeedAllocationOrderItem): ArrayList<AllocationItem> {
        // Matches only rows where both the order key and the order item key equal the item's
        // values, so items of other orders that share an item key are excluded.
        val condition = "orderSourceKey=? AND orderItemSourceKey = ?"
        val conditionParams = arrayOf(needAllocationOrderItem.orderSourceKey, needAllocationOrderItem.orderItemSourceKey)
        return queryItems(condition, conditionParams)
    }

    /**
     * 查询
     */
    fun queryItems(searchKeywords: String?, values: Array<String>?): ArrayList<AllocationItem> {
        val result = ArrayList<AllocationItem>()
        // 表
        val cursor =
            database.query(tableName, null, searchKeywords, values, null, null, null)
        // 解析
        cursor?.run {
            // An empty cursor skips the loop and yields an empty list. Otherwise each row is read
            // from column 1 onward, leaving out the id.
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val uid = cursor.getLong(1)
                    val orderSourceType = cursor.getString(2)
                    val orderSourceKey = cursor.getString(3)
                    val orderItemSourceKey = cursor.getString(4)
                    val allocationAuxiliaryProductUnitUid = cursor.getLong(5)
                    val allocationAuxiliaryQuantity = cursor.getString(6)
                    val allocationProductUnitUid = cursor.getLong(7)
                    val allocationQuantity = cursor.getString(8)
                    val allocationNumber = cursor.getString(9)
                    val createdDateTime = cursor.getString(10)
                    val allocationItem = AllocationItem().apply {
                        this.uid = uid
                        this.orderSourceType = orderSourceType
                        this.orderSourceKey = orderSourceKey
                        this.orderItemSourceKey = orderItemSourceKey
                        this.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid
                        // TextUtils.isEmpty treats both NULL and an empty string as missing, which
                        // matches insertItem leaving the column unset, so in that case the
                        // auxiliary quantity keeps the item's default.
                        if (!TextUtils.isEmpty(allocationAuxiliaryQuantity)) {
                            this.allocationAuxiliaryQuantity = NumberUtil2.parseDecimal(allocationAuxiliaryQuantity)
                        }
                        this.allocationProductUnitUid = allocationProductUnitUid
                        this.allocationQuantity = NumberUtil2.parseDecimal(allocationQuantity)
                        this.allocationNumber = allocationNumber
                        this.createdDateTime = DateUtil.parseDateTime(createdDateTime)
                    }
                    result.add(allocationItem)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }

    /**
     * 删除数据表，然后重新创建该表
     */
    fun recreateTable() {
        // Dropping the table deletes every logged record before createTable builds it again,
        // empty.
        database.execSQL("DROP TABLE IF EXISTS $tableName")
        createTable()
    }

    /**
     * 按uid删除
     */
    fun deleteByUid(uid: Long) {
        // Deletes the row with the given uid; UNIQUE(uid) means at most one row is removed.
        val condition = "uid=?"
        val conditionParams = arrayOf(uid.toString())
        database.delete(tableName, condition, conditionParams)
    }
}
