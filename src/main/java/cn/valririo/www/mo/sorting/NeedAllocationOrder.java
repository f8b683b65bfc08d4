/*
 * A pick list with its header fields, its lines, and an optional list of further pick lists of the
 * same type. It classifies itself from two codes, the order source type and the plan source type.
 * It derives its progress and money total by asking each NeedAllocationOrderItem whether it is
 * done and what its subtotal is, so those results follow the lines' own rules. No derived value is
 * stored; each call walks the items again.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A pick list (allocation plan) fetched from the cloud and kept in the needAllocationOrder table.
 * orderSourceType "41" is a store's request, "42" a big customer's order; allocationPlanOrderSourceType 7
 * marks a task created on this client.
 */
public class NeedAllocationOrder implements Serializable {
    private String orderSourceType;
    private String orderSourceKey;
    private String orderNumber;
    private String createdDatetime;
    private String customerName;
    private String customerNumber;
    private String customerTel;
    private String remark;
    private Integer deliveryRouteId;
    private Integer deliveryRouteStoreSortNumber;
    /**
     * An Integer, so a missing status is null, and comparing it with == to an int would throw on
     * unboxing.
     */
    private Integer status;
    /**
     * originalAllocationPlanUid, targetStoreId, customGroupRuleUid and assignCashierUid are
     * primitive longs. An absent value reads as 0, not null, and cannot be told apart from a real
     * zero.
     */
    private long originalAllocationPlanUid;
    private long targetStoreId;
    private Integer allocationPlanOrderSourceType;
    private String specifiedArriveTime;
    private String specifiedDeliveryTime;
    private Integer businessType;
    private long customGroupRuleUid;
    private String apiErrorMsg;
    private String productRequestTemplateName;
    private String productRequestOrderNumber;
    private long assignCashierUid;
    /**
     * Lines are stored by reference; setItems does not set each line's back reference, which needs
     * a separate call on NeedAllocationOrderItem.
     */
    private List<NeedAllocationOrderItem> items;
    /**
     * Holds NeedAllocationOrder objects, so orders can nest; the checks and the total below read
     * only items and ignore this list.
     */
    private List<NeedAllocationOrder> requestNeedAllocationOrderList;

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getOriginalAllocationPlanUid() {
        return originalAllocationPlanUid;
    }

    public void setOriginalAllocationPlanUid(long originalAllocationPlanUid) {
        this.originalAllocationPlanUid = originalAllocationPlanUid;
    }

    public long getTargetStoreId() {
        return targetStoreId;
    }

    public void setTargetStoreId(long targetStoreId) {
        this.targetStoreId = targetStoreId;
    }

    public Integer getAllocationPlanOrderSourceType() {
        return allocationPlanOrderSourceType;
    }

    public void setAllocationPlanOrderSourceType(Integer allocationPlanOrderSourceType) {
        this.allocationPlanOrderSourceType = allocationPlanOrderSourceType;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public long getCustomGroupRuleUid() {
        return customGroupRuleUid;
    }

    public void setCustomGroupRuleUid(long customGroupRuleUid) {
        this.customGroupRuleUid = customGroupRuleUid;
    }

    public String getApiErrorMsg() {
        return apiErrorMsg;
    }

    public void setApiErrorMsg(String apiErrorMsg) {
        this.apiErrorMsg = apiErrorMsg;
    }

    public String getProductRequestTemplateName() {
        return productRequestTemplateName;
    }

    public void setProductRequestTemplateName(String productRequestTemplateName) {
        this.productRequestTemplateName = productRequestTemplateName;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }

    public long getAssignCashierUid() {
        return assignCashierUid;
    }

    public void setAssignCashierUid(long assignCashierUid) {
        this.assignCashierUid = assignCashierUid;
    }



    public List<NeedAllocationOrderItem> getItems() {
        return items;
    }

    public void setItems(List<NeedAllocationOrderItem> items) {
        this.items = items;
    }

    public List<NeedAllocationOrder> getRequestNeedAllocationOrderList() {
        return requestNeedAllocationOrderList;
    }

    public void setRequestNeedAllocationOrderList(List<NeedAllocationOrder> requestNeedAllocationOrderList) {
        this.requestNeedAllocationOrderList = requestNeedAllocationOrderList;
    }

    /**
     * The source type is compared as text: "41" matches, while " 41" does not.
     */
    public static final String SOURCE_TYPE_STORE = "41";
    public static final String SOURCE_TYPE_BIG_CUSTOMER = "42";
    public static final int PLAN_SOURCE_TYPE_CLIENT = 7;

    public boolean isStoreOrder() {
        // Calling equals on the constant makes a null orderSourceType give false rather than
        // throw.
        return SOURCE_TYPE_STORE.equals(orderSourceType);
    }

    public boolean isBigCustomerOrder() {
        return SOURCE_TYPE_BIG_CUSTOMER.equals(orderSourceType);
    }

    /** A task created on this client (plan source type 7). */
    public boolean isClientCreateOrder() {
        // The null check comes first because comparing a null Integer with == 7 unboxes it and
        // throws a NullPointerException.
        return allocationPlanOrderSourceType != null && allocationPlanOrderSourceType == PLAN_SOURCE_TYPE_CLIENT;
    }

    public boolean isStoreOrderForFlowOut() {
        // A store order counts for flow-out only if it was not created on this client. Source "41"
        // with plan source 7 gives false; with plan source null or 3 it gives true.
        return isStoreOrder() && !isClientCreateOrder();
    }

    public boolean isBigCustomerOrderForFlowOut() {
        // Same rule for big-customer orders: "42" with plan source 7 gives false.
        return isBigCustomerOrder() && !isClientCreateOrder();
    }

    /** Every item is sorted, or marked as shortage or not distributed. */
    public boolean isItemAllSorted() {
        // A null or empty item list has nothing left undone, so it counts as all sorted.
        if (items != null) {
            for (NeedAllocationOrderItem item : items) {
                // Stops at the first line that is not done; a null element in the list would throw
                // here.
                if (!item.isDone()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** No item has been handled yet. */
    public boolean isItemWaitSort() {
        // A null or empty list also counts as waiting, so for such an order both this check and
        // isItemAllSorted are true.
        if (items != null) {
            for (NeedAllocationOrderItem item : items) {
                if (item.isDone()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Total of the lines' subtotals (price times sorted quantity). */
    public BigDecimal getPriceSubtotal() {
        // Starts from zero, so a null or empty item list gives 0.
        BigDecimal total = BigDecimal.ZERO;
        if (items != null) {
            for (NeedAllocationOrderItem item : items) {
                // Each line adds its price times its sorted quantity. Price 2.5 with 3 sorted
                // gives 7.5, and a line with nothing sorted adds 0, so the total is 7.5. Addition
                // keeps the larger of the two scales.
                total = total.add(item.getItemPriceSubtotal());
            }
        }
        return total;
    }

    /** Some items are handled, others are not. */
    public boolean isItemSorting() {
        // With three lines of which one is done, wait-sort and all-sorted are both false, so this
        // is true. With no lines both checks are true, so this returns false.
        return !isItemWaitSort() && !isItemAllSorted();
    }
}
