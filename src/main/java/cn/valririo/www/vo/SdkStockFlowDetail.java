package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkStockFlowDetail implements Serializable {
    private String items;

    public String getItems() {
        return items;
    }

}
