/*
 * Lists the orders held in SortingHelper2.sortingOrders on two tabs, pending (status other than 3)
 * and flow-out log (status 3), and lets the user filter, select, print delivery slips or batch
 * flow out the selected orders. loadSourceOrders picks the tab's subset, filterOrders narrows it
 * by keyword, custom group, order type and route into displayOrders, and the adapter renders
 * displayOrders with rows marked by membership in checkedOrders. switchTab resets the filters and
 * the selection and reloads the list, and updateCheckedCount must follow any change to either list
 * so that rows and the counter stay in step. onCreate ends by posting a click on the pending tab,
 * which performs the first load. deliveryMethod is read once and decides the bill number shown and
 * whether selection groups orders by product request order number.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRule
import cn.leapad.valririo.sync.entity.SyncDeliveryRoute
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.AllocationOrderPrinter
import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.valririo_pos_android_new.activity.BatchFlowOutDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import allocation.helper.SortingHelper2
import allocation.helper.SortingHelper
import allocation.helper.SortingSettings
import app.config.AppGlobals
import app.config2.VipUserService
import app.db.AllocationCustomGroupRuleDao
import app.db.AllocationParameterTable
import app.db.DeliveryRouteTable
import app.ui.ViewIds
import telvidor.TelviDorUtil
import app.allocation.request.SortingNavigation

/**
 * 流出任务Activity
 */
class TaskFlowOutActivity : BaseActivity() {
    /**
     * true - 流出日志
     * false - 待流出
     */
    private var flowOutLog: Boolean = false

    /**
     * Stays null until onCreate assigns it after initViews, which is why updateCheckedCount
     * reaches it through a safe call.
     */
    private var adapter: CommonRecyclerViewAdapter<NeedAllocationOrder>? = null
    /**
     * 显示数据源
     */
    private val displayOrders = arrayListOf<NeedAllocationOrder>()
    /**
     * 已选择的订单
     */
    private val checkedOrders = arrayListOf<NeedAllocationOrder>()
    /**
     * 关键字
     */
    private var keyword = ""
    /**
     * 配送线路
     */
    private var deliveryRoutes: List<SyncDeliveryRoute> = arrayListOf()

    /**
     * 自定义分组规则
     */
    private var customGroupRules: List<SyncAllocationCustomGroupRule> = arrayListOf()

