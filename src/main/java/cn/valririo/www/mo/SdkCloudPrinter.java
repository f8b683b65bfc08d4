/*
 * Plain mutable bean for one cloud printer, with server identity and key strings, a model, status
 * and type codes, label size and port. Each of its twelve fields has a getter and a setter that
 * store and return the value unchanged, without validation.
 */
package cn.valririo.www.mo;

/**
 * A cloud printer bound to this store (CloudPrinterDao).
 */
public class SdkCloudPrinter {
    /**
     * uid is a primitive long, so a printer that was never assigned one reports 0 rather than
     * null.
     */
    private long uid;
    private String serverName;
    private String serverId;
    private String serverSecretKey;
    private String model;
    /**
     * bindStatus, brand and printType are plain int codes; a new instance holds 0 for each until
     * it is set.
     */
    private int bindStatus;
    private int brand;
    private String cardNo;
    private int printType;
    /**
     * Label width and height are plain ints with no unit fixed in this class; both start at 0.
     */
    private int labelWidth;
    private int labelHeight;
    /**
     * printerPort is stored without a range check, so any int, including a negative one, is kept
     * as given.
     */
    private int printerPort;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerSecretKey() {
        return serverSecretKey;
    }

    public void setServerSecretKey(String serverSecretKey) {
        this.serverSecretKey = serverSecretKey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public void setPrinterPort(int printerPort) {
        this.printerPort = printerPort;
    }
}
