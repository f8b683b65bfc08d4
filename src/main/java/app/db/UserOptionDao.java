/*
 * Keeps one row of user options in the UserOption table and converts it to and from
 * SyncUserOption. insert clears the table before writing, so after each insert exactly that one
 * row is left. findOptions reads rows back by column position. Decimal settings are stored as text
 * through NumberUtil2.formatDecimal and read back with NumberUtil2.parseDecimal. Callers run
 * createTable before insert or findOptions.
 */
package app.db;

import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncUserOption;

import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class UserOptionDao {
    private static UserOptionDao instance;
    /**
     * Read from DatabaseHolder when the instance is built; createTable replaces it.
     */
    private SQLiteDatabase database = DatabaseHolder.getDatabase();

    private UserOptionDao() {
    }

    public static synchronized UserOptionDao getInstance() {
        if (instance == null) {
            instance = new UserOptionDao();
        }
        return instance;
    }

    /**
     * The column order in this statement fixes the positions findOptions reads, from 0 for id to
     * 32 for balanceWipeMode. A new column has to be added at the end and read at the next
     * position.
     */
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS UserOption (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,amountExchangePoint decimal(10,2),pointExchangeAmount decimal(10,2),populateFromStore INTEGER DEFAULT '0',weeklySalesTarget DECIMAL(10,2),ticketPrinterTemplate VARCHAR(2048),ticketPrinterTemplate80 VARCHAR(2048),selectedTicketPrinterTemplate INTEGER,barcodeProductPoint INTEGER DEFAULT '1',stockBelowZero INTEGER DEFAULT '0',balanceKeepWindow INTEGER DEFAULT '0',balanceWipeZeroJiao INTEGER DEFAULT '0',balanceWipeZeroFen INTEGER DEFAULT '0',balanceRoundingYuan INTEGER DEFAULT '0',balanceRoundingJiao INTEGER DEFAULT '0',balanceRoundingFen INTEGER,ticketReceiptMessage  VARCHAR(300),webOrderRewarning INTEGER DEFAULT '1',customerPayAuth INTEGER,customerPaidSendSms INTEGER,labelMessage VARCHAR(300),shareCustomer INTEGER  DEFAULT '1',customerRechargeToHeadquarter INTEGER  DEFAULT '0',taxFeeRate DECIMAL(10,5),serviceFeeRate DECIMAL(10,5),kitchenPrinterTemplate58 VARCHAR(1024),kitchenPrinterTemplate80 VARCHAR(1024),chitPrinterTemplate58 VARCHAR(2048),chitPrinterTemplate80 VARCHAR(2048),ticketPrinterTemplate110 VARCHAR(2048),balanceWipeLimitPayMethods VARCHAR(32),balanceWipeMode VARCHAR(32),UNIQUE(id));";
        database.execSQL(createSql);
        return true;
    }

    /**
     * The argument is not used; every row is removed.
     */
    public synchronized void deleteAll(SyncUserOption option) {
        this.database.delete("UserOption", null, null);
    }

    /**
     * Deletes all rows and then inserts, so the new row replaces whatever was stored. The method
     * is synchronized, and so is deleteAll, so two inserts on this instance cannot interleave
     * their delete and insert steps.
     */
    public synchronized void insert(SyncUserOption option) {
        deleteAll(null);
        ContentValues values = new ContentValues();
        values.put("userId", option.getUserId());
        // formatDecimal turns each BigDecimal into the text stored in its decimal column;
        // findOptions reverses this with parseDecimal.
        values.put("amountExchangePoint", NumberUtil2.formatDecimal(option.getAmountExchangePoint()));
        values.put("pointExchangeAmount", NumberUtil2.formatDecimal(option.getPointExchangeAmount()));
        values.put("populateFromStore", option.getPopulateFromStore());
        values.put("weeklySalesTarget", NumberUtil2.formatDecimal(option.getWeeklySalesTarget()));
        values.put("ticketPrinterTemplate", option.getTicketPrinterTemplate());
        values.put("ticketPrinterTemplate80", option.getTicketPrinterTemplate80());
        values.put("selectedTicketPrinterTemplate", option.getSelectedTicketPrinterTemplate());
        values.put("barcodeProductPoint", option.getBarcodeProductPoint());
        values.put("stockBelowZero", option.getStockBelowZero());
        values.put("balanceKeepWindow", option.getBalanceKeepWindow());
        values.put("balanceWipeZeroJiao", option.getBalanceWipeZeroJiao());
        values.put("balanceWipeZeroFen", option.getBalanceWipeZeroFen());
        values.put("balanceRoundingYuan", option.getBalanceRoundingYuan());
        values.put("balanceRoundingJiao", option.getBalanceRoundingJiao());
        values.put("balanceRoundingFen", option.getBalanceRoundingFen());
        values.put("ticketReceiptMessage", option.getTicketReceiptMessage());
        values.put("webOrderRewarning", option.getWebOrderRewarning());
        values.put("customerPayAuth", option.getCustomerPayAuth());
        values.put("customerPaidSendSms", option.getCustomerPaidSendSms());
        values.put("labelMessage", option.getLabelMessage());
        values.put("shareCustomer", option.getShareCustomer());
        values.put("customerRechargeToHeadquarter", option.getCustomerRechargeToHeadquarter());
        values.put("taxFeeRate", NumberUtil2.formatDecimal(option.getTaxFeeRate()));
        values.put("serviceFeeRate", NumberUtil2.formatDecimal(option.getServiceFeeRate()));
        // The getters without a width suffix fill the "58" columns. findOptions sets these values
        // back through the matching setters without a suffix.
        values.put("kitchenPrinterTemplate58", option.getKitchenPrinterTemplate());
        values.put("kitchenPrinterTemplate80", option.getKitchenPrinterTemplate80());
        values.put("chitPrinterTemplate58", option.getChitPrinterTemplate());
        values.put("chitPrinterTemplate80", option.getChitPrinterTemplate80());
        values.put("ticketPrinterTemplate110", option.getTicketPrinterTemplate110());
        values.put("balanceWipeLimitPayMethods", option.getBalanceWipeLimitPayMethods());
        // Stored as the decimal text of the value, so mode 2 is saved as "2". findOptions parses
        // it back with Integer.parseInt.
        values.put("balanceWipeMode", String.valueOf(option.getBalanceWipeMode()));
        database.insert("UserOption", null, values);

    }

    /**
     * Queries all columns and maps each row by position. When nothing matches it returns an empty
     * LinkedList. The id at position 0 is read but not copied into the result.
     */
    public List<SyncUserOption> findOptions(String selection, String[] selectionArgs) {
        List<SyncUserOption> result = new LinkedList<>();
        Cursor cursor = this.database.query("UserOption", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    BigDecimal amountExchangePoint = NumberUtil2.parseDecimal(cursor.getString(2));
                    BigDecimal pointExchangeAmount = NumberUtil2.parseDecimal(cursor.getString(3));
                    int populateFromStore = cursor.getInt(4);
                    BigDecimal weeklySalesTarget = NumberUtil2.parseDecimal(cursor.getString(5));
                    String ticketPrinterTemplate = cursor.getString(6);
                    String ticketPrinterTemplate80 = cursor.getString(7);
                    int selectedTicketPrinterTemplate = cursor.getInt(8);
                    int barcodeProductPoint = cursor.getInt(9);
                    int stockBelowZero = cursor.getInt(10);
                    int balanceKeepWindow = cursor.getInt(11);
                    int balanceWipeZeroJiao = cursor.getInt(12);
                    int balanceWipeZeroFen = cursor.getInt(13);
                    int balanceRoundingYuan = cursor.getInt(14);
                    int balanceRoundingJiao = cursor.getInt(15);
                    int balanceRoundingFen = cursor.getInt(16);
                    String ticketReceiptMessage = cursor.getString(17);
                    int webOrderRewarning = cursor.getInt(18);
                    int customerPayAuth = cursor.getInt(19);
                    int customerPaidSendSms = cursor.getInt(20);

                    String labelMessage = cursor.getString(21);

                    int shareCustomer = cursor.getInt(22);
                    int customerRechargeToHeadquarter = cursor.getInt(23);

                    BigDecimal taxFeeRate = NumberUtil2.parseDecimal(cursor.getString(24));
                    BigDecimal serviceFeeRate = NumberUtil2.parseDecimal(cursor.getString(25));

                    String kitchenPrinterTemplate = cursor.getString(26);
                    String kitchenPrinterTemplate80 = cursor.getString(27);
                    String chitPrinterTemplate = cursor.getString(28);
                    String chitPrinterTemplate80 = cursor.getString(29);
                    // The column is looked up by name before reading, so a table without
                    // ticketPrinterTemplate110 gives null for this field instead of reading
                    // position 30.
                    String ticketPrinter110 = cursor.getColumnIndex("ticketPrinterTemplate110") != -1 ? cursor.getString(30) : null;
                    String balanceWipeLimitPayMethods = cursor.getString(31);
                    String balanceWipeMode = cursor.getString(32);
                    SyncUserOption syncUserOption = new SyncUserOption();

                    syncUserOption.setAmountExchangePoint(amountExchangePoint);
                    syncUserOption.setBalanceKeepWindow(balanceKeepWindow);
                    syncUserOption.setBalanceRoundingFen(balanceRoundingFen);
                    syncUserOption.setBalanceRoundingJiao(balanceRoundingJiao);
                    syncUserOption.setBalanceRoundingYuan(balanceRoundingYuan);
                    syncUserOption.setBalanceWipeZeroFen(balanceWipeZeroFen);
                    syncUserOption.setBalanceWipeZeroJiao(balanceWipeZeroJiao);
                    syncUserOption.setBarcodeProductPoint(barcodeProductPoint);
                    syncUserOption.setCustomerPaidSendSms(customerPaidSendSms);
                    syncUserOption.setCustomerPayAuth(customerPayAuth);
                    syncUserOption.setLabelMessage(labelMessage);
                    syncUserOption.setPointExchangeAmount(pointExchangeAmount);
                    // The stored integer is cast to byte to match the setter's parameter type.
                    syncUserOption.setPopulateFromStore((byte) populateFromStore);
                    syncUserOption.setSelectedTicketPrinterTemplate(selectedTicketPrinterTemplate);
                    syncUserOption.setShareCustomer(shareCustomer);
                    syncUserOption.setStockBelowZero(stockBelowZero);
                    syncUserOption.setTicketPrinterTemplate(ticketPrinterTemplate);
                    syncUserOption.setTicketPrinterTemplate80(ticketPrinterTemplate80);
                    syncUserOption.setTicketReceiptMessage(ticketReceiptMessage);
                    syncUserOption.setUserId(userId);
                    syncUserOption.setWebOrderRewarning(webOrderRewarning);
                    syncUserOption.setWeeklySalesTarget(weeklySalesTarget);
                    syncUserOption.setCustomerRechargeToHeadquarter(customerRechargeToHeadquarter);

                    syncUserOption.setTaxFeeRate(taxFeeRate);
                    syncUserOption.setServiceFeeRate(serviceFeeRate);
                    syncUserOption.setKitchenPrinterTemplate(kitchenPrinterTemplate);
                    syncUserOption.setKitchenPrinterTemplate80(kitchenPrinterTemplate80);
                    syncUserOption.setChitPrinterTemplate(chitPrinterTemplate);
                    syncUserOption.setChitPrinterTemplate80(chitPrinterTemplate80);
                    syncUserOption.setTicketPrinterTemplate110(ticketPrinter110);
                    syncUserOption.setBalanceWipeLimitPayMethods(balanceWipeLimitPayMethods);
                    // A null or empty balanceWipeMode leaves the option's own value unchanged. A
                    // non-numeric value makes Integer.parseInt throw NumberFormatException out of
                    // this method.
                    if (!TextUtils.isEmpty(balanceWipeMode)){
                        syncUserOption.setBalanceWipeMode(Integer.parseInt(balanceWipeMode));
                    }
                    result.add(syncUserOption);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
