package cn.valririo.www.vo.ai;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.util.List;

public class AiPictures implements Serializable {
    private SdkProduct sdkProduct;
    private List<AiPictureDetail> pictures;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public List<AiPictureDetail> getPictures() {
        return pictures;
    }

}
