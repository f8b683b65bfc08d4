package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class Paymethod implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
