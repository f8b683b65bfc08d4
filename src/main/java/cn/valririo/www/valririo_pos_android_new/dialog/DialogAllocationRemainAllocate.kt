/*
 * Lets the user hand out leftover sorted product quantities ("remain logs") to pending allocation
 * orders, either automatically or by hand, and submits each result through an embedded
 * SortingOperateFragment. When remainLogs is non-empty, the screen steps through the logs one at a
 * time: each is matched against waiting order items after a delay, and a bus event with type -66
 * advances the index until all logs are done. Otherwise it shows a manual picker that lists store
 * or big-customer orders, filtered by route and by search text, for the single
 * allocationItemRemain. The setters must be called before the view is created, because
 * onViewCreated picks the mode from remainLogs.
 */
package cn.valririo.www.valririo_pos_android_new.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.leapad.valririo.sync.entity.SyncDeliveryRoute
import cn.valririo.www.mo.sorting.AllocationItemRemain
import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.mo.sorting.OperateAllocationProductRemainingQuantityLogItemInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SortingEvent
import cn.valririo.www.valririo_pos_android_new.activity.SortingOperateFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.app.AppConfig
import app.db.AllocationProductPackageRuleTable
import app.db.NeedAllocationOrderDao
import app.db.NeedAllocationOrderItemLogDao
import app.db.DeliveryRouteTable as TableDeliveryRoute
import allocation.helper.SortingHelper
import allocation.helper.SortingHelper2
import allocation.helper.SortingSettings
import cn.valririo.www.log.AppLogger
import com.squareup.otto.Subscribe

class DialogAllocationRemainAllocate : BaseFragment() {
    /**
     * Optional route restriction for automatic mode; when null or empty, items on every route are
     * eligible.
     */
    private var deliveryRoutes: ArrayList<SyncDeliveryRoute>? = null

