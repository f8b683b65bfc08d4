package cn.valririo.www.vo;

import java.io.Serializable;

public class TableInputConfigVo implements Serializable {
    private String remark;
    private String name;
    private SdkGuider sdkGuider;
    private boolean print;

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public boolean isPrint() {
        return print;
    }

}
