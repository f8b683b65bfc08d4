/*
 * Describes one third-party payment: an integer pay code and status, a pay uid, two reserve
 * strings and an optional ExtPrintInfo carrying extra text for printing. Outer fields have getters
 * and mostly setters; ExtPrintInfo has getters only.
 */
package cn.valririo.www.mo;

public class SdkThirdPartyPayment {
    /**
     * Null unless setExtPrintInfo is called, so a reader must check it before calling the nested
     * getters.
     */
    private ExtPrintInfo extPrintInfo;
    private int payCode;
    private String payUid;
    private String reserve1;
    private String reserve2;
    private String sn;
    private int status;

    public ExtPrintInfo getExtPrintInfo() {
        return extPrintInfo;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public String getPayUid() {
        return payUid;
    }

    public String getReserve1() {
        return reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public void setExtPrintInfo(ExtPrintInfo extPrintInfo) {
        this.extPrintInfo = extPrintInfo;
    }

    /**
     * Holds two print-text strings and QR text; no constructor or setter here assigns them, so an
     * instance built with new reports null for all three.
     */
    public static class ExtPrintInfo {
        private String printInfoA;
        private String printInfoB;
        private String qrInfo;

        public String getPrintInfoA() {
            return printInfoA;
        }

        public String getPrintInfoB() {
            return printInfoB;
        }

        public String getQrInfo() {
            return qrInfo;
        }
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }
}
