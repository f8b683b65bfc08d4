/*
 * Holds a notice with a uid, a company name, a time text and its items as one String, not a list.
 * All four are read through getters only.
 */
package cn.valririo.www.vo.notification;

import java.io.Serializable;

public class FlowOutReturnNotify implements Serializable {
    private long uid;
    private String company;
    private String datetime;
    private String items;

    public long getUid() {
        return uid;
    }

    public String getCompany() {
        return company;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getItems() {
        return items;
    }

}
