/*
 * Wraps a list of stock flow items that is readable only; nothing here assigns it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkStockFlowDetail implements Serializable {
    private List<SdkStockFlowItem> items;

    public List<SdkStockFlowItem> getItems() {
        return items;
    }

}
