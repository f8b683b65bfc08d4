/*
 * Holds identifying data for one USB device: integer vendor and product ids, a protocol type,
 * vendor, product and device names, a serial number and two integer type codes. Every field has a
 * plain getter and setter with no checks, so any int is accepted and any string may be null.
 */
package cn.valririo.www.mo;

/**
 * A USB device known as a printer or scale (PrinterDao).
 */
public class SdkUsbInfo {
    /**
     * USB vendor and product ids are 16-bit values held here in int; the class neither masks nor
     * range-checks them, so matching only works if callers store and compare the same form.
     */
    private int vendorId;
    private int productId;
    private int protocolType;
    private String vendorName;
    private String productName;
    private String deviceName;
    /**
     * type and extraType are plain codes with no validation here; their meaning is fixed by the
     * code that sets them.
     */
    private int type;
    private int extraType;
    private String serialNumber;

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
