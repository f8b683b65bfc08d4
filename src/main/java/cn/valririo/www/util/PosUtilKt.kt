/*
 * Extension and top-level helpers for a point-of-sale app: they turn web orders and group-purchase
 * orders into Ticket objects, build receipt and description strings, pick payment methods, and
 * round, parse and format amounts and dates. They also load product images into views, walk
 * category trees through the DAOs, check Bluetooth permissions, and style Android views. Several
 * functions read or write process-wide state in RamStatic and AppConfig, so results depend on the
 * current sale, shipping fee, user options and config flags at call time. Ticket.applyOrderInfo
 * runs SdkTicket.applyOrderFees first, which may overwrite RamStatic.shippingFee. The image
 * loaders use View.tag to cache the last loaded path. Most text builders pass names through
 * wrapRtl so mixed-direction text prints in order.
 */
@file:JvmName("PosUtilKt")

package cn.valririo.www.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import cn.valririo.www.app.AppConfig
import app.config.CurrencyConfig
import app.config.RamStatic
import app.config2.OrderExtUtil
import app.db.CategoryDao
import app.db.CategoryDao2
import app.db.CouponManager
import app.db.ProductImageDao
import app.attribute.ProductAttributeConverter
import app.http.ApiConfig
import app.resource.ResourceIds
import app.log.AppLog
import cn.valririo.www.log.AppLogger

import cn.leapad.valririo.checkout.domain.PassProduct
import cn.leapad.valririo.checkout.vo.ActivityType
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.leapad.valririo.checkout.vo.Paymethod
import cn.leapad.valririo.sync.entity.SyncCate
import cn.leapad.valririo.sync.entity.SyncPromotionComboCategory
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.GroupPurchaseOrderDetail
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductOrderDiscountInfo
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponProduct
import cn.valririo.www.mo.couponPaySwitch.PromotionComboGroupInfo
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.CashCouponPaySummary
import cn.valririo.www.vo.DeliverBean
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.ProductOrderItem
import cn.valririo.www.vo.web_order.Productorder

import com.android.volley.toolbox.NetworkImageView
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal
import java.math.RoundingMode
import java.sql.Time
import java.sql.Timestamp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import net.sourceforge.pinyin4j.PinyinHelper

fun String.withPrefix(prefix: String): String {
    return prefix + this
}

fun String.prefixCurrencySymbol(): String {
    // Reads CurrencyConfig.symbol on every call, so a change of currency config shows up in
    // strings built afterwards.
    return CurrencyConfig.symbol + this
}

/**
 * 批量处理卡券类型
 */
fun List<CustomerCoupon>?.applyCouponSourceTypes() {
    this?.forEach {
        it.applyCouponSourceType()
    }
}

/**
 * 处理卡券类型统一
 * 卡券sourceType在6001-6500之间时类型设为3
 */
fun Int.isCouponSourceType() = this in 6001..6500

/**
 * Null-safe. Coupons outside the 6001–6500 range keep their existing type instead of being reset.
 */
