/*
 * Builds and queues network requests for allocation work: picking tasks, supplementary quantity
 * logs, verification logs, receive allocation plans and allocation status updates. Each function
 * that builds a request follows the same steps. It builds the URL from ApiConfig.baseUrl and an
 * endpoint path, copies the common parameters, and adds its own fields. It then wraps them in an
 * ApiRequest with a response class or null and adds that to the ManagerApp queue. Three status
 * helpers turn products or orders into key lists and all call updateAllocationStatus, which builds
 * one UpdateAllocationStatus body. No state is kept between calls.
 */
package app.allocation.request

import cn.valririo.www.util.NumberUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.sorting.AllocationItemRemain
import cn.valririo.www.mo.sorting.AllocationOrderVOItem
import cn.valririo.www.mo.sorting.AllocationPickUpResult
import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.mo.sorting.QueryItemChangeLogsResult
import cn.valririo.www.mo.sorting.QuerySortingRemainLogResult
import cn.valririo.www.mo.sorting.UpdateAllocationStatus
import cn.valririo.www.mo.sorting.receiveAllocation.QueryReceiveAllocationPlanResult
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanDto
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanItemDto
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanItemStatus
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanItemVerificationLog
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanStatus
import cn.valririo.www.mo.sorting.receiveAllocation.UpdateReceiveAllocationStatus
import app.config.RamStatic
import app.http.ApiConfig
import app.http.ApiRequest

/**
 * Each call copies ApiConfig.commonParams into its own map, so the shared base parameters are never
 * changed. The request is added to the ManagerApp queue before the call returns.
 */
class AllocationRequests {


    /**
     * All functions live in the companion object, so callers use them as static calls without
     * creating an AllocationRequests instance.
     */
    companion object {

        /**
         * 拣货任务添加补录
         */
        fun addRemainingQuantityLog(data: AllocationItemRemain?, reqTag: String) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/allocationRemainingQuantityLog/addRemainingQuantityLog")
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            // The single entry goes out as a one-element items list, so a null data still sends a
            // list holding null rather than an empty list.
            params["items"] = listOf(data)
            params["cashierUid"] = RamStatic.getCashierUid()
            // A new uid is created on every call, so two calls with the same data send different
            // uids; nothing is returned, so the caller has only reqTag to tell this request apart.
            params["uid"] = NumberUtil.createUid()
            val request = ApiRequest<Any>(url, params, null, reqTag)
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 批量新增核销的接口
         * @param data ReceiveAllocationPlanItemVerificationLog?
         * @param reqTag String
         */
        fun addVerificationLogs(data: ReceiveAllocationPlanItemVerificationLog?, reqTag: String): ApiRequest<*> {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/receiveAllocation/addVerificationLogs")
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            // The batch endpoint gets one log per call, wrapped in a one-element verificationLogs
            // list; null data is sent as a list holding null.
            params["verificationLogs"] = listOf(data)
            val request = ApiRequest<Any>(url, params, null, reqTag)
            ManagerApp.getRequestQueue().add(request)
            return request
        }


        fun pickUpTaskByItems(itemList: List<NeedAllocationOrderItem>): ApiRequest<*> {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/allocation/pickUpTaskByItems"
            )
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            // Keys are collected in the order of itemList; an empty itemList still sends a
            // request, with an empty key list.
            val uids = ArrayList<String>()
            itemList.forEach { item ->
                uids.add(item.orderItemSourceKey)
            }
            // cashierUid is sent here but not by queryTaskItems, which otherwise sends the same
            // key list.
            params["cashierUid"] = RamStatic.getCashierUid()
            params["orderItemSourceKeys"] = uids
            // The tag is the endpoint path itself rather than a caller value, so every call of
            // this function shares one tag.
            val request = ApiRequest<AllocationPickUpResult>(
                url,
                params,
                AllocationPickUpResult::class.java,
                "pos/v1/allocation/pickUpTaskByItems"
            )
            ManagerApp.getRequestQueue().add(request)
            return request
        }


