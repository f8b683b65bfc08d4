/*
 * Prints a receipt for splitting one main product into sub-products, with a yield rate for each
 * sub-product. toPrintStrings binds the printer and a PrintUtil, then joins three sections in
 * order: header, main product, and sub-product detail. Each row is built from a template with
 * placeholders. The unit, quantity and rate columns are padded to fixed widths, and the name goes
 * through formatProductLine, which may wrap it across lines. The section builders read the printer
 * and printUtil fields, so they only work after toPrintStrings has set them.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.RamStatic
import app.db.ProductDao
import app.print.waimai.PrinterDevice
import app.print.waimai.PrintUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkSeparateProductItem
import app.resource.ResourceIds
import app.log.AppLog

class SeparateProductReceipt(
    private val mainProduct: Product,
    private val separableProductItems: List<SdkSeparateProductItem>,
    private val separateDatetime: String
) : BasePrintJob() {

    /** 商品名称列宽度 */
    private val productNameLen = 12

    /** 单位列宽度 */
    private val unitLen = 6

    /** 数量列宽度 */
    private val qtyLen = 4

    /** 出肉率列宽度 */
    private val percentLen = 6

    /**
     * The main product block is an emphasized heading, a blank line, a column header, a single row
     * with the base unit and mainProduct.qty, and a separator.
     */
    private fun buildProductSection(): List<String> {
        val list = ArrayList<String>()

        // 原商品标题
        list.addAll(printUtil.emphasizedLines(getResourceString(ResourceIds.separate_product)))
        list.add(printer.newLine)

        // 表头
        list.add("商品名称      单位    数量\n")

        // 原商品数据行
        val baseUnitName = StringUtils.padWithChar(' ', unitLen, mainProduct.sdkProduct.baseUnitName, printer)
        // Only the unit is filled here; the name placeholder is left for formatProductLine.
        val baseProductStr = "#{商品名称}  #{单位}  #{数量}".replace("#{单位}", baseUnitName)
        val qtyStr = StringUtils.padWithChar(' ', qtyLen, NumberUtil2.formatNumber(mainProduct.qty), printer)
        val fullStr = baseProductStr.replace("#{数量}", qtyStr)
        list.add(formatProductLine(mainProduct.sdkProduct.name, fullStr))

        list.add(printUtil.separatorLine())
        return list
    }

    private fun buildHeaderSection(): List<String> {
        val list = ArrayList<String>()

        // 标题
        list.addAll(printUtil.titleLines(getResourceString(ResourceIds.separate_product_receipt)))

        // 门店
        list.addAll(printUtil.titleLines(RamStatic.sdkUser?.company))

        // 收银员 + 时间
        val loginCashier = RamStatic.cashierData.loginCashier
        // The cashier prints as name/jobNumber of the logged-in cashier.
        val cashierInfo = "${loginCashier.name}/${loginCashier.jobNumber}"
        list.add(getResourceString(ResourceIds.cashier_str) + cashierInfo + printer.newLine)
        list.add(getResourceString(ResourceIds.time_str) + ": $separateDatetime" + printer.newLine)

        list.add(printUtil.separatorLine())
        return list
    }

    private fun buildDetailSection(): List<String> {
        val list = ArrayList<String>()

        // 出肉率标题
        list.addAll(printUtil.emphasizedLines(getResourceString(ResourceIds.separate_product_detail)))
        list.add(printer.newLine)

        // 出肉率表头
        list.add("商品名称      单位   数量 出肉率\n")

        // 子商品数据行
        for (item in separableProductItems) {
            // Sub-items whose product uid is not found are skipped, so there can be fewer detail
            // rows than items.
            val product = ProductDao.getInstance().findByUid(item.getSubProductUid()) ?: continue

            val unitStr = StringUtils.padWithChar(' ', unitLen, product.baseUnitName, printer)
            var productStr = "#{商品名称}  #{单位} #{数量} #{出肉率}".replace("#{单位}", unitStr)
            val separateProductSubQtyStr = StringUtils.padWithChar(' ', qtyLen, NumberUtil2.formatNumber(item.getSeparateQuantity()), printer)
            productStr = productStr.replace("#{数量}", separateProductSubQtyStr)

            // The yield column shows "/" unless both the sub-product and the main product are
            // weighed goods.
            var chuRouRate = "/"
            // 产品都是重量商品 才计算出肉率
            if (product.isWeighting && mainProduct.sdkProduct.isWeighting) {
                // Yield is the split quantity times percentFactor, divided by the main quantity,
                // kept to two decimals rounded half up. Multiplying first keeps those two decimals
                // in the final percentage.
                val bigDecimal = item.getSeparateQuantity().multiply(NumberUtil2.percentFactor)
                    .divide(mainProduct.qty, 2, java.math.BigDecimal.ROUND_HALF_UP)
                chuRouRate = NumberUtil2.formatNumber(bigDecimal) + "%"
            }
            val chuRouRateStr = StringUtils.padWithChar(' ', percentLen, chuRouRate, printer)
            productStr = productStr.replace("#{出肉率}", chuRouRateStr)

            list.add(formatProductLine(product.name, productStr))
        }

        return list
    }

    /**
     * 根据商品名称长度和纸张宽度，格式化商品行（可能换行）
     */
    private fun formatProductLine(productName: String, itemStr: String): String {
        var fmtItemStr = itemStr
        var result = ""
        // Width is measured in printer text width rather than character count, so wide characters
        // count accordingly.
        val nameWidth = StringUtils.textWidth(productName, printer)
        if (nameWidth > productNameLen) {
            // 商品名称过长，需要换行
            val cutStrs = printUtil.cutString(productName, productNameLen)
            val lines = cutStrs.size
            for (line in 0 until lines) {
                if (line == 0) {
                    // The first piece fills the name slot of the row template. A piece narrower
                    // than the column gets one extra space before flushLeft pads it.
                    var nameStr = cutStrs[0]
                    if (StringUtils.textWidth(nameStr, printer) < productNameLen) {
                        nameStr += " "
                    }
                    val nameStrPlaceholder = StringUtils.flushLeft(' ', productNameLen, nameStr, printer)
                    fmtItemStr = fmtItemStr.replace("#{商品名称}", nameStrPlaceholder)
                    result += fmtItemStr + printer.newLine
                } else {
                    // The remaining pieces each go on their own line, padded to maxLineLen minus
                    // 2.
                    val str = StringUtils.flushLeft(' ', maxLineLen - 2, cutStrs[line], printer)
                    result += str + printer.newLine
                }
            }
        } else {
            // 商品名称无需换行
            val nameStrPlaceholder = StringUtils.flushLeft(' ', productNameLen, productName, printer)
            fmtItemStr = fmtItemStr.replace("#{商品名称}", nameStrPlaceholder)
            result += fmtItemStr + printer.newLine
        }
        return result
    }

    override fun toPrintStrings(printer: PrinterDevice?): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)

        val receiptLines: MutableList<String> = ArrayList<String>()

        // 标题、门店、收银员信息
        receiptLines.addAll(buildHeaderSection())

        // 原商品信息
        receiptLines.addAll(buildProductSection())

        // 出肉率明细
        receiptLines.addAll(buildDetailSection())

        // Every built line is written to the info log before the list is returned.
        for (i in receiptLines) {
            AppLog.info("sunny---->", i)
        }

        return receiptLines
    }
}
