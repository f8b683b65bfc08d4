package cn.valririo.www.mo;

import java.io.Serializable;

/** Handed back by the outside member screen as a Serializable extra (OUT_CUSTOMER). */
public class OuterCustomer implements Serializable {
    private String code;
    private String mobile;

    public OuterCustomer(String code, String mobile) {
        this.code = code;
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }
}
