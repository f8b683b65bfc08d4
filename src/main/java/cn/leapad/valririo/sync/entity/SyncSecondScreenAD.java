/*
 * Exposes a uid, a title, an int adType and a fileUrl through getters only, so all keep Java
 * defaults unless filled by deserialization or reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncSecondScreenAD implements Serializable {
    private long uid;
    private String title;
    private int adType;
    private String fileUrl;

    public long getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public int getAdType() {
        return adType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

}
