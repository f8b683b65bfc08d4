/*
 * Keeps the coupon strings each pending order uses, one row per coupon, keyed by the order's uid.
 * Instances are made with new rather than shared. Each instance sets its own database field in
 * createTable, which queryByOrder then reads, so createTable must be called on that same instance
 * first.
 */
package dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;
import app.db.DatabaseProvider;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;

/** The coupons each pending (hung) order uses, by the order's uid. */
public class PendingOrderCouponCostDao extends BaseDao {

    public PendingOrderCouponCostDao() {
        tableName = "pendingOrderCouponCost";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS pendingOrderCouponCost (id INTEGER PRIMARY KEY AUTOINCREMENT,pendingOrderUid INTEGER,promotionCouponStr TEXT);");
        return true;
    }

    /** The coupons of this order, in the order they were stored. */
    public List<PendingOrderCouponCost> queryByOrder(PendingOrder order) {
        List<PendingOrderCouponCost> costs = new ArrayList<>();
        // The uid is bound as a string against the INTEGER column, which SQLite's column affinity
        // compares as a number. An order with no coupons yields an empty list.
        Cursor cursor = database.query(tableName, new String[]{"pendingOrderUid", "promotionCouponStr"}, "pendingOrderUid=?",
                new String[]{String.valueOf(order.getUid())}, null, null, "id");
        while (cursor.moveToNext()) {
            PendingOrderCouponCost cost = new PendingOrderCouponCost();
            cost.setPendingOrderUid(cursor.getLong(0));
            cost.setPromotionCouponStr(cursor.getString(1));
            costs.add(cost);
        }
        cursor.close();
        return costs;
    }
}
