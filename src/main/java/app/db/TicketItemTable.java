/*
 * Stores sale line items in the ticketitem table and rebuilds objects from its rows. Two builders
 * flatten SdkTicketAddItem and SdkTicketItem into ContentValues, writing nested objects and lists
 * as Gson JSON text, and the insert methods write those values. readTicketItem and searchAddItems
 * parse cursor rows back into objects; readTicketItem also pulls the ticket, product, promotion
 * rule and attribute details from their own DAOs and caches the last ticket in lastTicket between
 * rows. queryItemsByTicket nets a sale's lines against the lines of its refund tickets and, when a
 * flag is set, trims per-batch costs by what was refunded, while the last methods patch the refund
 * flag and deposit quantities in place. Only createTable assigns the database field, so it has to
 * run on the singleton before any other call.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketCycleProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemRemark;
import cn.valririo.www.vo.TicketItemStandardPackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.attribute.ProductAttributeConverter;
import cn.valririo.www.app.AppConfig;
import guider.SaleGuiderConverter;
import cn.valririo.www.log.AppLogger;
import app.log.AppLog;

/**
 * Singleton DAO for the ticketitem table. The synchronized query and insert methods lock this one
 * instance, which also guards the shared lastTicket cache. createTable, buildItemValues,
 * queryDiscountRatio and the update methods are not synchronized.
 */
public class TicketItemTable extends BaseDao {

