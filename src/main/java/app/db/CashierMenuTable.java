/*
 * Lazily made singleton over a table whose rows hold only an id and a cashierUid. BaseDao's exists
 * and clear act on it by tableName.
 */
package app.db;

/**
 * Menus of the cashier of this session; logoutCashier clears them.
 */
public class CashierMenuTable extends BaseDao {
    private static CashierMenuTable instance;

    public static synchronized CashierMenuTable getInstance() {
        if (instance == null) {
            instance = new CashierMenuTable();
        }
        return instance;
    }

    private CashierMenuTable() {
        tableName = "cashierMenu";
    }

    @Override
    public boolean createTable() {
        // Takes the handle again so the table lands on the database that is current when it opens.
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierMenu (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER);");
        return true;
    }
}
