/*
 * A serializable holder of two strings, t and ybNo, filled through setters only.
 */
package cn.valririo.www.vo.yidong;

import java.io.Serializable;

public class YidongToken implements Serializable {
    private String t;
    private String ybNo;

    public void setT(String t) {
        this.t = t;
    }

    public void setYbNo(String ybNo) {
        this.ybNo = ybNo;
    }

}
