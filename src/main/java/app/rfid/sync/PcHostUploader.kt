/*
 * Turns products into one record per EPC and posts them as a single signed JSON request to the
 * self-sale identification box, retrying failed sends. uploadWithToast records the toast choice
 * and calls uploadProducts. That method collects each product's EPCs, stores them in EpcCache,
 * serializes the records into lastPayload, resets retryCount and calls sendPayload. The response
 * and error listeners call sendPayload again with lastPayload until three attempts are used.
 * retryCount, showToast and lastPayload live on the shared instance, so a new upload replaces the
 * payload and counter that pending retries read.
 */
package app.rfid.sync

import android.text.TextUtils
import cn.valririo.www.app.AppConfig
import app.config.RamStatic
import app.kitchen.AppSettings
import app.resource.ResourceIds
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.ConfigUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.PasswordUtils
import cn.valririo.www.vo.PcHostBaseModel
import cn.valririo.www.vo.SelfPcHostProductInfo
import java.util.ArrayList
import java.util.HashMap

/**
 * 上传商品RFID信息，使其能映射到商品上.
 */
class PcHostUploader {

    private var retryCount = 0
    private var showToast = false
    private var lastPayload = ""

    /**
     * 计算请求头 Authentication 的签名
     */
    private fun computeAuthentication(parameter: String, timeStamp: String): String {
        // The signed text is the timestamp, the fixed path and the JSON body joined with no
        // separator. sendPayload passes the same timestamp that it puts in both timestamp headers.
        val sb = StringBuilder()
        sb.append(timeStamp)
            .append("/internalhostapi/rfid/use")
            .append(parameter)
        return try {
            PasswordUtils.sign(sb.toString(), "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun sendPayload(jsonData: String) {
        // The reader is reset only on the first attempt of an upload, not on retries.
        if (AppConfig.uhfEnabled && retryCount == 0) {
            RamStatic.rfidReader.reset()
        }
        val rfidBoxIp: String = AppSettings.getSelfSaleIdentificationBoxIp()
        // With no box IP configured, the upload is dropped with no retry and no toast.
        if (TextUtils.isEmpty(rfidBoxIp)) {
            return
        }
        val url = "http://$rfidBoxIp:80/internalhostapi/RFID/Use"
        val request = PcHostRequest(url, jsonData, PcHostBaseModel::class.java, "/internalhostapi/RFID/Use")
        val strTime = System.currentTimeMillis().toString()
        val headers = HashMap<String, String>()
        val sign = computeAuthentication(jsonData, strTime)
        headers["time-stamp"] = strTime
        headers["Timestamp"] = strTime
        headers["Authentication"] = "Pos_Android:$sign"
        request.setHeaders(headers)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener({ data ->
            var ok = false
            if (!TextUtils.isEmpty(data.raw)) {
                val result = JsonUtil.getGson().fromJson(data.raw, PcHostBaseModel::class.java)
                if (TextUtils.equals(result.status, "Success")) {
                    ok = true
                    if (showToast) {
                        ManagerApp.getInstance().showToast(ResourceIds.usb_rfid_upload_success)
                    }
                }
            }
            // A non-empty body whose status is not Success counts as a failure, the same as a
            // network error. retryCount goes 1, 2, 3: after the first and second failures the
            // payload is resent, and the third failure ends with the fail toast, so at most three
            // sends happen.
            if (!ok) {
                retryCount++
                if (retryCount < 3) {
                    sendPayload(lastPayload)
                } else {
                    if (showToast) {
                        ManagerApp.getInstance().showToast(ResourceIds.usb_rfid_upload_fail)
                    }
                }
            }
        }).setErrorListener { e ->
            retryCount++
            if (retryCount < 3) {
                sendPayload(lastPayload)
            } else {
                if (showToast) {
                    ManagerApp.getInstance().showToast(ResourceIds.usb_rfid_upload_fail)
                }
            }
        }
    }

    /**
     * 上报商品RFID信息.
     */
    fun upload(resultPlus: List<Product>) {
        uploadWithToast(resultPlus, true)
    }

    /**
     * 上报商品RFID信息（支援静默模式）.
     */
    fun uploadWithToast(resultPlus: List<Product>, showToast: Boolean) {
        this.showToast = showToast
        uploadProducts(resultPlus)
    }

    private fun uploadProducts(resultPlus: List<Product>) {
        if (CollectionUtil.isEmpty(resultPlus)) {
            return
        }

        // A product's state is 3 only in retail mode with sale mode 2 when it is in the cart's
        // selected list. Gift products and all other products stay 0.
        val isRetailMode = ConfigUtil.isRetailMode() && RamStatic.currentSale.saleMode == 2

        val infos = ArrayList<SelfPcHostProductInfo>(resultPlus.size)
        val userId = RamStatic.loginAccount.userId
        for (p in resultPlus) {
            val barcode = p.sdkProduct.barcode
            val name = p.sdkProduct.name
            val uid = p.sdkProduct.uid

            val epcList = getProductEpcs(p)

            var state = 0 // 默认状态
            if (isRetailMode) {
                val cart = RamStatic.currentSale
                val selectedProducts = cart.selectedProducts
                val giftProducts = cart.giftProducts

                if (CollectionUtil.isNotEmpty(selectedProducts) && selectedProducts.contains(p)) {
                    state = 3
                } else if (CollectionUtil.isNotEmpty(giftProducts) && giftProducts.contains(p)) {
                    state =  0
                }else{

                    state =  0
                }
            }

            EpcCache.getInstance().addEpcs(epcList)
            for (epc in epcList) {
                infos.add(SelfPcHostProductInfo(barcode, name, uid, epc, userId.toInt(), state))
            }
        }

        // Products without EPCs add no records, and if no product has any, no request is sent.
        if (CollectionUtil.isNotEmpty(infos)) {
            lastPayload = JsonUtil.getGson().toJson(infos)
            retryCount = 0
            sendPayload(lastPayload)
        }
    }

    companion object {
        val instance: PcHostUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PcHostUploader()
        }
    }
}
