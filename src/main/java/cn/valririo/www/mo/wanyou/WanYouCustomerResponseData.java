/*
 * Read-only customer data from a reply, with the balance kept as text.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;

public class WanYouCustomerResponseData implements Serializable {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
