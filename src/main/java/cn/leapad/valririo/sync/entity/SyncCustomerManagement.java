/*
 * Wraps the client's default customer category uid; the Long is set in the constructor and may be
 * null.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerManagement implements Serializable {
    private Long defaultCategoryUidForClient;

    public SyncCustomerManagement(Long defaultCategoryUidForClient) {
        this.defaultCategoryUidForClient = defaultCategoryUidForClient;
    }

    public Long getDefaultCategoryUidForClient() {
        return defaultCategoryUidForClient;
    }

}