fun CustomerCoupon?.applyCouponSourceType() {
    if (this != null && sourceType.isCouponSourceType())
        type = 3
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun TextView.isLengthValid(): Boolean {
    // length() counts characters, so an empty field is invalid and 65 or more characters is
    // invalid.
    return length() in 1..64
}

fun SdkProduct.getQtyString(qty: BigDecimal): String {
    // Weighed quantities are formatted by toScaleStr only when weighing is enabled globally and
    // the product is flagged as weighed. Otherwise dcm2String is used with "0" as its fallback
    // argument.
    return if (ConfigUtil.isWeighingEnabled() && isWeighting) {
        NumberUtil2.toScaleStr(qty)
    } else {
        NumberUtil2.dcm2String(qty, "0")
    }
}

fun SdkTicketItem.getTicketItemQtyString(): String {
    return if (ConfigUtil.isWeighingEnabled() && sdkProduct.isWeighting) {
        NumberUtil2.toScaleStr(quantity)
    } else {
        NumberUtil2.dcm2String(quantity, "0")
    }
}

fun Product.getQtyDisplay(): String {
    // Unlike getQtyString, this also falls back to the plain format when
    // AppConfig.ignoreWeighingScale() is on, even for a weighed product.
    return if (ConfigUtil.isWeighingEnabled() && sdkProduct.isWeighting && !AppConfig.ignoreWeighingScale()) {
        NumberUtil2.toScaleStr(qty)
    } else {
        NumberUtil2.dcm2String(qty, "0")
    }
}

fun List<Paymethod>.hasSpecialPaymethod(): Boolean {
    for (paymethod in this) {
        // Returns on the first match, so one wipe-type method is enough. An empty list gives
        // false.
        if (paymethod.code in AppConfig.wipePayMethodCodes) {
            return true
        }
    }
    return false
}

/**
 * Prefers the item's totalAmount and uses productTotalAmount only when totalAmount is null.
 */
fun ProductOrderItem.getOrderItemAmount(): BigDecimal = totalAmount ?: productTotalAmount

fun Long?.isNullOrZero() = this == null || this == 0L

/**
 * Uses signum rather than equals, so 0.00 and 0 both count as zero even though BigDecimal.equals
 * compares scale.
 */
fun BigDecimal?.isNullOrZeroDecimal() = this == null || this.signum() == 0

fun Product.initDiscountTypes() {
    if (!discountDetails.isNullOrEmpty()) {
        // Builds a list the same length as discountDetails, so index i of discountTypes matches
        // detail i. A null or empty discountDetails leaves any previous discountTypes untouched.
        discountTypes = ArrayList(discountDetails.size)
        for (detail in discountDetails) {
            // The match against the enum names ignores case. A detail whose type matches no
            // constant adds null, which keeps positions aligned.
            discountTypes.add(DiscountType.values().firstOrNull { it.name.equals(detail.discountType, true) })
        }
    }
}

fun PassProduct.isValidPassProduct(): Boolean {
    if (enable == 1) {
        // A null showInRshop is treated as shown. Only an explicit value other than 1 hides the
        // product.
        if (showInRshop != null && showInRshop != 1) {
            return false
        }
        if (limitEndDateTime == null) {
            return true
        }
        // Compares strings, not dates, so the result is correct only when
        // limitEndDateTime.toString() and DateUtil.now() share the same fixed-width date-time
        // layout.
        return limitEndDateTime.toString() >= DateUtil.now()
    }
    return false
}

fun Product.getProductDescription(): String {
    val sdkProduct = this.sdkProduct
    val attribute1 = sdkProduct.attribute1
    val attribute2 = sdkProduct.attribute2

    var msg = ""
    // Attribute values "y" and "n" (any case) are skipped as flags rather than text. Two text
    // values are joined as "attribute1, attribute2".
    if (!attribute1.isNullOrEmpty() && !attribute1.equals("y", true) && !attribute1.equals("n", true)) {
        msg = attribute1.wrapRtl()!!
    }
    if (!attribute2.isNullOrEmpty() && !attribute2.equals("y", true) && !attribute2.equals("n", true)) {
        msg = if (StringUtils.isEmpty(msg)) {
            attribute2.wrapRtl()!!
        } else {
            msg.wrapRtl() + ", " + attribute2.wrapRtl()
        }
    }

    val attributeSb = StringBuffer(20)
    var len = tags.size
    tags?.let {
        if (it.isNotEmpty()) {
            len = it.size
            it.forEachIndexed { i, tag ->
                val attr = BigDecimal(tag.attributeValue)

                // The sign picks the suffix: a positive value gives "(+value)", a negative one
                // "(value)" with its own minus sign, and zero gives no suffix at all.
                val attrValue = if (attr.signum() == 1) {
                    "(+${NumberUtil2.dcm2String(attr)})"
                } else if (attr.signum() == -1) {
                    "(${NumberUtil2.dcm2String(attr)})"
                } else {
                    ""
                }
                attributeSb.append("${tag.attributeName.wrapRtl()}$attrValue")
                // A tag chosen more than once gets an "X" count, e.g. a tag picked twice ends with
                // "X2".
                if (tag.selectedQty > 1) {
                    attributeSb.append("X").append(tag.selectedQty)
                }
                // Adds the "/" separator between tags but not after the last, so three tags read
                // "a/b/c".
                if (i != len - 1) {
                    attributeSb.append("/")
                }
            }
        }
    }

    val sb = StringBuilder(20)
    if (msg.isNotEmpty()) {
        sb.append(msg)
    }

    // The final text is attributes, then remarks, then tags, each non-empty part joined by "/".
    // Example: "Large" plus remark "no ice" plus tag "Sugar" gives "Large/no ice/Sugar".
    val remarks = this.remarks.wrapRtl()
    if (!StringUtils.isEmpty(remarks)) {
        if (sb.isNotEmpty()) {
            sb.append("/")
        }
        sb.append(remarks)
    }

    if (attributeSb.isNotEmpty()) {
        if (sb.isNotEmpty()) {
            sb.append("/")
        }
        sb.append(attributeSb.toString())
    }

    return sb.toString()
}

fun Date.formatDateString(): String = DateUtil.formatDateTime(this)

fun Date.toTimestamp(): Timestamp = Timestamp(time)

@JvmOverloads
fun Ticket.applyOrderInfo(productOrderAndItem: ProductOrderAndItems, isCheckout: Boolean = false) {
    // This formatter is created per call and used only for the reservation time below.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    // Fees and discount details are copied first. That step may also update RamStatic.shippingFee
    // from this order.
    sdkTicket.applyOrderFees(productOrderAndItem)
    // During checkout the ticket keeps its existing customer name, phone, address and comment.
    // Only non-checkout calls overwrite them from the order.
    if (!isCheckout) {
        orderName = productOrderAndItem.customerName
        orderTel = productOrderAndItem.customerTel
        orderAddress = productOrderAndItem.customerAddress
        // The comment is the source display name, two spaces, then the order comment, with an
        // empty string when the order has none.
        orderComment = "${OrderExtUtil.getSourceDisplayName(productOrderAndItem.subOrderSource, productOrderAndItem.platType)}  ${productOrderAndItem.comment ?: ""}"
    }

    daySeq = productOrderAndItem.daySeq
    // The reservation time prefers reservationTime and falls back to deliveryTime. When both are
    // null the ticket's reservationTime is left unchanged.
    if (productOrderAndItem.reservationTime != null) {
        reservationTime = format.format(productOrderAndItem.reservationTime)
    } else if (productOrderAndItem.deliveryTime != null) {
        // 预约时间为空 预约时间设置成配送时间
        reservationTime = format.format(productOrderAndItem.deliveryTime)
    }
    orderSource = OrderExtUtil.getOrderSource(productOrderAndItem.subOrderSource, productOrderAndItem.platType, productOrderAndItem.businessType)

    webOriginalOrderSource = productOrderAndItem.orderSource
    webOriginalDeliveryType = productOrderAndItem.deliveryType
    orderSourceSn = productOrderAndItem.orderSourceSn

    // Stock flow type and warehouse user are copied only for the "ZIYING_WHOLESALE" order source.
    // A null warehouse user name becomes an empty string.
    if ("ZIYING_WHOLESALE" == productOrderAndItem.orderSource) {
        stockFlowType = productOrderAndItem.stockFlowType
        warehouseUserName = productOrderAndItem.warehouseUserName ?: ""
    }

    RamStatic.currentSale?.let {
        // Whether the ticket is marked as a hang receipt follows the refund state of the global
        // current sale. With no current sale the flag is left as it was.
        this.setIsHangReceipt(if (it.isRefunding) 1 else 0)
    }

    alreadyCalculatePointToMoney = 1

    invoiceTitle = productOrderAndItem.invoiceTitle
    taxpayerId = productOrderAndItem.taxpayerId
    inStoreTime = DateUtil.formatDateTime(productOrderAndItem.datetime)
    // A missing takeAwayInfo gives 0 for guaranteedOrder.
    guaranteedOrder = productOrderAndItem.takeAwayInfo?.getGuaranteedOrder() ?: 0

    if (!TextUtils.isEmpty(productOrderAndItem.discountInfo)) {
        try {
            val type = object : TypeToken<ProductOrderDiscountInfo>() {}.type
            // Parses the same discountInfo JSON that applyOrderFees parses, this time to total the
            // cash-coupon pay items.
            val discountInfo = JsonUtil.getGson().fromJson<ProductOrderDiscountInfo>(productOrderAndItem.discountInfo, type)
            // Only runs when the parsed info has cash-coupon items. Otherwise cashCouponPaySummary
            // keeps its previous value.
            discountInfo?.cashCouponPayItems?.let { items ->
                var cashCouponAmountSum = BigDecimal.ZERO
                var cashCouponUnUseAmountSum = BigDecimal.ZERO
                var cashCouponUseAmountSum = BigDecimal.ZERO

                for (item in items) {
                    // Sums each of the three amounts across all items. For items 10/4/6 and 5/5/0
                    // the summary is 15, 9 and 6.
                    cashCouponAmountSum = cashCouponAmountSum.add(item.cashCouponAmount)
                    cashCouponUnUseAmountSum = cashCouponUnUseAmountSum.add(item.cashCouponUnUseAmount)
                    cashCouponUseAmountSum = cashCouponUseAmountSum.add(item.cashCouponUseAmount)
                }

                // The summary holds a new ArrayList copy of the items list, so later changes to
                // that list do not touch the summary's list.
                cashCouponPaySummary = CashCouponPaySummary(
                    cashCouponAmountSum,
                    cashCouponUnUseAmountSum,
                    cashCouponUseAmountSum,
                    ArrayList(items)
                )
            }
        } catch (e: Exception) {
            // Malformed JSON is logged and swallowed, so the ticket keeps everything set before
            // the parse.
            AppLog.printError(e)
        }
    }
}

fun SdkTicket.applyOrderFees(productOrderAndItem: ProductOrderAndItems) {
    this.packageFee = productOrderAndItem.packageFee
    this.usedPoint = productOrderAndItem.usedPoint
    this.pointToMoney = productOrderAndItem.pointToMoney
    this.poiReceive = productOrderAndItem.poiReceive

    deliveryTime = productOrderAndItem.deliveryTime
    activityFeePlatF = productOrderAndItem.activityFeePlatFormPart
    activityFeeShopPart = productOrderAndItem.activityFeeShopPart

    taxFee = productOrderAndItem.taxFee

    // 服务费
    serviceFee = productOrderAndItem.serviceFee

    // Discount details and the shipping fee are handled only when the order carries discountInfo
    // text.
    if (!TextUtils.isEmpty(productOrderAndItem.discountInfo)) {
        try {
            val type = object : TypeToken<ProductOrderDiscountInfo>() {}.type
            val discountInfo = JsonUtil.getGson().fromJson<ProductOrderDiscountInfo>(productOrderAndItem.discountInfo, type)

            if (discountInfo != null) {
                val shippingDiscounts = discountInfo.discountDetails
                discountDetails = TicketDiscountDetailDto.productOrderDiscountInfoConvert(shippingDiscounts)

                // 折扣详情中没有配送费信息时，从订单信息中获取配送费
                if (!shippingDiscounts.any { it.activityType == ActivityType.SHIPPING_FEE.type }) {
                    RamStatic.shippingFee = productOrderAndItem.shippingFee
                }

                // Always copies the global value, so when a shipping-fee discount entry exists the
                // ticket gets whatever RamStatic.shippingFee already held.
                shippingFeeOrign = RamStatic.shippingFee
            }
        } catch (e: Exception) {
            // A parse failure is logged. Fee fields set above stay applied, but the discount
            // details and shipping fee are skipped.
            AppLog.printError(e)
        }
    }
}

fun Ticket.buildCashierInfo(separator: String = ", "): String {
    val result = StringBuilder(64)
    // Looks for at least one guider with a non-zero uid. Entries with uid 0 are ignored both here
    // and in the loop below.
    val content = if (saleGuiderList.isNullOrEmpty()) {
        null
    } else {
        saleGuiderList.find {
            it.guiderUid != 0L
        }
    }
    if (content != null) {
        // Output shape: guider label, then "name(jobNumber)" for each real guider separated by
        // spaces, then the separator, then the cashier label and "name(jobNumber)".
        result.append(getStringById(ResourceIds.guider)).append(' ')
        for (item in saleGuiderList) {
            if (item.guiderUid != 0L) {
                result.append(item.guiderName.wrapRtl()).append('(').append(item.guiderJobNumber).append(')').append(' ')
            }
        }

        // 去除尾部的空格
        result.deleteCharAt(result.length - 1)

        result.append(separator)
    } else if (sdkGuider != null && sdkGuider.uid != 0L) {
        result.append(sdkGuider.name.wrapRtl()).append('(').append(sdkGuider.jobNumber).append(')').append(separator)
    }

    result.append(getStringById(ResourceIds.pin_print_customer_cashier)).append(' ')
    // With no cashier the text ends with the cashier label and a space.
    if (sdkTicket?.sdkCashier != null) {
        result.append(sdkTicket.sdkCashier.name.wrapRtl()).append('(').append(sdkTicket.sdkCashier.jobNumber).append(')')
    }
    return result.toString()
}

fun String?.parseTime(): Time? {
    return DateUtil.stringToTime(this)
}

/**
 * Returns null for an empty string or a string that does not match "yyyy-MM-dd HH:mm:ss.SSS".
 */
fun String.parseElapsedTime():Triple<Long,Long,Long>?{
    if(StringUtils.isEmpty(this)){
        return null
    }

    val dateFormat= SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    try {
        // 使用parse方法解析字符串到Date对象
        val startTime: Date = dateFormat.parse(this)
        // 获取当前时间
        val currentTime: Date = Date()
        // 计算两个时间点的差值（毫秒）
        val difference: Long = currentTime.getTime() - startTime.getTime()
        // 计算天数、小时和分钟
        val days = difference / (1000 * 60 * 60 * 24)
        // The hour and minute parts come from the remainder after whole days and hours. A gap of
        // 90,061,000 ms gives (1, 1, 1). A start time in the future gives zero or negative parts,
        // because Long division truncates toward zero.
        val hours = (difference % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
        val minutes = (difference % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60)
        return Triple(days, hours, minutes)
    } catch (e: ParseException) {
        e.printStackTrace()
        return null
    }
}

fun DeliverBean.getLogisticsPlatformName(): String? {
    return getLogisticsPlatformByType(typeId)
}

fun getLogisticsPlatformByType(typeId: Int): String? {
    // Type ids 1 to 11 map to LogisticsPlatform enum names. Any other id returns null.
    return when (typeId) {
        1 -> Productorder.LogisticsPlatform.DADA.name
        2 -> Productorder.LogisticsPlatform.FengNiao.name
        3 -> Productorder.LogisticsPlatform.KFW.name
        4 -> Productorder.LogisticsPlatform.ShunFeng.name
        5 -> Productorder.LogisticsPlatform.FengNiaoPaoTui.name
        6 -> Productorder.LogisticsPlatform.SELF.name
        7 -> Productorder.LogisticsPlatform.MeiTuanPeiSong.name
        8 -> Productorder.LogisticsPlatform.ShanSong.name
        9 -> Productorder.LogisticsPlatform.UUPT.name
        10 -> Productorder.LogisticsPlatform.MYT.name
        11 -> Productorder.LogisticsPlatform.FengNiaoKA.name

        else -> null
    }
}

fun GroupPurchaseOrderDetail.toTicket(): Ticket {
    // Builds a minimal ticket from the group-purchase order: the customer from consignee fields,
    // the current login cashier, and a single payment covering the whole total.
    val sdkTicket = SdkTicket(uid.toLong())
    val sdkCustomer = SdkCustomer(customerUid)
    sdkCustomer.name = consigneeName
    sdkCustomer.nickName = consigneeName
    sdkCustomer.tel = consigneeTel
    sdkCustomer.address = consigneeAddress
    sdkTicket.sdkCustomer = sdkCustomer

    sdkTicket.sdkCashier = RamStatic.cashierData.getLoginCashier()

    sdkTicket.datetime = createDatetime
    sdkTicket.totalAmount = totalAmount.toDecimal()

    val t = SdkTicketPayment()

    // Uses the customer pay method whose code equals the order's payMethodCode and falls back to
    // code 1. If neither exists the !! below throws NullPointerException.
    val payMethod = RamStatic.customerPayMethods.firstOrNull { it.code == payMethodCode }
        ?: RamStatic.customerPayMethods.firstOrNull { it.code == 1 }

    payMethod!!.let { method ->
        t.payMethod = method.apiName
        t.payMethodCode = method.code
        t.name = method.name
        t.amount = totalAmount.toDecimal()
    }

    // The payment amount and the ticket total are both the order's totalAmount, so the single
    // payment always covers the ticket exactly.
    val ticket = Ticket(
        sdkTicket, totalAmount.toDecimal(), BigDecimal.ZERO,
        BigDecimal.ZERO, BigDecimal.ZERO, 1, -999
    )

    ticket.orderName = consigneeName
    ticket.orderTel = consigneeTel
    ticket.orderAddress = consigneeAddress

    ticket.externalOrderNo = externalOrderNo
    ticket.sdkTicketpayments = arrayListOf(t)

    ticket.customerRewardPoint = BigDecimal.ZERO
    ticket.remark = remark

    return ticket
}

@JvmName("ticketHasWipePayMethod")
fun List<SdkTicketPayment>?.ticketHasWipePayMethod(): Boolean {
    if (this == null) {
        return false
    }
    for (payment in this) {
        if (payment.payMethodCode in AppConfig.wipePayMethodCodes) {
            return true
        }
    }
    return false
}

fun SdkCustomerPayMethod.getOnlinePayHint(): String {
    // The numeric code wins: 11, 12 and 13 map to wallet name resources. An unknown or null code
    // falls through to matching payChannel text.
    return code?.let { code ->
        when (code) {
            11 -> getStringById(ResourceIds.alipay)
            12 -> getStringById(ResourceIds.jd_wallet)
            13 -> getStringById(ResourceIds.wxpay)
            else -> null
        }
    } ?: run {
        payChannel?.let { pc ->
            when (pc) {
                "Alipay" -> getStringById(ResourceIds.alipay)
                "Jdpay" -> getStringById(ResourceIds.jd_wallet)
                "Wxpay" -> getStringById(ResourceIds.wxpay)
                "Unpay" -> "银联"
                else -> null
            }
        }
    }?.let { name -> getStringWithArgs(ResourceIds.online_pay_hint_1_name, name) } ?: run { getStringById(ResourceIds.online_pay_hint_1) }
}

fun SdkCustomerPayMethod.createPayment(amount: BigDecimal, localOrderNo: String?, externalOrderNo: String?): SdkTicketPayment {
    return SdkTicketPayment().apply {
        // payMethod is set from the method's display name, unlike toTicket, which uses apiName for
        // that field.
        payMethod = this@createPayment.name
        this.name = this@createPayment.name
        payMethodCode = this@createPayment.code
        this.amount = amount
        this.localOrderNo = localOrderNo
        this.externalOrderNo = externalOrderNo
    }
}

/**
 * 是否包含RTL字符（希伯来语、阿拉伯语等）
 */
fun String.containsRtlChars(): Boolean {
    // Checks each UTF-16 char and returns at the first right-to-left directionality. An empty
    // string gives false.
    for (ch in this) {
        val direction = Character.getDirectionality(ch)
        if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
            || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
            || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
            || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE
        ) {
            return true
        }
    }
    return false
}

/**
 * A string with no right-to-left characters is returned as the same instance, so plain text passes
 * through unchanged.
 */
fun String?.wrapRtl(): String? {
    return if (this == null) {
        null
    } else if (this.containsRtlChars()) {
        // LRM + RLM 开头，LRM 结尾
        "\u200E\u200F$this\u200E"
    } else {
        this
    }
}

fun StringBuilder.wrapRtlBuilder(): StringBuilder {
    // Always wraps, whatever the content, and returns a new builder. The receiver is not modified.
    return StringBuilder("\u200E\u200F")
        .append(this)
        .append("\u200E")
}

/**
 * 根据设置是否应用RTL兼容
 */
fun String?.wrapRtlIfEnabled(): String? {
    // Returns the input untouched when RTL support is off in AppConfig, including null.
    if (!AppConfig.rtlEnabled) {
        return this
    }

    return this.wrapRtl()
}

fun SdkCategory?.getRootCategory(): SdkCategory? {
    var category: SdkCategory? = this

    // Climbs one parent per database query until parentUid is 0. Returns null if the receiver is
    // null or a parent uid has no matching row.
    while (category != null && category.parentUid != 0L) {
        category = CategoryDao2.getInstance().queryByUids(listOf(category?.parentUid ?: 0L)).firstOrNull()
    }

    return category
}

fun getMissingBluetoothPermissions(context: Context): List<String> {
    val missingPermissions = ArrayList<String>()
    // From API 31 it checks scan, connect and fine location. Below that it checks fine and coarse
    // location. An empty result means everything needed is granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    } else {
        // Android 12 以下
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }
    return missingPermissions
}

