/*
 * Wraps one product of a promotion combo, held by reference and replaceable through the setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPromotionCombo implements Serializable {
    private SdkProduct sdkProduct;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

}
