/*
 * Carries one flag, payed, which is read-only here and false by default.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkOnlinePayCancelResult implements Serializable {
    private boolean payed;

    public boolean isPayed() {
        return payed;
    }

}
