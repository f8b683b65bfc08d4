package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserPrinter implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

}
