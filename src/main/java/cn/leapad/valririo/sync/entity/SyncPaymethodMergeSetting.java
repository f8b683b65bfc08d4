package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncPaymethodMergeSetting implements Serializable {
    private String wxpayMethodCode;
    private String alipayPayMethodCode;

    public String getWxpayMethodCode() {
        return wxpayMethodCode;
    }

    public String getAlipayPayMethodCode() {
        return alipayPayMethodCode;
    }

}