fun PredicateLayout.showProductTags(product: Product, @LayoutRes resId: Int, @IdRes textVewId: Int) {
    // Clears old children first so repeated calls for recycled rows do not stack tags.
    removeAllViews()
    product.tags.let { tags ->
        if (ListUtil.isNotEmpty(tags)) {
            visibility = View.VISIBLE

            val layoutInflater = LayoutInflater.from(context)
            tags.forEach {
                // Inflates with attachToRoot false so the layout params come from this parent,
                // then adds the view explicitly.
                val layout = layoutInflater.inflate(resId, this@showProductTags, false)

                var msg = it.attributeName.wrapRtl()

                val price = NumberUtil2.parseDecimal(it.attributeValue)
                // Appends the currency symbol and the raw BigDecimal text only for non-zero
                // prices, e.g. a value "2.50" shows as the name plus symbol plus "2.50".
                if (price.signum() != 0) {
                    msg = msg + CurrencyConfig.symbol + price
                }

                layout.findViewById<TextView>(textVewId).text = msg

                addView(layout)
            }
        } else {
            visibility = View.GONE
        }
    }
}

fun SdkProduct.logStockInfo(occupationStock: BigDecimal){
    // The estimate stock is printed only when the feature is enabled and this product has a value.
    if (AppConfig.estimateStockEnabled && estimateStock != null) {
        AppLogger.getInstance().log("$name > 库存:${NumberUtil2.dcm2String(stock)}, 占用库存:${NumberUtil2.dcm2String(occupationStock)}, 估清库存:${NumberUtil2.dcm2String(estimateStock)}")
    } else {
        AppLogger.getInstance().log("$name > 库存:${NumberUtil2.dcm2String(stock)}, 占用库存:${NumberUtil2.dcm2String(occupationStock)}")
    }
}

