package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerSearch implements Serializable {
    private String sdkCustomers;
    private String totalSize;

    public String getSdkCustomers() {
        return sdkCustomers;
    }

    public String getTotalSize() {
        return totalSize;
    }

}
