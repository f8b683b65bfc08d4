/*
 * Stores custom group rules keyed by a unique uid and reads them back as
 * SyncAllocationCustomGroupRule objects. findAll and findByUid pass enable filters to queryList,
 * which builds one object per cursor row from column positions. findByAssignments resolves a list
 * of assignments through findByUid.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRule
import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRuleAssignment

/**
 * 显示哪些商品（自定义规则）
 */
object AllocationCustomGroupRuleDao : BaseDao() {
    init {
        tableName = "allocationCustomGroupRule"
    }

    override fun createTable(): Boolean {
        val createTableSql = "CREATE TABLE IF NOT EXISTS " +
                tableName +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR," +
                "enable INTEGER," +
                "UNIQUE(uid)" +
                ");"

        database.execSQL(createTableSql)
        return true
    }

    fun findAll(): ArrayList<SyncAllocationCustomGroupRule> {
        return queryList("enable=?", arrayOf("1"))
    }

    /**
     * Looks up each assignment's ruleUid and drops missing or disabled rules, so three assignments
     * with one disabled rule return two rules; a null list yields an empty result.
     */
    fun findByAssignments(assignments: List<SyncAllocationCustomGroupRuleAssignment>?): ArrayList<SyncAllocationCustomGroupRule> {
        val result = ArrayList<SyncAllocationCustomGroupRule>()
        assignments?.forEach {
            AllocationCustomGroupRuleDao.findByUid(it.ruleUid)?.let { rule ->
                result.add(rule)
            }
        }
        return result
    }

    fun findByUid(uid: Long): SyncAllocationCustomGroupRule? {
        val list = queryList("uid = ? and enable=1", arrayOf(uid.toString()))
        return list.getOrNull(0)
    }

    /**
     * The filter and values go straight into the query's selection and selection arguments, so a
     * null filter returns every row, disabled ones included.
     */
    fun queryList(filter: String?, values: Array<String>?): ArrayList<SyncAllocationCustomGroupRule> {
        val rules = ArrayList<SyncAllocationCustomGroupRule>()
        val cursor = database.query(
            tableName,
            null,
            filter,
            values,
            null,
            null,
            null
        )
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // These column indexes follow the order in createTable, so any column added or
                    // reordered there must be matched here.
                    val id = cursor.getLong(0)
                    val userId = cursor.getLong(1)
                    val uid = cursor.getLong(2)
                    val name = cursor.getString(3)
                    val enable = cursor.getShort(4)

                    val allocationCustomGroupRule = SyncAllocationCustomGroupRule().apply {
                        this.uid = uid
                        this.userId = userId
                        this.uid = uid
                        this.name = name
                        this.enable = enable
                    }

                    rules.add(allocationCustomGroupRule)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return rules
    }
}
