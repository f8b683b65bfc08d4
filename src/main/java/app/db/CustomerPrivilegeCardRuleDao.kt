/*
 * Stores synced customer privilege card rules in a local table keyed by the rule's uid and reads
 * them back as SyncCustomerPrivilegeCardRule entities. createTable must run before any other call.
 * saveRule is the entry point for writes: it looks up the uid through queryRules and then calls
 * insertRule or updateRule. Both write paths share toContentValues, which turns dates and decimals
 * into strings through ConvertUtil. queryRules reverses that by reading each column by its
 * position in the CREATE TABLE statement, so the column order there and the indexes in queryRules
 * must change together.
 */
package app.db

import android.content.ContentValues
import cn.leapad.valririo.sync.entity.SyncCustomerPrivilegeCardRule
import cn.valririo.www.util.ConvertUtil

object CustomerPrivilegeCardRuleDao : BaseDao() {
    init {
        tableName = "customerprivilegecardrule"
    }

    /**
     * Builds the column map shared by insertRule and updateRule. The keys must match the column
     * names in createTable, and date and decimal fields go through ConvertUtil so they are stored
     * as strings that queryRules parses back.
     */
    private fun toContentValues(rule: SyncCustomerPrivilegeCardRule) = ContentValues().apply {
        put("uid", rule.uid)
        put("userId", rule.userId)
        put("name", rule.name)
        put("avaliableDays", rule.avaliableDays)
        put("sellStartTime", ConvertUtil.formatDateString(rule.sellStartTime))
        put("sellEndTime", ConvertUtil.formatDateString(rule.sellEndTime))
        put("avaliableBeginTime", ConvertUtil.formatDateString(rule.avaliableBeginTime))
        put("avaliableEndTime", ConvertUtil.formatDateString(rule.avaliableEndTime))
        put("sellPrice", ConvertUtil.toDatabaseString(rule.sellPrice))
        put("enable", rule.enable)
        put("description", rule.description)
        put("sellPersonLimit", rule.sellPersonLimit)
        put("maxQuantity", rule.maxQuantity)
        put("soldQuantity", rule.soldQuantity)
        put("avaliableType", rule.avaliableType)
        put("avaliableAfterDays", rule.avaliableAfterDays)
        put("paymethods", rule.paymethods)
        put("sysUpdateTime", ConvertUtil.formatDateString(rule.sysUpdateTime))
        put("coverImg", rule.coverImg)
        put("cronExpression", rule.cronExpression)
        put("excludeDateTime", rule.excludeDateTime)
        put("superimpose", rule.superimpose)
        put("activeAtBuyTime", rule.activeAtBuyTime)
        put("firstSpecialOffer", ConvertUtil.toDatabaseString(rule.firstSpecialOffer))
        put("buyLimitTobeActivateNum", rule.buyLimitTobeActivateNum)
        put("buyLimitCardAvailableDays", rule.buyLimitCardAvailableDays)
        put("buyLimitAvailableNum", rule.buyLimitAvailableNum)
        put("usageLimitType", rule.usageLimitType)
        put("usageLimitTimes", rule.usageLimitTimes)
        put("usageLimitTicketsNum", rule.usageLimitTicketsNum)
        put("maxDiscountAmount", ConvertUtil.toDatabaseString(rule.maxDiscountAmount))
    }

