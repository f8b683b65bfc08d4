/*
 * Stores and reads label printing templates in labelPrintingTemplate, one row per uid. save writes
 * a template with the labelType the caller passes and replaces any row with the same uid. query,
 * and its alias queryTemplates, read uid, title and templateJson back in id order. The class is a
 * lazily created singleton, reachable through getInstance or its alias instance().
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import java.util.ArrayList;

/**
 * The label printing templates made in the cloud, with their labelType (0 product labels, 3
 * package labels) and their body (templateJson, the label's layout with #{...} placeholders).
 */
public class RemotePackageTemplateDao extends BaseDao {
    private static RemotePackageTemplateDao instance;

    public static synchronized RemotePackageTemplateDao getInstance() {
        if (instance == null) {
            instance = new RemotePackageTemplateDao();
        }
        return instance;
    }

    /**
     * Alias for getInstance. It goes through the same synchronized creation, so both return the
     * same object.
     */
    public static RemotePackageTemplateDao instance() {
        return getInstance();
    }

    private RemotePackageTemplateDao() {
        tableName = "labelPrintingTemplate";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) is the constraint that the replace in save conflicts on.
        database.execSQL("CREATE TABLE IF NOT EXISTS labelPrintingTemplate (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,title TEXT,labelType INTEGER,templateJson TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkLabelPrintingTemplate> query(String selection, String[] selectionArgs) {
        ArrayList<SdkLabelPrintingTemplate> templates = new ArrayList<>();
        // labelType is not read back. To get only one kind of template, callers filter with
        // selection, such as labelType=?.
        Cursor cursor = database.query(tableName, new String[]{"uid", "title", "templateJson"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
            template.setUid(cursor.getLong(0));
            template.setTitle(cursor.getString(1));
            template.setTemplateJson(cursor.getString(2));
            templates.add(template);
        }
        cursor.close();
        return templates;
    }

    /** Keeps a template of this labelType as the cloud's template sync leaves it (one a uid). */
    public void save(SdkLabelPrintingTemplate template, int labelType) {
        ContentValues values = new ContentValues();
        values.put("uid", template.getUid());
        values.put("title", template.getTitle());
        // labelType comes from the argument, not from the template object. Because the conflict is
        // on uid alone, saving the same template with another labelType overwrites the earlier
        // row.
        values.put("labelType", labelType);
        values.put("templateJson", template.getTemplateJson());
        // CONFLICT_REPLACE deletes the stored row with the same uid and inserts a new one. The row
        // therefore gets a new id and moves to the end of the id order that query uses.
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Gives the same result as query, with no extra filtering.
     */
    public ArrayList<SdkLabelPrintingTemplate> queryTemplates(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
