package cn.valririo.www.vo;

import java.io.Serializable;

public class HandoverData implements Serializable {
    private int bigType;
    private String hideWhenZero;
    private String items;
    private String name;
    private String noPrintWhenZero;
    public String isVisiable;

    public int getBigType() {
        return bigType;
    }

    public String getHideWhenZero() {
        return hideWhenZero;
    }

    public String getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getNoPrintWhenZero() {
        return noPrintWhenZero;
    }


    public static class SubItem implements Serializable {
        public String isVisiable;
    }

}
