/*
 * Static helpers for the allocation sorting screens. Totals, merges and status counts read the
 * shared per-product item lists in SortingHelper2.productProgressMap, so that map must be filled
 * before they are called. Route lookups match an order to a delivery route item by enterprise code
 * for big-customer orders and by target store otherwise. Other helpers format dates, units, names
 * and progress for views, and queue label print jobs. Filters append to a list the caller supplies
 * and do not clear it first.
 */
package allocation.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRule;
import cn.leapad.valririo.sync.entity.SyncDeliveryRoute;
import cn.leapad.valririo.sync.entity.SyncDeliveryRouteItem;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.hardware.printer.oject.SimpleLabelPrinter;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

import com.android.volley.toolbox.NetworkImageView;
import cn.valririo.www.view.CustomNetworkImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;

import app.db.DeliveryRouteItemTable;
import app.db.DeliveryRouteTable;
import app.db.NeedAllocationOrderDao;
import app.db.ProductDao;
import app.db.ProductImageDao;

import app.http.ApiConfig;

public class SortingHelper {

    /* 打印分拣标签*/
    public static void printSortingLabel(NeedAllocationOrderItem orderItem) {
        // Both printer classes are checked with the same 0L argument, and either one is enough to
        // go on. With no label printer the user only gets a toast and nothing is queued.
        if (AppGlobals.printFormatHelper.hasDevice(SimpleLabelPrinter.class, 0L)
                || AppGlobals.printFormatHelper.hasDevice(ProductLabelPrinter.class, 0L)) {
            SdkProduct sdkProduct = ProductDao.getInstance().findByUid(orderItem.getProductUid());
            // If the product is not in the local product table, the method returns silently and no
            // label and no toast are produced.
            if (sdkProduct != null) {
                Product product = new Product(sdkProduct, orderItem.getSortingQty());
                product.setRemarks(orderItem.getRemark());
                // A configured product label template selects the richer printer, which also
                // carries the customer name, route name and specified arrival time of the owning
                // order. Otherwise a simple label is built from the saved label content setting.
                if (AppConfig.productLabelTemplate != null) {
                    product.setQty(orderItem.getSortingQty());
                    ProductLabelPrinter labelPrinter = new ProductLabelPrinter(product);
                    NeedAllocationOrder need = NeedAllocationOrderDao.getInstance().getByItem(orderItem);
                    if (need != null) {
                        labelPrinter.setStoreName(need.getCustomerName());
                    }
                    // When the owning order cannot be found, the route name is an empty string and
                    // the arrival time is null, so the label still prints.
                    labelPrinter.loadOrderItem(orderItem, need == null ? "" : getDeliveryRouteName(need), need == null ? null : need.getSpecifiedArriveTime());
                    AppGlobals.printFormatHelper.addPrintJob(labelPrinter);
                } else {
                    SimpleLabelPrinter labelPrinter = new SimpleLabelPrinter(Arrays.asList(product), SortingSettings.getLabelPrintContentSetting(), "");
                    // The sorted quantity is passed as the print quantity of the simple label.
                    labelPrinter.setPrintQty(orderItem.getSortingQty());
                    AppGlobals.printFormatHelper.addPrintJob(labelPrinter);
                }
            }
        } else {
            ManagerApp.getInstance().showToast(R.string.set_label_printer_first);
        }
    }

