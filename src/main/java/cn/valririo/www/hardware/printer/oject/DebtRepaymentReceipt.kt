/*
 * Builds the printable lines of a debt repayment receipt: a title block, then one label and value
 * line per constructor field. Null text fields print as empty, and null amounts print as zero
 * through NumberUtil2.formatNumber.
 */
package cn.valririo.www.hardware.printer.oject

import app.print.waimai.PrinterDevice
import app.print.waimai.PrintUtil
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * 还款小票打印
 *
 * @param repaymentPayMethod 还款收款方式名称
 * @param remainingArrearAmount 剩余欠款总额
 */
class DebtRepaymentReceipt(
    private val cashierJobNumber: String?,
    private val storeName: String?,
    private val printTime: String?,
    private val debtSubjectName: String?,
    private val repaymentAmount: BigDecimal?,
    private val repaymentPayMethod: String?,
    private val remainingArrearAmount: BigDecimal?
) : BasePrintJob() {

    override fun toPrintStrings(printer: PrinterDevice?): List<String> {
        // The printer and a PrintUtil are stored on the base job first, because titleLines below
        // reads printUtil.
        this.printer = printer
        printUtil = PrintUtil(printer)

        val list = ArrayList<String>()
        // Every line ends with the printer's own newline, or "\n" when no printer is passed.
        val line = printer?.newLine ?: "\n"

        list.addAll(printUtil.titleLines("挂账还款小票"))
        list.add("收银员工号：${cashierJobNumber ?: ""}${line}")
        list.add("门店名称：${storeName ?: ""}${line}")
        list.add("打印时间：${printTime ?: ""}${line}")
        list.add("挂账账户名称：${debtSubjectName ?: ""}${line}")
        list.add("还款金额：${NumberUtil2.formatNumber(repaymentAmount ?: BigDecimal.ZERO)}${line}")
        list.add("还款支付方式：${repaymentPayMethod ?: ""}${line}")
        list.add("剩余待还金额：${NumberUtil2.formatNumber(remainingArrearAmount ?: BigDecimal.ZERO)}${line}")
        return list
    }
}
