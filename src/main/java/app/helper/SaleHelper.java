package app.helper;

import androidx.fragment.app.Fragment;

import app.listener.ProductSaleListener;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import display.CustomerDisplay;

import java.math.BigDecimal;
import java.util.List;

import scanner.BarcodeScanner;

/** The search screen's sale steps that go beyond the screen: quick-cash picks, and the total shown to the customer. */
public class SaleHelper {

    /** The quick-cash products picked together go into the sale, each at its minimum sale quantity, through the cashier home. */
    public static void addQuickProducts(Fragment fragment, List<? extends SdkProduct> selectedProducts) {
        ProductSaleListener.Host host = (ProductSaleListener.Host) fragment.requireActivity();
        for (SdkProduct sdkProduct : selectedProducts) {
            host.addProductToSale(new Product(sdkProduct, sdkProduct.getSellMiniQty()), 0);
        }
    }

    /**
     * The sale's lines were worked out again: the customer's pole display shows the new total. The
     * tap-to-scan reader keeps listening with the screen's listener.
     */
    public static void refreshProducts(List<Product> lines, BigDecimal total, BarcodeScanner.BarcodeListener listener) {
        CustomerDisplay.send("num", NumberUtil2.formatAmount(total == null ? BigDecimal.ZERO : total), "s2");
    }
}
