package converter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.db.ProductDao;
import cn.leapad.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * A pending order line as a sale line: the product from the product table (or, when it is no
 * longer there, one made of the line's name, barcode and buy price) at the line's sell price, with
 * the line's quantity, amount, tax and remark.
 */
public class ProductHelper implements ProductConverter {
    private static final ProductHelper INSTANCE = new ProductHelper();

    public static ProductHelper instance() {
        return INSTANCE;
    }

    /**
     * The products of the promotion groups found in the product table, a page of them (limit from
     * offset), each once; categoryUid 0 takes every category.
     */
    public List<SdkProduct> loadByPromotionGroups(List<PromotionProductDiscountGroup> groups, int offset, int limit, long categoryUid) {
        List<SdkProduct> products = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (PromotionProductDiscountGroup group : groups) {
            for (Long uid : group.getProductUids()) {
                SdkProduct sdkProduct = seen.add(uid) ? ProductDao.getInstance().findByUid(uid) : null;
                if (sdkProduct != null && (categoryUid == 0L || sdkProduct.getCategoryUid() == categoryUid)) {
                    products.add(sdkProduct);
                }
            }
        }
        return products.subList(Math.min(offset, products.size()), Math.min(offset + limit, products.size()));
    }

    /** One sale line a product, its amount the price of the first group that covers it. */
    public List<Product> toProducts(List<SdkProduct> sdkProducts, List<PromotionProductDiscountGroup> groups) {
        List<Product> products = new ArrayList<>();
        for (SdkProduct sdkProduct : sdkProducts) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            for (PromotionProductDiscountGroup group : groups) {
                if (group.getProductUids().contains(sdkProduct.getUid())) {
                    product.setAmount(group.getPromotionPrice());
                    break;
                }
            }
            products.add(product);
        }
        return products;
    }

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