    /**
     * Serializer for every JSON text column. Gson writes a null object as the text null, and
     * reading that text back gives null, so several columns hold the text null rather than SQL
     * NULL.
     */
    private Gson gson = JsonUtil.getGson();
    /**
     * Assigned only in createTable, which means any query or write that runs before createTable
     * dereferences null.
     */
    private SQLiteDatabase database;
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TicketItemTable instance = null;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static TicketItemTable getInstance() {
        if (instance == null) {
            synchronized (TicketItemTable.class) {
                if (instance == null) {
                    instance = new TicketItemTable();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance. It sets the inherited tableName
     * field that every query and write here uses.
     */
    private TicketItemTable() {
        tableName = "ticketitem";
    }

    /**
     * Binds the database handle, then creates the table and its ticketUid index if they are
     * missing. UNIQUE(uid) makes a second insert with the same uid fail, which insertItems logs.
     * The method returns false whether or not the statements succeed.
     */
    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // Column order is part of the contract. readTicketItem and searchAddItems read id through
        // saleGuiderList by fixed cursor index (id 0, userId 1, name 2, ... saleGuiderList 33), so
        // the numbers in the column comments are one less than the cursor index. New columns must
        // go after saleGuiderList, and every column after it is looked up by name.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +//0  用户uid 已经废弃
                "name TEXT," +//1
                "buyPrice TEXT," +//2
                "sellPrice TEXT," +//3
                "customerPrice TEXT," +//4
                "quantity TEXT," +//5
                "discount TEXT," +//6 返利
                "customerDiscount TEXT," +//7 会员价
                "isCustomerDiscount INTEGER," +//8  是否又进行会员折扣
                "datetime TEXT," +//9  创建时间
                "totalAmount TEXT," +//10  实际应收金额
                "totalProfit TEXT," +//11 销售利润
                "ticketUid INTEGER," + //12 外键 关联销售单uid
                "productUid INTEGER," +//13 外键 关联商品uid
                "guiderUid INTEGER," +//14 已经废弃
                "promotionRuleUid INTEGER," +//15
                "uid INTEGER," +//16
                "productAttribute1 TEXT," +//17 来源属性
                "productAttribute2 TEXT," +//18 不来源属性
                "remarks TEXT," +//19 备注
                "tags TEXT," +//20 商品标签
                "discountTypes TEXT," +//21 折扣类型
                "passProductCost TEXT," +//22 付费项目已使用次数
                "hasRefund INTEGER DEFAULT '0'," +//23
                "kitchenOrderItemUid INTEGER," +//24 厨打单商品项uid
                "guiders TEXT," +
                "taxFee DECIMAL(10,5) DEFAULT '0'," +//26 税费
                "disableMergeAndSplit INT(2) DEFAULT '0'," +//27 是否可合并账单拆单
                "discountDetails TEXT," +//28 商品所受到的折扣信息
                "promotionPassProductUid INT(19) DEFAULT 0," +
                "serviceFee DECIMAL(10,5) DEFAULT '0'," +//30
                "packageUid CHAR(256) DEFAULT NULL," +//31
                "saleGuiderList TEXT DEFAULT NULL," +//32
                "productionDate TEXT," +//33
                "shelfLife INTEGER," +//34
                "matchSceneMarketingRuleList TEXT DEFAULT NULL," +//35
                "ticketItemNextConsumptionReminder TEXT," +//36 需要下一次服务提醒
                "productOrderItemId BIGINT(19) DEFAULT NULL," +//37 订单项id
                "cycleProduct TEXT DEFAULT NULL," +//38 商品周期信息
                "productSns TEXT DEFAULT NULL," +//39 辅助sn列表
                "productExtPrice TEXT DEFAULT NULL," +//40 商品扩展价
                "originalTicketItemUid INT(19) DEFAULT 0," +//41 原始TicketItemUid
                "depositQuantity DECIMAL(10,5) DEFAULT '0'," +//42 押金数量
                "batchCosts TEXT DEFAULT NULL," +//43 按批次成本价
                "ticketItemNextConsumptionReminders TEXT DEFAULT NULL," +//44 引用商品多种复购周期提醒
                "productPackageOption VARCHAR DEFAULT NULL," +//45 商品包装选项
                "isNewly SMALLINT(4) DEFAULT '0'," +//46 是否新品
                "discountedSellPrice DECIMAL(10,5) DEFAULT NULL," +//47 折后单价
                "sellAmount DECIMAL(10,5) DEFAULT NULL," +//48 应收金额
                "cartId VARCHAR(127) DEFAULT 0," +//49 商品分组id
                "diningMode SMALLINT(4) DEFAULT 0," +//50 商品就餐模式
                "productTraceAbilityCodes TEXT DEFAULT NULL," +//51 商品追溯码信息
                "groupUid BIGINT(19) DEFAULT NULL," +//52 组合商品总的商品id
                "groupBatchUid BIGINT(19) DEFAULT NULL," +//53 组合商品选择的商品内部序号
                "package TEXT DEFAULT NULL," +//54 组合商品套餐
                "isNoCode INT(2) DEFAULT 0," +//55 是否是无码商品
                "takeAwayNum DECIMAL(10,5) DEFAULT '0'," +//56 打包数量
                "tagWeighLogSns TEXT DEFAULT NULL," +//57 标签秤扫码日志sn
                "rfidCardEpcs TEXT DEFAULT NULL," +//58 关联rfid卡epc
                "giveReason TEXT,"+ //59 赠送信息
                "cashierUid BIGINT(19) DEFAULT NULL,"+ //60 赠送信息
                "operateDiscountDatetime TEXT DEFAULT NULL,"+ //61 赠送信息
                "selfServiceOrderExtData TEXT,"+ //62 自助点餐扩展数据
                "standardPackage VARCHAR(512),"+ // 63标准套餐
                "auxiliaryUnitQuantity TEXT DEFAULT NULL," + // 64 辅助单位数量
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        // Most reads here filter or join on ticketUid (queryItemsByTicket, queryBatchCostItems,
        // the refund join), and this index lets them avoid scanning the whole table.
        String idxSql = "CREATE INDEX IF NOT EXISTS `ticketitemTicketUidIdx` ON `ticketitem` (`ticketUid`);";
        database.execSQL(idxSql);
        return false;
    }

    /**
     * Flattens an add-item request into a row of the given ticket. ticketUid and datetime come
     * from the caller, and insertAddItems has already replaced a null discount with the default.
     * Each call generates a fresh uid, so storing the same request twice gives two rows. Columns
     * this method never sets, such as guiders, taxFee, serviceFee, depositQuantity,
     * productExtPrice and discountedSellPrice, keep their table defaults or NULL.
     */
    private ContentValues buildAddItemValues(SdkTicketAddItem sdkTicketAddItem, long ticketUid, String datetime, BigDecimal discount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", 0);
        contentValues.put("name", sdkTicketAddItem.getName());
        contentValues.put("buyPrice", NumberUtil2.format(sdkTicketAddItem.getBuyPrice()));
        contentValues.put("sellPrice", NumberUtil2.format(sdkTicketAddItem.getSellPrice()));
        // A missing customerPrice is left out so the column stays NULL. The readers check the
        // column with isNull and keep the price null instead of parsing it.
        if (sdkTicketAddItem.getCustomerPrice() != null) {
            contentValues.put("customerPrice", NumberUtil2.format(sdkTicketAddItem.getCustomerPrice()));
        }
        // Amounts and quantities are stored as formatted text. The readers parse them back with
        // NumberUtil2.toBigDecimal, and queryItemsByTicket casts them to numbers in SQL.
        contentValues.put("quantity", NumberUtil2.format(sdkTicketAddItem.getQuantity()));
        contentValues.put("discount", NumberUtil2.format(discount));
        contentValues.put("customerDiscount", NumberUtil2.format(sdkTicketAddItem.getCustomerDiscount()));
        contentValues.put("isCustomerDiscount", sdkTicketAddItem.getIsCustomerDiscount());
        contentValues.put("datetime", datetime);
        contentValues.put("totalAmount", NumberUtil2.format(sdkTicketAddItem.getTotalAmount()));
        contentValues.put("totalProfit", NumberUtil2.format(sdkTicketAddItem.getTotalProfit()));
        contentValues.put("ticketUid", ticketUid);
        contentValues.put("productUid", sdkTicketAddItem.getProductUid());
        contentValues.put("promotionRuleUid", sdkTicketAddItem.getPromotionRuleUid());
        // A new uid on every call. This is the value that UNIQUE(uid) and every later uid=? lookup
        // key on.
        contentValues.put("uid", NumberUtil2.generateUid());
        contentValues.put("productAttribute1", sdkTicketAddItem.getProductAttribute1());
        contentValues.put("productAttribute2", sdkTicketAddItem.getProductAttribute2());

        // The remark text is written only when a remark object exists. The same object also
        // supplies giveReason, cashierUid and operateDiscountDatetime further down, so when it is
        // absent none of these columns are written.
        if (sdkTicketAddItem.getRemark() != null) {
            contentValues.put("remarks", sdkTicketAddItem.getRemark().getRemark());
        }

        List<SdkTicketAddItemAttribute> ticketItemAttributes = sdkTicketAddItem.getTicketItemAttributes();
        // An empty or null attribute list is stored as [] so readers always find a JSON array in
        // tags. readTicketItem loops over the parsed list without a null check.
        if (CollectionUtil.isEmpty(ticketItemAttributes)) {
            contentValues.put("tags", "[]");
        } else {
            // This loop changes the caller's attribute objects before they are serialized. uid
            // takes the product attribute uid, and selectedQty becomes a per-unit count. A
            // quantity above 1 is divided by the item quantity and truncated, so 6 for an item
            // quantity of 3 gives 2. A quantity of 1 or less is truncated directly, so 0.5 gives
            // 0. A missing quantity becomes 1 with selectedQty 1.
            for (SdkTicketAddItemAttribute ticketItemAttribute : ticketItemAttributes) {
                ticketItemAttribute.setUid(ticketItemAttribute.getProductAttributeUid());
                if (ticketItemAttribute.getQuantity() != null) {
                    if (ticketItemAttribute.getQuantity().compareTo(BigDecimal.ONE) > 0) {
                        ticketItemAttribute.setSelectedQty(NumberUtil2.divide(ticketItemAttribute.getQuantity(), sdkTicketAddItem.getQuantity()).intValue());
                    } else {
                        ticketItemAttribute.setSelectedQty(ticketItemAttribute.getQuantity().intValue());
                    }
                } else {
                    ticketItemAttribute.setQuantity(BigDecimal.ONE);
                    ticketItemAttribute.setSelectedQty(1);
                }
            }
            // Serialized after the loop, so the stored JSON already carries the uid and
            // selectedQty set above. readTicketItem relies on that uid to look up the attribute's
            // original value.
            contentValues.put("tags", gson.toJson(sdkTicketAddItem.getTicketItemAttributes()));
        }

        // discountTypes, discountDetails and the reminder list are written unconditionally, so a
        // null list is stored as the text null, not SQL NULL.
        contentValues.put("discountTypes", gson.toJson(sdkTicketAddItem.getDiscountTypes()));
        contentValues.put("hasRefund", 0);
        contentValues.put("discountDetails", gson.toJson(sdkTicketAddItem.getDiscountDetails()));
        contentValues.put("promotionPassProductUid", sdkTicketAddItem.getPromotionPassProductUid());
        contentValues.put("packageUid", sdkTicketAddItem.getPackageUid());
        // The JSON is built once, so the logged trace and the stored column hold exactly the same
        // string.
        String saleGuiderListJson = gson.toJson(sdkTicketAddItem.getSdkSaleGuiders());
        AppLog.i("manual commission trace [TableTicketItem#getValues] ticketUid=" + ticketUid + ", productUid=" + sdkTicketAddItem.getProductUid() + ", saleGuiderList=" + saleGuiderListJson);
        contentValues.put("saleGuiderList", saleGuiderListJson);

        // Empty or null marketing-rule lists leave the column NULL, and readers skip parsing an
        // empty value.
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = sdkTicketAddItem.getMatchSceneMarketingRuleList();
        if (CollectionUtil.isNotEmpty(matchSceneMarketingRuleList)) {
            contentValues.put("matchSceneMarketingRuleList", gson.toJson(matchSceneMarketingRuleList));
        }

        // The single reminder is written only when present. The reminder list a few lines down is
        // written whether or not it is null.
        SdkNextConsumptionReminder reminder = sdkTicketAddItem.getTicketItemNextConsumptionReminder();
        if (reminder != null) {
            contentValues.put("ticketItemNextConsumptionReminder", gson.toJson(reminder));
        }
        contentValues.put("productOrderItemId", sdkTicketAddItem.getProductOrderItemId());
        // The cycle product is stored only when present. readTicketItem parses this column only
        // when it is non-NULL.
        SdkTicketCycleProduct sdkTicketCycleProduct = sdkTicketAddItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            contentValues.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }

        // Serial numbers are stored only when non-empty. productSns is one of the grouping keys in
        // queryItemsByTicket, so rows with different serial lists are never merged there.
        if (CollectionUtil.isNotEmpty(sdkTicketAddItem.getProductSns())) {
            contentValues.put("productSns", gson.toJson(sdkTicketAddItem.getProductSns()));
        }

        // Batch costs are stored only when non-empty. getBatchCostMap and the refund queries skip
        // rows whose batchCosts column is NULL.
        if (CollectionUtil.isNotEmpty(sdkTicketAddItem.getBatchCosts())) {
            contentValues.put("batchCosts", gson.toJson(sdkTicketAddItem.getBatchCosts()));
        }

        contentValues.put("ticketItemNextConsumptionReminders", gson.toJson(sdkTicketAddItem.getTicketItemNextConsumptionReminders()));
        contentValues.put("isNewly", sdkTicketAddItem.getIsNewlyProduct());
        // sellAmount stays NULL when absent, and both readers set it only from a non-NULL column.
        // In queryItemsByTicket a group made only of NULL sellAmounts sums to NULL.
        BigDecimal sellAmount = sdkTicketAddItem.getSellAmount();
        if (sellAmount != null) {
            contentValues.put("sellAmount", NumberUtil2.format(sellAmount));
        }
        contentValues.put("kitchenOrderItemUid", sdkTicketAddItem.getKitchenOrderItemUid());
        // originalTicketItemUid links a row back to the line it came from. getBatchCostMap finds
        // refund rows through this column, and queryItemsByTicket uses it as the key into the
        // batch-cost map.
        contentValues.put("originalTicketItemUid", sdkTicketAddItem.getOriginalTicketItemUid());

        if (CollectionUtil.isNotEmpty(sdkTicketAddItem.getRfidCardEpcs())) {
            contentValues.put("rfidCardEpcs", gson.toJson(sdkTicketAddItem.getRfidCardEpcs()));
        }

        // Gift reason, cashier and discount time all come from the remark object. The discount
        // time is added only when non-null, so its column otherwise keeps the NULL default.
        if(sdkTicketAddItem.getRemark()!=null){
            contentValues.put("giveReason", sdkTicketAddItem.getRemark().getGiveReason());
            contentValues.put("cashierUid", sdkTicketAddItem.getRemark().getCashierUid());
            if (sdkTicketAddItem.getRemark().getOperateDiscountDatetime()!=null){
                contentValues.put("operateDiscountDatetime", sdkTicketAddItem.getRemark().getOperateDiscountDatetime());
            }
        }

        contentValues.put("selfServiceOrderExtData",sdkTicketAddItem.getSelfServiceOrderExtData());

        // 辅助单位数量
        contentValues.put("auxiliaryUnitQuantity", gson.toJson(sdkTicketAddItem.getAuxiliaryUnitQuantity()));

        //组合商品
        if (sdkTicketAddItem.getItemComboGroup() != null) {
            // The combo group is converted to a TicketItemPackage once. The package JSON and both
            // group ids come from that same object, so the package, groupUid and groupBatchUid
            // columns agree. searchAddItems applies the reverse conversion when it reads the row.
            TicketItemPackage ticketItemPackage = sdkTicketAddItem.getItemComboGroup().ticketItemComboGroup2TicketItemPackage();
            contentValues.put("package", gson.toJson(ticketItemPackage));
            contentValues.put("groupUid", ticketItemPackage.getPromotionComboGroupUId());
            contentValues.put("groupBatchUid", ticketItemPackage.getGroupBatchUId());
        }
        return contentValues;
    }

    /**
     * Flattens a full ticket item into a row and is the write side of readTicketItem. Unlike
     * buildAddItemValues, it keeps the item's own uid and takes datetime, ticketUid and productUid
     * from the item's ticket and product, so both of those objects must be set. Almost every
     * column is written, several as the text null when the value is missing.
     */
    @NonNull
    public ContentValues buildItemValues(SdkTicketItem sdkTicketItem, BigDecimal discount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", 0);
        contentValues.put("name", sdkTicketItem.getName());
        contentValues.put("buyPrice", NumberUtil2.format(sdkTicketItem.getBuyPrice()));
        contentValues.put("sellPrice", NumberUtil2.format(sdkTicketItem.getSellPrice()));
        if (sdkTicketItem.getCustomerPrice() != null) {
            contentValues.put("customerPrice", NumberUtil2.format(sdkTicketItem.getCustomerPrice()));
        }
        contentValues.put("quantity", NumberUtil2.format(sdkTicketItem.getQuantity()));
        contentValues.put("discount", NumberUtil2.format(discount));
        contentValues.put("customerDiscount", NumberUtil2.format(sdkTicketItem.getCustomerDiscount()));
        contentValues.put("isCustomerDiscount", sdkTicketItem.getIsCustomerDiscount());
        contentValues.put("datetime", sdkTicketItem.getSdkTicket().getDatetime());
        contentValues.put("totalAmount", NumberUtil2.format(sdkTicketItem.getTotalAmount()));
        contentValues.put("totalProfit", NumberUtil2.format(sdkTicketItem.getTotalProfit()));
        contentValues.put("ticketUid", sdkTicketItem.getSdkTicket().getUid());
        contentValues.put("productUid", sdkTicketItem.getSdkProduct().getUid());
        // A missing promotion rule is stored as 0. readTicketItem treats 0 as no rule and leaves
        // the item's rule null.
        if (sdkTicketItem.getSdkPromotionRule() != null) {
            contentValues.put("promotionRuleUid", sdkTicketItem.getSdkPromotionRule().getUid());
        } else {
            contentValues.put("promotionRuleUid", 0);
        }
        contentValues.put("uid", sdkTicketItem.getUid());
        contentValues.put("productAttribute1", sdkTicketItem.getProductAttribute1());
        contentValues.put("productAttribute2", sdkTicketItem.getProductAttribute2());
        contentValues.put("remarks", sdkTicketItem.getRemarks());

        List<SdkProductAttribute> sdkProductAttributes = sdkTicketItem.getSdkProductAttributes();
        // Null attributes are stored as [] so the attribute loop in readTicketItem always gets a
        // list to iterate.
        contentValues.put("tags", sdkProductAttributes == null ? "[]" : gson.toJson(sdkProductAttributes));
        contentValues.put("discountTypes", gson.toJson(sdkTicketItem.getDiscountTypes()));
        // passProductCost stays NULL when absent. Gson returns null for a null string, so
        // readTicketItem then sets a null cost.
        if (sdkTicketItem.getSdkCustomerPassProductCost() != null) {
            String value = gson.toJson(sdkTicketItem.getSdkCustomerPassProductCost());
            contentValues.put("passProductCost", value);
        }
        // Stored as the text 1 or 0. The INTEGER affinity of the column turns this into a number,
        // which readTicketItem compares with 1.
        contentValues.put("hasRefund", sdkTicketItem.isHasRefund() ? "1" : "0");
        contentValues.put("kitchenOrderItemUid", sdkTicketItem.getKitchenOrderItemUid());
        // The older guiders list is always written, as the text null when missing. searchAddItems
        // falls back to it only when saleGuiderList is empty.
        contentValues.put("guiders", JsonUtil.getGson().toJson(sdkTicketItem.getSdkGuiders()));
        contentValues.put("taxFee", NumberUtil2.formatDecimal(sdkTicketItem.getTaxFee()));
        contentValues.put("serviceFee", NumberUtil2.formatDecimal(sdkTicketItem.getServiceFee()));
        contentValues.put("disableMergeAndSplit", sdkTicketItem.getDisableMergeAndSplit());
        contentValues.put("discountDetails", gson.toJson(sdkTicketItem.getDiscountDetails()));
        contentValues.put("promotionPassProductUid", sdkTicketItem.getPromotionPassProductUid());
        contentValues.put("packageUid", sdkTicketItem.getPackageUid());
        String saleGuiderListJson = gson.toJson(sdkTicketItem.getSdkSaleGuiders());
        AppLog.i("manual commission trace [TableTicketItem#getBaseValues] ticketItemUid=" + sdkTicketItem.getUid() + ", saleGuiderList=" + saleGuiderListJson);
        contentValues.put("saleGuiderList", saleGuiderListJson);
        contentValues.put("productionDate", sdkTicketItem.getProductionDate());
        contentValues.put("shelfLife", sdkTicketItem.getShelfLife());
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = sdkTicketItem.getMatchSceneMarketingRuleList();
        if (CollectionUtil.isNotEmpty(matchSceneMarketingRuleList)) {
            contentValues.put("matchSceneMarketingRuleList", gson.toJson(matchSceneMarketingRuleList));
        }
        SdkNextConsumptionReminder reminder = sdkTicketItem.getTicketItemNextConsumptionReminder();
        if (reminder != null) {
            contentValues.put("ticketItemNextConsumptionReminder", gson.toJson(reminder));
        }
        contentValues.put("productOrderItemId", sdkTicketItem.getProductOrderItemId());
        SdkTicketCycleProduct sdkTicketCycleProduct = sdkTicketItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            contentValues.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }
        if (CollectionUtil.isNotEmpty(sdkTicketItem.getProductSns())) {
            contentValues.put("productSns", gson.toJson(sdkTicketItem.getProductSns()));
        }
        if (sdkTicketItem.getProductExtPrice() != null) {
            contentValues.put("productExtPrice", gson.toJson(sdkTicketItem.getProductExtPrice()));
        }
        contentValues.put("originalTicketItemUid", sdkTicketItem.getOriginalTicketItemUid());
        // depositQuantity is the starting value that deductDepositQuantity and
        // updateDepositQuantities later rewrite in place by uid.
        contentValues.put("depositQuantity", NumberUtil2.format(sdkTicketItem.getDepositQuantity()));
        if (CollectionUtil.isNotEmpty(sdkTicketItem.getBatchCosts())) {
            contentValues.put("batchCosts", gson.toJson(sdkTicketItem.getBatchCosts()));
        }
        contentValues.put("ticketItemNextConsumptionReminders", gson.toJson(sdkTicketItem.getTicketItemNextConsumptionReminders()));
        // Only the result of copy() is serialized, so the stored JSON holds exactly what copy()
        // carries over and the item's own option object is not touched.
        if (sdkTicketItem.getProductPackageOption() != null) {
            SdkProductPackageOption sdkProductPackageOption = sdkTicketItem.getProductPackageOption().copy();
            contentValues.put("productPackageOption", gson.toJson(sdkProductPackageOption));
        }
        contentValues.put("isNewly", sdkTicketItem.getIsNewlyProduct());
        // The discounted unit price is always written here. readTicketItem derives one from
        // totalAmount and quantity only when the column is NULL or missing, as on rows written by
        // buildAddItemValues.
        contentValues.put("discountedSellPrice", NumberUtil2.format(sdkTicketItem.getDiscountedSellPrice()));
        BigDecimal sellAmount = sdkTicketItem.getSellAmount();
        if (sellAmount != null) {
            contentValues.put("sellAmount", NumberUtil2.format(sellAmount));
        }
        // cartId and diningMode are read back by name in readTicketItem, and diningMode is also
        // read in searchAddItems.
        contentValues.put("cartId", sdkTicketItem.getCartId());
        contentValues.put("diningMode", sdkTicketItem.getCaseProductDiningMode());
        if (CollectionUtil.isNotEmpty(sdkTicketItem.getProductTraceAbilityCodes())) {
            contentValues.put("productTraceAbilityCodes", gson.toJson(sdkTicketItem.getProductTraceAbilityCodes()));
        }
        contentValues.put("groupUid", sdkTicketItem.getGroupUId());
        contentValues.put("groupBatchUid", sdkTicketItem.getGroupBatchUId());
        // package is written unconditionally, so an item without a package stores the text null,
        // which readTicketItem parses back to a null package.
        contentValues.put("package", gson.toJson(sdkTicketItem.getTicketItemPackage()));
        contentValues.put("isNoCode", sdkTicketItem.getIsNoCode());
        contentValues.put("takeAwayNum", NumberUtil2.formatQuantity(sdkTicketItem.getTakeAwayNum()));
        contentValues.put("tagWeighLogSns", gson.toJson(sdkTicketItem.getTagWeighLogSns()));
        contentValues.put("rfidCardEpcs", gson.toJson(sdkTicketItem.getRfidCardEpcs()));
        contentValues.put("giveReason", sdkTicketItem.getGiveReason());
        contentValues.put("cashierUid", sdkTicketItem.getCashierUid());
        // An empty discount time is skipped so the column keeps its NULL default. searchAddItems
        // reads the column only when it is non-NULL.
        if (!StringUtils.isEmpty(sdkTicketItem.getOperateDiscountDatetime())){
            contentValues.put("operateDiscountDatetime", sdkTicketItem.getOperateDiscountDatetime());
        }
        contentValues.put("selfServiceOrderExtData",sdkTicketItem.getSelfServiceOrderExtData());
        // standardPackage and auxiliaryUnitQuantity are always written, so a missing value arrives
        // at readTicketItem as the text null and parses to null.
        contentValues.put("standardPackage",gson.toJson(sdkTicketItem.getTicketItemStandardPackage()));
        contentValues.put("auxiliaryUnitQuantity",gson.toJson(sdkTicketItem.getAuxiliaryUnitQuantity()));
        return contentValues;
    }


    /**
     * The ticket of the most recently read row. readTicketItem reuses it while consecutive rows
     * share a ticketUid, saving one ticket query per row. queryItems resets it to null after each
     * call, while queryItemsByTicket leaves it set for the next read.
     */
    SdkTicket lastTicket = null;

    /**
     * Rebuilds one SdkTicketItem from the cursor's current row, which must contain the table
     * columns in table order. The first 34 columns are read by fixed index and each later one by
     * name, only when the cursor has it, with a default otherwise. Besides parsing, each row can
     * trigger queries for its ticket, product, promotion rule and every attribute that lacks an
     * original value, so one row can cost several database reads.
     */
    @NonNull
    private SdkTicketItem readTicketItem(Cursor cursor) {
        long uid = cursor.getLong(1);
        String name = cursor.getString(2);
        BigDecimal buyPrice = NumberUtil2.toBigDecimal(cursor.getString(3));
        BigDecimal sellPrice = NumberUtil2.toBigDecimal(cursor.getString(4));
        BigDecimal customerPrice = null;
        // A NULL customerPrice stays null instead of being parsed, which matches buildItemValues
        // leaving the column out when the price is absent.
        if (!cursor.isNull(5)) {
            customerPrice = NumberUtil2.toBigDecimal(cursor.getString(5));
        }
        BigDecimal quantity = NumberUtil2.toBigDecimal(cursor.getString(6));
        BigDecimal customerDiscount = NumberUtil2.toBigDecimal(cursor.getString(7));
        BigDecimal discount = null;
        if (!cursor.getString(8).equals("")) {
            discount = NumberUtil2.toBigDecimal(cursor.getString(8));
        }
        int isCustomerDiscount = cursor.getInt(9);
        String datetime = cursor.getString(10);
        BigDecimal totalAmount = NumberUtil2.toBigDecimal(cursor.getString(11));
        BigDecimal totalProfit = NumberUtil2.toBigDecimal(cursor.getString(12));
        long ticketUid = cursor.getLong(13);
        long productUid = cursor.getLong(14);
        // Index 15, the guiderUid column, is skipped. Guiders are read from the guiders JSON
        // column at index 26 instead.
        long promotionRuleUid = cursor.getLong(16);
        long ticketItemUid = cursor.getLong(17);
        String productAttribute1 = cursor.getString(18);
        String productAttribute2 = cursor.getString(19);
        String remarks = cursor.getString(20);
        String tags = cursor.getString(21);
        String discountTypes = cursor.getString(22);
        String passProductCostStr = cursor.getString(23);
        int hasRefund = cursor.getInt(24);
        // kitchenOrderItemUid is one of the grouping keys in queryItemsByTicket, so lines with
        // different kitchen order item uids stay separate there.
        long kitchenUid = cursor.getLong(25);
        String guiders = cursor.getString(26);
        BigDecimal taxFee = NumberUtil2.toBigDecimal(cursor.getString(27));
        int disableSplitAndMerge = cursor.getInt(28);
        String discountDetails = cursor.getString(29);
        long promotionPassProductUid = cursor.getLong(30);
        BigDecimal serviceFee = NumberUtil2.toBigDecimal(cursor.getString(31));
        String packageUid = cursor.getString(32);
        String saleGuiderListJson = cursor.getString(33);
        // From productionDate on, each column is found by name and falls back to null, 0 or ZERO
        // when the cursor lacks it.
        int productionDateIndex = cursor.getColumnIndex("productionDate");
        String productionDate = null;
        if (productionDateIndex > -1) {
            productionDate = cursor.getString(productionDateIndex);
        }
        int shelfLifeIndex = cursor.getColumnIndex("shelfLife");
        int shelfLife = 0;
        if (shelfLifeIndex > -1) {
            shelfLife = cursor.getInt(shelfLifeIndex);
        }
        int matchSceneMarketingRuleIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
        String matchSceneMarketingRuleStr = null;
        if (matchSceneMarketingRuleIndex > -1) {
            matchSceneMarketingRuleStr = cursor.getString(matchSceneMarketingRuleIndex);
        }
        int productOrderItemIdIndex = cursor.getColumnIndex("productOrderItemId");
        long productOrderItemId = 0;
        if (productOrderItemIdIndex > -1) {
            productOrderItemId = cursor.getLong(productOrderItemIdIndex);
        }
        int cycleProductIndex = cursor.getColumnIndex("cycleProduct");
        SdkTicketCycleProduct sdkTicketCycleProduct = null;
        // The cycle product is parsed only when the column exists and is non-NULL, because both
        // builders leave it NULL when there is none.
        if (cycleProductIndex > -1 && !cursor.isNull(cycleProductIndex)) {
            String cycleProductStr = cursor.getString(cycleProductIndex);
            sdkTicketCycleProduct = gson.fromJson(cycleProductStr, SdkTicketCycleProduct.class);
        }
        int productSnsIndex = cursor.getColumnIndex("productSns");
        String productSnsStr = null;
        if (productSnsIndex > -1) {
            productSnsStr = cursor.getString(productSnsIndex);
        }
        int productExtPriceIndex = cursor.getColumnIndex("productExtPrice");
        String productExtPriceStr = null;
        if (productExtPriceIndex > -1) {
            productExtPriceStr = cursor.getString(productExtPriceIndex);
        }

        int originalTicketItemUidIndex = cursor.getColumnIndex("originalTicketItemUid");
        long originalTicketItemUid = 0;
        if (originalTicketItemUidIndex > -1) {
            originalTicketItemUid = cursor.getLong(originalTicketItemUidIndex);
        }
        // depositQuantity starts at ZERO rather than null, so an item read from a cursor without
        // the column still holds a usable quantity.
        BigDecimal depositQuantity = BigDecimal.ZERO;
        int depositQuantityIndex = cursor.getColumnIndex("depositQuantity");
        if (depositQuantityIndex > -1) {
            depositQuantity = NumberUtil2.toBigDecimal(cursor.getString(depositQuantityIndex));
        }
        int batchCostsIndex = cursor.getColumnIndex("batchCosts");
        String batchCostsJson = null;
        if (batchCostsIndex > -1) {
            batchCostsJson = cursor.getString(batchCostsIndex);
        }

        int productTraceAbilityCodesIndex = cursor.getColumnIndex("productTraceAbilityCodes");
        String traceAbilityCodesJson = null;
        if (productTraceAbilityCodesIndex > -1) {
            traceAbilityCodesJson = cursor.getString(productTraceAbilityCodesIndex);
        }

        int productPackageOptionIndex = cursor.getColumnIndex("productPackageOption");
        String productPackageOptionStr = null;
        if (productPackageOptionIndex > -1) {
            productPackageOptionStr = cursor.getString(productPackageOptionIndex);
        }

        // A ticket query runs only when this row's ticketUid differs from the cached ticket, so
        // rows of one ticket read in sequence share a single lookup.
        if (lastTicket == null || lastTicket.getUid() != ticketUid) {
            List<Ticket> ticketUids = TicketStore.getInstance().queryTickets("uid=?", new String[]{ticketUid + ""});
            if (CollectionUtil.isNotEmpty(ticketUids)) {
                lastTicket = ticketUids.get(0).getSdkTicket();
            }
        }

        // A product that no longer exists in the product table is replaced by a placeholder built
        // from the row's own name, prices, member-discount flag and attributes, with an empty
        // barcode and zero stock.
        ProductDao productDao = ProductDao.getInstance();
        SdkProduct sdkProduct = productDao.findOneByWhere("uid=?", new String[]{productUid + ""});
        if (sdkProduct == null) {
            sdkProduct = new SdkProduct(productUid);
            sdkProduct.setName(name);
            sdkProduct.setBuyPrice(buyPrice);
            sdkProduct.setSellPrice(sellPrice);
            sdkProduct.setCustomerPrice(customerPrice);
            sdkProduct.setIsCustomerDiscount(isCustomerDiscount);
            sdkProduct.setAttribute1(productAttribute1);
            sdkProduct.setAttribute2(productAttribute2);
            sdkProduct.setBarcode("");
            sdkProduct.setStock(BigDecimal.ZERO);
        }

        // The sale-time sell price, production date and shelf life overwrite the product's values
        // whether it was found or built as a placeholder, so the item carries what was recorded on
        // the row.
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setProductionDate(productionDate);
        sdkProduct.setShelfLife(shelfLife);
        Type type = new TypeToken<List<SdkGuider>>() {
        }.getType();
        // A NULL guiders column parses to null, so the constructor may receive a null guider list.
        // The text null written by buildItemValues gives the same result.
        List<SdkGuider> sdkGuiders = (List<SdkGuider>) JsonUtil.getGson().fromJson(guiders, type);

        SdkPromotionRule sdkPromotionRule = null;
        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        // A promotionRuleUid of 0 keeps the rule null. A non-zero uid with no matching rule yields
        // a placeholder rule with uid 0, so a non-zero stored uid always produces a non-null rule.
        if (promotionRuleUid != 0) {
            ArrayList<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.query("uid=?", new String[]{promotionRuleUid + ""});
            if (sdkPromotionRules.size() > 0) {
                sdkPromotionRule = sdkPromotionRules.get(0);
            } else {
                sdkPromotionRule = new SdkPromotionRule(0);
            }
        }


        // The ticket passed in is the cached one. It is null only when no ticket with this uid was
        // found and nothing had been cached before.
        SdkTicketItem sdkTicketItem = new SdkTicketItem(ticketItemUid, lastTicket, sdkGuiders, sdkProduct, sdkPromotionRule, name, buyPrice, sellPrice, customerPrice,
                quantity, customerDiscount, discount, totalAmount, totalProfit, isCustomerDiscount, productAttribute1, productAttribute2);

        sdkTicketItem.setRemarks(remarks);
        Type tagsType = new TypeToken<ArrayList<SdkProductAttribute>>() {
        }.getType();
        // Rows from buildAddItemValues hold add-item attribute JSON whose uid was set to the
        // product attribute uid before saving, which is what the uid=? lookup here relies on. An
        // attribute without an original value takes the original value and package uid from the
        // attribute table. If that uid is no longer there, the attribute's current value becomes
        // its original value.
        ArrayList<SdkProductAttribute> sdkProductAttributes = gson.fromJson(tags, tagsType);
        for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
            if (StringUtils.isEmpty(sdkProductAttribute.getOriginalAttributeValue())) {
                ArrayList<SdkProductAttribute> sdkProductAttributesTmp = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{sdkProductAttribute.getUid() + ""});
                if (CollectionUtil.isNotEmpty(sdkProductAttributesTmp)) {
                    SdkProductAttribute sdkProductAttributeTmp = sdkProductAttributesTmp.get(0);
                    sdkProductAttribute.setOriginalAttributeValue(sdkProductAttributeTmp.getOriginalAttributeValue());
                    sdkProductAttribute.setPackageUid(sdkProductAttributeTmp.getPackageUid());
                } else {
                    sdkProductAttribute.setOriginalAttributeValue(sdkProductAttribute.getAttributeValue());
                }
            }
        }

