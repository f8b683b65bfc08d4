/*
 * Creates the product_check_zero_log table and an index on its uid column. Each row carries
 * product fields together with a check plan uid, a participant uid and an adjustType. The
 * constructor sets the table name and the database handle, and createTable fetches the handle
 * again before it runs its two statements.
 */
package app.db;

/**
 * 商品盘点归零记录表
 */
public class ProductCheckZeroLogDao extends BaseDao {
    private static ProductCheckZeroLogDao instance;

    CategoryDao2 zeroLogManager;

    /**
     * Synchronized so that concurrent first calls build a single instance; building it also
     * fetches the CategoryDao2 instance.
     */
    public static synchronized ProductCheckZeroLogDao getInstance() {
        if (instance == null) {
            instance = new ProductCheckZeroLogDao();
        }

        return instance;
    }

    /**
     * tableName must be set before createTable runs, because both of its statements are built from
     * it.
     */
    private ProductCheckZeroLogDao() {
        tableName = "product_check_zero_log";

        zeroLogManager = CategoryDao2.getInstance();
        database = DatabaseProvider.getDatabase();
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // Decimal columns get numeric affinity in SQLite; the (10,5) sizes are not enforced.
        StringBuilder cs = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("name TEXT,")
                .append("barcode TEXT,")
                .append("buyPrice decimal(10,5),")
                .append("sellPrice decimal(10,5),")
                .append("stock decimal(10,5),")
                .append("maxStock decimal(10,5),")
                .append("minStock decimal(10,5),")
                .append("pinyin TEXT,")
                .append("sellPrice2 decimal(10,5),")
                .append("customerPrice TEXT,") // 会员价
                .append("productionDate TEXT,") // 生产日期
                .append("shelfLife INTEGER,") // 保质期
                .append("attribute1 TEXT,")
                .append("attribute2 TEXT,")
                .append("attribute3 TEXT,")
                .append("attribute4 TEXT,")
                .append("isPoint INTEGER,")
                .append("isCustomerDiscount INTEGER,")
                .append("enable INTEGER,")
                .append("description TEXT,")
                .append("createdDatetime TEXT,")
                .append("updatedDatetime TEXT,")
                .append("isGift INTEGER,")
                .append("uid INTEGER,")
                .append("categoryUid INTEGER,")
                .append("supplierUid INTEGER,")
                .append("syncUid INTEGER,")
                .append("updateStock TEXT,")
                .append("remarks TEXT,")
                .append("iscaseproduct INTEGER,")
                .append("productUnitUid INTEGER,")
                .append("productUnitName TEXT,")
                .append("planUid BIGINT(19) DEFAULT NULL,")//盘点计划uid
                .append("participantUid BIGINT(19) DEFAULT NULL,")//人员uid
                .append("attribute5 TEXT,")
                .append("attribute6 TEXT,")
                .append("attribute7 TEXT,")
                .append("attribute8 TEXT,")
                .append("attribute9 TEXT,")
                .append("attribute10 TEXT,")
                .append("adjustType TINYINT DEFAULT 0,")
                .append("UNIQUE(syncUid, uid, planUid, participantUid)")
                .append(");");

        // The unique key spans syncUid, uid, planUid and participantUid. SQLite treats NULLs as
        // distinct, so two rows whose planUid or participantUid is NULL never collide.
        database.execSQL(cs.toString());

        // The composite unique index starts with syncUid, so it cannot serve lookups by uid alone;
        // this separate index covers those lookups. IF NOT EXISTS keeps repeat calls harmless.
        cs = new StringBuilder("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `").append(tableName).append("` (`uid`);");

        database.execSQL(cs.toString());

        return false;
    }
}
