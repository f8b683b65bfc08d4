package cn.valririo.www.vo;

import java.io.Serializable;

/** The identification box's answer: its status ("Success" when it took the request). */
public class PcHostBaseModel implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
