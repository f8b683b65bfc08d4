/*
 * Holds a lazily built singleton whose work here is creating the employeeRoleCashAuth table, using
 * a handle from DatabaseProvider that is fetched at construction and again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class EmployeeRoleCashAuthDao {
    
    private SQLiteDatabase database;
    private static EmployeeRoleCashAuthDao instance;

    public static EmployeeRoleCashAuthDao getInstance() {
        if (instance == null) {
            instance = new EmployeeRoleCashAuthDao();
        }
        return instance;
    }

    private EmployeeRoleCashAuthDao() {
        database = DatabaseProvider.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // unique(roleUid, authUid) allows only one row for each pair of role and auth.
        String sql = "CREATE TABLE IF NOT EXISTS employeeRoleCashAuth " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,roleUid INTEGER,authUid INTEGER,enable INTEGER,unique(roleUid, authUid));";
        database.execSQL(sql);

        return true;
    }


}
