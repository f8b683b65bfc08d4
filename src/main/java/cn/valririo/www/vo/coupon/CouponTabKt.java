package cn.valririo.www.vo.coupon;

import java.io.Serializable;
import java.util.List;

public class CouponTabKt implements Serializable {
    private List<String> defaultTabs;

    public List<String> getDefaultTabs() {
        return defaultTabs;
    }

}