fun SdkProduct.isWeighingProduct(): Boolean = ConfigUtil.isWeighingEnabled() && isWeighting

fun Product.prepareTemporaryProductInfo() {
    val pendingOrderItemAdditionalInfo = PendingOrderItemAdditionalInfo()
    // Always marked as an open-table product, even when no printer snapshot is attached.
    pendingOrderItemAdditionalInfo.openTableProduct = true

    val printerUids = this.sdkProduct.printProductSetting?.printerUids
    // The JSON snapshot of sdkProduct and its printer uids are stored only when the product has
    // printer uids configured.
    if (printerUids?.isNotEmpty() == true) {
        val temporaryProductDetail = PendingOrderItemAdditionalInfo.TemporaryProductDetail()
        temporaryProductDetail.product = JsonUtil.getGson().toJson(this.sdkProduct)
        temporaryProductDetail.printerUids = printerUids.asList()

        pendingOrderItemAdditionalInfo.temporaryProductDetail = temporaryProductDetail
    }

    // The serialized info replaces any previous pendingOrderItemAdditionalInfo string on the
    // product.
    this.pendingOrderItemAdditionalInfo = JsonUtil.getGson().toJson(pendingOrderItemAdditionalInfo)
}

fun List<SdkProductAttribute>?.reloadAttributes() {
    this?.forEach {
        it.reloadAttributeIfNoCode()
    }
}

