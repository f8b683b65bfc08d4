/*
 * Stores delivery routes in table deliveryroute and turns rows into SyncDeliveryRoute objects
 * through one query method. The lookups by id and by uid reuse that method. The singleton's
 * database field is set only in createTable, so DatabaseProvider.init must have run before any
 * query.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncDeliveryRoute;

import java.util.ArrayList;

/**
 * Delivery routes; their stores are in DeliveryRouteItemTable (deliveryRouteUid). Orders name a
 * route by its id (deliveryRouteId).
 */
public class DeliveryRouteTable extends BaseDao {
    private static DeliveryRouteTable instance;

    public static synchronized DeliveryRouteTable getInstance() {
        if (instance == null) {
            instance = new DeliveryRouteTable();
        }
        return instance;
    }

    private DeliveryRouteTable() {
        tableName = "deliveryroute";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) allows one row per cloud uid. userId is stored here but not read back by
        // query.
        database.execSQL("CREATE TABLE IF NOT EXISTS deliveryroute (id INTEGER PRIMARY KEY,userId INTEGER,uid INTEGER,routeName VARCHAR,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncDeliveryRoute> query(String selection, String[] selectionArgs) {
        ArrayList<SyncDeliveryRoute> routes = new ArrayList<>();
        // Rows come back ordered by id; the column indexes 0 to 2 used below follow this
        // projection.
        Cursor cursor = database.query(tableName, new String[]{"id", "uid", "routeName"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncDeliveryRoute route = new SyncDeliveryRoute();
            route.setId(cursor.getLong(0));
            route.setUid(cursor.getLong(1));
            route.setRouteName(cursor.getString(2));
            routes.add(route);
        }
        cursor.close();
        return routes;
    }

    public ArrayList<SyncDeliveryRoute> queryAll() {
        return query(null, null);
    }

    /** The route an order names by deliveryRouteId, or null. */
    public SyncDeliveryRoute queryRoute(int id) {
        // id is the primary key, so the list holds at most one route, and an unknown id gives
        // null.
        ArrayList<SyncDeliveryRoute> routes = query("id=?", new String[]{String.valueOf(id)});
        return routes.isEmpty() ? null : routes.get(0);
    }

    public SyncDeliveryRoute findByUid(long uid) {
        // uid is unique in the table, so at most one route matches; none gives null.
        ArrayList<SyncDeliveryRoute> routes = query("uid=?", new String[]{String.valueOf(uid)});
        return routes.isEmpty() ? null : routes.get(0);
    }
}
