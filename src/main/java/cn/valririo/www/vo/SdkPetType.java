/*
 * Wraps one display name for a pet type, fixed at construction with no setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPetType implements Serializable {
    private String showTypeName;

    public SdkPetType(String showTypeName) {
        this.showTypeName = showTypeName;
    }

    public String getShowTypeName() {
        return showTypeName;
    }

}
