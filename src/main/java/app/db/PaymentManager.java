package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkProductCK;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The products counted in the till's stock checks (table product_check, which ProductDao joins to
 * the stock check list), one row per product and plan/participant, so an interrupted check can be
 * taken up again.
 */
public class PaymentManager extends BaseDao {
    private static PaymentManager instance;

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    private PaymentManager() {
        tableName = "product_check";
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`uid` BIGINT(19) NOT NULL,`syncUid` BIGINT(19),`planUid` BIGINT(19),`participantUid` BIGINT(19),"
                + "`stock` DECIMAL(10,5));");
        return true;
    }

    /** Writes the counted quantity over the product's row for the same plan and participant. */
    public void saveOrUpdate(SdkProductCK check) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(check.getUid()));
        String selection = "uid=?" + match("planUid", check.getPlanUid(), args) + match("participantUid", check.getParticipantUid(), args);
        database.delete(tableName, selection, args.toArray(new String[0]));
        ContentValues values = new ContentValues();
        values.put("uid", check.getUid());
        values.put("syncUid", check.getSyncUid());
        values.put("planUid", check.getPlanUid());
        values.put("participantUid", check.getParticipantUid());
        values.put("stock", check.getQty() == null ? null : check.getQty().toPlainString());
        database.insert(tableName, null, values);
    }

    /** The counted products that match selection (all with null), in the order they were counted. */
    public List<SdkProductCK> query(String selection, String[] selectionArgs) {
        List<SdkProductCK> checks = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "syncUid", "planUid", "participantUid", "stock"},
                selection, selectionArgs, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                checks.add(new SdkProductCK(cursor.getLong(0), cursor.getLong(1),
                        cursor.isNull(2) ? null : cursor.getLong(2), cursor.isNull(3) ? null : cursor.getLong(3),
                        cursor.isNull(4) ? null : new BigDecimal(cursor.getString(4))));
            }
        } finally {
            cursor.close();
        }
        return checks;
    }

    /** Deletes the counted products that match selection; the number deleted. */
    public int delete(String selection, String[] selectionArgs) {
        return database.delete(tableName, selection, selectionArgs);
    }

    /**
     * The store's enabled stock-keeping products with a stock that the current check (no plan)
     * has not counted: a check that sets the rest to zero gives them stock 0. One column,
     * "product.uid".
     */
    public Cursor queryProductsToZero() {
        return database.rawQuery("SELECT product.uid AS \"product.uid\" FROM product WHERE product.enable=1"
                + " AND (product.noStock IS NULL OR product.noStock=0) AND product.stock<>0"
                + " AND product.uid NOT IN (SELECT uid FROM " + tableName + " WHERE planUid ISNULL AND participantUid ISNULL)", null);
    }

    /** The quantity counted so far, all products together. */
    public BigDecimal getTotal() {
        BigDecimal total = BigDecimal.ZERO;
        Cursor cursor = database.rawQuery("SELECT stock FROM " + tableName + " WHERE stock IS NOT NULL", null);
        while (cursor.moveToNext()) {
            total = total.add(new BigDecimal(cursor.getString(0)));
        }
        cursor.close();
        return total;
    }

    private static String match(String column, Long value, List<String> args) {
        if (value == null) {
            return " AND " + column + " ISNULL";
        }
        args.add(String.valueOf(value));
        return " AND " + column + "=?";
    }
}
