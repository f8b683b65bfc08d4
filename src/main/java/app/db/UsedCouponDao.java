/*
 * Records coupons used on tickets in the usedCoupon table and reads them back as TicketUsedCoupon
 * objects. saveCoupons writes each coupon with replace-on-conflict. queryWhere returns raw rows,
 * while queryByCashier and queryByDate join the ticket table and total the uses of each coupon
 * over a datetime range. cursorToCoupon maps both kinds of result by the same column positions.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UsedCouponDao {
    private SQLiteDatabase database;
    private String tableName;
    private static UsedCouponDao instance;

    private UsedCouponDao() {
        tableName = "usedCoupon";
        database = DatabaseProvider.getDatabase();
    }

    public synchronized static UsedCouponDao getInstance() {
        if (instance == null) {
            instance = new UsedCouponDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // saveCoupons' CONFLICT_REPLACE keys on UNIQUE(uid, ticketUid, type): saving the same
        // coupon, ticket and type again replaces the old row instead of adding a second one.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19),ticketUid BIGINT(19),name TEXT,count INT,totalDiscountPrice DECIMAL(10,5),type INT DEFAULT '0',UNIQUE(uid, ticketUid, type));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Removes every coupon row of one ticket, and deletes nothing when the ticket has none.
     */
    public synchronized void deleteByTicketUid(long ticketUid) {
        database.delete(tableName, "ticketUid=?", new String[]{"" + ticketUid});
    }

    /**
     * Both datetime bounds are inclusive and are bound as string arguments. A cashierUid of zero
     * or less drops the cashier filter, which is how queryByDate covers all cashiers by passing 0.
     */
    public ArrayList<TicketUsedCoupon> queryByCashier(long cashierUid, String startDatetime, String endDatetime) {
        ArrayList<TicketUsedCoupon> coupons = new ArrayList<>();

        String where = "t.datetime>=? AND t.datetime<=?";
        String[] whereArgs;
        if (cashierUid > 0) {
            where += " AND t.cashierUid=?";
            whereArgs = new String[]{startDatetime, endDatetime, "" + cashierUid};
        } else {
            whereArgs = new String[]{startDatetime, endDatetime};
        }

        // Grouping by uc.uid and uc.type merges every use of a coupon with one type across the
        // matching tickets. For example, counts 1 and 2 on two tickets give one row with count 3.
        // ticketUid is NULL
        // because a merged row has no single ticket. Column positions 1 to 6 must match
        // cursorToCoupon.
        Cursor cursor = database.query(tableName + " uc JOIN ticket t ON uc.ticketUid=t.uid",
                new String[]{"uc.id", "uc.uid", "NULL AS ticketUid", "name", "SUM(count)", "SUM(totalDiscountPrice)", "type"},
                where, whereArgs, "uc.uid, uc.type", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TicketUsedCoupon coupon = cursorToCoupon(cursor);
                    coupons.add(coupon);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return coupons;
    }

    public synchronized void saveCoupons(List<TicketUsedCoupon> coupons) {
        if (CollectionUtil.isNotEmpty(coupons)) {
            for (TicketUsedCoupon coupon : coupons) {
                ContentValues cv = new ContentValues();
                cv.put("uid", coupon.getUid());
                cv.put("ticketUid", coupon.getTicketUid());
                cv.put("name", coupon.getName());
                cv.put("count", coupon.getCount());
                cv.put("totalDiscountPrice", NumberUtil.toDecimalString(coupon.getTotalDiscountPrice()));
                cv.put("type", coupon.getType());

                // Because of the replace conflict rule, saving the same ticket's coupons twice
                // leaves one row per uid and type instead of failing or duplicating.
                database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    public ArrayList<TicketUsedCoupon> queryWhere(String where, String[] args) {
        ArrayList<TicketUsedCoupon> coupons = new ArrayList<>();
        // A null projection returns the columns in table order, so id at 0 through type at 6 line
        // up with the positions cursorToCoupon reads.
        Cursor cursor = database.query(tableName, null, where, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TicketUsedCoupon coupon = cursorToCoupon(cursor);
                    coupons.add(coupon);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return coupons;
    }

    public ArrayList<TicketUsedCoupon> queryByDate(String startDatetime, String endDatetime) {
        return queryByCashier(0, startDatetime, endDatetime);
    }

    /**
     * Reads by position and skips index 0, so any cursor passed here must hold uid, ticketUid,
     * name, count, totalDiscountPrice and type at positions 1 to 6.
     */
    private TicketUsedCoupon cursorToCoupon(Cursor cursor) {
        TicketUsedCoupon coupon = new TicketUsedCoupon();
        coupon.setUid(cursor.getLong(1));
        coupon.setTicketUid(cursor.getLong(2));
        coupon.setName(cursor.getString(3));
        coupon.setCount(cursor.getInt(4));
        // totalDiscountPrice is read as text and parsed, for a stored row and for the SUM that
        // queryByCashier returns alike.
        coupon.setTotalDiscountPrice(NumberUtil.parseDecimal(cursor.getString(5)));
        coupon.setType(cursor.getInt(6));

        return coupon;
    }
}
