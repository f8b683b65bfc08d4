/*
 * Lazily made singleton over a table whose rows hold only an id and a cashierUid. BaseDao's exists
 * and clear act on it by tableName.
 */
package app.db;

/**
 * Tickets of the cashier of this session; logoutCashier clears them.
 */
public class CashierTicketTable extends BaseDao {
    private static CashierTicketTable instance;

    public static synchronized CashierTicketTable getInstance() {
        if (instance == null) {
            instance = new CashierTicketTable();
        }
        return instance;
    }

    private CashierTicketTable() {
        tableName = "cashierTicket";
    }

    @Override
    public boolean createTable() {
        // Takes the handle again so the table lands on the database that is current when it opens.
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierTicket (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER);");
        return true;
    }
}
