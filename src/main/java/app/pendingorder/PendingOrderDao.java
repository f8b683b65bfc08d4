/*
 * Stores held orders in the local "pendingOrder" table and reads them back, turning a PendingOrder
 * into column values in toContentValues and rebuilding orders from cursor rows in queryOrders.
 * Single-order saves try an update keyed on uid and fall back to an insert. The batch methods run
 * inside one transaction and mark it successful only when every step succeeded, so the first
 * failure rolls back the whole batch. Deleting orders also deletes their item and payment rows,
 * and the table-level deletes also reset table status through SaleRecord. One shared instance from
 * getInstance holds the database handle taken from DatabaseProvider.
 */
package app.pendingorder;

import android.content.ContentValues;
import android.text.TextUtils;

import app.db.DatabaseProvider;
import cn.valririo.www.log.AppLogger;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderAdditionalInfo;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.CursorDecimalReader;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton. Every public method uses the shared db handle, and the transactional
 * methods call each other only through helpers that open no transaction of their own.
 */
public class PendingOrderDao {
    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls still
     * produce one instance.
     */
    private static PendingOrderDao instance;

    /**
     * Set in the constructor and set again by createTable, so after createTable the DAO uses
     * whichever database DatabaseProvider returned last.
     */
    private SQLiteDatabase db;

    /**
     * Builds a row for insert or update. Amounts are written as text through NumberUtil2, and id
     * and lock are never written. Several keys are put only when their value is non-null, so an
     * update leaves those stored columns as they were. When saveFullRowVersion is false the
     * fullRowVersion key is left out, so a partial update keeps the stored value and the row stays
     * visible to queryUnsyncedUids.
     */
    private ContentValues toContentValues(PendingOrder order, boolean saveFullRowVersion) {
        ContentValues values = new ContentValues();

        values.put("userId", order.getUserId());
        values.put("uid", order.getUid());
        values.put("wipeZero", NumberUtil2.formatAmount(order.getWipeZero()));
        values.put("discount", NumberUtil2.formatDecimal(order.getDiscount()));
        values.put("promotionDiscount", NumberUtil2.formatDecimal(order.getPromotionDiscount()));
        values.put("manualDiscount", NumberUtil2.formatDecimal(order.getManualDiscount()));
        values.put("serviceFee", NumberUtil2.formatAmount(order.getServiceFee()));
        values.put("totalProfit", NumberUtil2.formatAmount(order.getTotalProfit()));
        values.put("totalAmount", NumberUtil2.formatAmount(order.getTotalAmount()));
        values.put("unpaidAmount", NumberUtil2.formatAmount(order.getUnpaidAmount()));
        values.put("taxAmount", NumberUtil2.formatAmount(order.getTaxAmount()));
        values.put("originalTotalAmount", NumberUtil2.formatAmount(order.getOriginalTotalAmount()));
        values.put("receivedAmount", NumberUtil2.formatAmount(order.getReceivedAmount()));
        values.put("peopleCount", order.getPeopleCount());
        values.put("remark", order.getRemark());
        values.put("customerUid", order.getCustomerUid());
        values.put("cashierUid", order.getCashierUid());
        values.put("tableUid", order.getTableUid());
        values.put("regionUid", order.getRegionUid());
        values.put("guiders", order.getGuiders());
        // Tags are joined as comma-separated text and the trailing comma is cut off, e.g. [3, 7]
        // builds "3,7," and stores "3,7". A null or empty list puts no key, so an update keeps the
        // old tags and an insert leaves the column NULL; queryOrders never sees an empty string.
        if (CollectionUtil.isNotEmpty(order.getOrderTagUids())) {
            StringBuilder sb = new StringBuilder();

            for (Long orderTagUid : order.getOrderTagUids()) {
                sb.append(orderTagUid).append(",");
            }
            values.put("orderTagUids", sb.substring(0, sb.length() - 1));
        }
        // sourceType and state are stored as their int codes and skipped when null, so an update
        // never blanks them.
        if (order.getSourceType() != null) {
            values.put("sourceType", order.getSourceType().getType());
        }
        values.put("sourceUid", order.getSourceUid());
        values.put("sourceNumber", order.getSourceNumber());
        if (order.getState() != null) {
            values.put("state", order.getState().getState());
        }
        values.put("createdDateTime", order.getCreatedDateTime());
        values.put("updatedDateTime", order.getUpdatedDateTime());
        values.put("tableStatusUid", order.getTableStatusUid());
        values.put("quantity", NumberUtil2.formatAmount(order.getQuantity()));
        values.put("rowVersion", order.getRowVersion());
        // A null deposit is skipped rather than written as NULL, so an update keeps any earlier
        // deposit. customerRewardPoint below is handled the same way.
        if (order.getDeposit() != null) {
            values.put("deposit", NumberUtil2.formatAmount(order.getDeposit()));
        }
        // Only the full-save paths stamp fullRowVersion. saveOrderPartial passes false, so
        // comparing rowVersion with fullRowVersion shows whether the full detail is out of date.
        if (saveFullRowVersion) {
            values.put("fullRowVersion", order.getFullRowVersion());
        }
        values.put("groupUid", order.getGroupUid());
        // The service-fee list and additionalInfo are stored as Gson JSON text, and queryOrders
        // parses them back with the same Gson instance.
        values.put("serviceFeeInfos", JsonUtil.getGson().toJson(order.getServiceFeeInfos()));
        values.put("orderNo", order.getOrderNo());
        values.put("additionalInfo", JsonUtil.getGson().toJson(order.getAdditionalInfo()));
        if (order.getCustomerRewardPoint() != null) {
            values.put("customerRewardPoint", NumberUtil2.formatAmount(order.getCustomerRewardPoint()));
        }
        values.put("isFreeDiscount", order.isFreeDiscount() ? 1 : 0);
        // Unlike deposit, a null entirePrice is written as explicit NULL, so an update clears any
        // earlier value.
        if (order.getEntirePrice() != null) {
            values.put("entirePrice", NumberUtil2.formatAmount(order.getEntirePrice()));
        } else {
            values.putNull("entirePrice");
        }
        // Booleans are stored as 1/0 because SQLite has no boolean type; queryOrders treats only 1
        // as true.
        values.put("isHotpotBase", order.getIsHotpotBase() ? 1 : 0);
        values.put("hotpotType", order.getHotpotType());
        values.put("tipFee", NumberUtil2.formatAmount(order.getTipFee()));
        values.put("busiCreateDateTime", order.getBusiCreateDateTime());

        return values;
    }

