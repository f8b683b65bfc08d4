package app.api

import app.http.ApiConfig
import app.http.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkProductSupplierRangeSearch

/** The cloud's supplier ranges of the products: which suppliers deliver a product, at what buy price. */
object ProductSupplierRangeApi {

    /**
     * The product's supplier ranges, a page (curPage from 1) of pageSize at a time, narrowed by the
     * supplier's name when keyword is given; the request is queued, the caller sets its listeners.
     */
    fun searchSupplierRanges(productUid: Long, curPage: Int, pageSize: Int, keyword: String?): ApiRequest<SdkProductSupplierRangeSearch> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["productUid"] = productUid
        params["curPage"] = curPage
        params["pageSize"] = pageSize
        params["keyword"] = keyword
        val request = ApiRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productSupplierRange/search"), params,
                SdkProductSupplierRangeSearch::class.java, "searchSupplierRanges-$productUid")
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
