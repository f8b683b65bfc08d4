/*
 * Holds a Vip period for a user: start and end times, a type number and the user id.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVipUser implements Serializable {
    /**
     * Start and end are plain strings; nothing parses them or checks that start precedes end.
     */
    private String startDatetime;
    private String endDatetime;
    private int vipTypeNumber;
    private int userId;

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

    public void setVipTypeNumber(int vipTypeNumber) {
        this.vipTypeNumber = vipTypeNumber;
    }

    /**
     * userId has a setter but no getter in this class.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

}
