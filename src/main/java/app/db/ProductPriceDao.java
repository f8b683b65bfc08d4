package app.db;

import cn.leapad.valririo.sync.entity.SyncProductPrice;

import java.util.ArrayList;

/**
 * The productprice table under the name the multi-select product list reads it by;
 * ProductPriceTable creates and reads it.
 */
public class ProductPriceDao {
    private static final ProductPriceDao instance = new ProductPriceDao();

    public static ProductPriceDao getInstance() {
        return instance;
    }

    public ArrayList<SyncProductPrice> query(String selection, String[] selectionArgs) {
        return ProductPriceTable.getInstance().query(selection, selectionArgs);
    }
}
