/*
 * Records issued coupons in createCoupon through addCoupon, keyed by a unique code. Each row
 * carries the ticket, customer and promotion coupon the coupon belongs to, along with its
 * sendState.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.SdkCreateCoupon;

/** The coupons the till gave customers with their sales (table createCoupon), with whether each was sent to the cloud. */
public class SdkCouponManager extends BaseDao {
    private static SdkCouponManager instance;

    public static synchronized SdkCouponManager getInstance() {
        if (instance == null) {
            instance = new SdkCouponManager();
        }
        return instance;
    }

    private SdkCouponManager() {
        tableName = "createCoupon";
    }

    @Override
    public boolean createTable() {
        // UNIQUE(code) is the key that addCoupon's replace uses: a second coupon with the same
        // code overwrites the first.
        database.execSQL("CREATE TABLE IF NOT EXISTS createCoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,"
                + "ticketUid INTEGER,customerUid INTEGER,promotionCouponUid INTEGER,sendState INTEGER,UNIQUE(code));");
        return true;
    }

    public void addCoupon(SdkCreateCoupon coupon) {
        ContentValues values = new ContentValues();
        values.put("code", coupon.getCode());
        values.put("ticketUid", coupon.getTicketUid());
        values.put("customerUid", coupon.getCustomerUid());
        values.put("promotionCouponUid", coupon.getPromotionCouponUid());
        values.put("sendState", coupon.getSendState());
        // With CONFLICT_REPLACE, adding a coupon whose code is already stored replaces the whole
        // row, sendState included. Re-adding a coupon therefore sets sendState to whatever the new
        // object holds.
        database.insertWithOnConflict(tableName, null, values, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }
}
