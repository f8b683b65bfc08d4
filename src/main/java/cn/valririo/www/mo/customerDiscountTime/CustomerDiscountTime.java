/*
 * Exposes one customer category uid, a primitive long that defaults to 0.
 */
package cn.valririo.www.mo.customerDiscountTime;

public class CustomerDiscountTime {
    private long customerCategoryUid;

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }
}
