/*
 * Maps charge-rule gift rows between the chargeRuleGiftItem table and SyncChargeRuleGiftItem
 * objects through one shared instance. createTable builds the table and refreshes the database
 * handle, and query hands its cursor to fromCursor. fromCursor reads columns mostly by position,
 * so the column order in createTable and in the read code must stay the same.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;

import cn.valririo.www.util.CursorDecimalReader;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 储值规则对应的赠送
 *
 */
public class ChargeRuleGiftItemDao {
    private static ChargeRuleGiftItemDao instance;
    /**
     * Taken from DatabaseProvider when the singleton is built, and fetched again by createTable,
     * so a provider that changed its database is picked up once the table is set up.
     */
    private SQLiteDatabase database = DatabaseProvider.getDatabase();

    private ChargeRuleGiftItemDao() {
    }

    /**
     * Builds the single instance lazily on first call; synchronized so two threads cannot each
     * build one.
     */
    public static synchronized ChargeRuleGiftItemDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleGiftItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // UNIQUE(uid) allows at most one gift row per uid. fromCursor reads columns 1 to 12 by
        // position, so a column added or moved here must also be changed there.
        String sql = "CREATE TABLE IF NOT EXISTS chargeRuleGiftItem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "chargeRuleUid INTEGER," +
                "giftAmount DECIMAL(10,2)," +
                "giftPoint DECIMAL(10,2)," +
                "giftCouponUid INTEGER," +
                "giftType INT(2)," +
                "rewardType INTEGER," +
                "rewardCycle INTEGER," +
                "rewardTimes INTEGER," +
                "giftShoppingCardRuleUid INTEGER," +
                "giftPassProductUid INTEGER," +
                "giftAmountRate DECIMAL(10,2)," +
                "giftPointRate DECIMAL(10,2)," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * 查询
     */
    public List<SyncChargeRuleGiftItem> query(String keywords, String[] values) {
        // A null column list returns every column in table order, which the positional reads in
        // fromCursor rely on; null keywords select all rows.
        Cursor cursor = database.query("chargeRuleGiftItem", null, keywords, values, null, null, null);

        return fromCursor(cursor);
    }

    /**
     * 从游标中读取赠送规则数据
     */
    public List<SyncChargeRuleGiftItem> fromCursor(Cursor cursor) {
        // Always returns a list, empty when the cursor is null or has no rows.
        List<SyncChargeRuleGiftItem> syncChargeRuleGiftItems = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long chargeRuleUid = cursor.getLong(3);
                    // Amounts and points are read as strings and turned into BigDecimal by
                    // NumberUtil2, which keeps the DECIMAL text without going through a
                    // floating-point value.
                    BigDecimal giftAmount = NumberUtil2.toBigDecimal(cursor.getString(4));
                    BigDecimal giftPoint = NumberUtil2.toBigDecimal(cursor.getString(5));
                    long giftCouponUid = cursor.getLong(6);
                    int giftType = cursor.getInt(7);
                    int rewardType = cursor.getInt(8);
                    int rewardCycle = cursor.getInt(9);
                    int rewardTimes = cursor.getInt(10);
                    long giftShoppingCardRuleUid = cursor.getLong(11);
                    long giftPassProductUid = cursor.getLong(12);
                    // The two rate columns are read by column name through CursorDecimalReader
                    // instead of by position.
                    BigDecimal giftAmountRate = CursorDecimalReader.read(cursor, "giftAmountRate");
                    BigDecimal giftPointRate = CursorDecimalReader.read(cursor, "giftPointRate");

                    SyncChargeRuleGiftItem syncChargeRuleGiftItem = new SyncChargeRuleGiftItem();
                    syncChargeRuleGiftItem.setUserId(userId);
                    syncChargeRuleGiftItem.setUid(uid);
                    syncChargeRuleGiftItem.setChargeRuleUid(chargeRuleUid);
                    syncChargeRuleGiftItem.setGiftAmount(giftAmount);
                    syncChargeRuleGiftItem.setGiftPoint(giftPoint);
                    syncChargeRuleGiftItem.setGiftCouponUid(giftCouponUid);
                    syncChargeRuleGiftItem.setGiftType(giftType);
                    syncChargeRuleGiftItem.setRewardType(rewardType);
                    syncChargeRuleGiftItem.setRewardCycle(rewardCycle);
                    syncChargeRuleGiftItem.setRewardTimes(rewardTimes);
                    syncChargeRuleGiftItem.setGiftShoppingCardRuleUid(giftShoppingCardRuleUid);
                    syncChargeRuleGiftItem.setGiftPassProductUid(giftPassProductUid);
                    syncChargeRuleGiftItem.setGiftAmountRate(giftAmountRate);
                    syncChargeRuleGiftItem.setGiftPointRate(giftPointRate);

                    syncChargeRuleGiftItems.add(syncChargeRuleGiftItem);

                    // Must run on every pass, or isAfterLast never turns true and the loop never
                    // ends.
                    cursor.moveToNext();
                }
            }

            // The cursor is closed here, including one passed in by a caller, so callers must not
            // use it after this method returns.
            cursor.close();
        }

        return syncChargeRuleGiftItems;
    }
}