    /**
     * The remain log being processed in automatic mode; it is readable from outside but set only
     * by showCurrentProgress.
     */
    var currentRemainLog: AllocationItemRemain? = null
        private set
    private var remainLogs = ArrayList<AllocationItemRemain>()
    /**
     * Zero-based position in remainLogs, advanced only by onSortingEvent.
     */
    private var currentIndex = 0
    /**
     * Counts the automatic submissions that succeeded, and is shown in the final toast.
     */
    private var allocatedCount = 0
    /**
     * The single remain log used by manual mode, in hasMatchingItem and submitAllocation.
     */
    private var allocationItemRemain: AllocationItemRemain? = null
    private var selectedOrder: NeedAllocationOrder? = null
    /**
     * Orders for the current object type before the route and search filters; visibleOrders is the
     * filtered list the adapter shows.
     */
    private var allOrders = ArrayList<NeedAllocationOrder>()
    private val visibleOrders = ArrayList<NeedAllocationOrder>()
    private var objectType = 1 // 1:门店 2:大客户
    private var operateFragment: SortingOperateFragment? = null
    private var adapter: CommonRecyclerViewAdapter<NeedAllocationOrder>? = null
    private var routeList: List<SyncDeliveryRoute>? = null
    /**
     * Views looked up by id, cached so repeated findCachedView calls skip findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_allocation_remain_allocation, null, false)
        // Registering the bus here lets onSortingEvent receive the -66 events that drive automatic
        // mode.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener { activity?.onBackPressed() }
        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener { submitAllocation() }
        rootView.findViewById<TextView>(R.id.store_tv).setOnClickListener { switchObjectType(1) }
        rootView.findViewById<TextView>(R.id.big_cs_tv).setOnClickListener { switchObjectType(2) }

        // Each row shows the customer and order number, and activates its store_tv when the row is
        // the selected order.
        adapter = object : CommonRecyclerViewAdapter<NeedAllocationOrder>(activity, visibleOrders, R.layout.item_sorting_remain_allocation) {
            override fun convert(holder: ViewHolder, data: NeedAllocationOrder, position: Int) {
                holder.setText(R.id.store_tv, data.customerName)
                holder.setText(R.id.order_no_tv, getString(R.string.order_no_pre, data.orderNumber))
                holder.setActivated(R.id.store_tv, selectedOrder == data)
            }
        }
        // getOrNull yields null for an out-of-range position, which clears the selection; the full
        // refresh redraws the highlight on every row.
        adapter!!.setOnItemClickListener { _, _, position ->
            selectedOrder = visibleOrders.getOrNull(position)
            adapter?.notifyDataSetChanged()
        }

        (findCachedView(R.id.item_rv) as RecyclerView).apply {
            adapter = this@DialogAllocationRemainAllocate.adapter
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }

        (findCachedView(R.id.search_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                filterOrders()
            }
        })

        // Position 0 of the spinner is an extra leading entry meaning "all routes", so
        // filterOrders maps position n to routeList[n - 1].
        routeList = TableDeliveryRoute.getInstance().queryAll()
        if (!routeList.isNullOrEmpty()) {
            findCachedView(R.id.store_route_sp)!!.visibility = View.VISIBLE
            findCachedView(R.id.store_route_sp)!!.let { (it as Spinner).adapter = SortingHelper.createSpinnerAdapter(activity, SortingHelper.buildRouteNames(routeList)) }
            (findCachedView(R.id.store_route_sp) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view1: View, position: Int, id: Long) {
                    filterOrders()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        // Both modes submit their items through this child fragment, so it must be attached before
        // either mode starts.
        operateFragment = SortingOperateFragment.newInstance(0L, null)
        childFragmentManager.beginTransaction()
            .replace(R.id.sorting_operate_fl, operateFragment!!, operateFragment!!.javaClass.name)
            .commit()

        // Non-empty remain logs select automatic mode and hide the manual picker.
        if (remainLogs.isNotEmpty()) {
            findCachedView(R.id.process_msg_tv)!!.visibility = View.VISIBLE
            findCachedView(R.id.manual_allocation_ll)!!.visibility = View.GONE
            showCurrentProgress()
        } else {
            findCachedView(R.id.process_msg_tv)!!.visibility = View.GONE
            findCachedView(R.id.manual_allocation_ll)!!.visibility = View.VISIBLE
            // Simulates a tap on the store tab so switchObjectType(1) loads the first order list.
            rootView.findViewById<TextView>(R.id.store_tv).performClick()
        }
    }

    fun setRemainLogs(remainLogs: ArrayList<AllocationItemRemain>) {
        this.remainLogs = remainLogs
    }

    fun setAllocationItemRemain(allocationItemRemain: AllocationItemRemain?) {
        this.allocationItemRemain = allocationItemRemain
    }

    fun setDeliveryRoutes(deliveryRoutes: ArrayList<SyncDeliveryRoute>?) {
        this.deliveryRoutes = deliveryRoutes
    }

    /**
     * Returns null before the fragment has a view; a missing id stores null, so the lookup is
     * retried on the next call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![resId]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(resId)
            viewCache!![resId] = cached
        }
        return cached
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clearing the cache stops views from a destroyed hierarchy being reused if the view is
     * created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * The message shows a one-based position, e.g. currentIndex 0 of 3 logs reads as 1 and 3.
     */
    private fun showCurrentProgress() {
        (findCachedView(R.id.process_msg_tv) as TextView).text = getString(R.string.sorting_remain_bright_allocation_process, currentIndex + 1, remainLogs.size)
        currentRemainLog = remainLogs.getOrNull(currentIndex)
        (findCachedView(R.id.process_msg_tv) as TextView).postDelayed({
            val finished = !tryAllocateRemain(currentRemainLog)
            if (finished) {
                // -66 moves on to the next remain log
                BusProvider.getInstance().post(SortingEvent(-66))
            }
        }, 800)
    }

