package cn.valririo.www.mo;

/**
 * The account's VIP configuration as the cloud reports it (haveConfig 1 when there is one).
 */
public class VipUserStatus {
    private int haveConfig;
    private int vipTypeNumber;
    private String startDatetime;
    private String endDatetime;

    public int getHaveConfig() {
        return haveConfig;
    }

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }
}
