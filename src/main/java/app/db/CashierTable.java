package app.db;

/**
 * The cashier table under the name AppSettings.logoutCashier uses; CashierDao creates and fills
 * it.
 */
public class CashierTable extends BaseDao {
    private static CashierTable instance;

    public static synchronized CashierTable getInstance() {
        if (instance == null) {
            instance = new CashierTable();
        }
        return instance;
    }

    private CashierTable() {
        tableName = "cashier";
    }

    /**
     * CashierDao creates the table.
     */
    @Override
    public boolean createTable() {
        return true;
    }

    public void deleteCashier(long uid) {
        database.delete(tableName, "uid=?", new String[]{String.valueOf(uid)});
    }
}
