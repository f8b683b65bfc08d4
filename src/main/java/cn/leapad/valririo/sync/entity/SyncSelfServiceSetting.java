/*
 * Holds nine setting values that can only be written through setters. None has a getter here, so
 * they are read back only through serialization or reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSelfServiceSetting implements Serializable {
    private long uid;
    /**
     * The three mode fields are shorts, so an int argument needs an explicit cast at the call
     * site; any short value is accepted without a check.
     */
    private short serviceMode;
    private short orderMode;
    private short payMode;
    private BigDecimal seatsPrice;
    /**
     * payMethodOptionJson is kept as a raw String and is not parsed or checked as JSON here.
     */
    private String payMethodOptionJson;
    private int originOrderNumber;
    private int autoClearAndCashier;
    private int autoCashierAndPrint;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setServiceMode(short serviceMode) {
        this.serviceMode = serviceMode;
    }

    public void setOrderMode(short orderMode) {
        this.orderMode = orderMode;
    }

    public void setPayMode(short payMode) {
        this.payMode = payMode;
    }

    public void setSeatsPrice(BigDecimal seatsPrice) {
        this.seatsPrice = seatsPrice;
    }

    public void setPayMethodOptionJson(String payMethodOptionJson) {
        this.payMethodOptionJson = payMethodOptionJson;
    }

    public void setOriginOrderNumber(int originOrderNumber) {
        this.originOrderNumber = originOrderNumber;
    }

    public void setAutoClearAndCashier(int autoClearAndCashier) {
        this.autoClearAndCashier = autoClearAndCashier;
    }

    public void setAutoCashierAndPrint(int autoCashierAndPrint) {
        this.autoCashierAndPrint = autoCashierAndPrint;
    }

}
