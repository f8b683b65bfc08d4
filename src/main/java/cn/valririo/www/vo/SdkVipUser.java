package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVipUser implements Serializable {
    private String startDatetime;
    private String endDatetime;
    private int vipTypeNumber;

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

}
