/*
 * Creates the ticket gratuity rule item table and reads its rows back as
 * SyncTicketGratuityRuleItem objects. The stored rate text is converted with toBigDecimal and the
 * two time columns with parseDate.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncTicketGratuityRuleItem
import cn.valririo.www.util.parseDate

object TicketGratuityRuleItemDao : BaseDao() {
    init {
        tableName = "ticketgratuityruleitem"
    }

    override fun createTable(): Boolean {
        val sb = StringBuilder()
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
        // id is an INTEGER PRIMARY KEY without AUTOINCREMENT, and UNIQUE(uid) allows one row per
        // uid.
        sb.append(" (id INTEGER PRIMARY KEY,")
        sb.append("ruleUserId INT(10),")
        sb.append("uid INTEGER,")
        sb.append("rate DECIMAL(15,8),")
        sb.append("sysCreateTime TEXT,sysUpdateTime TEXT,")
        sb.append("UNIQUE(uid)")
        sb.append(");")
        val sql = sb.toString()
        database.execSQL(sql)
        return true
    }

    /**
     * Uses searchKeywords as the WHERE clause with values for its ? placeholders, and returns an
     * empty list when no row matches. Columns are read by positions 0 to 5 in createTable order.
     */
    fun queryItems(
        searchKeywords: String?,
        values: Array<String>?
    ): ArrayList<SyncTicketGratuityRuleItem> {
        val result = ArrayList<SyncTicketGratuityRuleItem>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.run {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val id = getLong(0)
                    val ruleUserId = getInt(1)
                    val uid = getLong(2)
                    val rate = getString(3)
                    val sysCreateTime = getString(4)
                    val sysUpdateTime = getString(5)

                    val item = SyncTicketGratuityRuleItem().apply {
                        this.ruleUserId = ruleUserId
                        this.uid = uid
                        // rate is stored as text and turned into a BigDecimal, so a stored "0.15"
                        // comes back as 0.15 with its two decimal places kept.
                        this.rate = rate.toBigDecimal()
                        this.sysCreateTime = sysCreateTime.parseDate()
                        this.sysUpdateTime = sysUpdateTime.parseDate()
                    }
                    result.add(item)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }
}
