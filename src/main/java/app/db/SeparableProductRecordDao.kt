/*
 * Stores separable product records, each with a product uid, a quantity and an isBase flag, and
 * reads them back as SdkSeparableProductRecord objects. insertRecord writes the quantity as text
 * through NumberUtil2, and readRecord parses it back. queryRecords passes each cursor row to
 * readRecord. baseRecord and findByProductUid are filtered queries built on it: the first returns
 * the base record (isBase 1), the second searches the others (isBase 0).
 */
package app.db

import android.content.ContentValues
import cn.leapad.valririo.sync.entity.SdkSeparableProductRecord
import cn.valririo.www.util.NumberUtil2
import com.tencent.wcdb.Cursor

object SeparableProductRecordDao : BaseDao() {
    init {
        tableName = "separableProductRecord"
    }

    /**
     * Reads columns by position in createTable order, starting at 1 so the id is skipped: 1 is
     * uid, 2 productUid, 3 quantity and 4 isBase.
     */
    private fun readRecord(cursor: Cursor): SdkSeparableProductRecord {
        val uid = cursor.getLong(1)
        val productUid = cursor.getLong(2)
        val quantity = NumberUtil2.parseDecimal(cursor.getString(3))
        val isBase = cursor.getInt(4)

        return SdkSeparableProductRecord().apply {
            this.uid = uid
            this.productUid = productUid
            this.quantity = quantity
            this.isBase = isBase
        }
    }

    override fun createTable(): Boolean {
        val sql = StringBuilder()
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
        sql.append(" (").append('`').append("id").append('`').append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
        sql.append('`').append("uid").append('`').append(" BIGINT(19) NOT NULL,")
        sql.append('`').append("productUid").append('`').append(" BIGINT(19) NOT NULL,")
        sql.append('`').append("quantity").append('`').append(" decimal(10,5),")
        sql.append('`').append("isBase").append('`').append(" INT(2) DEFAULT 0,")
        // UNIQUE(uid,productUid) lets one uid appear with several products, but only once per
        // product.
        sql.append("UNIQUE(uid,productUid)").append(");")
        database.execSQL(sql.toString())
        return true
    }

    val baseRecord: SdkSeparableProductRecord?
        get() {
            // Returns the first row flagged isBase=1, or null when none exists. If several rows
            // are flagged, the query sets no order, so which one comes first is up to the
            // database.
            val result = queryRecords("isBase=?", arrayOf("1"))
            return if (result.isNotEmpty()) result[0] else null
        }

    fun findByProductUid(productUid: Long): SdkSeparableProductRecord? {
        // Only non-base rows (isBase 0) for the given product are searched, so a row flagged as
        // base is never returned here, even if it has the same productUid.
        val result = queryRecords("isBase=? AND productUid=?", arrayOf("0", productUid.toString()))
        return if (result.isNotEmpty()) result[0] else null
    }

    fun insertRecord(data: SdkSeparableProductRecord) {
        val values = ContentValues()
        values.put("uid", data.uid)
        values.put("productUid", data.productUid)
        values.put("quantity", NumberUtil2.formatDecimal(data.quantity))
        values.put("isBase", data.isBase)
        database.insert(tableName, null, values)
    }

    fun queryRecords(
        searchKeywords: String?,
        values: Array<String>
    ): ArrayList<SdkSeparableProductRecord> {
        val result = ArrayList<SdkSeparableProductRecord>(16)
        val cursor = database.query(tableName, arrayOf("*"), searchKeywords, values, null, null, null)
        cursor?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    result.add(readRecord(this))
                    moveToNext()
                }
            }
            close()
        }
        return result
    }
}
