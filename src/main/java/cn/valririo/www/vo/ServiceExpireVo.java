/*
 * Holds a single Vip type number, read through its getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ServiceExpireVo implements Serializable {
    private int vipTypeNumber;

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

}
