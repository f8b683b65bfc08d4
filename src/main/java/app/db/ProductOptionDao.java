/*
 * Reads the synced per-product options in the productoption table, which holds one row per
 * product. query maps each row to a SyncProductOption, keeping a missing per-order limit as null.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-product options: display order, hidden from the e-shop or the self-service kiosk, and the
 * most one order may take. ProductDao joins this table as productoption.
 */
public class ProductOptionDao extends BaseDao {
    private static ProductOptionDao instance;

    public static synchronized ProductOptionDao getInstance() {
        if (instance == null) {
            instance = new ProductOptionDao();
        }
        return instance;
    }

    private ProductOptionDao() {
        tableName = "productoption";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(productUid) keeps a single options row per product.
        database.execSQL("CREATE TABLE IF NOT EXISTS productoption (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,productUid INTEGER,productOrder INTEGER,hideFromEShop INTEGER,hideFromSelfService INTEGER,limitPerOrder decimal(10,5),UNIQUE(productUid));");
        return true;
    }

    public List<SyncProductOption> query(String selection, String[] selectionArgs) {
        List<SyncProductOption> options = new ArrayList<>();
        // productOrder is not selected, so options returned here carry no display order; the
        // positions in this array must match the indexes 0 to 4 read below.
        Cursor cursor = database.query(tableName, new String[]{"userId", "productUid", "hideFromEShop", "hideFromSelfService", "limitPerOrder"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncProductOption option = new SyncProductOption();
            option.setUserId(cursor.getInt(0));
            option.setProductUid(cursor.getLong(1));
            option.setHideFromEShop(cursor.getInt(2));
            option.setHideFromSelfService(cursor.getInt(3));
            // A NULL limit stays null, so no limit is told apart from a limit of zero; a present
            // value is parsed from its text form.
            option.setLimitPerOrder(cursor.isNull(4) ? null : NumberUtil2.parseDecimal(cursor.getString(4)));
            options.add(option);
        }
        cursor.close();
        return options;
    }
}
