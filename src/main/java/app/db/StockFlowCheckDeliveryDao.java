/*
 * Keeps stock-flow check delivery headers in the stockFlowCheckDelivery table: uid, target user,
 * display name, delivery number, and commit and print flags. saveIfAbsent and delete first look up
 * rows by uid through query and then write only when that check allows it. delete also removes the
 * delivery's items through StockFlowCheckItemDao before removing the header. The write methods are
 * synchronized on the singleton, and every method shares one database handle that createTable
 * refreshes.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class StockFlowCheckDeliveryDao {

    private static StockFlowCheckDeliveryDao instance;
    private SQLiteDatabase database = DatabaseProvider.getDatabase();
    private String tableName = "stockFlowCheckDelivery";

    private StockFlowCheckDeliveryDao() {
    }

    /**
     * Lazily builds the single instance under the class lock.
     */
    public static synchronized StockFlowCheckDeliveryDao getInstance() {
        if (instance == null) {
            instance = new StockFlowCheckDeliveryDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid INTEGER,");
        sb.append("targetUserId INTEGER,");
        sb.append("showName TEXT,");
        sb.append("deliveryNo TEXT,");
        sb.append("isCommit INTEGER,");
        sb.append("isPrint INTEGER,");
        // The key is the (uid, targetUserId) pair, so the table itself would accept one uid for
        // several target users.
        sb.append("UNIQUE(uid,targetUserId)");
        sb.append(");");
        database.execSQL(sb.toString());

        return true;
    }

    /**
     * 保存数据
     */
    public synchronized void saveIfAbsent(StockFlowCheckDelivery delivery) {
        // The existence check uses uid alone. For example, if uid 42 is stored for user 7, saving
        // uid 42 for user 9 returns without inserting.
        String keywords = "uid = ?";
        String[] values = new String[]{delivery.getUid() + ""};
        List<StockFlowCheckDelivery> deliveries = query(keywords, values);
        if (deliveries.size() > 0) {
            return;
        }

        ContentValues contentValues = toContentValues(delivery);
        database.insert(tableName, null, contentValues);
    }

    /**
     * 删除
     */
    public synchronized void delete(StockFlowCheckDelivery delivery) {
        String keywords = "uid = ?";
        String[] values = new String[]{delivery.getUid() + ""};
        List<StockFlowCheckDelivery> deliveries = query(keywords, values);
        // When no row has this uid, nothing is deleted, including the items.
        if (deliveries.size() == 0) {
            return;
        }

        // Items are removed first, then every header row with this uid, whatever its targetUserId.
        StockFlowCheckItemDao.getInstance().deleteItemsByDelivery(delivery);
        database.delete(tableName, "uid=?", new String[]{delivery.getUid() + ""});
    }

    /**
     * 获取指引用户的所有单据
     */
    public List<StockFlowCheckDelivery> getByTargetUserId(long targetUserId) {
        // Returns every delivery for that user, or an empty list when there are none.
        String key = "targetUserId = ?";
        String[] vs = new String[]{targetUserId + ""};

        return query(key, vs);
    }

    public List<StockFlowCheckDelivery> query(String key, String[] vs) {
        List<StockFlowCheckDelivery> deliveries = new LinkedList<>();
        // Null columns return the table's column order (id, uid, targetUserId, showName,
        // deliveryNo, isCommit, isPrint), which the positional reads below rely on.
        Cursor cursor = database.query(tableName, null, key, vs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    long targetUserId = cursor.getLong(2);
                    String showName = cursor.getString(3);
                    String deliveryNo = cursor.getString(4);
                    int isCommit = cursor.getInt(5);
                    int isPrint = cursor.getInt(6);

                    StockFlowCheckDelivery delivery = new StockFlowCheckDelivery();
                    delivery.setUid(uid);
                    delivery.setTargetUserId(targetUserId);
                    delivery.setShowName(showName);
                    delivery.setDeliveryNo(deliveryNo);
                    delivery.setIsCommit(isCommit);
                    delivery.setIsPrint(isPrint);

                    deliveries.add(delivery);
                    cursor.moveToNext();
                }
            }
            // Closed even when no rows matched; the returned list is a LinkedList, empty in that
            // case.
            cursor.close();
        }

        return deliveries;
    }

    /**
     * 将实体类转成数据库需要的格式
     */
    private ContentValues toContentValues(StockFlowCheckDelivery stockFlowCheckDelivery) {
        // id is left out so SQLite assigns it through AUTOINCREMENT.
        ContentValues values = new ContentValues();

        values.put("uid", stockFlowCheckDelivery.getUid());
        values.put("targetUserId", stockFlowCheckDelivery.getTargetUserId());
        values.put("showName", stockFlowCheckDelivery.getShowName());
        values.put("deliveryNo", stockFlowCheckDelivery.getDeliveryNo());
        values.put("isCommit", stockFlowCheckDelivery.getIsCommit());
        values.put("isPrint", stockFlowCheckDelivery.getIsPrint());

        return values;
    }
}
