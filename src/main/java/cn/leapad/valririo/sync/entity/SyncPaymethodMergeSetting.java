/*
 * Carries two nullable Integer codes that can only be read; with no setters or constructor, both
 * stay null unless filled by deserialization or reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncPaymethodMergeSetting implements Serializable {
    private Integer wxpayMethodCode;
    private Integer alipayPayMethodCode;

    public Integer getWxpayMethodCode() {
        return wxpayMethodCode;
    }

    public Integer getAlipayPayMethodCode() {
        return alipayPayMethodCode;
    }

}
