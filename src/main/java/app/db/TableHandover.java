/*
 * Stores one row per cashier shift event in the handover table of the shared database and turns
 * those rows back into SdkHandover objects. insertHandover writes the opening or closing row:
 * cashier identity, encrypted password, times, handover number and revolving amount from
 * RamStatic.cashierData. updateCashierData later fills the totals and JSON payment lists for that
 * row id, and updateStatus sets its status. readHandovers serves both methods that return
 * SdkHandover: it maps the first 32 columns by position and the rest by name, and attaches a
 * CashierData only when the cashier uid still exists in CashierDao. One shared instance holds the
 * database handle, and its write methods are synchronized on that instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import app.config.RamStatic;
import app.security.PasswordCipher;
import app.log.AppLog;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * Reached only through getInstance, so all callers share one database handle and one lock for the
 * synchronized writers.
 */
public class TableHandover {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static TableHandover mInstance;

    /**
     * Taken from DatabaseProvider in the constructor and taken again in createTable. A createTable
     * call therefore picks up whatever database the provider returns at that moment.
     */
    private SQLiteDatabase database;

    private TableHandover() {
        database = DatabaseProvider.getDatabase();
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance; the first call
     * fixes the handle used until createTable refreshes it.
     */
    public synchronized static TableHandover getInstance() {
        if (mInstance == null) {
            mInstance = new TableHandover();
        }
        return mInstance;
    }

    /**
     * Builds the handover schema; IF NOT EXISTS leaves an existing table with its current columns,
     * which is why readHandovers tests some column indexes for -1 before reading them. Always
     * returns true, because a failing execSQL throws instead of returning false.
     */
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // The order of the first 32 columns, id through rechargePayments, must stay fixed:
        // readHandovers reads them by position (id 0, action 7, status 26, rechargePayments 31).
        // Inserting or moving a column before rechargePayments shifts every later index. JSON list
        // columns default to '[]', so a row created by insertHandover parses to an empty list.
        String createTableSQL = "CREATE TABLE IF NOT EXISTS handover (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cashierUid INT(19)," +
                "jobNumber VARCHAR(100)," +
                "password VARCHAR(100)," +
                "startDatetime CHAR(19)," +
                "endDatetime CHAR(19)," +
                "revolvingAmount DECIMAL(10,4)," +
                "action TINYINT(1)," +
                "oddNum INTEGER DEFAULT 0," +
                "saleAmount DECIMAL(10,4)," +
                "cashAmount DECIMAL(10,4)," +
                "uniomAmount DECIMAL(10,4)," +
                "customerAmount DECIMAL(10,4)," +
                "chargeAmount DECIMAL(10,4)," +
                "chargeCashAmount DECIMAL(10,4)," +
                "chargeUnionAmount DECIMAL(10,4)," +
                "chargeAlipayAmount DECIMAL(10,4)," +
                "onlinePayAmount DECIMAL(10,4)," +
                "customerPayments VARCHAR(1024) DEFAULT '[]'," +
                "giftAmount DECIMAL(10,4)," +
                "backAmount DECIMAL(10,4)," +
                "passProductAmount DECIMAL(10,4)," +
                "buyPassProductCashAmount DECIMAL(10,4)," +
                "buyPassProductUnionAmount DECIMAL(10,4)," +
                "creditAmount DECIMAL(10,4)," +
                "koolpayAmount DECIMAL(10,4)," +
                "status INT(2) DEFAULT '0'," +
                "promotionSummaries VARCHAR(2048) DEFAULT '[]'," +

                "backOddNum INTEGER DEFAULT 0," +
                "netOddNum INTEGER DEFAULT 0," +
                "chargeWxPayAmount DECIMAL(10,4)," +
                "rechargePayments VARCHAR(1024) DEFAULT '[]'," +
                "buyPassProductPayments VARCHAR(1024) DEFAULT '[]'," +
                "taxAmount DECIMAL(10,4) DEFAULT '0'," +
                "serviceAmount DECIMAL(10,4) DEFAULT '0'," +
                "takeOutOrderAmount DECIMAL(10,4)," +
                "realAmount DECIMAL(10,4)," +
                "isBlindHandover INTEGER(1) DEFAULT 0,"+
                "incomeExpenseAmount TEXT,"+
                "promotionPassProductData TEXT,"+
                "prepayPayments VARCHAR(1024) DEFAULT '[]',"+
                "prepayTotalAmount TEXT,"+
                "customerReturnAmount DECIMAL(10,4)," +
                "prepaidCardPayments VARCHAR(1024) DEFAULT '[]'," +
                "buyGiftPackagePayments VARCHAR(1024) DEFAULT '[]'," +
                "delOddNum INTEGER DEFAULT 0," + "delSaleAmount DECIMAL(10,4) DEFAULT '0'," +
                "customerUpgradePayments VARCHAR(1024) DEFAULT '[]'," +
                "buyCouponPayments VARCHAR(1024) DEFAULT '[]'," +
                "receivableAmount DECIMAL(10,4) DEFAULT '0'," +
                " surchargeAmount DECIMAL(10,4) DEFAULT '0'," +
                "handoverNumber TEXT,"+
                "incomeExpenseNum INTEGER DEFAULT 0,"+
                "changeSaveAmount DECIMAL(10,4) DEFAULT '0',"+
                "changeSaveNum INTEGER DEFAULT 0,"+
                "invalidChargeAmount DECIMAL(10,4) DEFAULT '0'," +
                "invalidGiftAmount INTEGER DEFAULT 0,"+
                "giftNum INTEGER DEFAULT 0,"+
                "invalidChargeNum INTEGER DEFAULT 0,"+
                "invalidGiftNum INTEGER DEFAULT 0,"+
                "creditNum INTEGER DEFAULT 0,"+
                "chargeDebtMoney DECIMAL(10,4) DEFAULT '0'," +
                "chargeDebtNum INTEGER DEFAULT 0,"+
                "customerReturnNum INTEGER DEFAULT 0,"+
                "customerReturnCardPayments VARCHAR(1024) DEFAULT '[]',"+
                "customerReturnGiftAmount DECIMAL(10,4) DEFAULT '0'," +
                "customerReturnGiftNum INTEGER DEFAULT 0,"+
                "invalidCustomerReturnAmount DECIMAL(10,4) DEFAULT '0'," +
                "invalidCustomerReturnGiftAmount DECIMAL(10,4) DEFAULT '0'," +
                "invalidCustomerReturnNum INTEGER DEFAULT 0,"+
                "invalidCustomerReturnGiftNum INTEGER DEFAULT 0," +
                "invalidChangeSaveAmount DECIMAL(10,4) DEFAULT '0'," +
                "invalidChangeSaveNum INTEGER DEFAULT 0," +
                "grossChargeAmount DECIMAL(10,4) DEFAULT '0'," +
                "grossChargeNum INTEGER DEFAULT 0," +
                "grossGiftAmount DECIMAL(10,4) DEFAULT '0');";
        database.execSQL(createTableSQL);
        return true;
    }

