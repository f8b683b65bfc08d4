/*
 * Stores prepaid card deduction entries in the prepaidcardcost table, one row per sn and uid pair,
 * and converts them to and from PrepaidCardCost objects. Decimal amounts are written as plain text
 * and read back through NumberUtil2.parseDecimal. query maps columns by position, in createTable
 * order.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.AppLog;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.PrepaidCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 卡内代扣费用
 */
public class PrepaidCardCostDao {
    private SQLiteDatabase db;

    private static PrepaidCardCostDao instance;

    public static synchronized PrepaidCardCostDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardCostDao();
        }
        return instance;
    }

    private PrepaidCardCostDao() {
        db = DatabaseProvider.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseProvider.getDatabase();

        // SQLite does not enforce the DECIMAL(10,9) precision; these columns only get numeric
        // affinity. UNIQUE(sn, uid) lets one sn appear under several uids, but each pair only
        // once.
        StringBuilder cs = new StringBuilder("CREATE TABLE IF NOT EXISTS prepaidcardcost (id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("amount DECIMAL(10,9),")
                .append("sn TEXT,")
                .append("cardNumber TEXT,")
                .append("balance DECIMAL(10,9),")
                .append("UNIQUE(sn, uid)")
                .append(");");

        db.execSQL(cs.toString());

        return true;
    }

    /**
     * Removes every row with this sn, whatever its uid.
     */
    public synchronized void deleteBySn(String sn) {
        String where = "sn=?";
        String[] whereValues = {sn};

        db.delete("prepaidcardcost", where, whereValues);
    }

    public synchronized void insert(PrepaidCardCost cost) {
        ContentValues cv = new ContentValues();
        cv.put("uid", cost.getUid());
        // toPlainString avoids exponent notation, so an amount of 1E+2 is stored as 100. A null
        // amount throws here.
        cv.put("amount", cost.getAmount().toPlainString());
        cv.put("sn", cost.getSn());
        cv.put("cardNumber", cost.getCardNumber());
        // A missing balance is stored as an empty string rather than SQL NULL.
        cv.put("balance", cost.getBalance() == null ? "" : cost.getBalance().toPlainString());

        // A row that repeats an existing sn and uid pair is rejected by the unique constraint, and
        // this call still returns normally.
        db.insert("prepaidcardcost", null, cv);
    }

    public ArrayList<PrepaidCardCost> query(String where, String[] whereValues) {
        ArrayList<PrepaidCardCost> list = new ArrayList<PrepaidCardCost>();

        AppLog.i("GGG database = " + db + ", tbname = prepaidcardcost, searchKeywords = " + where + ", values = " + whereValues);

        // Index 0 is the id and is skipped; indexes 1 to 5 read uid, amount, sn, cardNumber and
        // balance.
        Cursor cursor = db.query("prepaidcardcost",
                null, where, whereValues, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    BigDecimal amount = NumberUtil2.parseDecimal(cursor.getString(2));
                    String sn = cursor.getString(3);
                    String card = cursor.getString(4);
                    BigDecimal balance = NumberUtil2.parseDecimal(cursor.getString(5));

                    PrepaidCardCost pt = new PrepaidCardCost();

                    pt.setUid(uid);
                    pt.setAmount(amount);
                    pt.setSn(sn);
                    pt.setCardNumber(card);
                    pt.setBalance(balance);

                    list.add(pt);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return list;
    }
}
