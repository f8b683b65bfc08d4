/*
 * Holds the sorting screen's shared static state and builds it from the local database:
 * initSortingData first loads the products chosen for sorting, then groups unfinished order items
 * under those products in productProgressMap. Order queries reuse sortingProducts to keep only
 * items for those products and to fill display fields through fillItemInfo, so
 * initSortingProductList must run before queryOrders or initProductProgressMap, or every item is
 * dropped. updateItemsProgress writes edited items to the database and copies their sorting
 * results into the grouped map, and saveCheckItems records items against currentDelivery.
 */
package allocation.helper;

import cn.leapad.valririo.sync.entity.SyncAllocationParameter;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;
import cn.valririo.www.mo.sorting.StockFlowCheckDeliveryItem;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.kitchen.AppSettings;

import app.db.AllocationParameterTable;
import app.db.NeedAllocationOrderDao;
import app.db.NeedAllocationOrderItemDao;
import app.db.ProductDao;
import app.db.StockFlowCheckItemDao;

import cn.valririo.www.log.AppLogger;

public class SortingHelper2 {
    /**
     * Products in the current sorting scope; reassigned by initSortingProductList and read by the
     * item filters in queryOrders and initProductProgressMap.
     */
    public static List<SdkProduct> sortingProducts = new ArrayList<>();
    /**
     * Product uid mapped to that product's items whose status is not 3, in sortingProducts order;
     * rebuilt by initProductProgressMap and patched in place by updateItemsProgress.
     */
    public static HashMap<Long, List<NeedAllocationOrderItem>> productProgressMap = new HashMap<Long, List<NeedAllocationOrderItem>>();
    /**
     * Captured once when the class loads, so later changes to the stored setting do not reach this
     * field unless it is reassigned.
     */
    public static int sortingMode = AppSettings.getSortingMode();
    /**
     * These date fields all start at DateUtil.today() as of class loading, not as of each use.
     */
    public static String startDate = DateUtil.today();
    public static String endDate = DateUtil.today();
    public static String receiveAllocationStartDate = DateUtil.today();
    public static String receiveAllocationEndDate = DateUtil.today();
    public static List<NeedAllocationOrder>sortingOrders = new ArrayList<>();

    /**
     * Delivery that saveCheckItems attaches new check items to; while it is null that method does
     * nothing.
     */
    public static StockFlowCheckDelivery currentDelivery;


    /**
     * Orders whose status is not 3, each with its items narrowed to sortingProducts.
     */
    public static List<NeedAllocationOrder> getPendingOrders() {
        return queryFilteredOrders(
                "status!=?",
                new String[]{"3"});
    }


    /**
     * Copies the first stored allocation parameter row into SortingSettings; the flags use 1 for
     * on, so any other value turns the setting off. If no row exists, the previous settings stay
     * as they are.
     */
    public static void loadCloudSetting() {
        long start = System.currentTimeMillis();

        SyncAllocationParameter param = AllocationParameterTable.INSTANCE.findFirst();
        if (param != null) {
            SortingSettings.setOpenPickFun(param.getPickFunc() == 1);    //是否启用拣货功能；1为是
            SortingSettings.setSortingSaveIfInputAssistQty(param.getConfirmAuxiliaryUnitQty() == 1);
            SortingSettings.setProductSortType(param.getProductSortType());
            SortingSettings.setAllocationFlowOutMode(param.getAllocationDeliveryMethod());
            SortingSettings.setShowStockOut(param.getLackRationAutoBuildAllocationPlan() == 1);
        }

        AppLogger.getInstance().info("initCloudSetting cost:" + (System.currentTimeMillis() - start));
    }

    /**
     * Inserts one check item per order item under currentDelivery, each with a fresh uid and the
     * sorted quantity as its check quantity; null or empty input inserts nothing.
     */
    public static void saveCheckItems(List<NeedAllocationOrderItem> items) {
        if (currentDelivery == null)
            return;
        if (CollectionUtil.isNotEmpty(items)) {
            for (NeedAllocationOrderItem item : items) {
                StockFlowCheckDeliveryItem deliveryItem = new StockFlowCheckDeliveryItem();
                deliveryItem.setUid(NumberUtil2.generateUid());
                deliveryItem.setDeliveryUid(currentDelivery.getUid());
                // orderSourceKey must hold a numeric plan uid; Long.parseLong throws on anything
                // else, after the earlier items in the loop have already been inserted.
                deliveryItem.setAllocationPlanUid(Long.parseLong(item.getOrderSourceKey()));
                deliveryItem.setProductUid(item.getProductUid());
                deliveryItem.setProductName(item.getProductName());
                deliveryItem.setProductUnitUid(item.getProductUnitUid());
                deliveryItem.setProductUnitName(item.getProductUnitName());
                deliveryItem.setCheckQuantity(item.getSortingQty());
                StockFlowCheckItemDao.getInstance().insertItem(deliveryItem);
            }
        }
    }

