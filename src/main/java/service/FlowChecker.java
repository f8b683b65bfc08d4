package service;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/** The check before a flow-out is sent: the products that go out beyond their stock. */
public final class FlowChecker {

    private FlowChecker() {
    }

    /** The warning naming the flow-out lines whose quantity is above the product's stock, or null. */
    public static String getWarning() {
        List<String> names = new ArrayList<>();
        for (Product product : RamStatic.currentSale.funProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal stock = sdkProduct.getStock();
            if (stock != null && product.getQty() != null && product.getQty().compareTo(stock) > 0) {
                names.add(sdkProduct.getName());
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        return ManagerApp.getInstance().getString(R.string.flow_out_over_stock, TextUtils.join(", ", names));
    }
}