fun SdkProduct.getPrinterUidList(type: Int): List<Long>? {
    // Type 0 selects categories with kitchen printerUids. Any other type selects labelPrinterUids.
    val categoryList = CategoryDao.getInstance().query("productUid=? AND ${if (type == 0) "printerUids IS NOT NULL" else "labelPrinterUids IS NOT NULL"}", arrayOf(this.uid.toString()))
    if (categoryList.isNotEmpty()) {
        val printerList = ArrayList<Long>()
        for (cate: SyncCate in categoryList) {
            // Splits the comma list and keeps only parts that parse as Long, e.g. "3,,x,7" yields
            // 3 and 7. Duplicates across categories are kept.
            printerList.addAll(
                (if (type == 0) cate.printerUids else cate.labelPrinterUids)
                    .split(",")
                    .filter { it.toLongOrNull() != null }
                    .map { it.toLong() }
            )
        }
        // Returns null when no category row matched, but may return an empty list when rows
        // matched with no parsable uid.
        return printerList
    }
    return null
}

/**
 * 筛选建议属性
 */
fun Product.filterSuggestedAttributes(): ArrayList<SdkProductAttribute> {
    val attributeGroups = this.sdkProduct.attributes
    val suggestAttributes = ArrayList<SdkProductAttribute>(8)
    suggestAttributes.addAll(attributeGroups.filter {
        // A group is kept when any of its mappings has suggest == 1. Groups with null mappings are
        // dropped.
        it.sdkProductAttributeMappings?.any { setting -> setting.suggest == 1 } ?: false
    })
    return suggestAttributes
}