    public static void setPickerDate(String date, DatePicker datePicker) {
        // The input must be in yyyy-MM-dd form; characters 0-3 give the year, 5-6 the month and
        // 8-9 the day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dateTime = null;
        try {
            dateTime = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the picker keeps its current date.
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        // Calendar.MONTH is zero-based, which is the month form DatePicker.updateDate expects, so
        // no offset is added.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static void animateProgress(final ProgressBar progressBar, int endProgress) {
        // Each call animates from 0 up to the target over 600 ms, so the bar always restarts from
        // empty rather than from its current value.
        ValueAnimator animator = ValueAnimator.ofInt(0, endProgress).setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                progressBar.setProgress(curValue);
            }
        });
        animator.start();
    }

    /*加载分拣图片*/
    public static void loadProductImage(NetworkImageView productImageIv, NeedAllocationOrderItem sdkRequestOrderItem) {
        // A null view or item is ignored, so callers can pass unbound list rows.
        if (sdkRequestOrderItem == null || productImageIv == null) {
            return;
        }

        String productImage = ProductImageDao.getInstance().getImagePath(sdkRequestOrderItem.getProductUid());
        // The placeholder and error images are set before any URL, so the default icon shows while
        // loading, on failure, and when no image path is stored.
        productImageIv.setDefaultImageResId(R.drawable.icon_product_default_img);
        productImageIv.setErrorImageResId(R.drawable.icon_product_default_img);
        productImageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (productImageIv instanceof CustomNetworkImageView) {
            ((CustomNetworkImageView) productImageIv).setRoundImage(true);
        }

        // An empty path issues no network request. A non-empty path is relative and is joined to
        // the configured image base URL.
        if (!TextUtils.isEmpty(productImage)) {
            productImageIv.setImageUrl(ApiConfig.getImageBaseUrl() + productImage, ManagerApp.getImageLoader());
        }
    }

    public static void showSortingPercent(ProgressBar priceProgressBar, BigDecimal sorting, BigDecimal total, TextView priceProgressTv) {
        // The positive-total guard also keeps divide() away from a zero divisor, which would throw
        // ArithmeticException.
        if (total.compareTo(BigDecimal.ZERO) > 0) {
            // The ratio has scale 2, rounded HALF_UP. For example, 3 sorted
            // of 7 gives 0.43, shown as "43.00 %". Over-sorting is capped at 1, so the display
            // never exceeds 100. A total of zero or less leaves the bar and the text untouched.
            BigDecimal qtyDB = sorting.divide(total, 2, RoundingMode.HALF_UP);
            if (qtyDB.compareTo(BigDecimal.ONE) > 0) {
                qtyDB = BigDecimal.ONE;
            }
            BigDecimal qtyProgress = qtyDB.multiply(BigDecimal.valueOf(100));
            if (priceProgressTv != null) {
                // The text is first reset to the zero form and replaced only for a positive value.
                // The bar gets the integer part, so 43.00 becomes 43.
                priceProgressTv.setText("0.00 %");
            }
            if (priceProgressTv != null && qtyProgress.compareTo(BigDecimal.ZERO) > 0) {
                priceProgressTv.setText(qtyProgress + " %");
            }
            animateProgress(priceProgressBar, qtyProgress.intValue());
        }
    }

    /**
     * Sums across every product in the shared progress map. The returned array holds the sorted
     * amount at index 0 and the required amount at index 1.
     */
    public static BigDecimal[] sumAllQuantities() {
        BigDecimal target = BigDecimal.ZERO;
        BigDecimal sorting = BigDecimal.ZERO;
        List<NeedAllocationOrderItem> orderItems;
        for (Long prodUid : SortingHelper2.productProgressMap.keySet()) {
            orderItems = SortingHelper2.productProgressMap.get(prodUid);
            for (NeedAllocationOrderItem item : orderItems) {
                target = target.add(item.getQuantity());
                sorting = sorting.add(item.getSortingQty()); // 计算
            }
        }
        return new BigDecimal[]{sorting, target};
    }

    /**
     * When the all option is added it goes to index 0, so group i of the input appears at spinner
     * position i + 1. Without it, positions match the input indexes.
     */
    public static List<String> buildCustomGroupNames(List<SyncAllocationCustomGroupRule> customGroups, boolean addAllOption) {
        List<String> groupNames = new ArrayList<>();
        for (SyncAllocationCustomGroupRule group : customGroups) {
            groupNames.add(group.getName());
        }
        if (addAllOption) {
            groupNames.add(0, ManagerApp.getInstance().getString(R.string.allocation_custom_group_all));
        }
        return groupNames;
    }

    public static String findRouteName(NeedAllocationOrderItem item, List<SyncDeliveryRoute> deliveryRoutes) {
        // A route id of 0 or an empty route list gives an empty string. A match returns the route
        // name followed by "; ", so results can be joined directly.
        if (item.getDeliveryRouteId() != 0 && CollectionUtil.isNotEmpty(deliveryRoutes)) {
            for (SyncDeliveryRoute route : deliveryRoutes) {
                // Ids are compared as int values, not as boxed objects.
                if (route.getId().intValue() == item.getDeliveryRouteId().intValue()) {
                    return route.getRouteName() + "; ";
                }
            }
        }
        return "";
    }

    /**
     * 获取配送明细所属路线
     */
    public static String getDeliveryRouteName(NeedAllocationOrder orderItem) {
        long deliveryRouteUid = 0;
        // All route items are scanned and the first match wins. A big-customer order with both
        // codes present matches only by enterprise code; any other order matches by target store
        // id.
        for (SyncDeliveryRouteItem routeItem : DeliveryRouteItemTable.INSTANCE.query(null, null)) {
            if (orderItem.isBigCustomerOrder() && routeItem.getEnterpriseCode() != null && orderItem.getCustomerNumber() != null) {
                if (routeItem.getEnterpriseCode().equals(orderItem.getCustomerNumber())) {
                    deliveryRouteUid = routeItem.getDeliveryRouteUid();
                    break;
                }
            } else {
                if (orderItem.getTargetStoreId() == routeItem.getStoreId()) {
                    deliveryRouteUid = routeItem.getDeliveryRouteUid();
                    break;
                }
            }
        }
        // With no match the uid stays 0 and is looked up anyway. An empty string is returned
        // whenever no route record is found.
        SyncDeliveryRoute route = DeliveryRouteTable.getInstance().findByUid(deliveryRouteUid);
        if (route != null) {
            return route.getRouteName();
        }
        return "";
    }

    /**
     * Unlike the custom group list, the all entry is always inserted here at index 0.
     */
    public static List<String> buildRouteNames(List<SyncDeliveryRoute> deliveryRoutes) {
        //构建列表默认数据源
        List<String> routeNames = new ArrayList<>();
        for (SyncDeliveryRoute route : deliveryRoutes) {
            routeNames.add(route.getRouteName());
        }
        //添加默认路线-全部
        routeNames.add(0, ManagerApp.getInstance().getString(R.string.sorting_filter_delivery_route_all));

        return routeNames;
    }

    /**
     * Builds one display item for a product from all of its order items in the shared map. The
     * first item is cloned so the shared items are never altered, and later items add their
     * quantity and sorted quantity into the clone; items of 2 and 3 give a quantity of 5.
     */
    public static NeedAllocationOrderItem mergeOrderItems(long productUid, SyncDeliveryRoute route) {
        List<NeedAllocationOrderItem> orderItems = SortingHelper2.productProgressMap.get(productUid);
        NeedAllocationOrderItem aggItem = null;
        for (NeedAllocationOrderItem orderItem : orderItems) {
            if (aggItem == null) {
                aggItem = orderItem.clone();
            } else {
                aggItem.setQuantity(aggItem.getQuantity().add(orderItem.getQuantity())); // 订单明细下商品的总量
                aggItem.setSortingQty(aggItem.getSortingQty().add(orderItem.getSortingQty()));
            }
        }
        // With a route, both totals are reset and rebuilt only from items whose orders lie on that
        // route, while the other fields still come from the first item. If no item matches, both
        // totals stay zero.
        if (route != null) {
            aggItem.setQuantity(BigDecimal.ZERO);
            aggItem.setSortingQty(BigDecimal.ZERO);
            List<NeedAllocationOrderItem> tempItems = new ArrayList<>();
            filterItemsByRoute(tempItems, route, orderItems);
            for (NeedAllocationOrderItem filterItem : tempItems) {
                aggItem.setQuantity(aggItem.getQuantity().add(filterItem.getQuantity()));
                aggItem.setSortingQty(aggItem.getSortingQty().add(filterItem.getSortingQty()));
            }
        }
        return aggItem;
    }

    /**
     * Same array layout as sumAllQuantities, sorted amount first and required amount second, but
     * for one product only.
     */
    public static BigDecimal[] sumItemQuantities(long productUid) {
        BigDecimal target = BigDecimal.ZERO;
        BigDecimal sorting = BigDecimal.ZERO;
        List<NeedAllocationOrderItem> orderItems = SortingHelper2.productProgressMap.get(productUid);
        for (NeedAllocationOrderItem item : orderItems) {
            target = target.add(item.getQuantity()); // 商品总量
            sorting = sorting.add(item.getSortingQty()); // 计算
        }
        return new BigDecimal[]{sorting, target};
    }

    public static String getAuxiliaryUnitName(NeedAllocationOrderItem orderItem) {
        // Items without an auxiliary unit show "-" as a table placeholder.
        if(orderItem.hasAuxiliaryUnit()){
            return orderItem.getOriginalRequestProductUnitName();
        }
        return "-";
    }

    /**
     * The product's attribute6 is shown when present; a missing product or empty attribute gives
     * "-".
     */
    public static String getProductAttribute(NeedAllocationOrderItem orderItem) {
        SdkProduct product = ProductDao.getInstance().findByUid(orderItem.getProductUid());
        if (product != null && !TextUtils.isEmpty(product.getAttribute6())) {
            return product.getAttribute6();
        }
        return "-";
    }

    public static String getCompanyName() {
        SdkUser sdkUser = RamStatic.sdkUser;
        if (sdkUser != null && sdkUser.getCompany() != null) {
            return RamStatic.sdkUser.getCompany();
        }
        return "";
    }

    /**
     * Attribute6, when present, is appended after a hyphen to tell apart products that share a
     * name.
     */
    public static String getProductDisplayName(SdkProduct sdkProduct) {
        String productName = sdkProduct.getName();
        if (!TextUtils.isEmpty(sdkProduct.getAttribute6())) {
            productName += "-" + sdkProduct.getAttribute6();
        }
        return productName;
    }

    public static String formatDateRange(Context context, String start, String end) {
        // The saved settings are used only when both bounds are null. Each string must be in
        // yyyy-MM-dd form, since the substrings take fixed positions.
        if (start == null && end == null) {
            start = SortingSettings.getSortingStartDate();
            end = SortingSettings.getSortingEndDate();
        }
        // The year is taken from the start date only, and the month and day from both ends, so a
        // range reads as year, start month-day, then end month-day.
        return start.substring(0, 4) + context.getString(R.string.common_year_str) + " "
                + start.substring(5, 7) + context.getString(R.string.common_month_str) + start.substring(8) + context.getString(R.string.common_day_str)
                + " - " + end.substring(5, 7) + context.getString(R.string.common_month_str) + end.substring(8) + context.getString(R.string.common_day_str);
    }

    public static String getDateRangeLabel(Context context) {
        // The plain range is built first and used as the fallback whenever the date type title
        // cannot be added.
        String defaultDateRange = getDefaultDateRange(context);
        if (context == null) {
            return defaultDateRange;
        }
        String[] dateTypeNames = null;
        try {
            dateTypeNames = context.getResources().getStringArray(R.array.get_sort_task_date_type);
        } catch (Exception e) {
            return defaultDateRange;
        }
        if (dateTypeNames == null || dateTypeNames.length == 0) {
            return defaultDateRange;
        }
        int dateTypeValue = SortingSettings.getSortingDateTimeType();
        // A stored type outside the array bounds falls back to the first entry instead of
        // throwing.
        if (dateTypeValue < 0 || dateTypeValue >= dateTypeNames.length) {
            dateTypeValue = 0;
        }
        String dateTypeTitle = dateTypeNames[dateTypeValue];
        if (TextUtils.isEmpty(dateTypeTitle)) {
            return defaultDateRange;
        }
        // The type title is appended in full-width parentheses, matching the cashier label below.
        return defaultDateRange + "（" + dateTypeTitle + "）";
    }

    public static String getLoginCashierLabel() {
        CashierData cashierData = RamStatic.cashierData;
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            // Gives "name（job number）", or an empty string when no cashier is logged in.
            return RamStatic.cashierData.getLoginCashier().getName() + "（" + RamStatic.cashierData.getLoginCashier().getJobNumber() + "）";
        }
        return "";
    }

    public static String getProductUnitLabel(NeedAllocationOrderItem orderItem) {
        if (!TextUtils.isEmpty(orderItem.getProductUnitName())) {
            return orderItem.getProductUnitName();
        }
        return "-";
    }

    /**
     * 获取商品单位名称，优先取请求单位，其次基本单位
     */
    public static String getUnitName(Context context, SdkProduct produuct) {
        // The request unit overrides the base unit because it is assigned last. With neither unit,
        // the localized null string is returned.
        String unitName = context.getString(R.string.common_null_str);
        if (produuct.getBaseUnit() != null) {
            unitName = produuct.getBaseUnit().getSyncProductUnit().getName();
        }
        if (produuct.getRequestUnit() != null) {
            unitName = produuct.getRequestUnit().getSyncProductUnit().getName();
        }
        return unitName;
    }

    /**
     * The spinner uses separate layouts for the closed item and the drop-down rows.
     */
    public static ArrayAdapter createSpinnerAdapter(Context context, List<String> source) {
        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.spinner_item, source);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        return adapter;
    }

    public static void filterOrdersByRoute(List<NeedAllocationOrder> resultList, final SyncDeliveryRoute route, List<NeedAllocationOrder> orders) {
        // Route items are sorted by sort number first, so the result follows route stop order, not
        // the order of the input list.
        List<SyncDeliveryRouteItem> routeItems = DeliveryRouteItemTable.INSTANCE.queryByDeliveryRoute(route);
        Collections.sort(routeItems, (itemA, itemB) -> {
            return compareRouteItems(itemA, itemB);
        });

        // There is no break in the inner loop, so an order that matches more than one route item
        // is added once per match.
        for (SyncDeliveryRouteItem item : routeItems) {
            for (NeedAllocationOrder order : orders) {
                if (order.isBigCustomerOrder() && item.getEnterpriseCode() != null && order.getCustomerNumber() != null) {
                    if (item.getEnterpriseCode().equals(order.getCustomerNumber())) {
                        resultList.add(order);
                    }
                } else {
                    if (item.getStoreId() == order.getTargetStoreId()) {
                        resultList.add(order);
                    }
                }
            }
        }
    }

    private static int compareRouteItems(SyncDeliveryRouteItem itemA, SyncDeliveryRouteItem itemB) {
        // Orders route items by ascending sort number.
        return itemA.getSortNumber() - itemB.getSortNumber();
    }

    private static int compareRouteItemsForOrders(SyncDeliveryRouteItem itemA, SyncDeliveryRouteItem itemB) {
        return itemA.getSortNumber() - itemB.getSortNumber();
    }

    /**
     * A null route copies every item. Otherwise an item is kept only if its owning order is found
     * and lies on the route, and the result follows the input order.
     */
    public static void filterItemsByRoute(List<NeedAllocationOrderItem> resultList, final SyncDeliveryRoute route, List<NeedAllocationOrderItem> items) {
        if (route == null) {
            resultList.addAll(items);
        } else {
            for (NeedAllocationOrderItem item : items) {
                NeedAllocationOrder order = NeedAllocationOrderDao.getInstance().getByItem(item);
                if (order != null) {
                    // The route items are queried and sorted again for each item, and the first
                    // matching route item ends the search, so each item is added at most once.
                    List<SyncDeliveryRouteItem> routeItems = DeliveryRouteItemTable.INSTANCE.queryByDeliveryRoute(route);
                    Collections.sort(routeItems, (itemA, itemB) -> {
                        return compareRouteItemsForOrders(itemA, itemB);
                    });
                    for (SyncDeliveryRouteItem routeItem : routeItems) {
                        if (order.isBigCustomerOrder() && routeItem.getEnterpriseCode() != null && order.getCustomerNumber() != null) {
                            if (routeItem.getEnterpriseCode().equals(order.getCustomerNumber())) {
                                resultList.add(item);
                                break;
                            }
                        } else {
                            if (order.getTargetStoreId() == routeItem.getStoreId()) {
                                resultList.add(item);
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Status 0 copies all items, 1 keeps unsorted items, 2 keeps sorted items and 3 keeps shortage
     * items. Any other value adds nothing.
     */
    public static void filterItemsByStatus(List<NeedAllocationOrderItem> items, int status, List<NeedAllocationOrderItem> filteredItem) {
        switch (status) {
            case 0:
                filteredItem.addAll(items);
                break;
            case 1:
                for (NeedAllocationOrderItem item : items) {
                    if (!item.isSorted()) {
                        filteredItem.add(item);
                    }
                }
                break;
            case 2:
                for (NeedAllocationOrderItem item : items) {
                    if (item.isSorted()) {
                        filteredItem.add(item);
                    }
                }
                break;

            case 3:
                for (NeedAllocationOrderItem item : items) {
                    if (item.isShortage()) {
                        filteredItem.add(item);
                    }
                }
                break;
        }
    }

    /**
     * Status 0 copies all orders, 1 keeps orders waiting to be sorted, 2 keeps orders being sorted
     * and 3 keeps fully sorted orders. Any other value adds nothing.
     */
    public static void filterOrdersByStatus(List<NeedAllocationOrder> orders, int status, List<NeedAllocationOrder> filteredItem) {
        switch (status) {
            case 0:
                filteredItem.addAll(orders);
                break;
            case 1:
                for (NeedAllocationOrder order : orders) {
                    if (order.isItemWaitSort()) {
                        filteredItem.add(order);
                    }
                }
                break;
            case 2:
                for (NeedAllocationOrder order : orders) {
                    if (order.isItemSorting()) {
                        filteredItem.add(order);
                    }
                }
                break;

            case 3:
                for (NeedAllocationOrder order : orders) {
                    if (order.isItemAllSorted()) {
                        filteredItem.add(order);
                    }
                }
                break;
        }
    }

    // 商品是否全部分拣完成
    public static boolean isProductAllSorted(SdkProduct product) {
        boolean isSorted = true;
        // The loop stops at the first unsorted item, and an empty list counts as all sorted.
        List<NeedAllocationOrderItem> orderItems = SortingHelper2.productProgressMap.get(product.getUid());
        for (NeedAllocationOrderItem orderItem : orderItems) {
            if (!orderItem.isSorted()) {
                isSorted = false;
                break;
            }
        }
        return isSorted;
    }

    /**
     * Returns counts of items in the order done, waiting, shortage, taken across every product in
     * the shared map.
     */
    public static Integer[] countSortingStatus() {
        int waitQty = 0, doneQty = 0, shortageQty = 0;
        List<NeedAllocationOrderItem> orderItems;
        for (Long productUid : SortingHelper2.productProgressMap.keySet()) {
            orderItems = SortingHelper2.productProgressMap.get(productUid);
            for (NeedAllocationOrderItem orderItem : orderItems) {
                waitQty++;
                if (orderItem.isSorted()) {
                    doneQty++;
                } else {
                    // Shortage is counted only among unsorted items, so the three counts never
                    // overlap and add up to the total.
                    if (orderItem.isShortage()) {
                        shortageQty++;
                    }
                }
            }
        }
        // Waiting is derived rather than counted. For example, 10 items with 6 sorted and 1
        // unsorted shortage gives 10 - 6 - 1 = 3 waiting.
        waitQty = waitQty - doneQty - shortageQty;
        return new Integer[]{doneQty, waitQty, shortageQty};
    }

    public static String getDefaultDateRange(Context context) {
        // Passing two nulls makes formatDateRange read the saved sorting start and end dates.
        return formatDateRange(context, null, null);
    }
}
