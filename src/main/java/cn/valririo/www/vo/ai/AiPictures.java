package cn.valririo.www.vo.ai;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.util.List;

public class AiPictures implements Serializable {
    private SdkProduct sdkProduct;
    private List<Object> pictures;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public List<Object> getPictures() {
        return pictures;
    }

}
