package api;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.http.ErrorCallback;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The stock check before an order is placed: the cloud's stock must cover the cart. */
public final class StockApi {

    private StockApi() {
    }

    /**
     * Compares each stocked product's quantity in the lines (summed over its lines) with its cloud
     * stock; the callback hears success, or the name of the first product short of stock.
     */
    public static void check(Context context, List<Product> lines, ErrorCallback callback) {
        Map<Long, BigDecimal> wanted = new LinkedHashMap<>();
        Map<Long, String> names = new LinkedHashMap<>();
        for (Product line : lines) {
            if (line.getSdkProduct().getNoStock() == 1 || line.getQty() == null) {
                continue;
            }
            long uid = line.getSdkProduct().getUid();
            wanted.merge(uid, line.getQty(), BigDecimal::add);
            names.put(uid, line.getSdkProduct().getName());
        }
        if (wanted.isEmpty()) {
            callback.success();
            return;
        }
        ProductApi.syncProductStocks(new ArrayList<>(wanted.keySet()), (stocks, error) -> {
            if (error != null) {
                callback.error(error);
                return null;
            }
            for (ProductStock stock : stocks) {
                BigDecimal qty = wanted.get(stock.getProductUid());
                if (qty != null && stock.getStock() != null && qty.compareTo(stock.getStock()) > 0) {
                    callback.error(context.getString(R.string.stock_check_short, names.get(stock.getProductUid())));
                    return null;
                }
            }
            callback.success();
            return null;
        });
    }
}
