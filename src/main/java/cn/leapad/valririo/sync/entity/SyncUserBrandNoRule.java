package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserBrandNoRule implements Serializable {
    private String endBrandNo;
    private String startBrandNo;
    private Integer prefixType;
    private String posPrefix;
    private String prefix;
    private Integer prefixStatus;

    public String getEndBrandNo() {
        return endBrandNo;
    }

    public String getStartBrandNo() {
        return startBrandNo;
    }

    public Integer getPrefixType() {
        return prefixType;
    }

    public String getPosPrefix() {
        return posPrefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public Integer getPrefixStatus() {
        return prefixStatus;
    }

}
