/*
 * Holds per-category default product flags and maps each row to a SyncCategoryDefaultSetting.
 * Unlike the positional readers elsewhere in this package, query fetches every column by name
 * through CursorDecimalReader. The mapping therefore does not depend on the column order in
 * createTable, and reordering or adding columns leaves it intact.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting

import cn.valririo.www.util.CursorDecimalReader

object CategoryDefaultSettingTable : BaseDao() {
    init {
        tableName = "categorydefaultsetting"
    }

    override fun createTable(): Boolean {
        // The flag columns are declared INT; query reads each one as an int by name, and reads
        // categoryUid as a long.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY,categoryUid INTEGER,categoryUserId INTEGER,isFixedProduct INT,isNeedWeighing INT,isPriceNow INT,isNoStock INT,isHideInPos INT,isHideInSelfServiceKiosk INT,isGiftProduct INT);")
        return true
    }

    fun query(searchKeywords: String?, values: Array<String>?): List<SyncCategoryDefaultSetting> {
        val settings = mutableListOf<SyncCategoryDefaultSetting>()
        val c = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (c != null) {
            // moveToFirst returns false on an empty cursor, so no row is read and an empty list is
            // returned. The cursor is still closed below.
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val setting = SyncCategoryDefaultSetting()
                    setting.categoryUid = CursorDecimalReader.readLong(c, "categoryUid")
                    setting.categoryUserId = CursorDecimalReader.getInt(c, "categoryUserId")
                    setting.isFixedProduct = CursorDecimalReader.getInt(c, "isFixedProduct")
                    setting.isNeedWeighing = CursorDecimalReader.getInt(c, "isNeedWeighing")
                    setting.isPriceNow = CursorDecimalReader.getInt(c, "isPriceNow")
                    setting.isNoStock = CursorDecimalReader.getInt(c, "isNoStock")
                    setting.isHideInPos = CursorDecimalReader.getInt(c, "isHideInPos")
                    setting.isHideInSelfServiceKiosk = CursorDecimalReader.getInt(c, "isHideInSelfServiceKiosk")
                    setting.isGiftProduct = CursorDecimalReader.getInt(c, "isGiftProduct")
                    settings.add(setting)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return settings
    }
}
