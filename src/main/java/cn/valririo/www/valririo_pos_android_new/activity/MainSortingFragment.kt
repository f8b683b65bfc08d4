/*
 * Shows the sorting home screen: a pie-chart overview of sorting progress by order or by product,
 * an optional per-product progress grid, and buttons that open task selection, printing and other
 * sorting screens. loadOverview runs a background task that reads SortingHelper2 and SortingHelper
 * and packs counts and per-product totals into a ProgressResult. onSuccess then writes that result
 * into the views and into summaryMap and productUidList, which the grid adapter reads when it
 * binds rows. overviewType picks which counts are computed, and the tab listeners change it and
 * reload. Each new load, pause, view destruction or start of batch sorting cancels the previous
 * task, and batchSorting keeps late results away from the views.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.hardware.printer.oject.SortingPrintJob
import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.task.SortingTaskActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DensityUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.GridMiddleSpacingItemDecoration
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import allocation.helper.SortingHelper
import allocation.helper.SortingHelper2
import allocation.helper.SortingSettings
import app.config.AppGlobals
import app.allocation.request.SortingNavigation
import app.kitchen.AppSettings
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import java.math.BigDecimal

class MainSortingFragment : BaseFragment() {

    /**
     * Created lazily by the first setupProgressPanel call and reused by later calls; it binds
     * product uids to rows through summaryMap.
     */
    private var productAdapter: CommonRecyclerViewAdapter<Long>? = null
    /**
     * Assigned in onViewCreated before setupProgressPanel runs, because setupProgressPanel adds it
     * to the grid.
     */
    private lateinit var gridMiddleSpacingItemDecoration: GridMiddleSpacingItemDecoration
    /**
     * Which overview the next load computes; it starts at the order view and is switched by the
     * two tab listeners.
     */
    private var overviewType: Int = defaultOverviewType
    /**
     * The load in progress, if any; each loadOverview call replaces it, and pause, view
     * destruction and batch sorting clear it.
     */
    private var loadTask: ThreadUtil.LoadTask<ProgressResult>? = null
    /**
     * Set when batch sorting is opened and reset in onResume; while it is set, onSuccess discards
     * results.
     */
    private var batchSorting: Boolean = false
    /**
     * False until the first onResume; that first resume delays the load by 350 ms, and later
     * resumes post it with no delay.
     */
    private var posted: Boolean = false
    /**
     * When true, loads compute per-product totals and onViewCreated sets up the grid; when false
     * both are skipped and the grid is hidden.
     */
    private var progressPanelEnabled: Boolean = false
    /**
     * Per-product totals keyed by product uid, replaced as a whole by onSuccess; the grid adapter
     * looks up each bound uid here.
     */
    private var summaryMap: HashMap<Long, ProductSummary> = HashMap()
    /**
     * Product uids from the last successful load; empty when the progress panel is off.
     */
    private var productUidList: List<Long> = emptyList()

    /**
     * 流程概览的tab分类
     */
    companion object {
        // Tab id for the order overview and the starting value of overviewType; the code only
        // compares these ids for equality.
        private var defaultOverviewType: Int = 0
        private var productOverviewType: Int = 1

        fun getOrderType(): Int {
            return defaultOverviewType
        }

        fun getProductType(): Int {
            return productOverviewType
        }
    }

    /**
     * Cancels any running load, then starts a background task that builds a ProgressResult for the
     * current overviewType and applies it to the views on success.
     */
    private fun loadOverview() {
        loadTask?.cancel()
        loadTask = object : ThreadUtil.AsyncTaskCallback<ProgressResult>() {

            // Runs off the main thread and reads shared SortingHelper2 state; every loop checks
            // isCancelled so a replaced load stops early.
            override fun doInBackground(): ProgressResult {
                val uidList: List<Long>
                val localSummaryMap: HashMap<Long, ProductSummary>

                // Per-product totals are computed only when the panel is on, because only the grid
                // reads them.
                if (progressPanelEnabled) {
                    // Copies the keys first, so the loop walks a fixed list of uids even if the
                    // map changes meanwhile.
                    uidList =
                        ArrayList(SortingHelper2.productProgressMap.keys)
                    localSummaryMap = HashMap(uidList.size)

                    for (uid in uidList) {
                        if (isCancelled) {
                            break
                        }
                        // A uid whose entry has left the map since the copy gives null and is
                        // skipped.
                        val items =
                            SortingHelper2.productProgressMap[uid] ?: continue
                        if (items.isNotEmpty()) {
                            // The name comes from the first item, so every item under one uid is
                            // treated as the same product.
                            val productName = items[0].productName ?: ""
                            var sortingQty = BigDecimal.ZERO
                            var allQty = BigDecimal.ZERO

                            // Sums quantity and sortingQty over the product's items; for example,
                            // quantities 5 and 3 with sortingQty 2 and 3 give allQty 8 and
                            // sortingQty 5.
                            for (item in items) {
                                if (isCancelled) {
                                    break
                                }
                                allQty = allQty.add(item.quantity)
                                sortingQty = sortingQty.add(item.sortingQty)
                            }

                            localSummaryMap[uid] = ProductSummary(
                                productName,
                                sortingQty,
                                allQty
                            )
                        }
                    }
                } else {
                    uidList = emptyList()
                    localSummaryMap = HashMap()
                }

                // Reads overviewType once, so a tab click during the load cannot split the branch
                // taken here from the type stored in the result.
                val currentOverviewType: Int = overviewType
                if (currentOverviewType == getOrderType()) {

                    val allOrders: List<NeedAllocationOrder> =
                        SortingHelper2.getAllOrders()
                    var sortingCompleteCount = 0
                    var waitSortingCount = 0
                    var waitAllocateCount = 0
                    // Each order falls into exactly one bucket: status 3 counts as complete,
                    // otherwise an order with all items sorted waits for allocation, and the rest
                    // wait for sorting. An uncancelled loop therefore gives three counts that add
                    // up to allOrders.size.
                    for (order in allOrders) {
                        if (isCancelled) {
                            break
                        }
                        if (order.status == 3) {
                            sortingCompleteCount++
                        } else if (order.isItemAllSorted()) {
                            waitAllocateCount++
                        } else {
                            waitSortingCount++
                        }
                    }
                    // The array order is complete, waiting allocation, waiting sorting, total;
                    // onSuccess reads it by these positions.
                    return ProgressResult(
                        getOrderType(),
                        intArrayOf(
                            sortingCompleteCount,
                            waitAllocateCount,
                            waitSortingCount,
                            allOrders.size
                        ),
                        null,
                        uidList,
                        localSummaryMap
                    )
                } else {
                    // Product counts come from SortingHelper rather than SortingHelper2; only the
                    // first two entries are read, as complete and as waiting.
                    val counts: Array<Int> = SortingHelper.countSortingStatus()
                    val sortingCompleteCount: Int = counts[0]
                    val waitSortingCount: Int = counts[1]
                    // The array order is complete, waiting, total, with total being their sum; for
                    // example, 7 and 3 give 7, 3, 10.
                    return ProgressResult(
                        getProductType(),
                        null,
                        intArrayOf(
                            sortingCompleteCount,
                            waitSortingCount,
                            sortingCompleteCount + waitSortingCount
                        ),
                        uidList,
                        localSummaryMap
                    )
                }
            }

            override fun onSuccess(result: ProgressResult) {
                // Drops the result when the fragment is detached or its view is unavailable, since
                // requireView throws without a view, and also while batch sorting is open.
                if (isAdded && isAvailable && !batchSorting) {
                    // Replaces the shared totals that the grid adapter reads when it binds rows.
                    summaryMap = result.summaryMap
                    productUidList = result.productUidList

                    // Clears both tabs and both legends first, so the branch below turns exactly
                    // one of each back on.
                    requireView().findViewById<TextView>(R.id.overview_by_order_tv).isActivated =
                        false
                    requireView().findViewById<TextView>(R.id.overview_by_product_tv).isActivated =
                        false
                    requireView().findViewById<LinearLayout>(R.id.status_shape_order_ll).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.status_shape_product_ll).visibility =
                        View.GONE

                    // Uses the type that the background task computed, which can differ from the
                    // field if a tab was clicked during the load.
                    val overviewType: Int = result.overViewType
                    if (overviewType == getOrderType()) {
                        requireView().findViewById<TextView>(R.id.overview_by_order_tv).isActivated =
                            true
                        requireView().findViewById<LinearLayout>(R.id.status_shape_order_ll).visibility =
                            View.VISIBLE

                        // Missing counts fall back to zeros, so the chart shows an empty result
                        // instead of failing on a null array.
                        val orderCounts: IntArray = result.orderCounts ?: intArrayOf(0, 0, 0, 0)
                        val sortingCompleteCount: Int = orderCounts[0]
                        val waitAllocateCount: Int = orderCounts[1]
                        val waitSortingCount: Int = orderCounts[2]
                        val totalCount: Int = orderCounts[3]

                        requireView().findViewById<TextView>(R.id.count_desc_tv)
                            .setText(getString(R.string.order_count_str))
                        requireView().findViewById<TextView>(R.id.count_tv)
                            .setText(totalCount.toString())

                        // The slices are complete, waiting allocation and waiting sorting, in that
                        // order; the colors below pair with them by position.
                        val entries: List<PieEntry> = listOf(
                            PieEntry(sortingCompleteCount.toFloat()),
                            PieEntry(waitAllocateCount.toFloat()),
                            PieEntry(waitSortingCount.toFloat())
                        )
                        val colors: IntArray = intArrayOf(
                            resources.getColor(R.color.main_blue_color),
                            resources.getColor(R.color.main_color),
                            resources.getColor(R.color.main_gray_bg)
                        )
                        // Drawing of the chart is handed to SortingNavigation.navigator, along
                        // with the entries, matching colors and chart view.
                        SortingNavigation.navigator.setupPieChart(
                            entries,
                            colors,
                            requireView().findViewById<PieChart>(R.id.pie_chart)
                        )
                    } else if (overviewType == getProductType()) {
                        requireView().findViewById<TextView>(R.id.overview_by_product_tv).isActivated =
                            true
                        requireView().findViewById<LinearLayout>(R.id.status_shape_product_ll).visibility =
                            View.VISIBLE

                        val productCounts: IntArray = result.productCounts ?: intArrayOf(0, 0, 0)
                        val sortingCompleteCount: Int = productCounts[0]
                        val waitSortingCount: Int = productCounts[1]
                        val totalCount: Int = productCounts[2]

                        requireView().findViewById<TextView>(R.id.count_desc_tv)
                            .setText(getString(R.string.product_count_str))
                        requireView().findViewById<TextView>(R.id.count_tv)
                            .setText(totalCount.toString())

                        // Only two slices, complete and waiting; the total appears in count_tv and
                        // not as a slice.
                        val entries: List<PieEntry> = listOf(
                            PieEntry(sortingCompleteCount.toFloat()),
                            PieEntry(waitSortingCount.toFloat())
                        )
                        val colors: IntArray = intArrayOf(
                            resources.getColor(R.color.main_color),
                            resources.getColor(R.color.main_gray_bg)
                        )
                        SortingNavigation.navigator.setupPieChart(
                            entries,
                            colors,
                            requireView().findViewById<PieChart>(R.id.pie_chart)
                        )
                    }
                }
            }

            // Errors are ignored, so a failed load leaves the previous overview on screen.
            override fun onError(ex: Throwable) {
            }
        }
        // loadTask was assigned just above, so the non-null assertion holds here.
        ThreadUtil.execute(loadTask!!, 1)
    }

    /**
     * Each lookup goes through requireView, so this must run after the view exists, as it does
     * from onViewCreated.
     */
    private fun setOnClickListeners() {
        // The date label opens task selection without a remote fetch, and the refresh button opens
        // it with one; neither is flow-out, so a confirmed choice reloads this overview.
        requireView().findViewById<TextView>(R.id.date_select_tv).setOnClickListener {
            showSortingTasks(false, false)
        }

        requireView().findViewById<TextView>(R.id.refresh_tv).setOnClickListener {
            showSortingTasks(true, false)
        }

        requireView().findViewById<TextView>(R.id.sorting_product_task_print_tv)
            .setOnClickListener {
                printSortingProduct()
            }

        // Opens product sorting only when SortingHelper2 holds product progress; otherwise a toast
        // is shown.
        requireView().findViewById<TextView>(R.id.go_sorting_tv).setOnClickListener {
            if (SortingHelper2.productProgressMap.isEmpty()) {
                showToast(R.string.no_sorting_product)
            } else {
                startActivity(Intent(getActivity(), SortingByProductActivity::class.java))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.sorting_task_ll).setOnClickListener {
            startActivity(Intent(getActivity(), SortingTaskActivity::class.java))
        }

        // Flow-out reuses task selection with a remote fetch, but a confirmed choice opens the
        // flow-out screen instead of reloading.
        requireView().findViewById<LinearLayout>(R.id.flow_out_ll).setOnClickListener {
            showSortingTasks(true, true)
        }

        requireView().findViewById<LinearLayout>(R.id.sorting_remain_ll).setOnClickListener {
            startActivity(Intent(getActivity(), SortingRemainLogActivity::class.java))
        }

        // A tab click only changes overviewType and reloads; the tab highlight changes when the
        // result reaches onSuccess.
        requireView().findViewById<TextView>(R.id.overview_by_order_tv).setOnClickListener {
            overviewType = getOrderType()
            loadOverview()
        }

        requireView().findViewById<TextView>(R.id.overview_by_product_tv).setOnClickListener {
            overviewType = getProductType()
            loadOverview()
        }

        // Sets the flag and cancels the running load before leaving, so no pending result touches
        // the views; onResume clears the flag.
        requireView().findViewById<LinearLayout>(R.id.batch_sorting_ll).setOnClickListener {
            batchSorting = true
            loadTask?.cancel()
            loadTask = null
            SortingNavigation.navigator.openBatchSorting(getActivity() as BaseActivity)
        }

        requireView().findViewById<LinearLayout>(R.id.abnormal_changes_ll).setOnClickListener {
            SortingNavigation.navigator.openAbnormalChanges(getActivity() as BaseActivity)
        }
    }

    /**
     * Shows sortingQty as a whole percent of allQty on a 0 to 100 bar; a total of zero or less
     * gives 0, and values over 100 percent are capped.
     */
    private fun updateProductProgress(
        progressBar: ProgressBar,
        sortingQty: BigDecimal,
        allQty: BigDecimal
    ) {
        progressBar.max = 100
        if (allQty.compareTo(BigDecimal.ZERO) <= 0) {
            progressBar.progress = 0
            return
        }

        // Divides to two decimals with half-up rounding: 1 of 3 gives 0.33 and a bar of 33, and 2
        // of 3 gives 0.67 and a bar of 67.
        var percent = sortingQty.divide(allQty, 2, BigDecimal.ROUND_HALF_UP)
        // More sorted than the total, such as 12 of 10 giving 1.20, is capped at 1, so the bar
        // shows 100.
        if (percent.compareTo(BigDecimal.ONE) > 0) {
            percent = BigDecimal.ONE
        }
        progressBar.progress = percent.multiply(BigDecimal(100)).toInt()
    }

    /**
     * After the user confirms, queues a print job with the date range shown, the pending orders
     * from SortingHelper2 and the configured sorting printer.
     */
    private fun printSortingProduct() {
        val dialog = WarningDialogFragment.newInstance(getString(R.string.sorting_product_print_str))
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(bundle: Intent?) {
                val selectedDateRange: String =
                    requireView().findViewById<TextView>(R.id.date_select_tv).getText().toString()
                val mNeedAllocationOrders: List<NeedAllocationOrder> =
                    SortingHelper2.getPendingOrders()
                val job = SortingPrintJob(
                    selectedDateRange,
                    mNeedAllocationOrders,
                    AppSettings.getSortingPrinterId()
                )
                // The job is only queued with the shared print helper, so the toast appears when
                // it is added and not when printing ends.
                AppGlobals.printFormatHelper.addPrintJob(job)
                showToast(getString(R.string.start_delivery_print))
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        dialog.show(this)
    }

    /**
     * isFetchFromRemote is passed through to the selection screen, and isFlowOut is passed
     * inverted as the last flag; isFlowOut also decides what a confirmed choice does.
     */
    private fun showSortingTasks(isFetchFromRemote: Boolean, isFlowOut: Boolean) {
        // Ignores rapid repeat clicks, so the selection fragment is not added twice.
        if (ClickUtil.isFastClick()) {
            return
        }

        // The spinner's current position is passed as the date type for the selection screen.
        val spinner: Spinner = requireView().findViewById<Spinner>(R.id.get_sort_task_date_type_sp)

        val fragment: BaseFragment = SelectSortingOrderFragment.newInstanceFull(
            isFetchFromRemote, spinner.selectedItemPosition, false, !isFlowOut
        )
        (getActivity() as BaseActivity).addFragment(fragment)
        // Results other than RESULT_OK are ignored.
        fragment.setResultCallback(object : BaseFragment.ResultCallback {
            override fun onResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    if (isFlowOut) {
                        SortingNavigation.navigator.openTaskFlowOut(getActivity() as BaseActivity)
                    } else {
                        // Resets the date label to the default range before reloading.
                        requireView().findViewById<TextView>(R.id.date_select_tv)
                            .setText(SortingHelper.getDefaultDateRange(getActivity()))
                        loadOverview()
                    }
                }
            }
        })
    }

    /**
     * Creates the adapter once, then attaches it, a two-column grid layout and the spacing
     * decoration only while the list has no adapter.
     */
    private fun setupProgressPanel() {
        if (productAdapter == null) {
            val localProductAdapter: CommonRecyclerViewAdapter<Long> =
                object : CommonRecyclerViewAdapter<Long>(
                    getActivity(),
                    emptyList(),
                    R.layout.item_progress_product
                ) {
                    override fun convert(holder: ViewHolder, productUid: Long, position: Int) {
                        // A uid without a summary leaves the row as it was.
                        val summary = summaryMap[productUid] ?: return

                        holder.setText(R.id.name_tv, summary.name)
                        // Shows sorted over total, for example 5 / 8.
                        holder.setText(
                            R.id.qty_tv,
                            summary.sortingQty.toString() + " / " + summary.allQty
                        )

                        val progressBar: ProgressBar = holder.getView(R.id.progress_pb) as ProgressBar
                        updateProductProgress(progressBar, summary.sortingQty, summary.allQty)
                    }
                }
            this.productAdapter = localProductAdapter
        }

        if (requireView().findViewById<RecyclerView>(R.id.progress_product_rv).adapter == null) {
            if (requireView().findViewById<RecyclerView>(R.id.progress_product_rv).layoutManager == null) {
                requireView().findViewById<RecyclerView>(R.id.progress_product_rv).layoutManager =
                    GridLayoutManager(getContext(), 2)
            }
            // Removing before adding keeps at most one copy of the decoration on the list.
            requireView().findViewById<RecyclerView>(R.id.progress_product_rv)
                .removeItemDecoration(gridMiddleSpacingItemDecoration)
            requireView().findViewById<RecyclerView>(R.id.progress_product_rv)
                .addItemDecoration(gridMiddleSpacingItemDecoration)
            requireView().findViewById<RecyclerView>(R.id.progress_product_rv)
                .isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.progress_product_rv)
                .adapter = productAdapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns no view when the base class reports it unavailable; onViewCreated then does not
        // run.
        if (viewUnavailable) {
            return null
        }

        // Kept in the base class's rootView, which onResume uses to post the load.
        rootView = inflater.inflate(R.layout.fragment_main_sorting, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Two columns with 32 dp spacing, matching the two-column GridLayoutManager in
        // setupProgressPanel.
        gridMiddleSpacingItemDecoration = GridMiddleSpacingItemDecoration(
            2,
            DensityUtil.dpToPx(getActivity(), 32.0f)
        )

        requireView().findViewById<TextView>(R.id.date_select_tv)
            .setText(SortingHelper.getDefaultDateRange(getActivity()))

        requireView().findViewById<Spinner>(R.id.get_sort_task_date_type_sp).adapter =
            SortingHelper.createSpinnerAdapter(
                getActivity(),
                resources.getStringArray(R.array.get_sort_task_date_type).toList()
            )
        // Starts the spinner at the saved date-time type, whose position the selection screen
        // receives.
        requireView().findViewById<Spinner>(R.id.get_sort_task_date_type_sp)
            .setSelection(SortingSettings.getSortingDateTimeType())

        setOnClickListeners()
        if (progressPanelEnabled) {
            setupProgressPanel()
        } else {
            requireView().findViewById<RecyclerView>(R.id.progress_product_rv).visibility =
                View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // Blank no-data text keeps the chart empty until the first result draws it.
        requireView().findViewById<PieChart>(R.id.pie_chart)
            .setNoDataText("")

        // Returning from batch sorting lets results reach the views again before the reload below.
        batchSorting = false
        if (!posted) {
            posted = true
            // The load is posted to the view's queue rather than run inline; only the first resume
            // waits an extra 350 ms.
            rootView.postDelayed({
                loadOverview()
            }, 350L)
        } else {
            rootView.post {
                loadOverview()
            }
        }
    }

    override fun onPause() {
        // Cancels any load so that it does not complete while the fragment is paused.
        loadTask?.cancel()
        loadTask = null
        super.onPause()
    }

    override fun onDestroyView() {
        loadTask?.cancel()
        loadTask = null
        super.onDestroyView()
    }

    /**
     * Result of one load: orderCounts is set only for the order type and productCounts only for
     * the product type, and the other is null.
     */
    private data class ProgressResult(
        val overViewType: Int,
        val orderCounts: IntArray?,
        val productCounts: IntArray?,
        val productUidList: List<Long>,
        val summaryMap: HashMap<Long, ProductSummary>
    )

    /**
     * Totals for one product uid: sortingQty sums its items' sortingQty, and allQty sums their
     * quantity.
     */
    private data class ProductSummary(
        val name: String,
        val sortingQty: BigDecimal,
        val allQty: BigDecimal
    )
}
