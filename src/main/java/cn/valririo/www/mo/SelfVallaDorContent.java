/*
 * Bundles one SelfVallaDor header with its list of SelfVallaDorItem lines; the setters store both
 * by reference.
 */
package cn.valririo.www.mo;

import java.util.List;

public class SelfVallaDorContent {
    private SelfVallaDor order;
    private List<SelfVallaDorItem> vallaDorItems;

    public void setOrder(SelfVallaDor order) {
        this.order = order;
    }

    public void setVallaDorItems(List<SelfVallaDorItem> vallaDorItems) {
        this.vallaDorItems = vallaDorItems;
    }
}
