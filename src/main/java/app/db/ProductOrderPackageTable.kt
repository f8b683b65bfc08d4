/*
 * Stores the package lines of product orders and works out an order's package fee net of refunds.
 * insertPackage writes an SdkProductOrderPackage with each decimal turned into text by
 * NumberUtil2. readPackage reverses this by column position, and queryPackages builds its result
 * list through readPackage. calculatePackageFee and updateRefundQuantity both begin with
 * queryPackages on the order number. calculatePackageFee only adjusts the objects it reads and
 * writes nothing back.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductOrderPackage
import com.tencent.wcdb.Cursor
import java.math.BigDecimal

object ProductOrderPackageTable : BaseDao() {
    // 商品订单套餐明细表
    init {
        // Assigned at object initialization, before createTable or any query reads it.
        tableName = "productorderpackage"
    }

    override fun createTable(): Boolean {
        // Decimal columns receive text from NumberUtil2.formatDecimal and are read back with
        // getString and parsed. refundState defaults to -2 and refundQuantity to 0.00 when a row
        // omits them.
        val createTableSql = "CREATE TABLE IF NOT EXISTS $tableName (" +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`userId` INT(10) NOT NULL," +
            "`productOrderId` INT(10) NOT NULL," +
            "`orderNo` VARCHAR(32) NOT NULL," +
            "`productUid` BIGINT(19) NOT NULL," +
            "`productName` VARCHAR(255) DEFAULT NULL," +
            "`productQuantity` DECIMAL(10,2) DEFAULT NULL," +
            "`eShopSellPrice` DECIMAL(10,2) DEFAULT NULL," +
            "`productBuyPrice` DECIMAL(10,2) DEFAULT NULL," +
            "`productSellPrice` DECIMAL(10,2) DEFAULT NULL," +
            "`productTotalProfit` DECIMAL(10,2) DEFAULT NULL," +
            "`productTotalAmount` DECIMAL(10,2) DEFAULT NULL," +
            "`productDiscount` DECIMAL(10,2) DEFAULT NULL," +
            "`isCustomerDiscount` INT(1) DEFAULT NULL," +
            "`customerDiscount` DECIMAL(10,2) DEFAULT NULL," +
            "`customerPrice` DECIMAL(10,2) DEFAULT NULL," +
            "`isCustomerPoint` SMALLINT(1) DEFAULT NULL," +
            "`usedPoint` DECIMAL(10,2) DEFAULT NULL," +
            "`discountTypes` VARCHAR(5000) DEFAULT NULL," +
            "`packageUserId` INT(10) DEFAULT NULL," +
            "`packageUid` BIGINT(19) DEFAULT NULL," +
            "`packageOptionName` VARCHAR(50) DEFAULT NULL," +
            "`state` SMALLINT(4) NOT NULL DEFAULT 0," +
            "`refundQuantity` DECIMAL(10,2) DEFAULT '0.00'," +
            "`refundState` SMALLINT(4) DEFAULT '-2'," +
            "`comment` VARCHAR(300) DEFAULT NULL" +
            ");"

        database.execSQL(createTableSql)
        return true
    }

    /**
     * 计算某订单下套餐明细的总套餐费用
     * 逐行返回时需扣除 refundQuantity
     *
     * @param webOrderNo 订单号
     * @return 商品套餐的总费用
     */
    fun calculatePackageFee(webOrderNo: String): BigDecimal {
        // Starts at zero, so an order with no package rows has a fee of 0.
        var packageFee = BigDecimal.ZERO
        val sdkPackages = queryPackages("orderNo=?", arrayOf(webOrderNo))

        if (CollectionUtil.isNotEmpty(sdkPackages)) {
            sdkPackages.forEach { sdkProductOrderPackage ->
                val quantity = sdkProductOrderPackage.productQuantity
                val refundQty = sdkProductOrderPackage.refundQuantity

                // 退货数量可能为空
                if (refundQty != null && refundQty.signum() > 0) {
                    val leftQuantity = quantity.subtract(refundQty)

                    // A positive leftQuantity means quantity is greater than refundQty, which is
                    // positive, so quantity is never zero in the division below.
                    if (leftQuantity.signum() > 0) {
                        // Unit amount is the total divided by quantity to 9 decimals, times the
                        // quantity left. Example: quantity 3, total 30.00, refund 1 gives unit
                        // 10.000000000, left 2, total 20.000000000.
                        val total = leftQuantity.multiply(sdkProductOrderPackage.productTotalAmount.divide(quantity, 9, BigDecimal.ROUND_HALF_UP))
                        // These changes touch only the in-memory rows from queryPackages;
                        // productTotalProfit is set to the same total as productTotalAmount.
                        sdkProductOrderPackage.productQuantity = leftQuantity
                        sdkProductOrderPackage.productTotalAmount = total
                        sdkProductOrderPackage.productTotalProfit = total
                    } else {
                        // A full or excess refund adds nothing to the fee; productQuantity is left
                        // as stored.
                        sdkProductOrderPackage.productTotalAmount = BigDecimal.ZERO
                    }
                }

                // Each row adds its total as adjusted above, or as stored when there was no
                // refund.
                packageFee = packageFee.add(sdkProductOrderPackage.productTotalAmount)
            }
        }

        return packageFee
    }

    /**
     * 插入单个套餐明细
     *
     * @param data SDK 套餐实体
     */
    fun insertPackage(data: SdkProductOrderPackage) {
        val values = ContentValues().apply {
            // userId is always written as 0, whatever data.userId holds.
            put("userId", 0)
            put("productOrderId", data.productOrderId)
            put("orderNo", data.orderNo)
            put("productUid", data.productUid)
            put("productName", data.productName)
            // Decimals are turned into text by NumberUtil2.formatDecimal, which readPackage parses
            // back with NumberUtil2.parseDecimal.
            put("productQuantity", NumberUtil2.formatDecimal(data.productQuantity))
            put("eShopSellPrice", NumberUtil2.formatDecimal(data.eShopSellPrice))
            put("productBuyPrice", NumberUtil2.formatDecimal(data.productBuyPrice))
            put("productSellPrice", NumberUtil2.formatDecimal(data.productSellPrice))
            put("productTotalProfit", NumberUtil2.formatDecimal(data.productTotalProfit))
            put("productTotalAmount", NumberUtil2.formatDecimal(data.productTotalAmount))
            put("productDiscount", NumberUtil2.formatDecimal(data.productDiscount))
            put("isCustomerDiscount", data.isCustomerDiscount)
            put("customerDiscount", NumberUtil2.formatDecimal(data.customerDiscount))
            put("customerPrice", NumberUtil2.formatDecimal(data.customerPrice))
            // Stored as 1 or 0; readPackage maps only 1 back to true.
            put("isCustomerPoint", if (data.isCustomerPoint) 1 else 0)
            put("usedPoint", NumberUtil2.formatDecimal(data.usedPoint))
            put("discountTypes", data.discountTypes)
            put("packageUserId", data.packageUserId)
            put("packageUid", data.packageUid)
            put("packageOptionName", data.packageOptionName)
            put("state", data.state)
            put("refundQuantity", NumberUtil2.formatDecimal(data.refundQuantity))
            put("refundState", data.refundState)
            put("comment", data.comment)
        }
        // No id is supplied, so SQLite assigns the next autoincrement id; the returned row id is
        // discarded.
        database.insert(tableName, null, values)
    }

    /**
     * 根据条件查询套餐明细列表
     *
     * @param searchKeywords 查询条件
     * @param values 查询值
     * @return 套餐明细列表
     */
    fun queryPackages(searchKeywords: String?, values: Array<String>): ArrayList<SdkProductOrderPackage> {
        val packages = ArrayList<SdkProductOrderPackage>(16)
        // "*" returns all columns in createTable order, which readPackage reads by index.
        val cursor = database.query(tableName, arrayOf("*"), searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    packages.add(readPackage(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return packages
    }

    /**
     * 更新套餐的退货数量
     *
     * @param data SDK 套餐实体
     */
    fun updateRefundQuantity(data: SdkProductOrderPackage) {
        // Returns early when no row has this orderNo and packageUid; packageUid is bound as its
        // string form.
        val existingPackages = queryPackages("orderNo=? AND packageUid=?", arrayOf(data.orderNo, data.packageUid.toString()))
        if (existingPackages.isEmpty()) return

        val values = ContentValues().apply {
            put("refundQuantity", NumberUtil2.formatDecimal(data.refundQuantity))
        }
        // Every row matching orderNo and packageUid gets the same refundQuantity; no other column
        // changes.
        database.update(tableName, values, "orderNo=? AND packageUid=?", arrayOf(data.orderNo, data.packageUid.toString()))
    }

    /**
     * 读取套餐数据
     *
     * @param cursor 数据库游标
     * @return SDK 套餐实体
     */
    private fun readPackage(
        cursor: Cursor
    ): SdkProductOrderPackage {
        // Index 0, the autoincrement id, is skipped; indexes 1 to 25 follow the column order in
        // createTable.
        val userId = cursor.getInt(1)
        val productOrderId = cursor.getInt(2)
        val orderNo = cursor.getString(3)
        val productUid = cursor.getLong(4)
        val productName = cursor.getString(5)
        // Decimal columns are read as text and parsed back into BigDecimal.
        val productQuantity = NumberUtil2.parseDecimal(cursor.getString(6))
        val eShopSellPrice = NumberUtil2.parseDecimal(cursor.getString(7))
        val productBuyPrice = NumberUtil2.parseDecimal(cursor.getString(8))
        val productSellPrice = NumberUtil2.parseDecimal(cursor.getString(9))
        val productTotalProfit = NumberUtil2.parseDecimal(cursor.getString(10))
        val productTotalAmount = NumberUtil2.parseDecimal(cursor.getString(11))
        val productDiscount = NumberUtil2.parseDecimal(cursor.getString(12))
        val isCustomerDiscount = cursor.getInt(13)
        val customerDiscount = NumberUtil2.parseDecimal(cursor.getString(14))
        val customerPrice = NumberUtil2.parseDecimal(cursor.getString(15))
        val isCustomerPoint = cursor.getInt(16)
        val usedPoint = NumberUtil2.parseDecimal(cursor.getString(17))
        val discountTypes = cursor.getString(18)
        val packageUserId = cursor.getInt(19)
        val packageUid = cursor.getLong(20)
        val packageOptionName = cursor.getString(21)
        val state = cursor.getInt(22)
        val refundQuantity = NumberUtil2.parseDecimal(cursor.getString(23))
        val refundState = cursor.getInt(24)
        val comment = cursor.getString(25)

        return SdkProductOrderPackage().apply {
            this.userId = userId
            this.productOrderId = productOrderId
            this.orderNo = orderNo
            this.productUid = productUid
            this.productName = productName
            this.productQuantity = productQuantity
            this.eShopSellPrice = eShopSellPrice
            this.productBuyPrice = productBuyPrice
            this.productSellPrice = productSellPrice
            this.productTotalProfit = productTotalProfit
            this.productTotalAmount = productTotalAmount
            this.productDiscount = productDiscount
            this.isCustomerDiscount = isCustomerDiscount
            this.customerDiscount = customerDiscount
            this.customerPrice = customerPrice
            // Only a stored 1 becomes true, matching the 1/0 written by insertPackage.
            this.isCustomerPoint = isCustomerPoint == 1
            this.usedPoint = usedPoint
            this.discountTypes = discountTypes
            this.packageUserId = packageUserId
            this.packageUid = packageUid
            this.packageOptionName = packageOptionName
            this.state = state
            this.refundQuantity = refundQuantity
            this.refundState = refundState
            this.comment = comment
        }
    }
}
