/*
 * Creates the table that assigns promotion rules to cashiers, with one row per uid, plus an index
 * on cashierUid and promotionRuleUid.
 */
package app.db

object PromotionAssignCashierDao : BaseDao() {
    init {
        tableName = "promotionAssignCashier"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `cashierUid` BIGINT(19) NOT NULL,
                `promotionRuleUserId` INT(10) NOT NULL,
                `promotionRuleUid` BIGINT(19) NOT NULL,
                `datetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent()
        )
        // The composite index serves lookups by cashierUid alone or by cashierUid together with
        // promotionRuleUid, because its leading column is cashierUid.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `cashierUid_promotionRuleUid_Idx` ON `$tableName` (`cashierUid`, `promotionRuleUid`);"
        )

        return true
    }
}
