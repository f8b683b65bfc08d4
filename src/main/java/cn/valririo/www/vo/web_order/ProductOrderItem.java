package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderItem implements Serializable {
    private String discountDetails;
    private String discountTypes;

    public String getDiscountDetails() {
        return discountDetails;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

}
