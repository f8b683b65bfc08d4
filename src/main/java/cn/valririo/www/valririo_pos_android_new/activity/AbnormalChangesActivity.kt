/*
 * Shows allocation plan item change logs for a date range, filtered by business type. loadLogs
 * updates the date-range label, shows a loading indicator and sends a tagged query. The result
 * comes back through onHttpRespond, which replaces allLogs and calls applyFilter. applyFilter
 * rebuilds filteredLogs, sorts it newest first and refreshes the adapter, which was built on
 * filteredLogs, so that list must be changed in place and never reassigned. Picking dates sends a
 * new query, while changing the spinner only refilters logs already loaded.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.sorting.AllocationPlanItemChangeLogVO
import cn.valririo.www.mo.sorting.QueryItemChangeLogsResult
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityAbnormalChangesBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.allocation.request.AllocationRequests
import allocation.helper.SortingHelper
import java.sql.Timestamp
import java.text.SimpleDateFormat
import com.squareup.otto.Subscribe

/**
 * 异常变更界面
 * 显示异常变更记录列表，支持按日期区间、业务类型过滤
 */
class AbnormalChangesActivity : BaseActivity() {

    private lateinit var binding: ActivityAbnormalChangesBinding

    /**
     * The adapter renders this exact list, so it is cleared and refilled in place; it holds the
     * part of allLogs that passes businessTypeFilter.
     */
    private val filteredLogs: ArrayList<AllocationPlanItemChangeLogVO> = arrayListOf()
    /**
     * Full result of the latest successful query; only onHttpRespond replaces it.
     */
    private val allLogs: ArrayList<AllocationPlanItemChangeLogVO> = arrayListOf()

    private var startDate = DateUtil.today()
    private var endDate = DateUtil.today()
    private var businessTypeFilter: Int = -1 // -1全部,0门店,1大客户

    /**
     * onHttpRespond matches response tags against this value with contains, which tells this
     * query's responses apart from other tagged ones.
     */
    private val requestTag = tagPrefix + "QUERY_ITEM_CHANGE_LOGS"

    private var itemAdapter: CommonRecyclerViewAdapter<AllocationPlanItemChangeLogVO>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAbnormalChangesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()

        // 返回按钮
        binding.backBtn.setOnClickListener {
            onBackPressed()
        }

        // 日期选择
        binding.datePickerTv.setOnClickListener {
            val fragment = SelectSortingOrderFragment.newInstanceSimple(true)
            addFragment(fragment)
            // Only a RESULT_OK code takes the picked dates and reloads; any other code leaves the
            // current range and list untouched.
            fragment.setResultListener { requestCode, data ->
                if (requestCode == Activity.RESULT_OK) {
                    startDate = data.getStringExtra("startDate")
                    endDate = data.getStringExtra("endDate")
                    loadLogs()
                }
            }
        }

        // 业务类型Spinner
        val businessTypeData = listOf("全部", "门店订单", "大客户订单")
        binding.businessTypeSp.adapter = SortingHelper.createSpinnerAdapter(context, businessTypeData)
        binding.businessTypeSp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 1 maps to 0, position 2 maps to 1, and any other position maps to -1,
                // which means all.
                businessTypeFilter = when (position) {
                    1 -> 0 // 门店
                    2 -> 1 // 大客户
                    else -> -1 // 全部
                }
                // Only refilters the loaded logs; no new request is sent.
                applyFilter()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 适配器
        itemAdapter = object : CommonRecyclerViewAdapter<AllocationPlanItemChangeLogVO>(context, filteredLogs, R.layout.item_abnormal_change) {
            override fun convert(holder: ViewHolder, item: AllocationPlanItemChangeLogVO, position: Int) {
                holder.setText(R.id.customer_name_tv, item.requestUserCompany ?: "")
                holder.setText(R.id.order_number_tv, item.orderNumber ?: "")
                // The barcode is added in parentheses only when it is present: name A with barcode
                // 123 shows as A(123). A missing name becomes an empty string.
                holder.setText(R.id.product_info_tv, if (item.productBarcode.isNullOrEmpty()) (item.productName ?: "") else (item.productName ?: "") + "(" + item.productBarcode + ")")
                holder.setText(R.id.change_type_tv, item.changeTypeName)
                holder.setText(R.id.old_request_qty_tv, NumberUtil2.formatNumber(item.oldRequestQuantity))
                holder.setText(R.id.new_request_qty_tv, NumberUtil2.formatNumber(item.newRequestQuantity))
                holder.setText(R.id.log_datetime_tv, formatTimestamp(item.logDatetime))
            }
        }

        binding.itemRv.adapter = itemAdapter
        binding.itemRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // 初始加载
        loadLogs()
    }

    private fun loadLogs() {
        // The label is set before the request, so it shows the requested range while loading and
        // also after a failed request.
        binding.datePickerTv.text = SortingHelper.formatDateRange(context, startDate, endDate)

        prepareLoading()
        showLoading(requestTag)

        // Nothing is returned here; results arrive later in onHttpRespond under requestTag.
        AllocationRequests.queryItemChangeLogs(startDate, endDate, requestTag)
    }

    private fun applyFilter() {
        filteredLogs.clear()
        if (businessTypeFilter == -1) {
            filteredLogs.addAll(allLogs)
        } else {
            for (log in allLogs) {
                // A null businessType counts as 0, so logs without a type appear under the store
                // filter as well as under all.
                if ((log.businessType ?: 0) == businessTypeFilter) {
                    filteredLogs.add(log)
                }
            }
        }
        // 按记录时间倒序
        if (filteredLogs.size > 1) {
            // compareByDescending puts the latest logDatetime first and sorts logs with a null
            // time after every timed one.
            filteredLogs.sortWith(compareByDescending { it.logDatetime })
        }
        itemAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onHttpRespond(apiRespondData: ApiRespondData<*>) {
        val tag = apiRespondData.tag
        // hideLoading runs for matching tags whether the request succeeded or failed.
        if (tag in requestTags) {
            hideLoading()
            if (apiRespondData.isSuccess) {
                if (tag.contains(requestTag)) {
                    val result = apiRespondData.result as? QueryItemChangeLogsResult
                    // allLogs is cleared even when the result is missing or of another type, so a
                    // success with no data shows an empty list and not old rows.
                    allLogs.clear()
                    if (result != null) {
                        result.result?.let { allLogs.addAll(it) }
                    }
                    applyFilter()
                }
            } else {
                // On failure both lists keep their previous contents and only the error text is
                // shown.
                showToast(apiRespondData.allErrorMessage)
            }
        }
    }

    private fun formatTimestamp(timestamp: Timestamp?): String {
        // A null time shows as an empty cell; any other time is shown to the minute.
        if (timestamp == null) return ""
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return formatter.format(timestamp)
    }
}
