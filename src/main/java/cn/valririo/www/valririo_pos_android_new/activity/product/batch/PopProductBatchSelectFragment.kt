/*
 * Lets the user choose which stock batches of one product make up a quantity, and how much to take
 * from each. It works in one of three modes read from the fragment arguments: refund, editing from
 * a detail screen, or the current sale. onViewCreated loads the batch list, sorts it by expiry
 * date, restores earlier picks through initSelectedBatches and then builds the views. The batches
 * and selectedBatches lists are shared by the fragment, BatchAdapter and BatchHolder. Row taps
 * toggle selection, the plus, minus and keyboard controls edit SdkProductBatch.qty in place, and
 * updateQtyText recomputes the totals after each change. The OK button returns the result through
 * a listener or hands it to the current sale, depending on the mode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.batch

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ImagePathUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal
import java.util.Date
import app.config.RamStatic
import app.db.ProductBatchPriceDao
import app.db.ProductBatchTable
import app.db.ProductImageDao
import app.db.SupplierDao
import app.http.ApiConfig
import app.resource.ResourceHelper
import app.log.AppLog

/**
 * Create it through newInstance so the arguments bundle holds a product, because onViewCreated
 * dereferences product with !! and reads the mode flags from the same bundle.
 */
class PopProductBatchSelectFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read from the arguments in onViewCreated. In refund mode its productBatches list becomes
     * batches itself, so quantity edits in the rows write straight into the product.
     */
    private var product: Product? = null
    /**
     * Rows shown by BatchAdapter. The adapter is given this same list object, so searchBatches
     * clears and refills it in place and does not reassign it.
     */
    private lateinit var batches: MutableList<SdkProductBatch>
    /**
     * Membership is tested with List.contains, that is equals on SdkProductBatch, so entries must
     * be the objects (or equal ones) held in batches for rows to show as activated.
     */
    private lateinit var selectedBatches: MutableList<SdkProductBatch>
    private lateinit var batchAdapter: BatchAdapter
    /**
     * Mode flags. isRefund is checked before fromDetail in both initSelectedBatches and onClick,
     * and isAdd only matters in the current-sale branch.
     */
    private var isRefund = false
    private var isAdd = false
    private var fromDetail = false
    /**
     * Sum of qty over selectedBatches, recomputed from zero in updateQtyText; it is left unchanged
     * in refund mode.
     */
    private var currentSelectQty: BigDecimal = BigDecimal.ZERO
    /**
     * Called on OK in refund mode with the product, whose productBatches then holds every row.
     */
    private var onDataBackListener: OnDataBackListener? = null
    /**
     * Called on OK in fromDetail mode with the picked batches.
     */
    private var onBatchSelectListener: OnBatchSelectListener? = null
    interface OnDataBackListener {
        fun onDataBack(product: Product)
    }
    interface OnBatchSelectListener {
        fun onBatchSelect(selectedBatches: List<SdkProductBatch>)
    }
    fun setOnBatchSelectListener(onBatchSelectListener: OnBatchSelectListener?) {
        this.onBatchSelectListener = onBatchSelectListener
    }
    fun setOnDataBackListener(onDataBack: OnDataBackListener?) {
        onDataBackListener = onDataBack
    }
    /**
     * Rebuilds selectedBatches against the current batches list. It matches sources to rows by
     * productBatch.uid and copies each source qty onto the matching row object, so the adapter's
     * contains checks find them.
     */
    private fun initSelectedBatches() {
        // When the product carries no batches, the earlier selection is carried over onto the
        // matching current objects (batches not listed now stay selected) and the current sale is
        // not consulted.
        if (product!!.getProductBatches() == null || product!!.getProductBatches().isEmpty()) {
            val previous = selectedBatches.toList()
            selectedBatches.clear()
            previous.forEach { old ->
                selectedBatches.add(batches.find { it.productBatch.uid == old.productBatch.uid }?.also { it.qty = old.qty } ?: old)
            }
            return
        }
        // From here the selection is built from scratch, and only objects taken from batches are
        // added, so a source uid with no row in the list is dropped.
        selectedBatches.clear()
        if (isRefund) {
            // Refund: every batch with a positive qty counts as picked; quantities 2, 0 and 1 pick
            // the first and third rows.
            batches.filter { it.getQty() > BigDecimal.ZERO }.forEach { selectedBatches.add(it) }
        } else if (fromDetail) {
            // fromDetail: the product's own batch list decides which rows are picked and with what
            // qty.
            if (!product!!.getProductBatches().isNullOrEmpty()) {
                val batchList = product!!.getProductBatches()
                val selected = ArrayList<SdkProductBatch>()
                batches.forEach { batch ->
                    val found = batchList.find { it.productBatch.uid == batch.productBatch.uid }
                    if (found != null) {
                        batch.qty = found.qty
                        selected.add(batch)
                    }
                }
                selectedBatches.addAll(selected)
            }
        } else {
            // Collects batch picks from every sale line holding the same product. If several lines
            // list one uid, find returns the first, so that line's qty is the one copied.
            val selectedQtyMap = mutableListOf<SdkProductBatch>()
            RamStatic.currentSale.sellingData.salingPlus.forEach { sp ->
                if (sp.isSameProduct(product) && sp.productBatches != null) {
                    selectedQtyMap.addAll(sp.productBatches)
                }
            }
            // The product's own batches are appended after the sale's, so for a uid present in
            // both the qty already in the sale wins.
            if (isAdd) {
                selectedQtyMap.addAll(product?.productBatches!!)
            }
            val selected = ArrayList<SdkProductBatch>()
            batches.forEach { batch ->
                val found = selectedQtyMap.find { it.productBatch.uid == batch.productBatch.uid }
                if (found != null) {
                    batch.qty = found.qty
                    selected.add(batch)
                }
            }
            selectedBatches.addAll(selected)
        }
    }
    /**
     * Shows how many batches are picked and their summed qty, plus the amount still to pick when
     * the product qty is larger. For example, product qty 5 with picks of 2 and 1 shows a total of
     * 3 and 2 still needed.
     */
    private fun updateQtyText() {
        if (!isRefund) {
            val productQty = product!!.qty
            currentSelectQty = BigDecimal.ZERO
            selectedBatches.forEach { batch -> currentSelectQty = currentSelectQty.add(batch.qty) }
            val needQty = productQty.subtract(currentSelectQty)
            val qtyHtml = StringBuilder()
            qtyHtml.append(grayFont(getString(R.string.batch_select_hint, selectedBatches.size, NumberUtil2.formatNumber(currentSelectQty))))
            // The remaining part is omitted when the picks equal or exceed the product qty.
            if (needQty.signum() > 0) {
                qtyHtml.append(grayFont(getString(R.string.batch_need_select))).append(mainColorFont(" " + NumberUtil2.formatNumber(needQty) + " ")).append(grayFont(getString(R.string.cnt_jian)))
            }
            // The font-tagged HTML is turned into colored styled text by Html.fromHtml.
            requireView().findViewById<AppCompatTextView>(R.id.qty_tv).text = Html.fromHtml(qtyHtml.toString())
        }
    }
    /**
     * setupBatchList creates batchAdapter before bindListeners attaches the checkbox listener, so
     * toggling the box cannot reach searchBatches before the adapter exists.
     */
    private fun refreshViews() {
        bindProductImage()
        bindProductInfo()
        updateQtyText()
        setupKeywordInput()
        setupBatchList()
        applyRefundLayout()
        bindListeners()
    }
    /**
     * Requeries this product's enabled batches, optionally filtered by a batchNo substring and by
     * stock, then re-sorts them and re-applies the selection.
     */
    private fun searchBatches() {
        // The extra condition is appended to the where clause. Checking no_stock_cb leaves it out,
        // so out-of-stock batches are listed too.
        val singleOrRefundSql = if (requireView().findViewById<ValririoCircleCheckBox>(R.id.no_stock_cb).isChecked) "" else " and currentStock>0"
        val keyword = requireView().findViewById<DispatchKeyEventEditText>(R.id.keyword_et).text.toString()
        val queryBatches = if (keyword.isNotEmpty()) {
            // The keyword is bound as a parameter wrapped in %, so LIKE matches it anywhere in
            // batchNo; '12' matches 'A120'.
            ProductBatchTable.getInstance().querySdkBatches("productUid=? and enabled=? and batchNo like ?$singleOrRefundSql", arrayOf(product!!.sdkProduct.uid.toString(), "1", "%$keyword%"))
        } else {
            ProductBatchTable.getInstance().querySdkBatches("productUid=? and enabled=?$singleOrRefundSql", arrayOf(product!!.sdkProduct.uid.toString(), "1"))
        }
        // The list is emptied and the adapter notified before refilling, since BatchAdapter reads
        // this same list.
        batches.clear()
        batchAdapter.notifyDataSetChanged()
        batches.addAll(queryBatches)
        if (batches.size > 1) {
            // Earliest expiry first. compareBy orders a null expiryDate before any date.
            batches.sortWith(compareBy { it.productBatch.expiryDate })
        }
        // The query returns new objects, so earlier picks are carried over by uid with their qty
        // rather than by identity.
        initSelectedBatches()
        batchAdapter.notifyDataSetChanged()
        selectedBatches.forEach { selected ->
            batches.any { it.productBatch.equals(selected) }
        }
        batchAdapter.notifyDataSetChanged()
    }
    /**
     * Every button routes to onClick. The checkbox reruns the search each time it toggles.
     */
    private fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(R.id.search_ib).setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(R.id.clear_ib).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        requireView().findViewById<ValririoCircleCheckBox>(R.id.no_stock_cb).setOnCheckedChangeListener { _, _ -> searchBatches() }
    }
    /**
     * In refund mode the top bar, divider and no-stock filter are hidden, and the stock and
     * quantity column titles switch to refund wording.
     */
    private fun applyRefundLayout() {
        if (isRefund) {
            requireView().findViewById<RelativeLayout>(R.id.top_rl).visibility = View.GONE
            requireView().findViewById<View>(R.id.title_dv).visibility = View.GONE
            requireView().findViewById<ValririoCircleCheckBox>(R.id.no_stock_cb).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.stock_tv).text = getString(R.string.can_back_qty)
            requireView().findViewById<AppCompatTextView>(R.id.sale_qty_tv).text = getString(R.string.back_product_back_qty)
        }
    }
    /**
     * Clears the keyword and focuses the field with the caret at the start. It runs before
     * setupKeywordInput adds its TextWatcher, so this clearing fires no watcher.
     */
    private fun resetKeywordInput() {
        requireView().findViewById<DispatchKeyEventEditText>(R.id.keyword_et).let { keywordEt ->
            keywordEt.setText("")
            keywordEt.requestFocus()
            keywordEt.setSelection(0)
            keywordEt.requestFocus()
        }
    }
    /**
     * A row tap toggles its batch in selectedBatches without touching its qty. It then rebinds
     * only that row, so the activated state follows the selection, and refreshes the totals.
     */
    private fun setupBatchList() {
        val batchRv = requireView().findViewById<RecyclerView>(R.id.batch_rv)
        batchRv.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.VERTICAL }
        requireView().findViewById<RecyclerView>(R.id.batch_rv).addItemDecoration(RecyclerViewItemDecoration(ResourceHelper.getColor(R.color.gray06), 1, 0))
        batchAdapter = BatchAdapter(batches, requireView().findViewById(R.id.batch_rv))
        requireView().findViewById<RecyclerView>(R.id.batch_rv).adapter = batchAdapter
        batchAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val batch = batches[position]
                if (selectedBatches.contains(batch)) selectedBatches.remove(batch) else selectedBatches.add(batch)
                batchAdapter.notifyItemChanged(position)
                updateQtyText()
            }
        })
    }
    /**
     * Looks up cover images by barcode and uses the last one in the result with a non-empty path,
     * converted by ImagePathUtils. With none, a null URL leaves the view on its default image.
     */
    private fun bindProductImage() {
        val productImageIv = requireView().findViewById<NetworkImageView>(R.id.iv)
        productImageIv.setDefaultImageResId(ResourceHelper.getDefaultProductImage(false))
        productImageIv.setErrorImageResId(ResourceHelper.getDefaultProductImage(false))
        var productImage: SdkProductImage? = null
        val productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(product!!.sdkProduct.barcode, "1"))
        if (productImages.size > 0) {
            for (tempImage in productImages) {
                if (tempImage.path != null && tempImage.path != "") {
                    tempImage.path = ImagePathUtils.convertPath(tempImage.path)
                    productImage = tempImage
                }
            }
        }
        if (productImage != null && productImage.path != null) {
            // The converted path is appended to the image base URL from ApiConfig.
            val imgUrl = ApiConfig.getImageBaseUrl() + productImage.path
            AppLog.i("imgUrl = $imgUrl")
            productImageIv.setImageUrl(imgUrl, ManagerApp.getImageLoader())
        } else {
            productImageIv.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }
    /**
     * Fills the header with the barcode in parentheses, the name, attribute6 (the row is hidden
     * when it is empty), the sell price and a '/unit' suffix when a base unit name exists.
     */
    private fun bindProductInfo() {
        val sdkProduct = product!!.getSdkProduct()
        requireView().findViewById<AppCompatTextView>(R.id.barcode_tv).text = "(" + sdkProduct.getBarcode() + ")"
        requireView().findViewById<AppCompatTextView>(R.id.name_tv).text = sdkProduct.getName()
        val attribute6 = sdkProduct.getAttribute6()
        if (attribute6 == null || attribute6.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.attr_ll).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.attr_tv).text = attribute6
        }
        requireView().findViewById<AppCompatTextView>(R.id.sell_price_tv).text = NumberUtil2.formatPrice(product!!.getSdkProduct().getSellPrice())
        val unitName = product!!.getSdkProduct().getBaseUnitName()
        requireView().findViewById<AppCompatTextView>(R.id.sell_price_tv).text = NumberUtil2.formatPrice(product!!.getSdkProduct().getSellPrice())
        if (unitName.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.unit_tv).text = "/$unitName"
        }
    }
    /**
     * The watcher keeps the caret at the end after each edit. The key listener runs searchBatches
     * on key-down of enter, numpad enter or D-pad center, and returns false, so the event still
     * reaches default handling.
     */
    private fun setupKeywordInput() {
        resetKeywordInput()
        requireView().findViewById<DispatchKeyEventEditText>(R.id.keyword_et).let { keywordEt ->
            keywordEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(ss: CharSequence, start: Int, count: Int, after: Int) { }
                override fun onTextChanged(ss: CharSequence, start: Int, before: Int, count: Int) { }
                override fun afterTextChanged(ss: Editable) {
                    val et = requireView().findViewById<DispatchKeyEventEditText>(R.id.keyword_et)
                    if (et.length() > 0) et.setSelection(et.length())
                }
            })
            keywordEt.setOnKeyListener { v, keyCode, event -> if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) searchBatches(); false }
        }
    }
    /**
     * Clicks arriving too fast are dropped by ClickUtil. OK needs at least one pick, then acts by
     * mode in the order refund, detail, sale.
     */
    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) return
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> activity?.onBackPressed()
            R.id.search_ib -> searchBatches()
            R.id.clear_ib -> { requireView().findViewById<DispatchKeyEventEditText>(R.id.keyword_et).setText(""); searchBatches() }
            R.id.ok_btn -> {
                if (selectedBatches.isEmpty()) {
                    showToast(R.string.select_batch_first)
                } else if (isRefund) {
                    // Rows that are not picked get qty zero, and the whole list goes back rather
                    // than just the picks, so the product keeps every batch but only picked ones
                    // carry a quantity.
                    for (batch in batches) { if (!selectedBatches.contains(batch)) batch.qty = BigDecimal.ZERO }
                    product!!.productBatches = batches
                    onDataBackListener?.onDataBack(product!!)
                    activity?.onBackPressed()
                } else if (fromDetail) {
                    // A picked batch left at zero shows an error and keeps the screen open.
                    for (batch in selectedBatches) {
                        if (batch.qty.signum() == 0) {
                            showToast(R.string.qty_error)
                            return
                        }
                    }
                    onBatchSelectListener?.onBatchSelect(selectedBatches)
                    activity?.onBackPressed()
                } else {
                    // Sale mode passes the product and the picks to
                    // RamStatic.currentSale.splitByBatch; no listener is called here.
                    RamStatic.currentSale.splitByBatch(product, selectedBatches)
                    activity?.onBackPressed()
                }
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_product_batch_select, container, false)
        return rootView
    }
    /**
     * The three flags default to false when absent, but the product must be present because it is
     * dereferenced with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        product = arguments?.getSerializable("product") as Product?
        isRefund = arguments?.getBoolean("refund") ?: false
        isAdd = arguments?.getBoolean("isAdd") ?: false
        fromDetail = arguments?.getBoolean("fromDetail") ?: false
        // For a refund the list is the product's own productBatches object, so row edits change
        // the product directly. Otherwise only enabled batches with stock load, with no keyword
        // filter.
        batches = if (isRefund) {
            product!!.productBatches
        } else {
            ProductBatchTable.getInstance().querySdkBatches("enabled=? and productUid=? and currentStock>0", arrayOf("1", product!!.sdkProduct.uid.toString()))
        }
        if (batches.size > 1) batches.sortWith(compareBy { it.productBatch.expiryDate })
        // Starts empty, so on first load the no-batches branch of initSelectedBatches carries
        // nothing over.
        selectedBatches = mutableListOf()
        initSelectedBatches()
        refreshViews()
    }
    override fun onDestroyView() { super.onDestroyView() }
    /**
     * Binds rows from the batches list passed in. getViewType returns the position itself, so each
     * position gets a view type of its own.
     */
    inner class BatchAdapter(dataList: List<SdkProductBatch>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<SdkProductBatch>(dataList, recyclerView) {
        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) { if (holder is BatchHolder) holder.bind(position, mDataList[position] ) }
        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder = BatchHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_product_batch, parent, false))
        override fun getViewType(position: Int): Int = position
    }
    /**
     * One holder per row view. Its number keyboard is created on first use and then only
     * retargeted to the qty view.
     */
    inner class BatchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var keyboard: NumberKeyboard? = null
        // tag_type: 1 adds one, -1 subtracts one, 0 opens the number keyboard
        private val onClickListener = View.OnClickListener { view ->
            val position = view.getTag(R.id.tag_position) as Int
            val type = view.getTag(R.id.tag_type) as Int
            val batch = batches[position]
            // The cap is the originally sold qty for a refund, otherwise the batch's current
            // stock.
            val maxQty = if (isRefund) batch.originalQty else batch.productBatch.currentStock
            when (type) {
                // Adds one only while at least one whole unit still fits under the cap. With cap
                // 3.5 and qty 3 the gap is 0.5, so nothing is added.
                1 -> { if (batch.qty < maxQty && maxQty.subtract(batch.qty) >= BigDecimal.ONE) { batch.qty = batch.qty.add(BigDecimal.ONE); if (batch.qty > maxQty) batch.qty = maxQty; itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(batch.qty); updateQtyText() } }
                -1 -> { if (batch.qty > BigDecimal.ZERO) { batch.qty = batch.qty.subtract(BigDecimal.ONE); if (batch.qty < BigDecimal.ZERO) batch.qty = BigDecimal.ZERO; itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(batch.qty); updateQtyText() } }
                // Opens the keyboard on the qty view. On dismiss the typed text is parsed and
                // clamped to the cap, so typing 12 with stock 10 stores 10. The dismiss listener
                // is set anew on each open, so it writes to the batch of the row just tapped.
                0 -> {
                    if (keyboard == null) {
                        keyboard = NumberKeyboard(itemView.findViewById<AppCompatTextView>(R.id.qty_tv))
                        keyboard!!.setMode(1)
                    } else {
                        keyboard!!.setInputView(itemView.findViewById<AppCompatTextView>(R.id.qty_tv))
                    }
                    keyboard!!.setOnDismissListener(object : NumberKeyboard.KeyboardDismissCallback { override fun onDismiss() { val text = itemView.findViewById<AppCompatTextView>(R.id.qty_tv); val editText = NumberUtil2.parseDecimal(text.text.toString()); batch.qty = if (editText > maxQty) maxQty else editText; itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(batch.qty); updateQtyText() } })
                    keyboard!!.show()
                }
            }
        }
        /**
         * A row shows as activated when selectedBatches contains its batch. The tags set on the
         * minus button, plus button and qty view carry the position and the action for
         * onClickListener.
         */
        fun bind(position: Int, batch: SdkProductBatch) {
            itemView.isActivated = selectedBatches.contains(batch)
            itemView.findViewById<AppCompatTextView>(R.id.batch_tv).text = batch.productBatch.batchNo
            itemView.findViewById<AppCompatTextView>(R.id.mfg_date_tv).text = DateUtil.formatDate(batch.productBatch.productionDate, "YMD")
            itemView.findViewById<AppCompatTextView>(R.id.expiry_date_tv).text = DateUtil.formatDate(batch.productBatch.expiryDate, "YMD")
            // Shelf life in whole days from production to expiry. It is left blank when that is
            // zero or negative, or when a date is missing.
            val shelfDays = daysBetween(batch.productBatch.productionDate, batch.productBatch.expiryDate)
            if (shelfDays > 0) { itemView.findViewById<AppCompatTextView>(R.id.shelf_life_tv).text = shelfDays.toString() + getString(R.string.day_str) } else itemView.findViewById<AppCompatTextView>(R.id.shelf_life_tv).text = ""
            val supplier = SupplierDao.getInstance().getSupplier(batch.productBatch.supplierUid)
            itemView.findViewById<AppCompatTextView>(R.id.supplier_tv).text = if (supplier != null) supplier.name else ""
            if (isRefund) {
                itemView.findViewById<AppCompatTextView>(R.id.stock_tv).text = NumberUtil2.formatNumber(batch.originalQty)
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(batch.qty)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.stock_tv).text = NumberUtil2.formatNumber(batch.productBatch.currentStock)
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(batch.qty)
            }
            // The price comes from ProductBatchPriceDao; '--' is shown when no batch price is
            // found.
            val batchPrice = ProductBatchPriceDao.getInstance().findBatchPrice(product?.sdkProduct, batch.productBatch)
            itemView.findViewById<AppCompatTextView>(R.id.batch_price_tv).text = batchPrice?.batchPrice?.let { NumberUtil2.formatNumber(it) } ?: "--"
            // Days left counting the current partial day: Long division truncates and +1 rounds
            // up, with a floor of zero. Expiry 36 hours away gives 1 + 1 = 2, and a missing date
            // gives 0.
            val remainDays = if (batch.productBatch.expiryDate != null) {
                ((batch.productBatch.expiryDate.time - Date().time) / 86400000 + 1).coerceAtLeast(0L)
            } else 0L
            itemView.findViewById<AppCompatTextView>(R.id.batch_remain_day_tv).text = remainDays.toString() + getString(R.string.day_str)
            itemView.findViewById<ImageButton>(R.id.subtract_ib).let { it.setTag(R.id.tag_position, position); it.setTag(R.id.tag_type, -1); it.setOnClickListener(onClickListener) }
            itemView.findViewById<ImageButton>(R.id.add_ib).let { it.setTag(R.id.tag_position, position); it.setTag(R.id.tag_type, 1); it.setOnClickListener(onClickListener) }
            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).let { it.setTag(R.id.tag_position, position); it.setTag(R.id.tag_type, 0); it.setOnClickListener(onClickListener) }
        }
        /**
         * Whole days between two dates, truncated, using 86400000 ms per day; it returns 0 when
         * either date is null.
         */
        private fun daysBetween(date1: Date?, date2: Date?): Long { if (date1 == null || date2 == null) return 0; return (date2.time - date1.time) / 86400000 }
    }
    /**
     * Wraps text in an HTML font tag colored with the theme's gray01 attribute, read from the
     * activity, for Html.fromHtml in updateQtyText.
     */
    fun grayFont(text: String): String = "<font color='${ResourceHelper.toHexColor(ResourceHelper.getAttrColor(activity, R.attr.gray01))}'>$text</font>"
    fun mainColorFont(text: String): String = "<font color='${ResourceHelper.toHexColor(ResourceHelper.getAttrColor(activity, R.attr.mainColor))}'>$text</font>"
    /**
     * The three-argument form leaves fromDetail false. The bundle keys written here must match
     * those onViewCreated reads.
     */
    companion object {
        fun newInstance(product: Product, isRefund: Boolean, isAdd: Boolean): PopProductBatchSelectFragment = newInstance(product, isRefund, isAdd, false)
        fun newInstance(product: Product, isRefund: Boolean, isAdd: Boolean, fromDetail: Boolean): PopProductBatchSelectFragment = PopProductBatchSelectFragment().apply { arguments = Bundle().apply { putSerializable("product", product); putBoolean("refund", isRefund); putBoolean("isAdd", isAdd); putBoolean("fromDetail", fromDetail) } }
    }
}
