/*
 * Stores allocation parameter rows in a SQLite table through the BaseDao base and turns each row
 * back into a SyncAllocationParameter. The table name is set once in init and is used by both
 * createTable and queryAll. findFirst runs queryAll with no filter and keeps only the first
 * result. Nearly every value is read by position, so reading depends on the column order declared
 * in createTable.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncAllocationParameter

import java.util.ArrayList

/**
 * The tableName assignment in init runs when the object is first accessed, before createTable or
 * any query can use the name.
 */
object AllocationParameterTable : BaseDao() {
    init {
        tableName = "allocationParameter"
    }

    override fun createTable(): Boolean {
        // uid is UNIQUE, so a plain insert of a second row with the same uid fails. IF NOT EXISTS
        // lets this run on every start without touching an existing table, which also means a
        // column added to this statement later is not added to a table that already exists.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY,userId INTEGER,uid INTEGER,changeAccount INTEGER,printProductLabel INTEGER,splitStoreSumPrint INTEGER,pickFunc INTEGER,finishedFront INTEGER,showStockPosition INTEGER,supportCategorySearch INTEGER,supportLabelSearch INTEGER,confirmAuxiliaryUnitQty INTEGER,autoRemovePeel INTEGER,weightSumPrintLabel INTEGER,productSortType INTEGER,lackRationAutoBuildAllocationPlan INTEGER,allocationDeliveryMethod INTEGER,splitSelfGroupAllocationPlan INTEGER,datetimeQueryAllocationPlan INTEGER,splitPrintAllocationPlan INTEGER,onlySupportCashierAllocation INTEGER,multiAllocationEqualQuantity INTEGER,acrossAllocationDuration INTEGER,allocationplanNeedAudit INTEGER,createDatetime VARCHAR,sysUpdateDatetime VARCHAR,UNIQUE(uid));")
        return true
    }

    /**
     * Returns null when the table is empty. With no ORDER BY, SQLite decides which row comes
     * first.
     */
    fun findFirst() = queryAll(null, null).firstOrNull()

    /**
     * searchKeywords is a WHERE clause without the word WHERE, and its ? placeholders are filled
     * from values in order. Passing null for both returns every row. When nothing matches or the
     * cursor is null, the result is an empty list, not null.
     */
    fun queryAll(searchKeywords: String?, values: Array<String>?): ArrayList<SyncAllocationParameter> {
        val allocationParameters = ArrayList<SyncAllocationParameter>()
        val c = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (c != null) {
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    // Positions 0 to 22 match the column order in createTable, so inserting a
                    // column before any of them would shift every later read.
                    val id = c.getLong(0)
                    val userId = c.getLong(1)
                    val uid = c.getLong(2)
                    // Flag columns 3 to 18 are read as shorts and widened with toInt below, while
                    // 19 to 22 are read as ints; either way a stored 1 arrives as 1.
                    val changeAccount = c.getShort(3)
                    val printProductLabel = c.getShort(4)
                    val splitStoreSumPrint = c.getShort(5)
                    val pickFunc = c.getShort(6)
                    val finishedFront = c.getShort(7)
                    val showStockPosition = c.getShort(8)
                    val supportCategorySearch = c.getShort(9)
                    val supportLabelSearch = c.getShort(10)
                    val confirmAuxiliaryUnitQty = c.getShort(11)
                    val autoRemovePeel = c.getShort(12)
                    val weightSumPrintLabel = c.getShort(13)
                    val productSortType = c.getShort(14)
                    val lackRationAutoBuildAllocationPlan = c.getShort(15)
                    val allocationDeliveryMethod = c.getShort(16)
                    val splitSelfGroupAllocationPlan = c.getShort(17)
                    val datetimeQueryAllocationPlan = c.getShort(18)
                    val splitPrintAllocationPlan = c.getInt(19)
                    val onlySupportCashierAllocation = c.getInt(20)
                    val multiAllocationEqualQuantity = c.getInt(21)
                    val acrossAllocationDuration = c.getInt(22)
                    // This column is looked up by name rather than at position 23 because a table
                    // created before the column existed lacks it. In that case getColumnIndex
                    // returns -1 and the flag defaults to 0.
                    val columnIndex = c.getColumnIndex("allocationplanNeedAudit")
                    val allocationplanNeedAudit = if (columnIndex >= 0) c.getInt(columnIndex) else 0
                    val allocationParameter = SyncAllocationParameter()
                    allocationParameter.uid=uid
                    allocationParameter.changeAccount=changeAccount.toInt()
                    allocationParameter.printProductLabel=printProductLabel.toInt()
                    allocationParameter.splitStoreSumPrint=splitStoreSumPrint.toInt()
                    allocationParameter.pickFunc=pickFunc.toInt()
                    allocationParameter.finishedFront=finishedFront.toInt()
                    allocationParameter.showStockPosition=showStockPosition.toInt()
                    allocationParameter.supportCategorySearch=supportCategorySearch.toInt()
                    allocationParameter.supportLabelSearch=supportLabelSearch.toInt()
                    allocationParameter.confirmAuxiliaryUnitQty=confirmAuxiliaryUnitQty.toInt()
                    allocationParameter.autoRemovePeel=autoRemovePeel.toInt()
                    allocationParameter.weightSumPrintLabel=weightSumPrintLabel.toInt()
                    allocationParameter.productSortType=productSortType.toInt()
                    allocationParameter.lackRationAutoBuildAllocationPlan=lackRationAutoBuildAllocationPlan.toInt()
                    allocationParameter.allocationDeliveryMethod=allocationDeliveryMethod.toInt()
                    allocationParameter.splitSelfGroupAllocationPlan=splitSelfGroupAllocationPlan.toInt()
                    allocationParameter.datetimeQueryAllocationPlan=datetimeQueryAllocationPlan.toInt()
                    allocationParameter.splitPrintAllocationPlan=splitPrintAllocationPlan
                    allocationParameter.onlySupportCashierAllocation=onlySupportCashierAllocation
                    allocationParameter.multiAllocationEqualQuantity=multiAllocationEqualQuantity
                    allocationParameter.acrossAllocationDuration=acrossAllocationDuration
                    allocationParameter.allocationplanNeedAudit=allocationplanNeedAudit
                    allocationParameters.add(allocationParameter)
                    c.moveToNext()
                }
            }
            // Closed after the loop, so the cursor is released whether or not any row was read.
            c.close()
        }
        return allocationParameters
    }
}
