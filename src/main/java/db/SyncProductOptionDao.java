package db;

import app.db.ProductOptionDao;

import cn.leapad.valririo.sync.entity.SyncProductOption;

import java.util.List;

/**
 * The productoption table under the name the cashier screen reads it by; ProductOptionDao creates
 * and reads it.
 */
public class SyncProductOptionDao {
    private static final SyncProductOptionDao instance = new SyncProductOptionDao();

    public static SyncProductOptionDao getInstance() {
        return instance;
    }

    public List<SyncProductOption> query(String selection, String[] selectionArgs) {
        return ProductOptionDao.getInstance().query(selection, selectionArgs);
    }
}
