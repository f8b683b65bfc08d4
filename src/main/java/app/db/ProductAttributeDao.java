package app.db;

import android.database.Cursor;

import com.google.gson.JsonObject;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductLimitStockSetting;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * What the local tables say about a product beyond its own row.
 */
public class ProductAttributeDao {
    private static ProductAttributeDao instance;

    public static synchronized ProductAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeDao();
        }
        return instance;
    }

    private ProductAttributeDao() {
    }

    /** Whether the product is sold by batch: it has an enabled batch in productBatch. */
    public boolean hasBatches(long productUid) {
        return DatabaseProvider.count("productBatch", "productUid=? AND enabled=1", new String[]{String.valueOf(productUid)}) > 0L;
    }

    /** Whether the product is sold with trace codes: it has codes in productTraceAbilityCode. */
    public boolean isTraceCodeProduct(long productUid) {
        return DatabaseProvider.count("productTraceAbilityCode", "productUid=?", new String[]{String.valueOf(productUid)}) > 0L;
    }

    /**
     * Whether the store's limited-stock setting covers the product (all products but the excluded
     * ones, the products of the included categories but the excluded ones, or the included
     * products); with no setting every product is covered.
     */
    public boolean isStockLimited(long productUid) {
        SyncProductLimitStockSetting setting = ProductLimitStockSettingDao.INSTANCE.querySetting();
        if (setting == null) {
            return true;
        }
        ProductLimitStockItemDao itemDao = ProductLimitStockItemDao.INSTANCE;
        String uid = String.valueOf(productUid);
        if (setting.getIsIncludeAll() == 1) {
            return itemDao.findExcludedProduct(uid) == null;
        }
        if (setting.getCategoryNum() > 0) {
            SdkProduct product = ProductDao.getInstance().findByUid(productUid);
            return product != null && itemDao.findIncludedCategory(String.valueOf(product.getCategoryUid())) != null
                    && itemDao.findExcludedProduct(uid) == null;
        }
        return itemDao.findIncludedProduct(uid) != null;
    }

    /** The product attributes (flavours, add-ons) as the cloud sync stores them. */
    public boolean createTable() {
        DatabaseProvider.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productAttribute (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,"
                + "packageUid INTEGER,attributeGroup TEXT,attributeName TEXT,attributeValue TEXT,originalAttributeValue TEXT,UNIQUE(uid));");
        DatabaseProvider.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productcommonattribute (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,"
                + "brandUid INTEGER,isNewly INTEGER,sellState INTEGER,allowStockFlowOutReturn INTEGER,enableTraceabilityCode INTEGER,ifNeedMake INTEGER,"
                + "rShopDisplayName TEXT,enableBatch INTEGER,pluCode TEXT,stockPosition TEXT,atLeastAmount TEXT,minutesForSalePrice INTEGER,"
                + "atLeastMinutes INTEGER,enableSN INTEGER,minutesForFree TEXT,limitMinSellPrice TEXT,specProductOrder TEXT,isBarcodeScale INTEGER,"
                + "UNIQUE(productUid));");
        return true;
    }

    /**
     * The products' common attributes (minimum sell price, spec order, serial numbers, PLU code,
     * stock position ...) as the cloud sync stores them in productcommonattribute, one row a
     * product; each row's columns become the fields of the same name.
     */
    public List<SyncProductCommonAttribute> query(String selection, String[] selectionArgs) {
        List<SyncProductCommonAttribute> attributes = new ArrayList<>();
        Cursor cursor = DatabaseProvider.getDatabase().query("productcommonattribute", null, selection, selectionArgs, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (!cursor.isNull(i)) {
                        row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                attributes.add(JsonUtil.getGson().fromJson(row, SyncProductCommonAttribute.class));
            }
        } finally {
            cursor.close();
        }
        return attributes;
    }

    public ArrayList<SdkProductAttribute> queryAttributes(String selection, String[] selectionArgs) {
        ArrayList<SdkProductAttribute> attributes = new ArrayList<>();
        Cursor cursor = DatabaseProvider.getDatabase().query("productAttribute", new String[]{"uid", "packageUid", "attributeGroup",
                "attributeName", "attributeValue", "originalAttributeValue"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProductAttribute attribute = new SdkProductAttribute();
            attribute.setUid(cursor.getLong(0));
            attribute.setPackageUid(cursor.getLong(1));
            attribute.setAttributeGroup(cursor.getString(2));
            attribute.setAttributeName(cursor.getString(3));
            attribute.setAttributeValue(cursor.getString(4));
            attribute.setOriginalAttributeValue(cursor.getString(5));
            attributes.add(attribute);
        }
        cursor.close();
        return attributes;
    }
}
