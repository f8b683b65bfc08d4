/*
 * Bus event for a changed setting. Fields that are never set keep their Java defaults: 0 for type,
 * uid and valueInt, null for valueString and false for valueBoolean. A reader therefore cannot
 * tell an unset int from an explicit 0, or an unset boolean from an explicit false.
 */
package cn.valririo.www.otto;

/**
 * A setting was changed: type names it, uid the object, the value comes as int, string or boolean.
 */
public class SettingEvent {
    private int type;
    /**
     * A primitive long, 0 when no uid was set.
     */
    private long uid;
    private int valueInt;
    private String valueString;
    private boolean valueBoolean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getValueInt() {
        return valueInt;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public boolean isValueBoolean() {
        return valueBoolean;
    }

    public void setValueBoolean(boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }
}
