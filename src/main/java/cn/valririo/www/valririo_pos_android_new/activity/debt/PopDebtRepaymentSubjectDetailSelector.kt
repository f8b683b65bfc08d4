/*
 * A fragment that lists one debt subject's tickets for a date range, pages through them 20 at a
 * time, and lets the user pick tickets whose JSON is handed back through resultCallback.
 * onCreateView fills the dates and wires listeners and the list, and each onResume calls refresh.
 * refresh cancels pending requests, resets paging and selection, and calls loadData, which appends
 * results to dataList. dataList is the same list the adapter displays, and the adapter's rows and
 * updateSummary both read selectedTickets, so any change to either list must be followed by a
 * notify call and updateSummary.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterDebtRepaymentSubjectDetailSelectorBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopDebtRepaymentSubjectDetailSelectorBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateParser
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.OptionUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.PersonDebtSubjectDetail
import cn.valririo.www.vo.PersonDebtSubjectDetailTicket
import com.android.volley.Response
import app.http.ApiConfig
import app.http.ApiRequest
import java.math.BigDecimal
import app.resource.ResourceHelper
import calendar.LunarDate

/**
 * Requires an argument bundle with the subject id under "data", as built by newInstance;
 * requireArguments in initDates throws without one.
 */
class PopDebtRepaymentSubjectDetailSelector : BaseFragment() {

    private lateinit var binding: PopDebtRepaymentSubjectDetailSelectorBinding

    /**
     * Stays 0 when the "data" argument is absent; loadData sends it unchanged as subjectUid.
     */
    private var subjectUid: Long = 0L

    private lateinit var listAdapter: SubjectDetailTicketAdapter
    /**
     * The adapter is built over this same instance, so adding to or clearing it changes the rows
     * as soon as the adapter is notified.
     */
    private val dataList = ArrayList<PersonDebtSubjectDetailTicket>()
    /**
     * Holds references to items of dataList; contains and remove use the ticket type's equals. It
     * survives load-more pages but is cleared by every refresh.
     */
    private val selectedTickets = ArrayList<PersonDebtSubjectDetailTicket>()

    /**
     * Starts at 1 and moves forward only after a full page arrives, so a short or failed page is
     * asked for again with the same number.
     */
    private var curPage = 1
    private val pageSize = 20
    /**
     * True from refresh until the first success-listener response; only then may the empty view
     * replace the list.
     */
    private var firstPage = true

    /**
     * identityHashCode makes the tag differ per fragment instance, so cancelAll in cancelRequests
     * drops only this screen's requests.
     */
    private val requestTag = this::class.java.simpleName + "_" + System.identityHashCode(this) + "_search"

    /**
     * Both dates are kept as yyyy-MM-dd strings; the date text views show them as yyyy/MM/dd.
     */
    private var startDate = ""
    private var endDate = ""

    private var viewCache: HashMap<*, *>? = null

    /**
     * Returns early when ClickUtil.isTooFrequent reports a call under this key within the 300
     * argument; otherwise it runs a full refresh.
     */
    private fun searchDebounced() {
        if (ClickUtil.isTooFrequent("debt_repayment_subject_detail_search", 300)) {
            return
        }
        refresh()
    }

