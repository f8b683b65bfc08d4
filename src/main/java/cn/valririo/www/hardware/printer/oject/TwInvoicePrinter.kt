/*
 * Builds the ordered print lines for a Taiwan e-invoice proof slip, followed by a sales detail
 * receipt. buildPrintLines writes the header and invoice fields, then sums the items into taxable
 * and tax-free totals and derives the tax when a buyer is set. It passes those figures to
 * buildQrCodeData for the QR text and to buildReceiptLines for the item table. Whether twInvoiceNo
 * is non-empty decides if seller, machine and sequence values come from TwInvoiceConfig or
 * InvoiceConfig, and miRleInvoiceNo is the fallback invoice number. formatInvoiceDatetime feeds
 * both the printed time and the QR date fields.
 */
@file:JvmName("TwInvoicePrinter")

package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.RamStatic
import app.invoice.InvoiceConfig
import app.kitchen.AppSettings
import app.print.waimai.PrintUtil
import twinvoice.TwInvoiceConfig
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.toDisplayString
import cn.valririo.www.vo.SdkTicketItem
import app.log.AppLog
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Returns the slip lines with the receipt lines appended at the end; a type of 3 only swaps the
 * title for the reprint wording.
 */
fun buildPrintLines(
    printJob: BasePrintJob,
    ticketExt: TicketExt,
    totalAmount: BigDecimal,
    sdkTicketItems: List<SdkTicketItem>,
    payMethods: String,
    type: Int // 3：补印发票
): ArrayList<String> {
    var printUtil: PrintUtil = printJob.printUtil
    var printer = printJob.printer

    val result: ArrayList<String> = ArrayList()

    // 0. 标题头部
    if (!AppSettings.isReceiptHeaderHidden()) {
        result.add(printer.newLine)
        result.add(printer.newLine)
        result.add(printer.newLine)
        result.add(printer.newLine)
        result.add(printUtil.separatorLine())
    }

    val sdkUser = RamStatic.sdkUser
    if (sdkUser != null) {
        result.addAll(printUtil.wrapText(sdkUser.company))
    }

    // 1. 标题
    if (type == 3) {
        result.addAll(printUtil.wrapText("電子發票證明聯補印"))
    } else {
        result.addAll(printUtil.wrapText("電子發票證明聯"))
    }

    // 2. 年月 (101年11-12月)
    val invoicePeriod = ticketExt.twInvoicePeriod
    result.addAll(printUtil.wrapText(formatInvoicePeriod(invoicePeriod)))

    // 3. 发票号 (AB-12345678)
    val twInvoiceNo = ticketExt.twInvoiceNo?.takeIf { it.isNotEmpty() } ?: ticketExt.miRleInvoiceNo
    // The number must have at least two characters or substring throws; "AB12345678" prints as
    // "AB-12345678".
    val part1 = twInvoiceNo.substring(0, 2)
    val part2 = twInvoiceNo.substring(2)
    result.addAll(printUtil.wrapText("$part1-$part2"))

    val formattedDatetime = formatInvoiceDatetime(ticketExt)
    val buyer = ticketExt.twInvoiceBuyer

    // With a buyer the time shares a two-column row with the format label; without one it stands
    // alone on its own line.
    if (!TextUtils.isEmpty(buyer)) {
        result.addAll(printUtil.twoColumnLines(formattedDatetime, "格式:25"))
    } else {
        result.add(formattedDatetime)
        result.add(printer.newLine)
    }

    // 5. 随机码  总计
    result.addAll(
        printUtil.twoColumnLines(
            "隨機碼:" + ticketExt.twInvoiceRandomNumber,
            "總計:" + NumberUtil2.formatAmount(totalAmount)
        )
    )

    // 6. 卖方  买方
    val buyer2 = if (!TextUtils.isEmpty(buyer)) "買方:" + buyer else ""

    // The seller label shows the configured seller name when twInvoiceNo is non-empty, otherwise
    // the InvoiceConfig seller id; buildQrCodeData makes the same choice.
    result.addAll(
        printUtil.twoColumnLines(
            "賣方:" + (if (!ticketExt.twInvoiceNo.isNullOrEmpty()) TwInvoiceConfig.getSellerName() else InvoiceConfig.getSellerId()),
            buyer2
        )
    )

    // 7. 条码
    result.add("####ABCD_TW_${ticketExt.twInvoicePeriod}${twInvoiceNo}${ticketExt.twInvoiceRandomNumber}DCBA####" + printer.newLine)
    result.add(printer.newLine)

    // 二维码 ==========================

    var totalSales = BigDecimal.ZERO
    var totalTaxSales = BigDecimal.ZERO
    var totalFreeTax = BigDecimal.ZERO
    var totalServiceFee = BigDecimal.ZERO

    // Items with the free-tax tag go into totalFreeTax and all others into totalTaxSales; a null
    // service fee counts as zero.
    for (sdkTicketItem in sdkTicketItems) {
        val isCrossBorderTax = sdkTicketItem.sdkProduct.containFreeTaxTag()

        val amount = sdkTicketItem.totalAmount
        var serviceFee = sdkTicketItem.serviceFee ?: BigDecimal.ZERO

        // 累加服务费
        totalServiceFee = totalServiceFee.add(serviceFee)

        // 累加免税额
        if (isCrossBorderTax) {
            totalFreeTax = totalFreeTax.add(amount)
        } else {
            totalTaxSales = totalTaxSales.add(amount)
        }
    }

    // 服务费计入应税额
    if (totalServiceFee.signum() > 0) {
        // Service fees count as taxable only when their sum is positive, matching the extra
        // service-fee item in the QR data and the receipt.
        totalTaxSales = totalTaxSales.add(totalServiceFee)
    }

    // Without a buyer, totalTax and totalSales stay zero. With one, the tax is taxable /
    // TAX_DIVISOR kept to 9 decimals, times TAX_RATE, rounded half-up to a whole unit, and
    // totalSales is the rounded taxable total minus that tax.
    var totalTax = BigDecimal.ZERO
    if (!TextUtils.isEmpty(buyer)) {
        // 计算价税分离
        totalTax = totalTaxSales.divide(NumberUtil2.TAX_DIVISOR, 9, BigDecimal.ROUND_HALF_UP)
            .multiply(NumberUtil2.TAX_RATE).setScale(0, BigDecimal.ROUND_HALF_UP)
        // 重新计算纯销售额：不含税部分
        totalSales = totalTaxSales.setScale(0, BigDecimal.ROUND_HALF_UP) - totalTax
    }

    // 最终总计
    val finalTotal = totalTaxSales.setScale(0, BigDecimal.ROUND_HALF_UP) + totalFreeTax.setScale(0, BigDecimal.ROUND_HALF_UP)
    // 二维码中的销售额：总计扣除税额
    val totalSaleAmount = finalTotal - totalTax

    // 生成二维码文本
    val firstQrCode = buildQrCodeData(
        finalTotal,
        totalSaleAmount,
        ticketExt,
        sdkTicketItems,
        totalServiceFee
    )

    // finalTotal rounds each bucket separately: taxable 105.4 and tax-free 20.5 give 105 + 21 =
    // 126, and a tax of 5 leaves a QR sale amount of 121.
    AppLog.i("xxx---->twFirstQrCode===$firstQrCode")

    result.add("#TW-QR{$firstQrCode}####AAAA**AAAA####")

    // 店-机-序
    if (!ticketExt.twInvoiceNo.isNullOrEmpty()) {
        // The store-machine-sequence line appears here only for TwInvoiceConfig invoices, that is,
        // when twInvoiceNo is non-empty.
        val storeCode = TwInvoiceConfig.getStoreCode()
        val machineCode = TwInvoiceConfig.getMachineCode() // POS 机号
        val sequenceNum = TwInvoiceConfig.getSequenceNumber()
        val storeMachineInfo = "店$storeCode-機$machineCode-序$sequenceNum"
        result.addAll(printUtil.titleLines(storeMachineInfo))
    }
    result.addAll(printUtil.titleLines("發票換開請憑證明聯只正本辦理"))
    result.add(printer.newLine)
    result.add(printer.newLine)
    result.add(printer.newLine)

    // The separator is added only without a buyer; in that case buildReceiptLines also starts with
    // its own heading block.
    if (TextUtils.isEmpty(buyer)) {
        result.add(printUtil.separatorLine())
    }

    // The receipt is given the caller's totalAmount, not the rounded finalTotal used in the QR
    // text.
    result.addAll(buildReceiptLines(printJob, ticketExt, totalAmount, totalSales, totalTax, sdkTicketItems, totalServiceFee, payMethods))

    AppLog.i("lucky--->twInvoice== $result")
    return result
}

