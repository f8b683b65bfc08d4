package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class Paymethod implements Serializable {
    private Integer code;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

}
