/*
 * Links dayNo values to the ticketUid, hangReceiptUid or webOrderNo they belong to. save looks up
 * existing rows through buildWhereClause and then either inserts a new row or updates the matches.
 * findByHangReceiptUids reads many hangReceiptUid values at once, and every read goes through
 * queryList, which skips the id column. Each clause built here ends in dayNo=? bound to "-1", so
 * rows whose dayNo is -1 also match every lookup.
 */
package app.db

import android.content.ContentValues
import android.database.DatabaseUtils

import cn.valririo.www.vo.PrintDayNo

/**
 * 打印流水号
 */
object PrintDayNoDao : BaseDao() {
    init {
        tableName = "printDayNo"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS ${tableName} (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `dayNo` INT(10) NOT NULL,
                `ticketUid` BIGINT(19) DEFAULT NULL,
                `hangReceiptUid` BIGINT(19) DEFAULT NULL,
                `webOrderNo` TEXT DEFAULT NULL
                );
            """.trimMargin()

        database.execSQL(sql)
        return true
    }

    fun update(printDayNo: PrintDayNo) {
        val cv = ContentValues()
        cv.put("dayNo", printDayNo.dayNo)
        cv.put("ticketUid", printDayNo.ticketUid)
        cv.put("hangReceiptUid", printDayNo.hangReceiptUid)
        cv.put("webOrderNo", printDayNo.webOrderNo)

        // Rewrites all four columns on every row the built clause matches, using the same "-1"
        // argument as the lookup.
        database.update(tableName, cv, buildWhereClause(printDayNo), arrayOf("-1"))
    }

    fun insert(printDayNo: PrintDayNo) {
        val cv = ContentValues()
        cv.put("dayNo", printDayNo.dayNo)
        cv.put("ticketUid", printDayNo.ticketUid)
        cv.put("hangReceiptUid", printDayNo.hangReceiptUid)
        cv.put("webOrderNo", printDayNo.webOrderNo)

        database.insert(tableName, null, cv)
    }

    fun save(printDayNo: PrintDayNo) {
        val resultList = findByPrintDayNo(printDayNo)
        // An empty match list means no row shares any of the set identifiers, so a fresh row is
        // inserted.
        if (resultList.size == 0) {
            insert(printDayNo)
        } else {
            update(printDayNo)
        }
    }

    fun findByPrintDayNo(printDayNo: PrintDayNo): List<PrintDayNo> {
        val where = buildWhereClause(printDayNo)
        return queryList(where, arrayOf("-1"))
    }

    fun queryList(filter: String?, values: Array<String>?): List<PrintDayNo> {
        val printDayNos = ArrayList<PrintDayNo>()
        val cursor = database.query(tableName, null, filter, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val printDayNo = PrintDayNo()
                    printDayNo.dayNo = cursor.getInt(1)
                    printDayNo.ticketUid = cursor.getLong(2)
                    printDayNo.hangReceiptUid = cursor.getLong(3)
                    printDayNo.webOrderNo = cursor.getString(4)

                    printDayNos.add(printDayNo)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return printDayNos
    }

    fun findByHangReceiptUids(hangReceiptUids: List<Long>): List<PrintDayNo> {
        if (hangReceiptUids.isEmpty()) {
            return ArrayList()
        }
        val stringBuilder = StringBuilder(256)
        hangReceiptUids.forEach {
            // Each uid is quoted and followed by a comma, so [3, 7] gives '3','7' once the last
            // comma is removed.
            stringBuilder.append("'").append(it).append("',")
        }
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
        }
        return queryList("hangReceiptUid IN($stringBuilder) OR dayNo=?", arrayOf("-1"))
    }

    /**
     * Joins one IN test with OR for each identifier that is set, and leaves out uids of zero or
     * less and an empty webOrderNo. For example, ticketUid 5, hangReceiptUid 0 and webOrderNo "A1"
     * give ticketUid IN (5) OR webOrderNo IN ('A1') OR dayNo=?. With no identifier set, the clause
     * is just dayNo=?.
     */
    fun buildWhereClause(printDayNo: PrintDayNo): String {
        val stringBuilder = StringBuilder()
        if (printDayNo.ticketUid > 0) {
            stringBuilder.append("ticketUid IN (").append(printDayNo.ticketUid).append(")").append(" OR ")
        }
        if (printDayNo.hangReceiptUid > 0) {
            stringBuilder.append("hangReceiptUid IN (").append(printDayNo.hangReceiptUid).append(")").append(" OR ")
        }
        if (printDayNo.webOrderNo.isNotEmpty()) {
            // webOrderNo is text, so it is escaped and quoted before it goes into the clause,
            // while the numeric uids are appended as they are.
            stringBuilder.append("webOrderNo IN (").append(DatabaseUtils.sqlEscapeString(printDayNo.webOrderNo)).append(")").append(" OR ")
        }
        stringBuilder.append("dayNo=?")
        return stringBuilder.toString()
    }
}
