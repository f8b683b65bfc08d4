/*
 * Holds version data read through getters only: a choosable number, a number and a url, all kept
 * as strings without parsing.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVersion implements Serializable {
    private String choosableNumber;
    private String number;
    private String url;

    public String getChoosableNumber() {
        return choosableNumber;
    }

    public String getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }

}
