package app.db;

/**
 * The cashiers logged in on this device, by uid; logoutCashier deletes the one that logs out.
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
        tableName = "loginCashier";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS loginCashier (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,UNIQUE(uid));");
        return true;
    }

    public void deleteCashier(long uid) {
        database.delete(tableName, "uid=?", new String[]{String.valueOf(uid)});
    }
}
