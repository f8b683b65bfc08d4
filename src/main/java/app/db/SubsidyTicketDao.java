/*
 * Records subsidy amounts applied to tickets in the subsidyticket table and reads them back as
 * SubsidyAmount objects. insertAmount writes one row per ticket and subsidy rule, and queryAmounts
 * maps rows back by column position. createTable must run first to bind the database handle.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SubsidyAmount;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SubsidyTicketDao {
    private SQLiteDatabase database = DatabaseProvider.getDatabase();
    private static SubsidyTicketDao instance;

    private SubsidyTicketDao() {
    }

    public static synchronized SubsidyTicketDao getInstance() {
        if (instance == null) {
            instance = new SubsidyTicketDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // UNIQUE(ticketUid,subsidyRuleUid) keeps one amount per rule for each ticket, so a second
        // insert for the same pair is rejected.
        String createTableSql = "CREATE TABLE IF NOT EXISTS subsidyticket (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticketUid TEXT," +
                "subsidyRuleUid BIGINT(19)," +
                "subsidyRuleUserId INTEGER," +
                "subsidyAmount DECIMAL(10,2)," +
                "subsidyRuleType INT," +
                "subsidyDateTime TEXT," +
                "UNIQUE(ticketUid,subsidyRuleUid));";
        database.execSQL(createTableSql);

        return true;
    }

    public synchronized void insertAmount(SubsidyAmount subsidyAmount) {
        // getSubsidyAmount must be non-null, because toPlainString is called on it below.
        ContentValues cv = new ContentValues();
        cv.put("ticketUid", subsidyAmount.getTicketUid());
        cv.put("subsidyRuleUid", subsidyAmount.getSubsidyRuleUid());
        cv.put("subsidyRuleUserId", subsidyAmount.getSubsidyRuleUserId());
        // toPlainString keeps exponent notation out of the stored text: a BigDecimal of 1E+1 is
        // stored as "10".
        cv.put("subsidyAmount", subsidyAmount.getSubsidyAmount().toPlainString());
        cv.put("subsidyRuleType", subsidyAmount.getSubsidyRuleType());
        cv.put("subsidyDateTime", subsidyAmount.getSubsidyDateTime());
        database.insert("subsidyticket", null, cv);
    }

    public ArrayList<SubsidyAmount> queryAmounts(String searchKeywords, String[] values) {
        ArrayList<SubsidyAmount> amounts = new ArrayList<>();

        Cursor cursor = database.query("subsidyticket", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 0 is the autoincrement id and is skipped; ticketUid is stored as TEXT
                    // but read back as a long.
                    long ticketUid = cursor.getLong(1);
                    long subsidyRuleUid = cursor.getLong(2);
                    int subsidyRuleUserId = cursor.getInt(3);
                    // The amount is read as text and parsed, matching the plain string that
                    // insertAmount writes.
                    BigDecimal subsidyAmount = NumberUtil2.parseDecimal(cursor.getString(4));
                    short subsidyRuleType = cursor.getShort(5);
                    String subsidyDateTime = cursor.getString(6);

                    SubsidyAmount amount = new SubsidyAmount();
                    amount.setTicketUid(ticketUid);
                    amount.setSubsidyRuleUid(subsidyRuleUid);
                    amount.setSubsidyRuleUserId(subsidyRuleUserId);
                    amount.setSubsidyAmount(subsidyAmount);
                    amount.setSubsidyRuleType(subsidyRuleType);
                    amount.setSubsidyDateTime(subsidyDateTime);

                    amounts.add(amount);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Returns an empty list, never null, when nothing matches or the cursor is null.
        return amounts;
    }
}
