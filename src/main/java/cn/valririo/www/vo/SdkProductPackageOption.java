/*
 * Carries a single remark string and offers a shallow copy of itself.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductPackageOption implements Serializable, Cloneable {
    private String remarkStr;

    public String getRemarkStr() {
        return remarkStr;
    }

    /**
     * Object.clone succeeds because the class is Cloneable, so the checked exception is only
     * rewrapped as IllegalStateException.
     */
    public SdkProductPackageOption copy() {
        try {
            return (SdkProductPackageOption) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
