/*
 * Records a weighed remaining quantity for products the operator picks, and lets them delete or
 * reprint what was submitted. A chosen product list arrives in onActivityResult, and its first row
 * is clicked automatically, which sets selectedProduct and calls showProductInfo and then
 * refreshSortingLog. Saving builds pendingRemain and sends it tagged with logTag. The reply comes
 * back through the Otto-subscribed onHttpRespond, which adds pendingRemain to remainLogs, advances
 * the serial number and may print a label. remainLogs is shared by the product list's check marks
 * and the log list, so each change to it refreshes both.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.allocation.request.AllocationRequests
import app.allocation.request.ScaleWeightDisplay
import app.allocation.request.SortingNavigation
import app.barcode.NumberPadPopup
import app.db.AllocationProductPackageRuleTable
import app.popup.ReprintPopup
import allocation.helper.SortingHelper
import allocation.helper.SortingSettings
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.sorting.AllocationItemRemain
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingProductSelectActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.NumberFormatter
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProduct
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal
import com.squareup.otto.Subscribe
import app.log.AppLog
import app.ui.ViewIds

class SortingRemainActivity : BaseActivity() {

    /**
     * Tags the save request, and onHttpRespond matches replies against it with contains, so only
     * replies to a save run the success path.
     */
    private val logTag = tagPrefix + "ADD_REMAINING_QUANTITY_LOG"
    val scaleController = ScaleWeightDisplay()
    val productList = ArrayList<SdkProduct>()
    var productAdapter: CommonAdapter<SdkProduct>? = null
    var selectedProduct: SdkProduct? = null
    var optionsPopup: NumberPadPopup? = null
    /**
     * Holds only this screen's submitted entries, newest first because saves insert at index 0;
     * both adapters read it.
     */
    val remainLogs = ArrayList<AllocationItemRemain>()
    private var logAdapter: CommonRecyclerViewAdapter<AllocationItemRemain>? = null
    /**
     * Set when Save is tapped and read in onHttpRespond, so it joins remainLogs only once the
     * server reports success.
     */
    var pendingRemain: AllocationItemRemain? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorting_remain)
        initViews()

        findViewById<TextView>(ViewIds.sorter_tv).text = SortingHelper.getLoginCashierLabel()
        findViewById<NetworkImageView>(ViewIds.product_img_iv).setDefaultImageResId(R.drawable.icon_product_default_img)
        // Both stay hidden until there is something to show: showProductInfo reveals the content
        // panel and onActivityResult reveals the list.
        findViewById<LinearLayout>(ViewIds.main_content_ll).visibility = View.GONE
        findViewById<ListView>(ViewIds.product_lv).visibility = View.GONE

        findViewById<TextView>(ViewIds.back_tv).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(ViewIds.add_product_ll).setOnClickListener {
            // The chosen products come back through onActivityResult, which replaces productList.
            SortingNavigation.openProductSelect(baseActivity, SettingProductSelectActivity.MODE_LIMITED, productList)
        }
        findViewById<LinearLayout>(ViewIds.scale_assist_qty_ll).setOnClickListener {
            // Looks up the package rule by product uid; the number pad's assist button is enabled
            // only when a rule exists.
            val rule = AllocationProductPackageRuleTable.findByProductUid(selectedProduct?.uid!!)
            optionsPopup = NumberPadPopup.create(baseActivity, findViewById(ViewIds.scale_assist_qty_et))
            optionsPopup?.setAssistEnabled(rule != null)
            // The task button copies the rule's packingQuantity into the auxiliary quantity field
            // and closes the pad.
            val taskBtn = optionsPopup?.contentView?.findViewById<Button>(R.id.sorting_task_btn)
            taskBtn?.setOnClickListener {
                findViewById<TextView>(ViewIds.scale_assist_qty_et).text =
                    NumberFormatter.format(rule?.packingQuantity)
                optionsPopup?.dismiss()
            }
        }
        findViewById<LinearLayout>(ViewIds.scale_ll).setOnClickListener {
            optionsPopup = NumberPadPopup.create(baseActivity, findViewById(ViewIds.scale_qty_et))
            optionsPopup?.setAssistEnabled(false)
        }
        // Posting defers the work until the view has been attached, so the scale controller gets a
        // live field to write readings into.
        findViewById<TextView>(ViewIds.scale_qty_et).post {
            scaleController.startWeighing(findViewById(ViewIds.scale_qty_et))
            // In debug mode, tapping the product name simulates a scale reading
            findViewById<TextView>(ViewIds.c_product_name_tv).setOnClickListener {
                if (AppLog.enabled) {
                    // Posts the current value plus 1.1 as a scale event, so a field showing 2.0
                    // receives 3.1; BigDecimal.valueOf keeps 1.1 exact.
                    val value = NumberFormatter.parse(findViewById<TextView>(ViewIds.scale_qty_et).text.toString())
                        .add(BigDecimal.valueOf(1.1))
                    BusProvider.getInstance().post(ScaleEvent().also { it.setWeight(value) })
                }
            }
        }
        findViewById<TextView>(ViewIds.item_save_tv).setOnClickListener {
            // Drops taps that come too quickly, which prevents double submission of the same
            // weighing.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            val qty = NumberFormatter.parse(findViewById<TextView>(ViewIds.scale_qty_et).text.toString())
            // A weight of zero or below is refused before any entry is built.
            if (qty <= BigDecimal.ZERO) {
                showToast(R.string.need_sorting_value)
                return@setOnClickListener
            }
            // boxNumber is the serial number shown on screen. It only advances after a successful
            // save, so a failed save leaves the same number for the retry.
            pendingRemain = AllocationItemRemain().apply {
                uid = NumberUtil.createUid()
                boxNumber = findViewById<TextView>(ViewIds.serial_num_tv).text.toString()
                createdDatetime = DateTimeUtil.now()
                productUid = selectedProduct?.uid
                productUnitUid = selectedProduct?.baseUnit?.syncProductUnit?.uid
                quantity = qty
                auxiliaryQuantity = NumberFormatter.parse(findViewById<TextView>(ViewIds.scale_assist_qty_et).text.toString())
                auxiliaryProductUnitUid = selectedProduct?.auxiliaryUnit?.syncProductUnit?.uid
            }
            showLoading(logTag)
            // The result is not handled here; it arrives in onHttpRespond, matched by logTag.
            AllocationRequests.addRemainingQuantityLog(pendingRemain, logTag)
        }

        productAdapter = object : CommonAdapter<SdkProduct>(baseActivity, productList, R.layout.item_product_progress) {
            override fun convert(viewHolder: cn.valririo.www.view.CommonAdapter.ViewHolder, item: SdkProduct, position: Int) {
                val isWeighting = item.isWeighting
                viewHolder.setVisible(R.id.icon_scale_iv, if (isWeighting) View.VISIBLE else View.GONE)
                viewHolder.setText(R.id.product_name_tv, item.name)
                viewHolder.setVisible(R.id.progress_tv, View.GONE)
                val stockPosition = item.productCommonAttribute?.stockPosition
                    ?.takeIf { !android.text.TextUtils.isEmpty(it) }
                    ?: R.string.null_str.let { getString(it) }
                viewHolder.setText(R.id.stock_position_tv, getString(R.string.stock_position, stockPosition))
                viewHolder.setVisible(R.id.stock_position_tv,
                    if (SortingSettings.isShowStockPosition()) View.VISIBLE else View.GONE)
                // A check mark appears when any submitted entry belongs to this product, found by
                // a linear scan of remainLogs.
                val hasLog = remainLogs.any { it.productUid == item.uid }
                viewHolder.setVisible(R.id.finish_iv, if (hasLog) View.VISIBLE else View.GONE)
                // Highlights the row equal to selectedProduct; the item click listener calls
                // notifyDataSetChanged so this is re-evaluated.
                viewHolder.convertView.isActivated = selectedProduct == item
            }
        }
        findViewById<ListView>(ViewIds.product_lv).apply {
            adapter = productAdapter
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                selectedProduct = productList.getOrNull(position)
                showProductInfo()
                productAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Clears both quantity fields so a reading taken for the previous product cannot be saved
     * against this one. It also passes the base unit name to the scale controller and enables the
     * auxiliary row only when the product has an auxiliary unit.
     */
    private fun showProductInfo() {
        findViewById<LinearLayout>(ViewIds.main_content_ll).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.scale_qty_et).text = ""
        findViewById<TextView>(ViewIds.scale_assist_qty_et).text = ""
        SortingHelper.loadProductImage(
            findViewById(ViewIds.product_img_iv),
            NeedAllocationOrderItem().apply { productUid = selectedProduct?.uid }
        )
        findViewById<TextView>(ViewIds.c_product_name_tv).text = selectedProduct?.name
        findViewById<TextView>(ViewIds.c_unit_tv).text =
            getString(R.string.pre_unit, valueOrDash(selectedProduct?.baseUnitName))
        scaleController.unitCode = selectedProduct?.baseUnitName
        findViewById<TextView>(ViewIds.c_attrs_tv).text =
            getString(R.string.pre_attrs, valueOrDash(selectedProduct?.attribute6))
        findViewById<ImageView>(ViewIds.c_icon_scale_iv).visibility =
            if (selectedProduct?.isWeighting == true) View.VISIBLE else View.GONE

        val auxUnit = selectedProduct?.auxiliaryUnit?.syncProductUnit?.name
        findViewById<TextView>(ViewIds.c_assist_unit_tv).text = getString(R.string.pre_assist_unit, valueOrDash(auxUnit))
        findViewById<LinearLayout>(ViewIds.scale_assist_qty_ll).isEnabled = selectedProduct?.auxiliaryUnit != null
        // The serial is "YL", the compact date, then the sorting flag padded to four digits, so
        // flag 7 gives YL<date>0007. %04d only pads, so 12345 stays five digits.
        findViewById<TextView>(ViewIds.serial_num_tv).text = buildSerialPrefix() +
            String.format("%04d", SortingSettings.getSortingFlag())
        findViewById<TextView>(ViewIds.scale_qty_unit_tv).text = valueOrDash(selectedProduct?.baseUnitName)
        findViewById<TextView>(ViewIds.scale_assist_qty_unit_tv).text = valueOrDash(auxUnit)
        refreshSortingLog()
    }

    private fun refreshSortingLog() {
        // Filtering creates a new list each time, so a new adapter is built and assigned rather
        // than notified.
        val logs = remainLogs.filter { it.productUid == selectedProduct?.uid }
        findViewById<TextView>(ViewIds.sorting_log_count_tv).text = getString(R.string.sorting_log_count, logs.size)
        findViewById<LinearLayout>(ViewIds.sorting_log_ll).visibility = View.VISIBLE
        findViewById<RecyclerView>(ViewIds.sorting_log_rv).run {
            layoutManager = LinearLayoutManager(baseActivity)
            logAdapter = object : CommonRecyclerViewAdapter<AllocationItemRemain>(baseActivity, logs, R.layout.item_mul_sorting_log) {
                override fun convert(holder: ViewHolder, item: AllocationItemRemain, position: Int) {
                    // Built once per bind and captured by the reprint callback below.
                    val orderItem = item.bulidsNeedAllocationOrderItem()
                    holder.setText(R.id.sort_qty_tv, NumberFormatter.format(item.quantity))
                    holder.setText(R.id.unit_tv, this@SortingRemainActivity.valueOrDash(selectedProduct?.baseUnitName))
                    holder.setText(R.id.assist_qty_tv, NumberFormatter.format(item.auxiliaryQuantity))
                    holder.setText(R.id.assist_unit_tv, this@SortingRemainActivity.valueOrDash(
                        selectedProduct?.auxiliaryUnit?.syncProductUnit?.name
                    ))
                    holder.setText(R.id.serial_num_tv, item.boxNumber)
                    // Submitted entries are read-only; the only actions are delete and reprint
                    // from the popup.
                    holder.setEnabled(R.id.sort_qty_ll, false)
                    holder.setEnabled(R.id.assist_qty_ll, false)
                    holder.setEnabled(R.id.serial_num_ll, false)
                    holder.setOnClickListener(R.id.opera_tv, View.OnClickListener {
                        ReprintPopup.create(baseActivity, holder.getView(R.id.opera_tv), R.layout.pop_sorting_mul_log_opera)
                            ?.apply {
                        callback = object : ReprintPopup.Callback {
                            override fun onDelete() {
                                // On success the entry leaves the shared list, and the log list
                                // and product check marks are rebuilt; on failure the server
                                // message or a network warning is shown.
                                AllocationRequests.deleteRemainingQuantityLogItems(item)
                                    .setSuccessListener { response ->
                                        hideLoading()
                                        if (response.isSuccess) {
                                            remainLogs.remove(item)
                                            refreshSortingLog()
                                            productAdapter?.notifyDataSetChanged()
                                        } else showToast(response.allErrorMessage)
                                    }
                                    .setErrorListener {
                                        hideLoading()
                                        showToast(R.string.net_error_warning)
                                    }
                            }

                            override fun onConfirm() {
                                // Reprints the label for this entry, using the order item built
                                // when the row was bound.
                                SortingHelper.printSortingLabel(orderItem)
                            }
                        }
                        showAtAnchor()
                    }
                })
                }
            }
            adapter = logAdapter
        }
    }

    private fun incrementSerialNumber() {
        // The counter is kept in SortingSettings and goes up by one after each successful save,
        // then the displayed serial is rebuilt from it.
        SortingSettings.setSortingFlag(SortingSettings.getSortingFlag() + 1)
        findViewById<TextView>(ViewIds.serial_num_tv).text = buildSerialPrefix() +
            String.format("%04d", SortingSettings.getSortingFlag())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 99 and RESULT_OK identify a return from the product picker; the new
        // selection replaces the old list.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            productList.clear()
            val selected = data?.getSerializableExtra("products") as ArrayList<SdkProduct>
            productList.addAll(selected)
            productAdapter?.notifyDataSetChanged()
            findViewById<ListView>(ViewIds.product_lv).visibility =
                if (productList.isEmpty()) View.GONE else View.VISIBLE
            if (productList.isNotEmpty()) {
                // Simulates a tap on position 0, which runs the list's item click listener and
                // selects the first product.
                findViewById<ListView>(ViewIds.product_lv).performItemClick(null, 0, 0)
            }
        }
    }

    @Subscribe
    fun onHttpRespond(response: ApiRespondData<*>) {
        // Replies whose tag is not in requestTags belong to other screens and are ignored before
        // loading is hidden.
        if (!requestTags.contains(response.tag)) return
        hideLoading()
        if (!response.isSuccess) {
            showToast(response.allErrorMessage)
            return
        }
        // Only save replies reach here, because logTag appears in their tag; the delete call uses
        // its own listeners instead.
        if (response.tag.contains(logTag)) {
            showToast("分拣提交成功")
            incrementSerialNumber()
            pendingRemain?.let {
                // Inserting at index 0 keeps the newest entry at the top of the log list.
                remainLogs.add(0, it)
                if (SortingSettings.isSortingSavePrintLabel()) {
                    // A label is printed automatically only when the save-and-print setting is on.
                    SortingHelper.printSortingLabel(pendingRemain?.bulidsNeedAllocationOrderItem())
                }
            }
            refreshSortingLog()
            productAdapter?.notifyDataSetChanged()
        }
    }

    private fun buildSerialPrefix(): String = "YL" + DateTimeUtil.compactDate()

    /**
     * Returns "-" for both null and empty text, so absent units or attributes still show a
     * placeholder.
     */
    private fun valueOrDash(value: String?): String = value?.takeIf { !android.text.TextUtils.isEmpty(it) } ?: "-"
}
