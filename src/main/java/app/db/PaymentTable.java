/*
 * Stores payment rows in the "payment" table, grouped by an sn value, through one lazily created
 * instance that holds a single database handle. insert and the update methods turn an
 * SdkTicketPayment into ContentValues. Decimals are written as text, and the coupon list and
 * payment content are written as Gson JSON. queryPayments reverses that mapping, and both
 * queryBySelection and deleteByAmount read through it. upgradeTable rebuilds the schema inside one
 * transaction. It moves the old rows to a backup table, recreates the table, copies the columns
 * both share, then drops the backup. Every write method except createTable is synchronized on the
 * instance, and the two query methods are not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TicketPaymentContent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.config.RamStatic;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;

public class PaymentTable extends BaseDao {
    /**
     * Marked volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a PaymentTable that is not fully constructed.
     */
    private static volatile PaymentTable instance;
    private Gson gson = GsonUtil.getGson();

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each building an instance.
     */
    public static PaymentTable getInstance() {
        if (instance == null) {
            synchronized (PaymentTable.class) {
                if (instance == null) {
                    instance = new PaymentTable();
                }
            }
        }
        return instance;
    }

    private PaymentTable() {
        this.database = DatabaseProvider.getDatabase();
        this.tableName = "payment";
    }

    @Override
    public boolean createTable() {
        // Fetches the handle again instead of relying on the one taken in the constructor, so the
        // table is created on the database DatabaseProvider currently returns.
        this.database = DatabaseProvider.getDatabase();
        // queryPayments reads columns 0 to 11 by position, from id at 0 to consumeCoupons at 11,
        // so this column order must stay fixed. New columns belong after paymentContent. Because
        // of IF NOT EXISTS, an existing table is left as it is, and schema changes reach it only
        // through upgradeTable.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS payment (id INTEGER PRIMARY KEY AUTOINCREMENT,payMethod TEXT,amount DECIMAL,sn TEXT,payMethodCode INT,payName TEXT,couponFee DECIMAL,localOrderNo VARCHAR(64),externalOrderNo VARCHAR(64),paySellingPrice DECIMAL,paymentId INTEGER,consumeCoupons TEXT DEFAULT NULL,paymentContent TEXT DEFAULT NULL);");
        createIndexes();
        return true;
    }

    private void createIndexes() {
        // The (sn, id) index serves lookups by sn that are sorted by id. The (sn, payMethodCode)
        // index serves the update and delete filters that match on both columns.
        this.database.execSQL("CREATE INDEX IF NOT EXISTS payment_sn_id_idx ON payment (sn, id);");
        this.database.execSQL("CREATE INDEX IF NOT EXISTS payment_sn_payMethodCode_idx ON payment (sn, payMethodCode);");
    }

    public synchronized void upgradeTable() {
        boolean success = false;
        boolean transactionStarted = false;
        String message = null;
        this.database = DatabaseProvider.getDatabase();
        long startTime = System.currentTimeMillis();
        // The backup table is named "payment_removeUniqueIndexBackup".
        String backupTableName = this.tableName + "_removeUniqueIndexBackup";
        try {
            AppLogger.getInstance().log("payment表升级开始");
            this.database.beginTransaction();
            transactionStarted = true;
            boolean backupExists = DatabaseProvider.tableExists(backupTableName);
            boolean tableExists = DatabaseProvider.tableExists(this.tableName);
            // When a backup already exists, it is taken as the source of the rows. The current
            // table is dropped rather than renamed, because the rename target name is already in
            // use.
            if (backupExists && tableExists) {
                this.database.execSQL("DROP TABLE IF EXISTS " + this.tableName);
            } else if (tableExists) {
                // If only payment exists it becomes the backup. If neither table exists,
                // createTable builds an empty table and nothing is copied.
                this.database.execSQL("ALTER TABLE " + this.tableName + " RENAME TO " + backupTableName);
            }
            createTable();
            if (DatabaseProvider.tableExists(backupTableName)) {
                // copy the columns shared by the backup and the new table
                String[] backupColumns = DatabaseProvider.getColumnNames(backupTableName);
                String[] columns = DatabaseProvider.getColumnNames(this.tableName);
                StringBuilder sb = new StringBuilder(256);
                // Builds the list of shared columns in the backup's column order. For example, a
                // backup with id,payMethod,amount,oldCol gives "id,payMethod,amount". Columns
                // found only in the new table take their defaults, and copying id keeps the
                // existing row ids.
                for (String backupColumn : backupColumns) {
                    for (String column : columns) {
                        if (backupColumn.equals(column)) {
                            sb.append(backupColumn).append(',');
                            break;
                        }
                    }
                }
                // An empty builder means no column matched, and the INSERT is skipped because an
                // empty column list is not valid SQL.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    String commonColumns = sb.toString();
                    this.database.execSQL("INSERT INTO " + this.tableName + "(" + commonColumns + ") SELECT " + commonColumns + " FROM " + backupTableName);
                }
            }
            this.database.execSQL("DROP TABLE IF EXISTS " + backupTableName);
            // Marking the transaction successful is the last step. Any exception before this
            // leaves it unmarked, so endTransaction rolls back the rename, create, copy and drop
            // together.
            this.database.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            message = e.getMessage();
        } finally {
            // endTransaction is called only after beginTransaction has succeeded. If
            // endTransaction itself throws, the upgrade is reported as failed even when every step
            // before it ran.
            if (transactionStarted) {
                try {
                    this.database.endTransaction();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    message = e2.getMessage();
                    success = false;
                    AppLogger.getInstance().logDetail("payment表升级结束事务失败：", e2.getMessage());
                }
            }
        }
        // Logs the elapsed milliseconds on success, or the last captured exception message on
        // failure.
        if (success) {
            AppLogger.getInstance().log("payment表升级成功，耗时：" + (System.currentTimeMillis() - startTime) + "ms");
        } else {
            AppLogger.getInstance().logDetail("payment表升级失败：", message);
        }
    }

    public synchronized void deleteByPayMethod(SdkTicketPayment sdkTicketPayment, String sn) {
        // Removes every row of this sn whose payMethod text equals the payment's payMethod,
        // whatever its code or amount.
        this.database.delete("payment", "sn=? AND payMethod=?", new String[]{sn, sdkTicketPayment.getPayMethod()});
    }

    public synchronized void deleteBySn(String sn) {
        this.database.delete("payment", "sn=?", new String[]{sn});
    }

    /**
     * Removes at most one row: the first row, by ascending id, with this sn and code whose amount
     * equals the given amount. For example, two rows of 10 under the same code lose only the
     * lower-id row.
     */
    public synchronized void deleteByAmount(String sn, String payMethodCode, BigDecimal amount) {
        ArrayList<SdkTicketPayment> queryBySelection = getInstance().queryBySelection("sn=? AND payMethodCode=?", new String[]{sn, payMethodCode});
        if (CollectionUtil.isNotEmpty(queryBySelection)) {
            Iterator<SdkTicketPayment> it = queryBySelection.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SdkTicketPayment next = it.next();
                // compareTo ignores scale, so 5.0 matches a stored 5.00. equals would treat them
                // as different.
                if (amount.compareTo(next.getAmount()) == 0) {
                    this.database.delete("payment", "id=?", new String[]{next.getId() + ""});
                    break;
                }
            }
        }
    }

    /**
     * Overwrites every column except id on all rows whose sn and payMethodCode match. Several rows
     * sharing a code all receive the same values.
     */
    public synchronized void updatePayment(SdkTicketPayment sdkTicketPayment, String sn) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("payMethod", sdkTicketPayment.getPayMethod());
        // toPlainString keeps the text free of exponent notation, so an amount of 1E+2 is stored
        // as "100".
        contentValues.put("amount", sdkTicketPayment.getAmount().toPlainString());
        contentValues.put("sn", sn);
        contentValues.put("payMethodCode", sdkTicketPayment.getPayMethodCode());
        contentValues.put("payName", sdkTicketPayment.getName());
        contentValues.put("couponFee", NumberUtil2.formatDecimal(sdkTicketPayment.getCouponFee()));
        contentValues.put("localOrderNo", sdkTicketPayment.getLocalOrderNo());
        contentValues.put("externalOrderNo", sdkTicketPayment.getExternalOrderNo());
        contentValues.put("paySellingPrice", NumberUtil2.formatDecimal(sdkTicketPayment.getPaySellingPrice()));
        contentValues.put("paymentId", Long.valueOf(sdkTicketPayment.getPaymentId()));
        // The coupon list and payment content are stored as JSON text. queryPayments parses them
        // back with the matching types.
        contentValues.put("consumeCoupons", this.gson.toJson(sdkTicketPayment.getConsumeCoupons()));
        contentValues.put("paymentContent", this.gson.toJson(sdkTicketPayment.getPaymentContent()));
        this.database.update("payment", contentValues, "sn=? AND payMethodCode=?", new String[]{sn, sdkTicketPayment.getPayMethodCode() + ""});
    }

    /**
     * Uses the same column mapping as updatePayment but adds a new row, and AUTOINCREMENT assigns
     * its id. The logged value is the result returned by insert.
     */
    public synchronized void insert(SdkTicketPayment sdkTicketPayment, String sn) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("payMethod", sdkTicketPayment.getPayMethod());
        contentValues.put("amount", sdkTicketPayment.getAmount().toPlainString());
        contentValues.put("sn", sn);
        contentValues.put("payMethodCode", sdkTicketPayment.getPayMethodCode());
        contentValues.put("payName", sdkTicketPayment.getName());
        contentValues.put("couponFee", NumberUtil2.formatDecimal(sdkTicketPayment.getCouponFee()));
        contentValues.put("localOrderNo", sdkTicketPayment.getLocalOrderNo());
        contentValues.put("externalOrderNo", sdkTicketPayment.getExternalOrderNo());
        contentValues.put("paySellingPrice", NumberUtil2.formatDecimal(sdkTicketPayment.getPaySellingPrice()));
        contentValues.put("paymentId", Long.valueOf(sdkTicketPayment.getPaymentId()));
        contentValues.put("consumeCoupons", this.gson.toJson(sdkTicketPayment.getConsumeCoupons()));
        contentValues.put("paymentContent", this.gson.toJson(sdkTicketPayment.getPaymentContent()));
        AppLog.i("jcs---->TablePayment insert = " + this.database.insert("payment", null, contentValues));
    }

    /**
     * Returns rows sorted by id ascending, which is insertion order under AUTOINCREMENT. A null
     * cursor or no matches gives an empty list.
     */
    public ArrayList<SdkTicketPayment> queryPayments(String table, String selection, String[] selectionArgs) {
        ArrayList<SdkTicketPayment> arrayList = new ArrayList<>();
        AppLog.i("GGG database = " + this.database + ", tbname = payment, searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor query = this.database.query(table, null, selection, selectionArgs, null, null, "id asc");
        if (query != null) {
            if (query.moveToFirst()) {
                while (!query.isAfterLast()) {
                    int id = query.getInt(0);
                    String payMethod = query.getString(1);
                    BigDecimal amount = NumberUtil2.fromDouble(query.getDouble(2));
                    String sn = query.getString(3);
                    int payMethodCode = query.getInt(4);
                    String payName = query.getString(5);
                    BigDecimal couponFee = NumberUtil2.fromDouble(query.getDouble(6));
                    String localOrderNo = query.getString(7);
                    String externalOrderNo = query.getString(8);
                    // Column 10 is paymentId. Column 9, paySellingPrice, is read further down and
                    // only when it is not NULL.
                    long paymentId = query.getLong(10);
                    // fall back to the name of the customer pay method with the same code
                    if (payName == null) {
                        // Only reached for rows stored without a payName. The first entry in
                        // RamStatic.customerPayMethods with an equal code supplies the name, and
                        // if none matches the name stays null.
                        Iterator<SdkCustomerPayMethod> it = RamStatic.customerPayMethods.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                SdkCustomerPayMethod next = it.next();
                                if (next.getCode().equals(payMethodCode)) {
                                    payName = next.getName();
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    String consumeCouponsJson = query.getString(11);
                    // paymentContent is found by name. An index of -1 means the column is absent,
                    // which is treated the same as a NULL value, while consumeCoupons keeps its
                    // fixed position 11.
                    int columnIndex = query.getColumnIndex("paymentContent");
                    String paymentContentJson = columnIndex > -1 ? query.getString(columnIndex) : null;
                    SdkTicketPayment payment = new SdkTicketPayment();
                    payment.setId(id);
                    payment.setPayMethod(payMethod);
                    payment.setAmount(amount);
                    payment.setSn(sn);
                    payment.setPayMethodCode(payMethodCode);
                    payment.setName(payName);
                    payment.setCouponFee(couponFee);
                    payment.setLocalOrderNo(localOrderNo);
                    payment.setExternalOrderNo(externalOrderNo);
                    // Checking for NULL keeps a missing selling price unset on the object instead
                    // of reading it as a number.
                    if (!query.isNull(9)) {
                        payment.setPaySellingPrice(NumberUtil2.fromDouble(query.getDouble(9)));
                    }
                    payment.setPaymentId(paymentId);
                    // The TypeToken carries the generic element type, so Gson builds
                    // ConsumeCouponResponseDTO elements rather than generic maps.
                    List consumeCoupons = (List) this.gson.fromJson(consumeCouponsJson, new TypeToken<List<ConsumeCouponResponseDTO>>() {
                    }.getType());
                    payment.setConsumeCoupons(consumeCoupons);
                    // A null or empty content string leaves paymentContent unset instead of
                    // passing it to Gson.
                    if (StringUtils.isNotEmpty(paymentContentJson)) {
                        payment.setPaymentContent(this.gson.fromJson(paymentContentJson, TicketPaymentContent.class));
                    }
                    arrayList.add(payment);
                    query.moveToNext();
                }
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Matches rows by the old code passed in, then writes the payment's method, code and name. A
     * row can move to a new code this way, and every row with the old code under this sn is
     * changed.
     */
    public synchronized void updatePayMethod(SdkTicketPayment sdkTicketPayment, String sn, String payMethodCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("payMethod", sdkTicketPayment.getPayMethod());
        contentValues.put("payMethodCode", sdkTicketPayment.getPayMethodCode());
        contentValues.put("payName", sdkTicketPayment.getName());
        this.database.update("payment", contentValues, "sn=? AND payMethodCode=?", new String[]{sn, payMethodCode});
    }

    /**
     * Matches by the payment's current code and changes only the coupon fee and the two order
     * numbers, leaving the amount and the JSON columns untouched.
     */
    public synchronized void updateCouponFee(SdkTicketPayment sdkTicketPayment, String sn) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("couponFee", NumberUtil2.formatDecimal(sdkTicketPayment.getCouponFee()));
        contentValues.put("localOrderNo", sdkTicketPayment.getLocalOrderNo());
        contentValues.put("externalOrderNo", sdkTicketPayment.getExternalOrderNo());
        this.database.update("payment", contentValues, "sn=? AND payMethodCode=?", new String[]{sn, sdkTicketPayment.getPayMethodCode() + ""});
    }

    public ArrayList<SdkTicketPayment> queryBySelection(String selection, String[] selectionArgs) {
        // Fixes the table to "payment", so callers supply only the WHERE clause and its arguments.
        return queryPayments(this.tableName, selection, selectionArgs);
    }
}
