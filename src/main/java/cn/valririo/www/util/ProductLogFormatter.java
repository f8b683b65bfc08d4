package cn.valririo.www.util;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** A sale line for the operation log: product name, uid, barcode, quantity and amount. */
public final class ProductLogFormatter {
    private ProductLogFormatter() {
    }

    public static String format(Product product) {
        if (product == null) {
            return "null";
        }
        SdkProduct sdkProduct = product.getSdkProduct();
        StringBuilder sb = new StringBuilder("Product{");
        if (sdkProduct != null) {
            sb.append("name=").append(sdkProduct.getName())
                    .append(", uid=").append(sdkProduct.getUid())
                    .append(", barcode=").append(sdkProduct.getBarcode()).append(", ");
        }
        sb.append("qty=").append(NumberUtil2.formatNumber(product.getQty()))
                .append(", amount=").append(NumberUtil2.formatAmount(product.getAmount()))
                .append('}');
        return sb.toString();
    }

}
