package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One cart line on the bill of an online payment: the product's barcode, name, quantity and
 * amount.
 */
public class AliPayProductItem implements Serializable {
    private final String goodsId;
    private final String goodsName;
    private final BigDecimal quantity;
    private final BigDecimal price;

    public AliPayProductItem(Product product) {
        goodsId = product.getSdkProduct().getBarcode();
        goodsName = product.getSdkProduct().getName();
        quantity = product.getQty();
        price = product.getAmount();
    }
}
