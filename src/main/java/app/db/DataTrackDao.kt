/*
 * Queues data-report rows locally, each with an upload counter. insert writes one row and
 * queryList reads up to ten matching rows. delete and incrementUploadCount act on every row that
 * shares the given traceId, and resetUploadCount clears the counter on all rows.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.vo.SdkDataTrack

import app.log.AppLog

/**
 * 数据上报
 */
object DataTrackDao : BaseDao() {
    init {
        tableName = "dataTrack"
    }

    override fun createTable(): Boolean {
        val dataTrackSql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "reportKey INTEGER NOT NULL," +
                "value VARCHAR(4096) NOT NULL," +
                "userId INT(10) NOT NULL DEFAULT '0'," +
                "visitorUid VARCHAR(100) NOT NULL DEFAULT '0'," +
                "traceId VARCHAR DEFAULT NULL," +
                "deviceUid VARCHAR(64) DEFAULT NULL," +
                "deviceType TINYINT(4) NOT NULL DEFAULT '2'," +
                "version VARCHAR DEFAULT NULL, " +
                "channel VARCHAR DEFAULT NULL, " +
                "customerUid INTEGER DEFAULT '0', " +
                "valueType VARCHAR(64) DEFAULT NULL, " +
                "uploadCount TINYINT(2) DEFAULT '0'" +
                ");"

        database.execSQL(dataTrackSql)
        return true
    }

    fun delete(data: SdkDataTrack) {
        // Rows are deleted by traceId, so every row that shares that traceId is removed together.
        database.delete(tableName, "traceId=?", arrayOf(data.traceId))
    }

    /**
     * The new count comes from the passed object's uploadCount, not from the stored row, so an
     * object holding 2 writes 3 whatever the table currently holds.
     */
    fun incrementUploadCount(data: SdkDataTrack) {
        val cv = ContentValues()
        cv.put("uploadCount", data.uploadCount + 1)
        database.update(tableName, cv, "traceId=?", arrayOf(data.traceId))
    }

    fun insert(data: SdkDataTrack) {
        val cv = ContentValues()
        cv.put("reportKey", data.reportKey)
        cv.put("value", data.value)
        cv.put("userId", data.userId)
        cv.put("visitorUid", data.visitorUid)
        cv.put("traceId", data.traceId)
        cv.put("deviceUid", data.deviceUid)
        cv.put("deviceType", data.deviceType)
        cv.put("version", data.version)
        cv.put("channel", data.channel)
        cv.put("customerUid", data.customerUid)
        cv.put("valueType", data.valueType)
        cv.put("uploadCount", data.uploadCount)

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is only
        // logged.
        val res = database.insert(tableName, null, cv)
        AppLog.log("chlll data track insert res = ", res)
    }

    //重置上传次数
    fun resetUploadCount() {
        val cv = ContentValues()
        cv.put("uploadCount", 0)
        // Only rows with a nonzero count are touched. The null argument array fits because the
        // clause has no placeholders.
        database.update(tableName, cv, "uploadCount<>0", null)
    }

    /**
     * Returns at most ten rows per call because of the limit argument, in no guaranteed order
     * because no ORDER BY is given; a null filter selects from all rows.
     */
    fun queryList(filter: String?, values: Array<String>?): List<SdkDataTrack> {
        val dataTrackList = ArrayList<SdkDataTrack>()
        val cursor = database.query(
            "dataTrack",
            null,
            filter,
            values,
            null,
            null,
            null,
            "10"
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Indexes 1 to 12 follow the column order in createTable, starting after the
                    // id column.
                    val reportKey = cursor.getLong(1)
                    val value = cursor.getString(2)
                    val userId = cursor.getInt(3)
                    val visitorUid = cursor.getString(4)
                    val traceId = cursor.getString(5)
                    val deviceUid = cursor.getString(6)
                    val deviceType = cursor.getInt(7)
                    val version = cursor.getString(8)
                    val channel = cursor.getString(9)
                    val customerUid = cursor.getLong(10)
                    val valueType = cursor.getString(11)
                    val uploadCount = cursor.getInt(12)

                    val dataTrack = SdkDataTrack(
                        reportKey = reportKey,
                        value = value,
                        userId = userId,
                        visitorUid = visitorUid,
                        traceId = traceId,
                        deviceUid = deviceUid,
                        deviceType = deviceType,
                        version = version,
                        channel = channel,
                        customerUid = customerUid,
                        valueType = valueType,
                        uploadCount = uploadCount
                    )

                    dataTrackList.add(dataTrack)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return dataTrackList
    }
}
