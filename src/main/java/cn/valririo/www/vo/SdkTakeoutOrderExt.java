/*
 * Wraps takeout order timing data that is readable only; nothing here assigns it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTakeoutOrderExt implements Serializable {
    private SdkWaimaiTimes waimaiTimes;

    public SdkWaimaiTimes getWaimaiTimes() {
        return waimaiTimes;
    }

}
