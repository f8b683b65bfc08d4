/*
 * Holds a message type number with a last id and a last time text, each settable. An unset lastId
 * reads as 0 and an unset lastTime as null.
 */
package cn.valririo.www.vo.notification;

import java.io.Serializable;

public class NotifyFlag implements Serializable {
    private int messageType;
    private long lastId;
    private String lastTime;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

}
