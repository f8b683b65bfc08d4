package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.util.JsonUtil;

/**
 * The pass products (次卡) of the customer on the sale, kept locally: their uid, the uses left
 * (availableTimes) and the whole record as the cloud sent it (data, JSON).
 */
public class CustomerPassProductDao extends BaseDao {
    private static CustomerPassProductDao instance;

    public static synchronized CustomerPassProductDao getInstance() {
        if (instance == null) {
            instance = new CustomerPassProductDao();
        }
        return instance;
    }

    private CustomerPassProductDao() {
        tableName = "customerPassProduct";
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`uid` BIGINT(19) NOT NULL,`availableTimes` INT(10),`data` TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncCustomerPassProduct> queryList(String selection, String[] selectionArgs) {
        List<SyncCustomerPassProduct> passProducts = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"availableTimes", "data"}, selection, selectionArgs,
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncCustomerPassProduct passProduct = JsonUtil.getGson().fromJson(cursor.getString(1),
                        SyncCustomerPassProduct.class);
                passProduct.setAvailableTimes(cursor.isNull(0) ? null : cursor.getInt(0));
                passProducts.add(passProduct);
            }
        } finally {
            cursor.close();
        }
        return passProducts;
    }

    /** Stores a member's pass product (its uses left and the whole record); one of the same uid is replaced. */
    public void insert(SyncCustomerPassProduct passProduct) {
        ContentValues values = new ContentValues();
        values.put("uid", passProduct.getUid());
        values.put("availableTimes", passProduct.getAvailableTimes());
        values.put("data", JsonUtil.getGson().toJson(passProduct));
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the pass product's uses left and record over the stored one of the same uid.
     */
    public void update(SyncCustomerPassProduct passProduct) {
        ContentValues values = new ContentValues();
        values.put("availableTimes", passProduct.getAvailableTimes());
        values.put("data", JsonUtil.getGson().toJson(passProduct));
        database.update(tableName, values, "uid=?", new String[]{String.valueOf(passProduct.getUid())});
    }

    /** Drops the stored pass product of the same uid. */
    public void delete(SyncCustomerPassProduct passProduct) {
        database.delete(tableName, "uid=?", new String[]{String.valueOf(passProduct.getUid())});
    }

    /** Writes the uses left of a pass product line onto its member's stored pass product. */
    public void save(PassProduct passProduct) {
        ContentValues values = new ContentValues();
        values.put("availableTimes", passProduct.getAvailableTimes());
        database.update(tableName, values, "uid=?", new String[]{String.valueOf(passProduct.getCustomerPassProductUid())});
    }
}
