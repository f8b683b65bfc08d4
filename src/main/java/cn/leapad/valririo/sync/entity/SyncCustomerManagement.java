package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerManagement implements Serializable {
    private Long defaultCategoryUidForClient;

    public Long getDefaultCategoryUidForClient() {
        return defaultCategoryUidForClient;
    }

}
