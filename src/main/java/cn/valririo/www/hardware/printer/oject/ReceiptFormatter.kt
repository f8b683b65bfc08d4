/*
 * Turns the current ticket's data into printable text lines: one method builds the header block,
 * and two build the detail block for one item (a Product or an SdkTicketItem). Both item builders
 * follow the same order. First comes a line with the quantity, name and optional amount, then an
 * attribute line, then a remark-and-tags line, and, when an index is passed, the group remark and
 * an "index-count" marker. Each method reads shared state from BaseTicketPrinter, such as
 * currentTicket(), printUtil, printer and maxLineLen, so that state must be set before they are
 * called. Results are plain string lists; some entries carry printer.newLine directly instead of
 * going through a printUtil helper.
 */
package cn.valririo.www.hardware.printer.oject

import app.attribute.ProductAttributeConverter
import cn.valririo.www.app.AppConfig
import app.config.RamStatic
import app.kitchen.AppSettings
import app.log.AppLog
import app.resource.ResourceIds
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringFormatUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkTicketItem

/**
 * Abstract class for formatting receipt data
 */
abstract class ReceiptFormatter : BaseTicketPrinter() {

    /**
     * Build product detail lines
     */
    protected fun buildProductLines(product: Product, sContainerIndex: Int?): ArrayList<String> {
        AppLog.i("JJJJJ product = ${product.sdkProduct.name}")

        val lines = ArrayList<String>()

        // Line 1: Quantity + Product Name + Amount
        val qtyDisplay = StringFormatUtil.format("" + NumberUtil2.formatDecimal(product.qty)) +
                getResourceString(ResourceIds.cnt_fen) +
                product.sdkProduct.name

        // The amount is added when the config flag is on or when ticketMode is 6; otherwise the
        // line holds only the formatted quantity, the unit resource string and the name.
        val nameLineWithPrice = if (AppConfig.printProductAmount || ticketMode == 6) {
            qtyDisplay + ", " + getResourceString(ResourceIds.all_money_str) +
                    NumberUtil2.formatDecimal(product.amount)
        } else {
            qtyDisplay
        }

        lines.addAll(printUtil.normalText(nameLineWithPrice))

        // Line 2: Attributes (if any)
        val sp = product.sdkProduct
        val productAttribute1 = sp.attribute1
        val productAttribute2 = sp.attribute2
        // maxLineLen is only the buffer's starting capacity, not a limit; the length check below
        // does the truncation.
        val stringBuffer = StringBuffer(maxLineLen)

        // An attribute is skipped when it is null, empty, or equal to "y" or "n" in any letter
        // case.
        if (productAttribute1 != null && productAttribute1 != "" &&
            !productAttribute1.equals("y", ignoreCase = true) &&
            !productAttribute1.equals("n", ignoreCase = true)
        ) {
            stringBuffer.append(productAttribute1)
        }

        // The second attribute gets a leading comma only when the first one was kept, so "A" and
        // "B" give "A,B" and a lone "B" gives "B".
        if (productAttribute2 != null && productAttribute2 != "" &&
            !productAttribute2.equals("y", ignoreCase = true) &&
            !productAttribute2.equals("n", ignoreCase = true)
        ) {
            if (stringBuffer.isEmpty()) {
                stringBuffer.append(productAttribute2)
            } else {
                stringBuffer.append(",")
                stringBuffer.append(productAttribute2)
            }
        }

        if (stringBuffer.isNotEmpty()) {
            // An over-long attribute line keeps its first maxLineLen - 1 characters; with
            // maxLineLen 32 and 40 characters, 31 remain.
            if (stringBuffer.length <= maxLineLen) {
                lines.add(stringBuffer.toString() + printer.newLine)
            } else {
                lines.add(stringBuffer.substring(0, maxLineLen - 1) + printer.newLine)
            }
        }

        // Line 3: Remarks and Tags
        val remarks = product.remarks
        // A null or empty result from the converter means the item has no tags, and the remark
        // line then depends only on remarks.
        val tagStr = ProductAttributeConverter.convert(product.tags)

        if ((remarks != null && remarks != "") || (tagStr != null && tagStr.isNotEmpty())) {
            // A non-empty remark gets ", " appended when joined tags follow it.
            val remarkStr = if (remarks != null && remarks != "") {
                // For a remark "A" with tags present, remarkStr is "A, " and is followed by the
                // joined tags; without tags it stays "A".
                if (tagStr != null && tagStr.isNotEmpty()) "$remarks, " else remarks
            } else {
                ""
            }

            val fullRemark = remarkStr + RamStatic.joinAttributes(tagStr)

            // This guard still matters when remarks are absent, because the line then holds only
            // what joinAttributes returns.
            if (fullRemark != "") {
                lines.addAll(printUtil.normalText(getResourceString(ResourceIds.mark_str) + fullRemark))
            }
        }

        // Line 4: Position index (if applicable)
        if (sContainerIndex != null) {
            // This step runs only when a position index is given; a non-empty group remark is
            // printed after a separator and before the index marker.
            val containerGroup = currentTicket()
            val groupRemark = containerGroup.remark

            if (!StringUtils.isEmpty(groupRemark)) {
                lines.add(printUtil.separatorLine())
                lines.addAll(printUtil.normalText(groupRemark))
            }

            val containerCount = productList().size
            // The zero-based index becomes one-based over the productList() size, so index 0 of 3
            // prints "1-3".
            val indexStr = "${sContainerIndex + 1}-$containerCount"
            lines.addAll(printUtil.emphasizedText(indexStr))
        }

        return lines
    }

