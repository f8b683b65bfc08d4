package cn.valririo.www.mo;

/**
 * One option of the cloud's client system settings (key and value as text).
 */
public class ClientSystemSettingOptionValueJson {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
