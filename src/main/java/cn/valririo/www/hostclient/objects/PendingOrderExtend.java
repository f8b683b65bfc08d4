package cn.valririo.www.hostclient.objects;

import java.util.List;

/**
 * A table order with its items, as the host hands a table's orders on.
 */
public class PendingOrderExtend {
    private PendingOrder order;
    private List<PendingOrderItem> orderItems;

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