    /**
     * Parses a JSON array of payments with Gson, then refreshes each entry's display name id and
     * show name from the RamStatic.customerPayMethods entry with the same code. This way labels
     * follow the current method list rather than the stored copy. The first match wins, and a
     * payment whose code is not in that list keeps the names it was saved with. The column default
     * '[]' gives an empty list and no lookups.
     */
    private List<CashierTicketPayment> parseCashierTicketPayments(String payments, Type type) {
        List<CashierTicketPayment> list = JsonUtil.getGson().fromJson(payments, type);
        for (CashierTicketPayment cashierTicketPayment : list) {
            SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();
            // Linear scan per payment: n payments against m methods costs at most n*m code
            // comparisons, e.g. 3 payments and 10 methods is at most 30.
            for (SdkCustomerPayMethod sdkCustomerPayMethod1 : RamStatic.customerPayMethods) {
                if (sdkCustomerPayMethod.getCode().equals(sdkCustomerPayMethod1.getCode())) {
                    sdkCustomerPayMethod.setDisplayNameId(sdkCustomerPayMethod1.getDisplayNameId());
                    sdkCustomerPayMethod.setShowName(sdkCustomerPayMethod1.getShowName());
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Turns every row of the cursor into an SdkHandover, in cursor order, and closes the cursor,
     * so callers must not reuse it. A null cursor or one with no rows yields an empty list, never
     * null. Columns 0 to 31 are read by position, which needs a query for all columns in table
     * order, as queryHandovers and getLatestHandoverByCashierUid make; later columns are read by
     * name.
     */
    private List<SdkHandover> readHandovers(Cursor cursor) {
        List<SdkHandover> sdkHandovers = new LinkedList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    AppLog.info("id = " + id);
                    long cashierUid = cursor.getLong(1);
                    String jobNumber = cursor.getString(2);
                    String psword = cursor.getString(3);
                    // A password that fails to decrypt is logged and kept as the raw stored text.
                    // This pairs with insertHandover, which stores the plain password when
                    // encryption throws.
                    try {
                        psword = PasswordCipher.decrypt(psword);
                    } catch (IOException e) {
                        AppLog.error(e);
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                    String startDatetime = cursor.getString(4);
                    String endDatetime = cursor.getString(5);
                    // Decimal columns are written as formatted strings by insertHandover and
                    // updateCashierData, so they are read with getString and parsed into
                    // BigDecimal rather than read as floating point.
                    BigDecimal revolvingAmount = NumberUtil2.parseDecimal(cursor.getString(6));
                    int action = cursor.getInt(7);

                    SdkHandover sdkHandover = new SdkHandover();
                    sdkHandover.setId(id);
                    sdkHandover.setCashierUid(cashierUid);
                    sdkHandover.setJobNumber(jobNumber);
                    sdkHandover.setPassword(psword);
                    sdkHandover.setStartDatetime(startDatetime);
                    sdkHandover.setEndDatetime(endDatetime);
                    sdkHandover.setRevolvingAmount(revolvingAmount);
                    sdkHandover.setAction(action);

                    // One CashierDao query per row. Totals are attached only when a cashier with
                    // this uid exists, and cashiers.get(0) is used if several match. For a uid
                    // with no cashier, the handover still comes back with id, identity, times,
                    // revolving amount, action and status, but setCashierData is never called.
                    List<SdkCashier> cashiers = CashierDao.getInstance().queryCashiers("uid=?", new String[]{"" + cashierUid});
                    if (cashiers.size() > 0) {
                        int oddNum = cursor.getInt(8);
                        String saleAmount = cursor.getString(9);
                        String chargeAmount = cursor.getString(13);
                        String chargeCashAmount = cursor.getString(14);
                        String chargeUnionAmount = cursor.getString(15);
                        String chargeAlipayAmount = cursor.getString(16);
                        String onlinePayAmount = cursor.getString(17);
                        String customerPayments = cursor.getString(18);
                        String giftAmount = cursor.getString(19);
                        String backAmount = cursor.getString(20);
                        String buyPassProductCashAmount = cursor.getString(22);
                        cursor.getString(23);
                        String creditAmount = cursor.getString(24);
                        String koolpayAmount = cursor.getString(25);
                        String promotionSummaries = cursor.getString(27);
                        int backOddNum = cursor.getInt(28);
                        int netOddNum = cursor.getInt(29);
                        String chargeWxPayAmount = cursor.getString(30);
                        String rechargePayments = cursor.getString(31);
                        // From buyPassProductPayments onward, columns are looked up by name. Those
                        // whose index is fetched and checked for -1 further down may be absent
                        // from a handover table whose schema lacks them, since createTable never
                        // alters an existing table.
                        String buyPassProductPayments = cursor.getString(cursor.getColumnIndex("buyPassProductPayments"));
                        String taxAmount = cursor.getString(cursor.getColumnIndex("taxAmount"));
                        String serviceAmount = cursor.getString(cursor.getColumnIndex("serviceAmount"));
                        String takeOutOrderAmount = cursor.getString(cursor.getColumnIndex("takeOutOrderAmount"));
                        String realAmount = cursor.getString(cursor.getColumnIndex("realAmount"));
                        int isBlindHandover = cursor.getInt(cursor.getColumnIndex("isBlindHandover"));
                        String incomeExpenseAmount = cursor.getString(cursor.getColumnIndex("incomeExpenseAmount"));

                        String promotionPassProductData = cursor.getString(cursor.getColumnIndex("promotionPassProductData"));
                        String prepayPayments = cursor.getString(cursor.getColumnIndex("prepayPayments"));
                        String prepayTotalAmount = cursor.getString(cursor.getColumnIndex("prepayTotalAmount"));
                        String customerReturnAmount = cursor.getString(cursor.getColumnIndex("customerReturnAmount"));
                        String prepaidCardPayments = cursor.getString(cursor.getColumnIndex("prepaidCardPayments"));
                        String buyGiftPackagePayments = cursor.getString(cursor.getColumnIndex("buyGiftPackagePayments"));
                        int delOddNum = cursor.getInt(cursor.getColumnIndex("delOddNum"));
                        String delSaleAmount = cursor.getString(cursor.getColumnIndex("delSaleAmount"));
                        String customerUpgradePayments = cursor.getString(cursor.getColumnIndex("customerUpgradePayments"));
                        String buyCouponPayments = cursor.getString(cursor.getColumnIndex("buyCouponPayments"));
                        String surchargeAmount = cursor.getString(cursor.getColumnIndex("surchargeAmount"));
                        String handoverNumber = cursor.getString(cursor.getColumnIndex("handoverNumber"));
                        int incomeExpenseNum = cursor.getInt(cursor.getColumnIndex("incomeExpenseNum"));
                        BigDecimal changeSaveAmount = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("changeSaveAmount")));
                        int changeSaveNum = cursor.getInt(cursor.getColumnIndex("changeSaveNum"));
                        // Only the index is taken here; the value is read later and set only when
                        // the index is not -1, otherwise the CashierData field is left unset.
                        int invalidChangeSaveAmountCol = cursor.getColumnIndex("invalidChangeSaveAmount");
                        int invalidChangeSaveNumCol = cursor.getColumnIndex("invalidChangeSaveNum");

                        BigDecimal invalidChargeAmount = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("invalidChargeAmount")));
                        BigDecimal invalidGiftAmount = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("invalidGiftAmount")));
                        int giftNum = cursor.getInt(cursor.getColumnIndex("giftNum"));
                        int invalidChargeNum = cursor.getInt(cursor.getColumnIndex("invalidChargeNum"));
                        int invalidGiftNum = cursor.getInt(cursor.getColumnIndex("invalidGiftNum"));
                        int creditNum = cursor.getInt(cursor.getColumnIndex("creditNum"));
                        BigDecimal chargeDebtMoney = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("chargeDebtMoney")));
                        int chargeDebtNum = cursor.getInt(cursor.getColumnIndex("chargeDebtNum"));

                        int customerReturnNum = cursor.getInt(cursor.getColumnIndex("customerReturnNum"));
                        String customerReturnCardPayments = cursor.getString(cursor.getColumnIndex("customerReturnCardPayments"));
                        int customerReturnGiftAmountCol = cursor.getColumnIndex("customerReturnGiftAmount");
                        int customerReturnGiftNumCol = cursor.getColumnIndex("customerReturnGiftNum");
                        int invalidCustomerReturnAmountCol = cursor.getColumnIndex("invalidCustomerReturnAmount");
                        int invalidCustomerReturnGiftAmountCol = cursor.getColumnIndex("invalidCustomerReturnGiftAmount");
                        int invalidCustomerReturnNumCol = cursor.getColumnIndex("invalidCustomerReturnNum");
                        int invalidCustomerReturnGiftNumCol = cursor.getColumnIndex("invalidCustomerReturnGiftNum");
                        int grossChargeAmountCol = cursor.getColumnIndex("grossChargeAmount");
                        int grossChargeNumCol = cursor.getColumnIndex("grossChargeNum");
                        int grossGiftAmountCol = cursor.getColumnIndex("grossGiftAmount");

                        CashierData cashierData = new CashierData(cashiers.get(0));
                        cashierData.setOddNum(oddNum);
                        cashierData.setSaleAmount(NumberUtil2.parseDecimal(saleAmount));
                        cashierData.setChargeAmount(NumberUtil2.parseDecimal(chargeAmount));
                        // Each guarded read below sets its field only when the column exists in
                        // this cursor.
                        if (grossChargeAmountCol != -1) {
                            cashierData.setGrossChargeAmount(NumberUtil2.parseDecimal(cursor.getString(grossChargeAmountCol)));
                        }
                        if (grossChargeNumCol != -1) {
                            cashierData.setGrossChargeNum(cursor.getInt(grossChargeNumCol));
                        }
                        // When grossGiftAmount is missing, it is derived as giftAmount minus
                        // invalidGiftAmount; e.g. a stored giftAmount of 30 and invalidGiftAmount
                        // of 5 give 25.
                        if (grossGiftAmountCol != -1) {
                            cashierData.setGrossGiftAmount(NumberUtil2.parseDecimal(cursor.getString(grossGiftAmountCol)));
                        } else {
                            cashierData.setGrossGiftAmount(NumberUtil2.parseDecimal(giftAmount).subtract(invalidGiftAmount));
                        }
                        cashierData.setChargeCashAmount(NumberUtil2.parseDecimal(chargeCashAmount));
                        cashierData.setChargeUnionAmount(NumberUtil2.parseDecimal(chargeUnionAmount));
                        cashierData.setChargeAlipayAmount(NumberUtil2.parseDecimal(chargeAlipayAmount));
                        cashierData.setOnlinePayAmount(NumberUtil2.parseDecimal(onlinePayAmount));
                        // Gson needs a TypeToken to keep the List element type at runtime; with a
                        // raw List, the entries would not come back as CashierTicketPayment
                        // objects.
                        Type type = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        cashierData.setCashierTicketPayments(parseCashierTicketPayments(customerPayments, type));
                        cashierData.setRechargePayments(parseCashierTicketPayments(rechargePayments, type));
                        cashierData.setBuyPassProductPayments(parseCashierTicketPayments(buyPassProductPayments, type));
                        cashierData.setGiftAmount(NumberUtil2.parseDecimal(giftAmount));
                        cashierData.setBackAmount(NumberUtil2.parseDecimal(backAmount));
                        cashierData.setBuyPassProductCashAmount(NumberUtil2.parseDecimal(buyPassProductCashAmount));
                        cashierData.setCreditAmount(NumberUtil2.parseDecimal(creditAmount));
                        // The koolpayAmount column feeds thirdPartyPaymentAmount, and realAmount
                        // feeds realCash below. updateCashierData writes the same pairs back, so
                        // renaming one side means changing both methods.
                        cashierData.setThirdPartyPaymentAmount(NumberUtil2.parseDecimal(koolpayAmount));
                        cashierData.setLoginDatetime(startDatetime);
                        cashierData.setLogoutDatetime(endDatetime);
                        Type promotionSummariesType = new TypeToken<List<PromotionSummary>>() {
                        }.getType();
                        // promotionSummaries defaults to '[]', giving an empty list. These
                        // summaries do not pass through parseCashierTicketPayments, so no pay
                        // method names are refreshed for them.
                        cashierData.setPromotionSummaries(JsonUtil.getGson().<List<PromotionSummary>>fromJson(promotionSummaries, promotionSummariesType));
                        cashierData.setRevolvingAmount(revolvingAmount);
                        cashierData.setBackOddNum(backOddNum);
                        cashierData.setNetOddNum(netOddNum);
                        cashierData.setChargeWxPayAmount(NumberUtil2.parseDecimal(chargeWxPayAmount));
                        cashierData.setTaxAmount(NumberUtil2.parseDecimal(taxAmount));
                        cashierData.setServiceAmount(NumberUtil2.parseDecimal(serviceAmount));
                        cashierData.setTakeOutOrderAmount(NumberUtil2.parseDecimal(takeOutOrderAmount));
                        cashierData.setRealCash(NumberUtil2.parseDecimal(realAmount));
                        // Stored as 0 or 1; any value other than 1 reads as not blind.
                        cashierData.setBlindHandover(isBlindHandover == 1);
                        cashierData.setIncomeExpenseAmount(NumberUtil2.parseDecimal(incomeExpenseAmount));

                        // promotionPassProductData has no column default, so a row never updated
                        // holds NULL. Gson returns null for a null string, and the empty object
                        // below keeps callers from receiving null.
                        PromotionPassProductData promotionPassProductData1 = JsonUtil.getGson().fromJson(promotionPassProductData, PromotionPassProductData.class);
                        if (promotionPassProductData1 == null) {
                            promotionPassProductData1 = new PromotionPassProductData();
                        }
                        cashierData.setPromotionPassProductData(promotionPassProductData1);

                        Type prepayPaymentsType = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        cashierData.setPrepayPayments(parseCashierTicketPayments(prepayPayments, prepayPaymentsType));
                        cashierData.setPrepayTotalAmount(NumberUtil2.parseDecimal(prepayTotalAmount));
                        cashierData.setCustomerReturnAmount(NumberUtil2.parseDecimal(customerReturnAmount));

                        // All payment list columns hold the same List<CashierTicketPayment> type,
                        // so this one token is reused for every list that follows.
                        Type prepaidCardPaymentsType = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        cashierData.setPrepaidCardPayments(parseCashierTicketPayments(prepaidCardPayments, prepaidCardPaymentsType));
                        cashierData.setBuyGiftPackagePayments(parseCashierTicketPayments(buyGiftPackagePayments, prepaidCardPaymentsType));
                        cashierData.setDelOddNum(delOddNum);
                        cashierData.setDelSaleAmount(NumberUtil2.parseDecimal(delSaleAmount));

                        cashierData.setCustomerUpgradePayments(parseCashierTicketPayments(customerUpgradePayments, prepaidCardPaymentsType));
                        cashierData.setBuyCouponPayments(parseCashierTicketPayments(buyCouponPayments, prepaidCardPaymentsType));
                        int receivableAmountCol = cursor.getColumnIndex("receivableAmount");
                        if (receivableAmountCol != -1) {
                            cashierData.setReceivableAmount(NumberUtil2.parseDecimal(cursor.getString(receivableAmountCol)));
                        }
                        cashierData.setSurchargeAmount(NumberUtil2.parseDecimal(surchargeAmount));
                        cashierData.setHandoverNumber(handoverNumber);
                        cashierData.setIncomeExpenseNum(incomeExpenseNum);
                        cashierData.setChangeSaveAmount(changeSaveAmount);
                        cashierData.setChangeSaveNum(changeSaveNum);

                        if (invalidChangeSaveAmountCol != -1) {
                            cashierData.setInvalidChangeSaveAmount(NumberUtil2.parseDecimal(cursor.getString(invalidChangeSaveAmountCol)));
                        }
                        if (invalidChangeSaveNumCol != -1) {
                            cashierData.setInvalidChangeSaveNum(cursor.getInt(invalidChangeSaveNumCol));
                        }

                        cashierData.setInvalidChargeAmount(invalidChargeAmount);
                        cashierData.setInvalidGiftAmount(invalidGiftAmount);
                        cashierData.setGiftNum(giftNum);
                        cashierData.setInvalidChargeNum(invalidChargeNum);
                        cashierData.setInvalidGiftNum(invalidGiftNum);
                        cashierData.setCreditNum(creditNum);
                        cashierData.setChargeDebtMoney(chargeDebtMoney);
                        cashierData.setChargeDebtNum(chargeDebtNum);
                        cashierData.setCustomerReturnNum(customerReturnNum);
                        if (customerReturnGiftAmountCol != -1) {
                            cashierData.setCustomerReturnGiftAmount(NumberUtil2.parseDecimal(cursor.getString(customerReturnGiftAmountCol)));
                        }
                        if (customerReturnGiftNumCol != -1) {
                            cashierData.setCustomerReturnGiftNum(cursor.getInt(customerReturnGiftNumCol));
                        }
                        if (invalidCustomerReturnAmountCol != -1) {
                            cashierData.setInvalidCustomerReturnAmount(NumberUtil2.parseDecimal(cursor.getString(invalidCustomerReturnAmountCol)));
                        }
                        if (invalidCustomerReturnGiftAmountCol != -1) {
                            cashierData.setInvalidCustomerReturnGiftAmount(NumberUtil2.parseDecimal(cursor.getString(invalidCustomerReturnGiftAmountCol)));
                        }
                        if (invalidCustomerReturnNumCol != -1) {
                            cashierData.setInvalidCustomerReturnNum(cursor.getInt(invalidCustomerReturnNumCol));
                        }
                        if (invalidCustomerReturnGiftNumCol != -1) {
                            cashierData.setInvalidCustomerReturnGiftNum(cursor.getInt(invalidCustomerReturnGiftNumCol));
                        }
                        cashierData.setCustomerReturnCardPayments(parseCashierTicketPayments(customerReturnCardPayments, prepaidCardPaymentsType));

                        sdkHandover.setCashierData(cashierData);
                    }

                    // Status is read and the handover added for every row, whether or not the
                    // cashier lookup found a match.
                    int status = cursor.getInt(26);
                    sdkHandover.setStatus(status);

                    sdkHandovers.add(sdkHandover);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkHandovers;
    }

    /**
     * Overwrites the totals of row id from cashierData. Identity columns (cashierUid, jobNumber,
     * password), start and end times, action and status are not touched. Decimals go through
     * NumberUtil2.formatDecimal and lists through Gson, the inverse of readHandovers. An id with
     * no row updates nothing, and nothing reports it.
     */
    public synchronized void updateCashierData(long id, CashierData cashierData) {
        AppLog.info("editCashierData id = " + id);
        ContentValues values = new ContentValues();
        // revolvingAmount is written again here although insertHandover already stored it, so the
        // value in cashierData replaces the one taken at insert time.
        values.put("revolvingAmount", NumberUtil2.formatDecimal(cashierData.getRevolvingAmount()));
        values.put("oddNum", cashierData.getOddNum());
        values.put("saleAmount", NumberUtil2.formatDecimal(cashierData.getSaleAmount()));
        values.put("chargeAmount", NumberUtil2.formatDecimal(cashierData.getChargeAmount()));
        values.put("grossChargeAmount", NumberUtil2.formatDecimal(cashierData.getGrossChargeAmount()));
        values.put("grossChargeNum", cashierData.getGrossChargeNum());
        values.put("grossGiftAmount", NumberUtil2.formatDecimal(cashierData.getGrossGiftAmount()));
        values.put("chargeCashAmount", NumberUtil2.formatDecimal(cashierData.getChargeCashAmount()));
        values.put("chargeUnionAmount", NumberUtil2.formatDecimal(cashierData.getChargeUnionAmount()));
        values.put("chargeAlipayAmount", NumberUtil2.formatDecimal(cashierData.getChargeAlipayAmount()));
        values.put("onlinePayAmount", NumberUtil2.formatDecimal(cashierData.getOnlinePayAmount()));
        values.put("customerPayments", JsonUtil.getGson().toJson(cashierData.getCashierTicketPayments()));
        values.put("giftAmount", NumberUtil2.formatDecimal(cashierData.getGiftAmount()));
        values.put("backAmount", NumberUtil2.formatDecimal(cashierData.getBackAmount()));
        values.put("buyPassProductCashAmount", NumberUtil2.formatDecimal(cashierData.getBuyPassProductCashAmount()));
        values.put("creditAmount", NumberUtil2.formatDecimal(cashierData.getCreditAmount()));
        values.put("koolpayAmount", NumberUtil2.formatDecimal(cashierData.getThirdPartyPaymentAmount()));
        // update promotionSummaries
        values.put("promotionSummaries", JsonUtil.getGson().toJson(cashierData.getPromotionSummaries()));
        values.put("backOddNum", cashierData.getBackOddNum());
        values.put("netOddNum", cashierData.getNetOddNum());
        values.put("chargeWxPayAmount", NumberUtil2.formatDecimal(cashierData.getChargeWxPayAmount()));
        values.put("rechargePayments", JsonUtil.getGson().toJson(cashierData.getRechargePayments()));
        values.put("buyPassProductPayments", JsonUtil.getGson().toJson(cashierData.getBuyPassProductPayments()));
        values.put("taxAmount", NumberUtil2.formatDecimal(cashierData.getTaxAmount()));
        values.put("serviceAmount", NumberUtil2.formatDecimal(cashierData.getServiceAmount()));
        values.put("takeOutOrderAmount", NumberUtil2.formatDecimal(cashierData.getTakeOutOrderAmount()));
        values.put("realAmount", NumberUtil2.formatDecimal(cashierData.getRealCash()));
        values.put("isBlindHandover", cashierData.isBlindHandover() ? 1 : 0);
        values.put("incomeExpenseAmount", NumberUtil2.formatDecimal(cashierData.getIncomeExpenseAmount()));

        values.put("promotionPassProductData", JsonUtil.getGson().toJson(cashierData.getPromotionPassProductData()));
        values.put("prepayPayments", JsonUtil.getGson().toJson(cashierData.getPrepayPayments()));
        values.put("prepayTotalAmount", NumberUtil2.formatDecimal(cashierData.getPrepayTotalAmount()));
        values.put("customerReturnAmount", NumberUtil2.formatDecimal(cashierData.getCustomerReturnAmount()));
        values.put("prepaidCardPayments", JsonUtil.getGson().toJson(cashierData.getPrepaidCardPayments()));
        values.put("buyGiftPackagePayments", JsonUtil.getGson().toJson(cashierData.getBuyGiftPackagePayments()));
        values.put("delOddNum", cashierData.getDelOddNum());
        values.put("delSaleAmount", NumberUtil2.formatDecimal(cashierData.getDelSaleAmount()));

        values.put("customerUpgradePayments", JsonUtil.getGson().toJson(cashierData.getCustomerUpgradePayments()));
        values.put("buyCouponPayments", JsonUtil.getGson().toJson(cashierData.getBuyCouponPayments()));
        values.put("receivableAmount", NumberUtil2.formatDecimal(cashierData.getReceivableAmount()));
        values.put("surchargeAmount", NumberUtil2.formatDecimal(cashierData.getSurchargeAmount()));
        // Overwrites the handover number that insertHandover copied from RamStatic.cashierData
        // with the one carried in this cashierData.
        values.put("handoverNumber", cashierData.getHandoverNumber());
        values.put("incomeExpenseNum", cashierData.getIncomeExpenseNum());
        values.put("changeSaveAmount", NumberUtil2.formatDecimal(cashierData.getChangeSaveAmount()));
        values.put("changeSaveNum", cashierData.getChangeSaveNum());
        // Written unconditionally, so this update relies on the table having every named column,
        // including those readHandovers treats as optional.
        values.put("invalidChangeSaveAmount", NumberUtil2.formatDecimal(cashierData.getInvalidChangeSaveAmount()));
        values.put("invalidChangeSaveNum", cashierData.getInvalidChangeSaveNum());
        values.put("invalidChargeAmount", NumberUtil2.formatDecimal(cashierData.getInvalidChargeAmount()));
        values.put("invalidGiftAmount", NumberUtil2.formatDecimal(cashierData.getInvalidGiftAmount()));
        values.put("giftNum", cashierData.getGiftNum());
        values.put("invalidChargeNum", cashierData.getInvalidChargeNum());
        values.put("invalidGiftNum", cashierData.getInvalidGiftNum());
        values.put("creditNum", cashierData.getCreditNum());
        values.put("chargeDebtMoney", NumberUtil2.formatDecimal(cashierData.getChargeDebtMoney()));
        values.put("chargeDebtNum", cashierData.getChargeDebtNum());
        values.put("customerReturnNum", cashierData.getCustomerReturnNum());
        values.put("customerReturnGiftAmount", NumberUtil2.formatDecimal(cashierData.getCustomerReturnGiftAmount()));
        values.put("customerReturnGiftNum", cashierData.getCustomerReturnGiftNum());
        values.put("invalidCustomerReturnAmount", NumberUtil2.formatDecimal(cashierData.getInvalidCustomerReturnAmount()));
        values.put("invalidCustomerReturnGiftAmount", NumberUtil2.formatDecimal(cashierData.getInvalidCustomerReturnGiftAmount()));
        values.put("invalidCustomerReturnNum", cashierData.getInvalidCustomerReturnNum());
        values.put("invalidCustomerReturnGiftNum", cashierData.getInvalidCustomerReturnGiftNum());
        values.put("customerReturnCardPayments", JsonUtil.getGson().toJson(cashierData.getCustomerReturnCardPayments()));
        // The id is bound as a string; because the id column has integer affinity, "5" is
        // converted and matches row 5.
        database.update("handover", values, "id=?", new String[]{id + ""});
    }

    /**
     * Sets only the status column of row id; readHandovers reads it back at index 26. Synchronized
     * with the other writers.
     */
    public synchronized void updateStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update("handover", values, "id=?", new String[]{id + ""});
    }

    /**
     * Returns the endDatetime of the row with the highest id whose action is exactly 1, or null
     * when there is none. insertHandover treats any non-zero action as closing a shift, but only
     * action 1 matches here; e.g. a row with action 2 is skipped.
     */
    public String getLastHandoverEndDatetime() {
        // The string "1" matches the integer stored in action because that column has integer
        // affinity.
        Cursor cursor = database.query("handover", new String[]{"endDatetime"}, "action=?", new String[]{"1"}, null, null, "id DESC");
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Runs the same query as getLastHandoverEndDatetime and returns the same value.
     */
    public String getLatestEndDatetime() {
        Cursor cursor = database.query("handover", new String[]{"endDatetime"}, "action=?", new String[]{"1"}, null, null, "id DESC");
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Treats the highest id as the most recent: after id DESC, LIMIT 1 keeps the cashier's last
     * inserted row, which readHandovers fills. Returns null when the cashier has no rows.
     */
    public SdkHandover getLatestHandoverByCashierUid(long cashierUid) {
        SdkHandover sdkHandover = null;
        // Null columns selects every column in table order, which the positional reads in
        // readHandovers require.
        Cursor cursor = database.query("handover", null, "cashierUid=?", new String[]{cashierUid + ""}, null, null, "id DESC", "1");
        List<SdkHandover> sdkHandovers = readHandovers(cursor);
        if (sdkHandovers.size() > 0) {
            sdkHandover = sdkHandovers.get(0);
        }
        return sdkHandover;
    }

    /**
     * Uses the logged-in cashier from RamStatic.cashierData, so that cashier must be set before
     * calling.
     */
    public synchronized long insertHandover(int action, String datetime) {
        return insertHandover(action, datetime, RamStatic.cashierData.getLoginCashier());
    }

    /**
     * Inserts a new row and returns its id, which later goes to updateCashierData and
     * updateStatus. Only identity, times, revolving amount, handover number and action are
     * written. Counters, amounts and JSON lists take their column defaults or NULL until
     * updateCashierData runs.
     */
    public synchronized long insertHandover(int action, String datetime, SdkCashier cashier) {
        AppLog.info("KKKK TableHandover insertData action = " + action);
        ContentValues values = new ContentValues();
        // The handover number, a closing row's start time and the revolving amount all come from
        // RamStatic.cashierData, not from the cashier argument.
        values.put("handoverNumber", RamStatic.cashierData.getHandoverNumber());
        values.put("cashierUid", cashier.getUid());
        values.put("jobNumber", cashier.getJobNumber());
        try {
            // If encryption throws, the plain password is stored instead; readHandovers then keeps
            // that text when decryption fails.
            values.put("password", PasswordCipher.encrypt(cashier.getPassword()));
        } catch (Exception e) {
            AppLog.error(e);
            values.put("password", cashier.getPassword());
        }
        // action 0 opens a shift, any other value closes it
        if (action == 0) {
            values.put("startDatetime", datetime);
            // An opening row gets an empty end time rather than NULL.
            values.put("endDatetime", "");
        } else {
            // A closing row spans from the current session's login time to datetime.
            values.put("startDatetime", RamStatic.cashierData.getLoginDatetime());
            values.put("endDatetime", datetime);
        }

        values.put("revolvingAmount", NumberUtil2.formatDecimal(RamStatic.cashierData.getRevolvingAmount()));
        values.put("action", action);

        return database.insert("handover", null, values);
    }

    /**
     * Passes the caller-built selection and args through unchanged and returns matches newest
     * first; a null selection returns every row. Each returned handover costs one cashier lookup
     * in readHandovers.
     */
    public List<SdkHandover> queryHandovers(String selections, String[] selectionArgs) {
        return readHandovers(database.query("handover", null, selections, selectionArgs, null, null, "id DESC"));
    }
}
