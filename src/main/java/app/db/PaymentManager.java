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
