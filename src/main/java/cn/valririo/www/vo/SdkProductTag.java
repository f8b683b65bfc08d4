/*
 * Mutable bean with uid, group uid and name, each readable and writable.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A product tag of a tag group; products carry tags through producttagmapping. */
public class SdkProductTag implements Serializable {
    private long uid;
    /**
     * Only the group's uid is stored, not the group object; it stays 0 until setGroupUid runs.
     */
    private long groupUid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
