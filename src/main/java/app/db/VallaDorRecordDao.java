/*
 * Keeps held orders in the vallaDorRecord table, and their products and attributes in item tables
 * written through VallaDorItemDao and VallaDorItemAttrDao. insert stores the child rows first,
 * then the order with status 0, then starts a background upload through OperateDtoUploader. A
 * status of 1 marks an uploaded order: uploads and count resets only touch other rows, and
 * deleteByReceipts only removes uploaded ones. query rebuilds VallaDorRecord objects by column
 * position and attaches each order's items with one further query per row.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.AppLog;
import app.manager.OperateDtoUploader;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.VallaDorItemAttributeRecord;
import cn.valririo.www.vo.VallaDorItemRecord;
import cn.valririo.www.vo.VallaDorRecord;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂单记录表
 */
public class VallaDorRecordDao extends BaseDao {
    /**
     * volatile makes the fully constructed instance visible to threads that skip the lock in
     * getInstance.
     */
    private static volatile VallaDorRecordDao instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static VallaDorRecordDao getInstance() {
        if (instance == null) {
            synchronized (VallaDorRecordDao.class) {
                if (instance == null) {
                    instance = new VallaDorRecordDao();
                }
            }
        }

        return instance;
    }

    /**
     * Only the table name is set here; in this class, database is assigned by createTable.
     */
    private VallaDorRecordDao() {
        tableName = "vallaDorRecord";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // uid is unique, so each held order has one row. status and uploadCount track the upload,
        // and uploadCount starts at 0 for rows inserted without it.
        StringBuilder cs = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`userId` INT(10) NOT NULL DEFAULT '0',")
                .append("`uid` BIGINT(19) NOT NULL,")
                .append("`cashierUid` BIGINT(19) DEFAULT NULL,")//收银员号
                .append("`discount` DECIMAL(13,5) DEFAULT NULL,")//订单折扣
                .append("`datetime` DATETIME NOT NULL,")//挂单时间
                .append("`customerNumber` VARCHAR(32) DEFAULT NULL,")//会员卡号
                .append("`areaUid` BIGINT(19) DEFAULT NULL,")//区域号
                .append("`tableUid` BIGINT(19) DEFAULT NULL,")//餐桌号
                .append("`peopleQty` INT(5) DEFAULT NULL,")//订单人数
                .append("`totalAmount` DECIMAL(13,5) NOT NULL,")//订单金额
                .append("`remark` VARCHAR(256) DEFAULT NULL,")//订单备注
                .append("`flag` INT(2) NOT NULL DEFAULT '0',")
                .append("`payFlag` INT(2) DEFAULT NULL,")//支付标记
                .append("`lastOperate` INT(2) NOT NULL DEFAULT '0',")
                .append("`updateDateTime` DATETIME DEFAULT NULL,")
                .append("`updateCashierUid` BIGINT(19) DEFAULT NULL,")
                .append("`operateRemark` VARCHAR(256) DEFAULT NULL,")
                .append("`markNo` BIGINT(19) DEFAULT NULL,")
                .append("`status` INT(4),")//0什么都没做 1已上传
                .append("`uploadCount` INT DEFAULT 0,")
                .append("UNIQUE(uid)")
                .append(");");
        database.execSQL(cs.toString());

        return true;
    }

