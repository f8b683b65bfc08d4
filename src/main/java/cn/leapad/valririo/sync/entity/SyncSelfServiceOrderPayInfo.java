/*
 * Carries six payment values through getters only, with no setters or constructor. All six are
 * reference types, so each stays null unless filled by deserialization or reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSelfServiceOrderPayInfo implements Serializable {
    private String extendOrderNo;
    private Integer payMethodCode;
    private BigDecimal payAmount;
    private String payMethodName;
    private String localOrderNo;
    /**
     * datetime is a String, so no date parsing or format check happens here.
     */
    private String datetime;

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getDatetime() {
        return datetime;
    }

}