    /**
     * Build TicketItem detail lines
     */
    protected fun buildTicketItemLines(sdkTicketItem: SdkTicketItem, sTicketItemIndex: Int?): ArrayList<String> {
        AppLog.i("JJJJJ product = ${sdkTicketItem.name}")

        val lines = ArrayList<String>()

        // Line 1: Quantity + Product Name + Amount
        val qtyDisplay = StringFormatUtil.format("" + NumberUtil2.formatDecimal(sdkTicketItem.quantity)) +
                getResourceString(ResourceIds.cnt_fen) +
                sdkTicketItem.name

        val nameLineWithPrice = if (AppConfig.printProductAmount || ticketMode == 6) {
            // Unlike the Product variant, the name and amount here are joined by "," with no
            // following space.
            qtyDisplay + "," + getResourceString(ResourceIds.all_money_str) +
                    NumberUtil2.formatDecimal(sdkTicketItem.totalAmount)
        } else {
            qtyDisplay
        }

        lines.addAll(printUtil.normalText(nameLineWithPrice))

        // Line 2: Attributes (if any)
        val productAttribute1 = sdkTicketItem.productAttribute1
        val productAttribute2 = sdkTicketItem.productAttribute2
        val stringBuffer = StringBuffer(maxLineLen)

        if (productAttribute1 != null && productAttribute1 != "" &&
            !productAttribute1.equals("y", ignoreCase = true) &&
            !productAttribute1.equals("n", ignoreCase = true)
        ) {
            stringBuffer.append(productAttribute1)
        }

        if (productAttribute2 != null && productAttribute2 != "" &&
            !productAttribute2.equals("y", ignoreCase = true) &&
            !productAttribute2.equals("n", ignoreCase = true)
        ) {
            if (stringBuffer.isEmpty()) {
                stringBuffer.append(productAttribute2)
            } else {
                stringBuffer.append(",")
                stringBuffer.append(productAttribute2)
            }
        }

        if (stringBuffer.isNotEmpty()) {
            if (stringBuffer.length <= maxLineLen) {
                lines.add(stringBuffer.toString() + printer.newLine)
            } else {
                lines.add(stringBuffer.substring(0, maxLineLen - 1) + printer.newLine)
            }
        }

        // Line 3: Remarks and Tags
        val remarks = sdkTicketItem.remarks
        // Tags here come from sdkProductAttributes, not from a tags field; the steps that follow
        // match those in buildProductLines.
        val tagStr = ProductAttributeConverter.convert(sdkTicketItem.sdkProductAttributes)

        if ((remarks != null && remarks != "") || (tagStr != null && tagStr.isNotEmpty())) {
            val remarkStr = if (remarks != null && remarks != "") {
                if (tagStr != null && tagStr.isNotEmpty()) "$remarks, " else remarks
            } else {
                ""
            }

            val fullRemark = remarkStr + RamStatic.joinAttributes(tagStr)

            if (fullRemark != "") {
                lines.addAll(printUtil.normalText(getResourceString(ResourceIds.mark_str) + fullRemark))
            }
        }

        // Line 4: TicketItem index (if applicable)
        if (sTicketItemIndex != null) {
            val sdkTicketItemGroup = currentTicket()
            val groupRemark = sdkTicketItemGroup.remark

            if (!StringUtils.isEmpty(groupRemark)) {
                lines.add(printUtil.separatorLine())
                lines.addAll(printUtil.normalText(groupRemark))
            }

            val ticketItems = sdkTicketItems
            // The count comes from sdkTicketItems, not from productList(); the !! throws
            // NullPointerException if that list is null.
            val ticketItemCount = ticketItems!!.size
            val indexStr = "${sTicketItemIndex + 1}-$ticketItemCount"
            lines.addAll(printUtil.emphasizedText(indexStr))
        }

        return lines
    }