    /**
     * Rebuilds the map from every stored item: the outer loop over sortingProducts fixes the order
     * of entries, and items of products outside the scope are left out.
     */
    public static void initProductProgressMap() {
        long start = System.currentTimeMillis();
        productProgressMap.clear();

        List<NeedAllocationOrderItem> list = new ArrayList<NeedAllocationOrderItem>();

        List<NeedAllocationOrderItem> items = NeedAllocationOrderItemDao.getInstance().queryItems(null, null);

        for (SdkProduct product : sortingProducts) {
            for (NeedAllocationOrderItem item : items) {
                // Items with status 3 never enter the map.
                if (item.getStatus() == 3) {
                    continue;
                }
                if (product.getUid() == item.getProductUid()) {
                    // No order is attached here, so items in the progress map carry a null order
                    // reference.
                    fillItemInfo(item, product, null);
                    list.add(item);
                }
            }
        }

        // Groups the filtered items by product uid; for example, items A and B for product 7 and C
        // for product 9 give {7: [A, B], 9: [C]}.
        for (NeedAllocationOrderItem item : list) {
            List<NeedAllocationOrderItem> items1 = new ArrayList<NeedAllocationOrderItem>();
            if (productProgressMap.containsKey(item.getProductUid())) {
                List<NeedAllocationOrderItem> existsItems = productProgressMap.get(item.getProductUid());
                existsItems.add(item);
                productProgressMap.put(item.getProductUid(), existsItems);
            } else {
                items1.add(item);
                productProgressMap.put(item.getProductUid(), items1);
            }
        }
        AppLogger.getInstance().info("initProductProgressMap 耗时：" + (System.currentTimeMillis() - start));
    }


    /**
     * The product scope must load first because the progress map is filtered by it.
     */
    public static void initSortingData()
    {
        initSortingProductList();
        initProductProgressMap();
    }

    /**
     * Select type 0 means a chosen uid list; any other value loads every product with enable = 1.
     * With type 0 and no saved uids, the scope stays empty.
     */
    public static void initSortingProductList() {
        long start = System.currentTimeMillis();
        sortingProducts.clear();
        if (SortingSettings.getSortProductSelectType() == 0) {
            List<Long> sortingProductUids = SortingSettings.getSortingProductUids();
            //当选择部分商品分拣时
            if (CollectionUtil.isNotEmpty(sortingProductUids)) {
                // The field is replaced by the dao's list, so a reference kept from before this
                // call still points to the old, cleared list.
                sortingProducts = ProductDao.getInstance().listByUidsAndCase(true, sortingProductUids);
            } else {
                sortingProducts.clear();
            }
        } else {
            sortingProducts = ProductDao.getInstance().listByWhere("enable = ?", new String[]{"1"});
        }
        AppLogger.getInstance().info("initSortingProductList 耗时：" + (System.currentTimeMillis() - start));
    }

    /**
     * Collects the distinct product uids of all stored items in first-seen order and saves them as
     * the chosen sorting scope; if there are no items, the stored selection is left unchanged.
     */
    public static void saveSortingProductUids() {
        long start = System.currentTimeMillis();
        List<Long> productUids = new ArrayList<>();
        List<NeedAllocationOrderItem> items = NeedAllocationOrderItemDao.getInstance().queryItems(null, null);
        for (NeedAllocationOrderItem item : items) {
            if (!productUids.contains(item.getProductUid())) {
                productUids.add(item.getProductUid());
            }
        }
        if (CollectionUtil.isNotEmpty(productUids)) {
            SortingSettings.setSortProductSelectType(0);//重置为指定商品
            SortingSettings.setSortingProductUids(productUids);
        }
        AppLogger.getInstance().info("saveSortingProductUids耗时:" + (System.currentTimeMillis() - start) + ",单据item数：" + items.size() + ",分拣商品去重数：" + productUids.size());
    }

    /**
     * Prepares an item for display: the product name and barcode come from the product, a null
     * unit name becomes an empty string, and the sorting unit defaults to the item's own unit when
     * that is set. order may be null.
     */
    public static void fillItemInfo(NeedAllocationOrderItem item, SdkProduct product, NeedAllocationOrder order) {
        item.setProductName(SortingHelper.getProductDisplayName(product));
        if (item.getProductUnitName() == null) {
            item.setProductUnitName("");
        }
        if (item.getProductUnitUid() != null) {
            item.setSortingProductUnitUid(item.getProductUnitUid());
        }
        item.setProductBarcode(product.getBarcode());
        item.setNeedAllocationOrder(order);
    }

