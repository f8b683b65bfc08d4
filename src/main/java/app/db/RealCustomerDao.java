/*
 * Creates the realCustomer table for customer records, with uid, category, points, balance,
 * contact details and login fields; the class itself offers no reads or writes.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class RealCustomerDao {

    /**
     * Set when the singleton is built and replaced by createTable.
     */
    private SQLiteDatabase database = DatabaseProvider.getDatabase();
    private static RealCustomerDao instance;


    private RealCustomerDao() {
    }

    public static synchronized RealCustomerDao getInstance() {
        if (instance == null) {
            instance = new RealCustomerDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS realCustomer(");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid INTEGER,");
        sb.append("customerCategoryUid INTEGER,");
        sb.append("number TEXT,");
        sb.append("name TEXT,");
        sb.append("point TEXT,");
        sb.append("discount TEXT,");
        sb.append("money TEXT,");
        sb.append("tel TEXT,");
        sb.append("birthday TEXT,");

        sb.append("qq TEXT,");
        sb.append("email TEXT,");
        sb.append("address TEXT,");
        sb.append("remarks TEXT,");
        sb.append("createdDate TEXT,");
        sb.append("credit INTEGER,");
        sb.append("enable IINTEGER,");
        sb.append("account TEXT,");
        sb.append("password TEXT,");
        // active starts at 0 for rows inserted without it.
        sb.append("active INTEGER DEFAULT 0,");
        sb.append("expiryDate TEXT");

        sb.append(");");
        database.execSQL(sb.toString());
        return false;
    }
}