        fun queryTaskItems(itemList: List<NeedAllocationOrderItem>): ApiRequest<*> {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/allocation/queryTaskItems"
            )
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            val uids = ArrayList<String>()
            itemList.forEach { item ->
                uids.add(item.orderItemSourceKey)
            }
            params["orderItemSourceKeys"] = uids
            // The reply is parsed as an array of AllocationOrderVOItem, and as in
            // pickUpTaskByItems the tag is the endpoint path.
            val request = ApiRequest<Array<AllocationOrderVOItem>>(
                url,
                params,
                Array<AllocationOrderVOItem>::class.java,
                "pos/v1/allocation/queryTaskItems"
            )
            ManagerApp.getRequestQueue().add(request)
            return request
        }

        /**
         * 核准记录
         * @param data AllocationItemRemain?
         * @param allocationType Int
         */
        fun takeRemainingQuantity(
            data: AllocationItemRemain?,
            allocationType: Int
        ): ApiRequest<*> {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/AllocationRemainingQuantityLog/take"
            )
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            // Only the uid of data is sent; a null data gives a one-element list holding null.
            params["logItemUids"] = listOf(data?.uid)
            params["allocationType"] = allocationType
            // reciveObjectType is a fixed value whatever the arguments, while allocationType comes
            // from the caller.
            params["reciveObjectType"] = 3
            val request = ApiRequest<Any>(
                url,
                params,
                null,
                "pos/v1/AllocationRemainingQuantityLog/take"
            )
            ManagerApp.getRequestQueue().add(request)
            return request
        }

        /**
         * 拣货任务删除补录
         */
        fun deleteRemainingQuantityLogItems(data: AllocationItemRemain?): ApiRequest<*> {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/allocationRemainingQuantityLog/delRemainingQuantityLogItems"
            )
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            // Entries are deleted by uid only; as in takeRemainingQuantity, a null data sends a
            // list holding null.
            params["logItemUids"] = listOf(data?.uid)
            val request = ApiRequest<Any>(
                url,
                params,
                null,
                "pos/v1/allocationRemainingQuantityLog/delRemainingQuantityLogItems"
            )
            ManagerApp.getRequestQueue().add(request)
            return request
        }

        /**
         * 批量删除核销的接口
         * @param data ReceiveAllocationPlanItemVerificationLog?
         * @param reqTag String
         */
        fun deleteVerificationLogs(data: ReceiveAllocationPlanItemVerificationLog?, reqTag: String): ApiRequest<*> {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/receiveAllocation/delVerificationLogs")
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            // Logs are deleted by uid under logUids, while addVerificationLogs sends whole objects
            // under verificationLogs.
            params["logUids"] = listOf(data?.uid)
            val request = ApiRequest<Any>(url, params, null, reqTag)
            ManagerApp.getRequestQueue().add(request)
            return request
        }

        /*查询补录记录*/
        fun queryRemainingQuantityLogItems(
            startTime: String,
            endTime: String,
            reqTag: String
        ) {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/allocationRemainingQuantityLog/queryRemainingQuantityLogItems"
            )
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            // Only the first page of up to 1000 records is requested; records past that are not
            // fetched by this call.
            params["currentPage"] = 0
            params["pageSize"] = 1000
            // The arguments are taken as bare dates and widened to whole days: a date D becomes D
            // 00:00:00 to D 23:59:59, so passing the same date twice queries that one day.
            params["startTime"] = "$startTime 00:00:00"
            params["endTime"] = "$endTime 23:59:59"
            val request =
                ApiRequest<QuerySortingRemainLogResult>(
                    url,
                    params,
                    QuerySortingRemainLogResult::class.java,
                    reqTag
                )
            ManagerApp.getRequestQueue().add(request)
        }


        /**
         * 调拨异动查询
         */
        fun queryItemChangeLogs(
            startTime: String,
            excludeEndTime: String,
            reqTag: String
        ) {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/allocation/queryItemChangeLogs"
            )
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            params["currentPage"] = 0
            params["pageSize"] = 1000
            params["startTime"] = "$startTime 00:00:00"
            // The end date goes out under excludeEndTime, widened with 23:59:59 the same way
            // startTime is widened with 00:00:00.
            params["excludeEndTime"] = "$excludeEndTime 23:59:59"
            val request =
                ApiRequest<QueryItemChangeLogsResult>(
                    url,
                    params,
                    QueryItemChangeLogsResult::class.java,
                    reqTag
                )
            ManagerApp.getRequestQueue().add(request)
        }

        fun queryReceiveAllocationPlanPage(
            startTime: String,
            endTime: String,
            reqTag: String
        ) {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/receiveAllocation/queryReceiveAllocationPlanPage"
            )
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            params["currentPage"] = 0
            params["pageSize"] = 1000
            // dateTimeType, the page settings and the status filter are fixed here; callers choose
            // only the date range and the tag.
            params["dateTimeType"] = 0
            params["startTime"] = "$startTime 00:00:00"
            // The endTime argument is sent under the key excludeEndTime, with 23:59:59 appended.
            params["excludeEndTime"] = "$endTime 23:59:59"
            // The status filter is always the four codes 0 to 3, kept in a set so each code
            // appears once.
            val value = HashSet<Int>()
            value.add(0)
            value.add(1)
            value.add(2)
            value.add(3)
            params["statusCodes"] = value
            val request = ApiRequest<QueryReceiveAllocationPlanResult>(
                url,
                params,
                QueryReceiveAllocationPlanResult::class.java,
                reqTag
            )
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 收通知
         * @param selectAllocationPlan ReceiveAllocationPlanDto
         * @param status Int
         * @param reqTag String
         */
        fun updateReceiveAllocationStatus(
            selectAllocationPlan: ReceiveAllocationPlanDto, status: Int, reqTag: String
        ): ApiRequest<*> {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/receiveAllocation/updateStatus")
            val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
            // The nested run blocks only scope the temporaries; dto collects everything and is the
            // only value put into params.
            run {
                val dto = UpdateReceiveAllocationStatus()
                run {
                    val plan = ReceiveAllocationPlanStatus()
                    run {
                        plan.planUid = selectAllocationPlan.uid
                        plan.status = status
                    }
                    // One plan-level entry carries the plan uid and the new status.
                    dto.updatePlanStatus = listOf(plan) //修改总单状态
                }
                val list = selectAllocationPlan.items
                val items: MutableList<ReceiveAllocationPlanItemStatus> = ArrayList()
                // Each plan item gets its own entry keyed by item.id with the same status, so the
                // plan and all its items move to one status together; a plan with no items sends
                // an empty item list.
                for (item: ReceiveAllocationPlanItemDto in list) {
                    val itemStatus = ReceiveAllocationPlanItemStatus()
                    itemStatus.planItemId = item.id
                    itemStatus.status = status
                    items.add(itemStatus)
                }
                dto.updatePlanItemStatus = items //批量修改细单状态
                params["updateStatus"] = dto //总单细单状态更新结构体
            }
            val request = ApiRequest<Any>(url, params, null, reqTag)
            ManagerApp.getRequestQueue().add(request)
            return request
        }

        /**
         * 状态更新：按商品
         * @param needAllocationOrderItem NeedAllocationOrderItem
         * @param status Int
         * @param reqTag String
         */
        fun updateAllocationStatusByItem(
            needAllocationOrderItem: NeedAllocationOrderItem, status: Int, reqTag: String
        ) {
            // The item's single key becomes a one-element list and the order keys are null, so
            // only item-level status is changed.
            updateAllocationStatus(
                listOf(needAllocationOrderItem.orderItemSourceKey), null, status, reqTag
            )
        }

        /**
         * 状态更新：按单据
         */
        fun updateAllocationStatusByOrders(
            needAllocationOrderList: List<NeedAllocationOrder>?, status: Int, reqTag: String
        ) {
            // A null list sends no request at all, while an empty list still sends one with both
            // status lists empty.
            if (needAllocationOrderList != null) {
                val orderSourceKeys: ArrayList<String> = ArrayList()
                for (value in needAllocationOrderList) {
                    orderSourceKeys.add(value.orderSourceKey)
                }
                // Order keys only; the item key list is null, so updatePlanItemStatus goes out
                // empty.
                updateAllocationStatus(null, orderSourceKeys, status, reqTag)
            }
        }

        /**
         * 更新调拨状态接口
         */
        fun updateAllocationStatus(
            orderItemSourceKeyList: List<String>?,
            orderSourceKeyList: List<String>?,
            status: Int,
            reqTag: String
        ) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/allocation/updateAllocationStatus")
            val params: MutableMap<String, Any?> =
                HashMap(ApiConfig.commonParams)
            // Null key lists become empty lists, never null, so the body always holds both lists;
            // both may be filled in one call and every entry gets the same status.
            val updatePlanItemsStatus: MutableList<UpdateAllocationStatus.AllocationPlanItemStatus> =
                ArrayList()
            orderItemSourceKeyList?.forEach { item ->
                val itemStatus = UpdateAllocationStatus.AllocationPlanItemStatus()
                itemStatus.orderItemSourceKey = item
                itemStatus.status = status
                updatePlanItemsStatus.add(itemStatus)
            }
            val updatePlanStatus: MutableList<UpdateAllocationStatus.AllocationPlanStatus> =
                ArrayList()
            orderSourceKeyList?.forEach { item ->
                val itemStatus = UpdateAllocationStatus.AllocationPlanStatus()
                itemStatus.orderSourceKey = item
                itemStatus.status = status
                updatePlanStatus.add(itemStatus)
            }
            // For example, item keys [a, b] and null order keys give updatePlanItemStatus with two
            // entries carrying the given status, and an empty updatePlanStatus.
            val dto = UpdateAllocationStatus()
            dto.updatePlanItemStatus = updatePlanItemsStatus // 细单批量更新结构体
            dto.updatePlanStatus = updatePlanStatus // 总单批量更新结构体
            params["updateStatus"] = dto
            // The request is not returned, unlike in updateReceiveAllocationStatus, so callers get
            // no handle to it.
            val request: ApiRequest<*> =
                ApiRequest<Any>(url, params, null, reqTag)
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 状态更新：按商品
         */
        fun updateAllocationStatusByItems(
            needAllocationOrderItem: List<NeedAllocationOrderItem>,
            status: Int,
            reqTag: String
        ) {
            // Item keys keep the list order; an empty list still sends a request with empty status
            // lists.
            val orderItemSourceKeys: MutableList<String> = java.util.ArrayList()
            needAllocationOrderItem.forEach { item ->
                orderItemSourceKeys.add(item.orderItemSourceKey)
            }
            updateAllocationStatus(orderItemSourceKeys, null, status, reqTag)
        }

    }
}
