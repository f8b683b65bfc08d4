/*
 * Stores and reads the items of case (box or combo) products in the caseproductitem table through
 * a lazily created singleton. createTable takes the database handle and creates the table, so it
 * runs before the read and write methods. Rows are keyed by uid, which the table keeps unique:
 * save looks the uid up and then calls insert or update, and delete removes by it. query turns
 * rows into SdkCaseProductItem objects. listByProduct, findByCaseProductUid and queryWhere build
 * on query, and the last two copy only the product uids and the quantity into
 * SdkCaseProductItemForRetail.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐/组合商品 Item 的数据库操作
 */
public class CaseProductItemDao extends BaseDao {
    /**
     * The single shared instance; getInstance builds it on the first call while holding the class
     * lock, so concurrent first calls still yield one DAO.
     */
    private static CaseProductItemDao instance;

    public static synchronized CaseProductItemDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemDao();
        }

        return instance;
    }

    /**
     * Sets only the table name; this class takes its database handle in createTable.
     */
    private CaseProductItemDao() {
        tableName = "caseproductitem";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // Column order matters because query reads uid through diningMode by position, 2 to 8, so
        // new columns belong after them. UNIQUE(uid) rejects a second row with the same uid, which
        // is why save checks before writing.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "caseProductUid INTEGER," +
                "caseItemProductUid INTEGER," +
                "caseItemProductQuantity decimal(10,5)," +
                "caseItemProductUnitUid INTEGER," +
                "caseProductUnitUid INTEGER," +
                "diningMode INTEGER," +
                "ingredientType INTEGER," +
                "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

    /**
     * 删除单个caseproductitem
     */
    public synchronized void delete(SdkCaseProductItem caseProductItem) {
        database.delete(tableName, "uid=?", new String[]{caseProductItem.getUid() + ""});
    }

    /**
     * 更新单个caseproductitem
     */
    public synchronized void update(SdkCaseProductItem caseProductItem) {
        // userId is not written here or in insert, so it stays NULL in rows this class creates.
        // The quantity is stored as the text from NumberUtil.toPlainString so that query can
        // rebuild it with new BigDecimal(String).
        ContentValues values = new ContentValues();
        values.put("uid", caseProductItem.getUid());
        values.put("caseProductUid", caseProductItem.getCaseProductUid());
        values.put("caseItemProductUid", caseProductItem.getCaseItemProductUid());
        values.put("caseItemProductQuantity", NumberUtil.toPlainString(caseProductItem.getCaseItemProductQuantity()));
        values.put("caseItemProductUnitUid", caseProductItem.getCaseItemProductUnitUid());
        values.put("caseProductUnitUid", caseProductItem.getCaseProductUnitUid());
        values.put("diningMode", caseProductItem.getDiningMode());
        values.put("ingredientType", caseProductItem.getIngredientType());

        database.update(tableName, values, "uid=?", new String[]{caseProductItem.getUid() + ""});
    }

    /**
     * 获取caseproductitem
     */
    public List<SdkCaseProductItem> listByProduct(SdkProduct product) {
        // Matches on caseProductUid, so it returns every item of the given case product, or an
        // empty list when there are none.
        return query("caseProductUid=?", new String[]{product.getUid() + ""});
    }

    /**
     * 新增单个caseproductitem
     */
    public synchronized void insert(SdkCaseProductItem caseProductItem) {
        ContentValues values = new ContentValues();
        values.put("uid", caseProductItem.getUid());
        values.put("caseProductUid", caseProductItem.getCaseProductUid());
        values.put("caseItemProductUid", caseProductItem.getCaseItemProductUid());
        values.put("caseItemProductQuantity", NumberUtil.toPlainString(caseProductItem.getCaseItemProductQuantity()));
        values.put("caseItemProductUnitUid", caseProductItem.getCaseItemProductUnitUid());
        values.put("caseProductUnitUid", caseProductItem.getCaseProductUnitUid());
        values.put("diningMode", caseProductItem.getDiningMode());
        values.put("ingredientType", caseProductItem.getIngredientType());

        database.insert(tableName, null, values);
    }

    public void save(SdkCaseProductItem caseProductItem) {
        // Chooses the write by uid: a uid already in the table goes to update, which rewrites
        // every column except userId, and a new uid goes to insert.
        boolean exists = hasRecord("uid=?", new String[]{caseProductItem.getUid() + ""});
        if (!exists) {
            insert(caseProductItem);
        } else {
            update(caseProductItem);
        }
    }

    /**
     * The loose item of a box (case) product for retail: which product and how many per box, or
     * null when the product is no box.
     */
    public SdkCaseProductItemForRetail findByCaseProductUid(long caseProductUid) {
        // A case product can have several rows, and only the first row the query yields is used;
        // with no ORDER BY, that is whatever order SQLite returns. When there are no rows, the
        // product is not a box and null is returned.
        List<SdkCaseProductItem> items = query("caseProductUid=?", new String[]{String.valueOf(caseProductUid)});
        if (items.isEmpty()) {
            return null;
        }
        SdkCaseProductItem item = items.get(0);
        SdkCaseProductItemForRetail forRetail = new SdkCaseProductItemForRetail();
        forRetail.setCaseProductUid(item.getCaseProductUid());
        forRetail.setCaseItemProductUid(item.getCaseItemProductUid());
        forRetail.setCaseItemProductQuantity(item.getCaseItemProductQuantity());
        return forRetail;
    }

    /** The box relations matching selection, each with the box and its loose item for retail. */
    public List<SdkCaseProductItemForRetail> queryWhere(String selection, String[] selectionArgs) {
        // The selection and its arguments go straight to query, so callers write the WHERE clause,
        // and a null selection returns every row. Unit uids, dining mode and ingredient type are
        // dropped in the conversion.
        List<SdkCaseProductItemForRetail> result = new ArrayList<>();
        for (SdkCaseProductItem item : query(selection, selectionArgs)) {
            SdkCaseProductItemForRetail forRetail = new SdkCaseProductItemForRetail();
            forRetail.setCaseProductUid(item.getCaseProductUid());
            forRetail.setCaseItemProductUid(item.getCaseItemProductUid());
            forRetail.setCaseItemProductQuantity(item.getCaseItemProductQuantity());
            result.add(forRetail);
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 底层数据库方法
    ///////////////////////////////////////////////////////////////////////////

    public ArrayList<SdkCaseProductItem> query(String selection, String[] selectionArgs) {
        ArrayList<SdkCaseProductItem> results = new ArrayList<>();

        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Starts at 1 and pre-increments, so the first read is column 2 (uid),
                    // skipping id at 0 and userId at 1, and diningMode ends at 8. This holds only
                    // while the table keeps the column order from createTable.
                    int col = 1;
                    long uid = cursor.getLong(++col);
                    long caseProductUid = cursor.getLong(++col);
                    long caseItemProductUid = cursor.getLong(++col);
                    // The stored quantity must be numeric text; a NULL column gives a null string,
                    // and new BigDecimal then throws a NullPointerException.
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(++col));
                    long caseItemProductUnitUid = cursor.getLong(++col);
                    long caseProductUnitUid = cursor.getLong(++col);
                    int diningMode = cursor.getInt(++col);

                    int ingredientType = 0;

                    // ingredientType is looked up by name rather than by position and stays 0 when
                    // the cursor has no such column.
                    int ingredientTypeIndex = cursor.getColumnIndex("ingredientType");
                    if (ingredientTypeIndex > -1) {
                        ingredientType = cursor.getInt(ingredientTypeIndex);
                    }

                    SdkCaseProductItem caseProductItem = new SdkCaseProductItem();
                    caseProductItem.setUid(uid);
                    caseProductItem.setCaseProductUid(caseProductUid);
                    caseProductItem.setCaseItemProductUid(caseItemProductUid);
                    caseProductItem.setCaseItemProductQuantity(caseItemProductQuantity);
                    caseProductItem.setCaseItemProductUnitUid(caseItemProductUnitUid);
                    caseProductItem.setCaseProductUnitUid(caseProductUnitUid);
                    caseProductItem.setDiningMode(diningMode);
                    caseProductItem.setIngredientType(ingredientType);

                    results.add(caseProductItem);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return results;
    }
}
