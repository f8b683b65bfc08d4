/*
 * Stores order payment records in the orderPayInfos table, one row per OrderPayInfo, keyed by the
 * id the caller supplies. toContentValues and query map between objects and rows: decimal amounts
 * travel as strings through NumberUtil, and the subsidy list travels as Gson JSON. save looks the
 * id up with query and then routes to update or insert, and each of those repeats the lookup
 * before writing. The handle is taken at construction and refreshed by createTable.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SubsidyAmount;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderPayInfoDao {

    private SQLiteDatabase database;
    private static OrderPayInfoDao instance;

    private OrderPayInfoDao() {
        database = DatabaseProvider.getDatabase();
    }

    public synchronized static OrderPayInfoDao getInstance() {
        if (instance == null) {
            instance = new OrderPayInfoDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so rows keep the ids callers
        // supply. subsidys defaults to '[]' so that rows written without it still hold a JSON
        // empty list. The column order here fixes the indexes that query reads, from id at 0 to
        // surchargeAmount at 25.
        String sql = "CREATE TABLE IF NOT EXISTS orderPayInfos " +
                "(id INTEGER PRIMARY KEY,userId INT(19) DEFAULT 0,productOrderId INTEGER,orderNo TEXT,datetime TEXT,payMethodCode INTEGER,payMethodName TEXT,payAmount decimal(10,5),afterPayBalance decimal(10,5),state INTEGER,couponFee DECIMAL(10,5),shoppingCardUserId INT(19),shoppingCardUid INTEGER,customerPassProductUserId INT(19),customerPassProductUid INTEGER,useCustomerPassProductTimes INT(19),prePayCardUserId INT(19),prePayCardUid INTEGER,extendOrderNo VARCHAR(128),comment VARCHAR(200),cashCouponCodeTotalCashAmount DECIMAL(13,5),paymentNo VARCHAR(50),usedGiftMoney DECIMAL(10,2),afterUsedGiftMoney DECIMAL(10,2),subsidys TEXT DEFAULT '[]',surchargeAmount DECIMAL(10,5),UNIQUE(id));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Builds the full column map including id, so update rewrites every column rather than only
     * the changed ones. Money fields pass through NumberUtil.toDecimalString so they are stored as
     * decimal text.
     */
    private ContentValues toContentValues(OrderPayInfo orderPayInfo) {
        ContentValues cv = new ContentValues();
        cv.put("id", orderPayInfo.getId());
        cv.put("userId", orderPayInfo.getUserId());
        cv.put("productOrderId", orderPayInfo.getProductOrderId());
        cv.put("orderNo", orderPayInfo.getOrderNo());
        cv.put("datetime", orderPayInfo.getDatetime());
        cv.put("payMethodCode", orderPayInfo.getPayMethodCode());
        cv.put("payMethodName", orderPayInfo.getPayMethodName());
        cv.put("payAmount", NumberUtil.toDecimalString(orderPayInfo.getPayAmount()));
        cv.put("afterPayBalance", NumberUtil.toDecimalString(orderPayInfo.getAfterPayBalance()));
        cv.put("state", orderPayInfo.getState());
        cv.put("couponFee", NumberUtil.toDecimalString(orderPayInfo.getCouponFee()));
        cv.put("shoppingCardUserId", orderPayInfo.getShoppingCardUserId());
        cv.put("shoppingCardUid", orderPayInfo.getShoppingCardUid());
        cv.put("customerPassProductUserId", orderPayInfo.getCustomerPassProductUserId());
        cv.put("customerPassProductUid", orderPayInfo.getCustomerPassProductUid());
        cv.put("useCustomerPassProductTimes", orderPayInfo.getUseCustomerPassProductTimes());
        cv.put("prePayCardUserId", orderPayInfo.getPrePayCardUserId());
        cv.put("prePayCardUid", orderPayInfo.getPrePayCardUid());
        cv.put("extendOrderNo", orderPayInfo.getExtendOrderNo());
        cv.put("comment", orderPayInfo.getComment());
        cv.put("cashCouponCodeTotalCashAmount", NumberUtil.toDecimalString(orderPayInfo.getCashCouponCodeTotalCashAmount()));
        cv.put("paymentNo", orderPayInfo.getPaymentNo());
        cv.put("usedGiftMoney", NumberUtil.toDecimalString(orderPayInfo.getUsedGiftMoney()));
        cv.put("afterUsedGiftMoney", NumberUtil.toDecimalString(orderPayInfo.getAfterUsedGiftMoney()));
        // The subsidy list is stored as JSON text, and query decodes it with a TypeToken for
        // List<SubsidyAmount>.
        cv.put("subsidys", GsonUtil.getGson().toJson(orderPayInfo.getSubsidys()));
        cv.put("surchargeAmount", NumberUtil.toDecimalString(orderPayInfo.getSurchargeAmount()));

        return cv;
    }

    /**
     * Returns false without writing when no row has this id; otherwise returns whether the update
     * touched at least one row.
     */
    public synchronized boolean update(OrderPayInfo orderPayInfo) {
        int affectedRows;

        // 先检测是否存在这条记录
        List<OrderPayInfo> infos = query("id=?", new String[]{"" + orderPayInfo.getId()});
        if (infos.size() == 0) {
            return false;
        }

        ContentValues cv = toContentValues(orderPayInfo);
        // The id selection can match at most one row because id is the primary key.
        affectedRows = database.update("orderPayInfos", cv, "id=?", new String[]{"" + orderPayInfo.getId()});

        return affectedRows > 0;
    }

    /**
     * Returns without writing when a row with the same id already exists, so insert never
     * overwrites stored data. Use update or save to change an existing row.
     */
    public void insert(OrderPayInfo orderPayInfo) {
        // 先检测是否存在这条记录
        List<OrderPayInfo> infos = query("id=?", new String[]{"" + orderPayInfo.getId()});
        if (infos.size() > 0) {
            return;
        }

        ContentValues cv = toContentValues(orderPayInfo);

        database.insert("orderPayInfos", null, cv);
    }

    /**
     * Returns 0 when an existing row was updated and 1 when a new row was inserted. save and
     * update are synchronized on the same instance, so two save calls cannot interleave their
     * check and write.
     */
    public synchronized int save(OrderPayInfo orderPayInfo) {
        // 先检测是否存在这条记录
        List<OrderPayInfo> infos = query("id=?", new String[]{"" + orderPayInfo.getId()});
        if (infos.size() > 0) {
            update(orderPayInfo);
            return 0;
        } else {
            insert(orderPayInfo);
            return 1;
        }
    }

    public List<OrderPayInfo> query(String selection, String[] selectionArgs) {
        List<OrderPayInfo> orderPayInfos = new ArrayList<>();

        // A null projection returns every column in table order, and the positional reads below
        // rely on that order. A column placed anywhere but the end of the table would shift them.
        Cursor cursor = database.query("orderPayInfos", null, selection, selectionArgs, null, null, null, null);
        if (cursor != null) {
            // An empty result gives an empty list, which update, insert and save treat as the id
            // not being present.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    int productOrderId = cursor.getInt(2);
                    String orderNo = cursor.getString(3);
                    String datetime = cursor.getString(4);
                    int payMethodCode = cursor.getInt(5);
                    String payMethodName = cursor.getString(6);
                    String decimalPayAmount = cursor.getString(7);
                    String decimalAfterPayBalance = cursor.getString(8);
                    int state = cursor.getInt(9);
                    BigDecimal couponFee = NumberUtil.parseDecimal(cursor.getString(10));
                    int shoppingCardUserId = cursor.getInt(11);
                    long shoppingCardUid = cursor.getLong(12);
                    int customerPassProductUserId = cursor.getInt(13);
                    long customerPassProductUid = cursor.getLong(14);
                    int useCustomerPassProductTimes = cursor.getInt(15);
                    int prePayCardUserId = cursor.getInt(16);
                    long prePayCardUid = cursor.getLong(17);
                    String extendOrderNo = cursor.getString(18);
                    String comment = cursor.getString(19);
                    BigDecimal cashCouponCodeTotalCashAmount = NumberUtil.parseDecimal(cursor.getString(20));
                    String paymentNo = cursor.getString(21);
                    BigDecimal usedGiftMoney = NumberUtil.parseDecimal(cursor.getString(22));
                    BigDecimal afterUsedGiftMoney = NumberUtil.parseDecimal(cursor.getString(23));
                    String subsidysJson = cursor.getString(24);
                    // surchargeAmount is checked for SQL NULL first, so a missing value becomes a
                    // null BigDecimal without null being passed into parseDecimal.
                    BigDecimal surchargeAmount = cursor.isNull(25) ? null : NumberUtil.parseDecimal(cursor.getString(25));

                    OrderPayInfo orderPayInfo = new OrderPayInfo();
                    orderPayInfo.setId(id);
                    orderPayInfo.setUserId(userId);
                    orderPayInfo.setProductOrderId(productOrderId);
                    orderPayInfo.setOrderNo(orderNo);
                    orderPayInfo.setDatetime(datetime);
                    orderPayInfo.setPayMethodCode(payMethodCode);
                    orderPayInfo.setPayMethodName(payMethodName);
                    orderPayInfo.setPayAmount(NumberUtil.parseDecimal(decimalPayAmount));
                    orderPayInfo.setAfterPayBalance(NumberUtil.parseDecimal(decimalAfterPayBalance));
                    orderPayInfo.setState(state);
                    orderPayInfo.setCouponFee(couponFee);
                    orderPayInfo.setShoppingCardUserId(shoppingCardUserId);
                    orderPayInfo.setShoppingCardUid(shoppingCardUid);
                    orderPayInfo.setCustomerPassProductUserId(customerPassProductUserId);
                    orderPayInfo.setCustomerPassProductUid(customerPassProductUid);
                    orderPayInfo.setUseCustomerPassProductTimes(useCustomerPassProductTimes);
                    orderPayInfo.setPrePayCardUserId(prePayCardUserId);
                    orderPayInfo.setPrePayCardUid(prePayCardUid);
                    orderPayInfo.setExtendOrderNo(extendOrderNo);
                    orderPayInfo.setComment(comment);
                    orderPayInfo.setCashCouponCodeTotalCashAmount(cashCouponCodeTotalCashAmount);
                    orderPayInfo.setPaymentNo(paymentNo);
                    orderPayInfo.setUsedGiftMoney(usedGiftMoney);
                    orderPayInfo.setAfterUsedGiftMoney(afterUsedGiftMoney);
                    orderPayInfo.setSurchargeAmount(surchargeAmount);

                    // The anonymous TypeToken subclass captures the generic List<SubsidyAmount>
                    // type, so Gson builds SubsidyAmount elements rather than generic maps.
                    Type type = new TypeToken<List<SubsidyAmount>>() {
                    }.getType();
                    List<SubsidyAmount> subsidys = GsonUtil.getGson().fromJson(subsidysJson, type);
                    orderPayInfo.setSubsidys(subsidys);

                    orderPayInfos.add(orderPayInfo);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return orderPayInfos;
    }
}
