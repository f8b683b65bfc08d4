/*
 * Stores per-user international invoice settings and reports whether invoicing is switched on.
 * createTable fetches a database from DatabaseProvider into the inherited field before running its
 * DDL. query maps each row by position into SyncInvoiceUserSettingForInternational and parses the
 * two time columns with DateUtil. isInvoiceEnabled calls query with no filter and inspects only
 * the first result.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncInvoiceUserSettingForInternational

import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil

object InvoiceUserSettingInternationalTable : BaseDao() {
        init {
            tableName = "invoiceusersettingforinternational"
        }

        override fun createTable(): Boolean {
            // Assigns the inherited field before executing, so this statement and later queries on
            // this object use the handle that DatabaseProvider returns.
            database = DatabaseProvider.getDatabase()

            // uid is UNIQUE, and every descriptive text column defaults to NULL, so query can hand
            // null strings to the entity.
            val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `uid` BIGINT(19) NOT NULL,
                    `userId` INT(10) NOT NULL,
                    `invoicePlatform` SMALLINT(4) NOT NULL,
                    `companyName` VARCHAR (500) DEFAULT NULL,
                    `businessRegistrationNumber` VARCHAR (50) DEFAULT NULL,
                    `taxIdentificationNumber` VARCHAR (50) DEFAULT NULL,
                    `msicCode` VARCHAR (50) DEFAULT NULL,
                    `businessActivityDescription` VARCHAR (500) DEFAULT NULL,
                    `sstRegistrationNo` VARCHAR (50) DEFAULT NULL,
                    `tourismTaxRegistrationNumber` VARCHAR (50) DEFAULT NULL,
                    `email` VARCHAR (500) DEFAULT NULL,
                    `addressLine1` VARCHAR (500) DEFAULT NULL,
                    `addressLine2` VARCHAR (500) DEFAULT NULL,
                    `addressLine3` VARCHAR (500) DEFAULT NULL,
                    `telephoneNumber` VARCHAR (20) DEFAULT NULL,
                    `status` SMALLINT(4) DEFAULT NULL,
	                `sysCreateTime` TEXT,
	                `sysUpdateTime` TEXT,
                    UNIQUE(uid));
                """.trimIndent()
            database.execSQL(sql)
            return true
        }

        fun isInvoiceEnabled():Boolean {
            val list = query(null, null)
            // True only when at least one row exists and the first row's status equals 1. For
            // example, status 0 or 2 gives false, and an empty list gives false before status is
            // read. A null status becomes null through let, which the == true check treats as
            // false.
            return CollectionUtil.isNotEmpty(list) && list[0].status?.let { return@let (it == 1) } == true
        }

        fun query(searchKeywords: String?, values: Array<String>?): List<SyncInvoiceUserSettingForInternational> {
            // There is no ORDER BY, so "first" in isInvoiceEnabled means the first row SQLite
            // returns.
            val c = database.query(tableName, null, searchKeywords, values, null, null, null)

            val datas = mutableListOf<SyncInvoiceUserSettingForInternational>()
            if (c != null) {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast) {
                        // Reading starts at position 1, skipping the autoincrement id; positions 1
                        // to 18 follow createTable's column order.
                        val uid = c.getLong(1)
                        val userId = c.getInt(2)
                        val invoicePlatform = c.getInt(3)
                        val companyName = c.getString(4)
                        val businessRegistrationNumber = c.getString(5)
                        val taxIdentificationNumber = c.getString(6)
                        val msicCode = c.getString(7)
                        val businessActivityDescription = c.getString(8)
                        val sstRegistrationNo = c.getString(9)
                        val tourismTaxRegistrationNumber = c.getString(10)
                        val email = c.getString(11)
                        val addressLine1 = c.getString(12)
                        val addressLine2 = c.getString(13)
                        val addressLine3 = c.getString(14)
                        val telephoneNumber = c.getString(15)
                        // status is read with getInt, so the entity is always given an Int here
                        // even though the column allows NULL.
                        val status = c.getInt(16)
                        val sysCreateTime = c.getString(17)
                        val sysUpdateTime = c.getString(18)
                        val item = SyncInvoiceUserSettingForInternational().apply {
                            this.uid = uid
                            this.userId = userId
                            this.invoicePlatform = invoicePlatform
                            this.companyName = companyName
                            this.businessRegistrationNumber = businessRegistrationNumber
                            this.taxIdentificationNumber = taxIdentificationNumber
                            this.msicCode = msicCode
                            this.businessActivityDescription = businessActivityDescription
                            this.sstRegistrationNo = sstRegistrationNo
                            this.tourismTaxRegistrationNumber = tourismTaxRegistrationNumber
                            this.email = email
                            this.addressLine1 = addressLine1
                            this.addressLine2 = addressLine2
                            this.addressLine3 = addressLine3
                            this.telephoneNumber = telephoneNumber
                            this.status = status
                            // Both TEXT time columns go through DateUtil.parseDateTime, so stored
                            // values must be in the form it accepts.
                            this.sysCreateTime = DateUtil.parseDateTime(sysCreateTime)
                            this.sysUpdateTime = DateUtil.parseDateTime(sysUpdateTime)
                        }
                        datas.add(item)
                        c.moveToNext()
                    }
                }
                c.close()
            }
            return datas
        }
    }
