/*
 * Lazily made singleton over a table whose rows hold only an id and a cashierUid. BaseDao's exists
 * and clear act on it by tableName.
 */
package app.db;

/**
 * Login records of the cashier of this session; logoutCashier clears them.
 */
public class CashierLoginTable extends BaseDao {
    private static CashierLoginTable instance;

    public static synchronized CashierLoginTable getInstance() {
        if (instance == null) {
            instance = new CashierLoginTable();
        }
        return instance;
    }

    private CashierLoginTable() {
        tableName = "cashierLogin";
    }

    @Override
    public boolean createTable() {
        // Takes the handle again so the table lands on the database that is current when it opens.
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierLogin (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER);");
        return true;
    }
}
