/*
 * Builds and sends transaction requests over HTTP to a payment terminal at the configured
 * connection address on port 9801, and reads its replies. loadDrivePayConfig checks the address,
 * the cloud config and the currency before any payment starts. startPayment then sends the sale
 * through requestPayment and records the request and reply in a UnionPayResult. It stores that
 * record through saveUnionPayResult and reports the outcome through the ErrorCallback. Refund and
 * reverse requests rebuild their parameters from a stored UnionPayResult, with business ids chosen
 * from the client type via getBusinessId; amounts go out as 12-digit strings from formatAmount.
 */
@file:JvmName("AllInHkPayHelper")

package app.payment.allinhk

import android.text.TextUtils

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateParser
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.OptionUtil
import cn.valririo.www.vo.ThirdPartyDrivePayConfig
import cn.valririo.www.vo.UnionPayResult

import com.android.volley.Response
import com.android.volley.VolleyError

import app.config.CurrencyConfig
import app.config.RamStatic
import app.kitchen.AppSettings
import app.db.UnionPayDb

import drivepay.DrivePayConfigs

import request.AllInHkRequest
import app.http.ApiConfig
import app.http.ApiRequest

import java.math.BigDecimal
import java.math.RoundingMode

import app.http.ErrorCallback

import cn.valririo.www.log.AppLogger

/**
 * AllInHK 支付终端的交易请求与结果处理。
 */

fun loadDrivePayConfig(customerPayCode: Int): ThirdPartyDrivePayConfig? {
    // Each failed check shows a toast and returns null, so callers must treat null as "do not
    // start payment".
    if (TextUtils.isEmpty(AppSettings.getPosTerminalConnectionAddress())) {
        ManagerApp.getInstance().showToast("请先设置IP")
        return null
    }

    val drivePayConfig = DrivePayConfigs.getConfig(customerPayCode)
    if (drivePayConfig == null || TextUtils.isEmpty(drivePayConfig.clienttype)) {
        ManagerApp.getInstance().showToast("请先云端配置")
        return null
    }

    // 未配置货币时默认港币
    val currency = drivePayConfig.payConfig.let { OptionUtil.getString(it, "CURRENCY") }.orEmpty().ifEmpty { "HKD" }
    // An empty string means the configured currency matches the system symbol; for example, config
    // "SGD" while the symbol is "HK$" returns the mismatch message.
    val currencyError = validateCurrency(currency)
    if (currencyError.isNotEmpty()) {
        ManagerApp.getInstance().showToast(currencyError)
        return null
    }
    return drivePayConfig
}

fun startPayment(
    amount: BigDecimal,
    ticketUid: Long,
    config: ThirdPartyDrivePayConfig,
    listener: ErrorCallback,
) {
    val clientType = config.clienttype
    // requestPayment has already added the request to the queue when the listeners below are
    // attached.
    val allInHkRequest = requestPayment(amount, ticketUid, clientType)
    // This record holds the request data and the config as JSON. payRes is filled in later by the
    // response or error path, just before saving.
    val unionPayResult = UnionPayResult().apply {
        userId = RamStatic.sdkUser.userId
        setTicketUid(ticketUid)
        setType(config.clienttype)
        data = allInHkRequest.getRequestData()
        paymentConfig = JsonUtil.getGson().toJson(config)
        setDatetime(DateParser.getDateTimeStr())
    }

    allInHkRequest
        .setResponseListener(
            Response.Listener<ApiRespondData<*>> { payResult ->
                unionPayResult.payRes = payResult.raw
                // The reply is saved before the outcome is decided, so failed replies are kept
                // too, unless a successful record already exists.
                saveUnionPayResult(unionPayResult)
                AppLogger.getInstance().log("AllInHKPay-Pay", JsonUtil.getGson().toJson(unionPayResult))
                if (isPaySuccess(payResult.raw)) {
                    val traceNo = OptionUtil.getString(payResult.raw, "TRACE_NO")
                    val businessId = OptionUtil.getString(payResult.raw, "BUSINESS_ID")
                    // A success code without TRACE_NO is still treated as a failure, except for
                    // business id 900200004, which getBusinessId returns for the OCTOPUS client
                    // type.
                    if (traceNo.isEmpty() && !TextUtils.equals(businessId, "900200004")) {
                        AppLogger.getInstance().log("AllInHKPay", payResult.raw)
                        listener.error(getRejectReason(payResult.raw))
                    } else {
                        listener.success()
                    }
                } else {
                    AppLogger.getInstance().log("AllInHKPay", payResult.raw)
                    listener.error(getRejectReason(payResult.raw))
                }
            },
        )
        .setErrorListener { error ->
            openEnd(unionPayResult, listener, error)
        }
}

