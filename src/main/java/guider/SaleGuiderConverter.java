package guider;

import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.List;

/**
 * Sale guiders of a line from the guiders picked for it, each appended the way a hang receipt's
 * guider is (type RANDOM, append mode 0).
 */
public class SaleGuiderConverter {

    public static List<SdkSaleGuider> convert(List<SdkGuider> guiders) {
        List<SdkSaleGuider> saleGuiders = new ArrayList<>();
        for (SdkGuider guider : guiders) {
            SdkSaleGuider saleGuider = new SdkSaleGuider();
            saleGuider.setGuiderUid(guider.getUid());
            saleGuider.setGuiderName(guider.getName());
            saleGuider.setGuiderJobNumber(guider.getJobNumber());
            saleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
            saleGuider.setAppendMode(0);
            saleGuiders.add(saleGuider);
        }
        return saleGuiders;
    }
}
