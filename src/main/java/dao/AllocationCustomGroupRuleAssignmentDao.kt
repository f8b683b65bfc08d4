/*
 * Keeps the links between custom group rules and cashiers, one row per assignment uid.
 * findByCashierUid reads through the database field that createTable assigns, so createTable has
 * to run first.
 */
package dao

import app.db.BaseDao
import app.db.DatabaseProvider
import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRuleAssignment

/**
 * Which custom group rules (AllocationCustomGroupRuleDao) are assigned to which cashier.
 */
object AllocationCustomGroupRuleAssignmentDao : BaseDao() {
    init {
        tableName = "allocationCustomGroupRuleAssignment"
    }

    override fun createTable(): Boolean {
        database = DatabaseProvider.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY,userId INTEGER,uid INTEGER,ruleUid INTEGER,cashierUid INTEGER,UNIQUE(uid));")
        return true
    }

    fun findByCashierUid(cashierUid: Long): ArrayList<SyncAllocationCustomGroupRuleAssignment> {
        val assignments = ArrayList<SyncAllocationCustomGroupRuleAssignment>()
        // Only ruleUid is read, so each returned assignment carries just that field. With no ORDER
        // BY, the row order is SQLite's own, and a cashier with no rows gets an empty list.
        val cursor = database.query(tableName, arrayOf("ruleUid"), "cashierUid=?", arrayOf(cashierUid.toString()), null, null, null)
        while (cursor.moveToNext()) {
            val assignment = SyncAllocationCustomGroupRuleAssignment()
            assignment.ruleUid = cursor.getLong(0)
            assignments.add(assignment)
        }
        cursor.close()
        return assignments
    }
}
