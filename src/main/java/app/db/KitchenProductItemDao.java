/*
 * Sets up the kitchenProductItem table, which holds one row per kitchen order item with its order,
 * product, cooking, timing and display columns. It also brings older copies of the table up to
 * date by adding columns. The database handle is static and fetched once in the private
 * constructor, so createTable works on whatever handle was current when the singleton was first
 * built.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class KitchenProductItemDao {
    private static KitchenProductItemDao instance;
    /**
     * Static and assigned only in the constructor; unlike the other DAOs here, createTable does
     * not fetch it again.
     */
    private static SQLiteDatabase database;

    private KitchenProductItemDao() {
        database = DatabaseProvider.getDatabase();

    }

    /**
     * Lazily builds the single instance under the class lock, which also sets the database handle.
     */
    public static synchronized KitchenProductItemDao getInstance() {
        if (instance == null) {
            instance = new KitchenProductItemDao();
        }

        return instance;
    }

    /**
     * 创建数据库表
     */
    public boolean createTable() {
        StringBuilder sb = new StringBuilder();

        // The id column comes first as the autoincrement primary key; every later column is a
        // plain data column.
        sb.append("CREATE TABLE IF NOT EXISTS kitchenProductItem (id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uniqueUid INTEGER,");
        sb.append("orderUniqueUid INTEGER,");
        sb.append("uid INTEGER,");
        sb.append("productUid INTEGER,");
        sb.append("orderUid INTEGER,");
        sb.append("name TEXT,");
        sb.append("price TEXT,");
        sb.append("qty INTEGER,");
        sb.append("datetime TEXT,");
        sb.append("remarksAndAttributes TEXT,");
        sb.append("numberName TEXT,");
        sb.append("cokingTime INTEGER,");
        sb.append("cookingState INTEGER,");
        sb.append("orderProductState INTEGER,");
        sb.append("adsFinishProductState INTEGER,");
        sb.append("cookStartDatetime TEXT,");
        sb.append("cookFinishTime TEXT,");
        sb.append("orderProductType TEXT,");
        sb.append("parentProductUniqueUid INTEGER,");
        sb.append("isParent INTEGER,");
        sb.append("comboName TEXT,");
        sb.append("isChaseProduct BOOLEAN,");
        sb.append("isQuickProduct BOOLEAN,");
        sb.append("CID TEXT,");
        sb.append("edition TEXT,");
        sb.append("isChangeQtyProduct BOOLEAN,");
        sb.append("uniqueAppId TEXT,");
        sb.append("kdsLocalName TEXT,");
        sb.append("isOperated BOOLEAN,");
        sb.append("combineQty INTEGER,");
        sb.append("orderId INTEGER,");
        sb.append("orderItemId INTEGER,");
        sb.append("orderSn TEXT,");
        sb.append("webOrderNo TEXT,");
        sb.append("account TEXT,");
        sb.append("materialRecipes TEXT,");
        sb.append("partFinishQty INTEGER,");
        sb.append("productAttributes TEXT,");
        sb.append("itemRemarks TEXT,");
        sb.append("productImgPath TEXT,");
        sb.append("state INTEGER,");
        sb.append("batchingSteps TEXT,");
        sb.append("customImages TEXT,");
        sb.append("v2_state INTEGER,");
        sb.append("takeAwayNum INTEGER,");
        sb.append("orderSource TEXT,");
        sb.append("pickWorkStartTime TEXT,");
        sb.append("pickWorkEndTime TEXT,");
        sb.append("makeWorkStartTime TEXT,");
        sb.append("makeWorkEndTime TEXT,");
        sb.append("IsDine INTEGER,");
        sb.append("kdsProcessProductStr TEXT,");
        sb.append("categoryStr TEXT,");
        sb.append("markNo INTEGER,");
        sb.append("transferWorkStartTime TEXT,");
        sb.append("transferWorkEndTime TEXT,");
        // DECIMAL(10,9) declares up to ten digits with nine after the point, so it holds values
        // below 10.
        sb.append("scaleQty DECIMAL(10,9),");

        sb.append("reservationTime TEXT,");
        sb.append("deliveryTime TEXT,");
        sb.append("deliveryType INTEGER,");
        sb.append("productUnitName VARCHAR,");
        sb.append("auxiliaryUnitQuantity TEXT,");
        sb.append("tableUid INTEGER,");
        sb.append("orderType VARCHAR,");

        sb.append("sortSourceUid INTEGER,");
        sb.append("ReceivedSubtotal TEXT,");

        sb.append("restaurantKdsWakeUpTime TEXT,");

        // UNIQUE(uniqueUid) rejects a second row for the same uniqueUid under SQLite's default
        // conflict handling.
        sb.append("UNIQUE(uniqueUid)");
        sb.append(");");

        // CREATE TABLE IF NOT EXISTS does nothing when the table already exists, so columns added
        // to this statement later never reach tables created earlier.
        database.execSQL(sb.toString());

        // 旧表补充新列
        DatabaseProvider.addColumnIfNotExists("kitchenProductItem", "restaurantKdsWakeUpTime", "TEXT", "NULL");

        return true;
    }
}
