/*
 * Creates the customerCategoryDiscount table and reads its rows back as
 * SyncCustomerCategoryDiscount objects that link a product category to a customer category with a
 * discount. getDiscount2 narrows queryDiscounts to one pair of uids and keeps the first match.
 * Reads go through the handle set at construction and refreshed by createTable.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomerCategoryDiscount;
import cn.valririo.www.util.NumberUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerCategoryDiscountDao {
    private static CustomerCategoryDiscountDao instance;

    public synchronized static CustomerCategoryDiscountDao getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryDiscountDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private CustomerCategoryDiscountDao() {
        database = DatabaseProvider.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // The discount is stored as DECIMAL(10,2), but queryDiscounts reads it back as text and
        // parses it with NumberUtil rather than reading it as a double.
        String sql = "CREATE TABLE IF NOT EXISTS customerCategoryDiscount (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19),customerCategoryUid BIGINT(19),productCategoryUserId INTEGER,productCategoryUid BIGINT(19),discount DECIMAL(10,2));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Returns null when no row matches the pair, and when several match, the first row in cursor
     * order wins. For example, product category 12 and customer category 3 are passed as the
     * string arguments "12" and "3".
     */
    public BigDecimal getDiscount2(long categoryUid, long customerCategoryUid) {
        BigDecimal discount = null;

        ArrayList<SyncCustomerCategoryDiscount> discounts = queryDiscounts("productCategoryUid=? and customerCategoryUid=?", new String[]{categoryUid + "", customerCategoryUid + ""});
        if (discounts.size() > 0) {
            discount = discounts.get(0).getDiscount();
        }

        return discount;
    }

    public ArrayList<SyncCustomerCategoryDiscount> queryDiscounts(String selection, String[] selectionArgs) {
        ArrayList<SyncCustomerCategoryDiscount> discounts = new ArrayList<>();

        // A null projection returns all columns in table order, and the index reads below depend
        // on that order: 0 is id and is skipped, then userId at 1 through discount at 6.
        Cursor cursor = database.query("customerCategoryDiscount", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            // When nothing matches, moveToFirst is false and the method returns an empty list,
            // never null.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long customerCategoryUid = cursor.getLong(3);
                    int productCategoryUserId = cursor.getInt(4);
                    long productCategoryUid = cursor.getLong(5);
                    BigDecimal discount = NumberUtil.parseDecimal(cursor.getString(6));
                    SyncCustomerCategoryDiscount discount1 = new SyncCustomerCategoryDiscount();
                    discount1.setUserId(userId);
                    discount1.setUid(uid);
                    discount1.setCustomerCategoryUid(customerCategoryUid);
                    discount1.setProductCategoryUserId(productCategoryUserId);
                    discount1.setProductCategoryUid(productCategoryUid);
                    discount1.setDiscount(discount);
                    discounts.add(discount1);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return discounts;
    }

}