/**
 * 去掉String中的', $
 */
fun String.removeQuotesAndDollar(): String {
    return this.replace("'", "").replace("$", "")
}

/**
 * 向上查找指定ID的控件（包括自身）
 */
fun View.findAncestorViewById(targetId: Int): View? {
    // The check includes the view itself before walking up the parents.
    if (id == targetId) {
        return this
    }

    val parent = this.parent
    // Recursion ends when the parent is not a View, such as at the window root or when the view is
    // detached.
    if (parent is View) {
        return parent.findAncestorViewById(targetId) // 递归查找
    }

    // 父容器不是 View 时返回空
    return null
}

/**
 * 显示商品属性 按ID分组 数量合并展示
 */
fun mergeAttributesByUid(originalAttributes: List<ItemAttribute>?): List<ItemAttribute>? {
    // A null or empty input is returned as is, without copying.
    if (originalAttributes.isNullOrEmpty()) return originalAttributes
    val aggregatedMap = LinkedHashMap<Long, MutableList<ItemAttribute>>()

    // 按id分组
    for (attr in originalAttributes) {
        // The group key is uid, or productAttributeUid when uid is 0. The LinkedHashMap keeps
        // groups in first-seen order.
        val key = if (attr.uid == 0.toLong()) attr.productAttributeUid else attr.uid
        aggregatedMap.getOrPut(key) { mutableListOf() }.add(attr)
    }

    // 转换为新列表
    val result = ArrayList<SdkProductAttribute>()
    for (group in aggregatedMap.values) {
        // Each group becomes a copy of its first member with selectedQty set to the group size.
        // For input [A, B, A] the result is [A×2, B×1], and the input items are not changed.
        val attribute = group[0].deepCopy()
        attribute.selectedQty = group.size
        result.add(attribute)
    }
    @Suppress("UNCHECKED_CAST")
    return result as List<ItemAttribute>
}

/**
 * Changes items in place, using the same key rule as mergeAttributesByUid so uid is filled before
 * grouping or lookup.
 */
fun List<ItemAttribute>?.fixAttributeUids() {
    this?.forEach {
        if (it.uid == 0.toLong()) {
            it.uid = it.productAttributeUid
        }
        it.reloadAttributeIfNoCode()
    }
}

/**
 * 转义字符串中的双引号
 */
fun String.escapeQuotes(): String {
    return this.replace("\"", "\\\"")
}

/**
 * BigDecimal数值安全处理
 */
fun BigDecimal.stripTrailingZerosSafe(): BigDecimal {
    // Example: 1000.00 strips to 1E+3 with scale -3, and setScale(0) turns it back into 1000.
    // Raising the scale never rounds, so UNNECESSARY cannot throw here.
    var result: BigDecimal = this.stripTrailingZeros()
    // 去零后标度可能为负（如1E+6），恢复为0
    if (result.scale() < 0) {
        result = result.setScale(0, RoundingMode.UNNECESSARY)
    }
    return result
}

fun TextView.setTextAndDrawableColor(@ColorInt color: Int) {
    setTextColor(color)
    for (drawable in compoundDrawables) {
        // compoundDrawables always has four slots (start, top, end, bottom), and empty slots are
        // null.
        drawable?.setTint(color)
    }
}

fun NetworkImageView.loadImageUrl(url: String?, defaultDrawableId: Int){
    // A non-null url is resolved against the API image prefix. A null url clears the image so the
    // default drawable shows.
    url?.let {
        setImageUrl(ApiConfig.getImageUrlPrefix() + url, ManagerApp.getImageLoader())
    } ?: run {
        setImageUrl(null, ManagerApp.getImageLoader())
    }
    setDefaultImageResId(defaultDrawableId)
    setErrorImageResId(defaultDrawableId)
}

