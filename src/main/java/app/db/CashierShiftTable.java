/*
 * Lazily made singleton over a table whose rows hold only an id and a cashierUid. BaseDao's exists
 * and clear act on it by tableName.
 */
package app.db;

/**
 * Shift of the cashier of this session; logoutCashier clears it.
 */
public class CashierShiftTable extends BaseDao {
    private static CashierShiftTable instance;

    public static synchronized CashierShiftTable getInstance() {
        if (instance == null) {
            instance = new CashierShiftTable();
        }
        return instance;
    }

    private CashierShiftTable() {
        tableName = "cashierShift";
    }

    @Override
    public boolean createTable() {
        // Takes the handle again so the table lands on the database that is current when it opens.
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierShift (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER);");
        return true;
    }
}
