package app.db;

/**
 * Authorities of the cashier of this session; logoutCashier clears them.
 */
public class CashierAuthTable extends BaseDao {
    private static CashierAuthTable instance;

    public static synchronized CashierAuthTable getInstance() {
        if (instance == null) {
            instance = new CashierAuthTable();
        }
        return instance;
    }

    private CashierAuthTable() {
        tableName = "cashierAuth";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierAuth (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER);");
        return true;
    }
}