    private fun loadData() {
        val url = ApiConfig.getUrl(ApiConfig.baseUrl, "debt/getPersonDebtSubjectDetail")
        // Copies the common parameters into a new map, so the keys added below never touch
        // ApiConfig.commonParams.
        val params: HashMap<String, Any> = HashMap(ApiConfig.commonParams)

        // End date is exclusive: move one day (in milliseconds) past the selected end date
        val endDateInstance = DateParser.parseDate(endDate, "yyyy-MM-dd")
        // With an end date of day D, endTime becomes D+1 at midnight, so tickets created any time
        // on D are included.
        val fixedEndDate = DateParser.addUnits(endDateInstance, 1L, 86400000)

        params["subjectUid"] = subjectUid
        // The start bound is midnight of the chosen start day, so that whole day is included.
        params["startTime"] = "$startDate 00:00:00.000"
        params["endTime"] = "${DateParser.formatMillis(fixedEndDate, "yyyy-MM-dd")} 00:00:00.000"
        params["refundState"] = 3
        params["curPage"] = curPage
        params["pageSize"] = pageSize

        val sn = binding.inputEt.text.toString()
        // The ticket number filter is sent only when the field is non-empty; an empty field
        // queries every ticket in the range.
        if (!TextUtils.isEmpty(sn)) {
            params["sn"] = sn
        }

        val request = ApiRequest<Any>(url, params, null, requestTag)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { data ->
            hideLoading()
            if (data.isSuccess) {
                val resultStr = OptionUtil.getString(data.raw, "result")
                val personDebtSubjectDetail = JsonUtil.fromJson(resultStr, PersonDebtSubjectDetail::class.java)
                // A missing or unparsable result gives a null list, which takes the empty branch
                // below.
                val resultList = personDebtSubjectDetail?.result
                if (CollectionUtil.isNotEmpty(resultList)) {
                    binding.emptyView.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    dataList.addAll(resultList!!)
                    // A page shorter than pageSize is the last one. Example: 20 rows advance
                    // curPage to 2 and keep load-more on; 7 rows end loading.
                    if (resultList.size < this.pageSize) {
                        listAdapter.loadMoreEnd()
                    } else {
                        curPage++
                        listAdapter.loadMoreSuccess()
                    }
                } else {
                    // An empty later page keeps the rows already shown and only stops further
                    // loading.
                    if (firstPage) {
                        binding.emptyView.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE
                    }
                    listAdapter.loadMoreEnd()
                }
                // updateSummary runs after new rows arrive so select-all follows the larger list:
                // with 20 of 20 selected, a second page of 20 makes it 20 of 40 and clears the
                // select-all state.
                listAdapter.notifyDataSetChanged()
                updateSummary()
            } else {
                // A response flagged unsuccessful is shown as an error but still clears firstPage
                // below; transport errors in the error listener leave firstPage true.
                showLoadError(data.allErrorMessage)
            }
            firstPage = false
        }).setErrorListener(Response.ErrorListener { error ->
            hideLoading()
            val msg = ApiRespondData.getVolleyErrorString(error)
            showLoadError(msg)
        })
    }

    /**
     * Used by both failure paths: hides the list only when nothing has loaded in this refresh and
     * marks load-more as failed.
     */
    private fun showLoadError(errorMessage: String?) {
        if (firstPage) {
            binding.emptyView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
        listAdapter.loadMoreFail()
        // Falls back to the generic network warning when no message is available.
        showToast(errorMessage ?: getString(R.string.net_error_warning))
    }

    private fun initDates() {
        // Reads the id stored by newInstance.
        subjectUid = requireArguments().getLong("data", 0L)
        val now = System.currentTimeMillis()
        // 30 days back, unit is one day in milliseconds
        startDate = DateParser.formatMillis(DateParser.unitsFromNow(-30L, 86400000), "yyyy-MM-dd")
        // The default range runs from 30 days ago through today.
        endDate = DateParser.formatMillis(now, "yyyy-MM-dd")
    }

    private fun initRecyclerView() {
        // The adapter shares dataList with this fragment instead of copying it.
        listAdapter = SubjectDetailTicketAdapter(dataList, binding.recyclerView).also {
            it.setShowFooter(true)
            it.setFooterType(1)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val color = ResourceHelper.getAttrColor(requireActivity(), R.attr.gray06)
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(color, 1, 0))
        binding.recyclerView.adapter = listAdapter

        // Each load-more asks for curPage, which the success handler has already moved past the
        // last full page.
        listAdapter.setOnLoadMoreListener(object : BaseRecyclerViewAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                listAdapter.loadMoreStart()
                loadData()
            }
        })

        listAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val item = dataList[position]
                // Tapping a row toggles its selection, and notifyItemChanged redraws only that
                // row's select mark.
                if (selectedTickets.contains(item)) {
                    selectedTickets.remove(item)
                } else {
                    selectedTickets.add(item)
                }
                updateSummary()
                listAdapter.notifyItemChanged(position)
            }
        })
    }

    /**
     * Runs before initRecyclerView; its click listeners use listAdapter only when they fire, by
     * which time it has been set.
     */
    private fun bindListeners() {
        binding.startDateTv.text = DateParser.convertPattern(startDate, "yyyy-MM-dd", "yyyy/MM/dd")
        binding.endDateTv.text = DateParser.convertPattern(endDate, "yyyy-MM-dd", "yyyy/MM/dd")

        binding.limitTv.text = "挂账金额" + CurrencyConfig.symbol
        binding.repaidAmountTv.text = "已还金额" + CurrencyConfig.symbol
        binding.unpaidAmountTv.text = "待还金额" + CurrencyConfig.symbol

        binding.emptyView.setEmptyImageResource(R.drawable.ic_empty_status)
        binding.emptyView.setEmptyText(getString(R.string.product_flow_null))
        binding.emptyView.setEmptyTextSize(20f)

        binding.inputEt.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    searchDebounced()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        binding.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon is visible only while the field holds text.
                binding.clearIv.visibility = if ((s == null) || (s.length == 0)) View.GONE else View.VISIBLE
            }
        })

        binding.titleBar.root.setOnClickListener { requireActivity().onBackPressed() }
        binding.startDateTv.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            // The picker opens on the current start date; choosing a date reformats the label and
            // reloads from page 1, which also drops the selection.
            val fragment = ValririoDatePicker.newInstance(startDate)
            fragment.setTitle(R.string.start_date)
            fragment.setDateCallback(object : ValririoDatePicker.DateCallback {
                override fun onDateSelected(lunarDate: LunarDate) {
                    startDate = DateUtil.getFullDateStr(lunarDate.solar)
                    binding.startDateTv.text = DateParser.convertPattern(startDate, "yyyy-MM-dd", "yyyy/MM/dd")
                    refresh()
                }

                override fun onCancel() {
                }
            })
            fragment.show(this)
        }
        binding.endDateTv.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            val fragment = ValririoDatePicker.newInstance(endDate)
            fragment.setTitle(R.string.end_date)
            fragment.setDateCallback(object : ValririoDatePicker.DateCallback {
                override fun onDateSelected(lunarDate: LunarDate) {
                    endDate = DateUtil.getFullDateStr(lunarDate.solar)
                    binding.endDateTv.text = DateParser.convertPattern(endDate, "yyyy-MM-dd", "yyyy/MM/dd")
                    refresh()
                }

                override fun onCancel() {
                }
            })
            fragment.show(this)
        }
        binding.clearIv.setOnClickListener {
            // Clearing the field reloads the list without the ticket number filter.
            binding.inputEt.setText("")
            cancelRequests()
            refresh()
        }
        binding.searchBtn.setOnClickListener { searchDebounced() }

        binding.selectAllFl.setOnClickListener {
            // Ignored while no rows are loaded. Otherwise it toggles: when active it leaves the
            // selection empty, and when inactive it selects every loaded row, not rows on pages
            // not yet fetched.
            if (CollectionUtil.isEmpty(dataList)) {
                return@setOnClickListener
            }
            selectedTickets.clear()
            if (!binding.selectAllFl.isActivated) {
                selectedTickets.addAll(dataList)
            }
            updateSummary()
            listAdapter.notifyDataSetChanged()
        }
        binding.backBtn.setOnClickListener { requireActivity().onBackPressed() }
        binding.confirmBtn.setOnClickListener {
            // Goes back before delivering the result; the intent carries the selected tickets as
            // JSON under "data" with RESULT_OK, and nothing is sent when resultCallback is null.
            if (CollectionUtil.isNotEmpty(selectedTickets)) {
                requireActivity().onBackPressed()
                val intent = Intent()
                intent.putExtra("data", JsonUtil.toJson(selectedTickets))
                val listener = resultCallback
                if (listener != null) {
                    listener.onResult(Activity.RESULT_OK, intent)
                }
            } else {
                showToast("请选择还款单据！")
            }
        }
    }

    /**
     * Cancelling first keeps a response from the previous query from appending to the list that is
     * cleared here.
     */
    private fun refresh() {
        cancelRequests()
        showLoading()
        curPage = 1
        firstPage = true
        dataList.clear()
        selectedTickets.clear()
        // Called before the reload so the count and total read zero while loading.
        updateSummary()
        loadData()
    }

    private fun updateSummary() {
        // Select-all is active only when rows exist and every loaded row is selected.
        binding.selectAllFl.isActivated = CollectionUtil.isNotEmpty(dataList) && (selectedTickets.size == dataList.size)
        binding.selectedCountTv.text = selectedTickets.size.toString()

        var totalAmount = BigDecimal.ZERO
        for (ticket in selectedTickets) {
            val refundAmount = ticket.refundAmount ?: BigDecimal.ZERO
            // Each ticket adds its arrears minus its refund, with a null refund counted as zero.
            // Example: 100.00 with 30.00 refunded plus 50.00 with no refund gives 120.00.
            totalAmount = totalAmount.add(ticket.amountInArrear.subtract(refundAmount))
        }
        binding.totalAmountTv.text = CurrencyConfig.symbol + NumberUtil2.formatAmount(totalAmount)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PopDebtRepaymentSubjectDetailSelectorBinding.inflate(getLayoutInflater(), container, false)
        rootView = binding.root

        // Dates must be set before bindListeners writes them into the labels; no data is requested
        // here, since onResume does that.
        initDates()
        bindListeners()
        initRecyclerView()

        return rootView!!
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1 and drops any selection made earlier.
        refresh()
    }

    private fun cancelRequests() {
        ManagerApp.getRequestQueue().cancelAll(requestTag)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Inner so that rows can read the fragment's selectedTickets.
     */
    inner class SubjectDetailTicketAdapter(
        dataList: List<PersonDebtSubjectDetailTicket>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<PersonDebtSubjectDetailTicket>(dataList, recyclerView) {

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(this@PopDebtRepaymentSubjectDetailSelector.context).inflate(R.layout.adapter_debt_repayment_subject_detail_selector, parent, false)
            return ViewHolder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? ViewHolder)?.bindItem(position)
        }

        /**
         * Every row uses the same layout, so one view type is reported.
         */
        override fun getViewType(position: Int): Int {
            return 1
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindItem(position: Int) {
                // Binds the row's views on every bind call.
                val binding = AdapterDebtRepaymentSubjectDetailSelectorBinding.bind(itemView)
                val ticket = mDataList[position]

                binding.orderNoTv.text = ticket.sn
                binding.orderTimeTv.text = DateParser.formatDateTime(ticket.sysCreateTime, "yyyy/MM/dd HH:mm:ss")
                binding.debtAmountTv.text = NumberUtil2.formatAmount(ticket.amountInArrear)
                // The repaid column shows "--" when the refund is null or not above zero.
                binding.repaidAmountTv.text = if ((ticket.refundAmount != null) && (ticket.refundAmount.compareTo(BigDecimal.ZERO) > 0)) {
                    NumberUtil2.formatAmount(ticket.refundAmount)
                } else {
                    "--"
                }

                val refundAmount = ticket.refundAmount ?: BigDecimal.ZERO
                // Unpaid uses the same arrears-minus-refund rule as updateSummary's total.
                binding.unpaidAmountTv.text = NumberUtil2.formatAmount(ticket.amountInArrear.subtract(refundAmount))

                // The select mark follows selectedTickets, so rows redraw correctly after toggles,
                // select-all and refresh.
                binding.selectFl.isActivated = selectedTickets.contains(ticket)
            }
        }
    }

    companion object {

        fun newInstance(subjectUid: Long): PopDebtRepaymentSubjectDetailSelector {
            val fragment = PopDebtRepaymentSubjectDetailSelector()
            val args = Bundle()
            // Stored under "data", the key initDates reads back.
            args.putLong("data", subjectUid)
            fragment.setArguments(args)
            return fragment
        }
    }
}
