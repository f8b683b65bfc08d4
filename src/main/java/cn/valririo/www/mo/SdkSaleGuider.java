/*
 * Names a guider on a sale by uid, job number and name, plus an append mode and a guider type that
 * can be set but not read back through this class; Ticket and SelfVallaDor each hold a list of
 * these.
 */
package cn.valririo.www.mo;

public class SdkSaleGuider {
    private String guiderJobNumber;
    private String guiderName;
    private long guiderUid;
    private int appendMode;
    private String guiderType;

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setAppendMode(int appendMode) {
        this.appendMode = appendMode;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }
}