    override fun createTable(): Boolean {
        // Column type reused for the four sell and availability time columns, so each of them
        // defaults to NULL.
        val DATETIME = "DATETIME DEFAULT NULL"
        // UNIQUE(uid) allows one row per rule uid, which is why saveRule checks for an existing
        // row before inserting. IF NOT EXISTS means repeated calls leave an existing table and its
        // rows untouched.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            uid INT(19) NOT NULL,
            name VARCHAR(256) NOT NULL,
            avaliableType SMALLINT(4) NOT NULL,
            avaliableAfterDays INT(10) DEFAULT NULL, 
            avaliableDays INT(10) DEFAULT NULL, 
            sellStartTime $DATETIME,
            sellEndTime $DATETIME,
            avaliableBeginTime $DATETIME,
            avaliableEndTime $DATETIME,
            sellPrice DECIMAL(11,3) NOT NULL,
            enable INT(5) NOT NULL,
            sysUpdateTime timestamp DEFAULT NULL,
            description VARCHAR(512) DEFAULT NULL,
            sellPersonLimit INT(10) DEFAULT NULL,
            maxQuantity INT(10) DEFAULT NULL,
            soldQuantity INT(10) NOT NULL DEFAULT '0',
            paymethods VARCHAR(256) DEFAULT NULL,
            coverImg VARCHAR(256) DEFAULT NULL,
            cronExpression VARCHAR(256) DEFAULT NULL,
            excludeDateTime VARCHAR(512) DEFAULT NULL,
            superimpose SMALLINT(4) DEFAULT NULL,
            activeAtBuyTime SMALLINT(4) DEFAULT NULL,
            firstSpecialOffer DECIMAL(10,2) DEFAULT NULL,
            valueAddTimeType SMALLINT(4) DEFAULT NULL,
            valueAddTimeDays VARCHAR(127) DEFAULT NULL,
            buyLimitTobeActivateNum INT(8) DEFAULT NULL,
            buyLimitCardAvailableDays INT(8) DEFAULT NULL,
            buyLimitAvailableNum INT(8) DEFAULT NULL,
            usageLimitType SMALLINT(4) DEFAULT NULL,
            usageLimitTimes INT(10) DEFAULT NULL,
            usageLimitTicketsNum INT(10) DEFAULT NULL,
            maxDiscountAmount DECIMAL(10,2) DEFAULT NULL,
            UNIQUE(uid));
        """.trimIndent()
        database.execSQL(sql)
        return true
    }

    /**
     * Overwrites the row whose uid equals rule.uid with every mapped field; if no row has that
     * uid, no row changes.
     */
    fun updateRule(rule: SyncCustomerPrivilegeCardRule) {
        database.update(tableName, toContentValues(rule), "uid=?", arrayOf(rule.uid.toString()))
    }

    /**
     * Adds a new row. A rule whose uid is already stored conflicts with UNIQUE(uid), so callers go
     * through saveRule unless the uid is known to be new.
     */
    fun insertRule(rule: SyncCustomerPrivilegeCardRule) {
        database.insert(tableName, null, toContentValues(rule))
    }

    /**
     * Upserts one rule. A null rule does nothing; otherwise an empty result from the uid lookup
     * leads to insertRule and any match leads to updateRule. For example, saving uid 42 twice
     * inserts once and then updates the same row.
     */
    fun saveRule(rule: SyncCustomerPrivilegeCardRule?) {
        rule?.run {
            if (queryRules("uid=?", arrayOf(uid.toString())).isEmpty()) {
                insertRule(this)
            } else {
                updateRule(this)
            }
        }
    }

    /**
     * Runs searchKeywords as the WHERE clause with values bound to its ? placeholders and maps
     * every returned row to an entity. If no row matches, moveToFirst fails and an empty list is
     * returned.
     */
    fun queryRules(searchKeywords: String?, values: Array<String>?): List<SyncCustomerPrivilegeCardRule> {
        val result = ArrayList<SyncCustomerPrivilegeCardRule>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    // Columns are read by position in createTable order: 0 is id, 1 userId, 2 uid,
                    // and so on up to 33 for maxDiscountAmount. Nullable integer columns are
                    // guarded with isNull, so a NULL there leaves the entity's own default in
                    // place.
                    val rule = SyncCustomerPrivilegeCardRule().apply {
                        id = getLong(0)
                        userId = getInt(1)
                        uid = getLong(2)
                        name = getString(3)
                        avaliableType = getInt(4)
                        if (!isNull(5)) avaliableAfterDays = getInt(5)
                        if (!isNull(6)) avaliableDays = getInt(6)
                        sellStartTime = ConvertUtil.parseDate(getString(7))
                        sellEndTime = ConvertUtil.parseDate(getString(8))
                        avaliableBeginTime = ConvertUtil.parseDate(getString(9))
                        avaliableEndTime = ConvertUtil.parseDate(getString(10))
                        sellPrice = ConvertUtil.toDecimal(getString(11))
                        enable = getInt(12)
                        if (!isNull(13)) sysUpdateTime = ConvertUtil.parseDate(getString(13))
                        description = getString(14)
                        if (!isNull(15)) sellPersonLimit = getInt(15)
                        if (!isNull(16)) maxQuantity = getInt(16)
                        soldQuantity = getInt(17)
                        paymethods = getString(18)
                        coverImg = getString(19)
                        cronExpression = getString(20)
                        excludeDateTime = getString(21)
                        superimpose = getInt(22)
                        activeAtBuyTime = getInt(23)
                        if (!isNull(24)) firstSpecialOffer = ConvertUtil.toDecimal(getString(24))
                        valueAddTimeType = getInt(25)
                        valueAddTimeDays = getString(26)
                        buyLimitTobeActivateNum = getInt(27)
                        buyLimitCardAvailableDays = getInt(28)
                        buyLimitAvailableNum = getInt(29)
                        usageLimitType = getInt(30)
                        if (!isNull(31)) usageLimitTimes = getInt(31)
                        if (!isNull(32)) usageLimitTicketsNum = getInt(32)
                        // maxDiscountAmount is read as text and converted only when it is neither
                        // null nor empty, so a rule stored without it comes back with the field
                        // unset.
                        val confDiscountAmount = getString(33)
                        if (!confDiscountAmount.isNullOrEmpty()) {
                            maxDiscountAmount = ConvertUtil.toDecimal(confDiscountAmount)
                        }
                    }
                    result.add(rule)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }
}
