package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncDeliveryRoute implements Serializable {
    private Long id;
    private String routeName;
    private long uid;

    public Long getId() {
        return id;
    }

    public String getRouteName() {
        return routeName;
    }

    public long getUid() {
        return uid;
    }

}
