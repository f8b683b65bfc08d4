package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * A reminder about a take-out order: type "173" prepare the meal, "174" delivery time changed;
 * info is the platform's message (JSON).
 */
public class TakeoutNotifyRemindEvent {
    private String type;
    private ProductOrderAndItems productOrderAndItems;
    private String info;

    public String getType() {
        return type;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public String getInfo() {
        return info;
    }

    public TakeoutNotifyRemindEvent(String type, ProductOrderAndItems productOrderAndItems, String info) {
        this.type = type;
        this.productOrderAndItems = productOrderAndItems;
        this.info = info;
    }
}
