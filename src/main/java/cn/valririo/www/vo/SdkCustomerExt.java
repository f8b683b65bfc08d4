/*
 * Holds a customer's extra data, sex as an int and a lunar birthday string, with setters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerExt implements Serializable {
    private int sex;
    private String lunarBirthday;

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setLunarBirthday(String lunarBirthday) {
        this.lunarBirthday = lunarBirthday;
    }

}
