package bidding;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The amount a bidding (auction) sale is paid with: each line goes at the price the customer
 * bid for the product, which the product keeps as its customer price; a line without one keeps
 * its own amount, and so does every line of a sale without a customer.
 */
public class BiddingCalculator {

    private BiddingCalculator() {
    }

    public static BigDecimal calculate(SdkCustomer customer, List<Product> products) {
        BigDecimal total = BigDecimal.ZERO;
        if (products == null) {
            return total;
        }
        for (Product product : products) {
            BigDecimal bid = customer == null || product.getSdkProduct() == null ? null : product.getSdkProduct().getCustomerPrice();
            if (bid != null && bid.signum() > 0 && product.getQty() != null) {
                total = total.add(bid.multiply(product.getQty()));
            } else if (product.getAmount() != null) {
                total = total.add(product.getAmount());
            }
        }
        return total;
    }
}
