package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DateParser;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.ArrayList;
import java.util.List;

/**
 * The local web (takeout and reservation) orders with their items, one row per order number: the
 * columns that the queries select on, and the whole order as JSON. datetime and reservationTime
 * are milliseconds (0 when the order has none).
 */
public class OrderDb extends BaseDao {
    private static final OrderDb instance = new OrderDb();

    public static OrderDb getInstance() {
        return instance;
    }

    private OrderDb() {
        tableName = "productOrder";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productOrder (rowId INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id BIGINT,orderNo TEXT UNIQUE,state INTEGER,datetime BIGINT,reservationTime BIGINT DEFAULT 0,"
                + "reminded INTEGER DEFAULT 0,json TEXT);");
        return true;
    }

    /** The orders that match, oldest first; at most limit of them when limit is above 0. */
    public List<ProductOrderAndItems> query(String selection, String[] args, int limit) {
        List<ProductOrderAndItems> orders = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"json"}, selection, args, null, null, "datetime",
                limit > 0 ? String.valueOf(limit) : null);
        while (cursor.moveToNext()) {
            orders.add(JsonUtil.fromJson(cursor.getString(0), ProductOrderAndItems.class));
        }
        cursor.close();
        return orders;
    }

    public ProductOrderAndItems getOrderWithItems(String orderNo) {
        List<ProductOrderAndItems> orders = query("orderNo=?", new String[]{orderNo}, 1);
        return orders.isEmpty() ? null : orders.get(0);
    }

    public ProductOrderAndItems findOrder(long id) {
        List<ProductOrderAndItems> orders = query("id=?", new String[]{String.valueOf(id)}, 1);
        return orders.isEmpty() ? null : orders.get(0);
    }

    /** Writes the order, replacing the row of its order number if there is one (its reminder mark stays). */
    public synchronized void updateOrder(ProductOrderAndItems order) {
        ContentValues values = new ContentValues();
        values.put("id", order.getId());
        values.put("orderNo", order.getOrderNo());
        values.put("state", order.getState());
        values.put("datetime", order.getDatetime() == null ? 0L : order.getDatetime().getTime());
        values.put("reservationTime", DateParser.parse(order.getReservationTime()));
        values.put("json", JsonUtil.toJson(order));
        if (database.update(tableName, values, "orderNo=?", new String[]{order.getOrderNo()}) == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * The reservation orders not yet reminded, open (state not 3 or 4), whose reservation time
     * falls within the next minutes; they are marked reminded, so each is found once.
     */
    public synchronized List<ProductOrderAndItems> queryOrdersByRemindTime(int minutes) {
        long now = DateParser.now();
        String where = "reminded=0 AND state!=? AND state!=? AND reservationTime>? AND reservationTime<=?";
        String[] args = {"3", "4", String.valueOf(now), String.valueOf(now + minutes * 60_000L)};
        List<ProductOrderAndItems> orders = query(where, args, 0);
        ContentValues values = new ContentValues();
        values.put("reminded", 1);
        database.update(tableName, values, where, args);
        return orders;
    }
}
