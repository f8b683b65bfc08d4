/*
 * Creates the cashierExt table and reads its rows back as SyncCashierExt objects, one per cashier
 * uid. The constructor sets the table name, and createTable binds the database handle, so it must
 * run before queryCashierExts. Nullable columns are checked with isNull, so a missing discount,
 * role or price stays null on the object.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCashierExt;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;

public class CashierExtDao extends BaseDao {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CashierExtDao instance;

    private CashierExtDao() {
        tableName = "cashierExt";
    }

    public static CashierExtDao getInstance() {
        if (instance == null) {
            synchronized (CashierExtDao.class) {
                if (instance == null) {
                    instance = new CashierExtDao();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // UNIQUE(cashierUid) keeps at most one extension row per cashier.
        String createTableSql = "CREATE TABLE IF NOT EXISTS cashierExt (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "cashierUid BIGINT(19) NOT NULL," +
                "lowestDiscount INT(10) NULL DEFAULT NULL," +
                "employeeRoleUid BIGINT(19) NULL DEFAULT NULL," +
                "lowestDiscountPrice decimal(10,5)," +
                "UNIQUE(cashierUid));";
        database.execSQL(createTableSql);

        return true;
    }

    public ArrayList<SyncCashierExt> queryCashierExts(String searchKeywords, String[] values) {
        ArrayList<SyncCashierExt> cashierExts = new ArrayList<>();

        // searchKeywords is the selection and values are its bound arguments; no ordering is
        // applied.
        Cursor cursor = database.query("cashierExt", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reads start at index 1 because column 0 is the autoincrement id. The indices
                    // follow the CREATE TABLE order.
                    int userId = cursor.getInt(1);
                    long cashierUid = cursor.getLong(2);
                    int lowestDiscount = cursor.getInt(3);
                    Long employeeRoleUid = cursor.getLong(4);

                    SyncCashierExt cashierExt = new SyncCashierExt();
                    cashierExt.setUserId(userId);
                    cashierExt.setCashierUid(cashierUid);
                    if (cursor.isNull(3)) {
                        cashierExt.setLowestDiscount(null);
                    } else {
                        cashierExt.setLowestDiscount(lowestDiscount);
                    }

                    if (cursor.isNull(4)) {
                        cashierExt.setEmployeeRoleUid(null);
                    } else {
                        cashierExt.setEmployeeRoleUid(employeeRoleUid);
                    }
                    if (cursor.isNull(5)) {
                        cashierExt.setLowestDiscountPrice(null);
                    } else {
                        // The decimal column is read as text and parsed with
                        // NumberUtil2.parseDecimal, not read through a floating-point getter.
                        cashierExt.setLowestDiscountPrice(NumberUtil2.parseDecimal(cursor.getString(5)));
                    }

                    cashierExts.add(cashierExt);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Returns an empty list, never null, when nothing matches or the cursor is null.
        return cashierExts;
    }
}
