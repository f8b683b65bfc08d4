/*
 * Builds the ordered print lines for a receipt telling staff that a scheduled delivery order's
 * delivery time has changed. toPrintStrings stores the printer and a PrintUtil bound to it in the
 * inherited fields, then joins three private builders in a fixed order: header, new time, then
 * order number and times. The builders read those fields, so they work only after toPrintStrings
 * has set them.
 */
package app.print.waimai

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.util.DateParser
import cn.valririo.www.util.OptionUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 外卖预订单送达时间修改小票
 */
class DeliveryTimeChangeReceipt(
    private val order: ProductOrderAndItems,
    private val info: String
) : BasePrintJob() {
    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        // Must run before any builder below, because each builder reads printer and printUtil.
        this.printer = printer
        this.printUtil = PrintUtil(printer)
        val print = mutableListOf<String>()

        // 标题、订单来源和单号
        print.addAll(buildSourceHeader())

        // 变更后的送达时间
        print.addAll(buildNewDeliveryTime())

        // 网单号、原送达时间和打印时间
        print.addAll(buildOrderTimeInfo())

        return print
    }

    private fun buildSourceHeader(): Collection<String> {
        val print = mutableListOf<String>()
        print.addAll(printUtil.wrapText("外卖预订单送达时间修改"))
        print.add(printer.newLine)

        // Eleme is tested before Meituan, so an order flagged as both is labelled Eleme; any other
        // order prints its raw orderSource.
        val sourceStr = when {
            order.isElemeWaimai -> "饿了么外卖"
            order.isMeituanWaimai -> "美团外卖"
            else -> order.orderSource
        }
        print.addAll(printUtil.wrapText("${sourceStr}：${order.daySeq}"))
        print.add(printer.newLine)
        return print
    }

    private fun buildNewDeliveryTime(): Collection<String> {
        val print = mutableListOf<String>()
        print.add(printUtil.separatorLine())
        print.addAll(printUtil.wrapText("变更后的送达时间：${DateParser.formatDateTime(order.deliveryTime)}"))
        print.add(printUtil.separatorLine())
        return print
    }

    private fun buildOrderTimeInfo(): Collection<String> {
        val print = mutableListOf<String>()
        print.add("网单号：${order.orderNo}${printer.newLine}")
        // The order carries only the new time; the previous time is read from info under
        // historyEstimateDeliveryTime and printed as returned, with no date formatting.
        val historyTime = OptionUtil.getString(info, "historyEstimateDeliveryTime")
        print.add("原送达时间：${historyTime}${printer.newLine}")
        print.add("打印时间：${DateParser.currentTime()}${printer.newLine}${printer.newLine}")
        return print
    }
}
