/*
 * Keeps Bluetooth device records, one per targetUid and MAC address pair, and reads them back as
 * BleDeviceExt objects. insertDevice and deleteDevice are synchronized on the object and write
 * through toContentValues or a key match. queryDevices reads every column by position, so its
 * reads depend on the column order set in createTable.
 */
package app.db

import android.content.ContentValues
import app.log.AppLog
import cn.valririo.www.mo.BleDeviceExt

object BleDeviceExtTable : BaseDao() {
    init {
        tableName = "bleDeviceExt"
    }

    override fun createTable(): Boolean {
        // database is fetched again from DatabaseProvider before the CREATE, so the statement runs
        // on the provider's current database.
        database = DatabaseProvider.getDatabase()
        val createTableSql = "CREATE TABLE IF NOT EXISTS $tableName (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "targetUid INTEGER," +
            "name VARCHAR(64)," +
            "macAddress VARCHAR(17) NOT NULL," +
            "deviceType INT(2)," +
            "isVersion3 INT(2)," +
            "UNIQUE(targetUid, macAddress)" +
            ");"
        database.execSQL(createTableSql)
        return true
    }

    private fun toContentValues(data: BleDeviceExt): ContentValues {
        return ContentValues().apply {
            put("targetUid", data.targetUid)
            put("name", data.name)
            put("macAddress", data.macAddress)
            put("deviceType", data.deviceType)
            // isVersion3 is stored as 1 or 0; queryDevices turns only 1 back into true.
            put("isVersion3", if (data.isVersion3) 1 else 0)
        }
    }

    @Synchronized
    fun deleteDevice(data: BleDeviceExt) {
        val uid = data.targetUid
        val mac = data.macAddress
        // Only targetUid and macAddress of data are used to pick rows; uid is bound as its string
        // form.
        database.delete(
            tableName,
            "targetUid=? AND macAddress=?",
            arrayOf("$uid", mac)
        )
    }

    @Synchronized
    fun insertDevice(data: BleDeviceExt) {
        val values = toContentValues(data)
        // The returned row id is discarded, so the caller is not told whether the row was written.
        database.insert(tableName, null, values)
    }

    fun queryDevices(searchKeywords: String?, values: Array<String>?): ArrayList<BleDeviceExt> {
        val list = ArrayList<BleDeviceExt>()
        AppLog.i("GGG database = $database, tbname = $tableName, searchKeywords = $searchKeywords, values = $values")
        // Null columns return every column in table order, which the positional reads below rely
        // on.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Index 0 is the autoincrement id and is skipped; indexes 1 to 5 follow
                    // createTable, so adding or reordering columns shifts these reads.
                    val targetUid = cursor.getLong(1)
                    val name = cursor.getString(2)
                    val macAddress =  cursor.getString(3)
                    val deviceType = cursor.getInt(4)
                    // Any stored value other than 1 gives false.
                    val isVersion3 = cursor.getInt(5) == 1
                    AppLog.i("deviceType = $deviceType")
                    list.add(
                        BleDeviceExt(
                            name = name,
                            macAddress = macAddress,
                            deviceType = deviceType,
                            targetUid = targetUid,
                            isVersion3 = isVersion3
                        )
                    )
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
}