    /**
     * Persists each edited item, then finds its in-memory copy in productProgressMap by matching
     * both orderSourceKey and orderItemSourceKey and copies the sorting results onto it. The
     * labeled continue stops at the first match and moves to the next edited item; an item with no
     * copy in the map is only written to the database.
     */
    public static void updateItemsProgress(List<NeedAllocationOrderItem> newItems) {
        nextItem:
        for (NeedAllocationOrderItem item : newItems) {
            NeedAllocationOrderItemDao.getInstance().updateItem(item);
            Set<Long> keys = productProgressMap.keySet();
            Iterator<Long> iterator = keys.iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                List<NeedAllocationOrderItem> values = productProgressMap.get(key);
                for (NeedAllocationOrderItem oldItem : values) {
                    if (oldItem.getOrderSourceKey().equals(item.getOrderSourceKey())
                            && oldItem.getOrderItemSourceKey().equals(item.getOrderItemSourceKey())) {
                        oldItem.setSortingQty(item.getSortingQty());
                        oldItem.setSortingProductUnitUid(item.getSortingProductUnitUid());
                        oldItem.setShortageQuantity(item.getShortageQuantity());
                        oldItem.setShortageState(item.getShortageState());
                        oldItem.setSortingAssistQty(item.getSortingAssistQty());
                        oldItem.setStatus(item.getStatus());
                        continue nextItem;
                    }
                }
            }
        }
    }

    public static List<NeedAllocationOrder> queryFilteredOrders(
            String filterSortingStatus,
            String[] orderStatuses)
    {
        return queryOrders(filterSortingStatus, orderStatuses, false);
    }

    public static List<NeedAllocationOrder> getAllOrders()
    {
        return queryFilteredOrders(null, null);
    }

    /**
     * Loads orders whose status is not 3 and folds follow-up orders into their original. An order
     * with originalAllocationPlanUid > 0 whose original plan is stored with a status other than 3
     * is removed, and its items are appended to the listed order whose orderSourceKey equals that
     * uid.
     */
    public static List<NeedAllocationOrder> loadMergedOrders() {
        List<NeedAllocationOrder> unsortedOrders = queryOrders("status!=?",
                new String[]{"3"}, true
        );

        List<NeedAllocationOrder> toRemoveList = new ArrayList<>();

        // Walks backwards so that remove(i) does not shift indices still to be visited.
        for (int i = unsortedOrders.size() - 1; i >= 0; i--) {
            NeedAllocationOrder order = unsortedOrders.get(i);
            if (order.getOriginalAllocationPlanUid() > 0) {
                NeedAllocationOrder originalOrder = NeedAllocationOrderDao.getInstance().getByOrderSourceKey(order.getOriginalAllocationPlanUid());
                if (originalOrder != null && originalOrder.getStatus() != 3) {
                    toRemoveList.add(order);
                    unsortedOrders.remove(i);
                }
            }
        }

        // Each removed order's items go to the first order with a matching orderSourceKey; if no
        // remaining order matches, those items are not added anywhere.
        if (CollectionUtil.isNotEmpty(toRemoveList)) {
            for (NeedAllocationOrder toRemove : toRemoveList) {
                for (NeedAllocationOrder order : unsortedOrders) {
                    if (toRemove.getOriginalAllocationPlanUid() == Long.parseLong(order.getOrderSourceKey())) {
                        order.getItems().addAll(toRemove.getItems());
                        break;
                    }
                }
            }
        }

        // Drops orders left with no items, including those whose items all fell outside
        // sortingProducts; this also iterates backwards so removal by index stays correct.
        for (int i = unsortedOrders.size() - 1; i >= 0; i--) {
            NeedAllocationOrder orderToCheck = unsortedOrders.get(i);
            if (orderToCheck.getItems().isEmpty()) {
                unsortedOrders.remove(i);
            }
        }
        return unsortedOrders;
    }

    /**
     * Queries orders through the dao, then replaces each order's item list with only the items
     * whose product is in sortingProducts, filling display fields and linking each kept item back
     * to its order. An item matches at most one product because the inner loop breaks on the first
     * hit. With an empty sortingProducts, every order comes back with no items.
     */
    public static List<NeedAllocationOrder> queryOrders(
            String filterSortingStatus,
            String[] orderStatuses,
            boolean singleOrder)
    {
        long startTime = System.currentTimeMillis();

        List<NeedAllocationOrder> orders = NeedAllocationOrderDao.getInstance()
                .query(filterSortingStatus, orderStatuses);


        for (NeedAllocationOrder order : orders) {
            List<NeedAllocationOrderItem> filteredItems = new ArrayList<>();

            for (NeedAllocationOrderItem item : order.getItems()) {
                for (SdkProduct product : sortingProducts) {
                    if (product.getUid() == item.getProductUid()) {
                        fillItemInfo(item, product, order);
                        filteredItems.add(item);
                        break;
                    }
                }
            }
            order.setItems(filteredItems);
        }



        AppLogger.getInstance().info("getNeedAllocationOrderSorting 耗时："
                + (System.currentTimeMillis() - startTime));
        return orders;
    }

}
