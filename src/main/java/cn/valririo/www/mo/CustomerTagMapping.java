/*
 * Links a customer uid to a tag uid under a user id; only the tag uid can be read back.
 */
package cn.valririo.www.mo;

/**
 * A tag given to a customer.
 */
public class CustomerTagMapping {
    /**
     * Held as int, while both uids are long.
     */
    private int userId;
    private long customerTagUid;
    private long customerUid;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCustomerTagUid() {
        return customerTagUid;
    }

    public void setCustomerTagUid(long customerTagUid) {
        this.customerTagUid = customerTagUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }
}
