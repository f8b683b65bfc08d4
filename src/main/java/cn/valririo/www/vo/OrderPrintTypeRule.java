package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderPrintTypeRule implements Serializable {
    private int orderType;
    private String visible;
    private int printType;

    public int getOrderType() {
        return orderType;
    }

    public String getVisible() {
        return visible;
    }

    public int getPrintType() {
        return printType;
    }

}
