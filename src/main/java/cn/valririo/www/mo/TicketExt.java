/*
 * Holds extra data stored with a ticket and linked to it by ticketUid. It covers invoice numbers
 * for several schemes, a group of tw-prefixed invoice fields (number, period, date-time, random
 * number, sequence number, buyer, encrypted data, vehicle code, upload flag), wanYou payment
 * details, a state and two reserve strings. Every field has a plain getter and setter that neither
 * checks nor converts, so any value is stored as given, null strings included.
 */
package cn.valririo.www.mo;

public class TicketExt {
    /**
     * An int rather than a boolean, like isTwInvoiceUploadSuccess; this class defines no allowed
     * values, and it reads 0 until set.
     */
    private int containWanYouPay;
    private String fjInvoiceNo;
    private int isTwInvoiceUploadSuccess;
    private String miRleInvoiceNo;
    private String myrInvoiceNo;
    private String myrInvoiceUuid;
    /**
     * Spare strings with no meaning assigned anywhere in this class.
     */
    private String reserve1;
    private String reserve2;
    /**
     * A plain int whose values are not defined here; it reads 0 until setState is called.
     */
    private int state;
    /**
     * Primitive long, so a record that was never assigned reads 0 rather than null; check for 0
     * before treating it as a real ticket link.
     */
    private long ticketUid;
    private String twInvoiceBuyer;
    /**
     * Dates and periods are kept as text, so no format is parsed or validated in this class.
     */
    private String twInvoiceDatetime;
    private String twInvoiceEncryptData;
    private String twInvoiceNo;
    private String twInvoicePeriod;
    private String twInvoiceRandomNumber;
    /**
     * Primitive int, so it reads 0 when the sequence number was never set.
     */
    private int twInvoiceSequenceNumber;
    private String twVehicleCode;
    private String wanYouCustCardNo;
    private String wanYouPayType;

    public int getContainWanYouPay() {
        return containWanYouPay;
    }

    public void setContainWanYouPay(int containWanYouPay) {
        this.containWanYouPay = containWanYouPay;
    }

    public String getFjInvoiceNo() {
        return fjInvoiceNo;
    }

    public void setFjInvoiceNo(String fjInvoiceNo) {
        this.fjInvoiceNo = fjInvoiceNo;
    }

    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public void setIsTwInvoiceUploadSuccess(int isTwInvoiceUploadSuccess) {
        this.isTwInvoiceUploadSuccess = isTwInvoiceUploadSuccess;
    }

    public String getMiRleInvoiceNo() {
        return miRleInvoiceNo;
    }

    public void setMiRleInvoiceNo(String miRleInvoiceNo) {
        this.miRleInvoiceNo = miRleInvoiceNo;
    }

    public String getMyrInvoiceNo() {
        return myrInvoiceNo;
    }

    public void setMyrInvoiceNo(String myrInvoiceNo) {
        this.myrInvoiceNo = myrInvoiceNo;
    }

    public String getMyrInvoiceUuid() {
        return myrInvoiceUuid;
    }

    public void setMyrInvoiceUuid(String myrInvoiceUuid) {
        this.myrInvoiceUuid = myrInvoiceUuid;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    /**
     * Accepts any long, including 0 or negative values, without a check.
     */
    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getTwInvoiceBuyer() {
        return twInvoiceBuyer;
    }

    public void setTwInvoiceBuyer(String twInvoiceBuyer) {
        this.twInvoiceBuyer = twInvoiceBuyer;
    }

    public String getTwInvoiceDatetime() {
        return twInvoiceDatetime;
    }

    public void setTwInvoiceDatetime(String twInvoiceDatetime) {
        this.twInvoiceDatetime = twInvoiceDatetime;
    }

    public String getTwInvoiceEncryptData() {
        return twInvoiceEncryptData;
    }

    public void setTwInvoiceEncryptData(String twInvoiceEncryptData) {
        this.twInvoiceEncryptData = twInvoiceEncryptData;
    }

    public String getTwInvoiceNo() {
        return twInvoiceNo;
    }

    public void setTwInvoiceNo(String twInvoiceNo) {
        this.twInvoiceNo = twInvoiceNo;
    }

    public String getTwInvoicePeriod() {
        return twInvoicePeriod;
    }

    public void setTwInvoicePeriod(String twInvoicePeriod) {
        this.twInvoicePeriod = twInvoicePeriod;
    }

    public String getTwInvoiceRandomNumber() {
        return twInvoiceRandomNumber;
    }

    public void setTwInvoiceRandomNumber(String twInvoiceRandomNumber) {
        this.twInvoiceRandomNumber = twInvoiceRandomNumber;
    }

    public int getTwInvoiceSequenceNumber() {
        return twInvoiceSequenceNumber;
    }

    public void setTwInvoiceSequenceNumber(int twInvoiceSequenceNumber) {
        this.twInvoiceSequenceNumber = twInvoiceSequenceNumber;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }

    public void setTwVehicleCode(String twVehicleCode) {
        this.twVehicleCode = twVehicleCode;
    }

    public String getWanYouCustCardNo() {
        return wanYouCustCardNo;
    }

    public void setWanYouCustCardNo(String wanYouCustCardNo) {
        this.wanYouCustCardNo = wanYouCustCardNo;
    }

    public String getWanYouPayType() {
        return wanYouPayType;
    }

    public void setWanYouPayType(String wanYouPayType) {
        this.wanYouPayType = wanYouPayType;
    }
}