    /**
     * Returns true after submitting the first waiting item that fits the log, and false if the
     * product has no package rule, no item fits, or no waiting items exist.
     */
    private fun tryAllocateRemain(currentBrightRemainLog: AllocationItemRemain?): Boolean {
        val productUid = currentBrightRemainLog!!.productUid
        if (AllocationProductPackageRuleTable.findByProductUid(productUid) == null) return false
        val waitSortingItems = SortingHelper2.productProgressMap[currentBrightRemainLog.productUid]
        if (CollectionUtil.isNotEmpty(waitSortingItems) && waitSortingItems != null) {
            for (item in waitSortingItems) {
                // When a route list was given, an item outside those routes is skipped and the
                // scan goes on with the next item.
                if (!deliveryRoutes.isNullOrEmpty() && deliveryRoutes!!.none { it.id?.toInt() == item.deliveryRouteId }) {
                    AppLogger.getInstance().log("预分拣智能分配，不在指定线路，orderItemSourceKey：" + item.productName + " " + item.orderItemSourceKey)
                    continue
                }

                // Reloads the item's allocation log entries from the database before they are
                // checked or submitted.
                item.allocationItems = NeedAllocationOrderItemLogDao.queryByOrderItem(item)
                // Items whose waiting quantity is too small, or whose unit is null, are skipped.
                if (!canAllocateItem(item, currentBrightRemainLog) || item.productUnitUid == null) continue
                // Only items measured in the product's base unit are filled, so the log quantity
                // is used without conversion.
                if (item.productUnitUid == currentBrightRemainLog.sdkProduct?.baseUnit?.syncProductUnit?.uid) {
                    val order = NeedAllocationOrderDao.getInstance().getByItem(item)
                    // Orders with status 3 are excluded here, just as in switchObjectType.
                    if (order != null && order.status != 3) {
                        val logItem = OperateAllocationProductRemainingQuantityLogItemInfo()
                        logItem.remainingQuantityLogItemUid = currentBrightRemainLog.uid
                        // Type 1 marks an automatic allocation; submitAllocation uses 2 for a
                        // manual one.
                        logItem.allocationType = 1
                        // The receiver type follows the order itself, not the tab selected in
                        // manual mode.
                        logItem.reciveObjectType = if (order.isBigCustomerOrder) 2 else 1
                        logItem.reciveObjectKey = order.targetStoreId.toString()
                        logItem.reciveObjectName = order.customerName
                        item.operateRemainingQuantityInfos = listOf(logItem)
                        item.allocationNumber = currentBrightRemainLog.boxNumber
                        // The item takes the whole remaining quantity, box number and assist
                        // quantity of the log.
                        item.setSortedValue(currentBrightRemainLog.quantity)
                        item.sortingAssistQty = currentBrightRemainLog.auxiliaryQuantity
                        operateFragment?.submitSortingItems(listOf(item), SortingSettings.isSortingSavePrintLabel())
                        allocatedCount++
                        AppLogger.getInstance().log("预分拣智能分配，订单号：" + order.orderNumber)
                        return true
                    }
                }
            }
        }
        return false
    }

