/*
 * Holds a daily summary header (date range, number, summary time, cashier name and number) and its
 * statistics. The statistics are nested as a list of StaticsData groups, each holding
 * SubTypeStaticsData rows, and all of it is read through getters only.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.util.List;

public class SdkDailySummary implements Serializable {
    private String startDate;
    private String endDate;
    private String number;
    private String dailySummaryTime;
    private String cashierName;
    private String cashierNo;
    private List<StaticsData> staticsData;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getNumber() {
        return number;
    }

    public String getDailySummaryTime() {
        return dailySummaryTime;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCashierNo() {
        return cashierNo;
    }

    public List<StaticsData> getStaticsData() {
        return staticsData;
    }

}