    /**
     * 配送方式
     */
    private var deliveryMethod: Int = SortingSettings.getAllocationFlowOutMode()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_task_flow_out)

        initViews()

        adapter =
            object : CommonRecyclerViewAdapter<NeedAllocationOrder>(baseActivity, displayOrders, R.layout.item_task_flow_out) {
                override fun convert(holder: ViewHolder, needAllocationOrder: NeedAllocationOrder, position: Int) {
                    holder.setText(R.id.store_name_tv, needAllocationOrder.customerName)
                    // With deliveryMethod 0 the row shows productRequestOrderNumber, otherwise
                    // orderNumber; the column title is switched to match further down in onCreate.
                    val billNo = if (deliveryMethod == 0) needAllocationOrder.productRequestOrderNumber else needAllocationOrder.orderNumber
                    holder.setText(R.id.bill_no_tv, billNo)
                    // Runs a DAO lookup on every bind; when no rule matches customGroupRuleUid the
                    // safe call gives null for the group name.
                    val customGroupRule = AllocationCustomGroupRuleDao.findByUid(needAllocationOrder.customGroupRuleUid)
                    holder.setText(R.id.group_name_tv, customGroupRule?.name)
                    holder.setText(R.id.request_template_tv, needAllocationOrder.productRequestTemplateName)
                    // updateStatusText stores its results in shared fields of
                    // TelviDorUtil, so it must run before sortedItemCount and statusText
                    // are read for this same order; reading them first would show the previous
                    // row's values.
                    TelviDorUtil.updateStatusText(baseActivity, needAllocationOrder)
                    // Shows sorted items over total items, for example "3 / 5" when TelviDorUtil
                    // counted 3 sorted items in an order with 5 items.
                    holder.setText(
                        R.id.sorting_progress_tv,
                        "${TelviDorUtil.sortedItemCount} / ${needAllocationOrder.items.size}"
                    )
                    holder.setText(R.id.status_tv, TelviDorUtil.statusText)

                    holder.setOnClickListener(R.id.desc_tv) {
                        SortingNavigation.openTaskProduct(baseActivity, needAllocationOrder)
                    }

                    // The failure marker appears only on the pending tab and only when apiErrorMsg
                    // is non-empty; the else branch hides it explicitly because recycled holders
                    // would otherwise keep the marker from an earlier row.
                    if (!flowOutLog && !TextUtils.isEmpty(needAllocationOrder.apiErrorMsg)) {
                        holder.setVisible(R.id.flow_out_fail_tv, View.VISIBLE)
                        holder.setOnClickListener(R.id.flow_out_fail_tv) {
                            WarningDialogFragment.newInstance(
                                getString(
                                    R.string.flow_out_fail_error_msg,
                                    needAllocationOrder.apiErrorMsg
                                )
                            ).show(baseActivity)
                        }
                    } else {
                        holder.setVisible(R.id.flow_out_fail_tv, View.GONE)
                    }

                    // Selection is shown through the row's activated state, so any change to
                    // checkedOrders needs a rebind (updateCheckedCount) to become visible.
                    holder.convertView.isActivated = checkedOrders.contains(needAllocationOrder)
                }
            }.apply {
                setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, holder: ViewHolder, i: Int) {
                        // getOrNull ignores a click whose position no longer exists in
                        // displayOrders.
                        val clickOrder = displayOrders.getOrNull(i)
                        clickOrder?.let { order ->
                            val productRequestOrderNumber = order.productRequestOrderNumber
                            // In request-order mode a click toggles the whole group that shares
                            // the product request order number: if any order of the group is
                            // checked all of them are removed, otherwise every displayed order
                            // with that number is added. Example: A and B share number R and
                            // neither is checked; clicking A checks A and B, and clicking B
                            // afterwards unchecks both.
                            if (deliveryMethod == 0 && productRequestOrderNumber?.isNotEmpty() == true) { // 按照产品订货单来配送
                                val checked = checkedOrders.firstOrNull { it.productRequestOrderNumber == productRequestOrderNumber }
                                if (checked != null) {
                                    val removeOrders = checkedOrders.filter { it.productRequestOrderNumber == productRequestOrderNumber }
                                    checkedOrders.removeAll(removeOrders.toSet())
                                } else {
                                    val sameRequestOrders = displayOrders.filter { it.productRequestOrderNumber == productRequestOrderNumber }
                                    checkedOrders.addAll(sameRequestOrders)
                                }
                            } else { // 按照配货单来配送
                                if (checkedOrders.contains(order)) {
                                    checkedOrders.remove(order)
                                } else {
                                    checkedOrders.add(order)
                                }
                            }
                        }
                        // The select-all box is lit only when the counts match, for example 4
                        // checked out of 4 displayed; it compares sizes, not contents.
                        findViewById<LinearLayout>(ViewIds.title_all_checked_ll).isActivated = checkedOrders.size == displayOrders.size
                        updateCheckedCount()
                    }
                })
            }
        findViewById<RecyclerView>(ViewIds.item_rv).apply {
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = this@TaskFlowOutActivity.adapter
        }

        // 帮助切换
        findViewById<LinearLayout>(ViewIds.help_hit_ll).visibility = View.GONE
        // deliveryMethod sets the bill number column title and the help text to the request-order
        // or the allocation-order wording; the help panel starts hidden and is opened and closed
        // by the listeners below.
        if (deliveryMethod == 0) {
            findViewById<TextView>(ViewIds.order_no_title_tv).text =
                getString(R.string.request_order_no)
            findViewById<TextView>(ViewIds.help_hit_tv).text =
                getString(R.string.allocation_delivery_method_request)
            findViewById<TextView>(ViewIds.help_hit_title_tv).text =
                getString(R.string.allocation_delivery_method_request)
            findViewById<TextView>(ViewIds.help_hit_desc_tv).text =
                getString(R.string.allocation_delivery_method_request_help)
        } else {
            findViewById<TextView>(ViewIds.order_no_title_tv).text =
                getString(R.string.allocation_order_no)
            findViewById<TextView>(ViewIds.help_hit_tv).text =
                getString(R.string.allocation_delivery_method_sorting)
            findViewById<TextView>(ViewIds.help_hit_title_tv).text =
                getString(R.string.allocation_delivery_method_sorting)
            findViewById<TextView>(ViewIds.help_hit_desc_tv).text =
                getString(R.string.allocation_delivery_method_sorting_help)
        }

        findViewById<TextView>(ViewIds.help_hit_tv).setOnClickListener {
            findViewById<LinearLayout>(ViewIds.help_hit_ll).visibility = View.VISIBLE
        }
        findViewById<ImageView>(ViewIds.help_hit_close_iv).setOnClickListener {
            findViewById<LinearLayout>(ViewIds.help_hit_ll).visibility = View.GONE
        }
        findViewById<LinearLayout>(ViewIds.tab_wait_flow_out_ll).setOnClickListener {
            switchTab(false)
        }
        findViewById<LinearLayout>(ViewIds.tab_flow_out_log_ll).setOnClickListener {
            switchTab(true)
        }
        findViewById<TextView>(ViewIds.back_tv).setOnClickListener { onBackPressed() }
        findViewById<Button>(ViewIds.print_btn).setOnClickListener {
            printDelivery()
        }
        findViewById<Button>(ViewIds.flow_btn).setOnClickListener {
            flowOut()
        }
        // Clears first, then adds every displayed order only when the box was inactive, so one tap
        // selects all and the next deselects all, and repeated taps never duplicate entries; the
        // flag is flipped after the list is updated.
        findViewById<LinearLayout>(ViewIds.title_all_checked_ll).setOnClickListener {
            checkedOrders.clear()
            val all = findViewById<LinearLayout>(ViewIds.title_all_checked_ll)
            if (!all.isActivated) { // 当前未选中 - 点击后选中
                checkedOrders.addAll(displayOrders)
            }
            // 修改后矫正按钮状态
            all.isActivated = !all.isActivated
            updateCheckedCount()
        }

        // 显示日期
        val datePickerTv = findViewById<TextView>(ViewIds.date_picker_tv)
        // The date range is display only: the text view is disabled, so it cannot be used to pick
        // other dates.
        datePickerTv.text = SortingHelper.getDefaultDateRange(baseActivity)
        datePickerTv.isEnabled = false

        // 初始化分组下拉框
        customGroupRules = AllocationCustomGroupRuleDao.findAll()
        // filterOrders treats position 0 of this spinner as no group filter and maps position p to
        // customGroupRules[p - 1], so the names list must have one leading entry followed by the
        // rules in the same order.
        val customGroupNames = SortingHelper.buildCustomGroupNames(customGroupRules, true)
        findViewById<Spinner>(ViewIds.group_sp).apply {
            adapter = SortingHelper.createSpinnerAdapter(baseActivity, customGroupNames)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    filterOrders()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }


        // 初始化门店线路下拉框
        deliveryRoutes = DeliveryRouteTable.getInstance().queryAll()
        // With no routes the spinner is hidden and gets no adapter; its selectedItemPosition is
        // then AdapterView.INVALID_POSITION (-1), which filterOrders treats like "no route".
        findViewById<Spinner>(ViewIds.store_route_sp).apply {
            if (CollectionUtil.isNotEmpty(deliveryRoutes)) {
                adapter = SortingHelper.createSpinnerAdapter(baseActivity, SortingHelper.buildRouteNames(deliveryRoutes))
                visibility = View.VISIBLE
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        filterOrders()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
            } else {
                visibility = View.GONE
            }
        }

        // 订单类型
        findViewById<Spinner>(ViewIds.order_type_sp).apply {
            // Positions of this array are matched in filterOrders: 0 means no filter, 1 store
            // orders, 2 big customer orders, 3 orders created on the client.
            val mOrderTypes = this@TaskFlowOutActivity.resources.getStringArray(R.array.flow_out_order_types).toList()
            adapter = SortingHelper.createSpinnerAdapter(baseActivity, mOrderTypes)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    filterOrders()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }


        // 初始化搜索框
        findViewById<EditText>(ViewIds.search_et).apply {
            addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Every edit refilters at once; clearing the field, as switchTab and the clear
                // icon do, sets keyword to an empty string and drops the search filter.
                override fun afterTextChanged(s: Editable?) {
                    keyword = s.toString()
                    filterOrders()
                }

            })
        }

        // Posting delays the first tab click until the message queue runs after onCreate, and the
        // click calls switchTab(false), which loads the pending list.
        findViewById<FrameLayout>(ViewIds.content_ll).post {
            findViewById<LinearLayout>(ViewIds.tab_wait_flow_out_ll).performClick()
        }
    }

    /**
     * Clears the shared SortingHelper2.sortingOrders before returning RESULT_OK, so the list this
     * screen worked on is not kept after it closes.
     */
    override fun onBackPressed() {
        // 清空流出数据
        SortingHelper2.sortingOrders.clear()
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * 配送
     */
    private fun flowOut() {
        // Flow-out needs at least one selected order; the checks below cover the whole selection,
        // including orders hidden by the current filters.
        if (checkedOrders.isEmpty()) {
            showToast(R.string.please_select_task_first)
            return
        }

        // 大客户流出，需要根据配置判断
        var needDispatchValid = false
        // allocationplanNeedAudit == 1 turns on the audit rule for big customer orders; a missing
        // parameter row leaves it off.
        val parameter = AllocationParameterTable.findFirst()
        if (parameter?.allocationplanNeedAudit == 1) {
            needDispatchValid = true
        }
        // 待流出状态下校验
        checkedOrders.forEach {
            // With auditing on, a big customer order must have status 2 before it can flow out.
            if (needDispatchValid && it.isBigCustomerOrder()) {
                if (it.status != 2) {
                    ManagerApp.getInstance().showToast(R.string.big_customer_flow_out_need_complete)
                    return
                }
            }

            // 未全部分拣或已流出的订单不能流出
            if (it.isItemAllSorted().not() || it.status == 3) {
                ManagerApp.getInstance().showToast(R.string.no_sorted_or_flow_out_affirm)
                return
            }
        }

        // The user first confirms the count of selected orders; only on confirm is the batch
        // dialog created with checkedOrders.
        val dialog = WarningDialogFragment.newInstance(ManagerApp.getInstance().getString(R.string.batch_flow_out_affirm, checkedOrders.size))
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
            }

            override fun onNegative() {
            }

            override fun onConfirm(data: Intent?) {
                // The dialog receives the live checkedOrders list, which its own confirm callback
                // clears afterwards.
                val flowOutDialogFragment = BatchFlowOutDialogFragment.newInstance(checkedOrders)
                flowOutDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback{
                    override fun onCancel() {
                    }

                    override fun onNegative() {
                    }

                    // Clicking the pending tab runs switchTab(false). That clears the filters and
                    // selection and reloads the pending list from SortingHelper2.sortingOrders, so orders that
                    // now have status 3 leave this tab.
                    override fun onConfirm(data: Intent?) {
                        checkedOrders.clear()
                        findViewById<LinearLayout>(ViewIds.tab_wait_flow_out_ll).performClick()
                    }
                })
                flowOutDialogFragment.show(baseActivity)
            }
        })
        dialog.show(baseActivity)
    }

    /**
     * 配送单打印
     */
    private fun printDelivery() {
        // Printing has the same non-empty precondition but no status checks, so it works on both
        // tabs.
        if (checkedOrders.isEmpty()) {
            showToast(R.string.please_select_task_first)
            return
        }
        // The prompt offers two layouts: the negative button prints one detail-mode job for all
        // selected orders together, and the confirm button queues one job per order.
        WarningDialogFragment.newInstance(getString(R.string.task_print_delivery, checkedOrders.size)).apply {
            setNegativeText(this@TaskFlowOutActivity.getString(R.string.task_print_delivery_by_store_product_sum))
            setConfirmText(this@TaskFlowOutActivity.getString(R.string.task_print_delivery_by_store_div))
            setDismissible(false)
            setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onCancel() {}
                override fun onNegative() {
                    val printer = AllocationOrderPrinter(checkedOrders)
                    printer.setDetailMode(true)
                    AppGlobals.printFormatHelper.addPrintJob(printer)
                    this@TaskFlowOutActivity.showToast(this@TaskFlowOutActivity.getString(R.string.start_delivery_print))
                }

                override fun onConfirm(data: Intent?) {
                    // Example: with 3 orders selected, 3 separate AllocationOrderPrinter jobs are
                    // added, each built from a one-order list.
                    checkedOrders.forEach {
                        val delivery = AllocationOrderPrinter(listOf(it))
                        AppGlobals.printFormatHelper.addPrintJob(delivery)
                    }
                    this@TaskFlowOutActivity.showToast(this@TaskFlowOutActivity.getString(R.string.start_delivery_print))
                }
            })
            // The negative button is made visible only after show has been called on the dialog.
            show(this@TaskFlowOutActivity)
            setNegativeButtonVisible(true)
        }
    }

    /**
     * 更新已选订单件数
     */
    private fun updateCheckedCount() {
        // Rebinds every row so that activated states and the failure markers follow the current
        // lists.
        adapter?.notifyDataSetChanged()
        val listCheckedCountDescTv = findViewById<TextView>(ViewIds.list_checked_count_desc_tv)
        // Formats the displayed count and the checked count, for example 10 and 3; checked orders
        // may include orders not displayed.
        listCheckedCountDescTv.text = getString(
            R.string.list_checked_count_desc,
            displayOrders.size,
            checkedOrders.size
        )
    }


    /**
     * 加载数据源
     */
    private fun loadSourceOrders() : List<NeedAllocationOrder>{
        // Status 3 marks an order as flowed out: the log tab keeps only those, and the pending tab
        // keeps everything else.
        val allOrders = SortingHelper2.sortingOrders
        return allOrders.filter {
            if (flowOutLog) { // 流出日志
                it.status == 3
            } else { // 待流出
                it.status != 3
            }
        }
    }


    /**
     * 过滤数据
     */
    private fun filterOrders() {
        // Rebuilds displayOrders from scratch in four narrowing stages, keyword, custom group,
        // order type and route, each reading the current spinner position, and it leaves
        // checkedOrders untouched.
        displayOrders.clear()

        var orders = arrayListOf<NeedAllocationOrder>()

        // 源数据
        var sourceOrders = loadSourceOrders()

        // 搜索
        if (!TextUtils.isEmpty(keyword)) {
            // The clear icon shows only while a keyword is set; tapping it empties the field, and
            // the text watcher then reruns this filter with no keyword.
            findViewById<ImageView>(ViewIds.clear_keyword_iv).run {
                visibility = View.VISIBLE
                setOnClickListener {
                    findViewById<EditText>(ViewIds.search_et).text = null
                }
            }
                sourceOrders.forEach {
                    val customerName = it.customerName
                    val orderNumber = it.orderNumber
                    // Case-sensitive substring match on customer name or orderNumber; for example
                    // keyword "12" matches orderNumber "A123". orderNumber is searched even in
                    // request-order mode, where the row shows productRequestOrderNumber.
                    if (customerName.contains(keyword) || orderNumber.contains(keyword)) {
                        orders.add(it)
                    }
                }
        } else {
            findViewById<ImageView>(ViewIds.clear_keyword_iv).visibility = View.INVISIBLE
            orders.addAll(sourceOrders)
        }


        // 分组
        val groupOrders = arrayListOf<NeedAllocationOrder>()
        val groupPosition = findViewById<Spinner>(ViewIds.group_sp).selectedItemPosition
        if (groupPosition > 0) {
            // Position 1 maps to customGroupRules[0], which is why the spinner's names need one
            // leading entry.
            val selectedGroup = customGroupRules[groupPosition - 1]
            orders.forEach {
                if (it.customGroupRuleUid == selectedGroup.uid) {
                    groupOrders.add(it)
                }
            }
        } else {
            groupOrders.addAll(orders)
        }

        // 订单类型过滤
        orders = arrayListOf<NeedAllocationOrder>()
        val orderTypePosition = findViewById<Spinner>(ViewIds.order_type_sp).selectedItemPosition
        // Positions above 3 match no branch of the when, so such a selection would leave the list
        // empty.
        if (orderTypePosition > 0) {
            groupOrders.forEach {
                when (findViewById<Spinner>(ViewIds.order_type_sp).selectedItemPosition) {
                    1 -> if (it.isStoreOrderForFlowOut()) orders.add(it) // 门店订单
                    2 -> if (it.isBigCustomerOrderForFlowOut()) orders.add(it) // 大客户订单
                    3 -> if (it.isClientCreateOrder()) orders.add(it) // 客户端创建的订单
                }
            }
        } else {
            orders.addAll(groupOrders)
        }


        // 门店线路
        val storeRoutePosition = findViewById<Spinner>(ViewIds.store_route_sp).selectedItemPosition
        // Only positions above 0 filter, so both "all routes" (0) and a hidden spinner (-1) copy
        // every order; with a route selected, SortingHelper.filterOrdersByRoute is passed
        // displayOrders, emptied at the start of this method, together with the narrowed list.
        if (storeRoutePosition > 0) {
            val selectedRoute = deliveryRoutes[storeRoutePosition-1]
            SortingHelper.filterOrdersByRoute( displayOrders, selectedRoute, orders)
        } else {
            displayOrders.addAll(orders)
        }

        // Refreshes rows and the counter after displayOrders has been rebuilt.
        updateCheckedCount()
    }

    private fun switchTab(isFlowOutLog: Boolean) {
        // Set first so that any filterOrders run triggered by the resets below already loads the
        // new tab's subset.
        flowOutLog = isFlowOutLog

        // 全选切换
        findViewById<LinearLayout>(ViewIds.title_all_checked_ll).isActivated = false

        // 清空线路/分组/搜索
        findViewById<Spinner>(ViewIds.store_route_sp).setSelection(0)
        findViewById<Spinner>(ViewIds.group_sp).setSelection(0)
        findViewById<Spinner>(ViewIds.order_type_sp).setSelection(0)
        findViewById<EditText>(ViewIds.search_et).text = null



        // 切换选择器激活状态
        val waitTab = findViewById<LinearLayout>(ViewIds.tab_wait_flow_out_ll).apply {
            isActivated = false
        }
        val logTab = findViewById<LinearLayout>(ViewIds.tab_flow_out_log_ll).apply {
            isActivated = false
        }
        if (isFlowOutLog) {
            logTab.isActivated = true
        } else {
            waitTab.isActivated = true
        }

        // 切换数据
        displayOrders.clear()
        // Loads the tab's orders without any filter, matching the filters that were just reset.
        displayOrders.addAll(loadSourceOrders())

        // 清空选择
        checkedOrders.clear()

        // 切换按钮
        updateCheckedCount()
        // The log tab only allows printing. On the pending tab print is hidden when
        // splitPrintAllocationPlan == 1, and the flow-out button is hidden unless
        // VipUserService.isAnyVipType1800Active() returns true.
        if (isFlowOutLog) { // 流出日志 - 只显示打印按钮
            findViewById<Button>(ViewIds.flow_btn).visibility = View.GONE
            findViewById<Button>(ViewIds.print_btn).visibility = View.VISIBLE
        } else {
            findViewById<Button>(ViewIds.flow_btn).visibility = View.VISIBLE
            var needSplit = false
            val first = AllocationParameterTable.findFirst()
            if (first?.splitPrintAllocationPlan == 1) {
                needSplit = true
            }
            findViewById<Button>(ViewIds.print_btn).visibility = if (needSplit) View.GONE else View.VISIBLE
            if (!VipUserService.isAnyVipType1800Active()) {
                findViewById<Button>(ViewIds.flow_btn).visibility = View.GONE
            }
        }

    }


}