    @Subscribe
    fun onSortingEvent(event: SortingEvent) {
        // With no remain logs (manual mode), a -66 event closes the screen with RESULT_OK.
        if (event.type == -66) {
            if (remainLogs.isEmpty()) {
                setResult(Activity.RESULT_OK, null)
                activity?.onBackPressed()
                return
            }

            // With 3 logs, the event after index 2 makes currentIndex 3, which is not below 3, so
            // the success toast shows and the screen closes.
            if (++currentIndex < remainLogs.size) {
                showCurrentProgress()
            } else {
                showToast(getString(R.string.sorting_remain_bright_allocation_success, allocatedCount))
                setResult(Activity.RESULT_OK, null)
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Manual path: needs a selected order and allocationItemRemain, and fills the first item of
     * that order with the same product.
     */
    private fun submitAllocation() {
        if (selectedOrder == null) {
            showToast(R.string.select_allocation_object_order)
            return
        }

        val logItem = OperateAllocationProductRemainingQuantityLogItemInfo()
        logItem.remainingQuantityLogItemUid = allocationItemRemain!!.uid
        // Type 2 marks a manual allocation, and the receiver type comes from the selected tab.
        logItem.allocationType = 2
        logItem.reciveObjectType = objectType
        logItem.reciveObjectKey = selectedOrder?.targetStoreId.toString()
        logItem.reciveObjectName = selectedOrder?.customerName
        val item = selectedOrder?.items?.firstOrNull { it.productUid == allocationItemRemain?.productUid }
        item?.operateRemainingQuantityInfos = listOf(logItem)
        item?.allocationNumber = allocationItemRemain?.boxNumber
        item?.setSortedValue(allocationItemRemain?.quantity)
        item?.sortingAssistQty = allocationItemRemain?.auxiliaryQuantity
        operateFragment?.submitSortingItems(listOf(item), SortingSettings.isSortingSavePrintLabel())
    }

    /**
     * When AppConfig.assistQtyFirst is set, assist quantities are compared, otherwise request
     * quantities; e.g. 5 waiting against a log quantity of 3 matches, and 2 against 3 does not.
     */
    private fun canAllocateItem(item: NeedAllocationOrderItem, currentBrightRemainLog: AllocationItemRemain?): Boolean {
        val isMatch = if (AppConfig.assistQtyFirst) {
            item.waitSortingAssistQty >= currentBrightRemainLog?.auxiliaryQuantity
        } else {
            item.waitSortingRequestQty >= currentBrightRemainLog?.quantity
        }
        return isMatch
    }

    /**
     * Applies the route filter first, then a case-insensitive match of the search text against
     * customer name or order number.
     */
    private fun filterOrders() {
        val tempList = ArrayList<NeedAllocationOrder>()
        if ((findCachedView(R.id.store_route_sp) as Spinner).selectedItemPosition > 0) {
            // Spinner position 2 selects routeList[1], because of the leading "all routes" entry.
            val selectedRoute = routeList!![(findCachedView(R.id.store_route_sp) as Spinner).selectedItemPosition - 1]
            SortingHelper.filterOrdersByRoute(tempList, selectedRoute, allOrders)
        } else {
            tempList.addAll(allOrders)
        }
        visibleOrders.clear()
        val search = (findCachedView(R.id.search_et) as EditText).text
        if (TextUtils.isEmpty(search)) {
            visibleOrders.addAll(tempList)
        } else {
            tempList.forEach { order ->
                if (order.customerName.contains(search.toString(), ignoreCase = true) || order.orderNumber.contains(search.toString(), ignoreCase = true)) {
                    visibleOrders.add(order)
                }
            }
        }
        // The adapter holds visibleOrders, so refilling it in place and notifying is enough.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Switching tabs drops the previous selection, so an order from the other type cannot be
     * submitted.
     */
    private fun switchObjectType(type: Int) {
        rootView.findViewById<TextView>(R.id.store_tv).isActivated = type == 1
        rootView.findViewById<TextView>(R.id.big_cs_tv).isActivated = type == 2
        objectType = type
        allOrders.clear()
        visibleOrders.clear()
        selectedOrder = null
        val sourceList = SortingHelper2.getPendingOrders() as ArrayList<NeedAllocationOrder>
        if (type == 1) {
            // Only orders that are not status 3 and hold at least one item able to take
            // allocationItemRemain are listed.
            allOrders.addAll(sourceList.filter { it.isStoreOrder && it.status != 3 && hasMatchingItem(it) })
        } else if (type == 2) {
            allOrders.addAll(sourceList.filter { it.isBigCustomerOrder && it.status != 3 && hasMatchingItem(it) })
        }
        visibleOrders.addAll(allOrders)
        (findCachedView(R.id.search_et) as EditText).setText("")
    }

    /**
     * An item qualifies when it has the same product as allocationItemRemain and passes
     * canAllocateItem.
     */
    private fun hasMatchingItem(order: NeedAllocationOrder): Boolean {
        return order.items.any { it.productUid == allocationItemRemain?.productUid && canAllocateItem(it, allocationItemRemain) }
    }

    companion object {
        /**
         * Creates a bare instance; the remain data is passed in afterwards through the setters.
         */
        fun newInstance(): DialogAllocationRemainAllocate {
            return DialogAllocationRemainAllocate()
        }
    }
}
