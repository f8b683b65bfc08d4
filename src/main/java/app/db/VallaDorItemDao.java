/*
 * Persists hang-order item records in the vallaDorItemRecord table, one row per item uid. insert
 * maps a VallaDorItemRecord to a row and writes its money and quantity fields as formatted decimal
 * text, and insertAll runs many inserts inside one transaction. query maps rows back by column
 * position, parses the decimals, and loads each item's attributes before returning it. The
 * database handle comes from DatabaseProvider at construction and again in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.VallaDorItemRecord;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;

/**
 * Stores hang-order item rows. Each row's attributes live in VallaDorItemAttrDao and are joined
 * by the item's uid.
 */
public class VallaDorItemDao {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static VallaDorItemDao instance;
    /**
     * Handle used by every statement, fetched again on each createTable call.
     */
    private SQLiteDatabase database;

    public synchronized static VallaDorItemDao getInstance() {
        if (instance == null) {
            instance = new VallaDorItemDao();
        }

        return instance;
    }

    private VallaDorItemDao() {
        database = DatabaseProvider.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlBuilder.append("vallaDorItemRecord");
        sqlBuilder.append(" (");
        // query reads by position, so uid is index 1 and operateRemark is 21. The column order
        // here must stay in step with both insert and query.
        sqlBuilder.append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,");
        // SQLite treats the size figures in BIGINT(19), INT(10) and DECIMAL(13,5) as part of the
        // type name only and does not enforce them.
        sqlBuilder.append("`uid` BIGINT(19) NOT NULL,");
        sqlBuilder.append("`originItemUid` BIGINT(19) DEFAULT NULL,");
        sqlBuilder.append("`userId` INT(10) NOT NULL DEFAULT '0',");
        sqlBuilder.append("`vallaDorUid` BIGINT(19) NOT NULL,");
        // DECIMAL columns get numeric affinity, so the decimal text written by insert may be
        // stored as a number and come back from getString in SQLite's own number text.
        sqlBuilder.append("`manualDiscount` DECIMAL(13,3) NOT NULL,");
        sqlBuilder.append("`productUid` BIGINT(19) DEFAULT NULL,");
        sqlBuilder.append("`barcode` VARCHAR(32) DEFAULT NULL,");
        sqlBuilder.append("`currPrice` DECIMAL(13,5) NOT NULL,");
        sqlBuilder.append("`quantity` DECIMAL(13,5) NOT NULL,");
        sqlBuilder.append("`sort` INT(3) DEFAULT NULL,");
        sqlBuilder.append("`remarks` VARCHAR(256) DEFAULT NULL,");
        sqlBuilder.append("`totalAmount` DECIMAL(13,5) NOT NULL,");
        sqlBuilder.append("`guiderUidList` VARCHAR(100) DEFAULT NULL,");
        sqlBuilder.append("`groupUid` BIGINT(19) DEFAULT NULL,");
        sqlBuilder.append("`flag` INT(2) NOT NULL DEFAULT '0',");
        sqlBuilder.append("`servingTime` DATETIME DEFAULT NULL,");
        sqlBuilder.append("`datetime` DATETIME NOT NULL,");
        sqlBuilder.append("`lastOperate` INT(2) NOT NULL DEFAULT '0',");
        sqlBuilder.append("`updateDateTime` DATETIME DEFAULT NULL,");
        sqlBuilder.append("`updateCashierUid` BIGINT(19) DEFAULT NULL,");
        sqlBuilder.append("`operateRemark` VARCHAR(256) DEFAULT NULL,");
        // Allows one row per item uid; inserting a uid that is already present violates this
        // constraint.
        sqlBuilder.append("UNIQUE(uid));");


        String createSql = sqlBuilder.toString();
        database.execSQL(createSql);

        return true;
    }

    /**
     * Synchronized, so single inserts from different threads run one at a time on this instance.
     */
    public synchronized void insert(VallaDorItemRecord datas) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("uid", datas.getUid());
        contentValues.put("originItemUid", datas.getOriginItemUid());
        // userId is always written as 0, whatever the record holds.
        contentValues.put("userId", 0);
        contentValues.put("vallaDorUid", datas.getVallaDorUid());
        // Decimal fields go through NumberUtil2.formatDecimal here and NumberUtil2.parseDecimal in
        // query. The two must stay inverse for a stored value to round-trip.
        contentValues.put("manualDiscount", NumberUtil2.formatDecimal(datas.getManualDiscount()));
        contentValues.put("productUid", datas.getProductUid());
        contentValues.put("barcode", datas.getBarcode());
        contentValues.put("currPrice", NumberUtil2.formatDecimal(datas.getCurrPrice()));
        contentValues.put("quantity", NumberUtil2.formatDecimal(datas.getQuantity()));
        contentValues.put("sort", datas.getSort());
        contentValues.put("remarks", datas.getRemarks());
        contentValues.put("totalAmount", NumberUtil2.formatDecimal(datas.getTotalAmount()));
        contentValues.put("guiderUidList", datas.getGuiderUidList());
        contentValues.put("groupUid", datas.getGroupUid());
        contentValues.put("flag", datas.getFlag());
        contentValues.put("servingTime", datas.getServingTime());
        contentValues.put("datetime", datas.getDatetime());
        contentValues.put("lastOperate", datas.getLastOperate());
        contentValues.put("updateDateTime", datas.getUpdateDateTime());
        contentValues.put("updateCashierUid", datas.getUpdateCashierUid());
        contentValues.put("operateRemark", datas.getOperateRemark());

