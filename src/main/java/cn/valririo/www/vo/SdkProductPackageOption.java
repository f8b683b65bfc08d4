package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductPackageOption implements Serializable, Cloneable {
    public SdkProductPackageOption copy() {
        try {
            return (SdkProductPackageOption) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
