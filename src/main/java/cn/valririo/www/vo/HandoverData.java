/*
 * Describes one top-level handover item with its name, a type number, zero-value display flags and
 * a list of sub items. Each SubItem repeats the same flags alongside its own sub type and name.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class HandoverData implements Serializable {
    private int bigType;
    /**
     * hideWhenZero and noPrintWhenZero are Boolean objects, so each may be null as well as true or
     * false. Unboxing a null value throws a NullPointerException, so callers must check first.
     */
    private Boolean hideWhenZero;
    public List<HandoverData.SubItem> items;
    private String name;
    private Boolean noPrintWhenZero;
    /**
     * isVisiable is a public string, not a boolean, and has no getter, so it is read directly and
     * compared as text.
     */
    public String isVisiable;

    public int getBigType() {
        return bigType;
    }

    public Boolean getHideWhenZero() {
        return hideWhenZero;
    }

    public List<HandoverData.SubItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public Boolean getNoPrintWhenZero() {
        return noPrintWhenZero;
    }

    /**
     * Each sub item carries its own flags, and nothing here falls back to the parent's values when
     * they are null.
     */
    public static class SubItem implements Serializable {
        public String isVisiable;
        private Boolean noPrintWhenZero;
        private Boolean hideWhenZero;
        private int subType;
        private String name;

        public Boolean getNoPrintWhenZero() {
            return noPrintWhenZero;
        }

        public Boolean getHideWhenZero() {
            return hideWhenZero;
        }

        public int getSubType() {
            return subType;
        }

        public String getName() {
            return name;
        }

    }
}