        database.insert("vallaDorItemRecord", null, contentValues);
    }

    /**
     * All inserts share one transaction and are committed together by setTransactionSuccessful and
     * endTransaction. An empty list commits an empty transaction.
     */
    public void insertAll(List<VallaDorItemRecord> vallaDorItemRecordList) {
        database.beginTransaction();
        // Each insert takes this object's lock on its own; the transaction, not the lock, is what
        // groups the rows.
        for (VallaDorItemRecord huser : vallaDorItemRecordList) {
            insert(huser);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * selection and selectionArgs form the where clause and its bound values, for example
     * ("vallaDorUid=?", {"9"}) for every item of one hang order. Returns an empty list when
     * nothing matches or the cursor is null.
     */
    public ArrayList<VallaDorItemRecord> query(String selection, String[] selectionArgs) {
        ArrayList<VallaDorItemRecord> list = new ArrayList<>();

        String tableName = "vallaDorItemRecord";
        // selectionArgs is concatenated as an array, so the log shows the array object rather than
        // its values.
        AppLog.i("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    VallaDorItemRecord vallaDorItemRecord = new VallaDorItemRecord();

                    // Index 0 is the id and is never read.
                    long uid = cursor.getLong(1);
                    vallaDorItemRecord.setUid(uid);
                    long originItemUid = cursor.getLong(2);
                    vallaDorItemRecord.setOriginItemUid(originItemUid);
                    int userId = cursor.getInt(3);
                    long vallaDorUid = cursor.getLong(4);
                    vallaDorItemRecord.setVallaDorUid(vallaDorUid);
                    // Decimal columns are read as text and parsed back through NumberUtil2.
                    String manualDiscount = cursor.getString(5);
                    vallaDorItemRecord.setManualDiscount(NumberUtil2.parseDecimal(manualDiscount));
                    long productUid = cursor.getLong(6);
                    vallaDorItemRecord.setProductUid(productUid);
                    String barcode = cursor.getString(7);
                    vallaDorItemRecord.setBarcode(barcode);
                    String currPrice = cursor.getString(8);
                    vallaDorItemRecord.setCurrPrice(NumberUtil2.parseDecimal(currPrice));
                    String quantity = cursor.getString(9);
                    vallaDorItemRecord.setQuantity(NumberUtil2.parseDecimal(quantity));
                    int sort = cursor.getInt(10);
                    vallaDorItemRecord.setSort(sort);
                    String remarks = cursor.getString(11);
                    vallaDorItemRecord.setRemarks(remarks);
                    String totalAmount = cursor.getString(12);
                    vallaDorItemRecord.setTotalAmount(NumberUtil2.parseDecimal(totalAmount));
                    String guiderUidList = cursor.getString(13);
                    vallaDorItemRecord.setGuiderUidList(guiderUidList);
                    long groupUid = cursor.getLong(14);
                    vallaDorItemRecord.setGroupUid(groupUid);
                    int flag = cursor.getInt(15);
                    vallaDorItemRecord.setFlag(flag);
                    String servingTime = cursor.getString(16);
                    vallaDorItemRecord.setServingTime(servingTime);
                    String datetime = cursor.getString(17);
                    vallaDorItemRecord.setDatetime(datetime);
                    int lastOperate = cursor.getInt(18);
                    vallaDorItemRecord.setLastOperate(lastOperate);
                    String updateDateTime = cursor.getString(19);
                    vallaDorItemRecord.setUpdateDateTime(updateDateTime);
                    long updateCashierUid = cursor.getLong(20);
                    vallaDorItemRecord.setUpdateCashierUid(updateCashierUid);
                    String operateRemark = cursor.getString(21);
                    vallaDorItemRecord.setOperateRemark(operateRemark);

                    // Runs one attribute query per item row while this cursor is still open,
                    // binding the item's uid as decimal text.
                    vallaDorItemRecord.setAttrs(VallaDorItemAttrDao.getInstance().query("vallaDorItemUid=?", new String[]{uid + ""}));


                    list.add(vallaDorItemRecord);

                    cursor.moveToNext();
                }
            }
            // Closed after the loop, whether or not any row was read.
            cursor.close();
        }
        return list;
    }

}