        sdkTicketItem.setSdkProductAttributes(ProductAttributeConverter.convert(sdkProductAttributes));
        sdkTicketItem.setHasRefund(hasRefund == 1);
        // discountTypes is parsed only from non-empty text. The text null written by both builders
        // parses to null.
        if (discountTypes != null && !discountTypes.equals("")) {
            Type dtType = new TypeToken<List<String>>() {
            }.getType();
            List<String> discountTypesTemp = gson.fromJson(discountTypes, dtType);
            sdkTicketItem.setDiscountTypes(discountTypesTemp);
        }
        AppLog.i("passProductCostStr = " + passProductCostStr);
        // Gson returns null for a NULL column, so an item without a pass product cost gets null
        // here rather than an empty object.
        sdkTicketItem.setSdkCustomerPassProductCost(gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class));
        sdkTicketItem.setKitchenOrderItemUid(kitchenUid);
        sdkTicketItem.setTaxFee(taxFee);
        sdkTicketItem.setServiceFee(serviceFee);
        sdkTicketItem.setDisableMergeAndSplit(disableSplitAndMerge);
        // discountDetails is parsed only from non-empty text. The text null stored for a missing
        // list parses to a null list.
        if (!TextUtils.isEmpty(discountDetails)) {
            Type dType = new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType();
            List<SdkDiscountDetail> discountList = gson.fromJson(discountDetails, dType);
            sdkTicketItem.setDiscountDetails(discountList);
        }
        sdkTicketItem.setPromotionPassProductUid(promotionPassProductUid);
        sdkTicketItem.setPackageUid(packageUid);
        // saleGuiderList is parsed only from non-empty text. The builders always write it, as the
        // text null when missing.
        if (StringUtils.isNotEmpty(saleGuiderListJson)) {
            Type itemsType = new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType();
            sdkTicketItem.setSdkSaleGuiders(gson.fromJson(saleGuiderListJson, itemsType));
        }
        sdkTicketItem.setProductionDate(productionDate);
        sdkTicketItem.setShelfLife(shelfLife);
        if (!TextUtils.isEmpty(matchSceneMarketingRuleStr)) {
            Type matchSceneMarketingRuleListType = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
            }.getType();
            ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleStr, matchSceneMarketingRuleListType);
            sdkTicketItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
        }

        sdkTicketItem.setProductOrderItemId(productOrderItemId);
        sdkTicketItem.setSdkTicketCycleProduct(sdkTicketCycleProduct);
        if (StringUtils.isNotEmpty(productSnsStr)) {
            Type snsType = new TypeToken<ArrayList<String>>() {
            }.getType();
            sdkTicketItem.setProductSns(gson.fromJson(productSnsStr, snsType));
        }

        if (!TextUtils.isEmpty(productExtPriceStr)) {
            sdkTicketItem.setProductExtPrice(gson.fromJson(productExtPriceStr, ProductExtPrice.class));
        }

        // The reminder list is parsed whenever the column exists. Both a NULL column and the text
        // null give a null list.
        int reminderIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
        if (reminderIndex > -1) {
            String reminderStr = cursor.getString(reminderIndex);
            Type remindersType = new TypeToken<List<SdkNextConsumptionReminder>>() {
            }.getType();
            List<SdkNextConsumptionReminder> reminders = gson.fromJson(reminderStr, remindersType);
            sdkTicketItem.setTicketItemNextConsumptionReminders(reminders);
        }
        sdkTicketItem.setOriginalTicketItemUid(originalTicketItemUid);
        sdkTicketItem.setDepositQuantity(depositQuantity);
        // batchCosts is parsed only when non-NULL. queryItemsByTicket may later replace these
        // costs with the refund-adjusted ones from getBatchCostMap.
        if (batchCostsJson != null) {
            Type batchCostsType = new TypeToken<ArrayList<ProductBatchCost>>() {
            }.getType();
            sdkTicketItem.setBatchCosts(gson.fromJson(batchCostsJson, batchCostsType));
        }

        if (productPackageOptionStr != null) {
            sdkTicketItem.setProductPackageOption(gson.fromJson(productPackageOptionStr, SdkProductPackageOption.class));
        }
        int isNewlyIndex = cursor.getColumnIndex("isNewly");
        int isNewly = 0;
        if (isNewlyIndex > -1) {
            isNewly = cursor.getInt(isNewlyIndex);
        }
        sdkTicketItem.setIsNewlyProduct(isNewly);//新品
        // When the stored discounted unit price is missing or NULL, it is derived as totalAmount /
        // quantity to 5 places with HALF_UP. A total of 10 over a quantity of 3 gives 3.33333, and
        // a quantity of zero or less yields ZERO instead of dividing.
        int discountedSellPriceIndex = cursor.getColumnIndex("discountedSellPrice");
        BigDecimal discountedSellPrice;
        if (discountedSellPriceIndex > -1 && !cursor.isNull(discountedSellPriceIndex)) {
            discountedSellPrice = NumberUtil2.toBigDecimal(cursor.getString(discountedSellPriceIndex));
        } else {
            discountedSellPrice = quantity.compareTo(BigDecimal.ZERO) > 0 ? totalAmount.divide(quantity, 5, RoundingMode.HALF_UP) : BigDecimal.ZERO;
        }
        sdkTicketItem.setDiscountedSellPrice(discountedSellPrice);
        int sellAmountIndex = cursor.getColumnIndex("sellAmount");
        if (sellAmountIndex > -1 && !cursor.isNull(sellAmountIndex)) {
            sdkTicketItem.setSellAmount(NumberUtil2.toBigDecimal(cursor.getString(sellAmountIndex)));
        }
        int cartId = cursor.getColumnIndex("cartId");
        if (cartId > -1) {
            sdkTicketItem.setCartId(cursor.getString(cartId));
        }
        int diningMode = cursor.getColumnIndex("diningMode");
        if (diningMode > -1) {
            sdkTicketItem.setCaseProductDiningMode(cursor.getInt(diningMode));
        }

        if (traceAbilityCodesJson != null) {
            Type type1 = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> codes = gson.fromJson(traceAbilityCodesJson, type1);
            sdkTicketItem.setProductTraceAbilityCodes(codes);
        }

        // This block assumes groupBatchUid and package exist whenever groupUid does. getLong
        // returns 0 for NULL ids, and a NULL package leaves the item's package null.
        int groupUidIndex = cursor.getColumnIndex("groupUid");
        int groupBatchUidIndex = cursor.getColumnIndex("groupBatchUid");
        int packageIndex = cursor.getColumnIndex("package");
        if (groupUidIndex > -1) {
            long groupUid = cursor.getLong(groupUidIndex);
            long groupBatchUid = cursor.getLong(groupBatchUidIndex);
            String s = cursor.getString(packageIndex);
            TicketItemPackage ticketItemPackage = s != null ? JsonUtil.getGson().fromJson(s, TicketItemPackage.class) : null;
            sdkTicketItem.setGroupUId(groupUid);
            sdkTicketItem.setGroupBatchUId(groupBatchUid);
            sdkTicketItem.setTicketItemPackage(ticketItemPackage);
        }
        int isNoCodeIndex = cursor.getColumnIndex("isNoCode");
        if (isNoCodeIndex > -1) {
            int isNoCode = cursor.getInt(isNoCodeIndex);
            sdkTicketItem.setIsNoCode(isNoCode);
        }
        int takeAwayNumIndex = cursor.getColumnIndex("takeAwayNum");
        if (takeAwayNumIndex > -1) {
            sdkTicketItem.setTakeAwayNum(NumberUtil2.toBigDecimal(cursor.getString(takeAwayNumIndex)));
        }

        // A NULL tag-weigh log list is skipped, so the item keeps whatever its own field holds.
        // The text null written by buildItemValues parses to null.
        int tagWeighLogSnsColumnIndex = cursor.getColumnIndex("tagWeighLogSns");
        if (tagWeighLogSnsColumnIndex != -1 && !cursor.isNull(tagWeighLogSnsColumnIndex)) {
            String tagWeighLogSnsJson = cursor.getString(tagWeighLogSnsColumnIndex);
            Type tagWeighLogSnsType = new TypeToken<List<String>>() {

            }.getType();
            List<String> tagWeighLogSns = JsonUtil.getGson().fromJson(tagWeighLogSnsJson, tagWeighLogSnsType);
            sdkTicketItem.setTagWeighLogSns(tagWeighLogSns);
        }

        // RFID card epcs follow the same rule: SQL NULL skips the setter, and the text null sets a
        // null list.
        int rfidCardEpcsColumnIndex = cursor.getColumnIndex("rfidCardEpcs");
        if (rfidCardEpcsColumnIndex != -1 && !cursor.isNull(rfidCardEpcsColumnIndex)) {
            String rfidCardEpcsJson = cursor.getString(rfidCardEpcsColumnIndex);
            Type rfidCardEpcsType = new TypeToken<List<String>>() {

            }.getType();
            List<String> rfidCardEpcs = JsonUtil.getGson().fromJson(rfidCardEpcsJson, rfidCardEpcsType);
            sdkTicketItem.setRfidCardEpcs(rfidCardEpcs);
        }
        int selfServiceOrderExtDataColumnIndex = cursor.getColumnIndex("selfServiceOrderExtData");
        if (selfServiceOrderExtDataColumnIndex != -1 && !cursor.isNull(selfServiceOrderExtDataColumnIndex)) {
            String selfServiceOrderExtData = cursor.getString(selfServiceOrderExtDataColumnIndex);
            sdkTicketItem.setSelfServiceOrderExtData(selfServiceOrderExtData);
        }

        // Only a missing column skips this block. A NULL value sets a null package explicitly, and
        // the text null does the same through Gson.
        int standardPackageColumnIndex = cursor.getColumnIndex("standardPackage");
        if (standardPackageColumnIndex>-1){
            String standardPackageJson = cursor.getString(standardPackageColumnIndex);
            TicketItemStandardPackage ticketItemStandardPackage = null;
            if (standardPackageJson!=null){
                ticketItemStandardPackage = JsonUtil.getGson().fromJson(standardPackageJson,TicketItemStandardPackage.class);
            }
            sdkTicketItem.setTicketItemStandardPackage(ticketItemStandardPackage);
        }

        // 辅助单位数量
        int auxiliaryUnitQuantityColumnIndex = cursor.getColumnIndex("auxiliaryUnitQuantity");
        // The auxiliary unit quantity is parsed only from a non-NULL column. Both builders write
        // it unconditionally, so a missing value normally arrives as the text null and parses to
        // null.
        if (auxiliaryUnitQuantityColumnIndex != -1 && !cursor.isNull(auxiliaryUnitQuantityColumnIndex)) {
            AuxiliaryUnitQuantity auxiliaryUnitQuantity
                    = JsonUtil.getGson().fromJson(cursor.getString(auxiliaryUnitQuantityColumnIndex), AuxiliaryUnitQuantity.class);
            sdkTicketItem.setAuxiliaryUnitQuantity(auxiliaryUnitQuantity);
        }
        return sdkTicketItem;
    }

    /**
     * Returns the lines of a sale ticket that are not fully refunded. The inner query takes the
     * ticket's own rows with their amounts cast to numbers, then adds the rows of refund tickets
     * that point back to it (sellTicketUid, refund 1 or 3) with quantity, totals, fees and
     * sellAmount negated. The combined rows are grouped by product, kitchen order item, serial
     * numbers and tags and then summed. Groups whose summed quantity is not above zero are
     * dropped. For example, 5 sold and 2 refunded gives one line with quantity 3 and the sale's
     * total minus the refund's.
     */
    public synchronized List<SdkTicketItem> queryItemsByTicket(long ticketUid) {
        List<SdkTicketItem> sdkTicketItems = new ArrayList<>();
        // The sums are cast back to TEXT so they can be parsed with NumberUtil2.toBigDecimal, like
        // the stored text columns. lastQty is what HAVING tests for a remaining quantity.
        String selectSql = "SELECT *, cast(SUM(qty) AS TEXT) AS lastQty, cast(SUM(ta) AS TEXT) AS lta, cast(SUM(tp) AS TEXT) AS ltp, cast(SUM(sf) AS TEXT) AS lsf, cast(SUM(tf) AS TEXT) AS ltf, cast(SUM(sa) AS TEXT) AS lsa FROM (SELECT *,(cast(quantity AS DECIMAL)) AS qty,(cast(totalAmount AS DECIMAL)) AS ta,(cast(totalProfit AS DECIMAL)) AS tp,(cast(serviceFee AS DECIMAL)) AS sf,(cast(taxFee AS DECIMAL)) AS tf,(cast(sellAmount AS DECIMAL)) AS sa FROM ticketitem WHERE ticketUid=" + ticketUid + " UNION SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty,(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta,(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, (-cast(ticketitem.serviceFee AS DECIMAL)) AS sf,(-cast(ticketitem.taxFee AS DECIMAL)) AS tf,(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid WHERE (ticket.sellTicketUid=" + ticketUid + " AND (ticket.refund=1 OR ticket.refund=3))) GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING lastQty>0";
        selectSql = selectSql + " ORDER BY id ASC";
        // For these two app types, the combined rows are sorted by id descending before grouping,
        // and the outer ORDER BY id is dropped. Columns that are not summed come from one row of
        // each group, so this inner order can change which row supplies them.
        if ("fuiou".equals(AppConfig.appType) || "landiERP".equals(AppConfig.appType)) {
            selectSql = "SELECT *, cast(SUM(qty) AS TEXT) AS lastQty, cast(SUM(ta) AS TEXT) AS lta, cast(SUM(tp) AS TEXT) AS ltp, cast(SUM(sf) AS TEXT) AS lsf, cast(SUM(tf) AS TEXT) AS ltf, cast(SUM(sa) AS TEXT) AS lsa FROM " +
                    "(SELECT * FROM(SELECT *,(cast(quantity AS DECIMAL)) AS qty,(cast(totalAmount AS DECIMAL)) AS ta,(cast(totalProfit AS DECIMAL)) AS tp," +
                    "(cast(serviceFee AS DECIMAL)) AS sf,(cast(taxFee AS DECIMAL)) AS tf,(cast(sellAmount AS DECIMAL)) AS sa " +
                    "FROM ticketitem WHERE ticketUid=" + ticketUid + " UNION SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty," +
                    "(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta,(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, (-cast(ticketitem.serviceFee AS DECIMAL)) AS sf, (-cast(ticketitem.taxFee AS DECIMAL)) AS tf,(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa " +
                    "FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid" +
                    " WHERE (ticket.sellTicketUid=" + ticketUid + " AND (ticket.refund=1 OR ticket.refund=3))) ORDER BY id desc) " +
                    "GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING lastQty>0";
        }

        // No selection args are bound, because the ticket uid is already part of the SQL text as a
        // number.
        Cursor cursor = database.rawQuery(selectSql, null);
        // Holds batch costs net of refunds, keyed by the uid of the sale line. It is null unless
        // newOnlinePayFlag is set and the ticket has lines with batch costs.
        HashMap<Long, List<ProductBatchCost>> batchCosts = getBatchCostMap(ticketUid);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // readTicketItem fills the item from the group's representative row. The
                    // quantity, totals, fees and sellAmount it reads are replaced just below by
                    // the group sums.
                    SdkTicketItem sdkTicketItem = readTicketItem(cursor);

                    int lastQtyIndex = cursor.getColumnIndex("lastQty");
                    // The aggregate columns follow all the table columns in the result, so they
                    // are found by name rather than by position.
                    BigDecimal lastQty = NumberUtil2.toBigDecimal(cursor.getString(lastQtyIndex));

                    int ltaIndex = cursor.getColumnIndex("lta");
                    BigDecimal lta = NumberUtil2.toBigDecimal(cursor.getString(ltaIndex));//最后一笔的总价
                    int ltpIndex = cursor.getColumnIndex("ltp");
                    BigDecimal ltp = NumberUtil2.toBigDecimal(cursor.getString(ltpIndex));
                    int lsfIndex = cursor.getColumnIndex("lsf");
                    BigDecimal lsf = NumberUtil2.toBigDecimal(cursor.getString(lsfIndex));
                    int ltfIndex = cursor.getColumnIndex("ltf");
                    BigDecimal ltf = NumberUtil2.toBigDecimal(cursor.getString(ltfIndex));
                    int lsaIndex = cursor.getColumnIndex("lsa");
                    // lsa stays null when every sellAmount in the group was NULL, because SUM over
                    // only NULLs is NULL in SQLite.
                    BigDecimal lsa = null;
                    if (lsaIndex > -1 && !cursor.isNull(lsaIndex)) {
                        lsa = NumberUtil2.toBigDecimal(cursor.getString(lsaIndex));
                    }

                    // The representative row's own total is kept as the old total before the net
                    // amounts overwrite quantity, total, profit, fees and sellAmount.
                    sdkTicketItem.setOldTotalAmount(sdkTicketItem.getTotalAmount());
                    sdkTicketItem.setQuantity(lastQty);
                    sdkTicketItem.setTotalAmount(lta);
                    sdkTicketItem.setTotalProfit(ltp);
                    sdkTicketItem.setServiceFee(lsf);
                    sdkTicketItem.setTaxFee(ltf);
                    sdkTicketItem.setSellAmount(lsa);

                    // Only items that record an original item uid take their batch costs from the
                    // refund-adjusted map, looked up by that original uid.
                    if (batchCosts != null && sdkTicketItem.getOriginalTicketItemUid() != 0) {
                        sdkTicketItem.setBatchCosts(batchCosts.get(sdkTicketItem.getOriginalTicketItemUid()));
                    }
                    int diningModeIndex = cursor.getColumnIndex("diningMode");
                    if (diningModeIndex > -1) {
                        sdkTicketItem.setCaseProductDiningMode(cursor.getInt(diningModeIndex));
                    }

                    sdkTicketItems.add(sdkTicketItem);

                    cursor.moveToNext();
                }
            }

            // The cursor is closed only after every row has been converted. readTicketItem reads
            // the current row without moving or closing the cursor.
            cursor.close();
        }
        return sdkTicketItems;
    }

    // region   按批次成本价处理

    //按原始单项uid查询退货单项的按批次成本价
    private List<SdkTicketItem> queryRefundItems(long originalTicketItemUid) {
        // Returns one lightweight item for each refund row that points at the given original line.
        // Each item holds only its uid, its parsed batch costs and the original uid. Rows with
        // NULL batchCosts are skipped, so every returned item has a batch list.
        List<SdkTicketItem> sdkTicketItems = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"batchCosts", "uid"}, "originalTicketItemUid=?", new String[]{originalTicketItemUid + ""}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String batchCostsJson = cursor.getString(0);
                    if (batchCostsJson != null) {
                        Type batchCostsType = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsJson, batchCostsType);
                        long ticketItemUid = cursor.getLong(1);
                        SdkTicketItem sdkTicketItem = new SdkTicketItem(ticketItemUid);
                        sdkTicketItem.setBatchCosts(batchCosts);
                        sdkTicketItem.setOriginalTicketItemUid(originalTicketItemUid);

                        sdkTicketItems.add(sdkTicketItem);
                    }
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return sdkTicketItems;
    }

    //查询原始销售小票的按批次成本价
    private List<SdkTicketItem> queryBatchCostItems(long ticketUid) {
        // Uses the same two-column projection as queryRefundItems but covers every row of one
        // ticket. Items carry only uid and batch costs, and rows with NULL batchCosts are left
        // out.
        List<SdkTicketItem> sdkTicketItems = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"batchCosts", "uid"}, "ticketUid=?", new String[]{ticketUid + ""}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String batchCostsJson = cursor.getString(0);
                    if (batchCostsJson != null) {
                        Type batchCostsType = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsJson, batchCostsType);
                        long ticketItemUid = cursor.getLong(1);
                        SdkTicketItem sdkTicketItem = new SdkTicketItem(ticketItemUid);
                        sdkTicketItem.setBatchCosts(batchCosts);
                        sdkTicketItems.add(sdkTicketItem);
                    }
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return sdkTicketItems;
    }

    /**
     * Works out the per-batch cost left on each line of a sale ticket after its refunds, but only
     * when AppConfig.newOnlinePayFlag is set; otherwise it returns null. For every line with batch
     * costs, each batch is matched by batch number against the batches of every refund row linked
     * to that line, and the refunded cost is subtracted. A batch whose cost falls to zero or below
     * is removed. For example, costs 10 and 4 with refunds of 4 on each leave 6 and drop the
     * second batch.
     */
    private HashMap<Long, List<ProductBatchCost>> getBatchCostMap(long ticketUid) {
        HashMap<Long, List<ProductBatchCost>> batchCostHashMap = null;
        if (AppConfig.newOnlinePayFlag) {
            List<SdkTicketItem> batchCostItems = queryBatchCostItems(ticketUid);//所有的按成本价商品
            if (batchCostItems.size() > 0) {
                batchCostHashMap = new HashMap<>();
                for (SdkTicketItem ticketItem : batchCostItems) {
                    // A line whose batchCosts text parsed to null has nothing to trim and is
                    // skipped.
                    if (ticketItem.getBatchCosts() == null) {
                        continue;
                    }
                    // One query per line with batch costs. A line without refund rows keeps its
                    // costs untouched and is not put in the map.
                    List<SdkTicketItem> refundItems = queryRefundItems(ticketItem.getUid());
                    if (refundItems.size() > 0) {
                        // An explicit Iterator is used so spent batches can be removed while
                        // looping without a ConcurrentModificationException.
                        Iterator<ProductBatchCost> batchCostIt = ticketItem.getBatchCosts().iterator();
                        while (batchCostIt.hasNext()) {
                            ProductBatchCost batchCost = batchCostIt.next();
                            for (SdkTicketItem refundItem : refundItems) {// 被退货的商品
                                for (ProductBatchCost refundBatch : refundItem.getBatchCosts()) {
                                    // Batches match on equal batchNo. A refund batch with a
                                    // different number leaves this sale batch's cost unchanged.
                                    if (batchCost.getBatchNo().equals(refundBatch.getBatchNo())) {
                                        BigDecimal newCost = batchCost.getCost().subtract(refundBatch.getCost());
                                        if (newCost.compareTo(BigDecimal.ZERO) > 0) {
                                            batchCost.setCost(newCost);
                                        } else {
                                            batchCostIt.remove();
                                        }
                                    }
                                }
                            }
                        }
                        // The map stores the same list objects that the queried lines own, trimmed
                        // in place by the loop above.
                        batchCostHashMap.put(ticketItem.getUid(), ticketItem.getBatchCosts());
                    }
                }
            }
        }
        return batchCostHashMap;
    }

    // endregion

    public synchronized void insertAddItems(List<SdkTicketAddItem> sdkTicketAddItems, long ticketUid, String datetime) {
        // Inserts one row per add item with a plain insert, no transaction and no check of the
        // returned row id. A null discount is replaced with NumberUtil2.DEFAULT_DISCOUNT before
        // the values are built. Each item gets a fresh uid from buildAddItemValues, so no two
        // inserts here collide on UNIQUE(uid).
        if (CollectionUtil.isNotEmpty(sdkTicketAddItems)) {
            for (SdkTicketAddItem sdkTicketAddItem : sdkTicketAddItems) {
                BigDecimal discount = sdkTicketAddItem.getDiscount();
                if (discount == null) {
                    discount = NumberUtil2.DEFAULT_DISCOUNT;
                }
                ContentValues contentValues = buildAddItemValues(sdkTicketAddItem, ticketUid, datetime, discount);
                database.insert(tableName, null, contentValues);
            }
        }

    }

    /**
     * Inserts every item even after a failure and returns false if any insert produced no row.
     * Items are written one at a time outside a transaction, so rows inserted before a failure
     * stay. Items keep their own uid, so inserting an item that is already stored breaks
     * UNIQUE(uid).
     */
    public synchronized boolean insertItems(List<SdkTicketItem> sdkTicketItems) {
        boolean result = true;
        if (CollectionUtil.isNotEmpty(sdkTicketItems)) {
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                BigDecimal discount = sdkTicketItem.getDiscount();
                if (discount == null) {
                    discount = NumberUtil2.DEFAULT_DISCOUNT;
                }
                ContentValues contentValues = buildItemValues(sdkTicketItem, discount);
                long id = -1;
                try {
                    // CONFLICT_NONE applies no conflict resolution, so a constraint violation
                    // counts as a failure. A thrown SQLException is logged and leaves id at -1,
                    // which the check below logs again with the uid.
                    id = database.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_NONE);
                } catch (SQLException e) {
                    AppLogger.getInstance().error("TicketItem 插入异常：", e);
                }

                //数据库插入重复时会操作失败，记录日志
                if (id == -1) {
                    String message = "TicketItem 插入异常：";
                    result = false;
                    AppLogger.getInstance().error(message, id, "--uid:", sdkTicketItem.getUid());
                }
            }
        }
        return result;
    }


    /**
     * Rebuilds add-item requests from rows that match a caller-supplied selection, broadly the
     * reverse of buildAddItemValues. Attributes, remark fields, guiders and the combo group are
     * turned back into add-item shapes. It reads the same fixed positions as readTicketItem but
     * does no product, ticket or promotion lookups. hasRefund and kitchenOrderItemUid are not
     * carried over.
     */
    public synchronized List<SdkTicketAddItem> searchAddItems(String selection, String[] params) {
        List<SdkTicketAddItem> sdkTicketAddItems = new LinkedList<>();

        // A null column list selects every table column, which keeps the positional reads below in
        // line with the table layout.
        Cursor cursor = database.query(tableName, null, selection, params, null, null, null);
        AppLog.i("searchAddDatas cursor = " + cursor);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao.getInstance();
                while (!cursor.isAfterLast()) {
                    cursor.getLong(1);
                    String name = cursor.getString(2);
                    BigDecimal buyPrice = NumberUtil2.toBigDecimal(cursor.getString(3));
                    BigDecimal sellPrice = NumberUtil2.toBigDecimal(cursor.getString(4));

                    BigDecimal customerPrice = null;
                    if (!cursor.isNull(5)) {
                        customerPrice = NumberUtil2.toBigDecimal(cursor.getString(5));
                    }

                    BigDecimal quantity = NumberUtil2.toBigDecimal(cursor.getString(6));
                    BigDecimal customerDiscount = null;
                    // Here index 7 is read as discount and index 8 as customerDiscount.
                    // customerDiscount stays null when its text is empty.
                    BigDecimal discount = NumberUtil2.toBigDecimal(cursor.getString(7));
                    if (!cursor.getString(8).equals("")) {
                        customerDiscount = NumberUtil2.toBigDecimal(cursor.getString(8));
                    }
                    int isCustomerDiscount = cursor.getInt(9);
                    String datetime = cursor.getString(10);
                    BigDecimal totalAmount = NumberUtil2.toBigDecimal(cursor.getString(11));
                    BigDecimal totalProfit = NumberUtil2.toBigDecimal(cursor.getString(12));
                    long ticketUid = cursor.getLong(13);
                    long productUid = cursor.getLong(14);
                    long promotionRuleUid = cursor.getLong(16);
                    long ticketItemUid = cursor.getLong(17);
                    String productAttribute1 = cursor.getString(18);
                    String productAttribute2 = cursor.getString(19);
                    String remarks = cursor.getString(20);
                    String tags = cursor.getString(21);
                    String discountTypes = cursor.getString(22);
                    String passProductCostStr = cursor.getString(23);
                    // 24 hasRefund
                    // kitchenUid
                    String guiders = cursor.getString(26);
                    BigDecimal taxFee = NumberUtil2.toBigDecimal(cursor.getString(27));
                    String discountDetails = cursor.getString(29);
                    long promotionPassProductUid = cursor.getLong(30);
                    BigDecimal serviceFee = NumberUtil2.toBigDecimal(cursor.getString(31));
                    String packageUid = cursor.getString(32);
                    String saleGuiderListJson = cursor.getString(33);
                    int matchSceneMarketingRuleIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
                    String matchSceneMarketingRuleStr = null;
                    if (matchSceneMarketingRuleIndex > -1) {
                        matchSceneMarketingRuleStr = cursor.getString(matchSceneMarketingRuleIndex);
                    }

                    // The single reminder is parsed only from non-empty text. The text null would
                    // parse to null anyway.
                    int ticketItemNextConsumptionReminderIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminder");
                    SdkNextConsumptionReminder reminder = null;
                    if (ticketItemNextConsumptionReminderIndex > -1) {
                        String reminderStr = cursor.getString(ticketItemNextConsumptionReminderIndex);
                        if (!TextUtils.isEmpty(reminderStr)) {
                            Type reminderType = new TypeToken<SdkNextConsumptionReminder>() {
                            }.getType();
                            reminder = gson.fromJson(reminderStr, reminderType);
                        }
                    }
                    int productOrderItemIdIndex = cursor.getColumnIndex("productOrderItemId");
                    long productOrderItemId = 0;
                    if (productOrderItemIdIndex > -1) {
                        productOrderItemId = cursor.getLong(productOrderItemIdIndex);
                    }

                    int cycleProductIndex = cursor.getColumnIndex("cycleProduct");
                    SdkTicketCycleProduct sdkTicketCycleProduct = null;
                    if (cycleProductIndex > -1 && !cursor.isNull(cycleProductIndex)) {
                        String cycleProductStr = cursor.getString(cycleProductIndex);
                        sdkTicketCycleProduct = gson.fromJson(cycleProductStr, SdkTicketCycleProduct.class);
                    }

                    int productSnsIndex = cursor.getColumnIndex("productSns");
                    String productSnsStr = null;
                    if (productSnsIndex > -1) {
                        productSnsStr = cursor.getString(productSnsIndex);
                    }

                    int batchCostsIndex = cursor.getColumnIndex("batchCosts");
                    String batchCostsJson = null;
                    if (batchCostsIndex > -1) {
                        batchCostsJson = cursor.getString(batchCostsIndex);
                    }

                    int productTraceAbilityCodesIndex = cursor.getColumnIndex("productTraceAbilityCodes");
                    String traceAbilityCodesJson = null;
                    if (productTraceAbilityCodesIndex > -1) {
                        traceAbilityCodesJson = cursor.getString(productTraceAbilityCodesIndex);
                    }
                    int giveReasonIndex = cursor.getColumnIndex("giveReason");
                    String giveReason = null;
                    if (giveReasonIndex > -1) {
                        giveReason = cursor.getString(giveReasonIndex);
                    }

                    int cashierUidIndex = cursor.getColumnIndex("cashierUid");
                    Long cashierUid = null;
                    if (cashierUidIndex > -1 && !cursor.isNull(cashierUidIndex)) {
                        cashierUid = cursor.getLong(cashierUidIndex);
                    }

                    int operateDiscountDatetimeIndex = cursor.getColumnIndex("operateDiscountDatetime");
                    String operateDiscountDatetime = null;
                    if (operateDiscountDatetimeIndex > -1 && !cursor.isNull(operateDiscountDatetimeIndex)) {
                        operateDiscountDatetime = cursor.getString(operateDiscountDatetimeIndex);
                    }


                    List<SdkTicketAddItemAttribute> addItemAttributes = null;
                    // Each stored attribute becomes an add-item attribute with group, name, value
                    // and productAttributeUid, the last taken from the stored uid. The quantity
                    // and selectedQty written by buildAddItemValues are not copied back.
                    if (tags != null && !tags.equals("")) {
                        Type tagsType = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();
                        List<SdkProductAttribute> sdkProductAttributes = gson.fromJson(tags, tagsType);
                        addItemAttributes = new ArrayList<>();
                        for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                            SdkTicketAddItemAttribute addItemAttribute = new SdkTicketAddItemAttribute();
                            addItemAttribute.setAttributeGroup(sdkProductAttribute.getAttributeGroup());
                            addItemAttribute.setAttributeName(sdkProductAttribute.getAttributeName());
                            addItemAttribute.setAttributeValue(sdkProductAttribute.getAttributeValue());
                            addItemAttribute.setProductAttributeUid(sdkProductAttribute.getUid());
                            addItemAttributes.add(addItemAttribute);
                        }
                    }
                    List<String> discountTypesTemp = null;
                    if (discountTypes != null && !discountTypes.equals("")) {
                        Type dtType = new TypeToken<List<String>>() {
                        }.getType();
                        discountTypesTemp = gson.fromJson(discountTypes, dtType);
                    }

                    SdkCustomerPassProductCost cost = null;
                    // A pass product cost with useTime 0 is treated as none, so only a cost that
                    // records a use is passed on.
                    if (passProductCostStr != null && !passProductCostStr.equals("")) {
                        cost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);
                        if (cost != null && cost.getUseTime() == 0) {
                            cost = null;
                        }
                    }

                    Type guidersType = new TypeToken<List<SdkGuider>>() {
                    }.getType();
                    List<SdkGuider> sdkGuiders = (List<SdkGuider>) JsonUtil.getGson().fromJson(guiders, guidersType);
                    // Guiders with uid 0 are dropped. The index steps back after each removal so
                    // the element that slides into slot i is checked as well.
                    if (CollectionUtil.isNotEmpty(sdkGuiders)) {
                        for (int i = 0; i < sdkGuiders.size(); i++) {
                            if (sdkGuiders.get(i).getUid() == 0) {
                                sdkGuiders.remove(i);
                                i--;
                            }
                        }
                    }
                    // guiderUidList stays null rather than an empty array when no guiders remain.
                    Long[] guiderUidList = null;
                    if (CollectionUtil.isNotEmpty(sdkGuiders)) {
                        guiderUidList = new Long[sdkGuiders.size()];
                        for (int i = 0; i < sdkGuiders.size(); i++) {
                            guiderUidList[i] = sdkGuiders.get(i).getUid();
                        }
                    }

                    SdkTicketAddItem sdkTicketAddItem = new SdkTicketAddItem();
                    sdkTicketAddItem.setBuyPrice(buyPrice);
                    sdkTicketAddItem.setCustomerDiscount(customerDiscount);
                    sdkTicketAddItem.setCustomerPrice(customerPrice);
                    sdkTicketAddItem.setDiscount(discount);
                    sdkTicketAddItem.setIsCustomerDiscount(isCustomerDiscount);
                    sdkTicketAddItem.setName(name);
                    sdkTicketAddItem.setProductAttribute1(productAttribute1);
                    sdkTicketAddItem.setProductAttribute2(productAttribute2);
                    sdkTicketAddItem.setProductUid(productUid);
                    sdkTicketAddItem.setPromotionRuleUid(promotionRuleUid);
                    sdkTicketAddItem.setQuantity(quantity);
                    sdkTicketAddItem.setSdkcustomerPassProductCost(cost);
                    sdkTicketAddItem.setSellPrice(sellPrice);
                    sdkTicketAddItem.setTicketItemAttributes(addItemAttributes);
                    sdkTicketAddItem.setDiscountTypes(discountTypesTemp);
                    sdkTicketAddItem.setTotalAmount(totalAmount);
                    sdkTicketAddItem.setTotalProfit(totalProfit);
                    sdkTicketAddItem.setGuiderUidList(guiderUidList);
                    sdkTicketAddItem.setPackageUid(packageUid);
                    // Sale guiders come from saleGuiderList when that text is non-empty. Only
                    // otherwise are they converted from the older guiders list, after the uid-0
                    // entries have been removed.
                    if (StringUtils.isNotEmpty(saleGuiderListJson)) {
                        Type itemsType = new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType();
                        sdkTicketAddItem.setSdkSaleGuiders(gson.fromJson(saleGuiderListJson, itemsType));
                    } else if (CollectionUtil.isNotEmpty(sdkGuiders)) {
                        sdkTicketAddItem.setSdkSaleGuiders(SaleGuiderConverter.convert(sdkGuiders));
                    }

                    if (!TextUtils.isEmpty(discountDetails)) {
                        Type dType = new TypeToken<ArrayList<SdkDiscountDetail>>() {
                        }.getType();
                        List<SdkDiscountDetail> discountList = gson.fromJson(discountDetails, dType);
                        sdkTicketAddItem.setDiscountDetails(discountList);
                    }
                    sdkTicketAddItem.setPromotionPassProductUid(promotionPassProductUid);
                    if (!TextUtils.isEmpty(matchSceneMarketingRuleStr)) {
                        Type matchSceneMarketingRuleListType = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                        }.getType();
                        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleStr, matchSceneMarketingRuleListType);
                        sdkTicketAddItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
                    }
                    // A remark object is always attached, even when remark, gift reason, cashier
                    // and discount time are all empty. As a result, buildAddItemValues writes
                    // those remark columns if the item is stored again.
                    TicketItemRemark remark = new TicketItemRemark();
                    if(!TextUtils.isEmpty(remarks)){
                        remark.setRemark(remarks);
                    }
                    if(!TextUtils.isEmpty(giveReason)){
                        remark.setGiveReason(giveReason);
                    }
                    remark.setCashierUid(cashierUid);
                    if(operateDiscountDatetime != null){
                        remark.setOperateDiscountDatetime(operateDiscountDatetime);
                    }
                    sdkTicketAddItem.setRemark(remark);
                    sdkTicketAddItem.setTicketItemNextConsumptionReminder(reminder);
                    sdkTicketAddItem.setProductOrderItemId(productOrderItemId);
                    sdkTicketAddItem.setSdkTicketCycleProduct(sdkTicketCycleProduct);
                    if (StringUtils.isNotEmpty(productSnsStr)) {
                        Type snsType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        sdkTicketAddItem.setProductSns(gson.fromJson(productSnsStr, snsType));
                    }
                    // Batch costs are parsed whenever the column is non-NULL. Rows written by
                    // buildAddItemValues have NULL here when the cost list was empty.
                    if (batchCostsJson != null) {
                        Type batchCostsType = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        sdkTicketAddItem.setBatchCosts(gson.fromJson(batchCostsJson, batchCostsType));
                    }
                    int reminderIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
                    if (reminderIndex > -1) {
                        String reminderStr = cursor.getString(reminderIndex);
                        Type remindersType = new TypeToken<List<SdkNextConsumptionReminder>>() {
                        }.getType();
                        List<SdkNextConsumptionReminder> reminders = gson.fromJson(reminderStr, remindersType);
                        sdkTicketAddItem.setTicketItemNextConsumptionReminders(reminders);
                    }
                    int isNewlyIndex = cursor.getColumnIndex("isNewly");
                    int isNewly = 0;
                    if (isNewlyIndex > -1) {
                        isNewly = cursor.getInt(isNewlyIndex);
                    }
                    sdkTicketAddItem.setIsNewlyProduct(isNewly);//新品
                    // sellAmount is set only from a non-NULL column, so it stays unset for rows
                    // whose builder had no amount.
                    int sellAmountIndex = cursor.getColumnIndex("sellAmount");
                    if (sellAmountIndex > -1 && !cursor.isNull(sellAmountIndex)) {
                        sdkTicketAddItem.setSellAmount(NumberUtil2.toBigDecimal(cursor.getString(sellAmountIndex)));
                    }
                    int diningModeIndex = cursor.getColumnIndex("diningMode");
                    if (diningModeIndex > -1) {
                        sdkTicketAddItem.setDiningMode(cursor.getInt(diningModeIndex));
                    }
                    if (traceAbilityCodesJson != null) {
                        Type codeType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> traceAbilityCodes = gson.fromJson(traceAbilityCodesJson, codeType);
                        sdkTicketAddItem.setProductTraceAbilityCodes(traceAbilityCodes);
                    }

                    int tagWeighLogSnsIndex = cursor.getColumnIndex("tagWeighLogSns");
                    if (tagWeighLogSnsIndex != -1 && !cursor.isNull(tagWeighLogSnsIndex)) {
                        String tagWeighLogSnsJson = cursor.getString(tagWeighLogSnsIndex);
                        Type tagWeighLogSnsType = new TypeToken<List<String>>() {

                        }.getType();
                        List<String> tagWeighLogSns = JsonUtil.getGson().fromJson(tagWeighLogSnsJson, tagWeighLogSnsType);
                        sdkTicketAddItem.setTagWeighLogSns(tagWeighLogSns);
                    }
                    int rfidCardEpcsColumnIndex = cursor.getColumnIndex("rfidCardEpcs");
                    if (rfidCardEpcsColumnIndex != -1 && !cursor.isNull(rfidCardEpcsColumnIndex)) {
                        String rfidCardEpcsJson = cursor.getString(rfidCardEpcsColumnIndex);
                        Type rfidCardEpcsType = new TypeToken<List<String>>() {

                        }.getType();
                        List<String> rfidCardEpcs = JsonUtil.getGson().fromJson(rfidCardEpcsJson, rfidCardEpcsType);
                        sdkTicketAddItem.setRfidCardEpcs(rfidCardEpcs);
                    }
                    int selfServiceOrderExtDataColumnIndex = cursor.getColumnIndex("selfServiceOrderExtData");
                    if (selfServiceOrderExtDataColumnIndex != -1 && !cursor.isNull(selfServiceOrderExtDataColumnIndex)) {
                        String selfServiceOrderExtData = cursor.getString(selfServiceOrderExtDataColumnIndex);
                        sdkTicketAddItem.setSelfServiceOrderExtData(selfServiceOrderExtData);
                    }

                    // 辅助单位数量
                    int auxiliaryUnitQuantityColumnIndex = cursor.getColumnIndex("auxiliaryUnitQuantity");
                    if (auxiliaryUnitQuantityColumnIndex != -1 && !cursor.isNull(auxiliaryUnitQuantityColumnIndex)) {
                        AuxiliaryUnitQuantity auxiliaryUnitQuantity
                                = JsonUtil.getGson().fromJson(cursor.getString(auxiliaryUnitQuantityColumnIndex), AuxiliaryUnitQuantity.class);
                        sdkTicketAddItem.setAuxiliaryUnitQuantity(auxiliaryUnitQuantity);
                    }
                    //组合商品
                    int groupPackageIndex = cursor.getColumnIndex("package");
                    // The stored package is turned back into a combo group, the inverse of the
                    // conversion in buildAddItemValues. groupUid and groupBatchUid are not read
                    // here because they come from the package.
                    if (groupPackageIndex > -1 && !cursor.isNull(groupPackageIndex)) {
                        String packageStr = cursor.getString(groupPackageIndex);
                        TicketItemPackage ticketItemPackage = gson.fromJson(packageStr, TicketItemPackage.class);
                        if(ticketItemPackage != null){
                            sdkTicketAddItem.setItemComboGroup(ticketItemPackage.ticketItemPackage2TicketItemComboGroup());
                        }
                    }

                    sdkTicketAddItems.add(sdkTicketAddItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        AppLog.i("searchAddDatas getSdkTicketAddItems.size = " + sdkTicketAddItems.size());
        return sdkTicketAddItems;
    }

    /**
     * sql不要拼接参数
     */
    public synchronized List<SdkTicketItem> queryItems(String selection, String[] params) {
        // Reads every matching row through readTicketItem, with no refund netting and no grouping.
        // lastTicket is reset afterwards, so the next read fetches its ticket afresh instead of
        // reusing one from this call.
        List<SdkTicketItem> sdkTicketItems = new LinkedList<>();
        Cursor c = database.query(tableName, null, selection, params, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                ProductDao.getInstance();

                while (!c.isAfterLast()) {
                    SdkTicketItem sdkTicketItem = readTicketItem(c);
                    sdkTicketItems.add(sdkTicketItem);
                    c.moveToNext();
                }
            }
            c.close();
        }
        lastTicket = null;
        return sdkTicketItems;
    }

    /**
     * Finds one item (LIMIT 1, no ordering) for this product on the ticket with this sn and
     * returns its average paid unit price. The price is totalAmount / quantity to 2 places with
     * HALF_EVEN, so 10 over 4 gives 2.50 and 10 over 3 gives 3.33. It returns null when no row
     * matches.
     */
    public BigDecimal queryDiscountRatio(String sn, long productUid) {
        BigDecimal ratio = null;
        Cursor cursor = database.query("ticketitem ti left join ticket t on ti.ticketUid=t.uid", new String[]{"ti.quantity, ti.totalAmount"}, "t.sn=? and ti.productUid=?", new String[]{sn + "", productUid + ""}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BigDecimal quantity = NumberUtil2.toBigDecimal(cursor.getString(0));
                BigDecimal amount = NumberUtil2.toBigDecimal(cursor.getString(1));
                ratio = amount.divide(quantity, 2, RoundingMode.HALF_EVEN);
            }
            cursor.close();
        }
        return ratio;
    }

    /**
     * Writes only the hasRefund flag for the item's uid and does nothing when no row has that uid.
     * The existence check goes through queryItems, which rebuilds the whole row with its lookups
     * and also clears lastTicket.
     */
    public void updateHasRefund(SdkTicketItem sdkTicketItem) {
        if(queryItems("uid=?", new String[]{sdkTicketItem.getUid() + ""}).size() == 0){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("hasRefund", sdkTicketItem.isHasRefund() ? "1" : "0");
        database.update(tableName, values, "uid=?", new String[]{sdkTicketItem.getUid() + ""});
    }

    /**
     * Spreads a refunded quantity over the deposit quantities of every line for this product on
     * the ticket with this sn. It takes from rows in cursor order, which is unspecified, until the
     * refund is used up. For example, deposits 2 and 3 with a refund of 4: the first row drops to
     * 0 with 2 still to refund, and the second drops to 1. Rows without a deposit are skipped, and
     * each row is updated separately without a transaction.
     */
    public void deductDepositQuantity(String sn, long productUid, BigDecimal refundQuantity) {
        Cursor cursor = database.query("ticketitem ti left join ticket t on ti.ticketUid=t.uid", new String[]{"ti.uid, ti.depositQuantity"}, "t.sn=? and ti.productUid=?", new String[]{sn + "", productUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long ticketItemUid = cursor.getLong(0);
                    BigDecimal depositQuantity = NumberUtil2.toBigDecimal(cursor.getString(1));
                    // Once the refund reaches zero, later rows fail this test and keep their
                    // deposits.
                    if (depositQuantity.compareTo(BigDecimal.ZERO) > 0 && refundQuantity.compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal newDepositQuantity = BigDecimal.ZERO;
                        // When the refund equals or exceeds the deposit, the row is cleared to
                        // zero and the rest carries over to the next row.
                        if (depositQuantity.compareTo(refundQuantity) > 0) {
                            newDepositQuantity = depositQuantity.subtract(refundQuantity);
                            refundQuantity = BigDecimal.ZERO;
                        } else {
                            refundQuantity = refundQuantity.subtract(depositQuantity);
                        }
                        ContentValues values = new ContentValues();
                        values.put("depositQuantity", NumberUtil2.format(newDepositQuantity));
                        database.update(tableName, values, "uid=?", new String[]{ticketItemUid + ""});
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    /**
     * Writes each item's depositQuantity by uid inside one transaction. Either every update
     * commits, or, if one throws, endTransaction in finally rolls them all back because
     * setTransactionSuccessful was never reached. A uid with no row just updates 0 rows, which is
     * logged but not treated as an error.
     */
    public void updateDepositQuantities(List<SdkTicketItem> sdkTicketItems) {
        try {
            database.beginTransaction();
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                ContentValues value = new ContentValues();
                value.put("depositQuantity", NumberUtil2.format(sdkTicketItem.getDepositQuantity()));
                // update returns the number of rows changed, and that count is what the trace log
                // records for each uid.
                int rowid = database.update(tableName, value, "uid=?", new String[]{sdkTicketItem.getUid() + ""});
                AppLog.logWithTag("trace", "row ===" , rowid);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
