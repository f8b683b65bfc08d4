package app.db;

/**
 * Cached data of the cashier of this session; logoutCashier clears it.
 */
public class CashierCacheTable extends BaseDao {
    public static final CashierCacheTable instance = new CashierCacheTable();

    private CashierCacheTable() {
        tableName = "cashierCache";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierCache (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER);");
        return true;
    }
}