fun NetworkImageView.loadProductImage(path: String?, drawableId: Int) {
    // View.tag holds the last path loaded by these loaders, so other code writing this view's tag
    // would interfere with the cache.
    val currentUrl = this.tag as? String
    if (StringUtils.isEmpty(path)) {
        setImageUrl(null, ManagerApp.getImageLoader())
        this.tag = null
    } else if (StringUtils.isEmpty(currentUrl) || currentUrl != path) {
        setImageUrl(ApiConfig.getImageUrlPrefix() + path, ManagerApp.getImageLoader())
        this.tag = path
    }

    setDefaultImageResId(drawableId)
    setErrorImageResId(drawableId)
}

fun NetworkImageView.loadCoverImage(uid: Long, drawableId: Int) {
    var path: String? = null
    if (uid != 0L) {
        // uid 0 skips the query. With several cover rows only the first one is used.
        val images = ProductImageDao.getInstance().query("entityKey=? AND isCover=?", arrayOf("$uid", "1"))
        if (images.isNotEmpty()) {
            path = images[0].path
        }
    }

    val currentUrl = this.tag as? String
    if (path != null) {
        if (currentUrl.isNullOrEmpty() || currentUrl != path) {
            setImageUrl(ApiConfig.getImageUrlPrefix() + path, ManagerApp.getImageLoader())
            this.tag = path
        }
    } else {
        setImageUrl(null, ManagerApp.getImageLoader())
        this.tag = null
    }

    setDefaultImageResId(drawableId)
    setErrorImageResId(drawableId)
}

fun NetworkImageView.loadBarcodeImage(barcode: String?, drawableId: Int) {
    var sdkProductImage: SdkProductImage? = null
    if (barcode != null) {
        if (!barcode.isEmpty()) {
            val list = ProductImageDao.getInstance()
                .query("barcode=? AND isCover=?", arrayOf(barcode, "1"))
            if (list.size > 0) {
                // Every row with a non-empty path is converted and written back to the row. The
                // last such row wins.
                for (item in list) {
                    if (item.path != null && item.path != "") {
                        item.path = ImagePathUtils.convertPath(item.path)
                        sdkProductImage = item
                    }
                }
            }
        }
    }

    val currentUrl = this.tag as? String
    val imagePath = sdkProductImage?.path
    if (imagePath != null) {
        if (currentUrl.isNullOrEmpty() || currentUrl != imagePath) {
            setImageUrl(ApiConfig.getImageUrlPrefix() + imagePath, ManagerApp.getImageLoader())
            this.tag = imagePath
        }
    } else {
        setImageUrl(null, ManagerApp.getImageLoader())
        this.tag = null
    }

    setDefaultImageResId(drawableId)
    setErrorImageResId(drawableId)
}

fun ImageView.setImageResOrGone(resId: Int) {
    setImageResource(resId)
    // Resource id 0 hides the view. Any other id shows it with the new image.
    visibility = if (resId == 0) View.GONE else View.VISIBLE
}

fun ImageView.setTintColor(@ColorInt color: Int) {
    // SRC_ATOP paints the color only over the image's opaque pixels and keeps its alpha.
    setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}

fun TextView.setSelectedTypeface(isSelected: Boolean) {
    typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}

/**
 * 去掉String中的不间断空格
 */
fun String?.removeNbsp(): String? {
    return this?.replace("\u00a0", "")
}

/**
 * 取每个汉字拼音的首字母，非汉字保留原字符
 */
fun String?.toPinyinInitials(): String {
    if (this != null && this.isNotEmpty()) {
        val sb = StringBuilder(length)
        for (c in toCharArray()) {
            // Each char is looked up alone. Characters with several readings take the first
            // non-empty one, and characters with no reading are copied as they are.
            val pinyins = PinyinHelper.toHanyuPinyinStringArray(c)
            var appended = false
            if (pinyins != null && pinyins.isNotEmpty()) {
                for (pinyin in pinyins) {
                    if (!StringUtils.isEmpty(pinyin)) {
                        // Keeps only the first letter of the reading, e.g. "中文A" becomes "zwA".
                        sb.append(pinyin[0])
                        appended = true
                        break
                    }
                }
            }
            if (!appended) {
                sb.append(c)
            }
        }
        AppLog.print("str = $sb")
        return sb.toString()
    }
    return ""
}

fun Product.buildComboGroupInfo(): PromotionComboGroupInfo? {
    // Returns null when the product is not part of a package. The group total is the package price
    // times the package quantity.
    return ticketItemPackage?.let {
        PromotionComboGroupInfo(
            it.thirdPartySkuCode, it.promotionComboGroupUId, groupBatchUId.toString(),
            it.qty, it.name, it.price.times(it.qty)
        )
    }
}

fun Product.toPrepareCouponProduct(): PrepareCouponProduct {
    val sdkProduct = this.sdkProduct
    // An empty or null barcode is sent as "0". A groupBatchUId of 0 is sent as null rather than
    // "0".
    val barcode: String = if (sdkProduct.barcode.isNullOrEmpty()) "0" else sdkProduct.barcode
    return PrepareCouponProduct(
        sdkProduct.uid, barcode, sdkProduct.name, this.qty, this.priceAfterDiscount,
        ticketItemPackage?.thirdPartySkuCode,
        ticketItemPackage?.promotionComboGroupUId,
        if (groupBatchUId == 0.toLong()) null else groupBatchUId.toString(),
        ticketItemPackage?.qty,
        ticketItemPackage?.name,
        ticketItemPackage?.price
    )
}

fun SyncPromotionComboCategory.toSdkCategory(): SdkCategory {
    val category = SdkCategory(uid)
    category.name = name
    category.enable = 1
    category.categoryOrder = displayOrder
    // The parent uid is fixed at -998 rather than 0, so getRootCategory would not stop at this
    // category.
    category.parentUid = -998L
    return category
}