/**
 * 构造发票二维码原始字符串
 */
private fun buildQrCodeData(
    totalAmount: BigDecimal,
    saleAmount: BigDecimal,
    ticketExt: TicketExt,
    sdkTicketItems: List<SdkTicketItem>,
    totalServiceFee: BigDecimal
): String {
    // 1. 基础信息 (发票号码)
    val twNo = ticketExt.twInvoiceNo?.takeIf { it.isNotEmpty() } ?: ticketExt.miRleInvoiceNo
    // 注意：此处 format 应为 yyyy-MM-dd HH:mm:ss
    val datetime = formatInvoiceDatetime(ticketExt)

    // Every field is appended after the invoice number in a fixed order with no separators until
    // the ":" item section, so each field's width decides where the next one starts.
    val info = StringBuilder(twNo)

    // 2. 金额及十六进制转换 (不足 8 位前补 0)
    val hexSaleAmount = saleAmount.toBigInteger().toString(16).let { if (it.length < 8) "0".repeat(8 - it.length) + it else it }
    // Both amounts drop any fraction through toBigInteger and are written in hex, left-padded to 8
    // digits: 121 becomes "00000079". Longer values are kept whole.
    val hexTotalAmount = totalAmount.toBigInteger().toString(16).let { if (it.length < 8) "0".repeat(8 - it.length) + it else it }

    AppLog.i("xxx--->saleAmount===${NumberUtil2.formatAmount(saleAmount)},totalAmountWithTax===${NumberUtil2.formatAmount(totalAmount)}")
    AppLog.i("xxx--->hexSaleAmount===$hexSaleAmount,hexTotalAmount===$hexTotalAmount")

    // 3. 日期格式化 (民国年)
    val year = datetime.substring(0, 4).toInt() - 1911
    // The year is the first four characters minus 1911 (2000 becomes 89, unpadded), and month and
    // day are read from positions 5–7 and 8–10. This assumes the yyyy-MM-dd layout that
    // formatInvoiceDatetime produces when it reformats.
    val month = datetime.substring(5, 7)
    val day = datetime.substring(8, 10)

    // 4. 商家 ID 与 AES 加密逻辑
    val sellerId = if (!ticketExt.twInvoiceNo.isNullOrEmpty()) {
        TwInvoiceConfig.getSellerName()
    } else {
        InvoiceConfig.getSellerId()
    }

    var encryptData = ticketExt.twInvoiceEncryptData

    // Stored encrypted data is used as is. Otherwise the invoice number plus the random code is
    // AES-encrypted with the configured key, and an empty key or any exception leaves the plain
    // text in its place.
    if (TextUtils.isEmpty(encryptData)) {
        val aesKey = TwInvoiceConfig.getAesKey()
        val plainText = twNo + ticketExt.twInvoiceRandomNumber

        try {
            if (!aesKey.isNullOrEmpty()) {
                encryptData = AesUtil.encrypt(plainText, aesKey)
                AppLog.i("lucky--->AES加密成功,encryptData===$encryptData")
            } else {
                // AES Key 为空时直接使用明文
                AppLog.i("xxx---> AES Key is empty. Using fallback.")
                encryptData = plainText
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.i("xxx---> AES encryption failed: ${e.message}")
            // 加密失败的兜底策略
            encryptData = plainText
        }
    }

    AppLog.i("xxx---->$encryptData")

    val buyer = ticketExt.twInvoiceBuyer ?: ""
    // A missing buyer is written as eight zeros so the field keeps a fixed width.
    val buyerId = if (TextUtils.isEmpty(buyer)) "00000000" else buyer

    // 5. 构建商品列表
    val productSb = StringBuilder()
    // Each item adds ":name:quantity:price"; a quantity of 2.000 is written as "2".
    for (sdkTicketItem in sdkTicketItems) {
        productSb.append(":").append(sdkTicketItem.sdkProduct.name)
        // Quantities are written in plain form without trailing zeros.
        productSb.append(":").append(sdkTicketItem.quantity.stripTrailingZeros().toPlainString())
        productSb.append(":").append(sdkTicketItem.sellPrice.toDisplayString())
    }

    // 6. 最终拼接
    val productCount = sdkTicketItems.size + if (totalServiceFee.signum() > 0) 1 else 0

    // 服务费作为一项商品
    if (totalServiceFee.signum() > 0) {
        // A positive service fee becomes one extra item with quantity 1, and productCount counts
        // it too.
        productSb.append(":").append("服務費").append(":").append("1").append(":").append(totalServiceFee.toDisplayString())
    }

    // The order is invoice number, year, month, day, random code, hex sale amount, hex total,
    // buyer id, seller id and encrypted data, then a fixed marker, the item count twice, ":3" and
    // the item list.
    return info.append(year)
        .append(month)
        .append(day)
        .append(ticketExt.twInvoiceRandomNumber)
        .append(hexSaleAmount)
        .append(hexTotalAmount)
        .append(buyerId)
        .append(sellerId)
        .append(encryptData)
        .append(":**********")
        .append(":").append(productCount).append(":").append(productCount)
        .append(":3")
        .append(productSb.toString())
        .toString()
}

/**
 * The period string must hold a three-digit year followed by the ending month.
 */
private fun formatInvoicePeriod(twInvoicePeriod: String): String {
    val firstBuilder = StringBuilder()
    val year = twInvoicePeriod.substring(0, 3)
    firstBuilder.append(year).append("年")

    val monthPair = twInvoicePeriod.substring(3)
    val start = monthPair.toInt()

    // For "10112" the result is "101年11-12月". A month of 10 or less gets a leading zero before the
    // month before it, so "10102" gives "101年01-02月".
    if (start <= 10) firstBuilder.append("0")

    val end = start - 1

    return firstBuilder.append(end).append("-").append(monthPair).append("月")
        .toString()
}

/**
 * Builds the detail section. Buyer-less slips get a company and "交易明細" heading and a footer, while
 * buyer slips get taxable-sales and tax lines instead.
 */
private fun buildReceiptLines(
    printJob: BasePrintJob,
    ticketExt: TicketExt,
    totalAmount: BigDecimal,
    totalSales: BigDecimal,
    totalTax: BigDecimal,
    sdkTicketItems: List<SdkTicketItem>,
    totalServiceFee: BigDecimal,
    payMethods: String
): ArrayList<String> {
    var printer = printJob.printer
    var printUtil: PrintUtil = printJob.printUtil

    val receiptLines = ArrayList<String>()

    if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        receiptLines.add(printer.newLine)
        val sdkUser = RamStatic.sdkUser
        if (sdkUser != null) {
            receiptLines.addAll(printUtil.titleLines(sdkUser.company))
        }
        receiptLines.add(printer.newLine)
        receiptLines.add(printUtil.titleBar())
        receiptLines.addAll(printUtil.titleLines("交易明細"))
        receiptLines.add(printUtil.separatorLine())
    }

    // 中间表格
    receiptLines.add(printUtil.titleBar())
    receiptLines.addAll(printUtil.titleLines("銷貨明細表"))

    for (sdkTicketItem in sdkTicketItems) {
        val name = sdkTicketItem.name
        val qty = sdkTicketItem.quantity.stripTrailingZeros().toPlainString()
        val amount = NumberUtil2.formatAmount(sdkTicketItem.totalAmount)
        val taxLabel = if (sdkTicketItem.sdkProduct.containFreeTaxTag()) "N" else "TX"
        // Tax-free items are marked "N" and all others "TX", using the same tag test as the totals
        // in buildPrintLines.
        receiptLines.add("$name x$qty     $amount$taxLabel")
        receiptLines.add(printer.newLine)
    }

    if (totalServiceFee.signum() > 0) {
        // 增加服务费显示行
        val feeAmtStr = NumberUtil2.formatAmount(totalServiceFee)
        receiptLines.add("服務費 x1     $feeAmtStr" + "TX") // 服务费按应税项显示
        receiptLines.add(printer.newLine)
    }

    receiptLines.add(printer.newLine)
    receiptLines.add(printer.newLine)

    // 统计金额
    receiptLines.addAll(printUtil.twoColumnLines("統計金額", "$" + NumberUtil2.formatWithDollar(totalAmount)))

    // 买方
    if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        receiptLines.addAll(printUtil.twoColumnLines("應稅銷售額", "$" + NumberUtil2.formatWithDollar(totalSales)))
        receiptLines.addAll(printUtil.twoColumnLines("稅額", "$" + NumberUtil2.formatWithDollar(totalTax)))
    }

    // 支付方式
    receiptLines.add(payMethods)
    receiptLines.add(printer.newLine)

    receiptLines.add(printer.newLine)

    // 机台
    val machineCode = if (ticketExt.twInvoiceNo != null) TwInvoiceConfig.getMachineCode() else InvoiceConfig.getPosId()
    // This checks twInvoiceNo against null only, so an empty number still takes the
    // TwInvoiceConfig machine code here, unlike the empty checks elsewhere.
    receiptLines.add("機台:$machineCode")
    receiptLines.add(printer.newLine)

    // 交易时间
    receiptLines.add("交易時間:" + formatInvoiceDatetime(ticketExt))
    receiptLines.add(printer.newLine)

    // 交易序号
    if (ticketExt.twInvoiceNo != null) {
        // The sequence number is printed only when twInvoiceNo is not null, but the line break
        // below is always added.
        receiptLines.add("交易序號:" + TwInvoiceConfig.getSequenceNumber())
    }
    receiptLines.add(printer.newLine)

    // When a buyer is set, the store line and the exchange notice are printed only by
    // buildPrintLines.
    if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        if (ticketExt.twInvoiceNo != null) {
            receiptLines.add("店${TwInvoiceConfig.getStoreCode()}-機$machineCode-序${TwInvoiceConfig.getSequenceNumber()}")
        } else {
            receiptLines.add("店${TwInvoiceConfig.getStoreCode()}-機$machineCode")
        }

        receiptLines.add(printer.newLine)
        receiptLines.addAll(printUtil.titleLines("發票換開請憑證明聯只正本辦理"))
        receiptLines.add(printer.newLine)
    }

    AppLog.i("lucky--->twReceipt== $receiptLines")
    return receiptLines
}

/**
 * Reformats the stored time only when miRleInvoiceNo is null or empty; otherwise it returns the
 * stored value unchanged.
 */
private fun formatInvoiceDatetime(ticketExt: TicketExt): String {
    val original = ticketExt.twInvoiceDatetime
    val twInvoiceNo = ticketExt.miRleInvoiceNo


    if (twInvoiceNo.isNullOrEmpty()) {
        // 如果返回的是yyyyMMddHHmmss 需要转换为 yyyy-MM-dd HH:mm:ss
        val stringDatetime = original.replace("T", "")
        // 第一个是当前内容的时间格式，第二个是最终需要的时间格式
        val parseDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val formatDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        try {
            // Any "T" is removed and the rest must match yyyyMMddHHmmss, so "yyyyMMddTHHmmss"
            // comes out as "yyyy-MM-dd HH:mm:ss".
            val parse: Date = parseDateFormat.parse(stringDatetime)
            return formatDateFormat.format(parse).also {
                AppLog.i("xxx--->formatDatetime===$it")
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            // On a parse failure the current time from DateUtil is used instead, so the slip still
            // prints.
            return DateUtil.now()
        }
    }

    return original
}
