/*
 * Groups the pictures learned for one barcode with its local product, if any, and an update time.
 * The constructor is the only place any of these four values is set.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.util.List;

public class AiPictures implements Serializable {
    private String barcode;
    private SdkProduct sdkProduct;
    private List<AiPictureDetail> pictures;
    private long updateTime;

    /** The pictures learned for one barcode; sdkProduct is null when no local product has it. */
    public AiPictures(String barcode, List<AiPictureDetail> pictures, SdkProduct sdkProduct, long updateTime) {
        this.barcode = barcode;
        // The list is kept as passed, not copied, so later changes to the caller's list show
        // through getPictures.
        this.pictures = pictures;
        this.sdkProduct = sdkProduct;
        this.updateTime = updateTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public List<AiPictureDetail> getPictures() {
        return pictures;
    }

}
