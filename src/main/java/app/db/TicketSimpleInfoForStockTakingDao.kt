/*
 * Creates the ticket summary table used for stock taking.
 */
package app.db

/**
 * 小票简单信息表（用于盘点）
 */

object TicketSimpleInfoForStockTakingDao : BaseDao() {
    init {
        tableName = "TicketSimpleInfoForStockTaking"
    }

    override fun createTable(): Boolean {
        // The shared database handle is reassigned from DatabaseProvider before the table is
        // created.
        database = DatabaseProvider.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`uid` BIGINT(19) NOT NULL," +
            "`cashierUid` BIGINT(19) NOT NULL," +
            "`sn` VARCHAR(19) NOT NULL," +
            "`datetime` DATETIME NOT NULL," +
            "`reversed` TINYINT(2) DEFAULT 0," +
            "`refund` TINYINT(2) DEFAULT 0," +
            "`reverseTime` BIGINT(19) DEFAULT NULL);"
        database.execSQL(sql)

        // Allows one row per uid and flag combination, so uid 5 may appear with (0,0) and with
        // (1,0) but not twice with (0,0).
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_${tableName}_unique" +
                " ON $tableName (`uid`,`reversed`,`refund`);")
        return true
    }

}