    /**
     * Private so that callers go through getInstance. The handle is captured once here.
     */
    private PendingOrderDao() {
        db = DatabaseProvider.getDatabase();
    }

    /**
     * Synchronized on the class, so the null check and the assignment cannot interleave between
     * threads.
     */
    public synchronized static PendingOrderDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderDao();
        }
        return instance;
    }

    /**
     * Works out the status a table returns to after its order is deleted. It starts as BookedUp
     * and becomes Ordered only for a table whose uid equals its groupUid, i.e. the head table of
     * its group, when SaleRecord reports an ordered table for that group. Example: uid 5 with
     * groupUid 5 and an ordered group gives Ordered; uid 6 with groupUid 5 gives BookedUp.
     */
    private TableInStatus resolveTableInStatus(TableStatus tableStatus) {
        TableInStatus tableInStatus = TableInStatus.BookedUp;

        if ((tableStatus.getUid() == tableStatus.getGroupUid()) && SaleRecord.getInstance().hasOrderedTable(tableStatus.getGroupUid())) {
            tableInStatus = TableInStatus.Ordered;
        }
        return tableInStatus;
    }

    /**
     * Deletes one order and, only when the order row existed, its item, payment, refund-item and
     * extra rows. It returns false when no order row matched, and deleteTableOrder uses that to
     * skip the table update. It opens no transaction, so it depends on the caller's transaction
     * for atomicity.
     */
    private boolean deleteByUid(long uid) {
        int ret = deleteWhere("uid=?", new String[]{uid + ""});
        if (ret > 0) {
            PendingOrderItemDao.getInstance().deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            PendingOrderPaymentDao.getInstance().deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            RefundItemDaoHolder.instance.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            ExtraDaoHolder.instance.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            return true;
        }

        return false;
    }

    /**
     * Reads orders matching the selection; a null selection returns every row. Most columns are
     * read by fixed position, so the indexes depend on the column order in createTable (id 0,
     * userId 1, uid 2, and so on up to tipFee 43). A column inserted in the middle would shift
     * every later read. The result is never null: no match gives an empty list, and the cursor is
     * closed once all rows are read.
     */
    public ArrayList<PendingOrder> queryOrders(String selection, String[] args) {
        ArrayList<PendingOrder> orders = new ArrayList<PendingOrder>();
        Cursor c = db.query("pendingOrder", null, selection, args, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int id = c.getInt(0);
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    // The four discount columns are read as text and parsed, while the amount
                    // columns 7 to 13 are read as doubles and converted with fromDouble.
                    BigDecimal wipeZero = NumberUtil2.parseDecimal(c.getString(3));
                    BigDecimal discount = NumberUtil2.parseDecimal(c.getString(4));
                    BigDecimal promotionDiscount = NumberUtil2.parseDecimal(c.getString(5));
                    BigDecimal manualDiscount = NumberUtil2.parseDecimal(c.getString(6));
                    BigDecimal serviceFee = NumberUtil2.fromDouble(c.getDouble(7));
                    BigDecimal totalProfit = NumberUtil2.fromDouble(c.getDouble(8));
                    BigDecimal totalAmount = NumberUtil2.fromDouble(c.getDouble(9));
                    BigDecimal unpaidAmount = NumberUtil2.fromDouble(c.getDouble(10));
                    BigDecimal taxAmount = NumberUtil2.fromDouble(c.getDouble(11));
                    BigDecimal originalTotalAmount = NumberUtil2.fromDouble(c.getDouble(12));
                    BigDecimal receivedAmount = NumberUtil2.fromDouble(c.getDouble(13));
                    int peopleCount = c.getInt(14);
                    String remark = c.getString(15);
                    String guiders = c.getString(16);
                    long customerUid = c.getLong(17);
                    long cashierUid = c.getLong(18);
                    long tableUid = c.getLong(19);
                    long regionUid = c.getLong(20);
                    String orderTagUids = c.getString(21);
                    int sourceType = c.getInt(22);
                    long sourceUid = c.getLong(23);
                    String sourceNumber = c.getString(24);
                    int state = c.getInt(25);
                    String createdDateTime = c.getString(26);
                    String updatedDateTime = c.getString(27);
                    boolean lock = c.getInt(28) == 1;
                    long tableStatusUid = c.getLong(29);
                    BigDecimal quantity = NumberUtil2.parseDecimal(c.getString(30));
                    long rowVersion = c.getLong(31);
                    // A NULL deposit stays null instead of becoming zero, which matches
                    // toContentValues skipping null deposits. customerRewardPoint, entirePrice and
                    // tipFee are read the same way.
                    BigDecimal deposit = c.isNull(32) ? null : NumberUtil2.fromDouble(c.getDouble(32));
                    long fullRowVersion = c.getLong(33);
                    long groupUid = c.getLong(34);
                    String serviceFeeInfosJson = c.getString(35);
                    int orderNo = c.getInt(36);
                    String additionalInfoJson = c.getString(37);
                    BigDecimal customerRewardPoint = c.isNull(38) ? null : NumberUtil2.parseDecimal(c.getString(38));
                    boolean isFreeDiscount = c.getInt(39) == 1;
                    BigDecimal entirePrice = c.isNull(40) ? null : NumberUtil2.fromDouble(c.getDouble(40));
                    PendingOrder order = new PendingOrder();
                    // 读取 isHotpotBase 字段（兼容旧版本）
                    int isHotpotBaseIndex = c.getColumnIndex("isHotpotBase");
                    if (isHotpotBaseIndex != -1) {
                        order.setIsHotpotBase(c.getInt(isHotpotBaseIndex) == 1);
                    }
                    // 读取 hotpotType 字段（兼容旧版本）
                    int hotpotTypeIndex = c.getColumnIndex("hotpotType");
                    if (hotpotTypeIndex != -1) {
                        order.setHotpotType(c.getString(hotpotTypeIndex));
                    }
                    // Index 43 is tipFee's place in the createTable column order.
                    BigDecimal tipFee = c.isNull(43) ? null : NumberUtil2.fromDouble(c.getDouble(43));
                    // Read by column name, so it still works on tables where addColumnIfNotExists
                    // appended this column later.
                    String busiCreateDateTime = CursorDecimalReader.readString(c, "busiCreateDateTime");


                    order.setId(id);
                    order.setUid(uid);
                    order.setUserId(userId);
                    order.setWipeZero(wipeZero);
                    order.setDiscount(discount);
                    order.setPromotionDiscount(promotionDiscount);
                    order.setManualDiscount(manualDiscount);
                    order.setServiceFee(serviceFee);
                    order.setTotalProfit(totalProfit);
                    order.setTotalAmount(totalAmount);
                    order.setUnpaidAmount(unpaidAmount);
                    order.setTaxAmount(taxAmount);
                    order.setOriginalTotalAmount(originalTotalAmount);
                    order.setReceivedAmount(receivedAmount);
                    order.setPeopleCount(peopleCount);
                    order.setRemark(remark);
                    order.setGuiders(guiders);
                    order.setCustomerUid(customerUid);
                    order.setCashierUid(cashierUid);
                    order.setTableUid(tableUid);
                    order.setRegionUid(regionUid);
                    // Reverses the join done in toContentValues, e.g. "3,7" becomes [3, 7]. A NULL
                    // column leaves the order's tag list at its default.
                    if (orderTagUids != null) {
                        String[] orderTagUidsSet = orderTagUids.split(",");
                        List<Long> orderTagUids2 = new ArrayList<>(orderTagUidsSet.length);

                        for (String s : orderTagUidsSet) {
                            orderTagUids2.add(Long.parseLong(s));
                        }
                        order.setOrderTagUids(orderTagUids2);
                    }
                    order.setSourceType(PendingOrderSourceType.getPendingOrderSourceType(sourceType));
                    order.setSourceUid(sourceUid);
                    order.setSourceNumber(sourceNumber);
                    order.setState(PendingOrderState.getPendingOrderState(state));
                    order.setCreatedDateTime(createdDateTime);
                    order.setUpdatedDateTime(updatedDateTime);
                    order.setTableStatusUid(tableStatusUid);
                    order.setQuantity(quantity);
                    order.setRowVersion(rowVersion);
                    order.setDeposit(deposit);
                    order.setFullRowVersion(fullRowVersion);
                    order.setGroupUid(groupUid);
                    if (serviceFeeInfosJson != null) {
                        // The anonymous TypeToken subclass keeps the generic List<ServiceFeeInfo>
                        // type at runtime so Gson can build the list elements with the right type.
                        Type t = new TypeToken<List<ServiceFeeInfo>>() {
                        }.getType();
                        order.setServiceFeeInfos(JsonUtil.getGson().fromJson(serviceFeeInfosJson, t));
                    }
                    order.setOrderNo(orderNo);
                    if (additionalInfoJson != null) {
                        order.setAdditionalInfo(JsonUtil.getGson().fromJson(additionalInfoJson, PendingOrderAdditionalInfo.class));
                    }
                    order.setCustomerRewardPoint(customerRewardPoint);
                    order.setFreeDiscount(isFreeDiscount);
                    order.setEntirePrice(entirePrice);
                    order.setTipFee(tipFee);
                    order.setBusiCreateDateTime(busiCreateDateTime);

                    orders.add(order);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return orders;
    }

    /**
     * Returns the uid of every order on the table, in database order; no match gives an empty
     * list.
     */
    public List<Long> getUidsByTableUid(long tableUid) {
        List<Long> uids = new ArrayList<>();
        Cursor c = db.query("pendingOrder", new String[]{"uid"}, "tableUid=?", new String[]{tableUid + ""}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    uids.add(c.getLong(0));
                    c.moveToNext();
                }
            }
            c.close();
        }
        return uids;
    }

    //获取本地的rowVersion
    public long getRowVersion2(long orderUid) {
        long ret = 0;
        Cursor cursor = db.query("pendingOrder", new String[]{"rowVersion"}, "uid=?", new String[]{orderUid + ""}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = cursor.getLong(0);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * In one transaction this removes every order on the table together with its items and
     * payments, then saves each given extend. A null or empty list just clears the table and
     * commits. If any saveExtend fails, the loop stops and the transaction is not marked
     * successful, so the deletion rolls back too. Returns true only when the transaction commits.
     */
    public boolean replaceTableOrders(long tableUid, List<PendingOrderExtend> pendingOrderExtends) {
        try {
            boolean fail = false;

            db.beginTransaction();

            deleteByTableUid(tableUid);

            if (CollectionUtil.isNotEmpty(pendingOrderExtends)) {
                for (PendingOrderExtend orderExtend : pendingOrderExtends) {
                    // Setting fullRowVersion to rowVersion before saving marks the order as fully
                    // synced, so queryUnsyncedUids will not return it.
                    orderExtend.getOrder().setFullRowVersion(orderExtend.getOrder().getRowVersion());
                    if (!saveExtend(orderExtend)) {
                        fail = true;
                        break;
                    }
                }
            }

            if (!fail) {
                db.setTransactionSuccessful();
            }

            return !fail;
        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().warn("保存PendingOrder列表失败!", e.getMessage());

            return false;
        } finally {
            // endTransaction runs on every exit path, including the early return and any
            // exception. It commits only when setTransactionSuccessful was reached and rolls back
            // otherwise.
            db.endTransaction();
        }
    }

    /**
     * Same loop as replaceTableOrders but deletes nothing first, so orders already on the table
     * that are not in the list stay. A null list throws inside the try, is logged, and returns
     * false.
     */
    public boolean saveOrderExtends(List<PendingOrderExtend> pendingOrderExtends) {
        try {
            boolean fail = false;

            db.beginTransaction();

            for (PendingOrderExtend orderExtend : pendingOrderExtends) {
                orderExtend.getOrder().setFullRowVersion(orderExtend.getOrder().getRowVersion());
                if (!saveExtend(orderExtend)) {
                    fail = true;
                    break;
                }
            }

            if (!fail) {
                db.setTransactionSuccessful();
            }

            return !fail;
        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().warn("保存PendingOrder列表失败!", e.getMessage());

            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Applies a sync batch in one transaction. Items and payments are first grouped by their order
     * uid. With replaceAll, the order, item, payment and refund-item tables are emptied and
     * everything is inserted fresh. Otherwise only the listed deletions are applied and each order
     * is upserted. In both modes, items and payments are written only for orders in pendingOrders,
     * because they are looked up per listed order. Any failed step stops the loop, and the missing
     * setTransactionSuccessful rolls everything back.
     */
    public boolean updateOrders(boolean replaceAll, List<PendingOrder> pendingOrders
            , List<Long> deletePendingOrderUids, List<PendingOrderItem> orderItems, List<Long> deleteOrderItems
            , List<PendingOrderPayment> pendingOrderPayments, List<Long> deletePendingOrderPayments) {
        Map<Long, List<PendingOrderItem>> itemsMapByOrder = groupItemsByOrderUid(orderItems);
        Map<Long, List<PendingOrderPayment>> paymentsMapByOrder = groupPaymentsByOrderUid(pendingOrderPayments);
        boolean fail = false;

        try {
            db.beginTransaction();

            if (replaceAll) {
                PendingOrderDao.getInstance().deleteAll();
                PendingOrderItemDao.getInstance().deleteAll();
                PendingOrderPaymentDao.getInstance().deleteAll();
                RefundItemDaoHolder.instance.deleteAll();

                if (CollectionUtil.isNotEmpty(pendingOrders)) {
                    for (PendingOrder pendingOrder : pendingOrders) {
                        // SQLiteDatabase.insert returns -1 on failure, so any id of -1 or below
                        // aborts the batch.
                        long id = insertOrder(pendingOrder);
                        if (id <= -1) {
                            fail = true;
                            break;
                        }

                        // When an order has no items in the batch, the lookup returns null and the
                        // order's items are left alone.
                        List<PendingOrderItem> pendingOrderItems = itemsMapByOrder.get(pendingOrder.getUid());
                        if (pendingOrderItems != null && !PendingOrderItemDao.getInstance().insertAll(pendingOrderItems)) {
                            fail = true;
                            break;
                        }

                        List<PendingOrderPayment> paymentsByOrder = paymentsMapByOrder.get(pendingOrder.getUid());
                        if (paymentsByOrder != null && !PendingOrderPaymentDao.getInstance().insertAll(paymentsByOrder)) {
                            fail = true;
                            break;
                        }
                    }

                    if (!fail) {
                        db.setTransactionSuccessful();
                    }
                } else {
                    // With replaceAll and no orders, the emptied tables are committed, so local
                    // held orders are wiped.
                    db.setTransactionSuccessful();
                }
            } else {
                if (CollectionUtil.isNotEmpty(deletePendingOrderUids)) {
                    // The result of deleteByUids is ignored here, so deleting uids that no longer
                    // exist does not fail the update.
                    deleteByUids(deletePendingOrderUids);
                }

                if (CollectionUtil.isNotEmpty(deleteOrderItems)) {
                    // joinIds builds the IN list that is spliced into the SQL text, so no bind
                    // arguments are passed.
                    String uidStr = DatabaseProvider.joinIds(deleteOrderItems);
                    PendingOrderItemDao.getInstance().deleteWhere("uid IN (" + uidStr + ")", null);
                }

                if (CollectionUtil.isNotEmpty(deletePendingOrderPayments)) {
                    String uidStr = DatabaseProvider.joinIds(deletePendingOrderPayments);
                    PendingOrderPaymentDao.getInstance().deleteWhere("uid IN (" + uidStr + ")", null);
                }

                if (CollectionUtil.isNotEmpty(pendingOrders)) {
                    for (PendingOrder pendingOrder : pendingOrders) {
                        // saveOrderPartial does not write fullRowVersion. Example: a stored row
                        // with rowVersion 5 and fullRowVersion 5 is updated with rowVersion 6,
                        // leaving 6 against 5, so queryUnsyncedUids now reports it.
                        if (!saveOrderPartial(pendingOrder)) {
                            fail = true;
                            break;
                        }
                        List<PendingOrderItem> pendingOrderItems = itemsMapByOrder.get(pendingOrder.getUid());
                        if (pendingOrderItems != null && !PendingOrderItemDao.getInstance().saveAll(pendingOrderItems)) {
                            fail = true;
                            break;
                        }

                        List<PendingOrderPayment> paymentsByOrder = paymentsMapByOrder.get(pendingOrder.getUid());
                        if (paymentsByOrder != null && !PendingOrderPaymentDao.getInstance().saveAll(paymentsByOrder)) {
                            fail = true;
                            break;
                        }
                    }

                    if (!fail) {
                        db.setTransactionSuccessful();
                    }
                } else {
                    db.setTransactionSuccessful();
                }
            }

            return !fail;
        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().error("更新PendingOrder失败!", e.getMessage());

            return false;
        } finally {
            db.endTransaction();
        }
    }

    // 查询 fullRowVersion 为空或与 rowVersion 不相等的挂单uid
    public boolean queryUnsyncedUids(List<Long> tableStatusUids, List<Long> unsyncedOrderUids) {
        String uidStr = DatabaseProvider.joinIds(tableStatusUids);

        // The IS NULL test is needed because comparing with NULL in SQL yields NULL rather than
        // true, so rows that never got a fullRowVersion would otherwise be missed.
        String sql = "SELECT p.uid FROM pendingOrder p WHERE (p.fullRowVersion IS NULL OR p.rowVersion != p.fullRowVersion) AND p.tableStatusUid in (" + uidStr + ")";

        Cursor c = db.rawQuery(sql, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    unsyncedOrderUids.add(c.getLong(0));
                    c.moveToNext();
                }
            }
            c.close();
        }
        return unsyncedOrderUids.size() > 0;
    }

    /**
     * Refreshes the db handle and creates the table. queryOrders' positional reads rely on the
     * column order here. CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so later
     * columns are added separately. The indexes on uid and tableStatusUid back the lookups and
     * deletes that filter on those columns. The method returns true or throws; it never returns
     * false.
     */
    public boolean createTable() {
        db = DatabaseProvider.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS pendingOrder (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT NOT NULL," +
                "uid INTEGER NOT NULL," +
                "wipeZero DECIMAL(10,4)," +
                "discount DECIMAL(10,4)," +
                "promotionDiscount DECIMAL(10,4)," +
                "manualDiscount DECIMAL(10,4)," +
                "serviceFee DECIMAL," +
                "totalProfit DECIMAL," +
                "totalAmount DECIMAL," +
                "unpaidAmount DECIMAL," +
                "taxAmount DECIMAL," +
                "originalTotalAmount DECIMAL," +
                "receivedAmount DECIMAL," +
                "peopleCount INT," +
                "remark VARCHAR(250) DEFAULT NULL," +
                "guiders TEXT," +
                "customerUid INTEGER DEFAULT NULL," +
                "cashierUid INTEGER," +
                "tableUid INTEGER DEFAULT NULL," +
                "regionUid INTEGER DEFAULT NULL," +
                "orderTagUids TEXT," +
                "sourceType SMALLINT(6)," +
                "sourceUid INTEGER," +
                "sourceNumber VARCHAR(50)," +
                "state SMALLINT(6)," +
                "createdDateTime DATETIME," +
                "updatedDateTime DATETIME," +
                "lock TINYINT(1)," +
                "tableStatusUid INTEGER," +
                "quantity INTEGER," +
                "rowVersion INTEGER," +
                "deposit DECIMAL," +
                "fullRowVersion INTEGER," +
                "groupUid INTEGER DEFAULT 0," +
                "serviceFeeInfos VARCHAR DEFAULT NULL," +
                "orderNo INT(10)," +
                "additionalInfo VARCHAR DEFAULT NULL," +
                "customerRewardPoint DECIMAL(10,4)," +
                "isFreeDiscount TINYINT(1)," +
                "entirePrice DECIMAL," +
                "isHotpotBase INTEGER," +
                "hotpotType TEXT," +
                "tipFee DECIMAL," +
                "busiCreateDateTime TEXT" +
                ");";

        db.execSQL(sql);

        // Adds busiCreateDateTime to tables created before it existed. Appending puts it at the
        // end, the same position it has in the CREATE statement above.
        DatabaseProvider.addColumnIfNotExists("pendingOrder", "busiCreateDateTime", "TEXT", "NULL");

        sql = "CREATE INDEX IF NOT EXISTS `pendingOrder_UidIdx` ON `pendingOrder` (`uid`);";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `pendingOrder_TableStatusUidIdx` ON `pendingOrder` (`tableStatusUid`);";
        db.execSQL(sql);
        return true;
    }

    /**
     * Deletes items and payments before the orders, because both subqueries find the order uids
     * through rows in pendingOrder that the last statement removes. It opens no transaction of its
     * own; replaceTableOrders runs it inside its transaction.
     */
    public void deleteByTableUid(long tableUid) {
        String sql = "DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")";
        db.execSQL(sql);
        sql = "DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")";
        db.execSQL(sql);
        sql = "DELETE FROM pendingOrder WHERE tableUid=" + tableUid;
        db.execSQL(sql);
    }

    /**
     * 删除挂单，并更新对应桌台的状态
     */
    public void deleteTableOrder(long uid, long tableUid, long groupTableUid) {
        // If no order row matched the uid, the method returns without committing and nothing
        // changes. After a delete, it clears the printPreOrderTicket flag in the table's
        // additionalInfo and sets the status chosen by resolveTableInStatus. A failed status
        // update returns before setTransactionSuccessful, so the order deletion rolls back too.
        // When the table has no status row, the deletion is committed on its own.
        try {
            db.beginTransaction();

            if (deleteByUid(uid)) {
                List<TableStatus> tableStatuses = SaleRecord.getInstance().queryTables("uid=?", new String[]{tableUid + ""});
                if (CollectionUtil.isNotEmpty(tableStatuses)) {
                    TableStatus tableStatus = tableStatuses.get(0);
                    if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                        // additionalInfo is parsed, the flag is cleared and the JSON is written
                        // back onto the TableStatus only when it is non-empty; the
                        // updateTableStatus call below then stores it.
                        TableStatus.TableStatusAdditionalInfo tableStatusAdditionalInfo = JsonUtil.getGson().fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                        tableStatusAdditionalInfo.setPrintPreOrderTicket(false);

                        tableStatus.setAdditionalInfo(JsonUtil.getGson().toJson(tableStatusAdditionalInfo));
                    }
                    if (SaleRecord.getInstance().updateTableStatus(tableUid, resolveTableInStatus(tableStatus), groupTableUid, tableStatus.getAdditionalInfo())) {
                        db.setTransactionSuccessful();
                    } else {
                        return;
                    }
                } else {
                    db.setTransactionSuccessful();
                }
                return;
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().error("删除PendingOrder失败!", e.getMessage());

            return;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the orders, then resets every listed table to BookedUp. This path does not call
     * resolveTableInStatus. Nothing is committed unless at least one order row was deleted. The
     * first failed table update returns from inside the loop, which rolls back both the order
     * deletions and the tables already reset. With no table uids, only the deletion is committed.
     */
    public void deleteByUidsAndResetTables(List<Long> uids, List<Long> tableUids, HashMap<Long, Long> groupTableUids) {
        try {
            db.beginTransaction();

            if (deleteByUids(uids)) {
                if (CollectionUtil.isNotEmpty(tableUids)) {
                    String tmpSql = DatabaseProvider.joinIds(tableUids);
                    List<TableStatus> tableStatuses = SaleRecord.getInstance().queryTables("uid IN (" + tmpSql + ")", null);
                    for (TableStatus tableStatus : tableStatuses) {
                        if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                            TableStatus.TableStatusAdditionalInfo tableStatusAdditionalInfo = JsonUtil.getGson().fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                            tableStatusAdditionalInfo.setPrintPreOrderTicket(false);

                            tableStatus.setAdditionalInfo(JsonUtil.getGson().toJson(tableStatusAdditionalInfo));
                        }
                        long tableUid = tableStatus.getUid();
                        // A table with no entry in groupTableUids gets a null group uid passed to
                        // updateTableStatus.
                        Long groupUid = groupTableUids.get(tableUid);
                        if (SaleRecord.getInstance().updateTableStatus(tableUid, TableInStatus.BookedUp, groupUid,
                                tableStatus.getAdditionalInfo())) {
                            continue;
                        }

                        return;
                    }

                    db.setTransactionSuccessful();
                } else {
                    db.setTransactionSuccessful();
                }
                return;
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().error("联台删除PendingOrder失败!", e.getMessage());

            return;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Child rows are deleted before pendingOrder for the same reason as in deleteByTableUid. The
     * method returns false when the transaction rolled back.
     */
    public boolean deleteTableOrdersAndStatus(long tableUid) {
        // Besides the order rows, this also deletes tablestatus rows whose tableUid matches, all
        // in one transaction. Any SQL error rolls all four deletes back.
        try {
            db.beginTransaction();

            String sql = "DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")";
            db.execSQL(sql);
            sql = "DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")";
            db.execSQL(sql);
            sql = "DELETE FROM pendingOrder WHERE tableUid=" + tableUid;
            db.execSQL(sql);
            sql = "DELETE FROM tablestatus WHERE tableUid=" + tableUid;
            db.execSQL(sql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().error("deletePendingOrderByTableUid失败!", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }


    /**
     * Deletes item and payment rows for the uids, then the orders, and returns true only when at
     * least one order row was removed. Refund-item and extra rows are not touched here, unlike
     * deleteByUid. It opens no transaction of its own.
     */
    public boolean deleteByUids(List<Long> uids) {
        String tmpStr = DatabaseProvider.joinIds(uids);
        PendingOrderItemDao.getInstance().deleteWhere("pendingOrderUid IN (" + tmpStr + ")", null);
        PendingOrderPaymentDao.getInstance().deleteWhere("pendingOrderUid IN (" + tmpStr + ")", null);
        int ret = deleteWhere("uid IN (" + tmpStr + ")", null);

        return ret > 0;
    }

    /**
     * Returns the number of rows matched by uid; 0 means the order is not stored, which saveOrder
     * uses to decide whether to insert.
     */
    public int updateOrder(PendingOrder order, boolean saveFullRowVersion) {
        return db.update("pendingOrder", toContentValues(order, saveFullRowVersion), "uid=?", new String[]{order.getUid() + ""});
    }

    //获取挂单的orderNo
    public int getOrderNo(long orderUid) {
        int ret = 0;
        Cursor cursor = db.query("pendingOrder", new String[]{"orderNo"}, "uid=?", new String[]{orderUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Skips orders with state 4 and uses the first match; without ORDER BY, the database decides
     * which one comes first. When nothing matches, the returned extend has no order set, so
     * callers must check it.
     */
    public PendingOrderExtend getExtendByTableStatusUid(long tableStatusUid) {
        PendingOrderExtend orderExtend = new PendingOrderExtend();
        List<PendingOrder> orders = queryOrders("tableStatusUid=? AND state!=4", new String[]{tableStatusUid + ""});
        if (orders.size() > 0) {
            PendingOrder o = orders.get(0);
            ArrayList<PendingOrderItem> orderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{o.getUid() + ""});
            ArrayList<PendingOrderPayment> payments = PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?", new String[]{o.getUid() + ""});
            orderExtend.setOrder(o);
            orderExtend.setOrderItems(orderItems);
            orderExtend.setPayments(payments);
        }

        return orderExtend;
    }

    /**
     * Unlike getExtendByTableStatusUid, this loads items but no payments, and it does not filter
     * on state.
     */
    public PendingOrderExtend getExtendByUid(long orderUid) {
        PendingOrderExtend orderExtend = new PendingOrderExtend();
        List<PendingOrder> orders = queryOrders("uid=?", new String[]{orderUid + ""});
        if (orders.size() > 0) {
            PendingOrder o = orders.get(0);
            ArrayList<PendingOrderItem> orderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{o.getUid() + ""});
            orderExtend.setOrder(o);
            orderExtend.setOrderItems(orderItems);
        }
        return orderExtend;
    }

    /**
     * Groups items by pendingOrderUid and keeps their input order within each group, e.g. items
     * for orders 1, 2, 1 give {1: [first, third], 2: [second]}. Null or empty input gives an empty
     * map.
     */
    public Map<Long, List<PendingOrderItem>> groupItemsByOrderUid(List<PendingOrderItem> orderItems) {
        Map<Long, List<PendingOrderItem>> itemsMapByOrder = new HashMap<>();

        if (orderItems != null && !orderItems.isEmpty()) {
            for (PendingOrderItem orderItem : orderItems) {
                long orderUid = orderItem.getPendingOrderUid();
                List<PendingOrderItem> list = itemsMapByOrder.get(orderUid);
                if (list == null) {
                    list = new ArrayList<>();
                    itemsMapByOrder.put(orderUid, list);
                }
                list.add(orderItem);
            }
        }

        return itemsMapByOrder;
    }

    /**
     * Same grouping as groupItemsByOrderUid, applied to payments; null or empty input gives an
     * empty map.
     */
    public Map<Long, List<PendingOrderPayment>> groupPaymentsByOrderUid(List<PendingOrderPayment> orderPayments) {
        Map<Long, List<PendingOrderPayment>> paymentsMapByOrder = new HashMap<>();

        if (orderPayments != null && !orderPayments.isEmpty()) {
            for (PendingOrderPayment orderPayment : orderPayments) {
                long orderUid = orderPayment.getPendingOrderUid();
                List<PendingOrderPayment> list = paymentsMapByOrder.get(orderUid);
                if (list == null) {
                    list = new ArrayList<>();
                    paymentsMapByOrder.put(orderUid, list);
                }
                list.add(orderPayment);
            }
        }

        return paymentsMapByOrder;
    }

    /**
     * Upserts by uid: update first, insert only when no row matched. The insert path always writes
     * fullRowVersion, even when saveFullRowVersion is false.
     */
    public boolean saveOrder(PendingOrder order, boolean saveFullRowVersion) {
        int tmpResult = updateOrder(order, saveFullRowVersion);
        if (tmpResult > 0) {
            return true;
        }

        long ansInsertResult = insertOrder(order);
        return ansInsertResult > -1;
    }

    /**
     * Saves the order with fullRowVersion, then passes items, payments and refund items to their
     * DAOs. Each step runs only if every earlier step succeeded, and empty lists are skipped, so
     * this method leaves those child rows untouched. The first false result is returned.
     */
    public boolean saveExtend(PendingOrderExtend extend) {
        boolean result = saveOrder(extend.getOrder(), true);

        if (result) {
            if (CollectionUtil.isNotEmpty(extend.getOrderItems())) {
                result = PendingOrderItemDao.getInstance().deleteByPendingOrderUid(extend.getOrder().getUid(), extend.getOrderItems());
            }

            if (result && CollectionUtil.isNotEmpty(extend.getPayments())) {
                result = PendingOrderPaymentDao.getInstance().deleteByPendingOrderUid(extend.getOrder().getUid(), extend.getPayments());
            }

            if (result && CollectionUtil.isNotEmpty(extend.getRefundItems())) {
                result = RefundItemDaoHolder.instance.saveByPendingOrderUid(extend.getOrder().getUid(), extend.getRefundItems());
            }
        }
        return result;
    }

    /**
     * Returns null when no order has this uid.
     */
    public PendingOrder getOrderByUid(long orderUid) {
        List<PendingOrder> orders = queryOrders("uid=?", new String[]{orderUid + ""});

        if (orders.size() > 0) {
            return orders.get(0);
        }
        return null;
    }

    /**
     * Removes only order rows; item, payment and other child tables are left as they are.
     */
    public void deleteAll() {
        db.delete("pendingOrder", null, null);
    }

    /**
     * Returns the number of deleted rows. deleteByUid and deleteByUids use the count to decide
     * whether anything existed.
     */
    public int deleteWhere(String where, String[] args) {
        return db.delete("pendingOrder", where, args);
    }

    /**
     * Always includes fullRowVersion. Returns the new row id, or -1 on failure.
     */
    public long insertOrder(PendingOrder order) {
        return db.insert("pendingOrder", null, toContentValues(order, true));
    }

    /**
     * An upsert that leaves the stored fullRowVersion unchanged on update; see the rowVersion
     * example in updateOrders.
     */
    public boolean saveOrderPartial(PendingOrder o) {
        return saveOrder(o, false);
    }
}
