/*
 * Drives a screen for marking many sorting task items at once: it gathers every order item from
 * SortingHelper2, filters them by keyword, custom group and sorting state, and shows them in a
 * checkable list. Selected items are stamped with a quantity or a stock-out state in batchSort and
 * handed to an embedded SortingOperateFragment for saving. orderItems and checkedItems are shared
 * by the adapter, the click handlers and the filter, and applyFilters always clears the selection
 * before rebuilding the list. When a sorting event reports completion, the screen either posts the
 * items' allocation status and waits for the HTTP reply on the bus, or simply refreshes the list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.batchSorting

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRule
import cn.leapad.valririo.sync.entity.SyncDeliveryRoute
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.SortingEvent
import cn.valririo.www.valririo_pos_android_new.activity.SortingOperateFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityBatchSortingBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProduct
import app.db.AllocationCustomGroupRuleDao
import app.db.ProductDao
import allocation.helper.SortingHelper
import allocation.helper.SortingHelper2
import allocation.helper.SortingSettings
import app.allocation.request.AllocationRequests
import app.kitchen.AppSettings
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class BatchSortingMainActivity : BaseActivity() {
    private lateinit var binding: ActivityBatchSortingBinding
    /**
     * Created in onCreate over the same orderItems instance, so the list must be changed in place
     * (clear and addAll), never reassigned.
     */
    private var adapter: CommonRecyclerViewAdapter<NeedAllocationOrderItem>? = null
    private var orderItems = ArrayList<NeedAllocationOrderItem>()
    /**
     * Holds references to rows of orderItems; row highlighting and the batch actions both read it.
     */
    private var checkedItems = ArrayList<NeedAllocationOrderItem>()
    private var operateFragment: SortingOperateFragment? = null

    private var keyword = ""
    private var deliveryRoutes: List<SyncDeliveryRoute> = ArrayList()
    private var customGroupRules: List<SyncAllocationCustomGroupRule> = ArrayList()

    // 按商品uid缓存查询结果，查不到的null也缓存
    private val productCache = HashMap<Long, SdkProduct?>()

    /**
     * A miss is stored as null too, so a uid not in the database is looked up only once per
     * screen; a null uid returns null with no lookup.
     */
    private fun getProduct(productUid: Long?): SdkProduct? {
        if (productUid == null) return null
        return if (productCache.containsKey(productUid)) {
            productCache[productUid]
        } else {
            val product = ProductDao.getInstance().findByUid(productUid)
            productCache[productUid] = product
            product
        }
    }

    /**
     * An empty keyword lets every item through; otherwise the item matches if the keyword is a
     * plain substring of its name, its barcode, or attribute4 or attribute5 of its cached product.
     */
    private fun matchesKeyword(item: NeedAllocationOrderItem): Boolean {
        if (TextUtils.isEmpty(keyword)) return true
        val product = getProduct(item.productUid)
        return item.productName?.contains(keyword) == true ||
                item.productBarcode?.contains(keyword) == true ||
                product?.attribute4?.contains(keyword) == true ||
                product?.attribute5?.contains(keyword) == true
    }

    /**
     * Clearing the selection first keeps checkedItems from pointing at rows the rebuild is about
     * to drop; the all-checked toggle is reset to match.
     */
    private fun applyFilters() {
        checkedItems.clear()
        binding.titleAllCheckedLl.isActivated = false
        orderItems.clear()

        // The list is rebuilt from scratch on every call, so all filters are applied afresh to the
        // full set of orders.
        val needAllocationOrderList = SortingHelper2.getAllOrders()

        needAllocationOrderList.forEach {
            orderItems.addAll(it.items)
        }

        // An explicit iterator is needed so rows can be removed from orderItems during the loop.
        val iterator = orderItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()

            if (!matchesKeyword(item)) {
                iterator.remove()
                continue
            }

            // Group spinner position 0 is the leading "all" entry, so position n maps to
            // customGroupRules[n - 1]; for example, position 2 keeps only items whose order has
            // the uid of the second rule.
            if (binding.groupSp.selectedItemPosition > 0) {
                val rule = customGroupRules[binding.groupSp.selectedItemPosition - 1]
                if (item.needAllocationOrder?.customGroupRuleUid != rule.uid) {
                    iterator.remove()
                    continue
                }
            }

            when (binding.sortingStatusSp.selectedItemPosition) {
                // 0.待分拣
                0 -> if (item.isSorted) {
                    iterator.remove()
                }
                // 1.已分拣
                1 -> if (!item.isSorted) {
                    iterator.remove()
                }
                // 2.全部
                else -> Unit
            }
        }
        // Redraws the list and the counts after the in-place filtering.
        refreshCheckedCount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = ActivityBatchSortingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // The fragment is only used for its submit method; batchSort calls
        // submitSortingWithShortage on it.
        operateFragment = SortingOperateFragment.newInstance(0L, null)
        supportFragmentManager.beginTransaction().replace(R.id.sorting_operate_fl, operateFragment!!, operateFragment!!.javaClass.name).commit()

        // Each row shows names, amounts and the difference between the sorted and the required
        // quantity.
        adapter = object : CommonRecyclerViewAdapter<NeedAllocationOrderItem>(activity, orderItems, R.layout.item_batch_sorting) {
            override fun convert(holder: ViewHolder, orderItem: NeedAllocationOrderItem, position: Int) {
                val order = orderItem.needAllocationOrder
                holder.setText(R.id.name_tv, orderItem.productName)
                holder.setText(R.id.barcode_tv, orderItem.productBarcode)
                holder.setText(R.id.store_name_tv, order.customerName)
                val groupRule = AllocationCustomGroupRuleDao.findByUid(order.customGroupRuleUid)
                holder.setText(R.id.group_name_tv, groupRule?.name)
                holder.setText(R.id.qty_tv, NumberUtil2.formatNumber(orderItem.quantity) + orderItem.productUnitName)
                holder.setText(R.id.sorting_qty_tv, NumberUtil2.formatNumber(orderItem.sortingQty) + orderItem.productUnitName)
                // For example, quantity 5 and sorted 7 give +2 on red, sorted 3 gives -2 on
                // orange, and sorted 5 gives 0 on green.
                val diff = orderItem.sortingQty.subtract(orderItem.quantity)
                val diffTv = holder.getTextView(R.id.diff_qty_tv)
                diffTv.text = NumberUtil2.formatNumber(diff)
                if (diff > BigDecimal.ZERO) {
                    diffTv.setBackgroundResource(R.drawable.bg_radius_red)
                }
                if (diff < BigDecimal.ZERO) {
                    diffTv.setBackgroundResource(R.drawable.bg_radius_orange)
                }
                if (diff.compareTo(BigDecimal.ZERO) == 0) {
                    diffTv.setBackgroundResource(R.drawable.bg_radius4_main_green)
                }
                // A shortage state of 10 overrides the colour and replaces the number with the
                // stock-out text, whatever the difference is.
                when (orderItem.shortageState) {
                    10 -> {
                        diffTv.setBackgroundResource(R.drawable.bg_radius_red)
                        diffTv.text = getString(R.string.stock_out)
                    }

                }

                // A highlighted row means the item is in checkedItems; rows are redrawn through
                // refreshCheckedCount after every change to the selection.
                if (checkedItems.contains(orderItem)) {
                    holder.convertView.isActivated = true
                } else {
                    holder.convertView.isActivated = false
                }
            }
        }
        adapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: ViewHolder?, position: Int) {
                val item = orderItems[position]
                if (checkedItems.contains(item)) {
                    checkedItems.remove(item)
                } else {
                    checkedItems.add(item)
                }
                // The header toggle turns on once the last row is picked by hand, for example
                // after tapping all 3 of 3 rows, and turns off as soon as one is removed.
                binding.titleAllCheckedLl.isActivated = checkedItems.size == orderItems.size
                refreshCheckedCount()
            }
        })

        binding.itemRv.adapter = adapter
        binding.itemRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        binding.backIv.setOnClickListener {
            onBackPressed()
        }

        binding.titleAllCheckedLl.setOnClickListener {
            // The selection is emptied first; it is refilled with every row only if the toggle was
            // off, so one tap selects all and the next selects none.
            checkedItems.clear()
            if (!binding.titleAllCheckedLl.isActivated) {
                checkedItems.addAll(orderItems)
            }
            binding.titleAllCheckedLl.isActivated = !binding.titleAllCheckedLl.isActivated
            refreshCheckedCount()
        }

        binding.batchSortedBtn.setOnClickListener {
            batchSort(0)
        }

        binding.batchStockOutBtn.setOnClickListener {
            batchSort(10)
        }

        binding.clearKeywordIv.setOnClickListener {
            binding.keywordEt.setText("")
        }

        binding.scanIv.setOnClickListener {
            // The same value 13 is checked as resultType in onInputEvent, which puts the scanned
            // text into the keyword field.
            startScan(13)
        }

        binding.datePickerTv.text = SortingHelper.getDefaultDateRange(activity)
        // 日期范围在打开页面时默认给出，不允许修改
        binding.datePickerTv.isEnabled = false

        // 自定义分组下拉框：第一项为全部，其余为自定义分组
        customGroupRules = AllocationCustomGroupRuleDao.findAll()
        binding.groupSp.adapter = SortingHelper.createSpinnerAdapter(activity, SortingHelper.buildCustomGroupNames(customGroupRules, true))
        // Each change reruns applyFilters, which also drops the current selection.
        binding.groupSp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                applyFilters()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        // 分拣状态下拉框
        binding.sortingStatusSp.adapter = SortingHelper.createSpinnerAdapter(activity, resources.getStringArray(R.array.batch_sorting_status_filter).toList())
        binding.sortingStatusSp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                applyFilters()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // keyword is updated before applyFilters because matchesKeyword reads the field rather
            // than the editable; scanned text set in onInputEvent arrives here as well.
            override fun afterTextChanged(p0: Editable?) {
                keyword = p0.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    binding.clearKeywordIv.visibility = View.VISIBLE
                } else {
                    binding.clearKeywordIv.visibility = View.GONE
                }
                applyFilters()
            }

        })
    }

    /**
     * With nothing checked it only shows a toast; otherwise a dialog asks for a quantity, and the
     * work is done in its success callback, where the mode passed to setBatchType decides the
     * branch.
     */
    private fun batchSort(shortageState: Int) {
        if (ListUtil.isEmpty(checkedItems)) {
            showToast(R.string.please_select_task_first)
            return
        }
        val fragment = DialogBatchSortingV1Fun.create()
        fragment.setCallback(object : DialogCallback {
            override fun onSuccess(data: Intent?) {
                val qty = data?.getStringExtra("batch_sorting_qty")
                when (shortageState) {
                    // 普通标记
                    0 -> {
                        val currentProcessItems = ArrayList<NeedAllocationOrderItem>()
                        // A non-positive entry sorts each item at its own required quantity, for
                        // example 5 and 8; a positive entry such as 3 sorts every checked item at
                        // 3.
                        if (NumberUtil2.parseDecimal(qty) <= BigDecimal.ZERO) {
                            checkedItems.forEach {
                                it.setSortedValue(it.quantity)
                                // Items that already carried a shortage state are reset to 0 with
                                // zero shortage and collected for a second submission after the
                                // main one.
                                if (it.shortageState != 0) {
                                    it.setShortageValueV2(shortageState, BigDecimal.ZERO)
                                    currentProcessItems.add(it)
                                }
                            }

                        } else {
                            checkedItems.forEach {
                                it.setSortedValue(NumberUtil2.parseDecimal(qty))
                                if (it.shortageState != 0) {
                                    it.setShortageValueV2(shortageState, BigDecimal.ZERO)
                                    currentProcessItems.add(it)
                                }
                            }
                        }
                        showLoading(getString(R.string.saving))
                        operateFragment?.submitSortingWithShortage(checkedItems, null, SortingSettings.isSortingSavePrintLabel())
                        if (currentProcessItems.isNotEmpty()) {
                            operateFragment?.submitSortingWithShortage(currentProcessItems, shortageState, false)
                        }

                    }
                    // 全部缺货
                    10 -> {

                        // A non-positive entry marks every checked item as fully out of stock with
                        // a sorted amount of zero.
                        if (NumberUtil2.parseDecimal(qty) <= BigDecimal.ZERO) {
                            checkedItems.forEach {
                                it.setSortedValue(BigDecimal.ZERO)
                                it.setShortageValueV2(shortageState, BigDecimal.ZERO)
                            }

                        } else {

                            val decimal = NumberUtil2.parseDecimal(qty)
                            // 只处理需求数量不小于输入数量的任务
                            val currentProcessItems = ArrayList<NeedAllocationOrderItem>()
                            // For example, with input 4 and items needing 3 and 6, only the item
                            // needing 6 is sorted at 4; the other is skipped.
                            checkedItems.forEach {
                                if (decimal > it.quantity) {
                                    return@forEach
                                }
                                it.setSortedValue(decimal)
                                it.setShortageValueV2(shortageState, BigDecimal.ZERO)
                                currentProcessItems.add(it)
                            }
                            // If no item qualifies, nothing is saved and the loading indicator is
                            // never shown.
                            if (currentProcessItems.isEmpty()) {
                                showToast(R.string.wait_sorting_qty_empty)
                                return
                            }
                            // The selection is narrowed to the processed items, so both
                            // submissions below and any later status update cover only those.
                            checkedItems = currentProcessItems

                        }
                        showLoading(getString(R.string.saving))
                        // Two submissions are made: the first without a shortage state saves the
                        // sorted amounts, the second records state 10 for the same items.
                        operateFragment?.submitSortingWithShortage(checkedItems, null, SortingSettings.isSortingSavePrintLabel())
                        operateFragment?.submitSortingWithShortage(checkedItems, shortageState, false)
                    }
                }
            }

            override fun onCancel() {

            }

            override fun onFail() {

            }

        })
        fragment.setBatchType(shortageState)
        fragment.show(activity)
    }

    private fun refreshCheckedCount() {
        adapter?.notifyDataSetChanged()
        // The text is built from the number of rows shown and the number selected, in that order.
        binding.listCheckedCountDescTv.text = getString(R.string.list_checked_count_desc, orderItems.size, checkedItems.size)
    }

    /** The top bar is a row of the layout; its buttons are bound with the other views. */
    private fun setupToolbar() {
    }

    /**
     * The tag is registered so onHttpRespond accepts the reply; it uses the current checkedItems
     * and the value 2, which the success branch also writes to each item.
     */
    private fun submitAllocationStatus() {
        val requestTag = "${tagPrefix}TAG_UPDATE_ALLOCATION_STATUS"
        AllocationRequests.updateAllocationStatusByItems(checkedItems, 2, requestTag)
        addRequestTag(requestTag)
        showLoading("提交中...")
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Replies whose tags were not registered by this screen are ignored.
        if (requestTags.contains(data.tag)) {
            hideLoading()
            if (data.isSuccess) {
                if (data.tag.contains("TAG_UPDATE_ALLOCATION_STATUS")) {
                    showToast("提交成功")
                    // The items are updated in place, then the progress in SortingHelper2 and the
                    // list are refreshed from them.
                    checkedItems.forEach {
                        it.status = 2
                    }
                    SortingHelper2.updateItemsProgress(checkedItems)
                    applyFilters()
                }
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Input events that arrive while the screen is not active are ignored.
        if (!isActive()) return
        val type = event.type
        val resultType = event.resultType
        val data = event.data
        if (type == 7 && resultType == 13) {
            binding.keywordEt.setText(data)
        }
    }

    @Subscribe
    fun onSortingEvent(event: SortingEvent) {
        // Type -64 ends the wait begun by showLoading in batchSort: the loading is hidden here, or
        // in onHttpRespond when a status update is posted first.
        if (event.type == -64) {
            if (AppSettings.isSubmitAllocationStatusAfterSorting()) {
                submitAllocationStatus()
            } else {
                hideLoading()
                applyFilters()
            }
        }
    }

    companion object {

    }
}
