/*
 * Builds kitchen tickets for subclasses. buildKitchenContent selects a custom type-2 template or
 * the default for the paper width, prepares the body, fills the template and records the print
 * string and cut type. appendItemLines merges item text into a formatted template, computes the
 * total quantity, fills ticket and extension fields, and splits the result into printer lines with
 * a header, footer and optional cut.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.app.AppConfig
import app.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.TemplateTextUtil
import cn.valririo.www.vo.SdkTicketItem
import java.math.BigDecimal

abstract class KitchenTicketPrinter : BaseTicketPrinter {

    constructor() : super()

    constructor(ticket: Ticket, products: List<Product>, index: Long)
        : super(ticket, products, index)

    constructor(ticket: Ticket, sdkTicketItems: List<SdkTicketItem>, index: Long, isNetOrder: Boolean)
        : super(ticket, sdkTicketItems, index, isNetOrder)

    /**
     * Recomputed on every appendItemLines call.
     */
    private var totalQuantity: BigDecimal = BigDecimal.ZERO

    protected open fun buildKitchenContent(): String {
        AppLog.i("DDDDDD maxLineLen:$maxLineLen")

        val v = TicketTemplateUtil.loadCustomTemplate(this, 2) { onTemplateText(it) }
        // A non-empty custom template switches the printer to advanced mode.
        if (v != null && v.isNotEmpty()) {
            appendText(v)
            isAdvancedMode = true
        } else {
            val fallback = if (maxLineLen == 32) AppConfig.kitchenPrinterTemplate58 else AppConfig.kitchenPrinterTemplate80
            appendText(fallback)
        }

        val t = TemplateTextUtil.removeNbsp(template())!!
        appendText(t)

        // The body must be prepared before fillTemplate runs, so its values are available to the
        // template.
        prepareTicketBody()

        var printStr = fillTemplate(template())
        AppLog.i("FFFFFF printStr = $printStr")
        // Carriage returns are stripped so that the template text contains only "\n" line breaks.
        printStr = printStr.replace("\r", "")
        setPrintStr(printStr)
        // Cut type 3 is used when ticket items exist, otherwise 0.
        setCutType(if (!ticketItems.isNullOrEmpty()) 3 else 0)
        return printStr
    }

    protected fun appendItemLines(
        printStrings: ArrayList<String>,
        formatedTemplate: String,
        itemStrs: String,
        hiddenCode: String?,
        have2Cut: Boolean
    ) {
        val printStr = mergeTemplate(itemStrs, formatedTemplate)

        // Each weighed product counts as 1 and others add their quantity; one uid is skipped. For
        // example, quantities 3 and 2 plus a weighed item give 6.
        totalQuantity = if (ticketItems.isNullOrEmpty()) {
            productList().fold(BigDecimal.ZERO) { acc, p ->
                if (p.sdkProduct.uid != 999912388869479999L) acc.add(if (p.sdkProduct.isWeighting) BigDecimal.ONE else p.qty) else acc
            }
        } else {
            ticketItems!!.fold(BigDecimal.ZERO) { acc, item ->
                if (item.sdkProduct.uid != 999912388869479999L) acc.add(if (item.sdkProduct.isWeighting) BigDecimal.ONE else item.quantity) else acc
            }
        }
        var t = TicketTemplateUtil.fillTicketTemplate(
            this,
            currentTicket(),
            totalQuantity,
            originalAmount,
            payModeInfo,
            printStr
        )
        t = TicketTemplateUtil.replaceTicketExtFields(currentTicket(), t)
        // A null hidden code clears the placeholder.
        val finalHidden = t.replace("#{制作暗码}", hiddenCode ?: "")
        // A sentinel line is appended so that the last real line survives the removal below
        val template = finalHidden + "\nGSKDL"
        val strs = template.split("\n")
        for (s in strs) {
            // Empty segments are skipped, so blank template lines are not printed.
            if (s.isNotEmpty()) {
                printStrings.add(s + printer.newLine)
            }
        }

        printStrings.removeAt(printStrings.size - 1)

        appendHeader(printStrings)
        appendFooter(printStrings)

        // When have2Cut is true, the paper-cut sequence and then the cut line are appended after
        // the footer.
        if (have2Cut) {
            cutPaper(printStrings, printer)
            printStrings.add(printer.cutLine)
        }
    }
}
