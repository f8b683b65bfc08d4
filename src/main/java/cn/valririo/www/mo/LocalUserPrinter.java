/*
 * Keeps a printer's settings on the device: the wrapped SdkUserPrinter plus device type, IP, and
 * kitchen-display and kitchen-printer switches. Because the class is Serializable, userPrinter
 * must be Serializable too, or null, for Java serialization to succeed.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkUserPrinter;

import java.io.Serializable;

public class LocalUserPrinter implements Serializable {
    private String bakeKds;
    private int deviceType;
    private String ip;
    private int kdsShowMaterial;
    private int kitchenUseReceiptPrinter;
    /**
     * The wrapped printer has only a getter here, so it reads null unless the field is filled
     * outside these accessors.
     */
    private SdkUserPrinter userPrinter;

    public String getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }
}
