/*
 * Turns a host-side order operation, identified by an integer action code, into per-table detail
 * items for client devices. build picks one private builder by code. Each builder checks the
 * request's runtime type, then finds the source and/or target table UID from the request, the
 * callback data or a database lookup. It groups pending-order item details under numeric action
 * types 0 to 3. createActionItem drops empty groups, and createDetailItem drops tables with UID ≤
 * 0 or no non-empty group, so any path can return an empty list; build then stamps the action code
 * on each surviving item.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.clientAction.ActionPendingOrderItemDetail;
import cn.valririo.www.hostclient.objects.clientAction.ClientActionDetailItem;
import cn.valririo.www.hostclient.objects.clientAction.ClientActionItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;

import app.pendingorder.PendingOrderItemDao;
import dao.TableStatusDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 构建从机动作明细。
 *
 * 每种主机动作在这里决定：
 * - 是否生成需要同步到从机的动作明细
 * - 如何将主机的单据操作，翻译为从机各桌台的动作项
 */
final class ClientActionDetailBuilder {
    /**
     * Action codes that build recognises; any other code makes build return an empty list.
     */
    private static final int ACTION_HUAN_TAI = 1003;
    private static final int ACTION_MODIFY_PENDING_ORDER = 2002;
    private static final int ACTION_MODIFY_DISHES_STATUS = 2003;
    private static final int ACTION_DELETE_PENDING_ORDER = 2006;
    private static final int ACTION_ZHUAN_CAI = 2008;
    private static final int ACTION_HUAN_TAI_AND_MODIFY_PENDING_ORDER = 2010;
    private static final int ACTION_MODIFY_TABLE_STATUS_AND_PENDING_ORDER = 2015;

    /**
     * Entry point: the request is typed as Object, and each builder returns an empty list when the
     * request is not the class it expects, so a code paired with the wrong request type yields
     * nothing rather than a ClassCastException.
     */
    static List<ClientActionDetailItem> build(int action, Object request, ActionRequestCallbackData callbackData) {
        List<ClientActionDetailItem> details;
        switch (action) {
            case ACTION_HUAN_TAI:
                details = buildHuanTaiDetail(request, callbackData);
                break;
            // Both codes share one builder, and both carry an AddPendingOrderRequest; only the
            // stamped action code differs.
            case ACTION_MODIFY_PENDING_ORDER:
            case ACTION_MODIFY_TABLE_STATUS_AND_PENDING_ORDER:
                details = buildModifyPendingOrderDetail(request, callbackData);
                break;
            case ACTION_MODIFY_DISHES_STATUS:
                details = buildModifyDishesStatusDetail(request);
                break;
            case ACTION_DELETE_PENDING_ORDER:
                details = buildDeletePendingOrderDetail(request, callbackData);
                break;
            case ACTION_ZHUAN_CAI:
                details = buildZhuanCaiDetail(request);
                break;
            case ACTION_HUAN_TAI_AND_MODIFY_PENDING_ORDER:
                details = buildHuanTaiAndModifyDetail(request, callbackData);
                break;
            default:
                details = Collections.emptyList();
                break;
        }
        // Stamping happens here, after the switch, so no builder sets the code itself; empty
        // results pass through untouched.
        setActionCode(details, action);
        return details;
    }

