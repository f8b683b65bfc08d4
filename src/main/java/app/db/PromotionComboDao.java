/*
 * Turns rows of promotionCombo into SdkPromotionCombo objects by resolving each row's productUid
 * through ProductDao, so each result carries a full product rather than a uid. Rows are read in id
 * order. A row is dropped when ProductDao cannot find its product, so the list can be shorter than
 * the number of matching rows.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;

/** The products of each combo promotion rule, which the combo selector and the cart offer. */
public class PromotionComboDao extends BaseDao {
    private static PromotionComboDao instance;

    public static synchronized PromotionComboDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboDao();
        }
        return instance;
    }

    private PromotionComboDao() {
        tableName = "promotionCombo";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionCombo (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,"
                + "promotionRuleUid INTEGER,productUid INTEGER,UNIQUE(uid));");
        return true;
    }

    /** The combo's products that the local product table still holds, in the rule's order. */
    public List<SdkPromotionCombo> queryList(String selection, String[] selectionArgs) {
        List<SdkPromotionCombo> combos = new ArrayList<>();
        // Only productUid is needed here, because the product's other data comes from ProductDao.
        // The caller's selection decides which rows are read.
        Cursor cursor = database.query(tableName, new String[]{"productUid"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            // Runs one lookup per row while this cursor stays open, so a combo of five rows costs
            // five findByUid calls. A null result skips the row.
            SdkProduct product = ProductDao.getInstance().findByUid(cursor.getLong(0));
            if (product != null) {
                SdkPromotionCombo combo = new SdkPromotionCombo();
                combo.setSdkProduct(product);
                combos.add(combo);
            }
        }
        cursor.close();
        return combos;
    }
}
