/*
 * Holds one customer attribute of an account: a key, a value and a required flag as an int. Values
 * can only be given through the constructor, since the class has no setters.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserCustomerAttribute implements Serializable {
    private String attributeKey;
    private String attributeValue;
    private int isRequire;

    /**
     * The empty constructor leaves both strings null and isRequire at 0. Code that builds an
     * instance this way gets an attribute with no key.
     */
    public SyncUserCustomerAttribute() {
    }

    public SyncUserCustomerAttribute(String attributeKey, String attributeValue, int isRequire) {
        this.attributeKey = attributeKey;
        this.attributeValue = attributeValue;
        this.isRequire = isRequire;
    }

    public String getAttributeKey() {
        return attributeKey;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public int getIsRequire() {
        return isRequire;
    }

}
