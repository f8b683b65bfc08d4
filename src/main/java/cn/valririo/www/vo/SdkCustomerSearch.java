/*
 * One page of customer search results: the customers found plus totalSize, a count kept apart from
 * the list, so nothing here ties it to the list's size.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkCustomerSearch implements Serializable {
    private List<SdkCustomer> sdkCustomers;
    private int totalSize;

    public List<SdkCustomer> getSdkCustomers() {
        return sdkCustomers;
    }

    public int getTotalSize() {
        return totalSize;
    }

}
