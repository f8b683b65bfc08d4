/*
 * Holds one config entry of an account: a numeric config type and its value as text. The class
 * does not interpret the value, so every reader must parse it according to the type number.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserConfig implements Serializable {
    private int configTypeNumber;
    private String configValue;
    private long userId;

    public int getConfigTypeNumber() {
        return configTypeNumber;
    }

    public void setConfigTypeNumber(int configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
