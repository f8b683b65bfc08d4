package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil;

/**
 * The flow-in draft (table product_flow): the products of a flow-in sheet not yet submitted, kept
 * in their order, so that the cashier may continue the sheet after leaving it.
 */
public class ProductFlowDao extends BaseDao {

    private static volatile ProductFlowDao instance;

    private ProductFlowDao() {
        tableName = "product_flow";
    }

    public static ProductFlowDao getInstance() {
        if (instance == null) {
            synchronized (ProductFlowDao.class) {
                if (instance == null) instance = new ProductFlowDao();
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS product_flow (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,data TEXT);");
        return true;
    }

    /** Appends the products to the draft, in their order. */
    public synchronized void save(List<Product> products) {
        for (Product product : products) {
            ContentValues values = new ContentValues();
            values.put("productUid", product.getSdkProduct().getUid());
            values.put("data", JsonUtil.getGson().toJson(product));
            database.insert(tableName, null, values);
        }
    }

    public List<Product> query(String selection, String[] selectionArgs) {
        List<Product> products = new ArrayList<>();
        try (Cursor cursor = database.query(tableName, new String[]{"data"}, selection, selectionArgs, null, null, "id")) {
            while (cursor.moveToNext()) {
                products.add(JsonUtil.getGson().fromJson(cursor.getString(0), Product.class));
            }
        }
        return products;
    }

    public long count() {
        return DatabaseProvider.count(tableName, null, null);
    }
}
