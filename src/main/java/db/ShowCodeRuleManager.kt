package db

import app.db.BaseDao
import app.db.DatabaseProvider
import cn.leapad.valririo.sync.entity.SyncPosShowCustomCodeRule
import cn.valririo.www.util.JsonUtil

/**
 * The store's rules for showing a coupon's code at the till (which coupons, used how). Each row
 * keeps the synced rule as JSON (data), with the columns it is looked up by (uid, enable).
 */
object ShowCodeRuleManager : BaseDao() {
    init {
        tableName = "posShowCustomCodeRule"
    }

    override fun createTable(): Boolean {
        database = DatabaseProvider.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS posShowCustomCodeRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,enable INTEGER DEFAULT 1,data TEXT,UNIQUE(uid));")
        return true
    }

    /** The rules matching the selection; without one, the enabled rules. */
    fun getRules(selection: String?, selectionArgs: Array<String>?): List<SyncPosShowCustomCodeRule> {
        val rules = ArrayList<SyncPosShowCustomCodeRule>()
        val cursor = database.query(tableName, arrayOf("data"), selection ?: "enable=1", selectionArgs, null, null, "id")
        while (cursor.moveToNext()) {
            rules.add(JsonUtil.getGson().fromJson(cursor.getString(0), SyncPosShowCustomCodeRule::class.java))
        }
        cursor.close()
        return rules
    }
}
