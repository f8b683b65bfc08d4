/*
 * Keeps one running sales total per product in the saleProductHistory table: quantity, amount, tag
 * quantity and tag amount. addProduct and addTicketItem each turn a cart product or ticket item
 * into an SdkSaleProduct delta. They pick its key with resolveProductUid and sum its tag
 * quantities and tag prices. mergeSaleProduct then inserts a new row or adds the delta onto the
 * stored row and writes it back with updateProduct. A refund is recorded by negating the delta.
 * createTable has to have run before any query, insert or update touches the table, and the shared
 * singleton holds one database handle for all of them.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.discount.SellingManager;
import app.log.AppLog;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 销售商品历史
 */
public class SaleProductHistoryCache {

    /**
     * Handle used by every query and write; it is set in the constructor and fetched again from
     * DatabaseProvider in createTable.
     */
    private SQLiteDatabase database;

    /**
     * Created lazily by the synchronized getInstance, so all callers share one instance and one
     * handle.
     */
    private static SaleProductHistoryCache instance;

    private SaleProductHistoryCache() {
        database = DatabaseProvider.getDatabase();
    }

    /**
     * Core of both add methods: it looks up the stored row by productUid, then either inserts the
     * delta as a new row or adds it onto the stored totals.
     */
    private void mergeSaleProduct(SdkSaleProduct saleProductHistory, boolean isRefund) {

        // UNIQUE(productUid) in the table allows at most one row per key, so only element 0
        // matters.
        ArrayList<SdkSaleProduct> saleProductList = queryProducts("productUid=?", new String[]{saleProductHistory.getProductUid() + ""});
        if (saleProductList.size() == 0) {
            // For a refund with no prior row, quantity and amount are stored negative and the tag
            // totals are set to zero rather than negated. Example: a first refund of qty 2 and
            // amount 10 stores qty -2, amount -10 and tagsQty 0.
            if (isRefund) {
                saleProductHistory.setQty(saleProductHistory.getQty().negate());
                saleProductHistory.setAmount(saleProductHistory.getAmount().negate());

                saleProductHistory.setTagsQty(BigDecimal.ZERO);
                saleProductHistory.setTagsAmount(BigDecimal.ZERO);
            }
            insertProduct(saleProductHistory);
        } else {
            SdkSaleProduct dbSaleProduct = saleProductList.get(0);
            // All four deltas are negated so the additions below subtract. Example: stored qty 5
            // and amount 50, refund qty 1 and amount 10, gives qty 4 and amount 40.
            if (isRefund) {
                saleProductHistory.setQty(saleProductHistory.getQty().negate());
                saleProductHistory.setAmount(saleProductHistory.getAmount().negate());
                saleProductHistory.setTagsQty(saleProductHistory.getTagsQty().negate());
                saleProductHistory.setTagsAmount(saleProductHistory.getTagsAmount().negate());
            }

            // The stored tag totals are rebuilt from the row's tag list only when tagsQty is still
            // zero. Each tag adds allQty, plus allQty times its original attribute value to the
            // amount, before the new delta is added.
            if (CollectionUtil.isNotEmpty(dbSaleProduct.getTags()) && dbSaleProduct.getTagsQty().compareTo(BigDecimal.ZERO) == 0) {
                for (SdkProductAttribute tag : dbSaleProduct.getTags()) {
                    BigDecimal tagQty = new BigDecimal(tag.getAllQty());
                    BigDecimal tagAmount = new BigDecimal(tag.getOriginalAttributeValue()).multiply(tagQty);
                    BigDecimal tagsQty = dbSaleProduct.getTagsQty();
                    BigDecimal tagsAmount = dbSaleProduct.getTagsAmount();
                    tagsQty = tagsQty.add(tagQty);
                    tagsAmount = tagsAmount.add(tagAmount);
                    dbSaleProduct.setTagsQty(tagsQty);
                    dbSaleProduct.setTagsAmount(tagsAmount);
                }
            }

            // Example sale: stored qty 3 and amount 30, plus a sale of qty 2 and amount 20, gives
            // qty 5 and amount 50. Name, category and barcode keep the stored values.
            dbSaleProduct.setQty(dbSaleProduct.getQty().add(saleProductHistory.getQty()));
            dbSaleProduct.setAmount(dbSaleProduct.getAmount().add(saleProductHistory.getAmount()));
            dbSaleProduct.setTagsQty(dbSaleProduct.getTagsQty().add(saleProductHistory.getTagsQty()));
            dbSaleProduct.setTagsAmount(dbSaleProduct.getTagsAmount().add(saleProductHistory.getTagsAmount()));

            // Writes the merged row back, matched by productUid.
            updateProduct(dbSaleProduct);
        }
    }


