package cn.valririo.www.vo.yidong;

import java.io.Serializable;

public class YidongToken implements Serializable {
    private String t;

    public void setT(String t) {
        this.t = t;
    }

}
