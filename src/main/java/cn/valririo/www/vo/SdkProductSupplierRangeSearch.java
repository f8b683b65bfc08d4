/*
 * Wraps a list of product-supplier links that is readable only; the class has no constructor or
 * setter to fill it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductSupplierRangeSearch implements Serializable {
    private List<SdkProductSupplierRange> sdkProductSupplierRanges;

    public List<SdkProductSupplierRange> getSdkProductSupplierRanges() {
        return sdkProductSupplierRanges;
    }

}
