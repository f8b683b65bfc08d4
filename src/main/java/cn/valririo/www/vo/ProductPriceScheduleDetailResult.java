/*
 * Wraps the list of AdjustResults returned for a price schedule, readable through one getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class ProductPriceScheduleDetailResult implements Serializable {
    private List<AdjustResults> adjustResults;

    public List<AdjustResults> getAdjustResults() {
        return adjustResults;
    }

}
