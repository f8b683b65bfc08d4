/*
 * Read-only order header with its items: datetime, cashier uid, item list, remark, restaurant
 * tables and display name. There are getters only and no constructor, so the class itself never
 * fills these fields.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkRestaurantTable;
import java.util.List;

public class SocketVallaDor {
    private String datetime;
    private long cashierUid;
    private List<SocketVallaDorItem> items;
    private String remark;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String showName;

    public String getDatetime() {
        return datetime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public List<SocketVallaDorItem> getItems() {
        return items;
    }

    public String getRemark() {
        return remark;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public String getShowName() {
        return showName;
    }
}
