/*
 * Creates the table of sold, refunded and reversed quantities, one row per productUid; it defines
 * no read or write methods of its own.
 */
package app.db

/**
 * 商品销售数据表，记录商品的销售量、退货量和冲正量
 */
object ProductSellInfoTable : BaseDao() {

    init {
        tableName = "productSellInfo"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`productUid` INT(19) NOT NULL," +
                "`sellQty` DECIMAL(9,5) DEFAULT '0'," +
                "`refundQty` DECIMAL(9,5) DEFAULT '0'," +
                "`reverseQty` DECIMAL(9,5) DEFAULT '0'," +
                "UNIQUE(productUid)" +
                ");"
        database.execSQL(sql)
        // Adds a named unique index on productUid, the same column the table's UNIQUE constraint
        // already covers.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_${tableName}_unique ON $tableName (productUid);")
        return true
    }
}
