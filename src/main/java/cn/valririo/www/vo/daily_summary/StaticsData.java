/*
 * Names one statistics group and holds its SubTypeStaticsData rows. getSubTypeStatisticData
 * returns the stored list itself, or null when unset.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.util.List;

public class StaticsData implements Serializable {
    private List<SubTypeStaticsData> subTypeStatisticData;
    private String name;

    public List<SubTypeStaticsData> getSubTypeStatisticData() {
        return subTypeStatisticData;
    }

    public String getName() {
        return name;
    }

}
