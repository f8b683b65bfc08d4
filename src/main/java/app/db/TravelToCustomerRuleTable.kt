/*
 * Stores travel-to-customer rule rows and maps them into SyncTravelToCustomerRule objects. query
 * reads columns by position, in the order createTable declares them, and turns the two datetime
 * columns into java.sql.Timestamp values.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncTravelToCustomerRule

import java.sql.Timestamp

object TravelToCustomerRuleTable : BaseDao() {
    init {
        tableName = "travelToCustomerRule"
    }

    override fun createTable(): Boolean {
        // Both datetime columns are NOT NULL, which query depends on because it passes them
        // straight to Timestamp.valueOf.
        val sql = """
                CREATE TABLE IF NOT EXISTS $tableName (
                            id INTEGER PRIMARY KEY AUTOINCREMENT,
                            userId INT(10) NOT NULL,
                            enabled SMALLINT(2) NOT NULL, 
                            pointTransferRule SMALLINT(4) NOT NULL,
                            pointTransferRuleParam VARCHAR(1000) DEFAULT NULL,
                            ticketInviteInfo VARCHAR(1000) DEFAULT NULL,
                            createDatetime DATETIME NOT NULL, 
                            sysUpdatedDatetime DATETIME NOT NULL
                            );
                        """.trimIndent()
        SharedDatabaseTable.database.execSQL(sql)
        return true
    }

    /**
     * Returns an empty list when the cursor is null or has no rows. Otherwise it returns one
     * entity per row, in the order SQLite returns them.
     */
    fun query(searchKeywords: String?, values: Array<String>?): List<SyncTravelToCustomerRule> {
        val c = database.query(tableName, null, searchKeywords, values, null, null, null)
        val datas = mutableListOf<SyncTravelToCustomerRule>()
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val id = c.getLong(0)
                    val userId = c.getInt(1)
                    val enabled = c.getInt(2)
                    val pointTransferRule = c.getInt(3)
                    val pointTransferRuleParam = c.getString(4)
                    val ticketInviteInfo = c.getString(5)
                    val createDatetime = c.getString(6)
                    val sysUpdatedDatetime = c.getString(7)

                    datas.add(SyncTravelToCustomerRule().apply {
                        this.id = id
                        this.userId = userId
                        this.enabled = enabled
                        this.pointTransferRule = pointTransferRule
                        this.pointTransferRuleParam = pointTransferRuleParam
                        this.ticketInviteInfo = ticketInviteInfo
                        // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss form, optionally
                        // with fractional seconds. Any other text, or null, throws
                        // IllegalArgumentException, which propagates out of query.
                        this.createDatetime = Timestamp.valueOf(createDatetime)
                        this.sysUpdatedDatetime = Timestamp.valueOf(sysUpdatedDatetime)
                    })
                    c.moveToNext()
                }
            }
            c.close()
        }
        return datas
    }
}