    public static synchronized SaleProductHistoryCache getInstance() {
        if (instance == null) {
            instance = new SaleProductHistoryCache();
        }
        return instance;
    }

    /**
     * Builds a sale delta from a cart Product and merges it. refund=true makes the delta negative
     * inside mergeSaleProduct.
     */
    public void addProduct(Product product, boolean refund) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkSaleProduct saleProductHistory = new SdkSaleProduct();
        // For barcode-less items this can reuse the key of an existing row with the same name, so
        // their sales merge into that row.
        saleProductHistory.setProductUid(resolveProductUid(sdkProduct));
        saleProductHistory.setProductName(sdkProduct.getName());
        saleProductHistory.setCategoryName(sdkProduct.getSdkCategory() != null ? sdkProduct.getSdkCategory().getName() : null);
        saleProductHistory.setQty(product.getQty());
        saleProductHistory.setAmount(product.getAmount());
        saleProductHistory.setBarcode(sdkProduct.getBarcode());
        // attr holds the product's display name, which only this path sets.
        saleProductHistory.setAttr(SellingManager.getDisplayNameSimple(product.getSdkProduct()));
        //处理标签
        BigDecimal tagQty = BigDecimal.ZERO;
        BigDecimal tagsAmount = BigDecimal.ZERO;
        if (CollectionUtil.isNotEmpty(product.getTags())) {
            for (SdkProductAttribute tag : product.getTags()) {
                // The line quantity is set on each tag, mutating the product's own tag objects,
                // before getAllQty is read. When qty is null the tag keeps its previous
                // productQty.
                if (product.getQty() != null) {
                    tag.setProductQty(product.getQty().intValue());
                }
                BigDecimal qtyTmp = new BigDecimal(tag.getAllQty());
                BigDecimal amountTmp = BigDecimal.ZERO;
                // A tag with an empty original value adds to the quantity but not to the amount.
                // Example: allQty 3 with value "2.5" adds 3 and 7.5, and allQty 3 with an empty
                // value adds 3 and 0.
                if (!TextUtils.isEmpty(tag.getOriginalAttributeValue())) {
                    amountTmp = new BigDecimal(tag.getOriginalAttributeValue()).multiply(qtyTmp);
                }
                tagQty = tagQty.add(qtyTmp);
                tagsAmount = tagsAmount.add(amountTmp);
            }
        }
        saleProductHistory.setTagsQty(tagQty);
        saleProductHistory.setTagsAmount(tagsAmount);
        mergeSaleProduct(saleProductHistory, refund);
    }

    /**
     * Same steps as addProduct, but the source is a ticket item. Its totalAmount becomes the
     * amount, and attr is left unset, so a new row stores null while a merge keeps the stored
     * attr.
     */
    public void addTicketItem(SdkTicketItem item, boolean refund) {
        SdkProduct sdkProduct = item.getSdkProduct();
        SdkSaleProduct saleProductHistory = new SdkSaleProduct();
        saleProductHistory.setProductUid(resolveProductUid(sdkProduct));
        saleProductHistory.setProductName(sdkProduct.getName());
        saleProductHistory.setCategoryName(sdkProduct.getSdkCategory() != null ? sdkProduct.getSdkCategory().getName() : null);
        saleProductHistory.setQty(item.getQuantity());
        saleProductHistory.setAmount(item.getTotalAmount());
        saleProductHistory.setBarcode(sdkProduct.getBarcode());
        //处理标签
        BigDecimal tagQty = BigDecimal.ZERO;
        BigDecimal amout = BigDecimal.ZERO;
        if (CollectionUtil.isNotEmpty(item.getSdkProductAttributes())) {
            for (SdkProductAttribute tag : item.getSdkProductAttributes()) {

                if (item.getQuantity() != null) {
                    tag.setProductQty(item.getQuantity().intValue());
                }
                BigDecimal qtyTmp = new BigDecimal(tag.getAllQty());
                BigDecimal amountTmp = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(tag.getOriginalAttributeValue())) {
                    amountTmp = new BigDecimal(tag.getOriginalAttributeValue()).multiply(qtyTmp);
                }
                tagQty = tagQty.add(qtyTmp);
                amout = amout.add(amountTmp);
            }
        }
        saleProductHistory.setTagsQty(tagQty);
        saleProductHistory.setTagsAmount(amout);
        mergeSaleProduct(saleProductHistory, refund);
    }

    /**
     * IF NOT EXISTS lets this run on every start. queryProducts reads columns by position, so the
     * column order here must stay in step with it.
     */
    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS saleProductHistory (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",productUid INTEGER"
                + ",productName VARCHAR(128)"
                + ",categoryName VARCHAR(128)"
                + ",qty DECIMAL(10,5)"
                + ",amount DECIMAL(10,5)"
                + ",barcode VARCHAR(32)"
                + ",attr TEXT"
                + ",tags TEXT"
                + ",tagsQty DECIMAL(10,5)"
                + ",tagsAmount DECIMAL(10,5)"
                + ",UNIQUE(productUid)"
                + ");";
        // The handle is fetched again before the table is created.
        database = DatabaseProvider.getDatabase();
        database.execSQL(sql);
        return true;
    }

    /**
     * Overwrites every column of the row whose productUid matches. If no row matches, nothing
     * changes.
     */
    public synchronized void updateProduct(SdkSaleProduct saleProduct) {
        ContentValues values = new ContentValues();
        values.put("productUid", saleProduct.getProductUid());
        values.put("productName", saleProduct.getProductName());
        values.put("categoryName", saleProduct.getCategoryName());
        values.put("qty", NumberUtil2.formatDecimal(saleProduct.getQty()));
        values.put("amount", NumberUtil2.formatDecimal(saleProduct.getAmount()));
        values.put("barcode", saleProduct.getBarcode());
        values.put("attr", saleProduct.getAttr());
        // The tag list itself is never persisted; only the tagsQty and tagsAmount totals are kept.
        values.put("tags", "[]");
        values.put("tagsQty", NumberUtil2.formatDecimal(saleProduct.getTagsQty()));
        values.put("tagsAmount", NumberUtil2.formatDecimal(saleProduct.getTagsAmount()));
        this.database.update("saleProductHistory", values, "productUid=?", new String[]{saleProduct.getProductUid() + ""});
    }

    /**
     * 条码为空时：Uid为0的商品使用固定Uid，否则按商品名称匹配已有记录的商品Uid
     */
    public long resolveProductUid(SdkProduct sdkProduct) {
        // A product with a barcode keeps its own uid. Example: a barcode-less product with uid 0
        // always maps to the fixed key, so all such products share one row. A barcode-less "Tea"
        // with uid 55 gets uid 12 when a row named "Tea" has uid 12.
        long productUid = sdkProduct.getUid();
        if (StringUtils.isEmpty(sdkProduct.getBarcode())) {
            if (sdkProduct.getUid() == 0) {
                productUid = 1231231231231231231L;
            } else {
                // queryProducts orders by categoryName and then qty DESC, so with several rows of
                // the same name the first in that order supplies the uid.
                ArrayList<SdkSaleProduct> sdkSaleProducts = queryProducts("productName=?", new String[]{sdkProduct.getName()});
                if (sdkSaleProducts.size() > 0) {
                    productUid = sdkSaleProducts.get(0).getProductUid();
                } else {
                    productUid = sdkProduct.getUid();
                }
            }

        }
        return productUid;
    }

    /**
     * A plain insert: a second row with the same productUid breaks UNIQUE(productUid), which is
     * why sales go through mergeSaleProduct.
     */
    public void insertProduct(SdkSaleProduct product) {
        ContentValues cv = new ContentValues();
        cv.put("productUid", product.getProductUid());
        cv.put("productName", product.getProductName());
        cv.put("categoryName", product.getCategoryName());
        cv.put("qty", NumberUtil2.formatDecimal(product.getQty()));
        cv.put("amount", NumberUtil2.formatDecimal(product.getAmount()));
        cv.put("barcode", product.getBarcode());
        cv.put("attr", product.getAttr());
        cv.put("tags", "[]");
        cv.put("tagsQty", NumberUtil2.formatDecimal(product.getTagsQty()));
        cv.put("tagsAmount", NumberUtil2.formatDecimal(product.getTagsAmount()));
        database.insert("saleProductHistory", null, cv);
    }


    /**
     * searchKeywords is a raw where clause with ? placeholders filled from values, and a null
     * clause returns every row. Each row becomes an SdkSaleProduct.
     */
    public ArrayList<SdkSaleProduct> queryProducts(String searchKeywords, String[] values) {
        ArrayList<SdkSaleProduct> result = new ArrayList<>();
        String tbname = "saleProductHistory";
        AppLog.i("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // Rows come back grouped by category name, with the highest quantity first inside each
        // group.
        Cursor c = database.query(tbname, null, searchKeywords, values, null, null, "categoryName, qty DESC");
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Columns are read by position in createTable's order: 0 is id, 1 productUid,
                    // through to 10 tagsAmount. Index 8, tags, is not read from the cursor.
                    long productUid = c.getLong(1);
                    String productName = c.getString(2);
                    String categoryName = c.getString(3);
                    String qty = c.getString(4);
                    String amount = c.getString(5);
                    String barcode = c.getString(6);
                    String attr = c.getString(7);
                    String tags = "";
                    String tagsQty = c.getString(9);
                    String tagsAmount = c.getString(10);

                    SdkSaleProduct saleProductHistory = new SdkSaleProduct();
                    saleProductHistory.setProductUid(productUid);
                    saleProductHistory.setProductName(productName);
                    saleProductHistory.setCategoryName(categoryName);
                    saleProductHistory.setQty(NumberUtil2.parseDecimal(qty));
                    saleProductHistory.setAmount(NumberUtil2.parseDecimal(amount));
                    saleProductHistory.setBarcode(barcode);
                    saleProductHistory.setAttr(attr);

                    // When tags text is present, it is parsed as a JSON list, and each tag missing
                    // an original value takes it and packageUid from ProductAttributeDao by uid.
                    // If no attribute matches, the tag falls back to its own attributeValue.
                    if (!TextUtils.isEmpty(tags)) {
                        Type listType = new TypeToken<ArrayList<SdkProductAttribute>>() {
                        }.getType();
                        ArrayList<SdkProductAttribute> saleProductAttributes = JsonUtil.getGson().fromJson(tags, listType);
                        // 销售标签兼容处理
                        for (SdkProductAttribute saleProductAttribute : saleProductAttributes) {
                            if (StringUtils.isEmpty(saleProductAttribute.getOriginalAttributeValue())) {
                                ArrayList<SdkProductAttribute> productAttributes = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{saleProductAttribute.getUid() + ""});
                                if (CollectionUtil.isNotEmpty(productAttributes)) {
                                    SdkProductAttribute productAttribute = productAttributes.get(0);
                                    saleProductAttribute.setOriginalAttributeValue(productAttribute.getOriginalAttributeValue());
                                    saleProductAttribute.setPackageUid(productAttribute.getPackageUid());
                                } else {
                                    saleProductAttribute.setOriginalAttributeValue(saleProductAttribute.getAttributeValue());
                                }
                            }
                        }
                        saleProductHistory.setTags(saleProductAttributes);
                    } else {
                        // With no tags text, the row gets an empty list rather than null, so
                        // callers can iterate it directly.
                        saleProductHistory.setTags(new ArrayList<>());
                    }

                    saleProductHistory.setTagsQty(NumberUtil2.parseDecimal(tagsQty));
                    saleProductHistory.setTagsAmount(NumberUtil2.parseDecimal(tagsAmount));
                    result.add(saleProductHistory);
                    c.moveToNext();
                }
            }
            // The cursor is closed after the loop, whether or not any rows were read.
            c.close();
        }
        return result;
    }


}
