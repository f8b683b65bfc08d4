/*
 * Shows the sorting work list in one of two modes chosen by SortingHelper2.sortingMode: products
 * (mode 1) or customer orders (mode 0), with a SortingOperateFragment beside the list that works
 * on the selected row. reloadData loads the mode's list off the main thread, and setupModeViews
 * then builds the list and the fragment. Every filter control, weigh toggle and search-box change
 * ends in applyFilters, which rebuilds the shown list from the loaded data and from the labels the
 * filter panel has written. Per-product progress comes from itemCache, which is keyed by delivery
 * route and product and emptied on reload, route change and refresh. Scanner and keyboard input
 * arrive through dispatchKeyEvent and Otto events, and both feed the search box or the fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncDeliveryRoute;
import cn.leapad.valririo.sync.entity.SyncProductRequestTemplate;
import cn.leapad.valririo.sync.entity.SyncProductStockPositionRuleValueRange;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.SortingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.mo.SortingFilterType;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import com.google.android.flexbox.FlexboxLayoutManager;

import app.barcode.BarcodeUtil;

import allocation.helper.SortingHelper;
import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.config.RamStatic;

import app.kitchen.AppSettings;

import app.db.CategoryDao2;
import app.db.DeliveryRouteTable;
import app.db.ProductDao;
import app.db.ProductRequestTemplateDao;
import app.db.ProductStockPositionRuleValueRangeTable;
import app.db.StockFlowCheckItemDao;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

public class SortingByProductActivity extends BaseActivity {

    /**
     * Loaded product list, filled only in product mode and left unfiltered; applyFilters copies
     * from it and never changes it.
     */
    private List<SdkProduct> products;
    /**
     * Loaded customer orders, filled only in customer mode; setupModeViews may reorder it in place
     * when finished orders go to the back.
     */
    private List<NeedAllocationOrder> orders;
    private CommonAdapter orderAdapter;
    private CommonAdapter productAdapter;
    /**
     * Set false by reloadData and true once loading ends (success or error); applyFilters and the
     * sort spinner listener do nothing while it is false.
     */
    private volatile boolean loaded = false;
    /**
     * Created by setupModeViews only when the loaded list is not empty, so code reached before
     * that, or with an empty list, sees null.
     */
    private SortingOperateFragment operateFragment;
    private ThreadUtil.BackgroundTask<LoadResult> loadTask;
    /**
     * Merged order items per route and product uid, filled lazily by getOrderItem during list
     * binding and filtering.
     */
    private final HashMap<String, NeedAllocationOrderItem> itemCache = new HashMap<>();
    private CommonRecyclerViewAdapter<String> filterAdapter;
    /**
     * Options shown in the filter panel; loadFilterOptions and onCategoryItemSelected refill it,
     * and a tapped position is looked up in it.
     */
    private List<String> filterOptions = new ArrayList<>();
    /**
     * Top-level categories shown in the horizontal parent row of the category filter.
     */
    private List<SdkCategoryOption> categoryOptions = new ArrayList<>();
    private SdkCategoryOption selectedCategory = null;
    /**
     * Uid of the highlighted product row; -1 means none has been chosen yet.
     */
    private long selectedProductUid = -1L;
    /**
     * Row index of the last tapped product, used to scroll back to it after the list is rebuilt;
     * starts at -1.
     */
    private int selectedProductIndex = -1;
    private NeedAllocationOrder selectedOrder = null;
    /**
     * The product list last handed to showProductProgress, so barcode lookup searches what the
     * user sees, after filters.
     */
    private List<SdkProduct> shownProducts = new ArrayList<>();
    /**
     * Text of the label whose filter panel is open; the option equal to it is drawn as active.
     */
    String currentFilterText = "";

    /**
     * Route chosen through setDeliveryRoute; null means no route, which skips route filtering and
     * uses "0" in cache keys.
     */
    private SyncDeliveryRoute deliveryRoute;

    /**
     * These views are bound by ButterKnife.bind in onCreate; nothing here touches them before that
     * call.
     */
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.clear_keyword_iv)
    ImageView clearKeywordIv;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.filter_item_rv)
    RecyclerView filterItemRv;
    @BindView(R.id.filter_ll)
    LinearLayout filterLl;
    @BindView(R.id.go_box_tv)
    TextView goBoxTv;
    @BindView(R.id.weigh_tv)
    TextView weighTv;
    @BindView(R.id.more_operation_ll)
    LinearLayout moreOperationLl;
    @BindView(R.id.need_sort_qty_tv)
    TextView needSortQtyTv;
    @BindView(R.id.no_weigh_tv)
    TextView noWeighTv;
    @BindView(R.id.parent_category_rv)
    RecyclerView parentCategoryRv;
    @BindView(R.id.pick_box_scene_tv)
    TextView pickBoxSceneTv;
    @BindView(R.id.product_category_tv)
    TextView productCategoryTv;
    @BindView(R.id.product_order_sp)
    Spinner productOrderSp;
    @BindView(R.id.product_order_type_tv)
    TextView productOrderTypeTv;
    @BindView(R.id.product_progress_lv)
    ListView productProgressLv;
    @BindView(R.id.product_search_et)
    EditText productSearchEt;
    @BindView(R.id.quota_tv)
    TextView quotaTv;
    @BindView(R.id.refresh_tv)
    TextView refreshTv;
    @BindView(R.id.request_template_tv)
    TextView requestTemplateTv;
    @BindView(R.id.scan_iv)
    ImageView scanIv;
    @BindView(R.id.search_iv)
    ImageView searchIv;
    @BindView(R.id.sorted_qty_tv)
    TextView sortedQtyTv;
    @BindView(R.id.sorter_tv)
    TextView sorterTv;
    @BindView(R.id.sorting_operate_fl)
    FrameLayout sortingOperateFl;
    @BindView(R.id.sorting_type_tv)
    TextView sortingTypeTv;
    @BindView(R.id.stock_out_qty_tv)
    TextView stockOutQtyTv;
    @BindView(R.id.stock_position_tv)
    TextView stockPositionTv;
    @BindView(R.id.store_tag_tv)
    TextView storeTagTv;
    @BindView(R.id.delivery_route_tv)
    TextView deliveryRouteTv;

    // Cache key: delivery route id (or "0" without a route) and product uid
    private String buildItemCacheKey(long productUid) {
        // Route id 12 and product uid 345 give "12_345"; with no route the same product gives
        // "0_345", so items merged for different routes never collide.
        return (deliveryRoute != null && deliveryRoute.getId() != null
                ? String.valueOf(deliveryRoute.getId()) : "0") + "_" + productUid;
    }

    /**
     * Returns the cached merged item when present; otherwise asks SortingHelper to merge the
     * product's order items for the current route.
     */
    private NeedAllocationOrderItem getOrderItem(long productUid) {
        String key = buildItemCacheKey(productUid);
        NeedAllocationOrderItem cached = itemCache.get(key);
        if (cached != null) {
            return cached;
        }

        // A null result is not cached, so each later lookup for that uid calls mergeOrderItems
        // again.
        NeedAllocationOrderItem item = SortingHelper.mergeOrderItems(productUid, deliveryRoute);
        if (item != null) {
            itemCache.put(key, item);
        }
        return item;
    }

    /**
     * Adds names depth first: a category, then all of its descendants, before the next sibling.
     * For A with children A1 (which has A1a) and A2, then B, the order is A, A1, A1a, A2, B. A
     * null or empty list adds nothing and ends that branch.
     */
    private void collectCategoryNames(List<SdkCategoryOption> categories) {
        if (!CollectionUtil.isNotEmpty(categories)) {
            return;
        }
        if (CollectionUtil.isNotEmpty(categories)) {
            for (SdkCategoryOption category : categories) {
                filterOptions.add(category.getSdkCategory().getName());
                List<SdkCategoryOption> subCategories = CategoryDao2.getInstance().querySubCategories(category.getSdkCategory().getUid(), true, false);
                collectCategoryNames(subCategories);
            }
        }
    }

    /**
     * The order-type label is visible only after setupModeViews has run product mode, so the saved
     * sort is applied only there; post defers it until the views have laid out.
     */
    private void openOrderFilterIfVisible() {
        if (productOrderTypeTv.getVisibility() == View.VISIBLE) {
            productOrderTypeTv.post(SortingByProductActivity.this::showSortOrderFilter);
        }
    }

    /**
     * False for a null product or empty keyword; otherwise a case-sensitive substring test on
     * name, barcode, pinyin and the two attribute fields, any one of which is enough.
     */
    private boolean matchesProduct(SdkProduct product, String keyword) {
        return product != null && !TextUtils.isEmpty(keyword)
                && (containsText(product.getName(), keyword)
                || containsText(product.getBarcode(), keyword)
                || containsText(product.getPinyin(), keyword)
                || containsText(product.getAttribute4(), keyword)
                || containsText(product.getAttribute5(), keyword));
    }

    /**
     * The barcode is normalized before comparing, and only the first exact match in the shown list
     * is selected. performItemClick runs the same path as a tap, which loads that product into the
     * fragment.
     */
    private void selectProductByBarcode(String barcode) {
        barcode = BarcodeUtil.normalizeBarcode(barcode);
        AppLog.i("productBarcode:" + barcode);
        if (TextUtils.isEmpty(barcode)) {
            return;
        }
        for (int i = 0; i < shownProducts.size(); i++) {
            SdkProduct product = shownProducts.get(i);
            if (product.getBarcode().equals(barcode)) {
                productProgressLv.setSelection(i);
                productProgressLv.performItemClick(null, i, 0L);
                showToast(this.getString(R.string.selected_product_please_select_customer, product.getName()));
                return;
            }
        }
    }

    /**
     * Maps all-sorted to 1 and the rest to -1, so ascending order puts unfinished products first:
     * sorted against unsorted gives 1 - (-1) = 2, which places the sorted one after. Two products
     * in the same state give 0, and Collections.sort keeps their earlier order.
     */
    private static int compareWeighing(SdkProduct o1, SdkProduct o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        int v1 = SortingHelper.isProductAllSorted(o1) ? 1 : -1;
        int v2 = SortingHelper.isProductAllSorted(o2) ? 1 : -1;
        return v1 - v2;
    }

    /**
     * The selected top-level category's direct children come from RamStatic.categoryOptionMap, and
     * deeper levels from CategoryDao2. With subcategories, the list stays open with the "all"
     * entry first. Without them, the category is applied at once and the list closes.
     */
    private void onCategoryItemSelected(CommonRecyclerViewAdapter adapter, View view, ViewHolder holder, int position) {
        // The options are cleared before the new parent is read, so names from a parent picked
        // earlier don't remain; notifying the parent adapter moves the bold underline to the new
        // choice.
        filterOptions.clear();
        selectedCategory = categoryOptions.get(position);
        adapter.notifyDataSetChanged();

        List<SdkCategoryOption> subCategories = RamStatic.categoryOptionMap.get(selectedCategory.getSdkCategory().getUid());
        collectCategoryNames(subCategories);
        if (CollectionUtil.isNotEmpty(subCategories)) {
            // "All" goes to position 0 after the names are collected; picking it sets the category
            // label to the all text, which applyFilters treats as no category filter.
            filterOptions.add(0, getString(R.string.all_product_category));
            // Taken from the label so that the category already applied is shown as active among
            // the new options.
            currentFilterText = productCategoryTv.getText().toString();
            filterAdapter.notifyDataSetChanged();
            return;
        }

        // Names in filterOptions are matched in applyFilters by exact equality with the product's
        // own category name, so picking a parent does not include products filed under its
        // children.
        productCategoryTv.setText(selectedCategory.getSdkCategory().getName());
        applyFilters();
        filterLl.setVisibility(View.GONE);
    }

    /**
     * Position indexes filterOptions as loadFilterOptions built it for the same type, so position
     * 0 is the "all" entry for route, stock position and request template. The panel is hidden
     * after any type.
     */
    private void onFilterItemSelected(SortingFilterType type, View view, ViewHolder holder, int position) {
        switch (type) {
            case 商品分类:
                productCategoryTv.setText(filterOptions.get(position));
                applyFilters();
                break;

            case 商品排序:
                // The spinner and the option list use the same string array, so positions line up;
                // the spinner listener from setupModeViews then re-runs applyFilters once loading
                // has finished.
                productOrderSp.setSelection(position);
                productOrderTypeTv.setText(filterOptions.get(position));
                break;

            case 分拣状态:
                if (operateFragment != null && operateFragment.sortingTypeSp != null) {
                    // applyFilters reads this spinner position to drop finished (1) or unfinished
                    // (2) products.
                    operateFragment.sortingTypeSp.setSelection(position);
                }
                sortingTypeTv.setText(filterOptions.get(position));
                break;

            case 配送路线:
                if (operateFragment != null && operateFragment.deliveryRouteSp != null) {
                    operateFragment.deliveryRouteSp.setSelection(position);
                }
                // Position 0 is the "all" entry inserted first, so a route's position is one more
                // than its index in operateFragment.deliveryRoutes.
                deliveryRouteTv.setText(filterOptions.get(position));
                break;

            case 商品库位: {
                String value = filterOptions.get(position);
                // The label is written before applyFilters because the stock position filter reads
                // its text back from stockPositionTv.
                stockPositionTv.setText(value);
                applyFilters();
                if (operateFragment != null) {
                    operateFragment.setStockPositionFilter(value);
                }
                break;
            }

            case 订货模板: {
                String value = filterOptions.get(position);
                requestTemplateTv.setText(value);
                if (operateFragment != null) {
                    // The fragment is updated before applyFilters because customer mode filters
                    // orders by operateFragment.getRequestTemplateFilter.
                    operateFragment.setRequestTemplateFilter(value);
                }
                applyFilters();
                break;
            }

            case 配额: {
                String quotaText = filterOptions.get(position);
                // Both this list and the fragment are re-filtered after the quota label changes.
                quotaTv.setText(quotaText);
                applyFilters();
                if (operateFragment != null) {
                    operateFragment.applyFilters();
                }
                break;
            }

            default:
                break;
        }
        filterLl.setVisibility(View.GONE);
    }

    private void clickSelectedFilterItem() {
        // The saved product sort type is used directly as an adapter position; if that row has no
        // view holder yet, nothing is clicked.
        RecyclerView.ViewHolder holder = filterItemRv.findViewHolderForAdapterPosition(SortingSettings.getProductSortType());
        if (holder != null) {
            // Clicking the row runs onFilterItemSelected for the sort type, which sets the spinner
            // and label and closes the panel.
            holder.itemView.performClick();
        }
    }

    private void showSortOrderFilter() {
        // A saved sort type of 0 keeps the loaded order, so the panel is not opened for it.
        if (SortingSettings.getProductSortType() > 0) {
            loadFilterOptions(SortingFilterType.商品排序);
            // Posted so the filter list has created its rows before clickSelectedFilterItem looks
            // one up.
            filterItemRv.post(SortingByProductActivity.this::clickSelectedFilterItem);
        }
    }

    /**
     * The order becomes selected only when the fragment accepts it; otherwise the highlight stays
     * on the previous order.
     */
    private void onCustomerOrderClicked(List<NeedAllocationOrder> orderList, AdapterView<?> parent, View view, int position, long id) {
        NeedAllocationOrder order = orderList.get(position);
        if (operateFragment.loadOrder(order)) {
            selectedOrder = order;
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records both uid and index: the uid drives the row highlight, the index drives the delayed
     * scroll in showProductProgress.
     */
    private void onProductClicked(List<SdkProduct> productList, AdapterView<?> parent, View view, int position, long id) {
        selectedProductUid = productList.get(position).getUid();
        selectedProductIndex = position;
        productAdapter.notifyDataSetChanged();
        operateFragment.loadCachedOrder(selectedProductUid);
    }

    /**
     * Sorted orders compare greater, so ascending sorting moves finished orders behind unfinished
     * ones; orders in the same state compare equal and keep their order.
     */
    private static int compareOrderSorted(NeedAllocationOrder o1, NeedAllocationOrder o2) {
        boolean itemAllSorted1 = o1.isItemAllSorted();
        boolean itemAllSorted2 = o2.isItemAllSorted();
        if (itemAllSorted1 && !itemAllSorted2) {
            return 1;
        }
        if (!itemAllSorted1 && itemAllSorted2) {
            return -1;
        }
        return 0;
    }

    /**
     * A new adapter is built for each call, and the click listener captures this same list, so a
     * tapped position always indexes the rows being shown.
     */
    private void showCustomerOrders(List<NeedAllocationOrder> orderList) {
        orderAdapter = new CommonAdapter<NeedAllocationOrder>(context, orderList, R.layout.item_customer_progress) {
            @Override
            public void convert(cn.valririo.www.view.CommonAdapter.ViewHolder h, NeedAllocationOrder order, int pos) {
                String customerNumber = order.getCustomerNumber();
                // 8 and 0 are View.GONE and View.VISIBLE, so the number is hidden when empty.
                h.setVisible(R.id.customer_number_tv, TextUtils.isEmpty(customerNumber) ? 8 : 0);
                h.setText(R.id.customer_number_tv, "#" + customerNumber);
                h.setText(R.id.customer_name_tv, order.getCustomerName());
                h.setText(R.id.crate_time_tv, order.getCreatedDatetime());
                h.setVisible(R.id.finish_iv, order.isItemAllSorted() ? 0 : 8);
                h.setVisible(R.id.state_name_tv, order.getStatus() == 3 ? 0 : 8);
                // Highlights the row equal to the order last accepted by the fragment.
                h.getConvertView().setActivated(SortingByProductActivity.this.selectedOrder.equals(order));
            }
        };
        productProgressLv.setAdapter(orderAdapter);
        productProgressLv.setOnItemClickListener((parent, view, position, id) -> SortingByProductActivity.this.onCustomerOrderClicked(orderList, parent, view, position, id));
    }

    private void showProductProgress(final List<SdkProduct> products) {
        // Stored before the adapter is built so barcode selection searches exactly these rows.
        shownProducts = products;
        productAdapter = new CommonAdapter<SdkProduct>(context, products, R.layout.item_product_progress) {
            @Override
            public void convert(cn.valririo.www.view.CommonAdapter.ViewHolder h, SdkProduct product, int position) {

                // Per-row data comes from the cache, so quantities reflect the last merge until
                // refreshProductList or a reload clears it.
                NeedAllocationOrderItem orderItem = SortingByProductActivity.this.getOrderItem(product.getUid());
                h.setVisible(R.id.icon_scale_iv, product.isWeighting() ? 0 : 8);
                // Rows are numbered by shown position with three digits: position 0 gives "001.",
                // position 41 gives "042.".
                NumberFormat format = new DecimalFormat("000");
                h.setText(R.id.product_name_tv, format.format(position + 1) + "." + orderItem.getProductName());
                // Shown as sorted over ordered, e.g. "3 / 10".
                h.setText(R.id.progress_tv, orderItem.getSortingQty() + " / " + orderItem.getQuantity());
                TextView stockPositionTv = (TextView) h.getView(R.id.stock_position_tv);
                // When stock positions are shown, a product without a common attribute or with an
                // empty position shows the null_str text.
                if (SortingSettings.isShowStockPosition()) {
                    String stockPosition = getString(R.string.null_str);
                    if (product.getProductCommonAttribute() != null
                            && !TextUtils.isEmpty(product.getProductCommonAttribute().getStockPosition())) {
                        stockPosition = product.getProductCommonAttribute().getStockPosition();
                    }
                    stockPositionTv.setText(getString(R.string.stock_position, stockPosition));
                    stockPositionTv.setVisibility(View.VISIBLE);
                } else {
                    stockPositionTv.setVisibility(View.GONE);
                }

                TextView stockTv = (TextView) h.getView(R.id.stock_tv);
                if (SortingSettings.isShowStockInSortByProduct()) {
                    stockTv.setText(getString(R.string.product_stock, NumberUtil2.formatNumber(product.getStock())));
                    stockTv.setVisibility(View.VISIBLE);
                } else {
                    stockTv.setVisibility(View.GONE);
                }
                // Matches by uid rather than index, so the highlight follows the product after
                // re-sorting.
                h.getConvertView().setActivated(SortingByProductActivity.this.selectedProductUid == product.getUid());
                h.setVisible(R.id.finish_iv, SortingHelper.isProductAllSorted(product) ? View.VISIBLE : View.GONE);
            }
        };
        productProgressLv.setAdapter(productAdapter);
        productProgressLv.setOnItemClickListener((parent, view, position, id) -> SortingByProductActivity.this.onProductClicked(products, parent, view, position, id));
        // Scrolls to the last tapped index after the list has had time to lay out; with -1 nothing
        // was tapped yet.
        productProgressLv.postDelayed(SortingByProductActivity.this::scrollToSelectedProduct, 100L);
    }

    /**
     * Customer mode filters by keyword, route and request template. Product mode filters by
     * keyword, weighing type, category and stock position, then sorts, then drops zero-quantity
     * and status-excluded products. Each step reads the current labels and toggles, so callers
     * update those first.
     */
    public void applyFilters() {
        filterLl.setVisibility(View.GONE);
        String keyword = productSearchEt.getText().toString();
        switch (SortingHelper2.sortingMode) {
            case 0:
                // Needs the fragment too, since the template filter and the empty-result fallback
                // go through it.
                if (!loaded || orders == null || operateFragment == null) {
                    return;
                }
                List<NeedAllocationOrder> tempCustomers = new ArrayList<>();
                if (!TextUtils.isEmpty(keyword)) {
                    clearKeywordIv.setVisibility(View.VISIBLE);

                    for (NeedAllocationOrder order : orders) {
                        // Plain substring match on customer number or name, skipping null fields.
                        if ((order.getCustomerNumber() != null && order.getCustomerNumber().contains(keyword)) || (order.getCustomerName() != null && order.getCustomerName().contains(keyword))) {
                            tempCustomers.add(order);
                        }
                    }
                } else {
                    tempCustomers.addAll(orders);
                    clearKeywordIv.setVisibility(View.GONE);
                }

                List<NeedAllocationOrder> tempCustomers2 = new ArrayList<>();
                if (CollectionUtil.isNotEmpty(tempCustomers)) {
                    if (deliveryRoute == null) {
                        tempCustomers2.addAll(tempCustomers);
                    } else {
                        // The helper fills tempCustomers2 with the orders it keeps for the route.
                        SortingHelper.filterOrdersByRoute(tempCustomers2, deliveryRoute, tempCustomers);
                    }
                }
                String requestTemplate = operateFragment.getRequestTemplateFilter();
                if (requestTemplate != null && !requestTemplate.equals(getString(R.string.all_product_request_template))) {
                    // Walks backward so removing an index does not shift the rows still to be
                    // checked.
                    for (int j = tempCustomers2.size() - 1; j >= 0; j--) {
                        NeedAllocationOrder order = tempCustomers2.get(j);
                        if (TextUtils.isEmpty(order.getProductRequestTemplateName()) || !order.getProductRequestTemplateName().equals(requestTemplate)) {
                            tempCustomers2.remove(j);
                        }
                    }
                }
                showCustomerOrders(tempCustomers2);
                // With no matching customer, the keyword is handed to the fragment to select a
                // product instead.
                if (CollectionUtil.isEmpty(tempCustomers2)) {
                    operateFragment.selectProductByKeyword(keyword);
                }
                break;

            case 1:
                if (!loaded || products == null) {
                    return;
                }
                List<SdkProduct> tempProducts = new ArrayList<>();
                if (!TextUtils.isEmpty(keyword)) {
                    clearKeywordIv.setVisibility(View.VISIBLE);
                    for (SdkProduct product : products) {
                        if (matchesProduct(product, keyword)) {
                            tempProducts.add(product);
                        }
                    }
                } else {
                    tempProducts.addAll(products);
                    clearKeywordIv.setVisibility(View.GONE);
                }

                List<SdkProduct> tempProducts2 = new ArrayList<>();
                if (CollectionUtil.isNotEmpty(tempProducts)) {
                    // True only when exactly one of the two toggles is active; with both or
                    // neither active every product passes.
                    if ((!weighTv.isActivated() || !noWeighTv.isActivated()) && (weighTv.isActivated() || noWeighTv.isActivated())) {
                        for (SdkProduct product : tempProducts) {
                            if (weighTv.isActivated() && product.isWeighting()) {
                                tempProducts2.add(product);
                            } else if (noWeighTv.isActivated() && !product.isWeighting()) {
                                tempProducts2.add(product);
                            }
                        }
                    } else {
                        tempProducts2.addAll(tempProducts);
                    }
                }

                List<SdkProduct> tempProducts3 = new ArrayList<>();
                if (CollectionUtil.isNotEmpty(tempProducts2)) {
                    String categoryName = productCategoryTv.getText().toString();
                    // An empty label or the all text means no category filter; otherwise the
                    // product's own category name must equal the label exactly.
                    if (!TextUtils.isEmpty(categoryName) && !categoryName.equals(getString(R.string.all_product_category))) {
                        for (SdkProduct product : tempProducts2) {
                            if (product.getSdkCategory() != null && product.getSdkCategory().getName().equals(categoryName)) {
                                tempProducts3.add(product);
                            }
                        }
                    } else {
                        tempProducts3.addAll(tempProducts2);
                    }
                }

                List<SdkProduct> tempProducts4 = new ArrayList<>();
                if (CollectionUtil.isNotEmpty(tempProducts3)) {
                    String positionName = stockPositionTv.getText().toString();
                    // An empty label or the all text keeps everything. The null-position option
                    // keeps products that have a common attribute with an empty position. Any
                    // other value is a substring match, so "A1" also keeps "A12".
                    if (TextUtils.isEmpty(positionName) || positionName.equals(getString(R.string.all_stock_position))) {
                        tempProducts4.addAll(tempProducts3);
                    } else if (positionName.equals(getString(R.string.null_stock_position))) {

                        for (SdkProduct product : tempProducts3) {
                            if (product.getProductCommonAttribute() != null && TextUtils.isEmpty(product.getProductCommonAttribute().getStockPosition())) {
                                tempProducts4.add(product);
                            }
                        }
                    } else {

                        for (SdkProduct product : tempProducts3) {
                            if (product.getProductCommonAttribute() != null && product.getProductCommonAttribute().getStockPosition() != null && product.getProductCommonAttribute().getStockPosition().contains(positionName)) {
                                tempProducts4.add(product);
                            }
                        }
                    }
                }

                // Positions 1 to 5 of the sort spinner pick barcode or stock position
                // ascending/descending, or unfinished first; position 0 keeps the load order.
                switch (productOrderSp.getSelectedItemPosition()) {
                    case 1:
                        Collections.sort(tempProducts4, (o1, o2) -> SortingByProductActivity.compareBarcodeAsc(o1, o2));
                        break;

                    case 2:
                        Collections.sort(tempProducts4, (o1, o2) -> SortingByProductActivity.compareBarcodeDesc(o1, o2));
                        break;

                    case 3:
                        Collections.sort(tempProducts4, (o1, o2) -> SortingByProductActivity.compareStockPositionAsc(o1, o2));
                        break;

                    case 4:
                        Collections.sort(tempProducts4, (o1, o2) -> SortingByProductActivity.compareStockPositionDesc(o1, o2));
                        break;

                    case 5:
                        Collections.sort(tempProducts4, (o1, o2) -> SortingByProductActivity.compareWeighing(o1, o2));
                        break;

                    default:
                        break;
                }


                // Backward walk so removals don't skip the next product; sorting has already
                // happened, so removal keeps the sorted order.
                for (int j = tempProducts4.size() - 1; j >= 0; j--) {
                    SdkProduct product = tempProducts4.get(j);

                    // With a route set, products that have nothing ordered on that route are
                    // hidden; continue prevents a second removal at the same index below.
                    if (deliveryRoute != null && getOrderItem(product.getUid()).getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                        tempProducts4.remove(j);
                        continue;
                    }


                    // Without a fragment or its spinner the status filter counts as 0, which keeps
                    // every product.
                    int index = operateFragment != null && operateFragment.sortingTypeSp != null
                            ? operateFragment.sortingTypeSp.getSelectedItemPosition() : 0;
                    if (index > 0) {
                        switch (index) {
                            case 1:
                                if (SortingHelper.isProductAllSorted(product)) {
                                    tempProducts4.remove(j);
                                }
                                break;
                            case 2:
                                if (!SortingHelper.isProductAllSorted(product)) {
                                    tempProducts4.remove(j);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Rebuilds the adapter; shownProducts now holds exactly this filtered, sorted
                // list.
                showProductProgress(tempProducts4);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the shared filter panel and fills filterOptions for the given type; the parent
     * category row is hidden unless the type is the category one. currentFilterText is taken from
     * the matching label so the current choice shows as active.
     */
    public void loadFilterOptions(SortingFilterType type) {
        parentCategoryRv.setVisibility(View.GONE);
        categoryOptions.clear();
        filterLl.setVisibility(View.VISIBLE);
        filterOptions.clear();

        switch (type) {
            case 商品排序:
                filterOptions.addAll(Arrays.asList(getResources().getStringArray(R.array.product_sort_type_include_stock_position)));
                currentFilterText = productOrderTypeTv.getText().toString();
                break;

            case 商品分类:
                // Categories are reloaded before use, and an empty result closes the panel with a
                // toast instead of opening it.
                RamStatic.currentSale.reloadCategory();

                if (RamStatic.categoryOptions.isEmpty()) {
                    showToast(getString(R.string.http_add_category_first));
                    filterLl.setVisibility(View.GONE);
                    if (filterAdapter != null) {
                        filterAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                for (SdkCategoryOption category : RamStatic.categoryOptions) {
                    // These two uids are left out of the parent category row.
                    if (category.getSdkCategory().getUid() != -998L && category.getSdkCategory().getUid() != -997L) {
                        categoryOptions.add(category);
                    }
                }
                CommonRecyclerViewAdapter parentCategoryAdapter = new CommonRecyclerViewAdapter<SdkCategoryOption>(context, categoryOptions, R.layout.adapter_filter_category) {
                    @Override
                    protected void convert(ViewHolder h, SdkCategoryOption category, int position) {
                        TextView tv = (TextView) h.getView(R.id.value_tv);
                        tv.setText(category.getSdkCategory().getName());
                        tv.setTypeface(Typeface.DEFAULT);
                        h.setVisible(R.id.bottom_line, View.INVISIBLE);
                        if (SortingByProductActivity.this.selectedCategory != null && SortingByProductActivity.this.selectedCategory.equals(category)) {
                            h.setVisible(R.id.bottom_line, View.VISIBLE);
                            tv.setTypeface(Typeface.DEFAULT_BOLD);
                        }
                    }
                };
                // Orientation 0 is LinearLayoutManager.HORIZONTAL, so parent categories form one
                // scrolling row above the options.
                parentCategoryRv.setLayoutManager(new LinearLayoutManager(context, 0, false));
                parentCategoryRv.setAdapter(parentCategoryAdapter);
                parentCategoryRv.setVisibility(View.VISIBLE);
                parentCategoryAdapter.setOnItemClickListener((view, holder, position) -> SortingByProductActivity.this.onCategoryItemSelected(parentCategoryAdapter, view, holder, position));
                break;

            case 配送路线:
                // The fragment's route list is replaced here, so its positions match the options
                // built below, shifted by the "all" entry.
                operateFragment.deliveryRoutes = DeliveryRouteTable.getInstance().queryAll();
                for (SyncDeliveryRoute deliveryRoute : operateFragment.deliveryRoutes) {
                    filterOptions.add(deliveryRoute.getRouteName());
                }
                filterOptions.add(0, getString(R.string.sorting_filter_delivery_route_all));
                currentFilterText = deliveryRouteTv.getText().toString();
                break;
            case 商品库位:
                List<SyncProductStockPositionRuleValueRange> stockPositionRules = ProductStockPositionRuleValueRangeTable.INSTANCE.queryValueRanges(null, null);
                for (SyncProductStockPositionRuleValueRange range : stockPositionRules) {
                    filterOptions.add(range.getValue());
                }
                // Both entries go to index 0 in turn, giving "all" first, then the null position,
                // then the stored values.
                filterOptions.add(0, getString(R.string.null_stock_position));
                filterOptions.add(0, getString(R.string.all_stock_position));
                currentFilterText = stockPositionTv.getText().toString();
                break;

            case 订货模板:
                // Only templates whose enable column is "1" are offered.
                List<SyncProductRequestTemplate> requestTemplates = ProductRequestTemplateDao.INSTANCE.queryList("enable = ?", new String[]{"1"});
                for (SyncProductRequestTemplate template : requestTemplates) {
                    filterOptions.add(template.getName());
                }
                filterOptions.add(0, getString(R.string.all_product_request_template));
                currentFilterText = requestTemplateTv.getText().toString();
                break;

            case 分拣状态:
                filterOptions.addAll(Arrays.asList(getResources().getStringArray(R.array.sorting_filter)));
                currentFilterText = sortingTypeTv.getText().toString();
                break;
            case 配额:
                filterOptions.addAll(Arrays.asList(getResources().getStringArray(R.array.quota_filter)));
                currentFilterText = quotaTv.getText().toString();
                break;
        }

        // Built after the switch for every type; for categories it starts empty and
        // onCategoryItemSelected fills the list later.
        filterAdapter = new CommonRecyclerViewAdapter<String>(context, filterOptions, R.layout.adapter_item_sp) {
            @Override
            protected void convert(ViewHolder h, String item, int position) {
                h.setText(R.id.value_tv, item);
                h.getConvertView().setActivated(currentFilterText.equals(item));
            }
        };
        filterAdapter.setOnItemClickListener((view, holder, position) -> SortingByProductActivity.this.onFilterItemSelected(type, view, holder, position));
        // Row direction, wrapping and start alignment, so options flow left to right and wrap onto
        // new lines.
        FlexboxLayoutManager filterFlexboxLayoutManager = new FlexboxLayoutManager(this);
        filterFlexboxLayoutManager.setFlexDirection(0);
        filterFlexboxLayoutManager.setFlexWrap(1);
        filterFlexboxLayoutManager.setJustifyContent(0);
        filterItemRv.setLayoutManager(filterFlexboxLayoutManager);
        filterItemRv.setAdapter(filterAdapter);
    }

    /**
     * A running load is cancelled first so an older result can't overwrite the new one. The cache
     * is cleared because quantities may have changed since the last merge.
     */
    public void reloadData() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        loaded = false;
        itemCache.clear();
        showLoading();
        ThreadUtil.execute(loadTask = new ThreadUtil.AsyncTaskCallback<LoadResult>() {
            @Override
            public void onError(Throwable throwable) {
                SortingByProductActivity.this.hideLoading();
                SortingByProductActivity.this.loaded = true;
            }

            @Override
            public LoadResult doInBackground() {
                LoadResult result = new LoadResult();
                result.mode = SortingHelper2.sortingMode;
                if (result.mode == 1) {
                    // Products are limited to the uids that SortingHelper2.productProgressMap has
                    // progress for.
                    result.products = ProductDao.getInstance().listByUidsAndCase(true,
                            new ArrayList<>(SortingHelper2.productProgressMap.keySet()));
                } else {
                    result.orders = SortingHelper2.loadMergedOrders();
                }
                return result;
            }

            @Override
            public void onSuccess(LoadResult result) {
                SortingByProductActivity.this.hideLoading();
                // The spinner is hidden first, so it goes away even when the screen is no longer
                // active and the result is dropped.
                if (!SortingByProductActivity.this.isActive()) {
                    return;
                }
                SortingHelper2.sortingMode = result.mode;
                SortingByProductActivity.this.products = result.products;
                SortingByProductActivity.this.orders = result.orders;
                SortingByProductActivity.this.loaded = true;
                // Both lists are assigned before setupModeViews, which builds the list and the
                // fragment from them.
                SortingByProductActivity.this.setupModeViews();
                SortingByProductActivity.this.openOrderFilterIfVisible();
            }
        });
    }

    // Result of the background load: products in product mode, orders in customer mode
    private static class LoadResult {
        int mode;
        List<SdkProduct> products;
        List<NeedAllocationOrder> orders;
    }

    /**
     * Enter, numpad Enter, space and D-pad centre are always consumed, on both press and release,
     * so they never reach the focused view; the action runs only on press and only once a fragment
     * exists.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.i("keyEvent.getKeyCode():" + event.getKeyCode());
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_NUMPAD_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_SPACE == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && operateFragment != null) {
                // The keyword is read before the clear because clearing empties the field, and the
                // text watcher then re-filters with no keyword.
                String keyword = productSearchEt.getText().toString();
                clearKeywordIv.performClick();
                switch (SortingHelper2.sortingMode) {
                    case 1:
                        // In product mode the text goes to the fragment as a weight when it has a
                        // keyboard target; otherwise it is treated as a barcode to select a
                        // product from the list.
                        if (operateFragment.hasKeyboardTarget()) {
                            operateFragment.onScaleWeightReceived(keyword, true);
                        } else {
                            productProgressLv.postDelayed(() -> SortingByProductActivity.this.selectProductByBarcode(keyword), 100L);
                        }
                        break;
                    case 0:
                        // In customer mode the text always goes to the fragment, with false as the
                        // second argument.
                        operateFragment.onScaleWeightReceived(keyword, false);
                        break;
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorting_by_product);
        ButterKnife.bind(this);
        initViews();

        sorterTv.setText(SortingHelper.getLoginCashierLabel());
        dateTv.setText(SortingHelper.getDateRangeLabel(context));
        moreOperationLl.setVisibility(AppSettings.isMoreOperationHidden() ? View.GONE : View.VISIBLE);
        // The cache is cleared before the first load. The order filter is opened once the load
        // has set its label visibility.
        refreshProductList();
        reloadData();
        addSearchWatcher();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        if (!isActive()) {
            return;
        }
        int type = event.getType();
        int key = event.getResultType();
        String result = event.getData();

        if (type == 7 && key == 13) {
            productSearchEt.setText(result);
        }
    }

    @Subscribe
    public void onSortingEvent(SortingEvent event) {
        if (event.getType() == -62) {
            pickBoxSceneTv.setVisibility(View.GONE);
            goBoxTv.setVisibility(View.GONE);
            if (SortingHelper2.sortingMode == 0 && SortingSettings.isOpenPickFun()) {
                if (SortingHelper2.currentDelivery != null) {
                    pickBoxSceneTv.setVisibility(View.VISIBLE);
                    // The label is built with the delivery's name and the number of check items
                    // for that delivery; Html.fromHtml renders any markup in the string resource.
                    pickBoxSceneTv.setText(Html.fromHtml(getString(R.string.pick_box_scene, SortingHelper2.currentDelivery.getShowName(), StockFlowCheckItemDao.getInstance().getItemsByDelivery(SortingHelper2.currentDelivery).size())));
                } else {
                    goBoxTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick({2131362194, 2131362674, 2131365915, 2131367465, 2131364892, 2131366542, 2131363197, 2131365608, 2131365648, 2131366698, 2131366379, 2131363836, 2131365344, 2131366166, 2131366669, 2131362266, 2131366222, 2131365981, 2131365795})
    public void onViewClicked(View view) {
        // Filter labels open their panel, the weigh toggles flip and re-filter, and the shade
        // closes the panel without choosing anything.
        switch (view.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;

            case R.id.clear_keyword_iv:
                productSearchEt.setText("");
                ClickUtil.requestFocus(productSearchEt);
                break;

            case R.id.delivery_route_tv:
                loadFilterOptions(SortingFilterType.配送路线);
                break;

            case R.id.go_box_tv:
            case R.id.pick_box_scene_tv:
                // Both box buttons open the same screen with the selected order as the "order"
                // extra.
                startActivity(new Intent(context, StockFlowCheckDeliveryActivity.class).putExtra("order", selectedOrder));
                break;

            case R.id.no_weigh_tv:
                // Each toggle is independent; applyFilters filters only while exactly one of the
                // two is active.
                noWeighTv.setActivated(!noWeighTv.isActivated());
                applyFilters();
                break;

            case R.id.product_category_tv:
                loadFilterOptions(SortingFilterType.商品分类);
                break;

            case R.id.product_order_type_tv:
                loadFilterOptions(SortingFilterType.商品排序);
                break;

            case R.id.scan_iv:
                // Scan results come back as an InputEvent and are handled in onInputEvent.
                startScan(13);
                break;

            case R.id.sorting_type_tv:
                loadFilterOptions(SortingFilterType.分拣状态);
                break;

            case R.id.batch_sorting_tv:
                // Batch sorting starts only through the fragment's runWithRemoteCheck, with
                // runBatchSorting as the callback.
                operateFragment.runWithRemoteCheck(SortingByProductActivity.this::runBatchSorting);
                break;

            case R.id.stock_position_tv:
                loadFilterOptions(SortingFilterType.商品库位);
                break;

            case R.id.request_template_tv:
                loadFilterOptions(SortingFilterType.订货模板);
                break;
            case R.id.quota_tv:
                loadFilterOptions(SortingFilterType.配额);
                break;

            case R.id.shade_ll:
                filterLl.setVisibility(View.GONE);
                break;

            case R.id.weigh_tv:
                weighTv.setActivated(!weighTv.isActivated());
                applyFilters();
                break;

            default:
                break;
        }
    }

    /**
     * Redraws the current order rows without rebuilding or re-filtering them.
     */
    public void refreshOrderList() {
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Quantities are re-merged for the new route, and applyFilters then hides products with zero
     * quantity on it.
     */
    public void setDeliveryRoute(SyncDeliveryRoute route) {
        deliveryRoute = route;
        itemCache.clear();
        applyFilters();
    }

    /**
     * Optional animate flag: calling with no arguments gives an empty array, so the zoom animation
     * runs only when true is passed.
     */
    public void setupModeViews(boolean... animate) {
        switch (SortingHelper2.sortingMode) {
            case 1:
                productSearchEt.setHint(R.string.product_search_hint);
                if (CollectionUtil.isNotEmpty(products)) {
                    // Product mode preselects the first loaded product and opens the fragment on
                    // it with no order; with an empty list no fragment is created.
                    selectedProductUid = this.products.get(0).getUid();
                    showProductProgress(this.products);
                    operateFragment = SortingOperateFragment.newInstance(selectedProductUid, null);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.sorting_operate_fl, operateFragment, operateFragment.getClass().getName())
                            .commit();
                }

                // The spinner uses the same array as the sort option panel, so the two stay in
                // step by position.
                ArrayAdapter sortAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, getResources().getStringArray(R.array.product_sort_type_include_stock_position));
                sortAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                productOrderSp.setAdapter(sortAdapter);
                productOrderSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (SortingByProductActivity.this.loaded) {
                            SortingByProductActivity.this.applyFilters();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                productCategoryTv.setVisibility(View.VISIBLE);
                productOrderTypeTv.setVisibility(View.VISIBLE);
                scanIv.setVisibility(View.VISIBLE);
                break;

            case 0:
                productSearchEt.setHint(R.string.customer_search_hint);
                if (CollectionUtil.isNotEmpty(orders)) {
                    // Collections.sort is stable, so finished orders move to the back while each
                    // group keeps its loaded order.
                    if (SortingSettings.isInCustomerModelSortingOrderToBack()) {
                        Collections.sort(orders, (o1, o2) -> SortingByProductActivity.compareOrderSorted(o1, o2));
                    }
                    selectedOrder = orders.get(0);
                    showCustomerOrders(orders);
                    // selectedProductUid is passed as it stands, which is -1 unless product mode
                    // selected one earlier.
                    operateFragment = SortingOperateFragment.newInstance(selectedProductUid, selectedOrder);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.sorting_operate_fl, operateFragment, operateFragment.getClass().getName())
                            .commit();
                } else {
                    // With no orders left in customer mode the screen closes and a toast explains
                    // why.
                    onBackPressed();
                    showToast(R.string.order_task_flow_already);
                }
                productCategoryTv.setVisibility(View.GONE);
                productOrderTypeTv.setVisibility(View.GONE);
                scanIv.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // Product rows check the same setting when binding, so the filter label and row positions
        // appear together.
        stockPositionTv.setVisibility(SortingSettings.isShowStockPosition() ? View.VISIBLE : View.GONE);
        if (animate != null && animate.length > 0 && animate[0]) {
            contentLl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_zoom_in));
        }
    }

    /**
     * Clears the cache so the next bind re-merges each product's quantities; before any list
     * exists only the cache is cleared.
     */
    public void refreshProductList() {
        itemCache.clear();
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-sensitive substring test; a null or empty text never matches.
     */
    private boolean containsText(String text, String keyword) {
        return !TextUtils.isEmpty(text) && text.contains(keyword);
    }

    /**
     * String comparison, so "10" sorts before "9"; this and the three comparators below call
     * compareTo on the value directly.
     */
    private static int compareBarcodeAsc(SdkProduct o1, SdkProduct o2) {
        return o1.getBarcode().compareTo(o2.getBarcode());
    }

    private static int compareBarcodeDesc(SdkProduct o1, SdkProduct o2) {
        return o2.getBarcode().compareTo(o1.getBarcode());
    }

    private static int compareStockPositionAsc(SdkProduct o1, SdkProduct o2) {
        return o1.getStockPosition().compareTo(o2.getStockPosition());
    }

    private static int compareStockPositionDesc(SdkProduct o1, SdkProduct o2) {
        return o2.getStockPosition().compareTo(o1.getStockPosition());
    }

    /**
     * Opens the fragment's batch dialog with false and null; reached only through
     * runWithRemoteCheck.
     */
    private void runBatchSorting() {
        operateFragment.weighFragment.showBatchSortingDialog(false, null);
    }

    /**
     * Uses the index recorded by onProductClicked, which may point at another product once the
     * list has been re-filtered.
     */
    private void scrollToSelectedProduct() {
        productProgressLv.setSelection(selectedProductIndex);
    }

    /**
     * Every text change, including clearing and scan input, re-runs applyFilters.
     */
    private void addSearchWatcher() {
        productSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SortingByProductActivity.this.applyFilters();
            }
        });
    }

    /**
     * Returns the quota label as shown, i.e. the option last picked in the quota panel.
     */
    public String getQuotaText() {
        return quotaTv.getText().toString();
    }
}
