/*
 * Keeps the payments a third-party terminal made for tickets in the thirdPartyPayment table, one
 * row per payment, indexed by the ticket's sn. insert writes a ticket's payments under that sn.
 * update later rewrites the status and the replies of the rows whose payUid matches. query reads
 * rows back in insertion order and turns the JSON stored in extPrintInfo back into its object.
 * createTable takes the database from DatabaseProvider before it runs its SQL.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The payments a third-party terminal made for a ticket (by ticket sn): the terminal's payment
 * uid, its status, its raw reply (reserve1/2) and the lines it asks to print on the receipt.
 */
public class PaymentRepository extends BaseDao {
    /**
     * Lazily created single instance; getInstance is synchronized, so concurrent first calls still
     * build only one.
     */
    private static PaymentRepository instance;

    public static synchronized PaymentRepository getInstance() {
        if (instance == null) {
            instance = new PaymentRepository();
        }
        return instance;
    }

    private PaymentRepository() {
        tableName = "thirdPartyPayment";
    }

    @Override
    public boolean createTable() {
        // Stores the connection in the inherited database field, which query, insert and update
        // then use.
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS thirdPartyPayment (id INTEGER PRIMARY KEY AUTOINCREMENT,sn TEXT,payCode INTEGER,payUid TEXT,status INTEGER,reserve1 TEXT,reserve2 TEXT,extPrintInfo TEXT);");
        // The sn index serves lookups of a ticket's payments, such as a selection of "sn=?".
        database.execSQL("CREATE INDEX IF NOT EXISTS `thirdPartyPaymentSnIdx` ON `thirdPartyPayment` (`sn`);");
        return true;
    }

    public List<SdkThirdPartyPayment> query(String selection, String[] selectionArgs) {
        List<SdkThirdPartyPayment> payments = new ArrayList<>();
        // Columns are read by position below, so this array's order must match the
        // getString/getInt indexes 0 to 6; rows come back in id order, that is, insertion order.
        Cursor cursor = database.query(tableName, new String[]{"sn", "payCode", "payUid", "status", "reserve1", "reserve2", "extPrintInfo"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
            payment.setSn(cursor.getString(0));
            payment.setPayCode(cursor.getInt(1));
            payment.setPayUid(cursor.getString(2));
            payment.setStatus(cursor.getInt(3));
            payment.setReserve1(cursor.getString(4));
            payment.setReserve2(cursor.getString(5));
            // A NULL extPrintInfo column leaves the field unset on the payment instead of handing
            // null to Gson.
            String extPrintInfo = cursor.getString(6);
            if (extPrintInfo != null) {
                payment.setExtPrintInfo(JsonUtil.getGson().fromJson(extPrintInfo, SdkThirdPartyPayment.ExtPrintInfo.class));
            }
            payments.add(payment);
        }
        // The cursor is closed only on this path; an exception while mapping a row would skip it.
        cursor.close();
        return payments;
    }

    /** Stores the terminal's payments of a ticket under the ticket's sn (status as the terminal answered). */
    public void insert(String sn, List<SdkThirdPartyPayment> payments) {
        // Each payment becomes its own row; an empty list inserts nothing.
        for (SdkThirdPartyPayment payment : payments) {
            ContentValues values = new ContentValues();
            values.put("sn", sn);
            values.put("payCode", payment.getPayCode());
            values.put("payUid", payment.getPayUid());
            values.put("status", payment.getStatus());
            values.put("reserve1", payment.getReserve1());
            values.put("reserve2", payment.getReserve2());
            // Without print info the column is left out and stays NULL, which query reads back as
            // an unset field.
            if (payment.getExtPrintInfo() != null) {
                values.put("extPrintInfo", JsonUtil.getGson().toJson(payment.getExtPrintInfo()));
            }
            database.insert(tableName, null, values);
        }
    }

    /** Writes a terminal payment's status and replies back to its row (by the terminal's uid). */
    public void update(SdkThirdPartyPayment payment) {
        ContentValues values = new ContentValues();
        // sn and extPrintInfo are not written, so they keep the values insert stored.
        values.put("payCode", payment.getPayCode());
        values.put("status", payment.getStatus());
        values.put("reserve1", payment.getReserve1());
        values.put("reserve2", payment.getReserve2());
        // Every row with this payUid is rewritten; when none matches, nothing changes.
        database.update(tableName, values, "payUid=?", new String[]{payment.getPayUid()});
    }
}
