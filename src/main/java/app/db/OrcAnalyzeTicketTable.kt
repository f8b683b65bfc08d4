/*
 * Defines a table whose rows hold a millisecond time, text for columns and rows, a path and an int
 * type; nothing here reads it.
 */
package app.db

object OrcAnalyzeTicketTable : BaseDao(){
    init {
        tableName = "OrcAnalyzeTicket"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `timeMills` BIGINT(19),
                `columns` TEXT,
                `rows` TEXT,
                `path` TEXT,
                `type` INT
                 );
            """.trimMargin()
        database.execSQL(sql)
        return true
    }
}
