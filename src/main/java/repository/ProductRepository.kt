package repository

import app.db.ProductDao
import app.http.ApiCallback
import app.http.ApiConfig
import app.http.ApiRequest
import cn.leapad.valririo.sync.SyncDefinitionItemExecuteResult
import cn.leapad.valririo.sync.entity.SyncProduct
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.SyncData
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.EditProductImageResponse
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkProductSpuImage
import net.UploadRequest

/**
 * The product screen's cloud calls: barcodes, enabling, the pre-save check, and the product and
 * style (SPU) pictures. Replies with a tag go on the bus under it; the others to their callback.
 */
object ProductRepository {

    /** A free barcode for a weighed or counted product from the store's barcode rule: a String. */
    fun generateBarcode(tag: String) {
        send("pos/v1/product/generateBarcode", emptyMap(), String::class.java, tag)
    }

    fun updateEnable(productUids: List<Long>, enable: Int, tag: String) {
        send("pos/v1/product/updateEnable", mapOf("productUids" to productUids, "enable" to enable), Any::class.java, tag)
    }

    /** The cloud's sync rows of these product uids (a product there means the barcode is taken). */
    fun querySyncProducts(productUids: List<Long>): ApiRequest<SyncData> =
        send("pos/v1/product/querySyncProducts", mapOf("productUids" to productUids), SyncData::class.java,
            ApiRequest.getRequestTag())

    /** Keeps the products of the sync rows in the local product table. */
    fun saveSyncResults(results: List<SyncDefinitionItemExecuteResult>) {
        val gson = JsonUtil.getGson()
        for (result in results) {
            if (result.entityName != SyncProduct::class.java.simpleName) continue
            for (row in result.result?.rowResults.orEmpty()) {
                ProductDao.getInstance().saveProduct(gson.fromJson(gson.toJsonTree(row), SdkProduct::class.java))
            }
        }
    }

    fun deleteSpuImages(imageUids: List<Long>, callback: ApiCallback<*>) {
        call("pos/v1/image/deleteSpuImages", mapOf("imageUids" to imageUids), callback)
    }

    fun deleteProductImages(imageUids: List<Long>, callback: ApiCallback<*>) {
        call("pos/v1/image/deleteProductImages", mapOf("imageUids" to imageUids), callback)
    }

    /** Uploads the picture at localPath to the cloud's path savePath (as the cashier's uploads do). */
    fun uploadImage(savePath: String, localPath: String, callback: ApiCallback<*>) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/image/uploadimage?path=") + savePath
        val request = object : UploadRequest<EditProductImageResponse>(url, ApiConfig.headers,
            EditProductImageResponse::class.java, ApiRequest.getRequestTag("upload-"), null) {}
        request.setFileInfo("uploadImages", savePath.substringAfterLast('/'), localPath, "image/jpg")
        request.setCallback(callback)
        ManagerApp.getRequestQueue().add(request)
    }

    fun saveSpuImages(images: List<SdkProductSpuImage>, callback: ApiCallback<*>) {
        call("pos/v1/image/updateSpuImage", mapOf("spuImages" to images), callback)
    }

    fun saveProductImages(images: List<SdkProductImage>, callback: ApiCallback<*>) {
        call("pos/v1/image/updateProductImage", mapOf("productImages" to images), callback)
    }

    private fun call(path: String, params: Map<String, Any>, callback: ApiCallback<*>) {
        send(path, params, Any::class.java, ApiRequest.getRequestTag()).setCallback(callback)
    }

    private fun <T> send(path: String, params: Map<String, Any>, resultClass: Class<T>, tag: String): ApiRequest<T> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body.putAll(params)
        val request = ApiRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, path), body, resultClass, tag)
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
