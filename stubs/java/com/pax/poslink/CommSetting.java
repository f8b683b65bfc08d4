// Stand-in for the PosLink SDK (the PAX terminal's client library, served by no registry): how
// the till reaches the terminal. Only TCP to DestIP:DestPort is carried out by this stand-in.
package com.pax.poslink;

public class CommSetting {
    private String type = "TCP";
    private String timeOut = "60000";
    private String serialPort = "";
    private String baudRate = "";
    private String destIP = "";
    private String destPort = "";
    private String macAddr = "";
    private boolean enableProxy;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTimeOut() { return timeOut; }
    public void setTimeOut(String timeOut) { this.timeOut = timeOut; }
    public String getSerialPort() { return serialPort; }
    public void setSerialPort(String serialPort) { this.serialPort = serialPort; }
    public String getBaudRate() { return baudRate; }
    public void setBaudRate(String baudRate) { this.baudRate = baudRate; }
    public String getDestIP() { return destIP; }
    public void setDestIP(String destIP) { this.destIP = destIP; }
    public String getDestPort() { return destPort; }
    public void setDestPort(String destPort) { this.destPort = destPort; }
    public String getMacAddr() { return macAddr; }
    public void setMacAddr(String macAddr) { this.macAddr = macAddr; }
    public boolean isEnableProxy() { return enableProxy; }
    public void setEnableProxy(boolean enableProxy) { this.enableProxy = enableProxy; }
}
