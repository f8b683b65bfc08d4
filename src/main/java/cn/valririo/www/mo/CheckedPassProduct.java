/*
 * Pairs a PassProduct with guiders, a canUse value and a usage count since a start time. The class
 * is Serializable, so every field's runtime object must be serializable too or writing it throws
 * NotSerializableException.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.vo.SdkGuider;
import java.util.List;

public class CheckedPassProduct implements java.io.Serializable {
    private int canUse;
    private PassProduct passProduct;
    /**
     * Stores whatever list the setter receives, by reference.
     */
    private List<SdkGuider> sdkGuiders;
    private int useTimesFromCountStartTime;
    /**
     * This field has a setter but no getter, so it is read back only through serialization or
     * reflection.
     */
    private String countStartTime;

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public int getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(int useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }

    public void setCountStartTime(String countStartTime) {
        this.countStartTime = countStartTime;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }
}
