/*
 * Shows the remaining-quantity log records for a chosen date range, split into two tabs: the
 * remain tab lists records with status 0, and the allocation-log tab lists records with status
 * 100. reloadLog sends one tagged query. onHttpRespond fills allRemains and calls switchTab.
 * switchTab then fills displayRemains by tab status and search keyword, clears the check marks,
 * sorts, and toggles the header columns. The RecyclerView adapter draws displayRemains directly.
 * Row actions (delete, take, allocate) and the smart-allocation flow for the checked rows each
 * open a confirm dialog first, and most of them end by reloading the log.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.app.Activity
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
import app.allocation.request.AllocationRequests
import app.allocation.request.SortingNavigation
import app.config.RamStatic
import app.db.DeliveryRouteTable
import allocation.helper.SortingHelper
import cn.leapad.valririo.sync.entity.SyncDeliveryRoute
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.sorting.AllocationItemRemain
import cn.valririo.www.mo.sorting.QuerySortingRemainLogResult
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.dialog.DialogAllocationRemainAllocate
import cn.valririo.www.valririo_pos_android_new.dialog.DialogAllocationRemainAllocateScope
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkCashier
import app.ui.ViewIds
import com.squareup.otto.Subscribe

class SortingRemainLogActivity : BaseActivity() {

    /**
     * Built once in onCreate. Every list change is shown by calling notifyDataSetChanged on it.
     */
    var adapter: CommonRecyclerViewAdapter<AllocationItemRemain>? = null
        private set

    /**
     * Selects the tab: true shows status-100 records with allocation columns, false shows status-0
     * records with action buttons and check marks. Read by the filter, the sort and the row
     * binder.
     */
    var allocationTabActive = false
        private set

    /**
     * Created on the first call to find and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Holds every record from the latest query response, whatever its status. The tabs and the
     * search are always rebuilt from this list.
     */
    private val allRemains = ArrayList<AllocationItemRemain>()
    /**
     * This same list object is handed to the adapter, so it is only cleared and refilled in place,
     * never reassigned.
     */
    val displayRemains = ArrayList<AllocationItemRemain>()
    /**
     * The rows the user has ticked, always taken from displayRemains. Membership is tested with
     * contains, so it depends on the item's equals.
     */
    val checkedRemains = ArrayList<AllocationItemRemain>()

    /**
     * Both dates start as today and are replaced only by the date picker result. Each reloadLog
     * call sends them to the query.
     */
    var startDate = DateUtil.today()
    var endDate = DateUtil.today()

    /**
     * Combines the base tagPrefix with a fixed suffix. onHttpRespond uses it to recognise this
     * screen's query response.
     */
    private val queryTag = tagPrefix + "QUERY_REMAINING_QUANTITY_LOG"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorting_remain_log)
        initViews()

        find<TextView>(ViewIds.back_tv).setOnClickListener {
            onBackPressed()
        }

        find<TextView>(ViewIds.date_picker_tv).setOnClickListener {
            // The picker returns startDate and endDate as extras. Only a RESULT_OK answer changes
            // the range and triggers a new query.
            SelectSortingOrderFragment.newInstanceSimple(true).apply {
                addFragment(this)
                setResultListener(object : BaseFragment.OnActivityResultListener {
                    override fun onActivityResult(resultCode: Int, data: Intent) {
                        if (resultCode == Activity.RESULT_OK) {
                            startDate = data.getStringExtra("startDate")
                            endDate = data.getStringExtra("endDate")
                            reloadLog()
                        }
                    }
                })
            }
        }

        // A change of sort option re-sorts the current lists in place without a new query.
        find<Spinner>(ViewIds.sort_sp)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sortRemains()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        find<EditText>(ViewIds.search_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Rebuilds the shown rows from the current tab's status filter plus the keyword,
            // keeping the order of allRemains. checkedRemains is not touched here, so a ticked row
            // hidden by the keyword stays ticked.
            override fun afterTextChanged(str: Editable?) {
                displayRemains.clear()
                val statusFilterRemains = getStatusFilteredRemains()
                if (!TextUtils.isEmpty(str)) {
                    find<ImageView>(ViewIds.clear_keyword_iv).visibility = View.VISIBLE

                    statusFilterRemains.forEach {
                        if (matchesKeyword(it, str.toString())) {
                            displayRemains.add(it)
                        }
                    }
                } else {
                    find<ImageView>(ViewIds.clear_keyword_iv).visibility = View.GONE
                    displayRemains.addAll(statusFilterRemains)
                }

                adapter?.notifyDataSetChanged()
            }
        })

        find<ImageView>(ViewIds.clear_keyword_iv).setOnClickListener {
            // Setting empty text fires afterTextChanged, which restores the full status-filtered
            // list and hides this icon.
            find<EditText>(ViewIds.search_et).setText("")
        }

        find<Button>(ViewIds.smart_allocation_btn).setOnClickListener {
            showAllocationDialog()
        }

        find<Button>(ViewIds.add_log_btn).setOnClickListener {
            SortingNavigation.openSortingRemain(baseActivity)
        }

        find<LinearLayout>(ViewIds.tab_remain_ll).setOnClickListener {
            switchTab(false)
        }

        find<LinearLayout>(ViewIds.tab_allocation_log_ll).setOnClickListener {
            switchTab(true)
        }

        // The header's activated state is the select-all flag. Turning it on copies every shown
        // row into checkedRemains; turning it off leaves checkedRemains empty.
        find<LinearLayout>(ViewIds.title_All_checked_ll).setOnClickListener {
            val checked = !find<LinearLayout>(ViewIds.title_All_checked_ll).isActivated
            checkedRemains.clear()
            if (checked) {
                checkedRemains.addAll(displayRemains)
            }
            find<LinearLayout>(ViewIds.title_All_checked_ll).isActivated = checked
            adapter?.notifyDataSetChanged()
        }

        adapter = object : CommonRecyclerViewAdapter<AllocationItemRemain>(baseActivity, displayRemains, R.layout.item_sorting_remain_log) {
            override fun convert(holder: ViewHolder, item: AllocationItemRemain, position: Int) {
                holder.setText(R.id.name_tv, item.sdkProduct?.name)
                holder.setText(R.id.barcode_tv, item.sdkProduct?.barcode)
                holder.setText(R.id.box_number_tv, item.boxNumber)
                // The quantity is followed by the base unit name. emptyIfNull keeps a missing name
                // from printing as "null". For example, quantity 2 with unit "box" shows "2box".
                holder.setText(R.id.qty_tv, "${NumberUtil2.formatQuantity(item.quantity)}${emptyIfNull(item.sdkProduct?.baseUnitName)}")
                holder.setText(R.id.assist_qty_tv, "${NumberUtil2.formatQuantity(item.auxiliaryQuantity)}${emptyIfNull(item.sdkProduct.auxiliaryUnit?.syncProductUnit?.name)}")
                holder.setText(R.id.date_time_tv, item.createdDatetime)
                holder.setText(R.id.status_tv, item.statusName)
                holder.setText(R.id.allocation_datetime_tv, item.allocationDateTime)
                holder.setText(R.id.allocation_type_tv, item.allocationTypeName)
                holder.setText(R.id.receive_object_name_tv, item.reciveObjectName)

                holder.setOnClickListener(R.id.del_tv) {
                    // Repeated taps that come too fast are ignored, so only one delete dialog
                    // opens.
                    if (ClickUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    // Deleting needs this authority; without it the cashier is asked to authorize first
                    if (RamStatic.hasAuth(1657202402261722779L)) {
                        confirmDeleteItem(item)
                    } else {
                        val authDialog = AuthDialogFragment.newInstance(1657202402261722779L)
                        authDialog.setAuthListener(object : AuthDialogFragment.OnAuthListener {
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                confirmDeleteItem(item)
                            }

                            override fun onCancel() {
                            }
                        })
                        authDialog.show(baseActivity)
                    }
                }

                holder.setOnClickListener(R.id.allocation_tv) {
                    allocateItem(item)
                }

                holder.setOnClickListener(R.id.take_tv) {
                    // Takes use type 3 and unpacked takes use type 4. confirmTakeItem picks the
                    // warning text from this value.
                    confirmTakeItem(item, 3)
                }

                holder.setOnClickListener(R.id.take_un_pack_tv) {
                    confirmTakeItem(item, 4)
                }

                holder.setOnClickListener(R.id.print_tv) {
                    showToast(getString(R.string.request_print))
                    // Prints a sorting label built from this record. The toast appears before the
                    // print call, whatever its outcome.
                    SortingHelper.printSortingLabel(item.bulidsNeedAllocationOrderItem())
                }

                // A row looks checked when its item is in checkedRemains. The adapter redraws rows
                // after every toggle.
                holder.convertView.isActivated = checkedRemains.contains(item)

                // This visibility set must match the header columns that switchTab shows for the
                // same tab, or the rows and headers will not line up.
                if (allocationTabActive) {
                    holder.setVisible(R.id.checked_iv, View.GONE)
                    holder.setVisible(R.id.allocation_datetime_tv, View.VISIBLE)
                    holder.setVisible(R.id.allocation_type_tv, View.VISIBLE)
                    holder.setVisible(R.id.receive_object_name_tv, View.VISIBLE)
                    holder.setVisible(R.id.del_tv, View.GONE)
                    holder.setVisible(R.id.allocation_tv, View.GONE)
                    holder.setVisible(R.id.take_tv, View.GONE)
                    holder.setVisible(R.id.take_un_pack_tv, View.GONE)
                    holder.setVisible(R.id.print_tv, View.VISIBLE)
                    holder.setVisible(R.id.date_time_tv, View.GONE)
                } else {
                    holder.setVisible(R.id.checked_iv, View.VISIBLE)
                    holder.setVisible(R.id.allocation_datetime_tv, View.GONE)
                    holder.setVisible(R.id.allocation_type_tv, View.GONE)
                    holder.setVisible(R.id.receive_object_name_tv, View.GONE)
                    holder.setVisible(R.id.del_tv, View.VISIBLE)
                    holder.setVisible(R.id.allocation_tv, View.VISIBLE)
                    holder.setVisible(R.id.take_tv, View.VISIBLE)
                    holder.setVisible(R.id.take_un_pack_tv, View.VISIBLE)
                    holder.setVisible(R.id.print_tv, View.GONE)
                    holder.setVisible(R.id.date_time_tv, View.VISIBLE)
                }
            }

        }

        // Toggles the tapped row. getOrNull skips a position that is no longer in displayRemains.
        adapter?.setOnItemClickListener { view, holder, position ->
            displayRemains.getOrNull(position)?.let {
                if (checkedRemains.contains(it)) {
                    checkedRemains.remove(it)
                } else {
                    checkedRemains.add(it)
                }
            }

            // The header is marked all-checked only when the counts match. For example, with 3
            // rows shown, ticking the third one activates it and unticking any row turns it off.
            find<LinearLayout>(ViewIds.title_All_checked_ll).isActivated = checkedRemains.size == displayRemains.size

            adapter?.notifyDataSetChanged()
        }

        find<RecyclerView>(ViewIds.log_rv).adapter = adapter
        find<RecyclerView>(ViewIds.log_rv).layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)

        // The first query runs with today's range as soon as the screen is built.
        reloadLog()
    }

    private fun reloadLog() {
        // The label is updated before the request goes out, so it shows the new range while
        // loading.
        find<TextView>(ViewIds.date_picker_tv).text = SortingHelper.formatDateRange(baseActivity, startDate, endDate)

        showLoading()
        // An earlier query that is still pending under the same tag is cancelled before the new
        // one is sent.
        cancelRequest(queryTag)
        AllocationRequests.queryRemainingQuantityLogItems(startDate, endDate, queryTag)
    }

    /**
     * Receives every posted API response. Responses whose tag was not registered by this screen
     * are dropped before the loading indicator is touched.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        if (!requestTags.contains(data.tag)) {
            return
        }

        hideLoading()

        if (data.isSuccess) {
            when {
                data.tag.contains(queryTag) -> {
                    // allRemains is filled from the response, or left empty if the response holds
                    // no list. switchTab then rebuilds displayRemains for the tab that is already
                    // open.
                    val result = data.result as QuerySortingRemainLogResult
                    displayRemains.clear()
                    allRemains.clear()
                    result.result?.let {
                        allRemains.addAll(it)
                    }

                    switchTab(allocationTabActive)
                }
            }
        } else {
            showToast(data.allErrorMessage)
        }
    }

    /**
     * Returns input unchanged unless it is null or has no characters; in both of those cases it
     * returns "".
     */
    private fun emptyIfNull(input: String?) = if (input == null || TextUtils.isEmpty(input)) "" else input

    /**
     * Called from the tab headers and after every query. Its order matters: first the flag, then
     * the spinner options, then the filtered rows, then the cleared checks, then the sort. Because
     * the checks are cleared here, switching tabs or reloading always drops the current selection.
     */
    private fun switchTab(isTabAllocationLog: Boolean) {
        allocationTabActive = isTabAllocationLog

        displayRemains.clear()

        find<LinearLayout>(ViewIds.tab_remain_ll).isActivated = false
        find<LinearLayout>(ViewIds.tab_allocation_log_ll).isActivated = false

        if (isTabAllocationLog) {
            // Each tab gets its own sort option list. Position 0 means a different order on each
            // tab, as sortRemains shows.
            find<Spinner>(ViewIds.sort_sp).adapter = SortingHelper.createSpinnerAdapter(baseActivity, resources.getStringArray(R.array.remain_log_sort_filter_allocation).toList())
            find<LinearLayout>(ViewIds.tab_allocation_log_ll).isActivated = true
        } else {
            find<Spinner>(ViewIds.sort_sp).adapter = SortingHelper.createSpinnerAdapter(baseActivity, resources.getStringArray(R.array.remain_log_sort_filter).toList())
            find<LinearLayout>(ViewIds.tab_remain_ll).isActivated = true
        }

        val keyword = find<EditText>(ViewIds.search_et).text.toString()
        // The keyword already in the search box is applied again, so a reload keeps the user's
        // search.
        displayRemains.addAll(getStatusFilteredRemains().filter { keyword.isEmpty() || matchesKeyword(it, keyword) })

        checkedRemains.clear()
        find<LinearLayout>(ViewIds.title_All_checked_ll).isActivated = false

        // The sort runs after the filter, so the new rows follow the spinner's current choice.
        sortRemains()

        if (isTabAllocationLog) {
            find<ImageView>(ViewIds.title_checked_iv).visibility = View.GONE

            find<TextView>(ViewIds.allocation_datetime_tv).visibility = View.VISIBLE
            find<TextView>(ViewIds.allocation_type_tv).visibility = View.VISIBLE
            find<TextView>(ViewIds.receive_object_name_tv).visibility = View.VISIBLE
            find<TextView>(ViewIds.date_time_tv).visibility = View.GONE
            find<LinearLayout>(ViewIds.bottom_opera_ll).visibility = View.GONE
        } else {
            find<ImageView>(ViewIds.title_checked_iv).visibility = View.VISIBLE

            find<TextView>(ViewIds.allocation_datetime_tv).visibility = View.GONE
            find<TextView>(ViewIds.allocation_type_tv).visibility = View.GONE
            find<TextView>(ViewIds.receive_object_name_tv).visibility = View.GONE
            find<TextView>(ViewIds.date_time_tv).visibility = View.VISIBLE
            find<LinearLayout>(ViewIds.bottom_opera_ll).visibility = View.VISIBLE
        }
    }

    /**
     * 根据数据状态和选中的tab来获取展示数据
     */
    private fun getStatusFilteredRemains(): List<AllocationItemRemain> {
        // Builds a fresh list in the order of allRemains. Records with any status other than 0 or
        // 100 never appear on either tab.
        val statusFilterRemains = mutableListOf<AllocationItemRemain>()

        if (allocationTabActive) {
            allRemains.forEach {
                if (it.status == 100) {
                    statusFilterRemains.add(it)
                }
            }
        } else {
            allRemains.forEach {
                if (it.status == 0) {
                    statusFilterRemains.add(it)
                }
            }
        }
        return statusFilterRemains
    }

    /**
     * 按下拉条件进行排序
     */
    private fun sortRemains() {
        // Both lists are sorted. displayRemains is sorted for the current view, and allRemains is
        // sorted so that later rebuilds by search or tab switch keep the same order. Positions
        // other than 0 and 1 leave the order as it is.
        when (find<Spinner>(ViewIds.sort_sp)?.selectedItemPosition) {
            0 -> {
                // On the allocation tab, position 0 puts the newest allocation first. On the
                // remain tab it puts the oldest creation time first.
                if (allocationTabActive) {
                    allRemains.sortWith(AllocationDateTimeDescComparator())
                    displayRemains.sortWith(AllocationDateTimeDescComparator())
                } else {
                    allRemains.sortWith(CreatedDatetimeAscComparator())
                    displayRemains.sortWith(CreatedDatetimeAscComparator())
                }
            }

            1 -> {
                allRemains.sortWith(ProductUidAscComparator())
                displayRemains.sortWith(ProductUidAscComparator())
            }
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Orders by productUid ascending using compareValues, so a null value sorts before any
     * non-null value.
     */
    private class ProductUidAscComparator : Comparator<AllocationItemRemain> {
        override fun compare(o1: AllocationItemRemain, o2: AllocationItemRemain) = compareValues(o1.productUid, o2.productUid)
    }

    /**
     * Orders by createdDatetime ascending. A null value sorts first.
     */
    private class CreatedDatetimeAscComparator : Comparator<AllocationItemRemain> {
        override fun compare(o1: AllocationItemRemain, o2: AllocationItemRemain) = compareValues(o1.createdDatetime, o2.createdDatetime)
    }

    /**
     * The arguments are swapped to get descending order, so a null allocation time sorts last.
     */
    private class AllocationDateTimeDescComparator : Comparator<AllocationItemRemain> {
        override fun compare(o1: AllocationItemRemain, o2: AllocationItemRemain) = compareValues(o2.allocationDateTime, o1.allocationDateTime)
    }

    /**
     * 智能调拨
     */
    private fun showAllocationDialog() {
        // Smart allocation needs at least one ticked row; otherwise only a toast is shown.
        if (checkedRemains.isEmpty()) {
            showToast(getString(R.string.sorting_remain_bright_allocation_null))
            return
        }

        WarningDialogFragment.newInstance(getString(R.string.sorting_remain_bright_allocation)).apply {
            setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent) {
                    // If no delivery routes are stored, the scope dialog is skipped and allocation
                    // runs with null routes.
                    val deliveryRouteList = DeliveryRouteTable.getInstance().queryAll()
                    if (deliveryRouteList.isNotEmpty()) {
                        DialogAllocationRemainAllocateScope.newInstance().apply {
                            setRouteList(deliveryRouteList)
                            setResultListener { resultCode, data ->
                                if (resultCode == Activity.RESULT_OK) {
                                    // The scope dialog returns the chosen routes under this extra.
                                    // Only RESULT_OK continues the flow.
                                    val selectRoute = data.getSerializableExtra("selectDeliveryRouteList") as ArrayList<SyncDeliveryRoute>
                                    // The allocate dialog is posted to content_ll and runs 300 ms
                                    // later, after this result callback has returned, rather than
                                    // being opened inside it.
                                    find<FrameLayout>(ViewIds.content_ll).postDelayed({
                                        allocateCheckedItems(selectRoute)
                                    }, 300)
                                }
                            }
                        }.also {
                            addFragment(it)
                        }
                    } else {
                        allocateCheckedItems(null)
                    }
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }
            })
        }.show(baseActivity)
    }

    /**
     * 调拨选中项
     */
    fun allocateCheckedItems(selectDeliveryRouteList: ArrayList<SyncDeliveryRoute>?) {
        // Passes the ticked rows and the chosen routes to the allocate dialog. A RESULT_OK from
        // that dialog re-queries the log, which also clears the ticks.
        DialogAllocationRemainAllocate.newInstance().apply {
            setRemainLogs(checkedRemains)
            setDeliveryRoutes(selectDeliveryRouteList)
            setResultListener { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    reloadLog()
                }
            }
        }.also {
            addFragment(it)
        }
    }

    /**
     * 删除列表项
     */
    private fun matchesKeyword(remain: AllocationItemRemain, keyword: String) =
        remain.sdkProduct.name.contains(keyword, true) || remain.sdkProduct.barcode.contains(keyword, true)

    private fun confirmDeleteItem(item: AllocationItemRemain) {
        WarningDialogFragment.newInstance(getString(R.string.sorting_remain_del_warn)).apply {
            setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent) {
                    // The loading indicator is hidden on both the response path and the error
                    // path, so the screen never stays stuck on loading.
                    showLoading()
                    AllocationRequests.deleteRemainingQuantityLogItems(item)
                            .setResponseListener {
                                hideLoading()
                                if (it.isSuccess) {
                                    // On success the deleted row is removed locally from every
                                    // list; no reload follows.
                                    displayRemains.remove(item)
                                    allRemains.remove(item)
                                    checkedRemains.remove(item)
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    showToast(it.allErrorMessage)
                                }
                            }
                            .setErrorListener {
                                hideLoading()
                                showToast(R.string.net_error_warning)
                            }
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }
            })
        }.show(baseActivity)
    }

    /**
     * 取件
     * @param takeType 取件：3  取件不拆箱：4
     */
    private fun confirmTakeItem(item: AllocationItemRemain, takeType: Int) {
        // Any takeType other than 3 gets the unpack warning; only 3 switches to the plain take
        // text.
        var warnStr = getString(R.string.sorting_remain_take_un_pack_warn)
        if (takeType == 3) {
            warnStr = getString(R.string.sorting_remain_take_warn)
        }
        WarningDialogFragment.newInstance(warnStr).apply {
            setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent) {
                    showLoading()

                    // The take request carries the chosen type. A failed response shows the
                    // server's error text, and a network error shows a generic warning.
                    AllocationRequests.takeRemainingQuantity(item, takeType)
                            .setResponseListener {
                                hideLoading()
                                if (it.isSuccess) {
                                    // 成功后刷新列表
                                    reloadLog()
                                } else {
                                    showToast(it.allErrorMessage)
                                }
                            }
                            .setErrorListener {
                                hideLoading()
                                showToast(R.string.net_error_warning)
                            }
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }
            })
        }.show(baseActivity)
    }

    /**
     * 调拨列表项
     */
    private fun allocateItem(item: AllocationItemRemain) {
        // Allocates one row without touching checkedRemains. A RESULT_OK from the dialog
        // re-queries the log.
        DialogAllocationRemainAllocate.newInstance().apply {
            setAllocationItemRemain(item)
            setResultListener { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) {
                    reloadLog()
                }
            }
        }.also {
            addFragment(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 101 reloads the log whatever resultCode is.
        if (requestCode == 101) {
            reloadLog()
        }
    }

    /**
     * Looks up a view by id once and keeps it for later calls.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A view that findViewById cannot find is stored as null, so it is looked up again on the
        // next call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        // The cast to T is unchecked, so asking for the wrong view type fails only here, at the
        // call site's type.
        return view as T
    }

}
