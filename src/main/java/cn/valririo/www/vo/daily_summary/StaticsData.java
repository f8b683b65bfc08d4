package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;

public class StaticsData implements Serializable {
    private String subTypeStatisticData;
    private String name;

    public String getSubTypeStatisticData() {
        return subTypeStatisticData;
    }

    public String getName() {
        return name;
    }

}