    /**
     * Build header section with title, table numbers, time, cashier and customer
     */
    fun buildHeaderLines(): ArrayList<String> {
        // The header order is: optional command, title, header text, refund mark, tables, queue
        // number, delivery type, date/time, cashier, customer and a closing separator.
        val lines = ArrayList<String>()

        // Leading printer command if enabled
        if (AppConfig.printHeaderCommand) {
            // The raw header command is added first and without printUtil formatting, so it comes
            // before all text.
            lines.add(printer.headerCommand)
        }

        // Title (if exists)
        val title = headerTitle()
        // The title is optional, while headerText() is always printed in large text.
        if (StringUtils.isNotNullOrEmpty(title)) {
            lines.addAll(printUtil.largeText(title))
        }

        lines.addAll(printUtil.largeText(headerText()))

        // Return goods indicator
        if (currentTicket().sdkTicket.refund == 1) {
            // This line is added only when the ticket's refund field equals 1.
            lines.addAll(printUtil.normalText(getResourceString(ResourceIds.return_goods)))
        }

        // Table numbers
        if (RamStatic.restaurantTables.size > 0) {
            val stringBuffer = StringBuffer(32)
            val tables = currentTicket().sdkRestaurantTables

            if (tables != null && tables.size > 0) {
                stringBuffer.append(getResourceString(ResourceIds.table_num))
                // The area name is taken from the first table only, and each table name then gets
                // a trailing comma. With area "A" and tables "1" and "2", the buffer holds the
                // label, then "A1,2," before the last comma is removed.
                stringBuffer.append(tables[0].restaurantAreaName)

                for (table in tables) {
                    stringBuffer.append(table.name)
                    stringBuffer.append(",")
                }

                stringBuffer.deleteCharAt(stringBuffer.length - 1)
                stringBuffer.append(printer.newLine)
                lines.addAll(printUtil.normalText(stringBuffer.toString()))
            }
        }

        // Queue number
        val markNO = currentTicket().markNO
        // A queue number that is null, empty or "0" is not printed.
        if (markNO != null && markNO != "" && markNO != "0") {
            lines.addAll(printUtil.normalText(getResourceString(ResourceIds.paihao_str) + ": $markNO" + printer.newLine))
        }

        // Delivery type
        if (AppConfig.printDeliveryType || deliveryTypeEnabled || AppSettings.isHysUseDelivery()) {
            // Any of the three flags enables this line, but it prints only when the delivery type
            // is non-null and differs from the value of SdkTicketDeliveryTypeEnum.NULL.
            if (currentTicket().sdkTicket.sdkTicketDeliveryType != null &&
                currentTicket().sdkTicket.sdkTicketDeliveryType != SdkTicketDeliveryTypeEnum.NULL.sdkTicketDeliveryType
            ) {
                lines.addAll(
                    printUtil.normalText(
                        getResourceString(ResourceIds.type_str) +
                                currentTicket().sdkTicket.sdkTicketDeliveryType.name
                    )
                )
            }
        }

        // Date/Time
        lines.addAll(printUtil.plainText(currentTicket().sdkTicket.datetime + printer.newLine))

        // Cashier
        lines.addAll(printUtil.plainText(getResourceString(ResourceIds.cashier_str) + currentTicket().sdkTicket.sdkCashier.name))

        // Customer (if enabled)
        val sdkCustomer = currentTicket().sdkTicket.sdkCustomer
        // A customer whose uid is 0 is not printed, even when the flag is on.
        if (AppConfig.printCustomerName && sdkCustomer != null && sdkCustomer.uid != 0L) {
            val customerName = sdkCustomer.name
            lines.addAll(printUtil.plainText(getResourceString(ResourceIds.customer_str) + customerName + printer.newLine))
        }

        // Separator
        lines.add(printUtil.separatorLine())

        // The list always ends with the separator line, so any callers that append item lines
        // start them after it.
        return lines
    }
}
