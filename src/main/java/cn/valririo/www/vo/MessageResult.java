/*
 * Read-only holder of syncNotifications as a single string, null until filled.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MessageResult implements Serializable {
    private String syncNotifications;

    public String getSyncNotifications() {
        return syncNotifications;
    }

}
