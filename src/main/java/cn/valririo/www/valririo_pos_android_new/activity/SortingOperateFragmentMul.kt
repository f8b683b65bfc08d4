/*
 * Shows one order item on a multi-sorting screen and lets the operator record sorted quantities
 * for it, reprint or delete records, mark or clear a shortage, and commit the item. newInstance
 * serializes the item into the arguments. onCreateView restores it and loads its order and record
 * list from the DAOs. onViewCreated fills the views, then runs the refresh methods. Saves, deletes
 * and shortage marks are handed to sortingOperateFragment, and the resulting SortingEvent reloads
 * the records. waitQty and singleSorting are shared between these paths, and
 * sortingOperateFragment and weighFragment must be assigned by the creator before the view is
 * created.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.RamStatic
import app.kitchen.AppSettings
import app.db.AllocationParameterTable
import app.db.AllocationProductPackageRuleTable
import app.db.NeedAllocationOrderDao
import app.db.NeedAllocationOrderItemLogDao
import app.db.ProductDao
import allocation.helper.SortingHelper
import allocation.helper.SortingHelper2
import allocation.helper.SortingSettings
import app.barcode.NumberPadPopup
import app.popup.ReprintPopup
import app.popup.ShortagePopup
import app.allocation.request.AllocationRequests
import cn.leapad.valririo.sync.entity.SyncAllocationParameter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.sorting.AllocationItem
import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.otto.SortingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.dialog.DialogBatchSortingInMul
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.hardware.printer.oject.LabelPrintJobBase
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkCashier
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class SortingOperateFragmentMul : BaseFragment() {

    /**
     * Restored from the arguments in onCreateView; its allocationItems list is replaced by the DAO
     * query there and on every -64 SortingEvent.
     */
    lateinit var needAllocationOrderItem: NeedAllocationOrderItem

    /**
     * Looked up from the item in onCreateView; only its customerName is shown.
     */
    lateinit var needAllocationOrder: NeedAllocationOrder

    /**
     * lateinit and never assigned here, so the creator must set it before any save, delete,
     * shortage or route lookup runs.
     */
    lateinit var sortingOperateFragment: SortingOperateFragment

    /**
     * onViewCreated dereferences it with !!, so it must be set before the view is created;
     * refreshScaleQty simply skips when it is null.
     */
    var weighFragment: WeighFragment? = null

    /**
     * True only after a one-record save, so the next -64 event advances the serial number. Batch
     * saves advance inside their loop and set it false; deletes and shortage marks also set it
     * false so their reload does not advance.
     */
    var singleSorting = false

    /**
     * Holds the number pad opened last by either entry row; each click replaces it with a new
     * popup.
     */
    var assistPopup: NumberPadPopup? = null

    /**
     * When set, it holds the items whose quantities are summed in real-time mode to split the
     * product's stock; when null the total stays zero and the stock share is shown as an empty
     * string.
     */
    var sortingItems: List<NeedAllocationOrderItem>? = null

    /**
     * Remaining quantity, item quantity minus the sum of recorded quantities, recomputed by
     * refreshQuantities. Shortage marking, the shortage popup guard, the prefill in onViewCreated
     * and getWaitQty all read it.
     */
    private var waitQty: BigDecimal = BigDecimal.ZERO

    /**
     * check item have committed
     * @return true have committed
     */
    fun isCommitted() = needAllocationOrderItem.status == 2

    /**
     * show sorting history logs
     */
    private fun refreshSortingLog() {
        // With no records the panel is made INVISIBLE rather than GONE, so it keeps its layout
        // space.
        if (CollectionUtil.isNotEmpty(needAllocationOrderItem.allocationItems)) {
            // Sorts the item's own list in place, newest first, and the adapter below is built on
            // that same list, so rows appear in this order.
            needAllocationOrderItem.allocationItems.sortWith(CreatedTimeComparator)

            requireView().findViewById<TextView>(R.id.sorting_log_count_tv).text = getString(R.string.sorting_log_count, needAllocationOrderItem.allocationItems.size)
            requireView().findViewById<LinearLayout>(R.id.sorting_log_ll).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.sorting_log_rv).layoutManager = LinearLayoutManager(activity)
            // A new adapter is built on every refresh; rows are read-only and their only action is
            // the popup on opera_tv.
            requireView().findViewById<RecyclerView>(R.id.sorting_log_rv).adapter = object : CommonRecyclerViewAdapter<AllocationItem>(activity, needAllocationOrderItem.allocationItems, R.layout.item_mul_sorting_log) {

                override fun convert(holder: ViewHolder, item: AllocationItem, position: Int) {
                    holder.setText(R.id.sort_qty_tv, NumberUtil2.formatQuantity(item.allocationQuantity))
                    holder.setText(R.id.unit_tv, SortingHelper.getProductUnitLabel(needAllocationOrderItem))
                    // Records without an auxiliary quantity show " - " in that column.
                    item.allocationAuxiliaryQuantity?.let {
                        holder.setText(R.id.assist_qty_tv, NumberUtil2.formatQuantity(it))
                    } ?: let {
                        holder.setText(R.id.assist_qty_tv, " - ")
                    }
                    holder.setText(R.id.assist_unit_tv, SortingHelper.getAuxiliaryUnitName(needAllocationOrderItem))
                    holder.setText(R.id.serial_num_tv, item.allocationNumber)
                    holder.setEnabled(R.id.sort_qty_ll, false)
                    holder.setEnabled(R.id.assist_qty_ll, false)
                    holder.setEnabled(R.id.serial_num_ll, false)

                    // The popup offers reprint (onConfirm) and delete (onDelete) for the record in
                    // this row.
                    holder.setOnClickListener(R.id.opera_tv, object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val popup = ReprintPopup.create(activity, holder.getView<View>(R.id.opera_tv), R.layout.pop_sorting_mul_log_opera)
                            popup?.callback = object : ReprintPopup.Callback {
                                override fun onConfirm() {
                                    // Reprints from a copy filled with this record's quantity,
                                    // auxiliary quantity and number, so the values currently typed
                                    // for the item are left untouched.
                                    val printItem = LabelPrintJobBase.copyItem(needAllocationOrderItem)
                                    printItem.setSortedValue(item.allocationQuantity)
                                    printItem.sortingAssistQty = item.allocationAuxiliaryQuantity
                                    printItem.allocationNumber = item.allocationNumber
                                    SortingHelper.printSortingLabel(printItem)
                                }

                                override fun onDelete() {
                                    // Records whose allocationNumber starts with "YL" cannot be
                                    // deleted here; a toast is shown instead.
                                    if (!item.allocationNumber.isNullOrEmpty() && item.allocationNumber.startsWith("YL")) {
                                        showToast(R.string.remain_log_allocation_del_not_allow)
                                        return
                                    }

                                    // Deleting needs this permission id; without it an
                                    // authorization dialog opens, and the delete runs only from
                                    // onAuthorized, while cancel does nothing.
                                    if (RamStatic.hasAuth(1657202402261722779)) {
                                        deleteAllocationItem(item)
                                    } else {
                                        val authFragment = AuthDialogFragment.newInstance(1657202402261722779)
                                        authFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                                            override fun onAuthorized(cashier: SdkCashier) {
                                                deleteAllocationItem(item)
                                            }

                                            override fun onCancel() {

                                            }
                                        })
                                        authFragment.show(this@SortingOperateFragmentMul)
                                    }
                                }
                            }

                            popup?.showAtAnchor()
                        }
                    })
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.sorting_log_ll).visibility = View.INVISIBLE
        }
    }

    /**
     * Fills the task, sorted and waiting labels and sets waitQty. Example: quantity 10 with
     * records 3 and 2.5 gives sorted 5.5 and waitQty 4.5, whichever label mode is used.
     */
    private fun refreshQuantities() {
        // task quantity
        var collectionQtyStr = "${NumberUtil2.formatQuantity(needAllocationOrderItem.quantity)} ${needAllocationOrderItem.productUnitName}"
        // The auxiliary task quantity is appended with toString, unformatted, unlike the other
        // figures.
        if (needAllocationOrderItem.hasAuxiliaryUnit()) {
            collectionQtyStr = collectionQtyStr + "   ${needAllocationOrderItem.originalRequestQuantity.toString()}${needAllocationOrderItem.originalRequestProductUnitName}"
        }
        requireView().findViewById<TextView>(R.id.task_qty_tv).text = collectionQtyStr

        // then show sorted quantity
        var sumOfSorted = BigDecimal.ZERO
        var sumOfAssist = BigDecimal.ZERO
        // Records without an auxiliary quantity add nothing to sumOfAssist.
        if (CollectionUtil.isNotEmpty(needAllocationOrderItem.allocationItems)) {
            for (it in needAllocationOrderItem.allocationItems) {
                sumOfSorted = sumOfSorted.add(it.allocationQuantity)
                it.allocationAuxiliaryQuantity?.let {
                    sumOfAssist = sumOfAssist.add(it)
                }
            }
        }
        var sortedQtyStr = "${NumberUtil2.formatQuantity(sumOfSorted)} ${needAllocationOrderItem.productUnitName}"
        if (needAllocationOrderItem.hasAuxiliaryUnit()) {
            sortedQtyStr = sortedQtyStr + "    ${NumberUtil2.formatQuantity(sumOfAssist)}${needAllocationOrderItem.originalRequestProductUnitName}"
        }
        requireView().findViewById<TextView>(R.id.sorted_qty_tv).text = sortedQtyStr

        // then waiting sorting quantity
        val originalRequestQuantity = needAllocationOrderItem.originalRequestQuantity
        val productUnitName = needAllocationOrderItem.productUnitName
        var waitQtyStr: String

        // Real-time mode needs scale type 1 plus the setting. The label then shows this item's
        // proportional share of the stock: stock × (quantity ÷ total requested, rounded HALF_UP to
        // 3 places). Example: stock 50, quantity 4, total 10 gives 0.400 × 50 = 20.
        waitQty = if (AppSettings.getScaleType() == 1 && SortingSettings.isMulSortingShowRtQty()) {
            requireView().findViewById<TextView>(R.id.wait_qty_str_tv).text = getString(R.string.rt_wait_qty_str)
            val stock: BigDecimal = ProductDao.getInstance().getStockByUid(needAllocationOrderItem.productUid)
            // total requested quantity of this product
            var requestQty = BigDecimal.ZERO
            sortingItems?.let { // data of one product
                for (it in sortingItems!!) {
                    requestQty = requestQty.add(it.quantity)
                }
            }
            // item quantity / total requested quantity * stock
            waitQtyStr = if (requestQty > BigDecimal.ZERO) {
                NumberUtil2.formatQuantity(stock.multiply(needAllocationOrderItem.quantity.divide(requestQty, 3, BigDecimal.ROUND_HALF_UP)))
            } else {
                ""
            }

            // In both branches waitQty is quantity minus the sorted sum; only the displayed text
            // depends on the mode.
            needAllocationOrderItem.quantity.subtract(sumOfSorted)
        } else {
            requireView().findViewById<TextView>(R.id.wait_qty_str_tv).text = getString(R.string.wait_qty_str)
            waitQtyStr = "${NumberUtil2.formatQuantity(needAllocationOrderItem.quantity.subtract(sumOfSorted))} $productUnitName"
            // The auxiliary remainder is shown only when the original request quantity exists.
            if (needAllocationOrderItem.hasAuxiliaryUnit() && originalRequestQuantity != null) {
                waitQtyStr += "    ${NumberUtil2.formatQuantity(originalRequestQuantity.subtract(sumOfAssist))}${needAllocationOrderItem.originalRequestProductUnitName}"
            }
            needAllocationOrderItem.quantity.subtract(sumOfSorted)
        }
        requireView().findViewById<TextView>(R.id.wait_qty_tv).text = waitQtyStr
    }

    /**
     * The button is disabled and labelled as committed once status is 2; the shortage row follows
     * isShortage.
     */
    fun refreshCommitButton() {
        requireView().findViewById<Button>(R.id.commit_btn).isEnabled = !isCommitted()
        requireView().findViewById<Button>(R.id.commit_btn).text = getString(if (isCommitted()) R.string.committed else R.string.finish_and_commit)
        requireView().findViewById<LinearLayout>(R.id.shortage_ll).visibility = if (needAllocationOrderItem.isShortage) View.VISIBLE else View.GONE
    }

    /**
     * Uses view? rather than requireView, so calls before the view exists or after it is gone do
     * nothing; only weighing items take the weight, read in the item's unit.
     */
    fun refreshScaleQty() {
        if (weighFragment != null && view?.findViewById<TextView>(R.id.scale_qty_et) != null) {
            // if item weigh item then put weighing quantity here
            if (needAllocationOrderItem.isWeighting) {
                val weight = weighFragment?.getTotalWeight(needAllocationOrderItem.productUnitName)
                requireView().findViewById<TextView>(R.id.scale_qty_et).text = NumberUtil2.formatQuantity(weight)
            }
        }
    }

    /**
     * newest created time first
     */
    private object CreatedTimeComparator : Comparator<AllocationItem> {
        /**
         * Arguments are swapped so later createdDateTime sorts first.
         */
        override fun compare(o1: AllocationItem, o2: AllocationItem): Int {
            return o2.createdDateTime.compareTo(o1.createdDateTime)
        }
    }

    /**
     * 更新配货记录流水号
     */
    fun advanceSerialNumber() {
        // Increments the persisted flag and shows prefix plus a zero-padded counter, e.g. flag 7
        // gives prefix + "0007"; %04d is a minimum width, so 10000 prints in full.
        SortingSettings.setSortingFlag(SortingSettings.getSortingFlag() + 1)
        requireView().findViewById<TextView>(R.id.serial_num_tv).text = SortingSettings.getPreBoxNumber() + String.format("%04d", SortingSettings.getSortingFlag())
    }

    /**
     * submit sorting status update task
     */
    fun submitStatusUpdate() {
        // The tag is registered through addRequestTag so onHttpRespond accepts the reply; the
        // loading indicator stays until that reply hides it.
        val tag = TAG + "TAG_UPDATE_ALLOCATION_STATUS"
        AllocationRequests.updateAllocationStatusByItem(needAllocationOrderItem, 2, tag)
        addRequestTag(tag)
        showLoading("提交中...")
    }

    /**
     * 标记商品缺货
     */
    fun markShortage(shortageState: Int) {
        // Stores the state with the current waitQty before the parent submits it. The more-actions
        // popup passes 10 from its confirm path and 0 from its cancel path.
        needAllocationOrderItem.setShortageValueV2(shortageState, waitQty)
        sortingOperateFragment.submitSortingWithShortage(listOf(needAllocationOrderItem), shortageState, false)
        singleSorting = false
    }

    /**
     * A committed item needs confirmation before a record is deleted; either way only this
     * record's uid is submitted through the parent.
     */
    fun deleteAllocationItem(item: AllocationItem) {
        if (isCommitted()) {
            val warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.affirm_commit_sorting_del))
            warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onPositive(data: Intent?) {
                    sortingOperateFragment.submitSortingWithDeletes(listOf(needAllocationOrderItem), listOf(item.uid), false)
                    singleSorting = false
                }

                override fun onNegative() {
                }

                override fun onNeutral() {
                }
            })
            warningDialogFragment.show(this@SortingOperateFragmentMul)
        } else {
            sortingOperateFragment.submitSortingWithDeletes(listOf(needAllocationOrderItem), listOf(item.uid), false)
            singleSorting = false
        }
    }

    /**
     * checks the entered quantity, asks for confirmation when already committed, then sorts
     */
    private fun dispatchCommit(sortingCount: Int, byBatch: Boolean) {
        // The positive-quantity check reads the main quantity field for the batch path as well,
        // even though batch saves take their count from the dialog.
        if (ClickUtil.isFastClick()) {
            return
        }
        if (NumberUtil2.parseDecimal(requireView().findViewById<TextView>(R.id.scale_qty_et).text.toString()) <= BigDecimal.ZERO) {
            showToast(R.string.need_sorting_value)
            return
        }
        // Committed items ask for confirmation first; the chosen path then runs from onPositive,
        // and dismissing does nothing.
        if (isCommitted()) {
            val warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.affirm_commit_sorting))
            warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onPositive(data: Intent?) {
                    if (byBatch) {
                        openBatchSortingDialog()
                    } else {
                        sortItems(sortingCount)
                    }
                }

                override fun onNegative() {
                }

                override fun onNeutral() {
                }
            })
            warningDialogFragment.show(this@SortingOperateFragmentMul)
        } else if (byBatch) {
            openBatchSortingDialog()
        } else {
            sortItems(sortingCount)
        }
    }

    /**
     * Writes the serial number, quantity and auxiliary quantity into the item itself, then submits
     * one record or several copies. It is blocked while a shortage is set, and a count of zero or
     * less does nothing.
     */
    fun sortItems(sortingCount: Int) {
        if (needAllocationOrderItem.isShortage) {
            showToast(R.string.cancel_shortage_state_first)
            return
        }
        if (sortingCount <= 0) return

        // 获取配货流水号
        needAllocationOrderItem.allocationNumber = requireView().findViewById<TextView>(R.id.serial_num_tv).text.toString()
        // 获取配货数量
        needAllocationOrderItem.setSortedValue(NumberUtil2.parseDecimal(requireView().findViewById<TextView>(R.id.scale_qty_et).text.toString()))
        // 获取辅助单位数量
        needAllocationOrderItem.sortingAssistQty = null
        // An empty auxiliary field leaves sortingAssistQty null; it is cleared first so a previous
        // value never carries over.
        if (needAllocationOrderItem.hasAuxiliaryUnit()) {
            requireView().findViewById<TextView>(R.id.scale_assist_qty_et).text.toString().let {
                needAllocationOrderItem.sortingAssistQty = if (it.isNotEmpty()) NumberUtil2.parseDecimal(it) else null
            }
        }

        val items: MutableList<NeedAllocationOrderItem> = mutableListOf()
        // One record submits the item itself and lets the event advance the serial. For count 3
        // with flag 5, copies get 0005, 0006 and 0007 while the flag ends at 8 showing 0008;
        // copies are inserted at index 0, giving the list [0007, 0006, 0005].
        if (sortingCount == 1) {
            items.add(needAllocationOrderItem)
            singleSorting = true
        } else {
            for (index in 1..sortingCount) {
                items.add(0, LabelPrintJobBase.copyItem(needAllocationOrderItem))
                advanceSerialNumber()
                needAllocationOrderItem.allocationNumber = requireView().findViewById<TextView>(R.id.serial_num_tv).text.toString()
            }
            singleSorting = false
        }
        // 提交配货数据
        sortingOperateFragment.submitSortingItems(items, SortingSettings.isSortingSavePrintLabel())
    }

    /**
     * The dialog's positive result carries the count in the "batch_sorting_qty" extra, parsed with
     * toInt and passed to sortItems; a missing extra does nothing.
     */
    fun openBatchSortingDialog() {
        val dialogBatchSortingInMul = DialogBatchSortingInMul.newInstance()
        dialogBatchSortingInMul.show(this@SortingOperateFragmentMul)
        dialogBatchSortingInMul.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onPositive(data: Intent?) {
                data?.getStringExtra("batch_sorting_qty")?.let {
                    sortItems(it.toInt())
                }
            }

            override fun onNegative() {
            }

            override fun onNeutral() {
            }
        })
    }

    /**
     * Populates the static item details, runs the refreshes and may prefill the quantity field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        needAllocationOrder.customerNumber
        requireView().findViewById<TextView>(R.id.store_name_tv).text = needAllocationOrder.customerName
        // product img
        SortingHelper.loadProductImage(requireView().findViewById<NetworkImageView>(R.id.product_img_iv), needAllocationOrderItem)

        requireView().findViewById<TextView>(R.id.product_name_tv).text = needAllocationOrderItem.productName
        requireView().findViewById<TextView>(R.id.unit_tv).text = getString(R.string.pre_unit, SortingHelper.getProductUnitLabel(needAllocationOrderItem))
        requireView().findViewById<TextView>(R.id.attrs_tv).text = getString(R.string.pre_attrs, SortingHelper.getProductAttribute(needAllocationOrderItem))
        // assist unit
        requireView().findViewById<TextView>(R.id.assist_unit_tv).text = getString(R.string.pre_assist_unit, SortingHelper.getAuxiliaryUnitName(needAllocationOrderItem))

        // route name
        val deliveryRouteName = sortingOperateFragment.getDeliveryRouteName(needAllocationOrderItem)
        requireView().findViewById<TextView>(R.id.route_name_tv).text = getString(R.string.pre_route_name, if (TextUtils.isEmpty(deliveryRouteName)) "-" else deliveryRouteName)
        requireView().findViewById<TextView>(R.id.remark_tv).text = getString(R.string.pre_remark, if (TextUtils.isEmpty(needAllocationOrderItem.remark)) "-" else needAllocationOrderItem.remark)
        requireView().findViewById<ImageView>(R.id.icon_scale_iv).visibility = if (needAllocationOrderItem.isWeighting) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.scale_ll).isActivated = true
        requireView().findViewById<LinearLayout>(R.id.scale_assist_qty_ll).isEnabled = needAllocationOrderItem.hasAuxiliaryUnit()
        requireView().findViewById<TextView>(R.id.scale_assist_qty_et).isEnabled = needAllocationOrderItem.hasAuxiliaryUnit()
        // Batch sorting is offered only when the product has a package rule; the same lookup
        // enables the packing-quantity button on the auxiliary number pad.
        requireView().findViewById<TextView>(R.id.batch_sorting_tv).visibility = if (AllocationProductPackageRuleTable.findByProductUid(needAllocationOrderItem.productUid) != null) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.scale_qty_unit_tv).text = SortingHelper.getProductUnitLabel(needAllocationOrderItem)
        requireView().findViewById<TextView>(R.id.scale_assist_qty_unit_tv).text = SortingHelper.getAuxiliaryUnitName(needAllocationOrderItem)
        // Shows the current serial without advancing it; advancing happens only after saves.
        requireView().findViewById<TextView>(R.id.serial_num_tv).text = SortingSettings.getPreBoxNumber() + String.format("%04d", SortingSettings.getSortingFlag())
        // init peeling button
        requireView().findViewById<TextView>(R.id.peeling_tv).visibility = weighFragment!!.peelingVisibility
        // 动态设置数量录入标识文字
        requireView().findViewById<TextView>(R.id.scale_desc_tv).text = getString(if (needAllocationOrderItem.isWeighting) R.string.current_scale_qty else R.string.current_sorting_qty)

        // refreshQuantities must run before the check below because it is what sets waitQty.
        refreshCommitButton()
        refreshScaleQty()
        refreshQuantities()
        bindClickListeners()
        refreshSortingLog()

        // Non-weighing items get the remaining quantity prefilled when the allocation parameter
        // multiAllocationEqualQuantity is 1; a missing parameter row leaves the field empty.
        if (waitQty > BigDecimal.ZERO) {
            if (!needAllocationOrderItem.isWeighting) {
                val allocationParameter: SyncAllocationParameter? = AllocationParameterTable.findFirst()
                allocationParameter?.multiAllocationEqualQuantity?.let {
                    if (it == 1 && waitQty > BigDecimal.ZERO) {
                        requireView().findViewById<TextView>(R.id.scale_qty_et).text = NumberUtil2.formatQuantity(waitQty)
                    }
                }
            }
        }
    }

    /**
     * Wires the on-screen actions to the dispatch, commit, number pad and shortage paths above.
     */
    fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.peeling_tv).setOnClickListener {
            weighFragment?.triggerPeeling()
        }
        requireView().findViewById<TextView>(R.id.item_save_tv).setOnClickListener {
            dispatchCommit(1, false)
        }
        // Passes count 1 with byBatch true; on that path the count is ignored and the dialog
        // supplies it.
        requireView().findViewById<TextView>(R.id.batch_sorting_tv).setOnClickListener {
            dispatchCommit(1, true)
        }
        requireView().findViewById<Button>(R.id.commit_btn).setOnClickListener {
            // Committing requires at least one record; the confirmation dialog appears only when
            // the commit-verify setting is on.
            if (!CollectionUtil.isNotEmpty(needAllocationOrderItem.allocationItems)) {
                showToast(R.string.need_sorting_first)
                return@setOnClickListener
            }
            if (SortingSettings.isMulSortingCommitVerify()) {
                WarningDialogFragment.newInstance(getString(R.string.affirm_finish_and_commit)).also {
                    it.setCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onPositive(data: Intent?) {
                            submitStatusUpdate()
                        }

                        override fun onNegative() {
                        }

                        override fun onNeutral() {
                        }
                    })
                    it.show(this)
                }
            } else {
                submitStatusUpdate()
            }
        }
        // The pad writes into the auxiliary field; when a package rule exists, sorting_task_btn
        // fills in the rule's packingQuantity and closes the pad.
        requireView().findViewById<LinearLayout>(R.id.scale_assist_qty_ll).setOnClickListener {
            val rule = AllocationProductPackageRuleTable.findByProductUid(needAllocationOrderItem.productUid)
            assistPopup = NumberPadPopup.create(activity, requireView().findViewById<TextView>(R.id.scale_assist_qty_et))
            assistPopup?.setAssistEnabled(rule != null)
            assistPopup?.contentView?.findViewById<Button>(R.id.sorting_task_btn)?.setOnClickListener {
                requireView().findViewById<TextView>(R.id.scale_assist_qty_et).text = NumberUtil2.formatQuantity(rule?.packingQuantity)
                assistPopup?.dismiss()
            }
        }
        // The main quantity pad never shows the assist button.
        requireView().findViewById<LinearLayout>(R.id.scale_ll).setOnClickListener {
            assistPopup = NumberPadPopup.create(activity, requireView().findViewById<TextView>(R.id.scale_qty_et))
            assistPopup?.setAssistEnabled(false)
        }
        requireView().findViewById<TextView>(R.id.more_action_tv).setOnClickListener {
            val popup = ShortagePopup.create(activity, requireView().findViewById<TextView>(R.id.more_action_tv), R.layout.pop_sorting_mul_more_action)
            popup?.allocationItem = needAllocationOrderItem
            // onConfirm requires a positive waitQty and a confirmation before marking shortage
            // state 10; onCancel clears it with state 0 right away.
            popup?.callback = object : ShortagePopup.Callback {
                override fun onConfirm() {
                    if (waitQty <= BigDecimal.ZERO) {
                        showToast(R.string.wait_sorting_qty_empty)
                        return
                    }
                    val warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.affirm_shortage))
                    warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onPositive(data: Intent?) {
                            markShortage(10)
                        }

                        override fun onNegative() {
                        }

                        override fun onNeutral() {
                        }
                    })
                    warningDialogFragment.show(this@SortingOperateFragmentMul)
                }

                override fun onCancel() {
                    markShortage(0)
                }
            }
            popup?.showAtAnchor()
        }
    }

    /**
     * Returns no view when viewUnavailable is set. Otherwise it restores the item from
     * "INTENT_ITEM"; the unchecked cast fails if the argument is missing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (viewUnavailable) {
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_sorting_operate_item_mul_sorting, container, false)
        needAllocationOrderItem = arguments?.getSerializable("INTENT_ITEM") as NeedAllocationOrderItem
        needAllocationOrder = NeedAllocationOrderDao.getInstance().getByItem(needAllocationOrderItem)
        needAllocationOrderItem.allocationItems = NeedAllocationOrderItemLogDao.queryByOrderItem(needAllocationOrderItem)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        if (requestTags.contains(respondData.tag)) {
            hideLoading()
            if (respondData.isSuccess) {
                if (respondData.tag.contains("TAG_UPDATE_ALLOCATION_STATUS")) {
                    showToast("提交成功")
                    needAllocationOrderItem.status = 2
                    SortingHelper2.updateItemsProgress(listOf(needAllocationOrderItem))
                    refreshCommitButton()
                    sortingOperateFragment.sortingAdapter.notifyDataSetChanged()
                }
            } else {
                showToast(respondData.allErrorMessage)
            }
        }
    }

    /**
     * 获取项目剩余数量
     */
    fun getWaitQty(): BigDecimal {
        return waitQty
    }

    @Subscribe
    fun onSortingEvent(event: SortingEvent) {
        when (event.type) {
            -64 -> {
                requireView().findViewById<TextView>(R.id.scale_assist_qty_et).text = ""
                // show new sorting items
                needAllocationOrderItem.allocationItems = NeedAllocationOrderItemLogDao.queryByOrderItem(needAllocationOrderItem)
                refreshSortingLog()
                refreshQuantities()
                refreshCommitButton()
                if (singleSorting) {
                    advanceSerialNumber()
                }
            }

            else -> {

            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(needAllocationOrderItem: NeedAllocationOrderItem): SortingOperateFragmentMul {
            return SortingOperateFragmentMul().apply {
                arguments = Bundle().apply {
                    putSerializable("INTENT_ITEM", needAllocationOrderItem)
                }
            }
        }
    }
}
