package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerExt implements Serializable {
    private int sex;

    public void setSex(int sex) {
        this.sex = sex;
    }

}
