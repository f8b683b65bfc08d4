/*
 * Drives a receive-verification screen. It loads allocation plans for a date range. The user picks
 * a plan, then one of its items, then records received quantities as verification logs or marks
 * the whole plan as received. Each server call goes through AllocationRequests with a tag that is
 * registered by addRequestTag. Each reply comes back through the Otto @Subscribe handler
 * onHttpRespond, which branches on that tag. Selection runs downward from selectedPlan to
 * selectedPlanItem and selectedProduct, and then to selectedLog. Choosing a plan clears the item
 * and product below it, and choosing an item rebinds the product panel and its log list.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.mo.sorting.receiveAllocation.QueryReceiveAllocationPlanResult
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanDto
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanItemDto
import cn.valririo.www.mo.sorting.receiveAllocation.ReceiveAllocationPlanItemVerificationLog
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder as RecyclerViewHolder
import cn.valririo.www.vo.SdkProduct
import com.android.volley.toolbox.NetworkImageView
import app.barcode.NumberPadPopup
import app.allocation.request.AllocationRequests
import allocation.helper.SortingHelper
import allocation.helper.SortingHelper2
import allocation.helper.SortingSettings
import app.popup.ReprintPopup
import app.db.AllocationProductPackageRuleTable
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * The activity result reports whether any plan's status was changed while the screen was open,
 * through statusChanged and onBackPressed.
 */
class ReceiveAllocationActivity : BaseActivity() {

    /**
     * This is the backing list of planAdapter, so a query result clears and refills it in place
     * and then notifies the adapter instead of assigning a new list.
     */
    val plans = arrayListOf<ReceiveAllocationPlanDto>()

    var planAdapter: CommonAdapter<ReceiveAllocationPlanDto>? = null
    /**
     * Set when a plan row is clicked, including the automatic click on row 0 after a query. That
     * click also resets selectedPlanItem and selectedProduct to null.
     */
    var selectedPlan: ReceiveAllocationPlanDto? = null
    /**
     * Set together with selectedProduct when an item row is clicked. Saving, the log list and the
     * response handler all read it.
     */
    var selectedPlanItem: ReceiveAllocationPlanItemDto? = null
    var selectedProduct: SdkProduct? = null

    private var logAdapter: CommonRecyclerViewAdapter<ReceiveAllocationPlanItemVerificationLog>? = null
    /**
     * Holds the log of the pending add or delete request. onHttpRespond uses it to insert that log
     * into, or remove it from, the selected item's verificationLogs.
     */
    var selectedLog: ReceiveAllocationPlanItemVerificationLog? = null
    var optionsPopup: NumberPadPopup? = null
    /**
     * Becomes true only after a successful status update, and is read by onBackPressed.
     */
    private var statusChanged = false

