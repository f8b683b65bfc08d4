/*
 * Stores setting plans by uid and reads them back as uid and plan name. query fetches its own
 * database handle from DatabaseProvider instead of using the field that createTable sets.
 * @JvmStatic lets Java call it on the class.
 */
package db

import app.db.BaseDao
import app.db.DatabaseProvider
import cn.leapad.valririo.sync.entity.SyncClientSystemSettingPlan

/**
 * The cloud's setting plans of the store (settingTypeUid "2": the cashier's), as the sync leaves
 * them; SettingPlanFragment lists and applies them.
 */
object SettingPlanDao : BaseDao() {
    init {
        tableName = "settingPlan"
    }

    override fun createTable(): Boolean {
        database = DatabaseProvider.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,planName TEXT,settingTypeUid TEXT,UNIQUE(uid));")
        return true
    }

    @JvmStatic
    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncClientSystemSettingPlan> {
        val plans = ArrayList<SyncClientSystemSettingPlan>()
        // settingTypeUid is not read here and serves only in the selection. use closes the cursor
        // even if reading throws.
        DatabaseProvider.getDatabase().query(tableName, arrayOf("uid", "planName"), selection, selectionArgs, null, null, "id").use {
            while (it.moveToNext()) {
                plans.add(SyncClientSystemSettingPlan(it.getLong(0), it.getString(1)))
            }
        }
        return plans
    }
}