    /**
     * Builds append-only details whose quantities come from the callback's selling data, not from
     * the request. callbackData is dereferenced without a null check, so callers must ensure it is
     * non-null; shouldSendAppendOnly does.
     */
    private static List<ActionPendingOrderItemDetail> buildAppendPendingDetails(
            AddPendingOrderRequest request,
            ActionRequestCallbackData callbackData) {
        if (callbackData.getSellingData() == null
                || !CollectionUtil.isNotEmpty(request.getOrderItems())
                || !CollectionUtil.isNotEmpty(callbackData.getSellingData().products)) {
            return Collections.emptyList();
        }

        // Sums positive product quantities per hang item UID, so several products pointing at one
        // item merge. Example: two products with hang item UID 7 and quantities 1 and 2 give item
        // 7 a quantity of 3.
        Map<Long, BigDecimal> addedQtyByItemUid = new HashMap<>();
        for (Product product : callbackData.getSellingData().products) {
            if (product == null || product.getQty() == null || product.getQty().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            long itemUid = product.getHangItemUid();
            // Products with a non-positive hang item UID cannot match a request item, so they are
            // skipped.
            if (itemUid <= 0) {
                continue;
            }
            BigDecimal oldQty = addedQtyByItemUid.get(itemUid);
            if (oldQty == null) {
                addedQtyByItemUid.put(itemUid, product.getQty());
            } else {
                addedQtyByItemUid.put(itemUid, oldQty.add(product.getQty()));
            }
        }
        if (addedQtyByItemUid.isEmpty()) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> details = new ArrayList<>();
        // Only request items whose UID received a summed quantity produce a detail; that detail
        // carries the summed quantity, not the item's own quantity.
        for (PendingOrderItem item : request.getOrderItems()) {
            if (item == null) {
                continue;
            }
            BigDecimal appendQty = addedQtyByItemUid.get(item.getUid());
            if (appendQty == null || appendQty.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            ActionPendingOrderItemDetail detail = createPendingDetail(item, appendQty, false);
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * Emits one type-2 group for the deleted order's table, with each item at its full quantity.
     */
    private static List<ClientActionDetailItem> buildDeletePendingOrderDetail(
            Object request,
            ActionRequestCallbackData callbackData) {
        if (!(request instanceof DeletePendingOrderRequest)) {
            return Collections.emptyList();
        }
        DeletePendingOrderRequest deleteRequest = (DeletePendingOrderRequest) request;
        // Prefers the table from the callback's order extend; without one, it falls back to a
        // database lookup through the request's table status UID.
        long tableUid = resolveDeleteTableUid(deleteRequest, callbackData);
        if (tableUid <= 0) {
            return Collections.emptyList();
        }

        List<PendingOrderItem> deletedItems = resolveDeleteItems(deleteRequest, callbackData);
        if (!CollectionUtil.isNotEmpty(deletedItems)) {
            return Collections.emptyList();
        }
        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(2, buildPendingDetails(deletedItems, false, null)));
        String remark = deleteRequest.getRemark();
        // An empty request remark is replaced by the dish deletion reason, but only when the
        // callback marks a dish refund.
        if ((remark == null || remark.length() == 0)
                && callbackData != null
                && callbackData.isRefundDishes()) {
            remark = callbackData.getDishDelReason();
        }
        ClientActionDetailItem item = createDetailItem(tableUid, actionItems, remark);
        return item != null ? Collections.singletonList(item) : Collections.emptyList();
    }

    /**
     * Table switch with modification: the source table gets a type-2 group of every item in the
     * callback's order extend, and the target table gets a type-1 group of only the added items.
     */
    private static List<ClientActionDetailItem> buildHuanTaiAndModifyDetail(
            Object request,
            ActionRequestCallbackData callbackData) {
        if (!(request instanceof HuanTaiAndModifyPendingOrderRequest)) {
            return Collections.emptyList();
        }

        HuanTaiAndModifyPendingOrderRequest switchRequest = (HuanTaiAndModifyPendingOrderRequest) request;
        PendingOrderExtend sourceExtend = callbackData == null ? null : callbackData.getPendingOrderExtend();
        if (sourceExtend == null || sourceExtend.getOrder() == null || !CollectionUtil.isNotEmpty(sourceExtend.getOrderItems())) {
            return Collections.emptyList();
        }

        // Target table comes from the request's table when present, otherwise from the second
        // order extend's order; if neither resolves, 0 makes createDetailItem drop the target
        // entry while the source entry is still emitted.
        long targetTableUid = switchRequest.getTable() != null
                ? switchRequest.getTable().getTableUid()
                : (callbackData != null
                && callbackData.getPendingOrderExtend2() != null
                && callbackData.getPendingOrderExtend2().getOrder() != null
                ? callbackData.getPendingOrderExtend2().getOrder().getTableUid()
                : 0L);
        List<ClientActionDetailItem> details = new ArrayList<>();
        List<PendingOrderItem> transferredItems = sourceExtend.getOrderItems();
        // Narrows the transferred items to those reported as added; see
        // resolveHuanTaiAndModifyAddItems for the fallbacks.
        List<PendingOrderItem> addedItems = resolveHuanTaiAndModifyAddItems(switchRequest, callbackData, transferredItems);

        List<ClientActionItem> sourceActionItems = new ArrayList<>();
        sourceActionItems.add(createActionItem(2, buildPendingDetails(transferredItems, false, null)));
        ClientActionDetailItem sourceDetail = createDetailItem(sourceExtend.getOrder().getTableUid(), sourceActionItems, null);
        if (sourceDetail != null) {
            details.add(sourceDetail);
        }

        List<ClientActionItem> targetActionItems = new ArrayList<>();
        targetActionItems.add(createActionItem(1, buildPendingDetails(addedItems, false, null)));
        ClientActionDetailItem targetDetail = createDetailItem(targetTableUid, targetActionItems, null);
        if (targetDetail != null) {
            details.add(targetDetail);
        }
        return details;
    }

    /**
     * Plain table switch: the same item list is emitted as type 2 on the source table and type 1
     * on the target table from the request, each at the item's own quantity.
     */
    private static List<ClientActionDetailItem> buildHuanTaiDetail(Object request, ActionRequestCallbackData callbackData) {
        if (!(request instanceof HuanTaiRequest)) {
            return Collections.emptyList();
        }
        HuanTaiRequest huanTaiRequest = (HuanTaiRequest) request;
        PendingOrderExtend sourceExtend = callbackData == null ? null : callbackData.getPendingOrderExtend();
        if (sourceExtend == null || sourceExtend.getOrder() == null || !CollectionUtil.isNotEmpty(sourceExtend.getOrderItems())) {
            return Collections.emptyList();
        }

        List<ClientActionDetailItem> switchDetails = new ArrayList<>();
        List<PendingOrderItem> transferredItems = sourceExtend.getOrderItems();

        List<ClientActionItem> sourceActionItems = new ArrayList<>();
        sourceActionItems.add(createActionItem(2, buildPendingDetails(transferredItems, false, null)));
        ClientActionDetailItem sourceDetail = createDetailItem(sourceExtend.getOrder().getTableUid(), sourceActionItems, null);
        if (sourceDetail != null) {
            switchDetails.add(sourceDetail);
        }

        List<ClientActionItem> targetActionItems = new ArrayList<>();
        targetActionItems.add(createActionItem(1, buildPendingDetails(transferredItems, false, null)));
        ClientActionDetailItem targetDetail = createDetailItem(huanTaiRequest.getTableUid(), targetActionItems, null);
        if (targetDetail != null) {
            switchDetails.add(targetDetail);
        }
        return switchDetails;
    }

    /**
     * 按销售数据中的挂单明细 UID 匹配请求明细，按数量增减生成动作项。
     */
    private static List<ClientActionItem> buildItemModifyActionItems(AddPendingOrderRequest request, ActionRequestCallbackData callbackData) {
        // Returns the three groups in the order type 1, 2, 3; an empty group becomes a null entry,
        // which hasValidActionItems and createDetailItem skip.
        if (callbackData.getSellingData() == null || !CollectionUtil.isNotEmpty(callbackData.getSellingData().products)) {
            return Collections.emptyList();
        }

        Map<Long, PendingOrderItem> pendingOrderItemMap = new HashMap<>();
        if (CollectionUtil.isNotEmpty(request.getOrderItems())) {
            for (PendingOrderItem item : request.getOrderItems()) {
                // Only request items with a positive UID are indexed; products are matched against
                // this map by their hang item UID.
                if (item == null || item.getUid() <= 0) {
                    continue;
                }
                pendingOrderItemMap.put(item.getUid(), item);
            }
        }

        List<ActionPendingOrderItemDetail> identifyItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> idleItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> deleteItems = new ArrayList<>();
        for (Product product : callbackData.getSellingData().products) {
            if (product == null || product.getQty() == null) {
                continue;
            }
            PendingOrderItem item = pendingOrderItemMap.get(product.getHangItemUid());
            if (item == null) {
                continue;
            }

            // Missing old quantity counts as zero. Traced: old 3, new 5 gives type 1 with 2; old
            // 3, new 0 gives type 2 with 3; old 3, new 1 gives type 3 with 2; equal quantities
            // emit nothing.
            BigDecimal oldQty = product.getOldQty() == null ? BigDecimal.ZERO : product.getOldQty();
            BigDecimal newQty = product.getQty();
            int compareResult = newQty.compareTo(oldQty);
            if (compareResult > 0) {
                identifyItems.add(createPendingDetail(item, newQty.subtract(oldQty), false));
            } else if (compareResult < 0) {
                if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                    idleItems.add(createPendingDetail(item, oldQty, false));
                } else {
                    deleteItems.add(createPendingDetail(item, oldQty.subtract(newQty), false));
                }
            }
        }

        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(1, identifyItems));
        actionItems.add(createActionItem(2, idleItems));
        actionItems.add(createActionItem(3, deleteItems));
        return actionItems;
    }

    /**
     * 菜品状态变更：按菜品状态分组生成动作项。
     */
    private static List<ClientActionDetailItem> buildModifyDishesStatusDetail(Object request) {
        if (!(request instanceof ModifyDishesStatusRequest)) {
            return Collections.emptyList();
        }

        ModifyDishesStatusRequest statusRequest = (ModifyDishesStatusRequest) request;
        List<ClientActionItem> actionItems = new ArrayList<>();
        // A non-empty status-to-UIDs map yields one group per status. Otherwise a single group is
        // built from the flat UID list and the request's status, with 0 when that status is null.
        if (statusRequest.getDishesStatusOrderItemUids() != null && !statusRequest.getDishesStatusOrderItemUids().isEmpty()) {
            for (Map.Entry<Integer, List<Long>> entry : statusRequest.getDishesStatusOrderItemUids().entrySet()) {
                List<ActionPendingOrderItemDetail> details = buildPendingDetails(
                        entry.getValue(),
                        statusRequest.getPendingOrderItemProductUids());
                ClientActionItem actionItem = new ClientActionItem();
                actionItem.setActionType(0);
                actionItem.setDishesStatus(entry.getKey());
                actionItem.setPendingOrderItems(details);
                if (CollectionUtil.isNotEmpty(details)) {
                    actionItems.add(actionItem);
                }
            }
        } else {
            List<ActionPendingOrderItemDetail> details = buildPendingDetails(
                    statusRequest.getPendingOrderItemUids(),
                    statusRequest.getPendingOrderItemProductUids());
            ClientActionItem actionItem = new ClientActionItem();
            actionItem.setActionType(0);
            actionItem.setDishesStatus(statusRequest.getDishesStatus() == null ? 0 : statusRequest.getDishesStatus().getStatus());
            actionItem.setPendingOrderItems(details);
            if (CollectionUtil.isNotEmpty(details)) {
                actionItems.add(actionItem);
            }
        }

        // Table UID here always comes from a database lookup by table status UID; a missing row
        // gives 0, and then nothing is emitted.
        ClientActionDetailItem item = createDetailItem(resolveTableUid(statusRequest.getTableStatusUid()), actionItems, null);
        return item != null ? Collections.singletonList(item) : Collections.emptyList();
    }

    /**
     * 处理挂单修改类动作。
     */
    private static List<ClientActionDetailItem> buildModifyPendingOrderDetail(Object request, ActionRequestCallbackData callbackData) {
        if (!(request instanceof AddPendingOrderRequest)) {
            return Collections.emptyList();
        }

        AddPendingOrderRequest addPendingOrderRequest = (AddPendingOrderRequest) request;
        long tableUid = resolveTableUid(addPendingOrderRequest);
        if (tableUid <= 0) {
            return Collections.emptyList();
        }
        if (callbackData == null) {
            return Collections.emptyList();
        }
        if (callbackData.isGiftDishes() || callbackData.isUpdateServiceFeeInfo()) {
            return Collections.emptyList();
        }
        if (!callbackData.isRefundDishes() && !callbackData.isItemModify() && callbackData.getSellingData() == null) {
            return Collections.emptyList();
        }

        List<PendingOrderItem> currentOrderItems = callbackData.getOrderItems();
        List<ClientActionItem> actionItems;
        String remark = null;
        // Refund with current items wins first: all current items go into type 2 at full quantity,
        // with the dish deletion reason as the remark. A refund without items falls through to the
        // later branches.
        if (callbackData.isRefundDishes() && CollectionUtil.isNotEmpty(currentOrderItems)) {
            actionItems = Collections.singletonList(createActionItem(
                    2,
                    buildPendingDetails(currentOrderItems, false, null)));
            remark = callbackData.getDishDelReason();
        } else if (callbackData.isItemModify()) {
            // UID matching against selling data comes first; if it gives no non-empty group, the
            // request's quantity-versus-history diff is used instead.
            actionItems = buildItemModifyActionItems(addPendingOrderRequest, callbackData);
            if (!hasValidActionItems(actionItems)) {
                actionItems = buildPendingOrderDiffActionItems(addPendingOrderRequest, currentOrderItems);
            }
        } else if (shouldSendAppendOnly(addPendingOrderRequest, callbackData)) {
            actionItems = Collections.singletonList(createActionItem(
                    1,
                    buildAppendPendingDetails(addPendingOrderRequest, callbackData)));
        } else {
            actionItems = buildPendingOrderDiffActionItems(addPendingOrderRequest, currentOrderItems);
        }

        ClientActionDetailItem item = createDetailItem(tableUid, actionItems, remark);
        return item != null ? Collections.singletonList(item) : Collections.emptyList();
    }

    /**
     * With fixedQty null, each detail takes the item's own quantity. Items with a zero or negative
     * quantity are dropped by createPendingDetail; null items are dropped too.
     */
    private static List<ActionPendingOrderItemDetail> buildPendingDetails(List<PendingOrderItem> items, boolean useOriginalItemUid, BigDecimal fixedQty) {
        if (!CollectionUtil.isNotEmpty(items)) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> details = new ArrayList<>();
        for (PendingOrderItem item : items) {
            ActionPendingOrderItemDetail detail = createPendingDetail(item, fixedQty, useOriginalItemUid);
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * 比较请求明细的数量与其历史数量，生成新增/空闲/删除动作；
     * 传入的明细另外全部作为空闲动作加入。
     */
    private static List<ClientActionItem> buildPendingOrderDiffActionItems(AddPendingOrderRequest request, List<PendingOrderItem> currentOrderItems) {
        // getQuantity is stored as oldQty and getHistoryQuantity as newQty. Each branch below is
        // driven by how quantity compares with history quantity.
        List<ActionPendingOrderItemDetail> identifyItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> idleItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> deleteItems = new ArrayList<>();

        List<PendingOrderItem> historyItems = request.getOrderItems();
        if (CollectionUtil.isNotEmpty(historyItems)) {
            for (PendingOrderItem historyItem : historyItems) {
                if (historyItem == null || historyItem.getQuantity() == null) {
                    continue;
                }
                BigDecimal oldQty = historyItem.getQuantity();
                BigDecimal newQty = historyItem.getHistoryQuantity();
                // No history quantity means the whole positive quantity is an addition, and the
                // item goes to type 1.
                if (newQty == null) {
                    if (oldQty.compareTo(BigDecimal.ZERO) > 0) {
                        identifyItems.add(createPendingDetail(historyItem, oldQty, false));
                    }
                    continue;
                }

                // Quantity above history gives type 1 with the difference. Quantity zero below
                // history gives type 2 with the history value. Otherwise type 3 gets the
                // difference; for example, quantity 2 and history 5 put 3 in type 3.
                int compareResult = oldQty.compareTo(newQty);
                if (compareResult > 0) {
                    identifyItems.add(createPendingDetail(historyItem, oldQty.subtract(newQty), false));
                } else if (compareResult < 0) {
                    if (oldQty.compareTo(BigDecimal.ZERO) == 0) {
                        idleItems.add(createPendingDetail(historyItem, newQty, false));
                    } else {
                        deleteItems.add(createPendingDetail(historyItem, newQty.subtract(oldQty), false));
                    }
                }
            }
        }

        if (CollectionUtil.isNotEmpty(currentOrderItems)) {
            // Every current order item is added to type 2 at its own quantity, independent of the
            // diff above.
            idleItems.addAll(buildPendingDetails(currentOrderItems, false, null));
        }

        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(1, identifyItems));
        actionItems.add(createActionItem(2, idleItems));
        actionItems.add(createActionItem(3, deleteItems));
        return actionItems;
    }

    /**
     * Dish transfer: the source table gets type 2 for items moved whole and type 3 for partial
     * moves, and the target table gets type 1 for all transferred items.
     */
    private static List<ClientActionDetailItem> buildZhuanCaiDetail(Object request) {
        if (!(request instanceof ZhuanCaiRequest)) {
            return Collections.emptyList();
        }
        ZhuanCaiRequest zhuanCaiRequest = (ZhuanCaiRequest) request;
        List<PendingOrderItem> transferredItems = zhuanCaiRequest.getTransferItems();
        // Explicit transfer items take priority; the destination order's items are the fallback
        // list.
        if (!CollectionUtil.isNotEmpty(transferredItems)) {
            transferredItems = zhuanCaiRequest.getToOrderItems();
        }
        if (!CollectionUtil.isNotEmpty(transferredItems)) {
            return Collections.emptyList();
        }

        Map<Long, PendingOrderItem> sourceItemMap = new HashMap<>();
        if (CollectionUtil.isNotEmpty(zhuanCaiRequest.getFromOrderItems())) {
            for (PendingOrderItem item : zhuanCaiRequest.getFromOrderItems()) {
                if (item != null) {
                    sourceItemMap.put(item.getUid(), item);
                }
            }
        }
        List<PendingOrderItem> removeItems = new ArrayList<>();
        List<PendingOrderItem> idleItems = new ArrayList<>();
        for (PendingOrderItem transferredItem : transferredItems) {
            if (transferredItem == null) {
                continue;
            }
            PendingOrderItem sourceItem = sourceItemMap.get(transferredItem.getUid());
            // Source item is matched by UID first, then by original UID when that is positive.
            if (sourceItem == null && transferredItem.getOriginalUid() > 0) {
                sourceItem = sourceItemMap.get(transferredItem.getOriginalUid());
            }
            BigDecimal oldQty = sourceItem == null ? null : sourceItem.getQuantity();
            BigDecimal newQty = transferredItem.getQuantity();
            // Partial transfer when the source held more than was moved. For example, source 5 and
            // transferred 2 goes to type 3; source 2 and transferred 2, or no matching source,
            // goes to type 2.
            if (oldQty != null && newQty != null && oldQty.compareTo(newQty) > 0) {
                removeItems.add(transferredItem);
            } else {
                idleItems.add(transferredItem);
            }
        }

        List<ClientActionDetailItem> switchDetails = new ArrayList<>();

        long sourceTableUId = zhuanCaiRequest.getFromOrder() == null ? 0 : zhuanCaiRequest.getFromOrder().getTableUid();
        List<ClientActionItem> sourceActionItems = new ArrayList<>();
        sourceActionItems.add(createActionItem(2, buildPendingDetails(idleItems, false, null)));
        sourceActionItems.add(createActionItem(3, buildPendingDetails(removeItems, false, null)));
        ClientActionDetailItem sourceDetail = createDetailItem(sourceTableUId, sourceActionItems, null);
        if (sourceDetail != null) {
            switchDetails.add(sourceDetail);
        }

        long targetTableUId = zhuanCaiRequest.getToOrder() == null ? 0 : zhuanCaiRequest.getToOrder().getTableUid();
        List<ClientActionItem> targetActionItems = new ArrayList<>();
        // Target details use the original item UID as the pending order item UID when it is
        // positive, so client devices can refer to the item as it was on the source order.
        targetActionItems.add(createActionItem(1, buildPendingDetails(transferredItems, true, null)));
        ClientActionDetailItem targetDetail = createDetailItem(targetTableUId, targetActionItems, null);
        if (targetDetail != null) {
            switchDetails.add(targetDetail);
        }

        return switchDetails;
    }

    /**
     * Returns null for an empty or null detail list instead of an empty group, and callers rely on
     * downstream null filtering.
     */
    private static ClientActionItem createActionItem(int actionType, List<ActionPendingOrderItemDetail> details) {
        if (!CollectionUtil.isNotEmpty(details)) {
            return null;
        }
        ClientActionItem item = new ClientActionItem();
        item.setActionType(actionType);
        item.setPendingOrderItems(details);
        return item;
    }

    /**
     * Returns null when the table UID is ≤ 0 or no action item has details. Null entries and empty
     * groups are filtered out, so a surviving item always has at least one non-empty group.
     */
    private static ClientActionDetailItem createDetailItem(long tableUid, List<ClientActionItem> actionItems, String remark) {
        if (tableUid <= 0 || !CollectionUtil.isNotEmpty(actionItems)) {
            return null;
        }

        List<ClientActionItem> validActionItems = new ArrayList<>();
        for (ClientActionItem actionItem : actionItems) {
            if (actionItem == null || !CollectionUtil.isNotEmpty(actionItem.getPendingOrderItems())) {
                continue;
            }
            validActionItems.add(actionItem);
        }
        if (!CollectionUtil.isNotEmpty(validActionItems)) {
            return null;
        }
        ClientActionDetailItem item = new ClientActionDetailItem();
        item.setTableUid(tableUid);
        item.setRemark(remark);
        item.setActionItems(validActionItems);
        return item;
    }

    /**
     * 由挂单明细构造动作中的单据明细项。
     */
    private static ActionPendingOrderItemDetail createPendingDetail(PendingOrderItem pendingOrderItem, BigDecimal qty, boolean useOriginalItemUid) {
        if (pendingOrderItem == null) {
            return null;
        }
        BigDecimal actualQty = qty == null ? pendingOrderItem.getQuantity() : qty;
        // A zero or negative quantity drops the item entirely. A null quantity is allowed, and the
        // detail is then left without a quantity.
        if (actualQty != null && actualQty.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        ActionPendingOrderItemDetail detail = new ActionPendingOrderItemDetail();
        detail.setUid(pendingOrderItem.getProductUid());
        if (useOriginalItemUid && pendingOrderItem.getOriginalUid() > 0) {
            detail.setPendingOrderItemUid(pendingOrderItem.getOriginalUid());
        } else {
            detail.setPendingOrderItemUid(pendingOrderItem.getUid());
        }
        if (actualQty != null) {
            detail.setQuantity(actualQty);
        }
        return detail;
    }

    /**
     * True as soon as one non-null action item has details, which is looser than requiring every
     * group to be populated.
     */
    private static boolean hasValidActionItems(List<ClientActionItem> actionItems) {
        if (!CollectionUtil.isNotEmpty(actionItems)) {
            return false;
        }
        for (ClientActionItem item : actionItems) {
            if (item == null) {
                continue;
            }
            if (CollectionUtil.isNotEmpty(item.getPendingOrderItems())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the callback's item list when it is non-empty; otherwise it queries stored items by the
     * request's pending order UID.
     */
    private static List<PendingOrderItem> resolveDeleteItems(DeletePendingOrderRequest request, ActionRequestCallbackData callbackData) {
        if (callbackData != null
                && callbackData.getPendingOrderExtend() != null
                && CollectionUtil.isNotEmpty(callbackData.getPendingOrderExtend().getOrderItems())) {
            return callbackData.getPendingOrderExtend().getOrderItems();
        }
        return PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?",
                new String[]{String.valueOf(request.getPendingOrderUid())});
    }

    private static long resolveDeleteTableUid(DeletePendingOrderRequest request, ActionRequestCallbackData callbackData) {
        if (callbackData != null
                && callbackData.getPendingOrderExtend() != null
                && callbackData.getPendingOrderExtend().getOrder() != null) {
            return callbackData.getPendingOrderExtend().getOrder().getTableUid();
        }
        return resolveTableUid(request.getTableStatusUid());
    }

    /**
     * Fallbacks keep the target from ending up empty: with no reported additions, no positive UIDs
     * among them, or no UID matches, all transferred items are returned.
     */
    private static List<PendingOrderItem> resolveHuanTaiAndModifyAddItems(
            HuanTaiAndModifyPendingOrderRequest request,
            ActionRequestCallbackData callbackData,
            List<PendingOrderItem> transferredItems) {
        if (!CollectionUtil.isNotEmpty(transferredItems)) {
            return Collections.emptyList();
        }

        // Request items take priority over the second order extend's items as the source of added
        // UIDs.
        List<PendingOrderItem> actualAddedItems = request.getItems();
        if (!CollectionUtil.isNotEmpty(actualAddedItems) && callbackData != null && callbackData.getPendingOrderExtend2() != null) {
            actualAddedItems = callbackData.getPendingOrderExtend2().getOrderItems();
        }
        if (!CollectionUtil.isNotEmpty(actualAddedItems)) {
            return transferredItems;
        }

        Set<Long> actualAddedUids = new HashSet<>();
        for (PendingOrderItem item : actualAddedItems) {
            if (item != null && item.getUid() > 0) {
                actualAddedUids.add(item.getUid());
            }
        }
        if (actualAddedUids.isEmpty()) {
            return transferredItems;
        }

        List<PendingOrderItem> matchedItems = new ArrayList<>();
        for (PendingOrderItem item : transferredItems) {
            if (item == null) {
                continue;
            }
            long itemUid = item.getUid();
            if (itemUid > 0 && actualAddedUids.contains(itemUid)) {
                matchedItems.add(item);
            }
        }
        return CollectionUtil.isNotEmpty(matchedItems) ? matchedItems : transferredItems;
    }

    /**
     * Table status UID is used only when positive. Otherwise the order's table UID is returned as
     * is, and it may itself be non-positive.
     */
    private static long resolveTableUid(AddPendingOrderRequest request) {
        if (request.getTableStatus() != null && request.getTableStatus().getTableUid() > 0) {
            return request.getTableStatus().getTableUid();
        }
        if (request.getOrder() != null) {
            return request.getOrder().getTableUid();
        }
        return 0;
    }

    /**
     * 按桌台状态 UID 查询对应的桌台 UID。
     */
    private static long resolveTableUid(long tableStatusUid) {
        // Non-positive status UIDs skip the database query and return 0, which callers treat as
        // "no table".
        if (tableStatusUid <= 0) {
            return 0;
        }
        List tableStatuses = TableStatusDao.getInstance().queryTableStatuses(
                "uid=?",
                new String[]{String.valueOf(tableStatusUid)});
        if (!CollectionUtil.isNotEmpty(tableStatuses)) {
            return 0;
        }
        // Only the first matching row is used. The raw list is cast per element, so a row of
        // another type would throw here.
        return ((TableStatus) tableStatuses.get(0)).getTableUid();
    }

    /**
     * Sets the same code on every non-null detail; an empty list returns early.
     */
    private static void setActionCode(List<ClientActionDetailItem> details, int actionCode) {
        if (!CollectionUtil.isNotEmpty(details)) {
            return;
        }
        for (ClientActionDetailItem detail : details) {
            if (detail != null) {
                detail.setActionCode(actionCode);
            }
        }
    }

    /**
     * 判断是否只需发送新增动作：
     * 普通加菜且请求中所有明细都没有历史数量时返回 true。
     */
    private static boolean shouldSendAppendOnly(AddPendingOrderRequest request, ActionRequestCallbackData callbackData) {
        // Any refund, item-modify, gift or service-fee flag rules out append-only, as does missing
        // selling data.
        if (callbackData == null || callbackData.getSellingData() == null || callbackData.isRefundDishes() || callbackData.isItemModify()) {
            return false;
        }
        if (callbackData.isGiftDishes() || callbackData.isUpdateServiceFeeInfo()) {
            return false;
        }
        if (!CollectionUtil.isNotEmpty(callbackData.getSellingData().products) || !CollectionUtil.isNotEmpty(request.getOrderItems())) {
            return false;
        }
        // 请求中所有历史数量为 null（全新条目）
        for (PendingOrderItem item : request.getOrderItems()) {
            if (item != null && item.getHistoryQuantity() != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 由挂单明细 UID 构造单据明细项，商品 UID 优先取映射中的值。
     */
    private static List<ActionPendingOrderItemDetail> buildPendingDetails(List<Long> itemUids, Map<Long, Long> productUidMap) {
        if (!CollectionUtil.isNotEmpty(itemUids)) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> details = new ArrayList<>();
        for (Long itemUid : itemUids) {
            if (itemUid == null || itemUid <= 0) {
                continue;
            }
            ActionPendingOrderItemDetail detail = new ActionPendingOrderItemDetail();
            long productUid = itemUid;
            if (productUidMap != null && productUidMap.containsKey(itemUid)) {
                productUid = productUidMap.get(itemUid).longValue();
            }
            detail.setUid(productUid);
            detail.setPendingOrderItemUid(itemUid);
            details.add(detail);
        }
        return details;
    }

    /**
     * Private constructor; the class is only used through its static methods.
     */
    private ClientActionDetailBuilder() {
    }
}
