/*
 * Read-only pair of nullable cashier and guider uids for an employee, with getters only.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncEmployee implements Serializable {
    private Long cashierUid;
    private Long guiderUid;

    public Long getCashierUid() {
        return cashierUid;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

}
