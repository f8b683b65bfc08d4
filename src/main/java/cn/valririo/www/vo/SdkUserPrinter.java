/*
 * Describes a printer entry read through getters: uid, name, print type, an order print type rule
 * string and a sort position.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserPrinter implements Serializable {
    private long uid;
    private String name;
    private int printType;
    private String orderPrintTypeRule;
    /**
     * Boxed, unlike printType, so a missing sort position stays null rather than 0.
     */
    private Integer printSort;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getPrintType() {
        return printType;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

    public Integer getPrintSort() {
        return printSort;
    }

}