    /**
     * Each tag is tagPrefix plus a request name. onHttpRespond accepts a reply only if its tag was
     * registered through addRequestTag.
     */
    private val addLogTag = tagPrefix + "addReceiveAllocationPlanItemVerificationLog"
    private val deleteLogTag = tagPrefix + "delReceiveAllocationPlanItemVerificationLog"
    private val updateStatusTag = tagPrefix + "receiveAllocationPlanUpdateStatus"
    private val queryPlansTag = tagPrefix + "queryReceiveAllocationPlan"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive_allocation)

        initViews()

        findViewById<TextView>(R.id.sorter_tv).text = SortingHelper.getLoginCashierLabel()
        // Hides the product panel, the plan list and the item list until a query result fills
        // them.
        resetViews()

        findViewById<TextView>(R.id.back_tv).setOnClickListener { onBackPressed() }

        findViewById<LinearLayout>(R.id.scale_assist_qty_ll).setOnClickListener {
            // selectedProduct is asserted non-null here, so this row needs an item to be chosen
            // first. A package rule for the product enables the popup's assist button.
            val rule =
                AllocationProductPackageRuleTable.findByProductUid(selectedProduct?.uid!!)
            optionsPopup = NumberPadPopup.create(
                activity,
                findViewById(R.id.scale_assist_qty_et)
            )
            optionsPopup?.setAssistEnabled(rule != null)

            optionsPopup?.contentView?.findViewById<Button>(R.id.sorting_task_btn)
                ?.setOnClickListener {
                    // Fills the auxiliary field with the rule's packingQuantity as formatted by
                    // DecimalUtil. For example, a packing quantity of 12 becomes the field text
                    // for 12.
                    findViewById<TextView>(R.id.scale_assist_qty_et).text =
                        DecimalUtil.format(rule?.packingQuantity)
                    optionsPopup?.dismiss()
                }
        }
        // The base quantity popup always has its assist shortcut turned off.
        findViewById<LinearLayout>(R.id.scale_ll).setOnClickListener {
            optionsPopup = NumberPadPopup.create(
                activity,
                findViewById(R.id.scale_qty_et)
            )
            optionsPopup?.setAssistEnabled(false)
        }

        findViewById<TextView>(R.id.item_save_tv).setOnClickListener {
            // Taps that come too quickly are ignored, so one save cannot send two add requests.
            if (ClickUtil.isFastClick()) return@setOnClickListener

            val receiveValue = findViewById<TextView>(R.id.scale_qty_et).text.toString()
            // A quantity of zero or below shows a warning and sends nothing.
            if (DecimalUtil.parseDecimal(receiveValue) <= BigDecimal.ZERO) {
                showWarning(R.string.need_receive_value)
                return@setOnClickListener
            }

            // The log gets a locally created uid. Its quantities are parsed from the two input
            // fields, and its unit uids come from the product's base and auxiliary units. The
            // auxiliary unit uid stays null when the product has no auxiliary unit.
            val log = ReceiveAllocationPlanItemVerificationLog()
            log.uid = NumberUtil.createUid()
            log.receiveallocationplanitemId = selectedPlanItem!!.id
            log.productUnitUid = selectedProduct?.baseUnit?.syncProductUnit?.uid
            log.quantity =
                DecimalUtil.parseDecimal(
                    findViewById<TextView>(R.id.scale_qty_et).text.toString()
                )
            log.auxiliaryQuantity =
                DecimalUtil.parseDecimal(
                    findViewById<TextView>(R.id.scale_assist_qty_et).text.toString()
                )
            log.auxiliaryProductUnitUid =
                selectedProduct?.auxiliaryUnit?.syncProductUnit?.uid
            // Kept so that the success branch can put this exact object at the head of the item's
            // log list.
            selectedLog = log

            showLoading()
            AllocationRequests.addVerificationLogs(selectedLog, addLogTag)
            // The tag has to be in requestTags, or onHttpRespond discards the reply.
            addRequestTag(addLogTag)
        }

        // Committing asks for confirmation first. On confirm it sends status 2 for the selected
        // plan, which is asserted non-null.
        findViewById<Button>(R.id.commit_btn).setOnClickListener {
            val dialog: BaseDialogFragment =
                WarningDialogFragment.newInstance(getString(R.string.affirm_finish_and_commit))
            dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    showLoading()
                    AllocationRequests.updateReceiveAllocationStatus(
                        selectedPlan!!,
                        2,
                        updateStatusTag
                    )
                    addRequestTag(updateStatusTag)
                }

                override fun onCancel() {}

                override fun onDismiss() {}
            })
            dialog.show(this)
        }

        // Each plan row shows the order number and supplier name, a completed badge when
        // isPlanCompleted holds, and an activated state for the selected plan.
        planAdapter = object : CommonAdapter<ReceiveAllocationPlanDto>(
            activity,
            plans, R.layout.item_customer_progress_receive_allocation
        ) {
            override fun convert(holder: ViewHolder, allocationPlan: ReceiveAllocationPlanDto, position: Int) {
                holder.setText(R.id.customer_number_tv, allocationPlan.orderNo)
                holder.setText(R.id.customer_name_tv, allocationPlan.supplierName)

                holder.setVisible(
                    R.id.state_complete_ll,
                    if (isPlanCompleted(allocationPlan)) View.VISIBLE else View.GONE
                )
                // == compares with equals, so the highlight follows equality and not only the same
                // instance.
                holder.convertView.isActivated = selectedPlan == allocationPlan
            }
        }
        findViewById<ListView>(R.id.customer_lv).adapter = planAdapter
        findViewById<ListView>(R.id.customer_lv).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                selectedPlan = plans.getOrNull(i)
                selectedPlanItem = null
                selectedProduct = null
                // The product panel stays hidden until an item of the new plan is clicked.
                findViewById<LinearLayout>(R.id.main_content_ll).visibility = View.GONE
                refreshLogList()
                updateCommitButton()
                // A new item adapter is built for every plan click, over the selected plan's items
                // list.
                val planItemAdapter = object : CommonRecyclerViewAdapter<ReceiveAllocationPlanItemDto>(
                    activity,
                    selectedPlan?.items, R.layout.item_product_receive_plan
                ) {
                    override fun convert(
                        holder: RecyclerViewHolder,
                        item: ReceiveAllocationPlanItemDto,
                        position: Int
                    ) {
                        holder.setText(R.id.product_name_tv, item.sdkProduct?.name)
                        holder.convertView.isActivated = item == selectedPlanItem
                    }
                }
                findViewById<RecyclerView>(R.id.plan_item_rv).adapter = planItemAdapter
                findViewById<RecyclerView>(R.id.plan_item_rv).layoutManager =
                    LinearLayoutManager(
                        activity
                    )
                findViewById<RecyclerView>(R.id.plan_item_rv).visibility = View.VISIBLE

                // Clicking an item selects it and its product, fills the product panel, shows that
                // item's logs, and redraws the rows so the highlight moves.
                planItemAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, holder: RecyclerViewHolder, i: Int) {
                        selectedPlanItem = selectedPlan?.items?.getOrNull(i)
                        selectedProduct = selectedPlanItem?.sdkProduct
                        bindProductInfo()

                        refreshLogList()
                        planItemAdapter.notifyDataSetChanged()
                    }
                })

                // Redraws the plan rows so the activated highlight follows the new selection.
                planAdapter?.notifyDataSetChanged()
            }
        loadPlans()
    }

    private fun loadPlans() {
        // post queues the work on the UI thread, so it runs after the current pass, such as
        // onCreate, has returned.
        findViewById<TextView>(R.id.date_select_tv).post {
            resetViews()
            // The date range is read from SortingHelper2's shared fields, and the same values are
            // sent with the query.
            findViewById<TextView>(R.id.date_select_tv).text = SortingHelper.formatDateRange(activity, SortingHelper2.receiveAllocationStartDate, SortingHelper2.receiveAllocationEndDate)
            showLoading()
            AllocationRequests.queryReceiveAllocationPlanPage(SortingHelper2.receiveAllocationStartDate, SortingHelper2.receiveAllocationEndDate, queryPlansTag)
            addRequestTag(queryPlansTag)
        }
    }

    /**
     * Otto delivers every ApiRespondData posted on the bus. The requestTags check keeps only
     * replies to this screen's requests, and hideLoading runs for each accepted reply, whether it
     * succeeded or failed.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (tag !in requestTags) return
        hideLoading()

        if (data.isSuccess) {
            // Tags are matched with contains, so each branch fires only for a tag built from the
            // same tagPrefix and name as the request that was sent.
            if (tag.contains(addLogTag)) {
                showToast("核验提交成功")
                // The new log is inserted at index 0, so the newest log comes first. When the
                // print-label setting is on, a label is printed for the current product.
                selectedLog?.run {
                    selectedPlanItem?.verificationLogs?.add(0, this)
                    if (SortingSettings.isSortingSavePrintLabel()) {
                        SortingHelper.printSortingLabel(bulidNeedAllocationOrderItem(selectedProduct))
                    }
                }

                refreshLogList()
            } else if (tag.contains(deleteLogTag)) {
                // Removal goes by equality with selectedLog, which the delete action in the log
                // list set.
                selectedPlanItem?.verificationLogs?.remove(selectedLog)
                refreshLogList()
            } else if (tag.contains(updateStatusTag)) {
                planAdapter?.notifyDataSetChanged()
                // Status 2 is the value isPlanCompleted treats as received, so the commit button
                // becomes disabled and relabelled.
                selectedPlan?.status = 2
                updateCommitButton()
                statusChanged = true
            } else if (tag.contains(queryPlansTag)) {
                // The plan list is replaced in full. A non-empty result shows the list and clicks
                // row 0 through the same listener a tap would use, so the first plan becomes
                // selected. An empty result leaves the list hidden, as loadPlans left it.
                val result = data.result as QueryReceiveAllocationPlanResult
                plans.clear()
                if (result.result?.isNotEmpty() == true) {
                    plans.addAll(result.result)
                    findViewById<ListView>(R.id.customer_lv).visibility = View.VISIBLE
                    findViewById<ListView>(R.id.customer_lv).performItemClick(null, 0, 0)
                }

                planAdapter?.notifyDataSetChanged()
            }
        } else {
            // A failed reply of any tag only shows its error text.
            showToast(data.allErrorMessage)
        }
    }

    private fun bindProductInfo() {
        // Both quantity fields are cleared, so values from the previously chosen item never carry
        // into a new log.
        findViewById<LinearLayout>(R.id.main_content_ll).visibility = View.VISIBLE
        findViewById<TextView>(R.id.scale_qty_et).text = ""
        findViewById<TextView>(R.id.scale_assist_qty_et).text = ""

        val imgView = findViewById<NetworkImageView>(R.id.product_img_iv)
        // The image loader is given a NeedAllocationOrderItem that carries only the product uid.
        SortingHelper.loadProductImage(imgView, NeedAllocationOrderItem().apply {
            productUid = selectedProduct?.uid
        })

        findViewById<TextView>(R.id.c_product_name_tv).text = selectedProduct?.name
        findViewById<TextView>(R.id.c_unit_tv).text =
            getString(R.string.pre_unit, valueOrDash(selectedProduct?.baseUnitName))
        findViewById<TextView>(R.id.c_attrs_tv).text =
            getString(R.string.pre_attrs, valueOrDash(selectedProduct?.attribute6))
        findViewById<ImageView>(R.id.c_icon_scale_iv).visibility =
            if (selectedProduct?.isWeighting == true) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.c_assist_unit_tv).text =
            getString(
                R.string.pre_assist_unit,
                valueOrDash(selectedProduct?.auxiliaryUnit?.syncProductUnit?.name)
            )
        // The auxiliary quantity row can be tapped only when the product has an auxiliary unit.
        findViewById<LinearLayout>(R.id.scale_assist_qty_ll).isEnabled =
            selectedProduct?.auxiliaryUnit != null

        findViewById<TextView>(R.id.scale_qty_unit_tv).text =
            valueOrDash(selectedProduct?.baseUnitName)
        findViewById<TextView>(R.id.scale_assist_qty_unit_tv).text =
            valueOrDash(selectedProduct?.auxiliaryUnit?.syncProductUnit?.name)
    }

    /**
     * Leaves the image placeholder set and hides every data-driven section until the next
     * selection or result.
     */
    private fun resetViews() {
        findViewById<NetworkImageView>(R.id.product_img_iv).setDefaultImageResId(R.drawable.icon_product_default_img)
        findViewById<LinearLayout>(R.id.main_content_ll).visibility = View.GONE
        findViewById<ListView>(R.id.customer_lv).visibility = View.GONE
        findViewById<RecyclerView>(R.id.plan_item_rv).visibility = View.GONE
    }

    override fun onBackPressed() {
        // RESULT_OK is set only when at least one plan was committed during this visit. Otherwise
        // the result is left as it was.
        if (statusChanged) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    private fun updateCommitButton() {
        // A completed plan gets a disabled button with the already-received label. Any other plan
        // gets the enabled finish-and-commit label.
        findViewById<Button>(R.id.commit_btn).run {
            isEnabled = !isPlanCompleted(selectedPlan)
            text = getString(if (isPlanCompleted(selectedPlan))
                R.string.receive_allocation_already else R.string.finish_and_commit)
        }
    }

    // A status of 2 or higher marks the plan as already received
    private fun isPlanCompleted(selectAllocationPlan: ReceiveAllocationPlanDto?): Boolean {
        // The !! means the plan and its status must both be non-null, which the update and
        // row-binding calls rely on.
        return selectAllocationPlan?.status!! >= 2
    }

    private fun refreshLogList() {
        // With no logs, the section is made INVISIBLE, so it keeps its layout space. Otherwise the
        // count is shown, so 3 logs produce the count string with 3, and a new adapter is built
        // over the item's live log list.
        if (!CollectionUtil.hasItems(selectedPlanItem?.verificationLogs)) {
            findViewById<LinearLayout>(R.id.sorting_log_ll).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.sorting_log_count_tv).text =
                getString(R.string.verification_log_count, selectedPlanItem?.verificationLogs?.size)
            findViewById<LinearLayout>(R.id.sorting_log_ll).visibility = View.VISIBLE
            val rv = findViewById<RecyclerView>(R.id.sorting_log_rv)
            rv.layoutManager = LinearLayoutManager(activity)
            logAdapter = object : CommonRecyclerViewAdapter<ReceiveAllocationPlanItemVerificationLog>(
                activity, selectedPlanItem?.verificationLogs, R.layout.item_mul_sorting_log
            ) {
                override fun convert(
                    holder: RecyclerViewHolder,
                    item: ReceiveAllocationPlanItemVerificationLog,
                    position: Int
                ) {
                    // Unit names come from selectedProduct, not from the unit uids stored on each
                    // log.
                    holder.setText(R.id.sort_qty_tv, DecimalUtil.format(item.quantity))
                    holder.setText(R.id.unit_tv, valueOrDash(selectedProduct?.baseUnitName))

                    holder.setText(R.id.assist_qty_tv, DecimalUtil.format(item.auxiliaryQuantity))
                    holder.setText(
                        R.id.assist_unit_tv,
                        valueOrDash(selectedProduct?.auxiliaryUnit?.syncProductUnit?.name)
                    )
                    // Rows are read-only: the serial number is hidden and both quantity areas are
                    // disabled.
                    holder.setVisible(R.id.serial_num_tv, View.GONE)
                    holder.setEnabled(R.id.sort_qty_ll, false)
                    holder.setEnabled(R.id.assist_qty_ll, false)

                    // The row's operation button opens a popup that either reprints the label for
                    // that log or deletes the log on the server.
                    holder.setOnClickListener(R.id.opera_tv) {
                        val popup = ReprintPopup.show(
                            activity,
                            holder.getView(R.id.opera_tv),
                            R.layout.pop_sorting_mul_log_opera
                        )
                        popup?.callback = object : ReprintPopup.Callback {
                            override fun onConfirm() {
                                SortingHelper.printSortingLabel(
                                    item.bulidNeedAllocationOrderItem(
                                        selectedProduct
                                    )
                                )
                            }

                            override fun onDelete() {
                                // selectedLog must point at this item before the request, because
                                // the delete branch of onHttpRespond removes selectedLog.
                                selectedLog = item
                                showLoading()
                                AllocationRequests.deleteVerificationLogs(
                                    item,
                                    deleteLogTag
                                )
                                addRequestTag(deleteLogTag)
                            }
                        }
                        popup?.showAtAnchor()
                    }
                }
            }
            rv.adapter = logAdapter
        }
    }

    private fun valueOrDash(str: String?): String {
        // TextUtils.isEmpty is true for null and for zero-length text, so both display as a dash.
        // Any other value is returned unchanged, so "kg" stays "kg".
        return if (TextUtils.isEmpty(str)) {
            "-"
        } else {
            str!!
        }
    }
}
