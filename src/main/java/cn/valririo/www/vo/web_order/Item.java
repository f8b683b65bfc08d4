/*
 * Holds one order item's product quantity as a BigDecimal, null when unset.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class Item implements Serializable {
    private BigDecimal productQuantity;

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

}
