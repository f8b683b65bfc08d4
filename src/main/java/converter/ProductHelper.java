package converter;

import app.db.ProductDao;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * A pending order line as a sale line: the product from the product table (or, when it is no
 * longer there, one made of the line's name, barcode and buy price) at the line's sell price, with
 * the line's quantity, amount, tax and remark.
 */
public class ProductHelper implements ProductConverter {

    @Override
    public Product convert(PendingOrderItem item) {
        SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(item.getProductUid());
        if (sdkProduct == null) {
            sdkProduct = new SdkProduct(item.getProductUid());
            sdkProduct.setName(item.getProductName());
            sdkProduct.setBarcode(item.getBarcode());
            sdkProduct.setBuyPrice(item.getBuyPrice());
        }
        sdkProduct.setSellPrice(item.getSellPrice());
        Product product = new Product(sdkProduct, item.getQuantity());
        product.setAmount(item.getSubTotal());
        product.setTaxFee(item.getTaxFee());
        product.setRemarks(item.getRemark());
        return product;
    }
}
