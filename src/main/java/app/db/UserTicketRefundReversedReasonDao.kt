/*
 * Creates the table of ticket refund reversed reasons and reads its rows back as
 * SyncUserTicketRefundReversedReason objects holding user id, uid, enable flag and content.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncUserTicketRefundReversedReason

object UserTicketRefundReversedReasonDao : BaseDao() {
    init {
        tableName = "userticketrefundreversedreason"
    }

    override fun createTable(): Boolean {
        // No UNIQUE constraint is declared, so the same uid can be stored in more than one row.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid BIGINT(19) NOT NULL,
                    enable SMALLINT(4) DEFAULT NULL,
                    content VARCHAR(256) DEFAULT NULL,
                    sysUpdateTime DATE);
                """.trimIndent()

        database.execSQL(sql)
        return true
    }

    /**
     * Reads columns 1 to 4 by position (userId, uid, enable, content) for each row matching
     * searchKeywords, with values bound to its ? placeholders. An empty cursor yields an empty
     * list.
     */
    fun queryReasons(
        searchKeywords: String?,
        values: Array<String>?
    ): ArrayList<SyncUserTicketRefundReversedReason> {
        val result = ArrayList<SyncUserTicketRefundReversedReason>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.run {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val userId = getInt(1)
                    val uid = getLong(2)
                    val enable = getInt(3)
                    val content = getString(4)

                    val reason = SyncUserTicketRefundReversedReason().apply {
                        this.userId = userId
                        this.uid = uid
                        this.enable = enable
                        this.content = content
                    }
                    result.add(reason)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }
}
