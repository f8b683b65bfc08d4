/*
 * Turns one or more sorting orders into the printer lines of a delivery slip, with the header
 * taken from the first order and item rows from every order. toPrintStrings must run first,
 * because it sets the printer, printUtil and column widths that both builders read. When a
 * template exists, buildHeaderLines fills the shared printContent string and buildItemLines merges
 * the item rows into it, so the header must be built before the items. Otherwise both builders
 * return ready-made lines. At the end a non-empty printContent replaces those lines, one line per
 * non-empty row.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.app.AppConfig
import app.config.RamStatic
import app.db.DeliveryRouteTable
import app.print.waimai.PrinterDevice
import app.print.waimai.PrintUtil
import app.resource.ResourceIds
import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtils
import cn.valririo.www.util.TemplateTextUtil
import java.math.BigDecimal

class AllocationOrderPrinter(private val needAllocationOrderList: List<NeedAllocationOrder>) : BaseOrderPrinter() {

    /**
     * Header fields come only from the first order, so an empty list throws
     * IndexOutOfBoundsException when the object is constructed.
     */
    private val needAllocationOrder = needAllocationOrderList[0]
    /**
     * Stays empty in plain mode; once filled, it overrides the lines collected in toPrintStrings.
     */
    private var printContent = ""
    private var detailMode = false
    /**
     * Limit in StringUtils.getPrintWidth units; a longer product name gets a line of its own.
     */
    private val nameMaxWidth = 30

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)

        val printStrings = ArrayList<String>()

        // A 32-character line selects the 58 template; any other width uses the 80 template.
        val templateDefault = if (maxLineLen == 32) AppConfig.allocationPrinterTemplate58 else AppConfig.allocationPrinterTemplate80
        appendText(templateDefault ?: "")

        // The `!!` throws a NullPointerException if removeNbsp returns null.
        val template = TemplateTextUtil.removeNbsp(template())!!
        appendText(template)

        // Widths must be set before buildItemLines, because padCell sizes each cell from them.
        applyWidths()

        printStrings.addAll(buildHeaderLines())
        printStrings.addAll(buildItemLines())

        // In template mode the list lines are discarded, the text is split on newlines, empty rows
        // are dropped and each row gets the printer's own newline.
        if (!TextUtils.isEmpty(printContent)) {
            printStrings.clear()
            val strs = printContent.split("\n")
            for (str in strs) {
                if (str.isNotEmpty()) {
                    printStrings.add(str + printer.newLine)
                }
            }
        }

        return printStrings
    }

    fun buildHeaderLines(): ArrayList<String> {
        val lines = ArrayList<String>()
        // When no cashier is logged in, the cashier placeholder stays in the template text and the
        // plain layout leaves out the sorter line.
        val sdkCashier = RamStatic.cashierData?.loginCashier

        if (!TextUtils.isEmpty(template())) {
            printContent = fillTemplate(template())

            sdkCashier?.let {
                printContent = printContent.replace("#{分拣员}", it.name)
            }

            val deliveryRouteId = needAllocationOrder.deliveryRouteId
            // A null or zero route id means no route, so the placeholder is cleared.
            if (deliveryRouteId != null && deliveryRouteId != 0) {
                val deliveryRoute = DeliveryRouteTable.getInstance().queryRoute(deliveryRouteId)
                // For example, route "A" with sort number 5 gives "A-5号".
                deliveryRoute?.let {
                    printContent = printContent.replace(
                        "#{配送路线}",
                        "${it.routeName}-${needAllocationOrder.deliveryRouteStoreSortNumber}号"
                    )
                }
                // Clears the placeholder when the route lookup returned null; if the placeholder
                // was already replaced, this does nothing.
                printContent = printContent.replace("#{配送路线}", "")
            } else {
                printContent = printContent.replace("#{配送路线}", "")
            }

            printContent = printContent.replace("#{客户编号}", needAllocationOrder.customerNumber ?: "")
            printContent = printContent.replace("#{客户名称}", needAllocationOrder.customerName ?: "")
            printContent = printContent.replace("#{打印时间}", DateUtil.now())
            printContent = printContent.replace("#{订单下单时间}", needAllocationOrder.createdDatetime ?: "")
            printContent = printContent.replace("#{期望送货时间}", needAllocationOrder.specifiedDeliveryTime ?: "")
            printContent = printContent.replace("#{期望到货时间}", needAllocationOrder.specifiedArriveTime ?: "")
            printContent = printContent.replace("#{总计}", NumberUtil2.dcm2String(needAllocationOrder.priceSubtotal))
        } else {
            // Only the plain layout adds lines here; in template mode this method returns an empty
            // list.
            lines.addAll(printUtil.titleLines("分拣配送单"))

            sdkCashier?.let {
                lines.add("分拣员:${it.name}${printer.newLine}")
            }

            val deliveryRouteId = needAllocationOrder.deliveryRouteId
            if (deliveryRouteId != null && deliveryRouteId != 0) {
                val deliveryRoute = DeliveryRouteTable.getInstance().queryRoute(deliveryRouteId)
                deliveryRoute?.let {
                    lines.add("配送路线:${it.routeName}-${needAllocationOrder.deliveryRouteStoreSortNumber}号${printer.newLine}")
                }
            }

            lines.add("客户编号:${needAllocationOrder.customerNumber}${printer.newLine}")
            lines.add("客户名称:${needAllocationOrder.customerName}${printer.newLine}")
            lines.add("打印时间:${DateUtil.now()}${printer.newLine}")
            lines.add(printUtil.separatorLine())
        }

        return lines
    }

    private fun buildItemLines(): ArrayList<String> {
        val lines = ArrayList<String>(2)

        if (!TextUtils.isEmpty(template())) {
            appendText(fillTemplate(template()))
            setPrintStr(template())
        } else {
            val nameHeader = getResourceString(ResourceIds.deposit_print_product_name)
            val header = printUtil.twoColumnLines(nameHeader, "订货量 / 分拣量")
            lines.addAll(header)
            lines.add(printUtil.separatorLine())
        }

        val allProducts = StringBuilder(320)

        // Loops over every order in the list, so the slip lists the items of all orders under one
        // header.
        for (needAllocationOrder in needAllocationOrderList) {
            for (firstItem in needAllocationOrder.items) {
                val productName = firstItem.productName
                // A missing sorted quantity prints as 0.
                val quantity = firstItem.sortingQty ?: BigDecimal.ZERO

                // For example, quantity 5 and unit "kg" with 4.5 sorted give "5kg / 4.5kg".
                val ql = firstItem.quantity.toString() + firstItem.productUnitName
                val sl = "$quantity${firstItem.productUnitName}"
                val qs = "$ql / $sl"

                if (!TextUtils.isEmpty(template())) {
                    // Each placeholder in the item template is padded to its column width, and the
                    // rows are collected in allProducts.
                    val item = itemTemplate()
                        .replace("#{商品名称}", padCell(productNameWidth, productName))
                        .replace("#{订货量}", padCell(qtyWidth, ql))
                        .replace("#{分拣量}", padCell(qtyWidth, sl))
                        .replace("#{订货价}", padCell(priceWidth, NumberUtil2.dcm2String(firstItem.productUnitPrice)))
                        .replace("#{金额小计}", padCell(priceWidth, NumberUtil2.dcm2String(firstItem.itemPriceSubtotal)))
                        .replace("#{订货辅助数量}", padCell(qtyWidth, NumberUtil2.dcm2String(firstItem.originalRequestQuantity)))
                        .replace("#{订货辅助单位}", padCell(qtyWidth, firstItem.originalRequestProductUnitName ?: ""))
                        .replace("#{分拣辅助数量}", padCell(qtyWidth, NumberUtil2.dcm2String(firstItem.sortingAssistQty)))
                        .replace("#{分拣辅助单位}", padCell(qtyWidth, firstItem.originalRequestProductUnitName ?: ""))

                    allProducts.append(item)
                } else {
                    // A wide name goes on its own line, and the order/sort quantities follow
                    // right-aligned beneath it.
                    if (StringUtils.getPrintWidth(productName, printer) > nameMaxWidth) {
                        lines.add("${productName}${printer.newLine}")

                        val temps = printUtil.rightLines(qs)
                        lines.addAll(temps)
                    } else {
                        val temps = printUtil.twoColumnLines(productName, qs)
                        lines.addAll(temps)
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(template())) {
            // The accumulated item rows are merged into the header text built earlier.
            printContent = mergeTemplate(allProducts.toString(), printContent)
        }

        return lines
    }

    /**
     * Only 32- and 48-character lines set widths; any other width keeps the inherited values.
     */
    override fun applyWidths() {
        when (maxLineLen) {
            32 -> {
                productNameWidth = 12
                priceWidth = 6
                qtyWidth = 7
            }
            48 -> {
                productNameWidth = 14
                priceWidth = 7
                qtyWidth = 8
            }
        }
    }

    fun setDetailMode(detail: Boolean) {
        this.detailMode = detail
    }
}
