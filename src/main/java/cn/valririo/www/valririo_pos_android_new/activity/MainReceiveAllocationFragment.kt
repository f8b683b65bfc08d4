/*
 * Shows a summary of receive-allocation plans for a date range: a total count and a two-slice pie
 * chart of completed versus pending plans. Loading starts in onViewCreated and again after a new
 * range is picked. refreshData sends a tagged query, and onHttpRespond, an Otto subscriber,
 * accepts only responses whose tag was registered here. It then refills allocationPlans and
 * redraws through updateStatistics. The selected range is kept in SortingHelper2, which
 * refreshData reads back.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.sorting.receiveAllocation.QueryReceiveAllocationPlanResult
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlan
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanDto
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import app.allocation.request.AllocationRequests
import app.allocation.request.SortingNavigation
import allocation.helper.SortingHelper
import allocation.helper.SortingHelper2
import com.squareup.otto.Subscribe

class MainReceiveAllocationFragment : BaseFragment() {

    /**
     * Plans from the latest successful query, cleared and refilled on each response and read by
     * updateStatistics.
     */
    private val allocationPlans = mutableListOf<ReceiveAllocationPlanDto>()
    /**
     * Tag attached to the query and registered in requestTags, so onHttpRespond can pick out this
     * fragment's response.
     */
    private val queryTag = "${tagPrefix}queryReceiveAllocationPlan"
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the base flag viewUnavailable is set nothing is inflated; returning null also means
        // onViewCreated, and so the first load, does not run.
        if (viewUnavailable) return null
        rootView = inflater.inflate(R.layout.fragment_main_receive_allocation, container, false)
        return rootView
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupClickListeners()
        refreshData()
    }
    
    override fun onResume() {
        super.onResume()
        // Blanks the chart's no-data message so an empty chart shows nothing.
        view?.findViewById<PieChart>(R.id.pie_chart)?.setNoDataText("")
    }
    
    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.go_allocation_tv).setOnClickListener {
            SortingNavigation.navigator.openReceiveAllocation(activity as BaseActivity)
        }
        
        requireView().findViewById<TextView>(R.id.date_select_tv).setOnClickListener {
            val f = SelectSortingOrderFragment.newInstanceSimple(true)
            (activity as BaseActivity).addFragment(f)
            // Only RESULT_OK stores the new dates and reloads; cancelling keeps the old range.
            f.setResultListener { resultCode, data ->
                if (resultCode == android.app.Activity.RESULT_OK) {
                    SortingHelper2.receiveAllocationStartDate = data.getStringExtra("startDate")
                    SortingHelper2.receiveAllocationEndDate = data.getStringExtra("endDate")
                    refreshData()
                }
            }
        }
    }
    
    fun refreshData() {
        // Posted to the view's queue, so the label update and request run on the main thread after
        // the current call returns.
        requireView().findViewById<TextView>(R.id.date_select_tv).post {
            val dateText= SortingHelper.formatDateRange(activity,SortingHelper2.receiveAllocationStartDate,SortingHelper2.receiveAllocationEndDate)
            requireView().findViewById<TextView>(R.id.date_select_tv).text = dateText
            showLoading()
            AllocationRequests.queryReceiveAllocationPlanPage(
                SortingHelper2.receiveAllocationStartDate,
                SortingHelper2.receiveAllocationEndDate,
                queryTag
            )
            addRequestTag(queryTag)
        }
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Responses with other tags are ignored and leave the loading indicator alone.
        if (!requestTags.contains(tag)) return
        hideLoading()
        if (data.isSuccess) {
            when {
                // The match uses contains, so any tag that includes queryTag counts as this query.
                tag.contains(queryTag) -> {
                    val rs = data.result as QueryReceiveAllocationPlanResult
                    allocationPlans.clear()
                    // An empty or null result still reaches updateStatistics, so the count and
                    // chart drop to zero instead of keeping old values.
                    if(rs.result.isNullOrEmpty()) {
                        if(shouldShowEmpty()) showToast(getString(R.string.select_date_null_flow_in))
                    }else{
                        allocationPlans.addAll(rs.result!!)
                    }
                    updateStatistics()
                }
            }
        } else {
            showToast(data.allErrorMessage)
        }
    }

    private fun updateStatistics() {
        // Calculate statistics from allocationPlans
        var completedCount = 0
        var pendingCount = 0
        // Each entry is cast to ReceiveAllocationPlan. Status 2 counts as completed and any other
        // value as pending, so statuses 2, 1, 0, 2 give two completed, two pending and a count of
        // four.
        allocationPlans.forEach { r -> r as ReceiveAllocationPlan
            if(r.status == 2) completedCount++
            else pendingCount++
        }
        
        // Update order count display
        val orderCountTv = requireView().findViewById<TextView>(R.id.order_count_tv)
        orderCountTv.text = allocationPlans.size.toString()
        
        // Update pie chart
        val completedEntry = PieEntry(completedCount.toFloat())
        val pendingEntry = PieEntry(pendingCount.toFloat())
        val entries = listOf(completedEntry, pendingEntry)
        // Colors follow the entry order: main_color for completed, main_gray_bg for pending.
        val colors = intArrayOf(
            resources.getColor(R.color.main_color),
            resources.getColor(R.color.main_gray_bg)
        )
        
        SortingNavigation.navigator.setupPieChart(entries, colors,requireView().findViewById(R.id.pie_chart))
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
