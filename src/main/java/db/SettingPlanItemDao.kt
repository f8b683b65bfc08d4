package db

import app.db.BaseDao
import app.db.DatabaseProvider
import app.kitchen.AppSettings
import cn.leapad.valririo.sync.entity.SyncClientSystemSettingPlanItem

/**
 * The options of each setting plan (one JSON option value a row) with the time the cloud last
 * changed them; a plan in use can be applied again once they changed after it was applied.
 */
object SettingPlanItemDao : BaseDao() {
    init {
        tableName = "settingPlanItem"
    }

    override fun createTable(): Boolean {
        database = DatabaseProvider.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,planUid INTEGER,optionValueJson TEXT,updatedDatetime TEXT,UNIQUE(uid));")
        return true
    }

    @JvmStatic
    fun queryItems(selection: String?, selectionArgs: Array<String>?): List<SyncClientSystemSettingPlanItem> {
        val items = ArrayList<SyncClientSystemSettingPlanItem>()
        DatabaseProvider.getDatabase().query(tableName, arrayOf("uid", "planUid", "optionValueJson"), selection, selectionArgs, null, null, "id").use {
            while (it.moveToNext()) {
                items.add(SyncClientSystemSettingPlanItem(it.getLong(0), it.getLong(1), it.getString(2)))
            }
        }
        return items
    }

    /** The latest change of the plan's options ("" for none). */
    @JvmStatic
    fun getUpdateTime(planUid: Long): String {
        DatabaseProvider.getDatabase().rawQuery("SELECT MAX(updatedDatetime) FROM $tableName WHERE planUid=?", arrayOf(planUid.toString())).use {
            return if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else ""
        }
    }

    /** The plan in use changed in the cloud after it was applied. */
    @JvmStatic
    fun canUpdate(): Boolean {
        val planUid = AppSettings.getCurrentClientSystemSettingPlanUid()
        return planUid != 0L && getUpdateTime(planUid) > AppSettings.getLastSystemSettingPlanTime()
    }
}
