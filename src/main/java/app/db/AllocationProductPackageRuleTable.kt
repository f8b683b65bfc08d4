/*
 * Keeps a packing quantity per product uid and reads matching rows back as
 * SyncAllocationProductPackageRule objects. findByProductUid narrows query to a single product.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncAllocationProductPackageRule

import cn.valririo.www.util.NumberUtil2

import java.util.ArrayList

object AllocationProductPackageRuleTable : BaseDao(){
    init {
        tableName = "allocationProductPackageRule"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,productUid INTEGER,packingQuantity DECIMAL(10,5));")
        return true
    }


    /**
     * The uid is bound as a string argument. If several rules share the product uid, only the
     * first one returned is used, and null comes back when none match.
     */
    fun findByProductUid(productUid: Long) = query("productUid=?", arrayOf(productUid.toString())).firstOrNull()

    fun query(searchKeywords: String?, values: Array<String>?): ArrayList<SyncAllocationProductPackageRule> {
        val packageRules = ArrayList<SyncAllocationProductPackageRule>()
        val c = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (c != null) {
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {

                    val userId = c.getLong(1)
                    val productUid = c.getLong(2)
                    // Read as text and passed to NumberUtil2, so the DECIMAL(10,5) value reaches
                    // BigDecimal from its text form rather than through a double.
                    val packingQuantity = c.getString(3)
                    val rule = SyncAllocationProductPackageRule()
                    rule.productUid=productUid
                    rule.packingQuantity=NumberUtil2.toBigDecimal(packingQuantity)
                    packageRules.add(rule)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return packageRules
    }
}