fun requestPayment(requestedAmount: BigDecimal, ticketUid: Long, clientType: String): AllInHkRequest<*> {
    // The request is built on a copy of commonParams, so the shared map is not changed. Only
    // BUSINESS_ID and the transaction fields differ between request types.
    val host = "http://" + AppSettings.getPosTerminalConnectionAddress() + ":9801/trans"
    val params = HashMap<String, Any>(ApiConfig.commonParams).apply {
        put("BUSINESS_ID", getBusinessId(clientType))
        put("AMOUNT", formatAmount(requestedAmount))
        // The ticket uid serves as both trace and order number. Refunds and reversals instead
        // refer back through REF_NO, TRANS_TICKET_NO or TRACE_NO from the stored reply.
        put("TRANS_TRACE_NO", ticketUid.toString())
        put("TRANS_ORDER_NO", ticketUid.toString())
        put("CURRENCY", getCurrencyCode())
    }
    val allInHkRequest = AllInHkRequest<Any>(host, params, null, "AllInHKPay", host)

    allInHkRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(allInHkRequest)
    return allInHkRequest
}

fun requestServiceCheck(): AllInHkRequest<*> {
    val host = "http://" + AppSettings.getPosTerminalConnectionAddress() + ":9801/trans"
    val params = HashMap<String, Any>(ApiConfig.commonParams).apply {
        // The service check sends only the common params and this business id, with no amount or
        // currency.
        put("BUSINESS_ID", 900200003)
    }
    val allInHkRequest = AllInHkRequest<Any>(host, params, null, "AllInHKPay", host)

    allInHkRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(allInHkRequest)
    return allInHkRequest
}

fun requestRefund(amount: BigDecimal, payResult: UnionPayResult, requestTag: String): AllInHkRequest<*> {
    // A refund gets a fresh trace number rather than the ticket uid.
    val traceNumber = NumberUtil2.generateUid().toString()
    val refNo = OptionUtil.getString(payResult.getPayRes(), "REF_NO")
    val ticketNo = OptionUtil.getString(payResult.getPayRes(), "TRANS_TICKET_NO")
    val businessId = getBusinessId(payResult.getType()).toString()
    // The original date is sent as month and day only, so a payment on 3 March gives "0303".
    val payDate = DateParser.formatDateTime(payResult.datetime, "MMdd")
    val host = "http://" + AppSettings.getPosTerminalConnectionAddress() + ":9801/trans"
    val params = HashMap<String, Any>(ApiConfig.commonParams).apply {
        // A card sale (100100001) is refunded by reference number and date. Every other type,
        // including unknown ones that map to 0, is refunded by the original ticket number.
        if (TextUtils.equals(businessId, "100100001")) {
            put("BUSINESS_ID", 300100001)
            put("ORIG_REF_NO", refNo)
            put("ORIG_DATE", payDate)
        } else {
            put("BUSINESS_ID", 300300001)
            put("ORIG_TRANS_TICKET_NO", ticketNo)
        }
        put("AMOUNT", formatAmount(amount))
        put("TRANS_TRACE_NO", traceNumber)
        put("CURRENCY", getCurrencyCode())
    }
    val allInHkRequest = AllInHkRequest<Any>(host, params, null, requestTag, host)

    allInHkRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(allInHkRequest)
    return allInHkRequest
}

fun requestSignIn(): AllInHkRequest<*> {
    val host = "http://" + AppSettings.getPosTerminalConnectionAddress() + ":9801/trans"
    val params = HashMap<String, Any>(ApiConfig.commonParams).apply {
        put("BUSINESS_ID", 900100020)
    }
    val allInHkRequest = AllInHkRequest<Any>(host, params, null, "AllInHKPay", host)

    allInHkRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(allInHkRequest)
    return allInHkRequest
}

fun requestReverse(amount: BigDecimal, payResult: UnionPayResult, requestTag: String): AllInHkRequest<*> {
    // The TRACE_NO from the original reply is sent as ORIG_TRACE_NO, so a reply without it sends
    // an empty value.
    val traceNo = OptionUtil.getString(payResult.getPayRes(), "TRACE_NO")
    val traceNumber = NumberUtil2.generateUid().toString()
    val businessId = getBusinessId(payResult.getType()).toString()
    val host = "http://" + AppSettings.getPosTerminalConnectionAddress() + ":9801/trans"
    val params = HashMap<String, Any>(ApiConfig.commonParams).apply {
        // Only a card reversal carries a currency. The 900200004 type reverses with 900200005, and
        // every other type, unknown ones included, uses 200300001.
        when {
            TextUtils.equals(businessId, "100100001") -> {
                put("BUSINESS_ID", 200100001)
                put("CURRENCY", getCurrencyCode())
            }
            TextUtils.equals(businessId, "900200004") -> {
                put("BUSINESS_ID", 900200005)
            }
            else -> {
                put("BUSINESS_ID", 200300001)
            }
        }
        put("AMOUNT", formatAmount(amount))
        put("TRANS_TRACE_NO", traceNumber)
        put("ORIG_TRACE_NO", traceNo)
    }
    val allInHkRequest = AllInHkRequest<Any>(host, params, null, requestTag, host)

    allInHkRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(allInHkRequest)
    return allInHkRequest
}

