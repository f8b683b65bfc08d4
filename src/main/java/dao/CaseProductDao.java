package dao;

import app.db.BaseDao;
import app.db.CaseProductItemDao;
import app.db.DatabaseProvider;

/**
 * The case-product table (caseproductitem: which products a case holds) under the name the
 * product screen counts it by; CaseProductItemDao creates and fills it.
 */
public class CaseProductDao extends BaseDao {
    private static CaseProductDao instance;

    public static synchronized CaseProductDao getInstance() {
        if (instance == null) {
            instance = new CaseProductDao();
        }
        return instance;
    }

    private CaseProductDao() {
        tableName = "caseproductitem";
    }

    @Override
    public boolean createTable() {
        return CaseProductItemDao.getInstance().createTable();
    }

    public long count(String selection, String[] selectionArgs) {
        return DatabaseProvider.count(tableName, selection, selectionArgs);
    }
}
