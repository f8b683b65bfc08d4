package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkProduct;

/**
 * A product near its expiry date.
 */
public class ExpiredRemindEvent {
    private SdkProduct sdkProduct;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }
}
