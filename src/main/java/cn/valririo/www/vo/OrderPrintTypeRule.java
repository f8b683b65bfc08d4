/*
 * Maps an order type to a print type and a visibility flag, with getters only, so the values are
 * filled from outside the class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderPrintTypeRule implements Serializable {
    private int orderType;
    /**
     * Boolean, so it can be null, unlike the two ints, which default to 0.
     */
    private Boolean visible;
    private int printType;

    public int getOrderType() {
        return orderType;
    }

    public Boolean getVisible() {
        return visible;
    }

    public int getPrintType() {
        return printType;
    }

}
