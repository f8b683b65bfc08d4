/*
 * Sends Adyen payment, status, cancel, refund and payment-method requests to the backend and keeps
 * the fetched payment methods and currency in memory. Each request method copies the common
 * parameters, adds its own fields, sets a retry policy, adds the request to the shared queue and
 * logs the parameters as JSON. Every one except refundPayment also returns the request so the
 * caller can attach listeners. Payments and refunds send the cached currency and fall back to USD
 * when it is unset. refreshPaymentMethods or refundPaymentSafe must therefore complete first if
 * the store's own currency is to be used.
 */
package payment.adyen

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.adyen.AdyenAmount
import cn.valririo.www.vo.adyen.AdyenOrderDO
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse

import cn.valririo.www.app.AppConfig
import app.config.RamStatic

import app.http.ApiConfig
import app.http.ApiRequest

import cn.valririo.www.log.AppLogger

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 集中管理 Adyen 支付相关的所有网络请求。
 */
object AdyenRequests {

    /**
     * Set from the first currency of a successful payment-methods response or through setCurrency.
     * refreshPaymentMethods does not clear it, so the previous value stays in use until a new
     * response arrives.
     */
    private var currency: String? = null
    /**
     * Filled only by cachePaymentMethods, by the fetch inside refundPaymentSafe or by
     * setCachedPaymentMethods; fetchPaymentMethods by itself never stores its result.
     */
    private var paymentMethods: AdyenPaymentMethodsResponse? = null
    /**
     * Only setCachedQrWalletTypes fills this. fetchQrWalletTypes does not store its response, and
     * refreshPaymentMethods clears this cache.
     */
    private var qrWalletMethods: AdyenPaymentMethodsResponse? = null

    // ==================== 选择支付方式 ====================

