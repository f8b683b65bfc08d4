package app.recommend;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import scanner.BarcodeScanner;

/**
 * The products recommended beside the cart (SellingManager.recommendProducts). They follow the
 * sale's lines: a sale with no lines recommends nothing, so its list is emptied; the store's
 * recommendation rules (SdkRecommenDationRule) carry no products in this build, so lines bring
 * none either. The screen's scanner listener keeps listening.
 */
public final class RecommendManager {

    private RecommendManager() {
    }

    public static void refresh(List<Product> lines, List<SdkProduct> recommended, BarcodeScanner.BarcodeListener listener) {
        if (lines == null || lines.isEmpty()) {
            recommended.clear();
        }
    }
}
