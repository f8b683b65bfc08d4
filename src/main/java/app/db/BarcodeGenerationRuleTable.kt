/*
 * Stores barcode generation rules, one per user and uid, and reads them back as
 * SyncBarcodeGenerationRule objects. hasActiveRule asks queryBarcodeGenerationRules for the
 * logged-in user's enabled rows and reports whether any came back. The query method takes a raw
 * where clause and its bind arguments, copies each cursor row into an entity by column name, and
 * closes the cursor.
 */
package app.db

import app.config.RamStatic
import cn.leapad.valririo.sync.entity.SyncBarcodeGenerationRule
import cn.valririo.www.util.CursorDecimalReader

/**
 * 条码生成规则表
 */
object BarcodeGenerationRuleTable : BaseDao() {

    init {
        // tableName is assigned when the object initializes, before createTable or any query can
        // read it.
        tableName = "barcodegenerationrule"
    }

    override fun createTable(): Boolean {
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so column changes made
        // here do not reach a database that already has the table; UNIQUE(userId, uid) rejects a
        // second row for the same pair.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(20) NOT NULL,
                `enable` SMALLINT NOT NULL,
                `increment` INT DEFAULT 0,
                `createDateTime` TEXT NULL,
                `sysUpdateTime` TEXT NULL,
                UNIQUE(`userId`, `uid`)
            );""".trimIndent()
        database.execSQL(sql)

        // 创建索引
        database.execSQL("CREATE INDEX IF NOT EXISTS `idx_${tableName}_userId` ON `${tableName}` (`userId`);")

        return true
    }

    fun hasActiveRule(): Boolean {
        // No valririoAccount means no current user, so this reports no active rule without touching
        // the table.
        val account = RamStatic.loginAccount ?: return false
        // Only enable=1 counts as active; the user id is bound as its string form.
        val rules = queryBarcodeGenerationRules("userId=? AND enable=1", arrayOf(account.userId.toString()))
        return rules.isNotEmpty()
    }

    fun queryBarcodeGenerationRules(searchKeywords: String?, values: Array<String>?): MutableList<SyncBarcodeGenerationRule> {
        val syncBarcodeGenerationRules = mutableListOf<SyncBarcodeGenerationRule>()
        // Null columns select every column, and a null searchKeywords returns every row of the
        // table.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val rule = SyncBarcodeGenerationRule().apply {
                        userId = CursorDecimalReader.getInt(cursor,"userId")
                        uid = CursorDecimalReader.readLong(cursor,"uid")
                        // enable is stored as SMALLINT, read through getInt and narrowed to Short.
                        enable = CursorDecimalReader.getInt(cursor,"enable").toShort()
                        increment = CursorDecimalReader.getInt(cursor,"increment")
                        createDateTime = CursorDecimalReader.readString(cursor,"createDateTime")
                        sysUpdateTime = CursorDecimalReader.readString(cursor,"sysUpdateTime")
                    }
                    syncBarcodeGenerationRules.add(rule)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        // Empty when no row matches or when the cursor is null.
        return syncBarcodeGenerationRules
    }
}
