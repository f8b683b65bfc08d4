/*
 * Read-only holder of a number string, a uid and a travel flag.
 */
package cn.valririo.www.mo;

public class MutiCodeToCustomer {
    private String number;
    private long uid;
    private boolean travel;

    public String getNumber() {
        return number;
    }

    public long getUid() {
        return uid;
    }

    public boolean isTravel() {
        return travel;
    }
}
