package app.db;

/**
 * The cashiers' auth table under the name AppSettings.logoutCashier uses; CashierAuthDao creates
 * and fills it.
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

    /**
     * CashierAuthDao creates the table.
     */
    @Override
    public boolean createTable() {
        return true;
    }
}
