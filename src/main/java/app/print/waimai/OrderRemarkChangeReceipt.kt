/*
 * Builds a receipt telling staff that a delivery order's remark was changed. It prints a title and
 * source header, the new and old remarks between separator lines, then the order number, modify
 * time, order time and print time. toPrintStrings sets the inherited printer and printUtil before
 * running the three builders in that order, and all of them read those fields. Values that belong
 * to the change event, the old remark and the modify time, are read from info, while the rest
 * comes from the order.
 */
package app.print.waimai

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.util.DateParser
import cn.valririo.www.util.OptionUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 外卖订单备注修改小票
 */
class OrderRemarkChangeReceipt(
    private val order: ProductOrderAndItems,
    private val info: String
) : BasePrintJob() {
    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)
        val print = mutableListOf<String>()

        // 订单来源和单号
        print.addAll(buildRemarkHeader())

        // 修改后的备注和原备注
        print.addAll(buildRemarkChange())

        // 订单时间信息
        print.addAll(buildOrderTimes())

        return print
    }

    private fun buildRemarkHeader(): Collection<String> {
        val print = mutableListOf<String>()
        print.addAll(printUtil.wrapText("外卖订单备注修改"))
        print.add(printer.newLine)

        // Eleme takes precedence over Meituan; any other source shows orderSource unchanged.
        val sourceStr = when {
            order.isElemeWaimai -> "饿了么外卖"
            order.isMeituanWaimai -> "美团外卖"
            else -> order.orderSource
        }
        print.addAll(printUtil.wrapText("${sourceStr}：${order.daySeq}"))
        print.add(printer.newLine)
        return print
    }

    private fun buildRemarkChange(): Collection<String> {
        val print = mutableListOf<String>()
        print.add(printUtil.separatorLine())
        // The new remark is read from order.comment and wrapped, but the old remark below is added
        // as a single unwrapped line from info.
        print.addAll(printUtil.wrapText("修改备注：${order.comment}"))
        print.add(printer.newLine)

        val oldMemo = OptionUtil.getString(info, "oldMemo")
        print.add("原备注：${oldMemo}${printer.newLine}")
        print.add(printUtil.separatorLine())
        return print
    }

    private fun buildOrderTimes(): Collection<String> {
        val print = mutableListOf<String>()
        print.add("网单号：${order.orderNo}${printer.newLine}")

        // modifyTime is printed as stored in info, while the order time on the next line is
        // formatted from order.datetime.
        val modifyTime = OptionUtil.getString(info, "modifyTime")
        print.add("修改时间：${modifyTime}${printer.newLine}")
        print.add("下单时间：${DateParser.formatDateTime(order.datetime)}${printer.newLine}")

        print.add("打印时间：${DateParser.currentTime()}${printer.newLine}${printer.newLine}")
        return print
    }
}
