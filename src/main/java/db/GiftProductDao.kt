package db

import app.db.BaseDao
import app.db.DatabaseProvider

/**
 * The products that may be given away when gifts are restricted (ConfigUtil.restrictGiftProducts).
 */
object GiftProductDao : BaseDao() {
    init {
        tableName = "giftProduct"
    }

    override fun createTable(): Boolean {
        database = DatabaseProvider.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,productUid INTEGER,UNIQUE(productUid));")
        return true
    }

    fun contains(productUid: Long): Boolean = exists("productUid=?", arrayOf(productUid.toString()))
}