    /**
     * 根据id删除已上传的挂单
     *
     * @param receipts 挂单列表
     */
    public synchronized void deleteByReceipts(List<HangReceipt> receipts) {
        // A list that CollectionUtil.isEmpty reports as empty deletes nothing.
        if (CollectionUtil.isEmpty(receipts)) {
            return;
        }

        StringBuilder sb = new StringBuilder(128);
        for (HangReceipt r : receipts) {
            // Each uid is quoted and followed by a comma, so uids 5 and 7 give '5','7', once the
            // trailing comma is removed. SQLite applies the uid column's integer affinity to the
            // quoted values in the IN list, so they still match.
            sb.append("'").append(r.getUid()).append("'").append(",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            // uid列表直接拼入语句，单个占位符无法匹配多个值
            String where = "status = ? AND uid IN (" + sb.toString() + ")";
            // Only rows with status 1 match, so a listed order that has not been uploaded stays in
            // the table.
            String[] whereValues = {"1"};
            this.database.delete(this.tableName, where, whereValues);
        }
    }

    /**
     * Deletes the order whatever its status, then its item and attribute rows, which are keyed by
     * vallaDorUid.
     */
    public synchronized void deleteByUid(long uid) {
        String where = "uid=?";
        String[] whereValues = {"" + uid};

        this.database.delete(this.tableName, where, whereValues);

        where = "vallaDorUid=?";
        // Also removes the item and attribute rows of this order, reusing the same uid value.
        this.database.delete("vallaDorItemRecord", where, whereValues);
        this.database.delete("vallaDorItemAttribute", where, whereValues);
    }

    /**
     * 插入挂单
     *
     * @param hangReceipt 挂单
     */
    public synchronized void insert(HangReceipt hangReceipt) {
        // A null product list throws here, before anything is written.
        List<Product> productList = hangReceipt.getProducts();
        List<VallaDorItemRecord> items = new ArrayList<>(productList.size());
        List<VallaDorItemAttributeRecord> attributeItems = new ArrayList<>(productList.size());
        for (int i = 0; i < productList.size(); i++) {
            Product product = productList.get(i);
            // Each item is built from its product, its list index i and the order time.
            items.add(new VallaDorItemRecord(product, i, hangReceipt.getDatetime()));
            List<SdkProductAttribute> attributeList = product.getTags();
            if (CollectionUtil.isNotEmpty(attributeList)) {
                for (SdkProductAttribute attribute : attributeList) {
                    // Attribute rows are linked through the product's own hang receipt uid and
                    // item uid, not through hangReceipt.getUid().
                    attributeItems.add(new VallaDorItemAttributeRecord(attribute, product.getHangReceiptUid(), product.getHangItemUid()));
                }
            }
        }

        // Items and attributes are written before the order row, so the upload started at the end
        // of this method can find them.
        VallaDorItemDao.getInstance().insertAll(items);
        VallaDorItemAttrDao.getInstance().insertAll(attributeItems);

        ContentValues cv = new ContentValues();
        cv.put("uid", hangReceipt.getUid());
        cv.put("cashierUid", hangReceipt.getCashierUid());
        // Discount is always stored as 100 instead of being taken from the receipt.
        cv.put("discount", "100");
        cv.put("datetime", hangReceipt.getDatetime());
        cv.put("customerNumber", hangReceipt.getSdkCustomer() == null ? null : hangReceipt.getSdkCustomer().getNumber());
        List<SdkRestaurantTable> tableList = hangReceipt.getSdkRestaurantTables();

        if (CollectionUtil.isNotEmpty(tableList)) {
            // Only the first table's area uid and table uid are kept; with no table, both columns
            // stay NULL.
            SdkRestaurantTable table = tableList.get(0);
            cv.put("areaUid", table.getRestaurantAreaUid());
            cv.put("tableUid", table.getUid());
        }

        cv.put("peopleQty", hangReceipt.getCnt());
        cv.put("totalAmount", NumberUtil2.formatDecimal(hangReceipt.getAmount()));
        cv.put("remark", hangReceipt.getRemark());
        cv.put("flag", 0);
        cv.put("payFlag", 0);
        cv.put("lastOperate", 0);
        cv.put("updateDateTime", hangReceipt.getDatetime());
        cv.put("updateCashierUid", hangReceipt.getCashierUid());
        cv.put("operateRemark", (String) null);
        cv.put("markNo", hangReceipt.getSameId());
        // Status 0 marks the order as not yet uploaded; uploadCount keeps its default of 0.
        cv.put("status", 0);

        this.database.insert(this.tableName, null, cv);

        // Runs after the insert so that the background query finds the new row.
        uploadByUid(hangReceipt.getUid());
    }

    /**
     * Sets uploadCount back to 0 on each row not marked uploaded. A row with status 0 and count 3
     * becomes 0; a row with status 1 keeps its count.
     */
    public void resetUploadCount() {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", 0);
        String where = "status<>? AND uploadCount<>0";
        String[] params = {"1"};
        database.update(tableName, cv, where, params);
    }

    /**
     * 可以添加搜索方式，按顺序
     *
     * @param where      搜索条件
     * @param whereValue 搜索值
     * @param limit      返回条数限制
     * @return 返回结果
     */
    public ArrayList<VallaDorRecord> query(String where, String[] whereValue, String limit) {
        ArrayList<VallaDorRecord> list = new ArrayList<>();

        AppLog.i("GGG database = " + this.database + ", tbname = " + this.tableName + ", searchKeywords = " + where + ", values = " + whereValue);

        // limit is the SQL LIMIT text, such as 10, and null returns every matching row. A null
        // where matches all rows.
        Cursor cursor = this.database.query(this.tableName, null, where, whereValue, null, null, null, limit);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getInt(1);
                    // Indexes follow the createTable column order: index 0 is id, and the last
                    // one, 20, holds uploadCount.
                    long uid = cursor.getLong(2);
                    long cashierUid = cursor.getLong(3);
                    String discountStr = cursor.getString(4);
                    String datetime = cursor.getString(5);
                    String customerNumber = cursor.getString(6);
                    long areaUid = cursor.getLong(7);
                    long tableUid = cursor.getLong(8);
                    int people = cursor.getInt(9);
                    String totalAmountStr = cursor.getString(10);
                    String remark = cursor.getString(11);
                    int flag = cursor.getInt(12);
                    int payFlag = cursor.getInt(13);
                    int lastOperate = cursor.getInt(14);
                    String updateDateTime = cursor.getString(15);
                    long updateCashierUid = cursor.getLong(16);
                    String operateRemark = cursor.getString(17);
                    long markNo = cursor.getLong(18);
                    int uploadCount = cursor.getInt(20);

                    VallaDorRecord record = new VallaDorRecord();
                    record.setUid(uid);
                    record.setCashierUid(cashierUid);
                    // Decimal columns are read as text and parsed with NumberUtil2.parseDecimal.
                    record.setDiscount(NumberUtil2.parseDecimal(discountStr));
                    record.setDatetime(datetime);
                    record.setCustomerNumber(customerNumber);
                    record.setAreaUid(areaUid);
                    record.setTableUid(tableUid);
                    record.setPeopleQty(people);
                    record.setTotalAmount(NumberUtil2.parseDecimal(totalAmountStr));
                    record.setRemark(remark);
                    record.setFlag(flag);
                    record.setPayFlag(payFlag);
                    record.setLastOperate(lastOperate);
                    record.setUpdateDateTime(updateDateTime);
                    record.setUpdateCashierUid(updateCashierUid);
                    record.setOperateRemark(operateRemark);
                    record.setMarkNo(markNo);

                    // One extra query per order loads its items by vallaDorUid; attributes are not
                    // loaded here.
                    List<VallaDorItemRecord> items = VallaDorItemDao.getInstance().query("vallaDorUid=?", new String[]{uid + ""});

                    record.setItems(items);
                    record.setUploadCount(uploadCount);

                    list.add(record);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Same as updateStatusAndCount with a count of 0, so the upload count is reset too.
     */
    public synchronized void updateStatus(long uid, int status) {
        updateStatusAndCount(uid, status, 0);
    }

    /**
     * 更新挂单状态
     *
     * @param uid    订单id
     * @param status 订单状态
     * @param count  上传次数
     */
    public synchronized void updateStatusAndCount(long uid, int status, int count) {
        // uid is written back with its own value; only status and uploadCount change on the
        // matching row.
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("status", status);
        cv.put("uploadCount", count);

        String where = "uid=?";
        String[] whereValues = {"" + uid};

        this.database.update(this.tableName, cv, where, whereValues);
    }

    public void uploadByUid(long vallaDorUid) {
        // Runs off the calling thread, so insert returns before the upload finishes.
        ThreadUtil.runAsync(new ThreadUtil.AsyncTaskCallback<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Excludes status 1 so that an order already uploaded is not sent again; because
                // uid is unique, this yields at most one record.
                String where = "status<>? AND uid=?";
                String[] whereValues = {"1", String.valueOf(vallaDorUid)};
                ArrayList<VallaDorRecord> records = VallaDorRecordDao.getInstance().query(where, whereValues, null);
                if (CollectionUtil.isNotEmpty(records)) {
                    for (VallaDorRecord record : records) {
                        OperateDtoUploader.upload(record);
                    }
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean data) {

            }
        });
    }
}
