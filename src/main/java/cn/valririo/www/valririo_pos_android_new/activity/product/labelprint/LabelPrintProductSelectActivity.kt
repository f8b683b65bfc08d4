/*
 * Lets the user choose which products get labels and how many labels each one gets, then opens the
 * label printing screen with that choice. onCreate reads the intent to set the entry type and the
 * starting quantity tab, and builds the list. loadData starts reloadProducts, which fills rows on
 * a worker thread through one of five loaders and then selects every loaded row on the UI thread.
 * The selection list is the same object as RamStatic.currentSale.funPLUs, so every toggle,
 * select-all and clear here changes that shared list; it is emptied when printing returns and when
 * the page is destroyed. Three header tabs (stock, flow-in, total) decide each row's quantity, and
 * the number keyboard edits either one row or all rows.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import converter.ProductHelper

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.leapad.valririo.checkout.domain.PromotionProductDiscountGroup
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtils
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.AdjustResults
import cn.valririo.www.vo.ProductPriceScheduleDetailResult
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkStockFlowDetail
import cn.valririo.www.vo.SdkStockFlowItem
import cn.valririo.www.vo.SdkStockFlowItemExtVariance

import java.math.BigDecimal

import cn.valririo.www.app.AppConfig
import app.config.RamStatic
import db.ProductBrandDao
import app.db.ProductDao
import app.db.RemotePackageTemplateDao
import app.discount.SellingManager

import app.resource.ResourceHelper

import calendar.LunarDate

import app.ui.ViewIds

/**
 * 标签打印 - 商品选择页
 *
 * 提供多种数据来源：按分类、按流水、按新增日期、按调价单、按促销。
 * 已选商品保存在 RamStatic.currentSale.funPLUs 中，点击打印后进入 [LabelPrintingActivity]。
 *
 * 入口参数（Intent extras）：
 *   - intentType: Int — 进入路径（TYPE_PRODUCT/TYPE_FLOW_IN/TYPE_NEW_DATE 等）
 *   - productCategorys: LongArray — TYPE_PRODUCT 下的分类 UID 列表
 *   - stockFlowDetail: Serializable — TYPE_FLOW_IN 下的流水明细
 *   - productPriceSchedule: ArrayList<ProductPriceScheduleDetailResult> — TYPE_PRICE 下的调价结果
 *   - startTime: String — TYPE_NEW_DATE 下的起始日期
 */
class LabelPrintProductSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * The TYPE_ values are what callers put under IE_TYPE. Any other value makes initFromIntent
     * configure no tab, and reloadProducts then loads nothing, so the empty view is shown.
     */
    companion object {
        // Intent extra: 来源类型（按分类 / 流水 / 新日期 / 调价 / 促销）
        const val IE_TYPE = "intentType"
        // 按分类入口
        const val TYPE_PRODUCT = 1
        // 按流水入库入口
        const val TYPE_FLOW_IN = 2
        // 按新日期入口
        const val TYPE_NEW_DATE = 3
        // 按调价入口
        const val TYPE_PRICE = 4
        // 按促销入口
        const val TYPE_SALE_PROMOTION = 5
    }

    /** 当前来源类型，来自 Intent extra，默认 TYPE_PRODUCT */
    private var intentType = 1

    /** 分类 UID 列表，仅 TYPE_PRODUCT 路径使用，首项为 -999 时不按分类查询 */
    private lateinit var categoryUids: LongArray

    /** 起始时间字符串，仅 TYPE_NEW_DATE 使用 */
    private lateinit var startTime: String

    /** 流水明细列表，仅 TYPE_FLOW_IN 使用 */
    private lateinit var sdkStockFlowDetails: MutableList<SdkStockFlowDetail>

    /** 流水商品 UID → 入库数量的映射，用于切换到「流水入库数量」模式 */
    private lateinit var stockFlowMap: HashMap<Long, BigDecimal>

    /** 调价明细列表，仅 TYPE_PRICE 使用 */
    private lateinit var productPriceScheduleDetailResults: List<ProductPriceScheduleDetailResult>

    /** 商品列表适配器 */
    private lateinit var labelPrintProductCursorAdapter: LabelPrintProductAdapter

    /** 当前已选商品集合，与 RamStatic.currentSale.funPLUs 共享引用 */
    private var selectedProducts: MutableList<Product> = mutableListOf()

    /** 当前展示商品列表 */
    private val products: MutableList<Product> = mutableListOf()

    /** 顶部品牌筛选列表（null 表示未筛选） */
    private var selectedBrands: ArrayList<SdkProductBrand>? = null

    /** 权限开关，开启时数量取本地库存 */
    private var hasStockEnabled = false

    /** 属性模式为 2 时，显示每行的颜色/尺寸列 */
    private val isColorSizeEnabled: Boolean = AppConfig.attributeMode == 2

    /** View 缓存，避免重复调用 findViewById */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks up each id once and returns the cached View after that. It only works after
     * setContentView in onCreate has run. Row views in the adapter use itemView.findViewById
     * instead, because they are not part of this cache.
     */
    private fun findCachedView(id: Int): View {
        if (viewCache == null) viewCache = HashMap()
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    /** 数量输入键盘，复用同一实例 */
    private var qtyInputPopup: NumberKeyboard? = null

    /**
     * 异步加载商品列表，根据 intentType 分发到不同查询逻辑
     */
    private fun reloadProducts() {
        // The loading indicator is shown here and hidden only at the end of the UI-thread step
        // below.
        showLoading()
        // Queries run off the main thread and build a local list. That list is copied into
        // products only on the UI thread, so the adapter's backing list is changed on the main
        // thread only.
        Thread {
            // selectedProducts is the same list object as RamStatic.currentSale.funPLUs, assigned
            // in initFromIntent, so clearing it in the UI step below also empties the shared list
            // the print screen works from.
            val loaded = mutableListOf<Product>()
            // An intentType outside the five constants matches no branch, so loaded stays empty.
            when (intentType) {
                TYPE_PRODUCT -> {
                    // 按分类查询
                    val loadResult = loadProductsByCategory()
                    loaded.addAll(loadResult)
                }
                TYPE_FLOW_IN -> {
                    // 按流水查询：展示流水中涉及的所有商品
                    val loadResult = loadStockFlowProducts()
                    loaded.addAll(loadResult)
                }
                TYPE_NEW_DATE -> {
                    // 按起始日期查询
                    val loadResult = loadProductsByStartTime()
                    loaded.addAll(loadResult)
                }
                TYPE_PRICE -> {
                    // 按调价单查询：展示调价涉及的所有商品
                    val loadResult = loadPriceScheduleProducts()
                    loaded.addAll(loadResult)
                }
                TYPE_SALE_PROMOTION -> {
                    // 按促销查询
                    val loadResult = loadPromotionProducts()
                    loaded.addAll(loadResult)
                }
            }
            // Every reload ends with exactly the new rows selected. For example, loading 3 rows
            // leaves a selection of 3, whatever was picked before a brand or date change.
            runOnUiThread {
                selectedProducts.clear()
                products.clear()
                products.addAll(loaded)
                if (CollectionUtil.isNotEmpty(products)) {
                    // 有商品：隐藏空态 View，显示列表，全选
                    (findCachedView(ViewIds.emptyView) as EmptyView).visibility = View.GONE
                    (findCachedView(ViewIds.product_rv) as RecyclerView).visibility = View.VISIBLE
                    for(product in products) {
                        selectedProducts.add(product)
                    }
                    // Hands the refreshed rows to the adapter, which was also built on this same
                    // products list.
                    labelPrintProductCursorAdapter.setDataList(products)
                    (findCachedView(ViewIds.select_iv_head) as ImageView).isActivated = true
                } else {
                    // 无商品：展示空态
                    (findCachedView(ViewIds.emptyView) as EmptyView).visibility = View.VISIBLE
                    (findCachedView(ViewIds.product_rv) as RecyclerView).visibility = View.GONE
                }
                hideLoading()
            }
        }.start()
    }

    /**
     * 按 [selectedBrands] 品牌过滤，按分类 UID 列表查询商品
     */
    private fun loadProductsByCategory(): List<Product> {
        // Both queries get their brand uids from getBrandUids, which gives an empty list when no
        // brand filter is set. Index 0 is read, so categoryUids must hold at least one element;
        // initFromIntent requires the productCategorys extra for this entry.
        val productCursor: Cursor?
        if (categoryUids[0] == -999L) {
            // -999 时不按分类过滤
            productCursor = ProductDao.getInstance().queryForCashier(true, getBrandUids())
        } else {
            productCursor = ProductDao.getInstance().queryByCategoriesAndBrands(categoryUids.asList(), getBrandUids())
        }
        // cursorToProducts closes the cursor, so it must not be used after this call.
        return cursorToProducts(productCursor)
    }

    /**
     * 从 [selectedBrands] 列表中提取品牌 UID，供查询使用
     */
    private fun getBrandUids(): ArrayList<Long> {
        // Builds a fresh list on each call. A null selectedBrands and an emptied one both give an
        // empty list.
        val brandUids = arrayListOf<Long>()
        selectedBrands?.forEach {
            brandUids.add(it.uid)
        }
        return brandUids
    }

    /**
     * 按 [startTime] 及品牌过滤查询商品
     */
    private fun loadProductsByStartTime(): List<Product> {
        // startTime holds the string from the intent, or the value DateUtil.getFullDateStr
        // produced after a pick in the date picker.
        val productCursor = ProductDao.getInstance().queryNewProducts(startTime, getBrandUids())
        return cursorToProducts(productCursor)
    }

    /**
     * 从 [RamStatic.promotionDiscountAndProducts] 中提取参与促销的商品，售价取促销价
     */
    private fun loadPromotionProducts(): List<Product> {
        // Collects one discount group for each entry in RamStatic.promotionDiscountAndProducts. If
        // that is null, the list stays empty and is still passed on.
        val promotionProductDiscountGroupList = mutableListOf<PromotionProductDiscountGroup>()
        RamStatic.promotionDiscountAndProducts?.forEach {
            promotionProductDiscountGroupList.add(it.promotionProductDiscountGroup)
        }
        // The brand filter is not used on this path; only the promotion groups decide which
        // products appear.
        val productWithBarcodeFromDb = ProductHelper.instance().loadByPromotionGroups(promotionProductDiscountGroupList, 0, 200, 0L)
        val promotionProductList = ProductHelper.instance().toProducts(productWithBarcodeFromDb, promotionProductDiscountGroupList)
        // Writes each Product's amount into sellPrice on its SdkProduct. Anything that later reads
        // sellPrice from these objects sees the promotion price.
        promotionProductList.forEach {
            val sdkProduct = it.sdkProduct
            sdkProduct.sellPrice = it.amount
        }
        return promotionProductList
    }

    /**
     * 将 Cursor 转换为 Product 列表
     *
     * 数量策略：若「合计数量」已激活则取 tv_num 显示值，否则取本地库存值；
     * 若 hasStockEnabled=false 或库存<1，数量置 0。
     */
    private fun cursorToProducts(productCursor: Cursor?): List<Product> {
        // Rows are read in cursor order. A null cursor or an empty one gives an empty list, and
        // any non-null cursor is closed.
        val result = mutableListOf<Product>()
        if (productCursor != null) {
            if (productCursor.count > 0) {
                productCursor.moveToFirst()
                while (!productCursor.isAfterLast) {
                    val sdkProduct = ProductDao.getInstance().readSdkProduct(productCursor, true)
                    val product: Product
                    // The quantity mode is read from the total tab's state at load time. Example:
                    // with the total tab active and tv_num showing 5, every row gets qty 5.
                    // Otherwise, with hasStockEnabled, a row with stock 3 gets 3, while stock 0.5
                    // or null gives 0.
                    if ((findCachedView(ViewIds.total_num_tv)).isActivated) {
                        // 合计数量模式：使用 tv_num 上的数值
                        product = Product(sdkProduct, NumberUtil2.parseDecimal((findCachedView(ViewIds.tv_num) as TextView).text.toString()))
                        result.add(product)
                    } else {
                        // 本地库存模式：读取数据库中库存值
                        val stock = sdkProduct.stock
                        if (hasStockEnabled && stock != null && stock >= BigDecimal.ONE) {
                            product = Product(sdkProduct, stock)
                            result.add(product)
                        } else {
                            // 库存 < 1 时打印数量置 0
                            product = Product(sdkProduct, BigDecimal.ZERO)
                            result.add(product)
                        }
                    }
                    productCursor.moveToNext()
                }
            }
            productCursor.close()
        }
        return result
    }

    /**
     * 从 Activity Intent 初始化参数，并根据 intentType 配置 UI 状态
     */
    private fun initFromIntent() {
        (findCachedView(ViewIds.action_1_tv) as AppCompatTextView).visibility = View.GONE
        // Created fresh for every entry type and filled only by loadStockFlowProducts.
        stockFlowMap = HashMap()
        // 读取权限开关
        hasStockEnabled = RamStatic.hasAuth(1369619075620456481L)
        // 已选商品集合与 currentSale.funPLUs 共用
        selectedProducts = RamStatic.currentSale.funPLUs
        (this.intent)?.let { intent: Intent ->
            intentType = intent.getIntExtra(IE_TYPE, TYPE_PRODUCT)
            when (intentType) {
                TYPE_PRODUCT -> {
                    // The !! makes this entry throw when the productCategorys extra is missing.
                    categoryUids = intent.getLongArrayExtra("productCategorys")!!
                    (findCachedView(ViewIds.title_rl) as ValririoTitleBar).setPageName(R.string.label_print_batch)
                    (findCachedView(ViewIds.stock_num_tv) as TextView).visibility = View.VISIBLE
                    (findCachedView(ViewIds.stock_num_tv) as TextView).isActivated = true
                    (findCachedView(ViewIds.stock_num_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                }

                // The flow entry starts on the flow-in tab, so rows start at the flow's
                // updateStock values. The brand filter button action_2_tv is hidden on this path.
                TYPE_FLOW_IN -> {
                    @Suppress("UNCHECKED_CAST")
                    sdkStockFlowDetails = intent.getSerializableExtra("stockFlowDetail") as MutableList<SdkStockFlowDetail>
                    (findCachedView(ViewIds.title_rl) as ValririoTitleBar).setPageName(R.string.label_print_flow)
                    (findCachedView(ViewIds.stock_num_tv) as TextView).visibility = View.VISIBLE
                    (findCachedView(ViewIds.stock_num_tv) as TextView).isActivated = false
                    (findCachedView(ViewIds.flow_in_num_tv) as TextView).visibility = View.VISIBLE
                    (findCachedView(ViewIds.flow_in_num_tv) as TextView).isActivated = true
                    (findCachedView(ViewIds.action_2_tv) as TextView).visibility = View.GONE
                    (findCachedView(ViewIds.flow_in_num_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                }

                // Shows the date filter button holding the start date, and the per-row creation
                // time column. The !! makes a missing startTime extra throw.
                TYPE_NEW_DATE -> {
                    startTime = intent.getStringExtra("startTime")!!
                    (findCachedView(ViewIds.title_rl) as ValririoTitleBar).setPageName(R.string.label_print_new_date)
                    (findCachedView(ViewIds.stock_num_tv) as TextView).visibility = View.VISIBLE
                    (findCachedView(ViewIds.stock_num_tv) as TextView).isActivated = true
                    (findCachedView(ViewIds.action_1_tv) as AppCompatTextView).text = startTime
                    (findCachedView(ViewIds.action_1_tv) as AppCompatTextView).visibility = View.VISIBLE
                    (findCachedView(ViewIds.stock_num_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                    (findCachedView(ViewIds.create_datetime_tv)).visibility = View.VISIBLE
                }
                // Starts on the total tab. loadPriceScheduleProducts still gives every row qty 1
                // whatever tv_num shows, because it does not go through cursorToProducts.
                TYPE_PRICE -> {
                    productPriceScheduleDetailResults = intent.getSerializableExtra("productPriceSchedule") as ArrayList<ProductPriceScheduleDetailResult>
                    (findCachedView(ViewIds.title_rl) as ValririoTitleBar).setPageName(R.string.label_print_adjust_price_order)
                    (findCachedView(ViewIds.total_num_tv) as TextView).isActivated = true
                    (findCachedView(ViewIds.total_num_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                }
                // The promotion entry shows the stock tab but starts on the total tab. The tab
                // state is only read in cursorToProducts, which this path does not use, so the
                // loaded quantities come from ProductHelper.toProducts and not from tv_num.
                TYPE_SALE_PROMOTION -> {
                    (findCachedView(ViewIds.title_rl) as ValririoTitleBar).setPageName(R.string.label_print_sale_promotion)
                    (findCachedView(ViewIds.stock_num_tv)).visibility = View.VISIBLE
                    (findCachedView(ViewIds.stock_num_tv) as TextView).isActivated = false
                    (findCachedView(ViewIds.stock_num_tv) as TextView).typeface = Typeface.DEFAULT
                    (findCachedView(ViewIds.total_num_tv) as TextView).isActivated = true
                    (findCachedView(ViewIds.total_num_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                }
            }
            // 价格标签模式下不展示库存列
            if (AppConfig.isPriceLabel) {
                (findCachedView(ViewIds.stock_num_tv)).visibility = View.GONE
            }
        }
    }

    /**
     * 初始化所有 View：标题栏、点击事件、空态、商品列表及底部打印按钮
     */
    override fun initViews() {
        // Price-label mode changes three things: the module name in the title bar here, the print
        // button text below, and it hides the stock tab in initFromIntent.
        if (AppConfig.isPriceLabel) {
            (findCachedView(ViewIds.title_rl) as ValririoTitleBar).setModelName(R.string.price_label_print)
        }
        (findCachedView(ViewIds.back_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ViewIds.action_3_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ViewIds.action_2_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ViewIds.action_1_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ViewIds.band_close_iv) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.stock_num_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.flow_in_num_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.total_num_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.num_fl) as FrameLayout).setOnClickListener(this)
        (findCachedView(ViewIds.print_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.select_iv_head) as ImageView).setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(ViewIds.product_rv) as RecyclerView).layoutManager = linearLayoutManager
        (findCachedView(ViewIds.product_rv) as RecyclerView).addItemDecoration(RecyclerViewItemDecoration(ResourceHelper.getAttrColor(this, R.attr.gray08), 1, getDimen(R.dimen.dp_16)))
        // The adapter is built on the products list itself. Its rows read selectedProducts,
        // selectedBrands and intentType from the activity when they bind.
        labelPrintProductCursorAdapter = LabelPrintProductAdapter(products, (findCachedView(ViewIds.product_rv) as RecyclerView))
        // Tapping a row toggles it in the shared selection and redraws only that row. contains and
        // remove rely on Product equality. The header checkbox is not updated here.
        labelPrintProductCursorAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val product = products[position]
                if (selectedProducts.contains(product)) {
                    selectedProducts.remove(product)
                } else {
                    selectedProducts.add(product)
                }
                labelPrintProductCursorAdapter.notifyItemChanged(position)
            }
        })
        (findCachedView(ViewIds.product_rv) as RecyclerView).adapter = labelPrintProductCursorAdapter
        (findCachedView(ViewIds.emptyView) as EmptyView).setEmptyText(getString(R.string.no_product_list))

        if (AppConfig.isPriceLabel) {
            (findCachedView(ViewIds.print_btn) as Button).text = getString(R.string.price_label_print_name)
        } else {
            (findCachedView(ViewIds.print_btn) as Button).text = getString(R.string.label_print_name)
        }
        // 颜色/尺寸模式开启时显示对应列头
        if (isColorSizeEnabled) {
            (findCachedView(ViewIds.color_tv)).visibility = View.VISIBLE
            (findCachedView(ViewIds.size_tv)).visibility = View.VISIBLE
        }
    }

    /**
     * 收集 [productPriceScheduleDetailResults] 中各调价明细涉及的商品（去重）
     */
    private fun loadPriceScheduleProducts(): List<Product> {
        // Keeps one row for each SdkProduct found for an adjust result, so a product adjusted in
        // several schedules appears once. Uids not found in the local database are skipped.
        val sdkProductList = arrayListOf<SdkProduct>()
        val result = mutableListOf<Product>()
        productPriceScheduleDetailResults.forEach {
            // A null adjustResults list is skipped.
            it.adjustResults?.forEach { adjustResults: AdjustResults ->
                val sdkProduct = ProductDao.getInstance().findByUid(adjustResults.productUid)
                if (sdkProduct != null && !sdkProductList.contains(sdkProduct)) {
                    // Every row starts with qty 1.
                    result.add(Product(sdkProduct, BigDecimal.ONE))
                    sdkProductList.add(sdkProduct)
                }
            }
        }
        return result
    }

    /**
     * 将各商品数量替换为流水入库数量（[stockFlowMap] 中存储的数值）
     */
    private fun refreshFlowQty() {
        // Gives each row the updateStock that loadStockFlowProducts recorded for its uid. On the
        // flow entry, rows and map entries are added together, so each loaded row has one.
        products.forEach {
            it.qty = stockFlowMap[it.sdkProduct.uid]
        }
    }

    /**
     * 将各商品数量替换为本地库存数量（需 hasStockEnabled 且库存 >= 1）
     */
    private fun refreshStockQty() {
        products.forEach {
            val sdkProduct = it.sdkProduct
            // Same rule as the stock branch of cursorToProducts, applied to rows already loaded:
            // qty becomes the stock only when hasStockEnabled is set and stock is at least 1,
            // otherwise 0.
            if (hasStockEnabled && sdkProduct.stock != null && sdkProduct.stock.compareTo(BigDecimal.ONE) >= 0) {
                it.qty = sdkProduct.stock
            } else {
                it.qty = BigDecimal.ZERO
            }
        }
    }

    /**
     * 把 tv_num 的数值同步到每行数量，用于用户点击「合计数量」tab 后的批量录入
     */
    private fun refreshTotalQty() {
        // Parses tv_num again for every row; all rows get the same value.
        products.forEach {
            it.qty = NumberUtil2.parseDecimal((findCachedView(ViewIds.tv_num) as TextView).text.toString())
        }
    }

    /**
     * 收集流水明细涉及的商品（去重），并记录各商品的入库数量
     */
    private fun loadStockFlowProducts(): List<Product> {
        // Walks every item of every flow detail. Each item is cast to SdkStockFlowItemExtVariance,
        // and the !! on productUid and categoryUid throws if either is null.
        val sdkProductList = arrayListOf<SdkProduct>()
        val result = mutableListOf<Product>()
        sdkStockFlowDetails.forEach {
            it.items.forEach { item: SdkStockFlowItem ->
                val productExt = item as SdkStockFlowItemExtVariance
                // A product missing from the local database is built from its uid alone. In both
                // cases the flow item's barcode, prices, category and name overwrite the stored
                // values, so the rows show the flow's data.
                var sdkProduct: SdkProduct? = ProductDao.getInstance().findByUid(productExt.productUid!!)
                if (sdkProduct == null) {
                    sdkProduct = SdkProduct(productExt.productUid!!)
                }
                sdkProduct.barcode = productExt.barcode
                sdkProduct.buyPrice = productExt.buyPrice
                sdkProduct.categoryUid = productExt.categoryUid!!
                sdkProduct.name = productExt.productName
                sdkProduct.sellPrice = productExt.sellPrice
                // Only the first item whose product equals one not yet kept adds a row and a
                // stockFlowMap entry, so its updateStock wins. For example, items of 4 and then 6
                // for the same product give a row and a map entry of 4.
                if (!sdkProductList.contains(sdkProduct)) {
                    val product = Product(sdkProduct, productExt.updateStock)
                    product.remarks = productExt.remarks
                    result.add(product)
                    stockFlowMap[productExt.productUid] = productExt.updateStock
                    sdkProductList.add(sdkProduct)
                }
            }
        }
        return result
    }

    /**
     * 展开数量手输键盘，可手输任意数量
     */
    private fun showQtyInput(tag: String?, product: Product?, numTv: TextView) {
        // One NumberKeyboard is kept for the activity. Later calls only point it at the new
        // TextView, so it edits whichever view was passed last.
        var qtyInputKeyboard = qtyInputPopup
        if (qtyInputKeyboard == null) {
            qtyInputKeyboard = NumberKeyboard(numTv)
            qtyInputPopup = qtyInputKeyboard
            // setMode(1) is applied once, when the keyboard is first created.
            qtyInputKeyboard.setMode(1)
        } else {
            qtyInputKeyboard.setInputView(numTv)
        }
        // The tag is the row's product uid as a string, or null for the header total field.
        qtyInputKeyboard.setTag(tag)

        // Saved so an invalid entry can be put back when the keyboard closes.
        val beforeQty = numTv.text.toString()

        // The callback is replaced on every call, so only the latest target, a row or the header,
        // gets the result.
        qtyInputKeyboard.setDismissCallback(object : NumberKeyboard.KeyboardDismissCallback {
            override fun onDismiss() {
                val newQty = numTv.text.toString()
                if (!StringUtils.isEmpty(newQty)) {
                    // The entry is cut to a whole number. For example, 2.7 becomes 2, and 0.5
                    // becomes 0, which counts as invalid.
                    val newQtyInt = NumberUtil2.parseDecimal(newQty).toInt()
                    // Zero or a negative value restores the earlier text and shows an error. An
                    // empty entry changes nothing.
                    if (newQtyInt > 0) {
                        // With a product, only that row's qty changes. Its TextView already shows
                        // the typed text, so no adapter refresh is made.
                        if (product != null) {
                            product.qty = BigDecimal(newQtyInt)
                        } else {
                            // Without a product, the header value is applied to every row, and the
                            // whole list is redrawn.
                            if (products.size > 0) {
                                products.forEach {
                                    it.qty = BigDecimal(newQtyInt)
                                }
                                labelPrintProductCursorAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        numTv.text = beforeQty
                        showToast(R.string.input_qty_error)
                    }
                }
            }
        })

        qtyInputKeyboard.show()
    }

    /**
     * 刷新顶部品牌筛选显示
     */
    private fun refreshBrandFilter() {
        // The filter strip shows only when at least one brand is selected. The tag layout is
        // cleared and rebuilt each time, so brands removed from the selection do not remain as
        // tags.
        if (selectedBrands == null || selectedBrands!!.isEmpty()) {
            (findCachedView(ViewIds.screening_ll)).visibility = View.GONE
            (findCachedView(ViewIds.screening_dv)).visibility = View.GONE
            (findCachedView(ViewIds.title_brand_tv)).visibility = View.GONE
        } else {
            (findCachedView(ViewIds.screening_ll)).visibility = View.VISIBLE
            (findCachedView(ViewIds.screening_dv)).visibility = View.VISIBLE
            (findCachedView(ViewIds.title_brand_tv)).visibility = View.VISIBLE
            (findCachedView(ViewIds.bandPl) as PredicateLayout).removeAllViews()
            for (brand in selectedBrands!!) {
                // Creates one tag view per brand, showing its name.
                val typeTagView = LayoutInflater.from(this).inflate(R.layout.layout_brand_item, null)
                val layoutTagView = typeTagView.findViewById<TextView>(R.id.brandTv)
                layoutTagView.text = brand.name
                (findCachedView(ViewIds.bandPl) as PredicateLayout).addView(typeTagView)
            }
        }
    }

    /**
     * 加载商品列表
     */
    override fun loadData(): Boolean {
        // Starts the asynchronous load and returns what the base class returns; the list is filled
        // later on the UI thread.
        reloadProducts()
        return super.loadData()
    }

    /**
     * LabelPrintingActivity 返回后清空已选商品，并以 RESULT_OK 结束当前页
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any return from the printing screen under request code 1991, whatever resultCode is,
            // clears the shared selection and closes this page with RESULT_OK.
            1991 -> {
                RamStatic.currentSale.funPLUs.clear()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * 按钮点击分发
     */
    override fun onClick(v: View?) {
        // Picks the action from the clicked view's id; a null view matches no branch.
        when (v?.id) {
            R.id.back_tv -> {
                onBackPressed()
            }
            R.id.action_3_tv -> {
                // The template dialog opens only when at least one stored template matches
                // labelType=0.
                val remotePackageTemplateList = RemotePackageTemplateDao.getInstance().queryTemplates("labelType=0", null)
                if (remotePackageTemplateList.isNotEmpty()) {
                    PopLabelTemplateSelectDialog.newInstance().show(this)
                } else {
                    showToast(R.string.no_label_print_mould_hint)
                }
            }

            R.id.action_2_tv -> {
                // Brand selection opens only when at least one brand exists. The dialog gets the
                // current selection so it can show it preselected.
                val queryBrands = ProductBrandDao.getInstance().queryBrands(null, null)
                if (queryBrands.size == 0) {
                    showToast(R.string.add_brands_first)
                } else {
                    val productBrandSelectDialog = PopProductBrandSelectDialog.newInstance(selectedBrands)
                    productBrandSelectDialog.setCallback(object : PopProductBrandSelectDialog.BrandSelectCallback {
                        // The dialog's list replaces selectedBrands, then the strip is redrawn.
                        // The reload that follows also selects all rows again.
                        override fun onBrandsSelected(selectProductBrands: ArrayList<SdkProductBrand>) {
                            selectedBrands = selectProductBrands
                            refreshBrandFilter()
                            // 品牌筛选变化后重新加载商品列表
                            reloadProducts()
                        }
                    })
                    productBrandSelectDialog.show(this)
                }
            }

            R.id.action_1_tv -> {
                // Opens a picker set to the current startTime. This button is visible only on the
                // new-date entry, which is where startTime is set.
                val datePicker = ValririoDatePicker.create(startTime, 1)
                datePicker.setTitle(R.string.screening_date)
                datePicker.setDesc(R.string.screening_date_desc)
                datePicker.setDateCallback(object : ValririoDatePicker.DateCallback {
                    override fun onDateSelected(date: LunarDate) {
                        // The picked solar date is formatted back into startTime, which
                        // queryNewProducts uses during the reload.
                        startTime = DateUtil.getFullDateStr(date.solar)
                        (findCachedView(ViewIds.action_1_tv) as AppCompatTextView).text = startTime
                        reloadProducts()
                    }

                    // Cancelling leaves both the date and the list unchanged.
                    override fun onCancel() {

                    }

                })
                datePicker.show(this)
            }

            R.id.band_close_iv -> {
                // Empties the brand list in place instead of setting it to null. getBrandUids and
                // bindProduct treat an empty list the same as no filter.
                selectedBrands?.clear()
                (findCachedView(ViewIds.bandPl) as PredicateLayout).removeAllViews()
                (findCachedView(ViewIds.screening_ll)).visibility = View.GONE
                (findCachedView(ViewIds.screening_dv)).visibility = View.GONE
                reloadProducts()
            }
            R.id.stock_num_tv -> {
                // The three tabs work as one radio group: activating one clears and unbolds the
                // other two. A tap on the tab that is already active does nothing.
                if (!(findCachedView(ViewIds.stock_num_tv)).isActivated) {
                    (findCachedView(ViewIds.stock_num_tv)).isActivated = true
                    (findCachedView(ViewIds.total_num_tv)).isActivated = false
                    (findCachedView(ViewIds.flow_in_num_tv)).isActivated = false
                    (findCachedView(ViewIds.stock_num_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                    (findCachedView(ViewIds.total_num_tv) as TextView).typeface = Typeface.DEFAULT
                    (findCachedView(ViewIds.flow_in_num_tv) as TextView).typeface = Typeface.DEFAULT
                    refreshStockQty()
                    labelPrintProductCursorAdapter.notifyDataSetChanged()
                }
            }
            R.id.flow_in_num_tv -> {
                // Switches the rows to the flow-in quantities, then redraws them all.
                if (!(findCachedView(ViewIds.flow_in_num_tv)).isActivated) {
                    (findCachedView(ViewIds.flow_in_num_tv)).isActivated = true
                    (findCachedView(ViewIds.stock_num_tv)).isActivated = false
                    (findCachedView(ViewIds.total_num_tv)).isActivated = false
                    (findCachedView(ViewIds.flow_in_num_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                    (findCachedView(ViewIds.stock_num_tv) as TextView).typeface = Typeface.DEFAULT
                    (findCachedView(ViewIds.total_num_tv) as TextView).typeface = Typeface.DEFAULT
                    refreshFlowQty()
                    labelPrintProductCursorAdapter.notifyDataSetChanged()
                }
            }

            R.id.total_num_tv -> {
                // Switches every row to the value currently in tv_num, then redraws them all.
                if (!(findCachedView(ViewIds.total_num_tv)).isActivated) {
                    (findCachedView(ViewIds.total_num_tv)).isActivated = true
                    (findCachedView(ViewIds.stock_num_tv)).isActivated = false
                    (findCachedView(ViewIds.flow_in_num_tv)).isActivated = false
                    (findCachedView(ViewIds.total_num_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                    (findCachedView(ViewIds.stock_num_tv) as TextView).typeface = Typeface.DEFAULT
                    (findCachedView(ViewIds.flow_in_num_tv) as TextView).typeface = Typeface.DEFAULT
                    refreshTotalQty()
                    labelPrintProductCursorAdapter.notifyDataSetChanged()
                }
        }

            // Runs the total tab's click handler first, which does nothing if that tab is already
            // active. It then opens the keyboard on the header field with no product, so a valid
            // entry is applied to every row.
            R.id.num_fl -> {
                (findCachedView(ViewIds.total_num_tv)).performClick()
                var numTv = findCachedView(ViewIds.tv_num) as TextView
                showQtyInput(null, null, numTv)
            }

            R.id.print_btn -> {
                // Printing needs at least one selected row, and at least one selected row with qty
                // above zero. Selected rows with zero quantity stay in the selection.
                if (selectedProducts.size > 0) {
                    var needToPrint = false
                    for (product in selectedProducts) {
                        if (product.qty.compareTo(BigDecimal.ZERO) > 0) {
                            needToPrint = true
                            break
                        }
                    }
                    if (needToPrint) {
                        // No extras are passed; the selection reaches the next screen only through
                        // RamStatic.currentSale.funPLUs. Request code 1991 must match the branch
                        // in onActivityResult.
                        val intent = Intent(this, LabelPrintingActivity::class.java)
                        startActivityForResult(intent, 1991)
                    } else {
                        showToast(R.string.label_print_product_qty_zero_warn)
                    }
                } else
                    showToast(R.string.no_label_print_product_warn)
            }

            R.id.select_iv_head -> {
                (findCachedView(ViewIds.select_iv_head)).isActivated = !(findCachedView(ViewIds.select_iv_head)).isActivated
                if ((findCachedView(ViewIds.select_iv_head)).isActivated) {
                    for (product in products) {
                        // 已选中的商品不重复加入
                        if (!selectedProducts.contains(product)) {
                            selectedProducts.add(product)
                        }
                    }
                } else {
                    selectedProducts.clear()
                }
                // Redraws all rows so each checkbox matches the new selection.
                labelPrintProductCursorAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 初始化数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_print_product_select)
        // Both steps need the layout set above so findCachedView can find the views.
        // initFromIntent sets intentType and the tab states; loading starts later from loadData,
        // not from here.
        initFromIntent()
        initViews()
    }

    /**
     * 离开页面时清空已选商品
     */
    override fun onDestroy() {
        // The shared funPLUs list is emptied when this page goes away, so a stale selection is not
        // carried into later use of currentSale.
        RamStatic.currentSale.funPLUs.clear()
        super.onDestroy()
    }

    /**
     * 商品列表适配器：负责渲染每行商品信息
     * - 选中状态 / 商品名（含属性）/ 类别 / 数量
     * - create_datetime_tv 在新日期入口下展示创建时间
     */
    inner class LabelPrintProductAdapter(dataList: List<Product>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<Product>(dataList, recyclerView) {

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // createHolder always makes a ProductHolder and getViewType returns a single type, so
            // every position passes this check and is bound.
            if (holder is ProductHolder) {
                val product = mDataList[position]
                holder.bindProduct(product)
            }
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflating with the parent but without attaching lets the row take its layout params
            // from the RecyclerView.
            return ProductHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_label_print_product_select, parent, false))
        }

        override fun getViewType(position: Int): Int {
            return 1
        }

        /**
         * 单行商品 ViewHolder，负责绑定商品名 / 类别 / 数量 / 选中态
         */
        inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindProduct(product: Product) {
                // 品牌标签：若存在品牌筛选则显示，否则隐藏
                if (CollectionUtil.isNotEmpty(selectedBrands)) {
                    itemView.findViewById<TextView>(ViewIds.brand_tv).visibility = View.VISIBLE
                    // The brand is looked up per bind, and only while a brand filter is active. If
                    // there is no match, the text is cleared.
                    val queryBrands = ProductBrandDao.getInstance().queryBrands("uid=?", arrayOf(product.sdkProduct.brandUid.toString()))

                    if (queryBrands.size > 0) {
                        itemView.findViewById<TextView>(ViewIds.brand_tv).text = queryBrands[0].name
                    } else {
                        itemView.findViewById<TextView>(ViewIds.brand_tv).text = ""
                    }
                } else {
                    itemView.findViewById<TextView>(ViewIds.brand_tv).visibility = View.GONE
                }
                // 新日期入口：展示商品创建时间，长度为 21 时截取前 19 位
                if (intentType == TYPE_NEW_DATE) {
                    itemView.findViewById<TextView>(ViewIds.create_datetime_tv).visibility = View.VISIBLE
                    // A null or empty creation time shows a placeholder; lengths other than 21 are
                    // shown unchanged.
                    if (product.sdkProduct.createdDatetime.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(ViewIds.create_datetime_tv).text = "-- : --"
                    } else {
                        if (product.sdkProduct.createdDatetime.length == 21) {
                            itemView.findViewById<TextView>(ViewIds.create_datetime_tv).text = product.sdkProduct.createdDatetime.subSequence(0, 19)

                        } else {
                            itemView.findViewById<TextView>(ViewIds.create_datetime_tv).text = product.sdkProduct.createdDatetime
                        }
                    }
                }
                // 选中状态
                itemView.findViewById<ImageView>(ViewIds.select_iv).isActivated = selectedProducts.contains(product)

                itemView.findViewById<TextView>(ViewIds.name_tv).text = SellingManager.buildProductName(product.sdkProduct, true)

                val sdkProduct = product.sdkProduct
                // A product without a category gets empty category text, so a recycled row does
                // not keep the previous product's category.
                sdkProduct.sdkCategory?.let {
                    itemView.findViewById<TextView>(ViewIds.category_tv).text = it.name
                } ?: let {
                    itemView.findViewById<TextView>(ViewIds.category_tv).text = ""
                }
                (itemView.findViewById<TextView>(ViewIds.num_tv)).text = NumberUtil2.format(product.qty)
                // In color/size mode the name is shown without attributes. The first two attribute
                // entries fill the color and size columns, and null or empty entries show as empty
                // text.
                if (isColorSizeEnabled) {
                    (itemView.findViewById<TextView>(ViewIds.name_tv)).text = sdkProduct.name
                    (itemView.findViewById<TextView>(ViewIds.color_tv)).visibility = View.VISIBLE
                    (itemView.findViewById<TextView>(ViewIds.size_tv)).visibility = View.VISIBLE
                    val attributeArray = SellingManager.getAttributeArray(product.sdkProduct)
                    (itemView.findViewById<TextView>(ViewIds.color_tv)).text = if (attributeArray[0].isNullOrEmpty()) "" else attributeArray[0]
                    (itemView.findViewById<TextView>(ViewIds.size_tv)).text = if (attributeArray[1].isNullOrEmpty()) "" else attributeArray[1]
                } else {
                    (itemView.findViewById<TextView>(ViewIds.name_tv)).text = SellingManager.buildProductName(product.sdkProduct, true)
                }
                (itemView.findViewById<FrameLayout>(ViewIds.num_fl)).setOnClickListener {
                    // The product uid, as a string, becomes both this row's num_tv tag and the
                    // keyboard tag. The keyboard then edits this row's num_tv, and a valid close
                    // updates only this product's qty.
                    val productUid = product.sdkProduct.uid.toString()
                    (itemView.findViewById<TextView>(ViewIds.num_tv)).tag = productUid
                    val numTv = itemView.findViewById<TextView>(ViewIds.num_tv)
                    showQtyInput(productUid, product, numTv)
                }
            }
        }
    }
}
