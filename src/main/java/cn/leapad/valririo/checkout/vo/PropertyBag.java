/*
 * Stores values of any type by string key in a HashMap; the getters differ in how they handle type
 * and missing values.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named values a basket item carries for the sale line it was built from.
 */
public class PropertyBag implements Serializable {
    private final Map<String, Object> properties = new HashMap<>();

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * type.cast throws ClassCastException for a value of another type; a missing key returns null.
     */
    public <T> T getProperty(String key, Class<T> type) {
        return type.cast(properties.get(key));
    }

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * A key stored with null reads as missing and yields defaultValue.
     */
    public Object getProperty(String key, Object defaultValue) {
        Object value = properties.get(key);
        return value == null ? defaultValue : value;
    }
}
