/*
 * Builds a cooking reminder receipt for a scheduled delivery order. It prints a title and source
 * header, the predicted delivery time between separator lines, then the order number, suggested
 * prep time, rider arrival time and print time. toPrintStrings first sets the inherited printer
 * and printUtil and then calls the three builders in that order, since each builder reads those
 * fields. The delivery time comes from the order, and both prep times come from the info string.
 */
package app.print.waimai

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.util.DateParser
import cn.valririo.www.util.OptionUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 外卖预订单备餐提醒小票
 */
class MealPrepReminderReceipt(
    private val order: ProductOrderAndItems,
    private val info: String
) : BasePrintJob() {
    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        // Builders below depend on this PrintUtil, so it has to be created before they are called.
        this.printUtil = PrintUtil(printer)
        val print = mutableListOf<String>()

        // 订单来源和单号
        print.addAll(buildPrepHeader())

        // 预计送达时间
        print.addAll(buildPredictedDeliveryTime())

        // 网单号和备餐时间信息
        print.addAll(buildPrepTimes())

        return print
    }

    private fun buildPrepHeader(): Collection<String> {
        val print = mutableListOf<String>()
        print.addAll(printUtil.wrapText("外卖预订单备餐提醒"))
        print.add(printer.newLine)

        // An order flagged for both platforms prints as Eleme, because that branch is checked
        // first.
        val sourceStr = when {
            order.isElemeWaimai -> "饿了么外卖"
            order.isMeituanWaimai -> "美团外卖"
            else -> order.orderSource
        }
        print.addAll(printUtil.wrapText("${sourceStr}：${order.daySeq}"))
        print.add(printer.newLine)
        return print
    }

    private fun buildPredictedDeliveryTime(): Collection<String> {
        val print = mutableListOf<String>()
        print.add(printUtil.separatorLine())
        print.addAll(printUtil.wrapText("预计送达时间：${DateParser.formatDateTime(order.deliveryTime)}"))
        print.add(printUtil.separatorLine())
        return print
    }

    private fun buildPrepTimes(): Collection<String> {
        val print = mutableListOf<String>()
        print.add("网单号：${order.orderNo}${printer.newLine}")

        // Both prep times are looked up in info by key and printed exactly as returned, unlike
        // deliveryTime, which goes through DateParser.formatDateTime.
        val suggestPrepTime = OptionUtil.getString(info, "startCookingTime")
        print.add("建议备餐时间：${suggestPrepTime}${printer.newLine}")

        val knightArrivalTime = OptionUtil.getString(info, "knightArriveTime")
        print.add("骑手预计到店时间：${knightArrivalTime}${printer.newLine}")

        // The double newLine adds a blank line after the last field of the receipt.
        print.add("打印时间：${DateParser.currentTime()}${printer.newLine}${printer.newLine}")
        return print
    }
}
