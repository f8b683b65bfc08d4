/*
 * Maps RFID card ids to product uids in rfidProductBinding, one row per card. It reads the
 * matching rows into SyncRfidProductBinding objects.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncRfidProductBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Which product each RFID card is bound to (the card readers of RFID type 6).
 */
public class RfidBindingDao extends BaseDao {
    /**
     * Created eagerly when the class loads, and used through this field rather than a getInstance
     * method.
     */
    public static final RfidBindingDao instance = new RfidBindingDao();

    private RfidBindingDao() {
        tableName = "rfidProductBinding";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(rfidCardId) lets a card bind to at most one product, while one product may have
        // many cards.
        database.execSQL("CREATE TABLE IF NOT EXISTS rfidProductBinding (id INTEGER PRIMARY KEY AUTOINCREMENT,rfidCardId TEXT,productUid INTEGER,UNIQUE(rfidCardId));");
        return true;
    }

    public List<SyncRfidProductBinding> query(String selection, String[] selectionArgs) {
        List<SyncRfidProductBinding> bindings = new ArrayList<>();
        // No orderBy is passed, so the order of the results is whatever SQLite returns.
        Cursor cursor = database.query(tableName, new String[]{"rfidCardId", "productUid"}, selection, selectionArgs,
                null, null, null);
        while (cursor.moveToNext()) {
            SyncRfidProductBinding binding = new SyncRfidProductBinding();
            binding.setRfidCardId(cursor.getString(0));
            binding.setProductUid(cursor.getLong(1));
            bindings.add(binding);
        }
        cursor.close();
        return bindings;
    }
}
