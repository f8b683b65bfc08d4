/*
 * Stores PendingOrderItem objects as rows of a SQLite table named pendingOrderItem through one
 * shared database handle. toContentValues maps an item to named columns, with decimals formatted
 * through NumberUtil2 and nested objects written as Gson JSON. queryItems reverses that by reading
 * columns by position and parsing the JSON back. The insert, update, save and replace-by-order
 * methods all build on those two mappings. getTableDishesStatus sums item quantities for one order
 * to tell whether all of its dishes have been served.
 */
package app.pendingorder;

import android.content.ContentValues;

import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseProvider;
import app.db.ProductAttributeDao;
import app.attribute.ProductAttributeConverter;

public class PendingOrderItemDao {

    /**
     * Created lazily by getInstance; every caller shares this one instance and its database
     * handle.
     */
    private static PendingOrderItemDao instance;
    /**
     * Taken from DatabaseProvider in the constructor and fetched again by createTable; every later
     * query and write uses whichever handle was stored last.
     */
    private SQLiteDatabase database;

    private PendingOrderItemDao() {
        database = DatabaseProvider.getDatabase();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance.
     */
    public static synchronized PendingOrderItemDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderItemDao();
        }

        return instance;
    }


    /**
     * Keys must match the column names in createTable. Nullable decimals are only put when
     * non-null. An insert then leaves that column NULL, and an update leaves the stored value
     * untouched instead of clearing it.
     */
    private ContentValues toContentValues(PendingOrderItem pendingOrderItem) {
        ContentValues values = new ContentValues();
        values.put("userId", pendingOrderItem.getUserId());
        values.put("uid", pendingOrderItem.getUid());
        values.put("pendingOrderUid", pendingOrderItem.getPendingOrderUid());
        values.put("productUid", pendingOrderItem.getProductUid());
        values.put("isNullCodeProduct", pendingOrderItem.isNullCodeProduct());
        // Prices and quantities go through NumberUtil2.formatDecimal before storage. queryItems
        // reads some of them back as doubles and others as strings.
        values.put("buyPrice", NumberUtil2.formatDecimal(pendingOrderItem.getBuyPrice()));
        values.put("systemPrice", NumberUtil2.formatDecimal(pendingOrderItem.getSystemPrice()));
        values.put("sellPrice", NumberUtil2.formatDecimal(pendingOrderItem.getSellPrice()));
        if (pendingOrderItem.getPromotionalPrice() != null) {
            values.put("promotionalPrice", NumberUtil2.formatDecimal(pendingOrderItem.getPromotionalPrice()));
        }
        if (pendingOrderItem.getCustomerPrice() != null) {
            values.put("customerPrice", NumberUtil2.formatDecimal(pendingOrderItem.getCustomerPrice()));
        }
        if (pendingOrderItem.getCustomerDiscount() != null) {
            values.put("customerDiscount", NumberUtil2.formatDecimal(pendingOrderItem.getCustomerDiscount()));
        }
        if (pendingOrderItem.getManualDiscount() != null) {
            values.put("manualDiscount", NumberUtil2.formatDecimal(pendingOrderItem.getManualDiscount()));
        }
        if (pendingOrderItem.getPromotionDiscount() != null) {
            values.put("promotionDiscount", NumberUtil2.formatDecimal(pendingOrderItem.getPromotionDiscount()));
        }
        values.put("productAttributeSubtotal", NumberUtil2.formatDecimal(pendingOrderItem.getProductAttributeSubtotal()));
        values.put("discountedProductAttributeSubtotal", NumberUtil2.formatDecimal(pendingOrderItem.getDiscountedProductAttributeSubtotal()));
        values.put("quantity", NumberUtil2.formatDecimal(pendingOrderItem.getQuantity()));
        values.put("sellPriceWithoutTax", NumberUtil2.formatDecimal(pendingOrderItem.getSellPriceWithoutTax()));
        values.put("taxFee", NumberUtil2.formatDecimal(pendingOrderItem.getTaxFee()));
        values.put("promotionComboGroupBatchNo", pendingOrderItem.getPromotionComboGroupBatchNo());
        values.put("promotionComboGroupUid", pendingOrderItem.getPromotionComboGroupUid());
        values.put("promotionComboGroupQuantity", NumberUtil2.formatDecimal(pendingOrderItem.getPromotionComboGroupQuantity()));
        values.put("promotionComboGroupName", pendingOrderItem.getPromotionComboGroupName());
        values.put("promotionComboGroupSystemPrice", NumberUtil2.formatDecimal(pendingOrderItem.getPromotionComboGroupSystemPrice()));
        values.put("promotionComboGroupSellPrice", NumberUtil2.formatDecimal(pendingOrderItem.getPromotionComboGroupSellPrice()));
        // The capital P matches the column as declared in createTable; SQLite column names are
        // case-insensitive, so this also matches the same column in lower case.
        values.put("PromotionComboGroupRuleUid", pendingOrderItem.getPromotionComboGroupRuleUid());
        values.put("productName", pendingOrderItem.getProductName());
        values.put("barcode", pendingOrderItem.getBarcode());
        values.put("scanBarcode", pendingOrderItem.getScanBarcode());
        values.put("totalProfit", NumberUtil2.formatDecimal(pendingOrderItem.getTotalProfit()));
        values.put("subTotal", NumberUtil2.formatDecimal(pendingOrderItem.getSubTotal()));
        values.put("giveReason", pendingOrderItem.getGiveReason());

        values.put("orderBatchUid", pendingOrderItem.getOrderBatchUid());
        // The order batch and the attribute list are stored as Gson JSON text; queryItems parses
        // them back with fromJson.
        String orderBatchStr = JsonUtil.getGson().toJson(pendingOrderItem.getOrderBatch());
        values.put("orderBatch", orderBatchStr);
        String productAttributesStr = JsonUtil.getGson().toJson(pendingOrderItem.getProductAttributes());
        values.put("productAttributes", productAttributesStr);
        values.put("guiders", pendingOrderItem.getGuiders());
        values.put("discountDetails", pendingOrderItem.getDiscountDetails());
        // A missing status is stored as Normal's code, so the row never holds a status that
        // getTableDishesStatus and queryItems cannot map.
        if (pendingOrderItem.getDishesStatus() != null) {
            values.put("dishesStatus", pendingOrderItem.getDishesStatus().getStatus());
        } else {
            values.put("dishesStatus", DishesStatus.Normal.getStatus());
        }

        values.put("createdDateTime", pendingOrderItem.getCreatedDateTime());
        values.put("updatedDateTime", pendingOrderItem.getUpdatedDateTime());
        values.put("remark", pendingOrderItem.getRemark());
        values.put("isWaitWeigh", pendingOrderItem.getIsWaitWeigh());
        values.put("thirdCouponInfoUid", pendingOrderItem.getThirdCouponInfoUid());

        values.put("additionalInfo", JsonUtil.getGson().toJson(pendingOrderItem.getAdditionalInfo()));
        values.put("standardPackage", pendingOrderItem.getStandardPackage());

        // Booleans are stored as 1 or 0; queryItems turns them back into booleans by testing for
        // exactly 1.
        values.put("isHotpotBaseProduct", pendingOrderItem.getIsHotpotBaseProduct() ? 1 : 0);
        values.put("hotpotType", pendingOrderItem.getHotpotType());
        values.put("customerPassProductUid", pendingOrderItem.getCustomerPassProductUid());
        if (pendingOrderItem.getPassProductUseTime() != null) {
            values.put("passProductUseTime", NumberUtil2.formatDecimal(pendingOrderItem.getPassProductUseTime()));
        }
        if (pendingOrderItem.getAuxiliaryQuantity() != null) {
            values.put("auxiliaryUnitQuantity", NumberUtil2.formatDecimal(pendingOrderItem.getAuxiliaryQuantity()));
        }
        values.put("auxiliaryProductUnitUid", pendingOrderItem.getAuxiliaryProductUnitUid());
        //是否已打包
        values.put("isPacked", pendingOrderItem.isPacked() ? 1 : 0);
        return values;
    }


    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table as it is. Columns declared after the
     * table first existed are therefore also added through addColumnIfNotExists with default '0'.
     * queryItems reads columns 0 to 51 by position, so those 52 columns must keep this order, and
     * new columns belong at the end.
     */
    public boolean createTable() {
        // Re-fetches the handle so that table creation and every later call use the database
        // DatabaseProvider currently returns.
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid, userId) makes an insert of an existing uid/userId pair fail, and insertItem
        // then reports -1.
        String sql = "CREATE TABLE IF NOT EXISTS pendingOrderItem (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT NOT NULL," +
                "uid INTEGER NOT NULL," +
                "pendingOrderUid INTEGER NOT NULL," +
                "productUid INTEGER," +
                "isNullCodeProduct TINYINT(1)," +
                "buyPrice DECIMAL," +
                "systemPrice DECIMAL," +
                "sellPrice DECIMAL," +
                "promotionalPrice DECIMAL," +
                "customerPrice DECIMAL," +
                "customerDiscount DECIMAL(10,4)," +
                "manualDiscount DECIMAL(10,4)," +
                "promotionDiscount DECIMAL(10,4)," +
                "productAttributeSubtotal DECIMAL," +
                "discountedProductAttributeSubtotal DECIMAL," +
                "quantity DECIMAL(10,4)," +
                "sellPriceWithoutTax DECIMAL," +
                "taxFee DECIMAL," +
                "promotionComboGroupBatchNo VARCHAR(50)," +
                "promotionComboGroupUid INTEGER," +
                "promotionComboGroupQuantity DECIMAL(10,4)," +
                "promotionComboGroupName VARCHAR (50)," +
                "promotionComboGroupSystemPrice DECIMAL," +
                "promotionComboGroupSellPrice DECIMAL," +
                "PromotionComboGroupRuleUid INTEGER," +
                "productName VARCHAR(50)," +
                "barcode VARCHAR(50)," +
                "scanBarcode VARCHAR(50) DEFAULT NULL," +
                "totalProfit DECIMAL," +
                "subTotal DECIMAL," +
                "giveReason VARCHAR(200) DEFAULT NULL," +
                "orderBatchUid INTEGER," +
                "orderBatch TEXT," +
                "productAttributes TEXT," +
                "guiders TEXT," +
                "discountDetails TEXT,"
                + "dishesStatus SMALLINT(6),"
                + "createdDateTime TEXT,"
                + "updatedDateTime TEXT,"
                + "remark VARCHAR,"
                + "kdsItemUid INTEGER,"
                + "isWaitWeigh SMALLINT(4),"
                + "thirdCouponInfoUid INTEGER,"
                + "additionalInfo VARCHAR,"
                + "standardPackage VARCHAR(500),"
                + "isHotpotBaseProduct INTEGER,"
                + "hotpotType TEXT,"
                + "customerPassProductUid INTEGER NULL,"
                + "passProductUseTime DECIMAL(10,4) NULL,"
                + "auxiliaryUnitQuantity DECIMAL(10,4) DEFAULT NULL,"
                + "auxiliaryProductUnitUid BIGINT(20) DEFAULT NULL,"
                + "isPackBox TINYINT(1),"
                + "isPacked TINYINT(1),"
                + "UNIQUE(uid, userId)"
                + ");";

        database.execSQL(sql);

        DatabaseProvider.addColumnIfNotExists("pendingOrderItem", "isPackBox", "TINYINT(1)", "'0'");
        DatabaseProvider.addColumnIfNotExists("pendingOrderItem", "isPacked", "TINYINT(1)", "'0'");


        // Indexes pendingOrderUid, the column that the order-level delete and getTableDishesStatus
        // filter on.
        sql = "CREATE INDEX IF NOT EXISTS `pendingOrderItem_pendingOrderUidIdx` ON `pendingOrderItem` (`pendingOrderUid`);";
        database.execSQL(sql);

        return true;
    }


    /**
     * Replaces every row of one order: it deletes them all, then inserts the given items in list
     * order. An empty list only deletes and returns true. On the first failed insert it returns
     * false. The delete and the rows already inserted stay in place, and the rest of the list is
     * skipped.
     */
    public boolean deleteByPendingOrderUid(long pendingOrderUid, List<PendingOrderItem> pendingOrderItems) {
        //先删除原来的所有
        database.delete("pendingOrderItem", "pendingOrderUid=?", new String[]{pendingOrderUid + ""});
        //再重新插入
        for (PendingOrderItem item : pendingOrderItems) {
            if (insertItem(item) == -1) {
                return false;
            }
        }

        return true;
    }


    /**
     * Matches on uid alone, so every row with that uid is overwritten, whatever its userId.
     * Returns the number of rows changed, which saveItem uses to decide whether to insert.
     */
    public int updateItem(PendingOrderItem pendingOrderItem) {
        ContentValues values = toContentValues(pendingOrderItem);
        String where = "uid=?";
        return database.update("pendingOrderItem", values, where, new String[]{pendingOrderItem.getUid() + ""});
    }


    /**
     * 获取所有菜品总数、已经出品的菜品数、菜品状态
     */
    public TableDishesStatus getTableDishesStatus(long pendingOrderUid) {
        // Returned unchanged as Normal with zero totals when the query yields no rows, so an order
        // without counted items is never reported as served.
        TableDishesStatus status = new TableDishesStatus(DishesStatus.Normal, BigDecimal.ZERO, BigDecimal.ZERO);

        // The left join supplies isWeighing from cate; items without a cate row are still counted.
        // Rows whose productUid equals either of the two given values are left out of the totals.
        Cursor cursor = database.rawQuery("select poi.quantity, poi.dishesStatus, " +
                        "poi.promotionComboGroupQuantity, " +
                        "cate.isWeighing from " +
                        "pendingOrderItem poi left join cate on poi.productUid=cate.productUid " +
                        "where poi.pendingOrderUid=? " +
                        "AND poi.productUid<>? " +
                        "AND poi.productUid<>?",
                new String[]{pendingOrderUid + "", "999912388869479999", "88881238886947888"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BigDecimal dishedTotalQty = BigDecimal.ZERO;
                BigDecimal dishedServedQty = BigDecimal.ZERO;
                while (!cursor.isAfterLast()) {
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(0));
                    int dishedStatus = cursor.getInt(1);
                    BigDecimal promotionComboGroupQuantity = NumberUtil2.parseDecimal(cursor.getString(2));
                    int isWeighing = cursor.getInt(3);
                    // A weighed item counts as its combo group quantity when that is positive,
                    // otherwise as one portion; its own stored quantity is ignored. Example:
                    // quantity 2.35 with group quantity 0 counts 1, and with group quantity 2 it
                    // counts 2.
                    if (isWeighing == 1) {
                        //称重类商品
                        if (promotionComboGroupQuantity.compareTo(BigDecimal.ZERO) > 0) {
                            //套餐组内数量>0时，按组内数量计算
                            quantity = promotionComboGroupQuantity;
                        } else {
                            //否则按1份计算
                            quantity = BigDecimal.ONE;
                        }
                    }
                    dishedTotalQty = dishedTotalQty.add(quantity);
                    //菜品出单状态
                    if (dishedStatus == DishesStatus.ServeOfFood.getStatus()) {
                        dishedServedQty = dishedServedQty.add(quantity);
                    }
                    cursor.moveToNext();
                }

                status.setDishedTotalQty(dishedTotalQty);
                status.setDishedServedQty(dishedServedQty);
                // The order becomes ServeOfFood only when the served sum equals the total sum.
                // Example: items counting 2 and 1 with only the first served give 3 against 2, so
                // the status stays Normal.
                if (dishedTotalQty.compareTo(dishedServedQty) == 0) {
                    status.setDishesStatus(DishesStatus.ServeOfFood);
                }


            }
            cursor.close();
        }
        return status;
    }


    /**
     * Inserts in list order and stops at the first failure, returning false. Items inserted before
     * that point remain stored.
     */
    public boolean insertAll(List<PendingOrderItem> pendingOrderItems) {
        for (PendingOrderItem item : pendingOrderItems) {
            if (insertItem(item) <= -1) {
                return false;
            }
        }

        return true;
    }


    /**
     * Acts as an upsert: it updates by uid, and only when no row changed does it insert. The
     * insert succeeds unless it returns -1.
     */
    public boolean saveItem(PendingOrderItem pendingOrderItem) {
        if (updateItem(pendingOrderItem) > 0) {
            return true;
        }

        return insertItem(pendingOrderItem) > -1;
    }


    /**
     * Saves in list order and stops at the first item that neither updates nor inserts. Earlier
     * saves are kept.
     */
    public boolean saveAll(List<PendingOrderItem> pendingOrderItems) {
        for (PendingOrderItem item : pendingOrderItems) {
            if (!saveItem(item)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns the first row with this uid in query order, or null when there is none; more than
     * one row can share a uid when userIds differ.
     */
    public PendingOrderItem getByUid(long uid) {
        List<PendingOrderItem> items = queryItems("uid=?", new String[]{uid + ""});

        if (items.size() > 0) {
            return items.get(0);
        } else {
            return null;
        }
    }


    /**
     * Passing null columns selects all of them in table order, which the fixed indexes below rely
     * on. A null selection returns every row. With no cursor or no rows, the result is an empty
     * list.
     */
    public ArrayList<PendingOrderItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<PendingOrderItem> pendingOrderItems = new ArrayList<>();
        Cursor cursor = database.query("pendingOrderItem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                PendingOrderItem pendingOrderItem;
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long pendingOrderUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    int isNullCodeProduct = cursor.getInt(5);
                    // Price-like columns are read as doubles and converted with
                    // NumberUtil2.fromDouble. Discounts and quantities are read as text and
                    // parsed, so they keep the digits formatDecimal wrote.
                    BigDecimal buyPrice = NumberUtil2.fromDouble(cursor.getDouble(6));
                    BigDecimal systemPrice = NumberUtil2.fromDouble(cursor.getDouble(7));
                    BigDecimal sellPrice = NumberUtil2.fromDouble(cursor.getDouble(8));
                    BigDecimal promotionalPrice = null;
                    // Nullable columns are checked with isNull first, so a NULL stays null on the
                    // item instead of being read as zero.
                    if (!cursor.isNull(9)) {
                        promotionalPrice = NumberUtil2.fromDouble(cursor.getDouble(9));
                    }
                    BigDecimal customerPrice = null;
                    if (!cursor.isNull(10)) {
                        customerPrice = NumberUtil2.fromDouble(cursor.getDouble(10));
                    }
                    BigDecimal customerDiscount = null;
                    if (!cursor.isNull(11)) {
                        customerDiscount = NumberUtil2.parseDecimal(cursor.getString(11));
                    }
                    BigDecimal manualDiscount = null;
                    if (!cursor.isNull(12)) {
                        manualDiscount = NumberUtil2.parseDecimal(cursor.getString(12));
                    }
                    BigDecimal promotionDiscount = null;
                    if (!cursor.isNull(13)) {
                        promotionDiscount = NumberUtil2.parseDecimal(cursor.getString(13));
                    }
                    BigDecimal productAttributeSubtotal = NumberUtil2.fromDouble(cursor.getDouble(14));
                    BigDecimal discountedProductAttributeSubtotal = NumberUtil2.fromDouble(cursor.getDouble(15));
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(16));
                    BigDecimal sellPriceWithoutTax = NumberUtil2.fromDouble(cursor.getDouble(17));
                    BigDecimal taxFee = NumberUtil2.fromDouble(cursor.getDouble(18));
                    String promotionComboGroupBatchNo = cursor.getString(19);
                    long promotionComboGroupUid = cursor.getLong(20);
                    BigDecimal promotionComboGroupQuantity = NumberUtil2.parseDecimal(cursor.getString(21));
                    String promotionComboGroupName = cursor.getString(22);
                    BigDecimal promotionComboGroupSystemPrice = NumberUtil2.fromDouble(cursor.getDouble(23));
                    BigDecimal promotionComboGroupSellPrice = NumberUtil2.fromDouble(cursor.getDouble(24));
                    long promotionComboGroupRuleUid = cursor.getLong(25);
                    String productName = cursor.getString(26);
                    String barcode = cursor.getString(27);
                    String scanBarcode = cursor.getString(28);
                    BigDecimal totalProfit = NumberUtil2.fromDouble(cursor.getDouble(29));
                    BigDecimal subTotal = NumberUtil2.fromDouble(cursor.getDouble(30));
                    String giveReason = cursor.getString(31);
                    long orderBatchUid = cursor.getLong(32);
                    String orderBatchStr = cursor.getString(33);
                    String productAttributesStr = cursor.getString(34);
                    String guiders = null;
                    if (!cursor.isNull(35)) {
                        guiders = cursor.getString(35);
                    }

                    String discountDetails = cursor.getString(36);
                    int dishedStatus = cursor.getInt(37);
                    String createdDateTime = cursor.getString(38);
                    String updatedDateTime = cursor.getString(39);
                    String remark = cursor.getString(40);
                    long kdsItemUid = cursor.getLong(41);
                    int isWaitWeigh = cursor.getInt(42);
                    long thirdCouponInfoUid = cursor.getLong(43);
                    String additionalInfoStr = cursor.getString(44);
                    String standardPackage = cursor.getString(45);
                    int isHotpotBaseProduct = cursor.getInt(46);
                    String hotpotType = cursor.getString(47);

                    Long customerPassProductUid = null;
                    if (!cursor.isNull(48)) {
                        customerPassProductUid = cursor.getLong(48);
                    }

                    BigDecimal passProductUseTime = null;
                    if (!cursor.isNull(49)) {
                        passProductUseTime = NumberUtil2.parseDecimal(cursor.getString(49));
                    }

                    BigDecimal auxiliaryUnitQuantity = null;
                    if (!cursor.isNull(50)) {
                        auxiliaryUnitQuantity = NumberUtil2.parseDecimal(cursor.getString(50));
                    }

                    long auxiliaryProductUnitUid = cursor.getLong(51);

                    // Looked up by name, because the column sits at the end only after a
                    // migration; a missing column (index -1) or a NULL both give false.
                    int isPackedIndex = cursor.getColumnIndex("isPacked");
                    boolean isPacked = false;
                    if (isPackedIndex >= 0 && !cursor.isNull(isPackedIndex)) {
                        isPacked = cursor.getInt(isPackedIndex) == 1;
                    }

                    pendingOrderItem = new PendingOrderItem();
                    pendingOrderItem.setId(id);
                    pendingOrderItem.setUid(uid);
                    pendingOrderItem.setUserId(userId);
                    pendingOrderItem.setPendingOrderUid(pendingOrderUid);

                    pendingOrderItem.setProductUid(productUid);
                    pendingOrderItem.setNullCodeProduct(isNullCodeProduct == 1);
                    pendingOrderItem.setBuyPrice(buyPrice);
                    pendingOrderItem.setSystemPrice(systemPrice);
                    pendingOrderItem.setSellPrice(sellPrice);
                    pendingOrderItem.setPromotionalPrice(promotionalPrice);
                    pendingOrderItem.setCustomerPrice(customerPrice);
                    pendingOrderItem.setCustomerDiscount(customerDiscount);
                    pendingOrderItem.setManualDiscount(manualDiscount);
                    pendingOrderItem.setPromotionDiscount(promotionDiscount);
                    pendingOrderItem.setProductAttributeSubtotal(productAttributeSubtotal);
                    pendingOrderItem.setDiscountedProductAttributeSubtotal(discountedProductAttributeSubtotal);
                    pendingOrderItem.setQuantity(quantity);
                    pendingOrderItem.setSellPriceWithoutTax(sellPriceWithoutTax);
                    pendingOrderItem.setTaxFee(taxFee);
                    pendingOrderItem.setPromotionComboGroupBatchNo(promotionComboGroupBatchNo);
                    pendingOrderItem.setPromotionComboGroupUid(promotionComboGroupUid);
                    pendingOrderItem.setPromotionComboGroupQuantity(promotionComboGroupQuantity);
                    pendingOrderItem.setPromotionComboGroupName(promotionComboGroupName);
                    pendingOrderItem.setPromotionComboGroupSystemPrice(promotionComboGroupSystemPrice);
                    pendingOrderItem.setPromotionComboGroupSellPrice(promotionComboGroupSellPrice);
                    pendingOrderItem.setPromotionComboGroupRuleUid(promotionComboGroupRuleUid);
                    pendingOrderItem.setProductName(productName);
                    pendingOrderItem.setBarcode(barcode);
                    pendingOrderItem.setScanBarcode(scanBarcode);
                    pendingOrderItem.setTotalProfit(totalProfit);
                    pendingOrderItem.setSubTotal(subTotal);
                    pendingOrderItem.setGiveReason(giveReason);

                    pendingOrderItem.setOrderBatchUid(orderBatchUid);

                    // JSON columns are parsed only when non-null; otherwise the item keeps
                    // whatever its constructor set.
                    if (orderBatchStr != null) {
                        OrderBatch orderBatch = JsonUtil.getGson().fromJson(orderBatchStr, OrderBatch.class);
                        pendingOrderItem.setOrderBatch(orderBatch);
                    }

                    if (productAttributesStr != null) {
                        Type type = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();
                        List<SdkProductAttribute> productAttributes = JsonUtil.getGson().fromJson(productAttributesStr, type);
                        if (productAttributes != null) {
                            for (SdkProductAttribute productAttribute : productAttributes) {
                                // Each stored attribute runs one extra query against
                                // ProductAttributeDao by uid. When a saved attribute exists, its
                                // current value is copied into originalAttributeValue.
                                List<SdkProductAttribute> savedProductAttributes = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{productAttribute.getUid() + ""});
                                if (savedProductAttributes.size() > 0) {
                                    productAttribute.setOriginalAttributeValue(savedProductAttributes.get(0).getAttributeValue());
                                }

                                BigDecimal attributeQuantity = productAttribute.getQuantity();
                                if (attributeQuantity != null) {
                                    // intValue truncates a fractional attribute quantity: 2.7
                                    // becomes a selected quantity of 2.
                                    productAttribute.setSelectedQty(attributeQuantity.intValue());
                                }
                            }
                        }

                        // The parsed list goes through ProductAttributeConverter before it is set
                        // on the item.
                        pendingOrderItem.setProductAttributes(ProductAttributeConverter.convert(productAttributes));
                    }


                    pendingOrderItem.setGuiders(guiders);
                    pendingOrderItem.setDiscountDetails(discountDetails);
                    // Maps the stored integer code back to a DishesStatus through
                    // DishesStatus.getDishesStatus.
                    pendingOrderItem.setDishesStatus(DishesStatus.getDishesStatus(dishedStatus));
                    pendingOrderItem.setCreatedDateTime(createdDateTime);
                    pendingOrderItem.setUpdatedDateTime(updatedDateTime);
                    pendingOrderItem.setRemark(remark);
                    pendingOrderItem.setIsWaitWeigh(isWaitWeigh);
                    pendingOrderItem.setThirdCouponInfoUid(thirdCouponInfoUid);
                    if (additionalInfoStr != null) {
                        PendingOrderItemAdditionalInfo additionalInfo = JsonUtil.getGson().fromJson(additionalInfoStr, PendingOrderItemAdditionalInfo.class);
                        pendingOrderItem.setAdditionalInfo(additionalInfo);
                    }
                    pendingOrderItem.setStandardPackage(standardPackage);
                    pendingOrderItem.setIsHotpotBaseProduct(isHotpotBaseProduct == 1);

                    pendingOrderItem.setHotpotType(hotpotType);
                    pendingOrderItem.setCustomerPassProductUid(customerPassProductUid);
                    pendingOrderItem.setPassProductUseTime(passProductUseTime);
                    pendingOrderItem.setAuxiliaryQuantity(auxiliaryUnitQuantity);
                    pendingOrderItem.setAuxiliaryProductUnitUid(auxiliaryProductUnitUid);

                    pendingOrderItem.setPacked(isPacked);

                    pendingOrderItems.add(pendingOrderItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return pendingOrderItems;
    }


    /**
     * 删除所有挂单项数据
     */
    public void deleteAll() {
        // A null where clause removes every row of the table, for every user and order.
        database.delete("pendingOrderItem", null, null);
    }


    public void deleteWhere(String condition, String[] args) {
        // The condition goes straight into the WHERE clause with args bound to its placeholders; a
        // null condition deletes every row.
        database.delete("pendingOrderItem", condition, args);
    }


    public long insertItem(PendingOrderItem pendingOrderItem) {
        // Returns the new row id, or -1 when the insert fails, for example on a duplicate
        // uid/userId pair; insertAll, saveItem and deleteByPendingOrderUid check for that -1.
        return database.insert("pendingOrderItem", null, toContentValues(pendingOrderItem));
    }
}