fun isPayConfigValid(customerPayCode: Int): Boolean {
    return DrivePayConfigs.getConfig(customerPayCode) != null
}

/**
 * Returns true for the four codes -3219 through -3222, and hasSupportedPayMethod uses it to pick
 * the pay methods handled here.
 */
fun isRetryErrorCode(customerPayCode: Int): Boolean {
    return customerPayCode == -3219 ||
        customerPayCode == -3220 ||
        customerPayCode == -3221 ||
        customerPayCode == -3222
}

fun hasSupportedPayMethod(): Boolean {
    // A null or empty list of pay methods means there is no supported method.
    if (RamStatic.customerPayMethods.isNullOrEmpty()) {
        return false
    }
    return RamStatic.customerPayMethods.any { payMethod ->
        val customerPayCode = payMethod.code.toInt()
        isRetryErrorCode(customerPayCode) && isPayConfigValid(customerPayCode)
    }
}

fun getCurrencyCode(): String {
    // Any other symbol gives "". validateCurrency rejects every currency in that case, so
    // loadDrivePayConfig stops the payment.
    return when {
        TextUtils.equals(CurrencyConfig.symbol, "HK$") -> "HKD"
        TextUtils.equals(CurrencyConfig.symbol, "S$") -> "SGD"
        else -> ""
    }
}

/**
 * An unknown client type returns 0, which matches none of the special cases in requestRefund or
 * requestReverse.
 */
fun getBusinessId(clientType: String): Long {
    return when {
        TextUtils.equals(clientType, "LD_AxPOS_A8S#CARD") -> 100100001L
        TextUtils.equals(clientType, "LD_AxPOS_A8S#POS_SCAN_CLIENT") -> 100300001L
        TextUtils.equals(clientType, "LD_AxPOS_A8S#CLIENT_SCAN_POS") -> 100300002L
        TextUtils.equals(clientType, "LD_AxPOS_A8S#OCTOPUS") -> 900200004L
        else -> 0L
    }
}

fun saveUnionPayResult(payResult: UnionPayResult) {
    // 已有成功记录时不再覆盖
    val unionPayResults = UnionPayDb.instance.query(payResult)
    // Only the first record returned by the query is checked. Saving goes ahead when there is no
    // record or that record is not a success.
    if (!CollectionUtil.isNotEmpty(unionPayResults) || !isPaySuccess(unionPayResults[0].payRes)) {
        UnionPayDb.instance.save(payResult)
    }
}

fun formatAmount(decimal: BigDecimal): String {
    // The amount is cut to two decimals and the point is removed: 12.345 becomes "12.34", then
    // "1234". toInt limits the amount to Int range, and larger values throw NumberFormatException.
    val plainAmount = decimal.setScale(2, RoundingMode.DOWN).toPlainString().replace(".", "")
    // The digits are zero-padded to width 12, so 1234 becomes "000000001234".
    return String.format("%0" + 12 + "d", plainAmount.toInt())
}

fun validateCurrency(currency: String): String {
    return when {
        TextUtils.equals(currency, "HKD") && TextUtils.equals(CurrencyConfig.symbol, "HK$") -> ""
        TextUtils.equals(currency, "SGD") && TextUtils.equals(CurrencyConfig.symbol, "S$") -> ""
        else -> "当前配置支付货币" + currency + ",请统一系统货币!"
    }
}

/**
 * A null or empty reply, such as a missing payRes, counts as not successful.
 */
fun isPaySuccess(payRes: String?): Boolean {
    if (TextUtils.isEmpty(payRes)) {
        return false
    }
    val rejectCode = OptionUtil.getString(payRes, "REJCODE")
    // 166 时重新签到
    if (TextUtils.equals(rejectCode, "166")) {
        // The sign-in request is sent without waiting for it. The current result still counts as a
        // failure, because 166 is not "00".
        requestSignIn()
    }
    // Only reject code "00" counts as success.
    return TextUtils.equals(rejectCode, "00")
}

fun getRejectReason(payRes: String?): String {
    if (TextUtils.isEmpty(payRes)) {
        return ""
    }
    // This text becomes the error message passed to the listener when a payment fails.
    return OptionUtil.getString(payRes, "REJCODE_CN")
}

private fun openEnd(unionPayResult: UnionPayResult, payCallback: ErrorCallback, error: VolleyError) {
    // The Volley error is stored as payRes, so it has no "00" code and later checks treat this
    // record as not successful. The callback gets an empty message.
    unionPayResult.payRes = JsonUtil.getGson().toJson(error)
    saveUnionPayResult(unionPayResult)
    AppLogger.getInstance().log("AllInHKPay-Pay", JsonUtil.getGson().toJson(unionPayResult))
    payCallback.error("")
}
