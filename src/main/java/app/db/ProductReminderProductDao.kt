/*
 * Creates the table linking product reminders to products. Its UNIQUE triple of reminder user id,
 * reminder uid and product uid allows each product only once per reminder.
 */
package app.db

object ProductReminderProductDao : BaseDao() {
    init {
        tableName = "productreminderproduct"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                 UNIQUE(`productReminderUserId`, `productReminderUid`, `productUid`));
            """.trimMargin()
        )

        return true
    }

}
