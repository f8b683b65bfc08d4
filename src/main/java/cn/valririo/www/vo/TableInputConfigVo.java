/*
 * Holds table input settings: a remark, a name, a guider and a print flag.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TableInputConfigVo implements Serializable {
    private String remark;
    private String name;
    /**
     * The guider has a getter but no setter here.
     */
    private SdkGuider sdkGuider;
    /**
     * Primitive boolean, so print is false until set.
     */
    private boolean print;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

}
