/*
 * Keeps three related tables in the shared database: tags, tag groups, and the mappings from
 * products to tags. A single createTable call creates all three. Both public reads go through the
 * private query, which sorts by tagOrder and then by id, so tags with equal tagOrder come back in
 * insertion order. queryTagsOfGroups first turns the groups' uids into a parameterised IN clause.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Product tags and their groups (tables producttag, producttaggroup), and which products carry
 * which tag in what order (producttagmapping), the tables ProductDao joins to sort and filter by
 * tag.
 */
public class ProductTagDao extends BaseDao {
    /**
     * The singleton is created lazily. getInstance is synchronized, so two first calls at the same
     * time still share one instance.
     */
    private static ProductTagDao instance;

    public static synchronized ProductTagDao getInstance() {
        if (instance == null) {
            instance = new ProductTagDao();
        }
        return instance;
    }

    private ProductTagDao() {
        // Only producttag serves as tableName for the query helper. The group and mapping tables
        // are named directly in the SQL below.
        tableName = "producttag";
    }

    @Override
    public boolean createTable() {
        // IF NOT EXISTS lets this run on every start without error. UNIQUE(uid) keeps one row per
        // tag. Further down, UNIQUE(productUid,productTagUid) lets a product hold a given tag only
        // once.
        database.execSQL("CREATE TABLE IF NOT EXISTS producttag (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,groupUid INTEGER,"
                + "name TEXT,tagOrder INTEGER,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS producttaggroup (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS producttagmapping (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,"
                + "productTagUid INTEGER,productTagOrder INTEGER,UNIQUE(productUid,productTagUid));");
        return true;
    }

    /** Every tag, in tag order. */
    public List<SdkProductTag> queryTags() {
        return query(null, null);
    }

    /** The tags of the given groups, in tag order. */
    public List<SdkProductTag> queryTagsOfGroups(List<SdkProductTagGroup> groups) {
        // Returns early without touching the database, because with no groups no tag can match.
        if (groups.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder marks = new StringBuilder();
        String[] args = new String[groups.size()];
        // Adds one placeholder per group. For three groups, marks becomes ?,?,? and args holds
        // their three uids as strings, in list order.
        for (int i = 0; i < args.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(groups.get(i).getUid());
        }
        return query("groupUid IN (" + marks + ")", args);
    }

    private List<SdkProductTag> query(String selection, String[] selectionArgs) {
        List<SdkProductTag> tags = new ArrayList<>();
        // A null selection returns every tag. Two tags with tagOrder 1 and ids 5 and 2 come back
        // as id 2 first, then id 5.
        Cursor cursor = database.query(tableName, new String[]{"uid", "groupUid", "name"}, selection, selectionArgs,
                null, null, "tagOrder, id");
        while (cursor.moveToNext()) {
            SdkProductTag tag = new SdkProductTag();
            tag.setUid(cursor.getLong(0));
            tag.setGroupUid(cursor.getLong(1));
            tag.setName(cursor.getString(2));
            tags.add(tag);
        }
        cursor.close();
        return tags;
    }
}
