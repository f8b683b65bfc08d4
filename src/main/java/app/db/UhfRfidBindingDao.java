/*
 * Stores UHF RFID tag bindings in uhfRfidProductBinding, one row per store user and EPC. save
 * writes all four fields with replace on conflict. query returns userId, EPC, product uid and
 * status for whatever selection the caller gives. The instance is created eagerly and used through
 * its field.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Which product each UHF RFID tag (EPC) is bound to, per store user, as the cloud answered it.
 */
public class UhfRfidBindingDao extends BaseDao {
    /**
     * Created eagerly when the class loads, and used through this field.
     */
    public static final UhfRfidBindingDao instance = new UhfRfidBindingDao();

    private UhfRfidBindingDao() {
        tableName = "uhfRfidProductBinding";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // The key is the pair (userId, rfidCardEpc). The same EPC can be bound separately for two
        // users, but only once per user.
        database.execSQL("CREATE TABLE IF NOT EXISTS uhfRfidProductBinding (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,rfidCardEpc TEXT,productUid INTEGER,rfidCardStatus INTEGER,UNIQUE(userId,rfidCardEpc));");
        return true;
    }

    /** Stores the binding of its tag, replacing the one stored for the same tag and user. */
    public synchronized void save(SyncUhfRfidProductBinding binding) {
        ContentValues values = new ContentValues();
        values.put("userId", binding.getUserId());
        values.put("rfidCardEpc", binding.getRfidCardEpc());
        values.put("productUid", binding.getProductUid());
        values.put("rfidCardStatus", binding.getRfidCardStatus());
        // CONFLICT_REPLACE removes the stored row with the same userId and EPC and inserts the new
        // one. Rebinding a tag to another product or status therefore needs no delete first. save
        // is synchronized on the instance, while query is not.
        database.insertWithOnConflict(tableName, null, values, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SyncUhfRfidProductBinding> query(String selection, String[] selectionArgs) {
        List<SyncUhfRfidProductBinding> bindings = new ArrayList<>();
        // The projection order fixes the cursor indexes below: 0 is userId, 1 rfidCardEpc, 2
        // productUid, 3 rfidCardStatus.
        Cursor cursor = database.query(tableName, new String[]{"userId", "rfidCardEpc", "productUid", "rfidCardStatus"},
                selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SyncUhfRfidProductBinding binding = new SyncUhfRfidProductBinding();
            binding.setUserId(cursor.getLong(0));
            binding.setRfidCardEpc(cursor.getString(1));
            binding.setProductUid(cursor.getLong(2));
            binding.setRfidCardStatus(cursor.getInt(3));
            bindings.add(binding);
        }
        cursor.close();
        return bindings;
    }
}
