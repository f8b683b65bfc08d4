/*
 * Turns the nutrient records of products into either a fixed-width receipt block or a JSON table.
 * Both paths load each product's nutrients through ProductNutrientDao, scaled by quantity. They
 * then merge entries that share a nutrient uid by summing their quantities. A daily-intake
 * percentage is computed as quantity divided by standard quantity, kept to two decimals rounded
 * half up, then multiplied by percentFactor. nutrientText chooses column widths from the receipt's
 * line length and its header labels from ConfigUtil, while toNutrientJson wraps the rows in a
 * NutrientTable and serialises it with the app's Gson.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.AppGlobals
import db.ProductNutrientDao
import cn.valririo.www.mo.SdkProductNutrient
import cn.valririo.www.util.ConfigUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtils
import app.log.AppLog
import java.math.BigDecimal
import java.math.RoundingMode

object NutrientUtil {

    /**
     * 从小票数据生成营养成分文本。
     *
     * @return 营养成分排版文本，无数据时返回 null
     */
    @JvmStatic
    fun nutrientText(receipt: TicketReceiptPrinter2): String? {
        // The products take precedence when the receipt has a product list. Otherwise
        // receipt items are used, and a null items list returns null.
        val items = if (receipt.hasProductList() && receipt.products.isNotEmpty()) {
            receipt.products.flatMapTo(ArrayList<SdkProductNutrient>()) { product ->
                ProductNutrientDao.getInstance().listNutrients(product.sdkProduct.uid, product.qty)
            }
        } else {
            receipt.ticketItems?.flatMapTo(ArrayList<SdkProductNutrient>()) { item ->
                ProductNutrientDao.getInstance().listNutrients(item.sdkProduct.uid, item.quantity)
            } ?: return null
        }

        // With no nutrient rows the method returns null, so a header line is never printed on its
        // own.
        if (items.isEmpty()) return null

        // Merging happens in place before formatting, so each nonzero nutrient uid gets only one
        // printed row.
        mergeNutrients(items)

        val rowStr: String?
        val bodyFormat: String?
        val itemStrLen: Int
        val templateNumStrLen: Int

        when {
            // Paper of 32 columns or fewer uses a 12-wide name column and an 8-wide amount column.
            // Wider paper uses 22 and 12.
            receipt.maxLineLen <= 32 -> {
                if (ConfigUtil.useIngredientLabels()) {
                    rowStr = "用品成份             数值   单位\n"
                } else {
                    rowStr = "项目             含量 每日摄入量\n"
                }
                bodyFormat = "#{项目} #{含量} #{每日摄入量}\n"
                itemStrLen = 12
                templateNumStrLen = 8
            }
            else -> {
                if (ConfigUtil.useIngredientLabels()) {
                    rowStr = "用品成份                            数值    单位\n"
                } else {
                    rowStr = "项目                            含量  每日摄入量\n"
                }
                bodyFormat = "#{项目}  #{含量}  #{每日摄入量}\n"
                itemStrLen = 22
                templateNumStrLen = 12
            }
        }

        val builder = StringBuilder()
        builder.append(rowStr)

        for (sdkNutrient in items) {
            val itemNameStr = StringUtils.padToWidth(itemStrLen, sdkNutrient.nutrientName, receipt.printer)
            val qtyStr = StringUtils.padWithChar(' ', templateNumStrLen, NumberUtil2.formatNumber(sdkNutrient.quantity) + sdkNutrient.nutrientUnitName, receipt.printer)

            // The percentage is computed only when the standard quantity is positive, which rules
            // out division by zero; otherwise the daily column stays blank.
            val qtyDayStr: String = if (sdkNutrient.standardQuantity != null && sdkNutrient.standardQuantity > BigDecimal.ZERO) {
                // The ratio is rounded to two decimals before scaling, so for example 1 over 3
                // becomes 0.33 and is then multiplied by percentFactor.
                val nutrientQty = sdkNutrient.quantity.divide(sdkNutrient.standardQuantity, 2, RoundingMode.HALF_UP).multiply(NumberUtil2.percentFactor)

                StringUtils.padWithChar(' ', 10, NumberUtil2.formatNumber(nutrientQty) + "%", receipt.printer)
                    .also { AppLog.debug("kmw", "=====qtyDayStr ===$it") }
            } else {
                ""
            }

            // Each placeholder in the row template is replaced by the padded name, amount and
            // percentage strings.
            builder.append(bodyFormat!!.replace("#{项目}", itemNameStr).replace("#{含量}", qtyStr).replace("#{每日摄入量}", qtyDayStr))
        }

        return builder.toString()
    }

    /**
     * A non-positive uid returns an empty list without querying the DAO. The result is a fresh
     * ArrayList, so mergeNutrients can clear and refill it.
     */
    private fun fetchNutrients(productUid: Long, quantity: BigDecimal): ArrayList<SdkProductNutrient> {
        return if (productUid <= 0) {
            ArrayList()
        } else {
            ArrayList(ProductNutrientDao.getInstance().listNutrients(productUid, quantity))
        }
    }

    /**
     * Keeps the first record of each nonzero nutrient uid in its original position and adds every
     * later duplicate's quantity into that first object. Records with uid 0 are never merged. For
     * example, [A uid 5 of 2, B uid 0, C uid 5 of 3] becomes [A of 5, B]. The list passed in is
     * rewritten.
     */
    private fun mergeNutrients(sdkProductNutrients: MutableList<SdkProductNutrient>) {
        val nutrientMap = HashMap<Long, SdkProductNutrient>()
        val sameList = ArrayList<SdkProductNutrient>()

        for (item in sdkProductNutrients) {
            if (item.nutrientUid == 0L) {
                sameList.add(item)
            } else {
                val nutrientItem = nutrientMap[item.nutrientUid]
                if (nutrientItem != null) {
                    nutrientItem.quantity = nutrientItem.quantity.add(item.quantity)
                } else {
                    nutrientMap[item.nutrientUid] = item
                    sameList.add(item)
                }
            }
        }

        sdkProductNutrients.clear()
        sdkProductNutrients.addAll(sameList)
    }

    /**
     * 获取商品营养成分 JSON 字符串。
     *
     * 包含各营养素的含量和每日摄入量百分比。
     *
     * @param productUid 商品唯一标识
     * @param quantity 购买数量
     * @return NutrientTable 的 JSON 字符串，无数据时返回 null
     */
    @JvmStatic
    fun toNutrientJson(productUid: Long, quantity: BigDecimal): String? {
        val nutrients = fetchNutrients(productUid, quantity)
        // Null signals that there is no table, either because the uid is not positive or because
        // the DAO returned nothing.
        if (nutrients.isEmpty()) return null
        mergeNutrients(nutrients)

        val rows = nutrients.map { item ->
            val qtyStr = NumberUtil2.formatNumber(item.quantity) + item.nutrientUnitName
            val dailyPct = if (item.standardQuantity != null && item.standardQuantity > BigDecimal.ZERO) {
                val pct = item.quantity.divide(item.standardQuantity, 2, RoundingMode.HALF_UP).multiply(NumberUtil2.percentFactor)
                NumberUtil2.formatNumber(pct) + "%"
            } else {
                ""
            }
            // A null nutrient name becomes an empty string in the JSON row.
            NutrientRow(item.nutrientName ?: "", qtyStr, dailyPct)
        }

        // The three column headers are fixed strings, and the rows keep the merged order.
        return AppGlobals.gson.toJson(NutrientTable("项目", "含量", "NRV%", rows))
    }
}
