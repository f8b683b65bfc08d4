/*
 * Bus event carrying two lists of take-out orders, new ones and cancelled ones. The class has only
 * getters, so both lists stay null unless they are filled by means outside this class.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.util.List;

/**
 * Take-out orders that arrived or were cancelled.
 */
public class TakeOutOrderEvent {
    private List<ProductOrderAndItems> insertOrderList;
    private List<ProductOrderAndItems> cancelOrderList;

    public List<ProductOrderAndItems> getInsertOrderList() {
        return insertOrderList;
    }

    public List<ProductOrderAndItems> getCancelOrderList() {
        return cancelOrderList;
    }
}
