package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * A reminder about a take-out order.
 */
public class TakeoutNotifyRemindEvent {
    private int type;
    private String info;
    private ProductOrderAndItems productOrderAndItems;

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }
}
