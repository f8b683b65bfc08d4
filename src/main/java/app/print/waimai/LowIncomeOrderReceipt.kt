/*
 * Builds a three-part reminder receipt for a low-income delivery order that the platform requires
 * staff to accept by hand: a title, the source label with its daily sequence number, then the
 * instruction to confirm acceptance in POS. toPrintStrings sets the inherited printer and
 * printUtil before calling the builders, which depend on them.
 */
package app.print.waimai

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 低收入外卖单小票
 */
class LowIncomeOrderReceipt(private val order: ProductOrderAndItems) : BasePrintJob() {
    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)
        val print = mutableListOf<String>()

        // 手动接单提醒
        print.addAll(buildManualAcceptNotice())

        // 订单来源和单号
        print.addAll(buildSourceHeader())

        // 低收入外卖提醒
        print.addAll(buildLowIncomeWarning())

        return print
    }


    private fun buildManualAcceptNotice(): Collection<String> {
        val print = mutableListOf<String>()
        print.addAll(printUtil.wrapText("低收入外卖单手动接单提醒"))
        print.add(printer.newLine)
        return print
    }

    private fun buildSourceHeader(): Collection<String> {
        val print = mutableListOf<String>()
        // Eleme wins over Meituan when both flags are set; otherwise the order's own orderSource
        // text is used.
        val sourceStr = when {
            order.isElemeWaimai -> "饿了么外卖"
            order.isMeituanWaimai -> "美团外卖"
            else -> order.orderSource
        }
        print.addAll(printUtil.wrapText("${sourceStr}：${order.daySeq}"))
        print.add(printer.newLine)
        return print
    }

    private fun buildLowIncomeWarning(): Collection<String> {
        val print = mutableListOf<String>()
        // This long notice is added as one string and is not passed through wrapText like the
        // title and source lines; the two newLines after it end the receipt with blank space.
        print.add("低收入外卖订单，按外卖平台要求需手动接单，请及时到POS-网单，进行手动确认接单")
        print.add(printer.newLine)
        print.add(printer.newLine)
        return print
    }
}