    /**
     * 按指定的 [payType] 发起支付。
     */
    fun chooseTypeToPay(
        serviceId: String,
        poiId: String,
        requestedAmount: BigDecimal,
        ticketUid: Long,
        payType: String,
        requestTag: String,
    ): ApiRequest<AdyenOrderDO> {
        // The request carries the caller's requestTag. The ticket id goes out as the string
        // localOrderNo, the same key that queryPayStatus, cancelPayment and the refund methods
        // take.
        val url = ApiConfig.baseUrl + "adyen/transaction/v2/chooseTypeToPay"

        // Copying commonParams into a new map keeps the fields added below out of the shared map,
        // so no request adds fields to another.
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["serviceId"] = serviceId
        params["payType"] = payType
        params["saleId"] = RamStatic.sdkUser.userId
        params["poiId"] = poiId
        // toPlainString avoids exponent notation, so an amount built as 1E+3 is sent as "1000"
        // rather than "1E+3".
        params["requestedAmount"] = requestedAmount.toPlainString()
        params["currency"] = resolveCurrency()
        params["localOrderNo"] = ticketUid.toString()

        val request = ApiRequest(url, params, AdyenOrderDO::class.java, requestTag)
        // Payment submissions use the payment retry policy. Status queries, cancels and the other
        // calls each use their own policy.
        request.retryPolicy = ApiRequest.paymentRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    // ==================== 查询支付状态 ====================

    /**
     * 查询支付状态。
     */
    fun queryPayStatus(
        localOrderNo: String,
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/queryPayStatus"

        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["localOrderNo"] = localOrderNo

        // Unlike the payment calls, this request's tag is fixed to the endpoint path, so every
        // status query carries the same tag.
        val request = ApiRequest(url, params, AdyenOrderDO::class.java, "adyen/transaction/queryPayStatus")
        request.retryPolicy = ApiRequest.queryRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    // ==================== 取消支付 ====================

    /**
     * 取消进行中的支付。
     */
    fun cancelPayment(
        serviceId: String,
        poiId: String,
        localOrderNo: String,
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/cancelPay"

        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["saleId"] = RamStatic.sdkUser.userId
        params["poiId"] = poiId
        params["serviceId"] = serviceId
        params["AbortReason"] = "Abort"
        params["localOrderNo"] = localOrderNo

        val request = ApiRequest(url, params, AdyenOrderDO::class.java, "adyen/transaction/cancelPay")
        request.retryPolicy = ApiRequest.cancelRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    // ==================== 扫码二维码支付 ====================

    /**
     * 扫码支付，提交扫到的条码内容；[payType] 非空时才一并提交。
     */
    fun scannerPay(
        serviceId: String,
        poiId: String,
        barcode: String,
        requestedAmount: BigDecimal,
        ticketUid: Long,
        requestTag: String,
        payType: String?,
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/v2/scannerPay"

        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["serviceId"] = serviceId
        params["poiId"] = poiId
        params["saleId"] = RamStatic.sdkUser.userId
        params["barcode"] = barcode
        // isNullOrEmpty skips the field for both null and "", so the server then receives no
        // payType key at all.
        if (!payType.isNullOrEmpty()) {
            params["payType"] = payType
        }
        params["requestedAmount"] = requestedAmount.toPlainString()
        params["currency"] = resolveCurrency()
        params["localOrderNo"] = ticketUid.toString()

        val request = ApiRequest(url, params, AdyenOrderDO::class.java, requestTag)
        request.retryPolicy = ApiRequest.paymentRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    // ==================== 读卡器刷卡 ====================

    /**
     * 读卡器刷卡支付；[tipAmount] 大于 0 时才提交小费。
     */
    fun posCardPay(
        serviceId: String,
        poiId: String,
        requestedAmount: BigDecimal,
        tipAmount: BigDecimal?,
        ticketUid: Long,
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/v2/posCardPay"

        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["saleId"] = RamStatic.sdkUser.userId
        params["serviceId"] = serviceId
        params["poiId"] = poiId
        params["requestedAmount"] = requestedAmount.toPlainString()
        params["currency"] = resolveCurrency()
        params["localOrderNo"] = ticketUid.toString()
        // signum() > 0 leaves out null, zero and negative tips. A tip of 0.00 is never sent, while
        // 0.01 is sent as "0.01".
        if (tipAmount != null && tipAmount.signum() > 0) {
            params["tipAmount"] = tipAmount.toPlainString()
        }

        val request = ApiRequest(url, params, AdyenOrderDO::class.java, "adyen/transaction/v2/posCardPay")
        request.retryPolicy = ApiRequest.paymentRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    // ==================== 支付方式发现 / 缓存 ====================

    /**
     * 拉取可用的支付方式。
     */
    fun fetchPaymentMethods(): ApiRequest<AdyenPaymentMethodsResponse> {
        val url = ApiConfig.baseUrl + "adyen/transaction/getValririoPaymentMethods"

        val params = HashMap<String, Any>(ApiConfig.commonParams)

        // The request is only returned, not cached; the response is stored only when the call goes
        // through refreshPaymentMethods or refundPaymentSafe.
        val request = ApiRequest(url, params, AdyenPaymentMethodsResponse::class.java, "adyen/transaction/getValririoPaymentMethods")
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    /**
     * Returns null until one of those paths has stored a successful response, and again right
     * after refreshPaymentMethods clears it.
     */
    fun getCachedPaymentMethods(): AdyenPaymentMethodsResponse? = paymentMethods

    /**
     * 拉取 QR 钱包类型。
     */
    fun fetchQrWalletTypes(): ApiRequest<AdyenPaymentMethodsResponse> {
        val url = ApiConfig.baseUrl + "adyen/transaction/getQrCodeWalletTypes"

        val params = HashMap<String, Any>(ApiConfig.commonParams)

        val request = ApiRequest(url, params, AdyenPaymentMethodsResponse::class.java, "adyen/transaction/getQrCodeWalletTypes")
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    fun getCachedQrWalletTypes(): AdyenPaymentMethodsResponse? = qrWalletMethods

    /**
     * 清空 [paymentMethods] 与 [qrWalletMethods] 缓存，并重新拉取支付方式。
     */
    fun refreshPaymentMethods() {
        // Both caches are cleared before the fetch, so the getters return null while it runs and
        // stay null if it fails. Only paymentMethods is fetched again here.
        paymentMethods = null
        qrWalletMethods = null
        fetchPaymentMethods()
            .onSuccess { data -> cachePaymentMethods(data) }
    }

    /**
     * Unsuccessful responses are ignored, leaving the cleared cache null and the currency
     * unchanged. A result of another type fails the cast at runtime, and an empty currency list
     * sets currency to null, which resolveCurrency then turns into USD.
     */
    private fun cachePaymentMethods(data: ApiRespondData<*>) {
        if (data.isSuccess) {
            val result = data.result as AdyenPaymentMethodsResponse?
            paymentMethods = result
            currency = result?.getCurrency()?.firstOrNull()
        }
    }

    // ==================== 退款 ====================

    /**
     * 退款请求。未缓存支付方式时先拉取（会设置 [paymentMethods] 与
     * [currency]），成功后再发起退款；失败时把错误信息交给 [listener]。
     */
    fun refundPaymentSafe(
        localOrderNo: String,
        amount: BigDecimal,
        requestTag: String,
        listener: (String) -> Unit,
    ) {
        // The refund runs inside the fetch's success callback, so it waits until the currency is
        // set. listener hears only of fetch failures, because refundPayment returns nothing to
        // attach a listener to.
        if (paymentMethods == null) {
            fetchPaymentMethods()
                .onSuccess { data ->
                    if (data.isSuccess) {
                        val result = data.result
                        paymentMethods = result
                        currency = result?.getCurrency()?.firstOrNull()
                        refundPayment(localOrderNo, amount, requestTag)
                    } else {
                        listener(data.allErrorMessage)
                    }
                }
                .setErrorListener { listener(ApiRespondData.getVolleyErrorString(it)) }
        } else {
            refundPayment(localOrderNo, amount, requestTag)
        }
    }

    fun refundPayment(localOrderNo: String, amount: BigDecimal, requestTag: String) {
        val url = ApiConfig.baseUrl + "adyen/transaction/refundPayment"

        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["localOrderNo"] = localOrderNo
        // Multiplies by NumberUtil2.amountScale and rounds half-up to zero decimals, so a scaled
        // value of 1234.5 becomes 1235 and 1234.4 becomes 1234. The whole number is sent inside
        // AdyenAmount with the resolved currency.
        val refundAmount = amount
            .multiply(NumberUtil2.amountScale)
            .setScale(0, RoundingMode.HALF_UP)
        params["amount"] = AdyenAmount(resolveCurrency(), refundAmount)

        val request = ApiRequest(url, params, AdyenOrderDO::class.java, requestTag)
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
    }

    fun refundOrder(
        localOrderNo: String,
        refundOrderNo: String,
        amount: BigDecimal?,
        requestTag: String,
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/refund"

        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["saleId"] = RamStatic.sdkUser.userId
        // poiId comes from AppConfig, not from a parameter. A given amount is put in as a
        // BigDecimal rather than a toPlainString string as in the payment calls, and a null amount
        // omits the key.
        params["poiId"] = AppConfig.poiId
        params["localOrderNo"] = localOrderNo
        params["refundOrderNo"] = refundOrderNo

        if (amount != null) {
            params["amount"] = amount
        }

        val request = ApiRequest(url, params, AdyenOrderDO::class.java, requestTag)
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getLogger().log("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    // ==================== 时间戳 ====================

    /**
     * 秒级时间戳字符串。
     */
    fun currentTimestamp(): String = (System.currentTimeMillis() / 1000).toString()

    // ==================== 错误码判断 ====================

    /**
     * 判断 [resultCode] 是否为 -501 至 -504 之一。
     */
    fun isAuthError(resultCode: Int): Boolean {
        // Exactly four codes match, so -500 and -505 both return false.
        return resultCode == -501 || resultCode == -502 || resultCode == -503 || resultCode == -504
    }

    // ==================== 内部工具 ====================

    // 未缓存币种时回退为 USD
    private fun resolveCurrency(): String =
        if (currency.isNullOrEmpty()) "USD" else currency!!

    /** 缓存的币种。 */
    fun getCurrency(): String? = currency

    // ==================== 缓存写入 ====================

    fun setCachedPaymentMethods(response: AdyenPaymentMethodsResponse?) { paymentMethods = response }
    fun setCachedQrWalletTypes(response: AdyenPaymentMethodsResponse?) { qrWalletMethods = response }
    /**
     * These setters send no request. setCurrency with null or "" makes every later payment and
     * refund fall back to USD.
     */
    fun setCurrency(value: String?) { currency = value }
}
