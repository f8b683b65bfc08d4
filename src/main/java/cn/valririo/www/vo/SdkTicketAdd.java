/*
 * Carries the input for adding a ticket: a list of temp uids, payment entries typed only as
 * Object, and the customer uid, all exposed read-only; an unset customerUid reads as 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkTicketAdd implements Serializable {
    private List<Long> vallaDorTempUids;
    private List<Object> sdkTicketpayments;
    private long customerUid;

    public List<Long> getVallaDorTempUids() {
        return vallaDorTempUids;
    }

    public List<Object> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public long getCustomerUid() {
        return customerUid;
    }

}