fun SdkCategory.toCategoryOption(): SdkCategoryOption {
    val option = SdkCategoryOption()
    option.sdkCategory = this
    option.showName = name
    option.categoryUid = uid
    option.categoryOrder = categoryOrder
    // Starts every option at the default discount, whatever discount the category itself has.
    option.discount = NumberUtil2.DEFAULT_DISCOUNT
    return option
}

/**
 * 从根分类到当前分类的上级分类选项列表
 */
fun SdkCategoryOption.getAncestorOptions(): List<SdkCategoryOption> {
    val options = ArrayList<SdkCategoryOption>()
    val categoryDao = CategoryDao2.getInstance()
    // The list excludes this option itself. Collected nearest-first, then reversed so the root
    // comes first.
    var option = categoryDao.getParentOption(sdkCategory.uid)
    while (option != null) {
        options.add(option)
        option = categoryDao.getParentOption(option.sdkCategory.uid)
    }
    return options.reversed()
}

val View.resourceEntryName: String
    get() = if (id != View.NO_ID) {
        context.resources.getResourceEntryName(id)
    } else {
        toString()
    }

fun SdkPromotionCoupon.loadCouponIncome() {
    // Copies income fields from the first stored coupon with this uid. With no row the receiver
    // stays unchanged.
    val sdkPromotionCoupons = CouponManager.getInstance().query("uid=?", arrayOf(uid.toString()))
    if (sdkPromotionCoupons.isNotEmpty()) {
        val coupon = sdkPromotionCoupons[0]
        couponIncomeType = coupon.couponIncomeType
        couponIncomeValue = coupon.couponIncomeValue
        couponIncomeCustomPaymethod = coupon.couponIncomeCustomPaymethod
    }
}

fun ImageView.setEnabledGrayscale(enabled: Boolean){
    isEnabled = enabled
    if (isEnabled) {
        // Enabling clears any color filter, including a tint set earlier by setTintColor.
        colorFilter = null
    } else {
        val matrix = ColorMatrix().apply {
            // 直接设置饱和度为0实现灰度
            setSaturation(0f)
        }
        colorFilter = ColorMatrixColorFilter(matrix)
    }
}

fun SdkTicketItem.getItemOriginalAmount(): BigDecimal{
    // A stored sell amount is returned as is. Only without it is the total rebuilt from price and
    // attributes.
    val sellAmount = this.getSellAmount()
    if (sellAmount != null) {
        return sellAmount
    }

    var total = this.getSellPrice().multiply(this.quantity)
    val attrs = ProductAttributeConverter.convert(this.sdkProductAttributes)
    var sum = BigDecimal.ZERO

    if (!attrs.isNullOrEmpty()) {
        for (attribute in attrs) {
            val originalAttributeValue = attribute.originalAttributeValue
            if (originalAttributeValue.isNullOrEmpty()) {
                continue
            }

            // A null attribute quantity counts as 1. Empty or zero-valued attributes add nothing.
            val quantity = attribute.quantity ?: BigDecimal.ONE
            // 原价求和
            val attributeSum = NumberUtil2.parseDecimal(originalAttributeValue).multiply(quantity)
            if (BigDecimal.ZERO.compareTo(attributeSum) == 0) {
                continue
            }

            // 非固定价格 -> 乘数量
            val priceSum = if (attribute.fixedPrice != 1) {
                attributeSum.multiply(this.quantity)
            } else {
                attributeSum
            }
            sum = sum.add(priceSum)
        }

        total = total.add(sum)
    }

    return total
}

/**
 * 按设置对余额抹零或四舍五入
 */
fun BigDecimal.roundBalance(): BigDecimal {
    // The first enabled option wins in this order. For 12.37 the results are 12, 12.3, 12.4, 12.37
    // and 12. With none enabled it rounds half-up to two places.
    return when {
        RamStatic.userOption.balanceWipeZeroJiao == 1 -> {
            setScale(0, RoundingMode.DOWN)
        }

        RamStatic.userOption.balanceWipeZeroFen == 1 -> {
            setScale(1, RoundingMode.DOWN)
        }

        RamStatic.userOption.balanceRoundingJiao == 1 -> {
            AppLog.print("AAAAAAAAA")
            setScale(1, RoundingMode.HALF_UP)
        }

        RamStatic.userOption.balanceRoundingFen == 1 -> {
            AppLog.print("BBBBBBBBB")
            setScale(2, RoundingMode.HALF_UP)
        }

        RamStatic.userOption.balanceRoundingYuan == 1 -> {
            setScale(0, RoundingMode.HALF_UP)
        }

        else -> {
            AppLog.print("CCCCCCCCC")
            setScale(2, RoundingMode.HALF_UP)
        }
    }
}

fun BigDecimal?.toAmountString(): String {
    return NumberUtil2.dcm2AmountString(this)
}

fun BigDecimal?.toDisplayString(): String {
    return NumberUtil2.dcm2String(this)
}

fun BigDecimal?.toPrintString(): String {
    return NumberUtil2.dcm2PrintString(this)
}

fun BigDecimal?.toScaledString(scale: Int): String {
    return NumberUtil2.dcm2String(this, "0", scale)
}

fun CharSequence?.toDecimal(): BigDecimal {
    // Converts any CharSequence, such as EditText text, through its string form. Null is passed on
    // to parseDecimal.
    return NumberUtil2.parseDecimal(this?.toString())
}

fun BigDecimal?.toDatabaseString(): String {
    return NumberUtil2.formatDecimal(this)
}

fun String?.parseDate(): Date? {
    return DateUtil.parseDateTime(this)
}

/**
 * Reads from the application instance, so it works without a view or activity context.
 */
fun getStringById(@StringRes strId: Int): String = ManagerApp.getInstance().getString(strId)

fun getStringWithArgs(@StringRes strId: Int, vararg formatArgs: Any?): String =
    ManagerApp.getInstance().getString(strId, *formatArgs)
