/*
 * Reports the currency and the device's default time zone to the server at most once every seven
 * days, measured from the stored last-upload time. A new time is saved only after a successful
 * response, so a failed upload is tried again on the next check.
 */
package cn.valririo.www.util

import app.http.ApiConfig
import app.http.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import app.kitchen.AppSettings
import java.util.TimeZone

/**
 * 获取系统时区ID（如 Asia/Shanghai）
 */
private fun getTimeZoneId(): String =
    TimeZone.getDefault().id

/**
 * 检查货币信息是否需要更新，如果超过7天则上传到服务器
 * @param currency 货币代码
 */
fun updateCurrencyIfStale(currency: String) {
    var lastUploadDate = AppSettings.getClientLastUploadCurrencyInfoDate()
    val now = System.currentTimeMillis()
    // This is 604,800,000 ms. The gap must be strictly greater, so exactly seven days does not
    // trigger an upload.
    val sevenDays = 7 * 24 * 60 * 60 * 1000L
    if (now - lastUploadDate > sevenDays) {
        uploadCurrency(currency)
    }
}

/**
 * 构建并发送货币信息到服务器
 * @param currency 货币代码
 */
fun uploadCurrency(currency: String) {
    val timeZoneId = getTimeZoneId()
    val urlString = ApiConfig.baseUrl + "zdwlapi/client/location/modify/currency"
    val params = HashMap<String, Any>(ApiConfig.commonParams)
    params["currency"] = currency
    params["timezone"] = timeZoneId

    val request = ApiRequest<ApiRespondData<*>>(
        urlString,
        params,
        null,
        "zdwlapi/client/location/modify/currency"
    )
    ManagerApp.getRequestQueue().add(request)
    request.onSuccess { data ->
        if (data.isSuccess) {
            AppSettings.setClientLastUploadCurrencyInfoDate(System.currentTimeMillis())
        }
    }
}
