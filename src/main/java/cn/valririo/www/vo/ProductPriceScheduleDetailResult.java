package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductPriceScheduleDetailResult implements Serializable {
    private String adjustResults;

    public String getAdjustResults() {
        return adjustResults;
    }

}
