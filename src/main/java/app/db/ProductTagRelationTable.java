/*
 * Stores which tags each product carries in productTagRelation, one row per product and tag pair.
 * It returns only the tag uids of the rows that match a WHERE clause the caller supplies, in id
 * order.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The tags put on products (such as 10002, a product a chain's branch may not edit). */
public class ProductTagRelationTable extends BaseDao {
    private static ProductTagRelationTable instance;

    public static synchronized ProductTagRelationTable getInstance() {
        if (instance == null) {
            instance = new ProductTagRelationTable();
        }
        return instance;
    }

    private ProductTagRelationTable() {
        tableName = "productTagRelation";
    }

    @Override
    public boolean createTable() {
        // Takes the handle from DatabaseProvider before running the SQL, so the table is built on
        // the provider's current database.
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productTagRelation (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,productTagUid INTEGER,UNIQUE(productUid,productTagUid));");
        return true;
    }

    /** The tag uids of the relations that match. */
    public List<Long> query(String selection, String[] selectionArgs) {
        List<Long> tagUids = new ArrayList<>();
        // selection and selectionArgs go straight to SQLite, and a null selection returns every
        // relation. Uniqueness holds only per pair, so the same tag uid appears once for each
        // product that carries it.
        Cursor cursor = database.query(tableName, new String[]{"productTagUid"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            tagUids.add(cursor.getLong(0));
        }
        cursor.close();
        return tagUids;
    }
}
