/*
 * Reads and writes the local product table, and builds the SQL behind the product lists, keyword
 * searches, counts and stock-check screens used while selling. Most query methods build a WHERE
 * clause from the current sale (RamStatic.currentSale, SellingManager), app flags (AppConfig,
 * ConfigUtil) and the logged-in cashier. They either return a Cursor, which the caller must close,
 * or turn rows into SdkProduct objects through readList and readSdkProduct. readSdkProduct reads
 * columns by position, so any select it reads must start with product.* in the table's declared
 * column order. Keyword searches go through buildSearchSql, where an integer searchType picks the
 * keyword clause and postType picks the extra filters. insertProduct and updateProduct log stock
 * and price differences before they write, and one lazily created instance is shared, its db
 * handle reset by createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.tencent.wcdb.database.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.discount.SellingManager;
import app.feature.CashierTagFeature;
import app.kitchen.AppSettings;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.CursorDecimalReader;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Data access for the "product" table, reached only through getInstance; tableName, set in the
 * constructor, is the table that the single-table queries, counts and updates target.
 */
public class ProductDao extends BaseDao {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private volatile static ProductDao instance;
    /**
     * Used as the ORDER BY of most single-table lookups, so that when several rows match, the
     * first row read is the earliest created one.
     */
    public static String createdDatetimeColumn = "createdDatetime";
    /**
     * Default sort used by getOrderBy: the po alias (productoption.productOrder) with NULL treated
     * as 9999999, the same number createTable gives as the productOrder default, then creation
     * time. Example: po values 3, NULL and 1 sort as 1, 3, NULL. Every select ordered this way
     * must expose the po alias.
     */
    public static String defaultOrderColumns = "IFNULL(po," + 9999999 + "), " + createdDatetimeColumn;
    /**
     * Adds batchNo to the stock-check rows. The subquery groups enabled productBatchForCheck rows
     * by product, so each product joins at most one batch row and keeps one row per product. The
     * ON clause refers to pca, so the productcommonattribute join aliased pca must come before
     * this text.
     */
    private String batchJoinSql = " LEFT JOIN (SELECT productUid AS batchProductUid, batchNo FROM productBatchForCheck WHERE enabled=1 GROUP BY batchProductUid) ON (pca.enableBatch=1 AND product.uid=batchProductUid) ";

    /**
     * Starts as the inherited database handle at construction; createTable replaces it with
     * DatabaseProvider.getDatabase(), and every later query here uses the replaced handle.
     */
    private SQLiteDatabase db = database;

    /**
     * Private so that getInstance is the only place an instance is made; the table name it sets is
     * what BaseDao-style helpers such as exists use.
     */
    private ProductDao() {
        this.tableName = "product";
    }

    /**
     * Builds the WHERE prefix for searchProducts. The result always ends in "AND ", so the caller
     * can append a keyword clause straight after it. In fast-sale mode it names categoryOption, so
     * the query it is pasted into must join that table, as searchWithSql does.
     */
    private String buildBaseCondition(boolean includeNoStock, boolean limitAuth, boolean onlyEnabled) {
        // onlyEnabled true keeps only enable=1; false admits rows whose enable is 1, 0 or NULL, so
        // only other values such as -1 (the value the toggle methods write) are left out.
        String base = onlyEnabled ? "product.enable=1 " : " (product.enable=1 OR product.enable=0 OR product.enable is null) ";
        // Fast-sale mode drops products linked to a disabled promotion or to a pass product not
        // shown in RShop. Unless limitAuth is true, it also drops products whose category option
        // is hidden from the client.
        if (SellingManager.isFastSaleMode()) {
            base = base
                    + " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                    + (limitAuth ? "" : "  AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) ");
        }
        // The trailing AND is part of the contract: callers append their own clause, and the
        // optional noStock clause below also ends in AND for the same reason.
        base = base + "AND ";
        // When the flag is set or the current sale hides no-stock products, only rows whose
        // noStock is 0 or NULL stay.
        if (includeNoStock || RamStatic.currentSale.hideNoStockProducts()) {
            base = base + "(product.noStock=0 OR product.noStock is null) AND ";
        }
        return base;
    }

    /**
     * Select list for the stock-check cursors (getColumnsForStock). product.* comes first for
     * readSdkProduct's positional reads. lowPrice and highPrice both hold the same text-cast sell
     * price, because these rows are not grouped. Unqualified names such as updateStock, remarks,
     * productUnitName and participantUid must each exist in only one joined table, or SQLite
     * rejects the query as ambiguous.
     */
    public static String buildSelectColumns(boolean withNewStock, boolean nullBatchNo, String stockTable) {
        // withNewStock false and nullBatchNo true still emit newStock and batchNo as NULL columns,
        // so readers that look those names up find them whatever joins were used. stockTable
        // "sctp" reads the unit name from sctp; any other value takes it from the pu join, and
        // stockTable also names the table whose stock column is selected.
        return "product.*,product.uid _id,"
                + getSellPriceCastColumn() + " "
                + "lowPrice"
                + ", " + getSellPriceCastColumn() + " "
                + "highPrice"
                + ", " + "updateStock"
                + ", " + "remarks"
                + ", tpc." + "productUnitUid"
                + ", " + "productUnitName"
                + ", tpc." + "planUid" + " AS planUid"
                + ", " + "participantUid"
                + ", " + (withNewStock ? "newStock" : "NULL AS newStock")
                + ", " + (nullBatchNo ? "NULL AS " : "") + "batchNo"
                + ", " + (stockTable.equals("sctp") ? "sctp.unitName" : "pu.name") + " AS baseUnitName"
                + ", " + stockTable + ".stock, tpc." + "stockReset"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    /**
     * Returns a subquery of product uids whose extra barcode matches the keyword. barcodeLower and
     * pattern are pasted into the SQL as they are, so both must already be escaped; pattern must
     * carry its own quotes.
     */
    @NonNull
    private static String buildExtBarcodeSubquery(String barcodeLower, int postType, String pattern) {
        // Default form: an exact match against the lower-cased extra barcode, so keyword "ab12"
        // matches stored "AB12".
        String extBarcodeExact = "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode)='" + barcodeLower + "')";
        // The fuzzy form is chosen only for postType 1 with a non-empty keyword, when either fuzzy
        // config check is on and AppConfig.disableFuzzyExtBarcode is off. Example: keyword "12"
        // with pattern '%12%' then also matches extra barcode "A1234".
        if (postType == 1 && !TextUtils.isEmpty(barcodeLower) && (ConfigUtil.supportsFuzzyExtBarcode() || ConfigUtil.isFuzzyExtBarcodeIndustry()) && !AppConfig.disableFuzzyExtBarcode) {
            return "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode) LIKE " + pattern + ")";
        }
        return extBarcodeExact;
    }

    /**
     * Lazy singleton: the unsynchronized first check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    public static ProductDao getInstance() {
        if (instance == null) {
            synchronized (ProductDao.class) {
                if (instance == null) {
                    instance = new ProductDao();
                }
            }
        }
        return instance;
    }

    /**
     * Logs a write whose stored price will differ from the product's real sell price:
     * insertProduct and updateProduct store getShowSellPrice in the sellPrice column. A null
     * product or either price null means nothing to compare, so nothing is logged.
     */
    private void logPriceWriteProtection(SdkProduct product, String action) {
        if (product == null) {
            return;
        }
        BigDecimal showSellPrice = product.getShowSellPrice();
        BigDecimal realSellPrice = product.getSellPrice();
        // compareTo ignores scale, so 10.0 against 10.00 counts as equal and is not logged; 9.90
        // against 10.00 is logged.
        if (showSellPrice == null || realSellPrice == null || showSellPrice.compareTo(realSellPrice) == 0) {
            return;
        }
        // The caller trace makes the log show which code path wrote the shown price, along with
        // the wholesale settings that can make the two prices differ.
        AppLogger.getInstance().logInfo("商品售价写库保护：action=", action,
                ", name=", product.getName(),
                ", barcode=", product.getBarcode(),
                ", uid=", product.getUid(),
                ", showSellPrice=", showSellPrice,
                ", sellPrice2=", product.getSellPrice2(),
                ", getSellPrice=", realSellPrice,
                ", isWholeSaleMode=", AppSettings.isWholeSaleMode(),
                ", showWholesalePrice=", RamStatic.showWholesalePrice(),
                ", caller=", getCallerTrace());
    }

    /**
     * Reads the stored row the same way updateProduct will match it, so the logged old stock
     * belongs to the row about to be overwritten. searchType 0 matches by uid and 1 by exact,
     * case-sensitive barcode. Any other type, or type 1 with an empty barcode, gives null.
     */
    private SdkProduct findByUidOrBarcode(SdkProduct sdkProduct, int searchType) {
        if (sdkProduct == null) {
            return null;
        }
        // findProductByUid has no enable filter, so a disabled product's old stock is still found
        // and compared.
        if (searchType == 0) {
            return findProductByUid(sdkProduct.getUid());
        } else if (searchType == 1 && !TextUtils.isEmpty(sdkProduct.getBarcode())) {
            // findOneByWhere returns the earliest created match; when several rows share a
            // barcode, the later ones are not compared.
            return findOneByWhere("barcode=?", new String[]{sdkProduct.getBarcode()});
        } else {
            return null;
        }
    }

    /**
     * Wraps the row's SdkProduct in a Product with the given show price, then copies optional
     * columns only when the cursor has them. getColumnIndex gives -1 for a missing name, so the
     * same method serves base-column, grouped, PLU and hot-key cursors.
     */
    private Product toProduct(Cursor cursor, SdkProduct sdkProduct, BigDecimal showPrice) {
        // The Product starts from the SdkProduct already read from the same row; everything set
        // below adds display data on top of it.
        Product product = new Product(sdkProduct, showPrice);

        // lowPrice and highPrice are text columns (CAST in getBaseColumns, MIN/MAX in
        // getProductColumns) and are parsed as decimals to fill the shown price range.
        int minPriceIndex = cursor.getColumnIndex("lowPrice");
        if (minPriceIndex > -1) {
            product.setShowMinPrice(NumberUtil2.parseDecimal(cursor.getString(minPriceIndex)));
        }
        int maxPriceIndex = cursor.getColumnIndex("highPrice");
        if (maxPriceIndex > -1) {
            product.setShowMaxPrice(NumberUtil2.parseDecimal(cursor.getString(maxPriceIndex)));
        }
        // itemCnt exists only in grouped selects (COUNT(1) in getProductColumns). A count above 1
        // means the displayed row stands for several products sharing attribute5 or a barcode
        // prefix. Example: itemCnt 3 gives hasMore true, and 1 gives false.
        int cntIndex = cursor.getColumnIndex("itemCnt");
        if (cntIndex > -1) {
            product.setHasMore(cursor.getInt(cntIndex) > 1);
        }
        // passProductUid comes from the passProductPromotion join in the search SQL and from
        // queryPassPromotionCursor.
        int promoUidIndex = cursor.getColumnIndex("passProductUid");
        if (promoUidIndex > -1) {
            product.setPromotionPassProductUid(cursor.getLong(promoUidIndex));
        }
        // pluCode, isCounting, key and hkPluCode come from the scale queries (queryPluProducts,
        // listHotKeyProducts); other cursors lack them, so those fields stay at their defaults.
        int pluCodeIndex = cursor.getColumnIndex("pluCode");
        int isCountingIndex = cursor.getColumnIndex("isCounting");
        int hotKeyIndex = cursor.getColumnIndex("key");
        int hkCodeIndex = cursor.getColumnIndex("hkPluCode");
        if (pluCodeIndex > -1) {
            product.setPluCode(cursor.getString(pluCodeIndex));
        }
        if (isCountingIndex > -1) {
            product.setIsCounting(cursor.getInt(isCountingIndex));
        }
        if (hotKeyIndex > -1) {
            product.setHotKey(cursor.getInt(hotKeyIndex));
        }
        // Only queryPluProducts aliases the device hot-key PLU as hkPluCode. A non-null value
        // means the product has a hot-key row on that device, which marks the product with
        // setTransfer(true).
        if (hkCodeIndex > -1 && cursor.getString(hkCodeIndex) != null) {
            product.setTransfer(true);
        }

        String barcode = sdkProduct.getBarcode();
        // The shown barcode prefers attribute5 when it is non-empty.
        if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
            product.setShowBarcode(sdkProduct.getAttribute5());
        } else if (barcode.contains("-")) {
            // Keeps the barcode up to and including the first dash, matching the prefix that the
            // grouped queries use as a group key. Example: "6901-2" shows as "6901-".
            product.setShowBarcode(barcode.substring(0, barcode.indexOf("-") + 1));
        } else {
            product.setShowBarcode(barcode);
        }
        return product;
    }

    /**
     * Builds a short call chain for the change logs in the form "Class.method:line <- ...",
     * innermost first, from a throwaway Throwable's stack.
     */
    private String getCallerTrace() {
        StringBuilder sb = new StringBuilder(256);
        // A new Throwable captures the current stack without throwing; its first frames are this
        // method and the logging helper that called it.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        int validCount = 0;
        for (StackTraceElement element : stackTrace) {
            if (element == null || element.getClassName() == null) {
                continue;
            }
            // Frames whose class name lacks "valririo" are skipped, which removes platform and
            // library frames from the trace.
            if (!element.getClassName().contains("valririo")) {
                continue;
            }
            // This DAO's own frames are dropped so the trace starts at whoever asked for the
            // write.
            if (ProductDao.class.getName().equals(element.getClassName())) {
                continue;
            }
            if (validCount > 0) {
                sb.append(" <- ");
            }
            sb.append(element.getClassName()).append(".").append(element.getMethodName()).append(":").append(element.getLineNumber());
            validCount++;
            // Capped at six frames to keep each log line short. Example: with ten matching frames,
            // only the six innermost are joined, with five " <- " separators.
            if (validCount >= 6) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Builds the full keyword-search SQL shared by rawSearchCursor, searchRawSql,
     * searchIncludingHidden and queryAllSearchable. baseCondition must end in "AND ", because the
     * keyword clause is appended straight after it. limit 0 means no LIMIT, and a null orderBy
     * means no ORDER BY. The query also names category, categoryOption, productoption,
     * passProductPromotion and productcommonattribute (alias ca), which are always joined.
     */
    private String buildSearchSql(boolean weighingOnly, String keyword, int searchType, String baseCondition, String orderBy,
                                  int limit, int postType, boolean groupResults, long tableUid, boolean exactBarcodeOnly) {
        // The keyword is escaped once, and that escaped text is reused in every quoted comparison
        // below.
        String escapedKeyword = DatabaseProvider.escapeSql(keyword);
        // pattern includes its own quotes. Example: keyword ab gives '%ab%', which matches any
        // value containing "ab".
        String pattern = "'%" + escapedKeyword + "%'";
        // The extra-barcode subquery is exact unless postType 1 and the fuzzy settings select
        // LIKE.
        String extBarcodeUid = buildExtBarcodeSubquery(escapedKeyword, postType, pattern);
        String displayNameCondition;
        // The RShop display-name match is added only for searchType 0, and only on RShop builds;
        // it reads ca, the always-joined productcommonattribute.
        if (ConfigUtil.isRShop()) {
            displayNameCondition = " OR LOWER(ca.rShopDisplayName) LIKE " + pattern;
        } else {
            displayNameCondition = "";
        }
        String keywordCondition;
        if (searchType == 0) {
            if (!AppConfig.attribute4SearchEnabled && !ConfigUtil.searchAttribute4()) {
                // searchType 0, the broad search: barcode, name or lp (the select alias for
                // lower-cased pinyin, which SQLite lets WHERE use) containing the keyword, or an
                // extra-barcode match.
                keywordCondition = "(LOWER(product.barcode) LIKE " + pattern + " OR LOWER(product.name) LIKE " + pattern + " OR lp LIKE " + pattern
                        + " OR product.uid in " + extBarcodeUid + displayNameCondition + ")";
            } else {
                // Same as the branch above, plus attribute4 containing the keyword, when
                // attribute4 search is on in either AppConfig or ConfigUtil.
                keywordCondition = "(LOWER(product.barcode) LIKE " + pattern + " OR LOWER(product.name) LIKE " + pattern + " OR lp LIKE " + pattern
                        + " OR LOWER(product.attribute4) LIKE " + pattern + " OR product.uid in " + extBarcodeUid + displayNameCondition + ")";
            }
        } else if (searchType == 1) {
            if (!AppConfig.attribute4SearchEnabled && !ConfigUtil.searchAttribute4()) {
                // searchType 1, the barcode search: barcode containing the keyword or a matching
                // extra barcode; names and pinyin are not searched.
                keywordCondition = "(LOWER(product.barcode) LIKE " + pattern + " OR product.uid in " + extBarcodeUid + ")";
            } else {
                // With attribute4 search on, attribute4 containing the keyword also counts as a
                // barcode hit.
                keywordCondition = "(LOWER(product.barcode) LIKE " + pattern + " OR LOWER(product.attribute4) LIKE " + pattern
                        + " OR product.uid in " + extBarcodeUid + ")";
            }
        } else if (searchType == 2) {
            // searchType 2 matches names only, by substring.
            keywordCondition = "LOWER(product.name) LIKE " + pattern;
        } else if (searchType == 4) {
            // searchType 4: exactBarcodeOnly narrows it to an exact barcode or extra barcode, as
            // searchType 14 always does.
            if (exactBarcodeOnly) {
                keywordCondition = "(LOWER(product.barcode)='" + escapedKeyword + "' OR product.uid in " + extBarcodeUid + ")";
            } else {
                // Without exactBarcodeOnly, the barcode must match exactly, while name and pinyin
                // may contain the keyword. Example: "cola" finds the product named "Diet Cola" but
                // not barcode "cola2".
                keywordCondition = "(LOWER(product.barcode) ='" + escapedKeyword + "' OR LOWER(product.name) LIKE " + pattern + " OR lp LIKE " + pattern
                        + " OR product.uid in " + extBarcodeUid + ")";
            }
        } else if (searchType == 14) {
            // searchType 14: exact barcode or extra-barcode match only.
            keywordCondition = "(LOWER(product.barcode)='" + escapedKeyword + "' OR product.uid in " + extBarcodeUid + ")";
        } else if (searchType == 5) {
            // searchType 5: attribute5 or attribute4 equal to the keyword, compared lower-cased.
            keywordCondition = "(LOWER(product.attribute5) = '" + escapedKeyword + "' OR LOWER(product.attribute4) = '" + escapedKeyword + "')";
        } else if (searchType == 6) {
            // searchType 6: exact attribute5 match, but only among rows whose attribute8 is 1.
            keywordCondition = "LOWER(product.attribute5) = '" + escapedKeyword + "' AND product.attribute8=1";
        } else if (searchType == 7) {
            // searchType 7 also searches extra barcodes and brand names. It relies on the
            // productextbarcodes and productBrand joins, which are added only in the grouped
            // branch below.
            keywordCondition = "(LOWER(product.name) LIKE " + pattern + " OR lp LIKE " + pattern + " OR LOWER(product.attribute4) LIKE " + pattern
                    + " OR LOWER(productextbarcodes.extBarcode) LIKE " + pattern + " OR productBrand.name LIKE " + pattern + ")";
        } else if (searchType == 8) {
            // searchType 8: exact extra-barcode match through the joined productextbarcodes table,
            // which the grouping condition below always brings in for type 8.
            keywordCondition = "LOWER(productextbarcodes.extBarcode) ='" + escapedKeyword + "'";
        } else if (searchType == 11) {
            // searchType 11: extra barcode containing the keyword, again through the joined table
            // that type 11 forces.
            keywordCondition = "LOWER(productextbarcodes.extBarcode) LIKE " + pattern;
        } else if (searchType == 9) {
            // searchType 9 compares uid to the keyword unquoted, so the keyword is expected to be
            // a number such as 1024.
            keywordCondition = "product.uid = " + escapedKeyword;
        } else if (searchType == 10) {
            // searchType 10: exact barcode, name or pinyin. searchRawSql and searchIncludingHidden
            // use it as the second half of their union over hidden products.
            keywordCondition = "(LOWER(product.barcode)='" + escapedKeyword + "' OR LOWER(product.name)='" + escapedKeyword + "' OR LOWER(pinyin)='" + escapedKeyword
                    + "')";
        } else if (searchType == 12) {
            // searchType 12: attribute5 containing the keyword, limited to attribute8=1 rows; type
            // 12 also forces grouping.
            keywordCondition = "LOWER(product.attribute5) LIKE " + pattern + " AND product.attribute8=1";
        } else {
            keywordCondition = "";
        }
        // With serviceType 4, products flagged hideFromSelfService are left out.
        String selfServiceCondition = AppConfig.serviceType == 4
                ? " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null) " : "";
        String groupBy;
        String extBarcodeJoin;
        String brandJoin;
        // Grouping happens only when groupResults is set and one of these holds:
        // group-by-specification is on, searchType is 8, 11 or 12, or attribute4 search is on with
        // postType 9, postType 4 or grouped display. The && binds tighter than ||, so that
        // attribute4 flag guards only the last group of tests.
        if (groupResults && (AppConfig.groupBySpecification || searchType == 8 || searchType == 11 || searchType == 12
                || AppConfig.attribute4SearchEnabled && (postType == 9 || postType == 4 || SellingManager.isGroupedDisplay()))) {
            if (AppConfig.attribute4SearchEnabled && postType == 9) {
                // attribute4 search with postType 9 groups by attribute5 alone, falling back to
                // one group per product (_id).
                groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 ELSE _id END";
            } else {
                // Group key: attribute5 when set; otherwise the barcode up to its first dash, when
                // prebarcode is positive; otherwise the product itself. Example: barcodes "88-1"
                // and "88-2" (prebarcode 3) fold into group "88-".
                groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(barcode, 1, prebarcode) ELSE _id END";
            }
            // Extra barcodes are joined only when results are grouped; a product with several
            // extra barcodes yields several joined rows, which the GROUP BY folds into one.
            extBarcodeJoin = "LEFT JOIN productextbarcodes ON product.uid=productextbarcodes.productUid ";
            // The brand join fetches the brand through the common-attribute row, so searchType 7
            // can match brand names.
            brandJoin = searchType == 7
                    ? "LEFT JOIN productBrand ON productBrand.uid=(select productcommonattribute.brandUid FROM productcommonattribute WHERE product.uid=productcommonattribute.productUid) "
                    : "";
        } else {
            groupBy = "";
            extBarcodeJoin = "";
            brandJoin = "";
        }
        String tableJoin;
        String tableCondition;
        // A non-zero tableUid keeps products that are linked to no restaurant table, or linked to
        // this table; 0 adds neither the join nor the filter.
        if (tableUid != 0L) {
            // rt.tableUid IS NULL is true when the LEFT JOIN finds no table row for the product,
            // so unassigned products show at every table.
            tableCondition = " AND (rt.tableUid IS NULL OR rt.tableUid=" + tableUid + ") ";
            tableJoin = " LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid ";
        } else {
            tableCondition = "";
            tableJoin = "";
        }
        // Both flags come from SellingManager; the first adds the e-shop-hidden filter and the
        // second excludes case products.
        boolean isSalesType = SellingManager.isSalesType(postType);
        boolean isNoTaxMode = SellingManager.isNoTaxMode(postType);
        Integer limitProductAuth;
        // limitProductAuth stays null when no cashier is logged in, which skips the category
        // restriction below.
        if (RamStatic.cashierData.getLoginCashier() != null) {
            limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
        } else {
            limitProductAuth = null;
        }
        String authCondition;
        // The category restriction applies only for postType 9, 4, 12 or 16, when the logged-in
        // cashier's limitProductAuth is 1. It then keeps categories listed for that cashier in
        // cashierproductauth; every other case adds nothing.
        if (postType != 9 && postType != 4 && postType != 12 && postType != 16 || limitProductAuth == null || limitProductAuth.intValue() != 1) {
            authCondition = "";
        } else {
            authCondition = " AND category.uid IN (select categoryUid from cashierproductauth where cashierUid ="
                    + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
        }
        // postTypes 14, 9, 3 and 7 keep only products whose attribute9 is 4, 5, 0, empty or NULL.
        boolean attribute9Filter = needsAttribute9Filter(postType);
        // Uses the aggregate column set (MIN/MAX/COUNT) only when group-by-specification is on, or
        // when grouped display is on with searchType 0. Otherwise it uses the plain set, which
        // still carries prebarcode and the alias names the GROUP BY and ORDER BY use.
        String columns = (!AppConfig.groupBySpecification && (!SellingManager.isGroupedDisplay() || searchType != 0) ? getBaseColumns() : getProductColumns()) + ",ca.isNewly";
        // postType 15 lists only products with traceability codes enabled.
        String traceabilityCondition = postType == 15 ? "AND (ca.enableTraceabilityCode=1)" : "";
        // weighingOnly keeps, through an inner join, only products whose cate row marks them as
        // weighed.
        String weighingJoin = weighingOnly ? "INNER JOIN cate ct ON (product.uid = ct.productUid AND (ct.isWeighing = 1)) " : "";
        String tagJoin;
        // When cashier tags are on for a sales postType with tag sort, only products tagged in the
        // tag group named in the subquery are kept; the join also supplies productTagOrder for
        // getSortOrder's case "4".
        if (CashierTagFeature.INSTANCE.isEnabled() && AppConfig.cashierTagEnabled && SellingManager.isSalesType(postType) && ConfigUtil.useTagSort()) {
            tagJoin = buildTagJoin("SELECT pt.uid FROM producttag pt LEFT JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE ptg.name='收银标签'");
        } else if (postType == 1) {
            // For postType 1 with tagCategoryMode 2, the tags come from the parent uids of
            // RamStatic.categoryOptions.
            Integer tagCategoryMode = AppConfig.tagCategoryMode;
            if (tagCategoryMode != null && tagCategoryMode.intValue() == 2) {
                StringBuilder tagUids = new StringBuilder(64);
                // Builds a quoted list. Example: options whose parents are 11 and 12 give
                // "'11','12'" after the trailing comma is cut.
                for (SdkCategoryOption option : RamStatic.categoryOptions) {
                    tagUids.append("'");
                    tagUids.append(option.getSdkCategory().getParentUid());
                    tagUids.append("',");
                }
                // No options means no tag join at all, rather than an IN list with nothing in it.
                if (tagUids.length() > 0) {
                    tagUids.deleteCharAt(tagUids.length() - 1);
                    tagJoin = buildTagJoin(tagUids.toString());
                } else {
                    tagJoin = "";
                }
            } else {
                tagJoin = "";
            }
        } else {
            tagJoin = "";
        }
        // The return-out filter needs both saleMode 4 and a sync user whose isReturnOut is 1; a
        // missing user means no filter.
        SyncUser syncUser = RamStatic.syncUser;
        Integer isReturnOut;
        if (syncUser != null) {
            isReturnOut = syncUser.getIsReturnOut();
        } else {
            isReturnOut = null;
        }
        // With the filter, only products whose allowStockFlowOutReturn is NULL or 1 may be
        // returned out.
        String returnOutCondition = RamStatic.currentSale.saleMode == 4 && isReturnOut != null && isReturnOut.intValue() == 1
                ? " AND (ca.allowStockFlowOutReturn IS NULL OR ca.allowStockFlowOutReturn=1) " : "";
        // Grouped results take MIN of productTagOrder so each group sorts by its lowest tag order.
        // The fixed "product.enable=1" comes first, each optional filter starts with " AND", and
        // "AND " then links to baseCondition, which itself ends with "AND " before the keyword
        // clause.
        return new StringBuilder().append("select ").append(columns).append(",passProductPromotion.passProductUid ")
                .append(tagJoin.isEmpty() ? ""
                        : groupBy.isEmpty() ? ",tagProductMapping.productTagOrder AS productTagOrder "
                        : ",MIN(tagProductMapping.productTagOrder) AS productTagOrder ")
                .append("from product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN passProductPromotion ON product.uid=passProductPromotion.productUid LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid LEFT JOIN ")
                .append("productcommonattribute").append(" ca ON ca.productUid=product.uid ").append(weighingJoin).append(tagJoin)
                .append(extBarcodeJoin).append(brandJoin).append(tableJoin).append("WHERE product.enable=1 ")
                .append(isSalesType ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : "")
                .append(isNoTaxMode ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "").append(authCondition)
                .append(attribute9Filter
                        ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') "
                        : "").append(selfServiceCondition).append(traceabilityCondition).append(tableCondition).append(returnOutCondition)
                .append("AND ").append(baseCondition).append(keywordCondition).append(groupBy)
                .append(orderBy == null ? "" : " ORDER BY " + orderBy).append(limit == 0 ? "" : " LIMIT " + limit).toString();
    }

    /**
     * Turns ids into a quoted IN list. Example: [5, 7] gives '5','7'. An empty list gives an empty
     * builder.
     */
    private StringBuilder joinQuotedIds(List<Long> ids) {
        StringBuilder sb = new StringBuilder(64);
        for (Long id : ids) {
            long value = id;
            sb.append("'");
            sb.append(value);
            sb.append("',");
        }
        // The length check stops deleteCharAt from failing when the list is empty and there is no
        // trailing comma.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb;
    }

    /**
     * Appends the enabled-products select plus a placeholder list of category uids; args grows in
     * the same order as the placeholders, so binding stays aligned when listPaged puts two halves
     * in one UNION.
     */
    private void appendCategoryFilter(StringBuffer buffer, List<String> args, List<Long> categoryUids) {
        appendBaseSelect(buffer, args);
        buffer.append(" and p.categoryUid in (");
        int size = categoryUids.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append("?");
            // Each uid is bound as text; SQLite's column affinity lets '12' match an integer
            // categoryUid of 12.
            args.add(categoryUids.get(i).toString());
        }
        buffer.append(")");
    }

    /**
     * The shared start of both halves of listPaged's union: enabled products only, aliased p. args
     * is accepted for symmetry and is not touched here.
     */
    private void appendBaseSelect(StringBuffer buffer, List<String> args) {
        buffer.append("select p.* from product p where p.enable=1 ");
    }

    /**
     * Same as appendCategoryFilter but matching product uids; listPaged appends this half first,
     * so its arguments come first.
     */
    private void appendUidFilter(StringBuffer buffer, List<String> args, List<Long> uids) {
        appendBaseSelect(buffer, args);
        buffer.append(" and p.uid in (");
        int size = uids.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append("?");
            args.add(uids.get(i).toString());
        }
        buffer.append(")");
    }

    /**
     * Info-level record of a product write: action, searchType, identity, stock and update time; a
     * null product is ignored.
     */
    private void logTableProduct(SdkProduct sdkProduct, String action, int searchType) {
        if (sdkProduct == null) {
            return;
        }
        AppLogger.getInstance().logInfo("TableProduct：action=", action,
                ", searchType=", searchType,
                ", name=", sdkProduct.getName(),
                ", barcode=", sdkProduct.getBarcode(),
                ", uid=", sdkProduct.getUid(),
                ", stock=", sdkProduct.getStock(),
                ", updatedDatetime=", sdkProduct.getUpdatedDatetime());
    }

    /**
     * Chooses the log level for updateProduct. A write that changes the stored stock gets a
     * warning with old and new values; any other write (new row, same stock) gets the plain info
     * record. It must run before the update, while the old row is still stored.
     */
    private void logProductRecord(SdkProduct sdkProduct, String action, int searchType) {
        SdkProduct oldProduct = findByUidOrBarcode(sdkProduct, searchType);
        // isPriceDifferent is used here on stock values; it treats a null on one side and a value
        // on the other as a change.
        if (oldProduct == null || !isPriceDifferent(oldProduct.getStock(), sdkProduct.getStock())) {
            logTableProduct(sdkProduct, action, searchType);
            return;
        }

        // Stock changed: both the stored and the incoming values go into one warning, with update
        // times and caller trace.
        logStockChangeDetail(oldProduct, sdkProduct, action, searchType);
    }

    /**
     * Logs a stock-only write before updateStock or updateCaseProductStock overwrite the row. uid
     * 0, a missing product and an unchanged stock produce no log.
     */
    private void logStockUpdate(long productUid, BigDecimal stock, String action) {
        if (productUid == 0) {
            return;
        }
        // findProductByUid ignores enable, so disabled products are still compared.
        SdkProduct oldProduct = findProductByUid(productUid);
        // Example: stored 5, new 5.00 gives no log; stored 5, new 3 logs oldStock 5 and newStock
        // 3.
        if (oldProduct == null || !isPriceDifferent(oldProduct.getStock(), stock)) {
            return;
        }
        AppLogger.getInstance().logInfo("商品库存写库变化：action=", action,
                ", name=", oldProduct.getName(),
                ", barcode=", oldProduct.getBarcode(),
                ", uid=", productUid,
                ", oldStock=", oldProduct.getStock(),
                ", newStock=", stock,
                ", oldUpdatedDatetime=", oldProduct.getUpdatedDatetime(),
                ", caller=", getCallerTrace());
    }

    /**
     * Warn-level log of a stock change made by a full product update, with both update times so
     * the incoming sync data can be compared with what was stored.
     */
    private void logStockChangeDetail(SdkProduct oldProduct, SdkProduct newProduct, String action, int searchType) {
        AppLogger.getInstance().logWarn("商品库存写库变化：action=", action,
                ", searchType=", searchType,
                ", name=", newProduct.getName(),
                ", barcode=", newProduct.getBarcode(),
                ", uid=", newProduct.getUid(),
                ", oldStock=", oldProduct.getStock(),
                ", newStock=", newProduct.getStock(),
                ", oldUpdatedDatetime=", oldProduct.getUpdatedDatetime(),
                ", newUpdatedDatetime=", newProduct.getUpdatedDatetime(),
                ", caller=", getCallerTrace());
    }

    /**
     * Enabled products whose cate row has sellState 1; the WHERE on p.enable also drops cate rows
     * that point at no product.
     */
    public List<SdkProduct> listSellableProducts() {
        final String sql = "SELECT p.* FROM cate ca LEFT JOIN product p ON ca.productUid = p.uid WHERE p.enable=1 AND ca.sellState=1";
        Cursor cursor = db.rawQuery(sql, null);
        return readList(cursor, false);
    }

    /**
     * Products in the given categories, optionally narrowed to given brands; the caller closes the
     * returned cursor.
     */
    public Cursor queryByCategoriesAndBrands(List<Long> categoryUids, List<Long> brandUids) {
        StringBuilder sbCategory = joinQuotedIds(categoryUids);

        // Brand mode orders by creation time and ignores the configured sort.
        if (CollectionUtil.isNotEmpty(brandUids)) {
            // 分类-品牌模式
            StringBuilder sbBrand = joinQuotedIds(brandUids);

            // One array element holding a comma-joined list works because the query builder joins
            // the entries with commas; brandUid is appended last, and readSdkProduct looks it up
            // by name.
            String[] columns = new String[]{getBaseColumns() + ", productcommonattribute.brandUid"};
            String whereCondition = "product.categoryUid IN (" + sbCategory.toString() + ") "
                    + "AND productcommonattribute.brandUid IN (" + sbBrand.toString() + ") AND product.enable=1";

            return db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN "
                            + "productcommonattribute ON product.uid=productcommonattribute.productUid",
                    columns,
                    whereCondition,
                    new String[0],
                    null,
                    null,
                    createdDatetimeColumn);
        } else {
            // Plain category mode uses the configured sort through getOrderBy(null).
            String[] columns = new String[]{getBaseColumns()};
            String whereCondition = "product.categoryUid IN (" + sbCategory.toString() + ") AND product.enable=1";

            // Only productoption is joined, which supplies the po alias that the default sort
            // needs.
            return db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid",
                    columns,
                    whereCondition,
                    new String[0],
                    null,
                    null,
                    getOrderBy(null));
        }
    }

    /**
     * Grouped e-shop listing: one row per group key (attribute5, barcode prefix or product), with
     * MIN/MAX price and count from getProductColumns.
     */
    public Cursor queryEShopProducts(List<Long> categoryUids, int limit) {
        StringBuilder sb = joinQuotedIds(categoryUids);

        String orderBy;
        String extraCondition;
        // Both branches hide e-shop-hidden products and those tied to disabled or RShop-hidden
        // promotions.
        if (AppConfig.serviceType != 4) {
            orderBy = getOrderBy(null);
            extraCondition = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        } else {
            // Self-service (serviceType 4) always sorts by the default columns, whatever
            // productSortType says, and also hides self-service-hidden products.
            orderBy = defaultOrderColumns;
            extraCondition = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0))  AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)";
        }

        // limit is passed through as text, so 0 gives LIMIT 0 and an empty cursor.
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid "
                        + "LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid",
                new String[]{getProductColumns() + ", ca.isNewly"},
                "product.categoryUid IN (" + sb.toString() + ") AND product.enable=1 " + extraCondition,
                new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 "
                        + "WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) "
                        + "ELSE _id END",
                null,
                orderBy,
                "" + limit);
    }

    /**
     * Products in the given categories with the sale-mode filters applied; the caller closes the
     * cursor.
     */
    public Cursor queryCategoryProducts(List<Long> categoryUids, boolean containHidden) {
        StringBuilder sb = joinQuotedIds(categoryUids);

        // containHidden true keeps only enable=1; false admits enable 1, 0 or NULL.
        String base = containHidden ? "product.enable=1 " : " (product.enable=1 OR product.enable=0 OR product.enable is null) ";

        boolean usePcaJoin;
        SyncUser syncUser = RamStatic.syncUser;
        Integer isReturnOut = syncUser != null ? syncUser.getIsReturnOut() : null;
        // The pca join is added only for return-out sales, where it excludes products that do not
        // allow stock-flow-out returns.
        usePcaJoin = RamStatic.currentSale.saleMode == 4 && isReturnOut != null && isReturnOut.intValue() == 1;
        int serviceType = AppConfig.serviceType;

        // Outside self-service, no-tax modes exclude case products and the attribute9 postTypes
        // narrow by attribute9.
        if (serviceType != 4) {
            // Both checks read the current sale's saleMode, which is passed in the postType
            // position.
            boolean excludeNoTax = SellingManager.isNoTaxMode(RamStatic.currentSale.saleMode);
            boolean excludeNonCaseProduct = needsAttribute9Filter(RamStatic.currentSale.saleMode);
            return db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (usePcaJoin ? " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " : ""),
                    new String[]{getBaseColumns()},
                    "product.categoryUid IN (" + sb.toString() + ") AND "
                            + base
                            + (excludeNoTax ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                            + (excludeNonCaseProduct ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                            + (usePcaJoin ? " AND (pca.allowStockFlowOutReturn IS NULL OR pca.allowStockFlowOutReturn=1) " : ""),
                    new String[0],
                    null,
                    null,
                    getOrderBy(null)
            );
        } else {
            // Self-service drops the no-tax and attribute9 filters and adds the self-service hide
            // flag instead.
            return db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (usePcaJoin ? " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " : ""),
                    new String[]{getBaseColumns()},
                    "product.categoryUid IN (" + sb.toString() + ") AND "
                            + base
                            + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                            + (usePcaJoin ? " AND (pca.allowStockFlowOutReturn IS NULL OR pca.allowStockFlowOutReturn=1) " : ""),
                    new String[0],
                    null,
                    null,
                    getOrderBy(null)
            );
        }
    }

    /**
     * Restaurant menu for the given categories and tables, grouped like the e-shop list and capped
     * at 500 rows.
     */
    public Cursor queryRestaurantProducts(List<Long> categoryUids, List<Long> tableUids, boolean isClientPad) {
        StringBuilder sb = joinQuotedIds(categoryUids);

        // Client pads also drop products that a client-pad order-rule detail (entityType 0) marks
        // hideFromClientPad=1; both variants hide e-shop-hidden and promotion-excluded products.
        String extraCondition = isClientPad
                ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                + " AND product.uid NOT IN (SELECT cpord.entityKey FROM clientpadorderuledetail cpord WHERE cpord.entityType=0 AND cpord.hideFromClientPad=1) "
                : " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";

        // A product linked to no table (rt.tableUid NULL) shows for every table set; otherwise one
        // of its linked tables must be in tableUids.
        String base = "product.categoryUid IN (" + sb.toString() + ") AND product.enable=1 "
                + "AND (rt.tableUid IS NULL OR rt.tableUid IN (" + DatabaseProvider.joinIds(tableUids) + ")) "
                + extraCondition;

        // The rule-detail join can add rows for a product, but the GROUP BY below folds each group
        // key back to one row.
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid "
                        + "LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid "
                        + "LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid "
                        + "LEFT JOIN clientpadorderuledetail cpord ON cpord.entityKey=product.uid",
                new String[]{getProductColumns() + ", ca.isNewly"},
                base,
                null,
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 "
                        + "WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) "
                        + "ELSE _id END",
                null,
                getOrderBy(null),
                "500");
    }

    /**
     * Enabled products created after updatedDatetime, newest first, ties broken by id. The
     * comparison is textual, so the argument must use the same format as the stored
     * createdDatetime.
     */
    public Cursor queryNewProducts(String updatedDatetime, List<Long> brandUids) {
        if (CollectionUtil.isNotEmpty(brandUids)) {
            StringBuilder sb = joinQuotedIds(brandUids);

            return db.query(
                    "product LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "
                            + "LEFT JOIN productoption ON product.uid=productoption.productUid",
                    new String[]{getBaseColumns() + ", productcommonattribute.brandUid"},
                    "product.enable=1 AND product.createdDatetime>? AND productcommonattribute.brandUid IN (" + sb.toString() + ")",
                    new String[]{updatedDatetime},
                    null,
                    null,
                    "product.createdDatetime desc, product.id desc",
                    null);
        } else {
            // Without brands, only productoption is joined for the po and lp aliases;
            // createdDatetime and id are unqualified because only product has them here.
            return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid",
                    new String[]{getBaseColumns()},
                    "product.enable=1 AND product.createdDatetime>?",
                    new String[]{updatedDatetime},
                    null,
                    null,
                    "createdDatetime desc, id desc",
                    null);
        }
    }

    /**
     * Aggregate column set for grouped queries. lowPrice and highPrice are the group's lowest and
     * highest sell price (sellPrice2 when configured), and itemCnt is its row count. Example: a
     * group priced 5, 8 and 6 gives lowPrice 5, highPrice 8 and itemCnt 3.
     */
    public String getProductColumns() {
        return "product.*,product.uid AS _id,"
                + getPrebarcodeColumn() + ","
                + "MIN(" + getSellPriceColumn() + ") " + "lowPrice"
                + ", MAX(" + getSellPriceColumn() + ") " + "highPrice" + ", COUNT(1) " + "itemCnt"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    /**
     * Grouped list of products that need no making (ifNeedMake NULL or 0), capped at 500;
     * queryMadeToOrderProducts lists the ifNeedMake=1 side.
     */
    public Cursor queryNeedMakeProducts(List<Long> categoryUids) {
        StringBuilder sb = joinQuotedIds(categoryUids);

        // Fast-sale mode also hides e-shop-hidden and promotion-excluded products.
        final String whereCondition = "product.categoryUid IN (" + sb.toString() + ") AND product.enable=1 AND (ca.ifNeedMake is null OR ca.ifNeedMake=0) " +
                (SellingManager.isFastSaleMode() ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "");

        return db.query(
                "product LEFT JOIN productcommonattribute ca ON product.uid=ca.productUid "
                        + "LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{getProductColumns() + ", ca.isNewly"},
                whereCondition,
                new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 "
                        + "WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) "
                        + "ELSE _id END",
                null,
                getOrderBy(null),
                "500");
    }

    /**
     * Scale PLU products in the given categories, with counting flags and this device's hot keys;
     * an empty option list returns an empty list without querying.
     */
    public List<Product> queryPluProducts(List<SdkCategoryOption> sdkCategoryOptions, long deviceUid) {
        List<Product> products = new ArrayList<>();
        // The early return keeps the deleteCharAt below from running on an empty builder.
        if (CollectionUtil.isEmpty(sdkCategoryOptions)) {
            return products;
        }
        StringBuilder sb = new StringBuilder(256);
        for (SdkCategoryOption sdkCategoryOption : sdkCategoryOptions) {
            sb.append("'").append(sdkCategoryOption.getSdkCategory().getUid()).append("',");
        }
        // The list is non-empty here, so the builder always ends with a comma to cut.
        sb.deleteCharAt(sb.length() - 1);
        String deviceCondition;
        // Scale barcodes are 5 characters long when short scale barcodes are configured, otherwise
        // 7; products of other barcode lengths are not listed.
        if (AppConfig.useShortScaleBarcode()) {
            deviceCondition = "length(p.barcode)=5 ";
        } else {
            deviceCondition = "length(p.barcode)=7 ";
        }
        // Products must also have a non-empty PLU code and be enabled.
        String whereCondition = deviceCondition + "AND pca.pluCode IS NOT NULL AND pca.pluCode != '' AND p.enable=1 AND p.categoryUid IN(" + sb.toString() + ")";
        // The hot-key join is limited to this device inside ON, so products without a hot key
        // still appear with NULL key columns.
        Cursor cursor = db.query("product p LEFT JOIN productcommonattribute pca ON p.uid=pca.productUid LEFT JOIN cate c ON p.uid=c.productUid " +
                        "LEFT JOIN scaleDeviceHotKey hk ON (p.uid=hk.productUid AND hk.deviceUid=" + deviceUid + ") ",
                new String[]{"p.*", "pca.pluCode", "c.isCounting", "hk.key", "hk.pluCode hkPluCode"},
                whereCondition,
                null,
                null,
                null,
                "p.barcode");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Product product = readProduct(cursor);
                    // Rows whose PLU code does not parse as a long are dropped. Example: "0012" is
                    // kept and "A12" is skipped.
                    try {
                        // 只保留PLU码为数字的商品
                        Long.parseLong(product.getPluCode());
                        products.add(product);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }

    /**
     * Plain column set for ungrouped queries. lowPrice and highPrice are the same text-cast price
     * so that toProduct reads both shapes alike; prebarcode is present so the group expressions
     * that use it still resolve.
     */
    public String getBaseColumns() {
        return "product.*,product.uid AS _id,"
                + getPrebarcodeColumn() + ","
                + getSellPriceCastColumn() + " " + "lowPrice"
                + ", " + getSellPriceCastColumn() + " " + "highPrice"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    /**
     * Grouped products mapped to the tag whose uid is the option's category parent uid, hiding
     * e-shop-hidden and promotion-excluded products.
     */
    public Cursor queryByTag(SdkCategoryOption sdkCategoryOption) {
        return db.query("product " +
                        "LEFT JOIN productoption ON product.uid=productoption.productUid " +
                        "LEFT JOIN producttagmapping on product.uid=producttagmapping.productUid",
                new String[]{getProductColumns()},
                "product.enable=1 AND " +
                        "producttagmapping.productTagUid = " + sdkCategoryOption.getSdkCategory().getParentUid() +
                        " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " +
                        " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ",
                new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null,
                getOrderBy(null));
    }

    /**
     * Products with a hot key on the given device, ordered by barcode; the WHERE on hk.deviceUid
     * drops products without one.
     */
    public List<Product> listHotKeyProducts(long deviceUid) {
        List<Product> products = new ArrayList<>();
        // hk.pluCode is selected unaliased, so toProduct reads it as the product's pluCode, and no
        // hkPluCode column exists.
        Cursor cursor = db.query("product p LEFT JOIN cate c ON p.uid=c.productUid LEFT JOIN scaleDeviceHotKey hk ON p.uid=hk.productUid ",
                new String[]{"p.*", "hk.pluCode", "c.isCounting", "hk.key"},
                "p.enable=1 AND hk.deviceUid=" + deviceUid,
                null,
                null,
                null,
                "p.barcode");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    products.add(readProduct(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }

    /**
     * Full SdkProducts for the given categories, through queryByCategories with full columns.
     */
    public List<SdkProduct> listByCategories(int postType, boolean excludeNoStock, long... categoryUids) {
        return readList(queryByCategories(postType, excludeNoStock, categoryUids, false), true);
    }

    /**
     * The inner join keeps only weighed or counted products. Null columns mean SELECT *, whose
     * product columns come first, which readSdkProduct's positional reads need.
     */
    public List<SdkProduct> listCountingOrWeighing(String selection, String[] selectionArgs, String orderBy, String limit) {
        Cursor cursor = db.query("product " +
                        "INNER JOIN cate ct " +
                        "ON (product.uid = ct.productUid AND (ct.isWeighing = 1 OR ct.isCounting = 1))",
                null, selection, selectionArgs, null, null, orderBy, limit);
        return readList(cursor, false);
    }

    /**
     * Looks a trace code up case-insensitively by lower-casing both the column and the argument;
     * only enabled products match.
     */
    public Cursor queryByTraceCode(String code) {
        return db.query("product LEFT JOIN productTraceAbilityCode ptac ON product.uid=ptac.productUid LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{getBaseColumns()},
                "LOWER(ptac.code)=? AND product.enable=1",
                new String[]{code.toLowerCase()},
                null,
                null,
                null);
    }

    /** The enabled product that a scanned trace code belongs to, or null. */
    public SdkProduct findByTraceCode(String code) {
        Cursor cursor = queryByTraceCode(code);
        SdkProduct sdkProduct = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read; a code linked to several products returns
                // one of them.
                sdkProduct = readSdkProduct(cursor, true);
            }
            cursor.close();
        }
        return sdkProduct;
    }

    /**
     * Grouped products in the given categories that are weighed (cate) or barcode-scale (common
     * attributes).
     */
    public Cursor queryWeighingProducts(List<Long> categoryUids) {
        StringBuilder sb = joinQuotedIds(categoryUids);

        // Fast-sale mode adds the same e-shop and promotion exclusions as the other grouped lists.
        String whereCondition = "product.categoryUid IN (" + sb.toString() + ") AND product.enable=1 AND (cate.isWeighing=1 OR pcb.isBarcodeScale=1)" +
                (SellingManager.isFastSaleMode() ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "");

        // The inner join on cate drops products without a cate row, even barcode-scale ones.
        return db.query("product INNER JOIN cate cate  ON cate.productUid=product.uid " +
                        "LEFT JOIN productoption ON product.uid=productoption.productUid " +
                        "LEFT JOIN productcommonattribute pcb ON product.uid=pcb.productUid",
                new String[]{getProductColumns()},
                whereCondition,
                new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 " +
                        "WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) " +
                        "ELSE _id END",
                null,
                getOrderBy(null));
    }

    /**
     * Enabled products with the given uids, earliest created first; the joined category and
     * productoption columns follow product's, so positional reading still works.
     */
    public List<SdkProduct> listByUidList(List<Long> productUids) {
        StringBuilder sb = joinQuotedIds(productUids);
        String productSelectors = "product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ";
        final String whereCondition = "product.enable=1 AND product.uid IN (" + sb.toString() + ")";
        Cursor cursor = db.query(productSelectors, null, whereCondition, null, null, null, createdDatetimeColumn);
        return readList(cursor, false);
    }

    /**
     * Builds a Product from the current row, passing RamStatic.getDefaultQty(sdkProduct) as the
     * Product's second argument; readProductWithPrice passes a caller-given value there instead.
     */
    public Product readProduct(Cursor cursor) {
        SdkProduct sdkProduct = readSdkProduct(cursor, true);
        return toProduct(cursor, sdkProduct, RamStatic.getDefaultQty(sdkProduct));
    }

    /**
     * Search cursor over products that need no making; the built clause ends in "AND " for
     * queryWithWhere to append the keyword clause.
     */
    public Cursor queryVisibleProducts(String keyword, boolean includeNoStock, int searchType, int limit, int postType) {
        String whereClause = "product.enable=1  AND (ca.ifNeedMake is null OR ca.ifNeedMake=0) " + (SellingManager.isFastSaleMode() ? " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " + (AppConfig.includeClientHidden ? "" : "  AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) ") : "") + "AND ";
        if (includeNoStock || RamStatic.currentSale.hideNoStockProducts()) {
            whereClause = whereClause + "(product.noStock=0 OR product.noStock is null) AND ";
        }
        return queryWithWhere(keyword, searchType, whereClause, limit, postType);
    }

    /**
     * Writes a case product's stock, and its buy price when present; returns the number of rows
     * updated.
     */
    public int updateCaseProductStock(SdkCaseProductResponse response) {
        ContentValues values = new ContentValues();
        // Logged before the update so the stored old stock is still readable.
        logStockUpdate(response.getProductUid(), response.getStock(), "updateCaseProductResponse");
        values.put("stock", NumberUtil2.formatDecimal(response.getStock()));
        if (response.getBuyPrice() != null) {
            values.put("buyPrice", NumberUtil2.formatDecimal(response.getBuyPrice()));
        }
        // Rows are matched by uid; a uid with no row updates nothing and returns 0.
        return db.update(tableName, values, "uid=?", new String[]{"" + response.getProductUid()});
    }

    /**
     * Same as readProduct but with a caller-chosen show price.
     */
    public Product readProductWithPrice(Cursor cursor, BigDecimal showPrice) {
        return toProduct(cursor, readSdkProduct(cursor, true), showPrice);
    }

    /**
     * Rows from the product table alone, earliest created first; readList closes the cursor.
     */
    public List<SdkProduct> listByWhere(String whereClause, String[] whereArgs) {
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, createdDatetimeColumn);
        return readList(cursor, false);
    }

    /**
     * Writes only the stock column, with no change log, unlike updateStock.
     */
    public void updateStockFromProduct(SdkProduct sdkProduct) {
        ContentValues values = new ContentValues();
        values.put("stock", NumberUtil2.formatDecimal(sdkProduct.getStock()));
        db.update(tableName, values, "uid=?", new String[]{"" + sdkProduct.getUid()});
    }

    /**
     * Like listByWhere but with a caller-given ORDER BY.
     */
    public List<SdkProduct> listByWhereOrder(String whereClause, String[] whereArgs, String orderBy) {
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, orderBy);
        return readList(cursor, false);
    }

    /**
     * Writes every stock in one transaction; an empty or null list does nothing.
     */
    public void updateStocks(List<ProductStock> stocks) {
        if (CollectionUtil.isNotEmpty(stocks)) {
            try {
                db.beginTransaction();
                for (ProductStock stock : stocks) {
                    ContentValues values = new ContentValues();
                    values.put("stock", NumberUtil2.formatDecimal(stock.getStock()));
                    db.update(tableName, values, "uid=?", new String[]{"" + stock.getProductUid()});
                }
                db.setTransactionSuccessful();
            } finally {
                // endTransaction in finally rolls the batch back when an update throws before
                // setTransactionSuccessful.
                db.endTransaction();
            }
        }
    }

    // The product's category, as findOneByWhere reads it (one of this uid made when none is stored).
    private static SdkCategory categoryOf(long categoryUid) {
        List<SdkCategory> categories = CategoryDao2.getInstance().query("uid=?", new String[]{"" + categoryUid});
        if (!categories.isEmpty()) {
            return categories.get(0);
        }
        SdkCategory category = CurrencyConfig.createDefaultCategory();
        category.setUid(categoryUid);
        return category;
    }

    /**
     * Reads the product columns 0 to 37 by position, in createTable's column order, so product.*
     * must open the select. Each row also runs three lookups: its category, its common attributes
     * and its weighing flag.
     */
    public SdkProduct readSdkProduct(Cursor cursor, boolean needStock) {
        int idx = 0;
        // Column 0 is the row id, kept on the product through setId.
        long id = cursor.getLong(idx++);//0
        // Columns 1 (userId) and 28 (productOrder) are read and discarded, only to keep the index
        // moving.
        cursor.getLong(idx++);//1
        String name = cursor.getString(idx++);//2
        String barcode = cursor.getString(idx++);//3
        BigDecimal buyPrice = NumberUtil2.fromDouble(cursor.getDouble(idx++));//4
        BigDecimal sellPrice = NumberUtil2.fromDouble(cursor.getDouble(idx++));//5
        BigDecimal stock = NumberUtil2.parseDecimal(cursor.getString(idx++));//6
        // maxStock and minStock keep NULL as null instead of parsing it.
        BigDecimal maxStock = !cursor.isNull(idx) ? NumberUtil2.parseDecimal(cursor.getString(idx)) : null;
        idx++;//7
        BigDecimal minStock = !cursor.isNull(idx) ? NumberUtil2.parseDecimal(cursor.getString(idx)) : null;
        idx++;//8
        String pinyin = cursor.getString(idx++);//9
        BigDecimal sellPrice2 = NumberUtil2.parseDecimal(cursor.getString(idx++));//10
        BigDecimal customerPrice = NumberUtil2.parseDecimal(cursor.getString(idx++));//11
        String productionDate = cursor.getString(idx++);//12
        int shelfLife = cursor.getInt(idx++);//13
        String attribute1 = cursor.getString(idx++);//14
        String attribute2 = cursor.getString(idx++);//15
        String attribute3 = cursor.getString(idx++);//16
        String attribute4 = cursor.getString(idx++);//17
        // isPoint keeps NULL as null; the other int flags read NULL as 0.
        Integer isPoint = !cursor.isNull(idx) ? Integer.valueOf(cursor.getInt(idx)) : null;
        idx++;//18
        int isCustomerDiscount = cursor.getInt(idx++);//19
        int enable = cursor.getInt(idx++);//20
        // A missing description becomes an empty string.
        String desc = cursor.getString(idx);
        if (null == desc) {
            desc = "";
        }
        idx++;//21
        String createdDatetime = cursor.getString(idx++);//22
        String updatedDatetime = cursor.getString(idx++);//23
        int isGift = cursor.getInt(idx++);//24
        long productUid = cursor.getLong(idx++);//25
        long categoryUid = cursor.getLong(idx++);//26
        long supplierUid = cursor.getLong(idx++);//27
        // Column 28, productOrder, is skipped; the sort uses productoption.productOrder through po
        // instead.
        cursor.getInt(idx++);//28
        int isCaseProduct = cursor.getInt(idx++);//29
        int quickTick = cursor.getInt(idx++);//30
        int noStock = cursor.getInt(idx++);//31
        String attribute5 = cursor.getString(idx++);//32
        String attribute6 = cursor.getString(idx++);//33
        String attribute7 = cursor.getString(idx++);//34
        String attribute8 = cursor.getString(idx++);//35
        String attribute9 = cursor.getString(idx++);//36
        String attribute10 = cursor.getString(idx);//37
        Long brandUid = null;
        // brandUid exists only when a brand query selected it; otherwise it stays null.
        int brandUidIdx = cursor.getColumnIndex("brandUid");
        if (brandUidIdx > 0) {
            brandUid = cursor.getLong(cursor.getColumnIndex("brandUid"));
        }

        // A supplier object is made only for a non-zero uid; findOneByWhere always makes one.
        SdkSupplier supplier = supplierUid != 0 ? new SdkSupplier(supplierUid) : null;
        // categoryOf fills in a default category carrying this uid when the category row is
        // missing.
        SdkProduct product = new SdkProduct(productUid, categoryOf(categoryUid), supplier, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice, productionDate,
                shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift, desc, enable, createdDatetime, updatedDatetime);
        product.setId(id);
        product.setCategoryUid(categoryUid);
        product.setIsCaseProduct(isCaseProduct);
        product.setQuickTick(quickTick);
        product.setNoStock(noStock);
        product.setAttribute5(attribute5);
        product.setAttribute6(attribute6);
        product.setAttribute7(attribute7);
        product.setAttribute8(attribute8);
        product.setAttribute9(attribute9);
        product.setAttribute10(attribute10);
        product.setBrandUid(brandUid);
        // Sets the barcode-scale flag from the common attributes and the weighing flag from cate,
        // the same two lookups findOneByWhere makes.
        readBarcodeScale(product);
        product.setWeighting(isWeighing(productUid));
        return product;
    }

    // A product the barcode scale prices (its label carries the weight), as its common attributes keep it.
    private static void readBarcodeScale(SdkProduct product) {
        List<SyncProductCommonAttribute> attributes = ProductAttributeDao.getInstance().query("productUid=?", new String[]{"" + product.getUid()});
        // Only the first attribute row counts, and a NULL isBarcodeScale compares false.
        product.setBarcodeScaleProduct(!attributes.isEmpty() && Integer.valueOf(1).equals(attributes.get(0).getIsBarcodeScale()));
    }

    /** Whether the product is sold by weight: its row in the category table (cate) says isWeighing 1. */
    private boolean isWeighing(long productUid) {
        return DatabaseProvider.count("cate", "productUid=? AND isWeighing=1", new String[]{String.valueOf(productUid)}) > 0;
    }

    /**
     * Single-table rows with caller-given selection, order and limit.
     */
    public List<SdkProduct> listByWhereLimit(String selection, String[] selectionArgs, String orderBy, String limit) {
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, orderBy, limit);
        return readList(cursor, false);
    }

    /**
     * The cursor must already be on a row; it is closed after reading unless it is null or already
     * closed.
     */
    public SdkProduct readSdkProductAndClose(Cursor cursor, boolean needStock) {
        SdkProduct product = readSdkProduct(cursor, needStock);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return product;
    }

    /**
     * Enabled products open for appointment (productcommonattribute.canAppointed=1, inner join),
     * earliest created first.
     */
    public List<SdkProduct> searchByKeyword(String keyword, boolean containHidden) {
        // Single quotes are doubled so the keyword can sit inside the quoted extra-barcode
        // subquery.
        String extBarcodeUid = "(select productUid from productextbarcodes where LOWER(extBarcode)='" + keyword.replace("'", "''") + "')";
        boolean hasKeyword = StringUtils.isNotBlank(keyword);
        String t = "product.enable=1 AND ";
        String[] whereArgs;
        // A blank keyword, or containHidden true, leaves no keyword clause, so every enabled
        // appointable product is listed.
        if (hasKeyword) {
            String pattern = "%" + DatabaseProvider.escapeSql(keyword) + "%";
            if (!containHidden) {
                if (!AppConfig.attribute4SearchEnabled && !ConfigUtil.searchAttribute4()) {
                    t = "product.enable=1 AND (LOWER(product.barcode) LIKE ? OR LOWER(product.name) LIKE ? OR LOWER(product.pinyin) LIKE ? OR product.uid in " + extBarcodeUid + ") AND ";
                    whereArgs = new String[]{pattern, pattern, pattern};
                } else {
                    t = "product.enable=1 AND (LOWER(product.barcode) LIKE ? OR LOWER(product.name) LIKE ? OR LOWER(product.pinyin) LIKE ? OR LOWER(product.attribute4) LIKE ? OR product.uid in " + extBarcodeUid + ") AND ";
                    whereArgs = new String[]{pattern, pattern, pattern, pattern};
                }
            } else {
                // With containHidden there are no placeholders, so no arguments are bound.
                whereArgs = null;
            }
        } else {
            whereArgs = null;
        }
        // Every variant ends with the appointment condition, which is why each prefix above ends
        // in "AND ".
        t += "productcommonattribute.canAppointed=1";

        // There is no _id alias in this select.
        Cursor cursor = db.query("product LEFT JOIN category ON product.categoryUid=category.uid "
                        + "LEFT JOIN productoption ON product.uid=productoption.productUid "
                        + "JOIN productcommonattribute ON product.uid=productcommonattribute.productUid",
                new String[]{"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"},
                t,
                whereArgs,
                null,
                null,
                createdDatetimeColumn
        );
        return readList(cursor, false);
    }

    /**
     * Pass products linked to the given products through promotion rows; a product linked to
     * several pass products yields several entries.
     */
    public List<PassProduct> listPassProducts(List<Long> productUids) {
        if (productUids == null || productUids.size() == 0) {
            // Null or empty input returns null, not an empty list.
            return null;
        }

        StringBuilder sb = new StringBuilder(64);
        if (productUids.size() > 0) {
            for (long productUid : productUids) {
                sb.append("'").append(productUid).append("',");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        List<PassProduct> products = new ArrayList<>();
        // The five columns are read back by position 0 to 4, in this select's order.
        final String sql = "select pp.uid, pp.productUid, pp.enable, pp.showInEshop, pp.showInRShop from "
                + "passproduct pp INNER JOIN passProductPromotion ppp ON pp.uid = ppp.passProductUid "
                + "WHERE ppp.productUid IN (" + sb.toString() + ")";

        Cursor cursor = DatabaseProvider.getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 1 is the promoted product's uid from the pass product row.
                    long uid = cursor.getLong(0);
                    long productUid = cursor.getLong(1);
                    int enable = cursor.getInt(2);
                    int showInEShop = cursor.getInt(3);
                    int showInRShop = cursor.getInt(4);

                    PassProduct product = new PassProduct();
                    product.setUid(uid);
                    product.setProductUid(productUid);
                    product.setEnable(enable);
                    product.setShowInEshop(showInEShop);
                    product.setShowInRshop(showInRShop);
                    products.add(product);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return products;
    }

    /**
     * Keyword search through buildSearchSql, optionally limited to one category; -999 means all
     * categories.
     */
    public Cursor searchRawSql(String keyword, int searchType, long categoryUid, boolean includeNoStock, int postType, boolean exactBarcodeOnly) {
        // The category clause ends in "AND " and sits between the base clause and the keyword
        // clause.
        String categoryJoin = categoryUid != -999L ? "product.categoryUid=" + categoryUid + " AND " : "";
        String sql = buildSearchSqlWithCheck(keyword, searchType, buildWhereClause(includeNoStock, AppConfig.includeClientHidden) + categoryJoin, getOrderBy(keyword), 0, postType, exactBarcodeOnly);
        // When client-hidden products are included, an exact-match search (type 10) that admits
        // hidden categories is unioned with the normal search.
        if (AppConfig.includeClientHidden) {
            String matchOrder = buildSearchSqlWithCheck(keyword, 10, buildWhereClause(includeNoStock, true) + categoryJoin, getOrderBy(keyword), 0, postType, exactBarcodeOnly);
            // GROUP BY _id collapses a product found by both halves into one row.
            sql = "SELECT * FROM (SELECT * FROM (" + matchOrder + ") UNION SELECT * FROM (" + sql + ")) GROUP BY _id";
        }
        AppLog.i("sql = " + sql);
        return DatabaseProvider.getDatabase().rawQuery(sql, null);
    }

    /**
     * Pass-product promotions that are live now: enabled link, RShop display on or unset, enabled
     * product, and a limit end that is unset or later than now.
     */
    public Cursor queryPassPromotionCursor() {
        String now = DateUtil.now();
        // The end-time test compares text, so DateUtil.now() must use the stored format; lowPrice
        // and highPrice are the plain sell price.
        String sql = "select product.*, product.uid _id, product.sellPrice lowPrice, product.sellPrice highPrice, passProductPromotion.passProductUid from passProductPromotion "
                + "INNER JOIN passproduct ON passProductPromotion.passProductUid=passproduct.uid "
                + "INNER JOIN product ON product.uid=passProductPromotion.productUid where passProductPromotion.enable=1 AND (passproduct.showInRshop IS NULL OR passproduct.showInRshop=1) AND product.enable=1 AND (passproduct.limitEndDateTime IS NULL OR passproduct.limitEndDateTime>'" + now + "')";
        return DatabaseProvider.getDatabase().rawQuery(sql, null);
    }

    /**
     * Keyword search with table, weighing and hidden-product options; includeHidden chooses
     * whether client-hidden categories are admitted in the main half.
     */
    public Cursor searchIncludingHidden(String keyword, boolean includeNoStock, int searchType, int postType, long tableUid, boolean includeHidden, boolean weighingOnly, int limit) {
        String whereClause = buildWhereClause(includeNoStock, includeHidden);
        String orderBy = getOrderBy(keyword);
        // Tag sort replaces the configured order when cashier tags drive sales listing.
        String finalOrderBy = CashierTagFeature.INSTANCE.isEnabled() && AppConfig.cashierTagEnabled && SellingManager.isSalesType(postType) && ConfigUtil.useTagSort()
                ? getSortOrder() : orderBy;
        // With the union, the order and limit are applied once to the outer query, not inside each
        // half.
        boolean unionHidden = AppConfig.includeClientHidden;
        String orderByToUse;
        if (!unionHidden) {
            orderByToUse = finalOrderBy;
        } else {
            orderByToUse = null;
        }
        int limitToUse;
        if (unionHidden) {
            limitToUse = 0;
        } else {
            limitToUse = limit;
        }
        // buildSearchSqlFull always groups, so each half carries its GROUP BY clause.
        String sql = buildSearchSqlFull(weighingOnly, keyword, searchType, whereClause, orderByToUse, limitToUse, postType, tableUid);
        if (AppConfig.includeClientHidden) {
            String hiddenSql = buildSearchSqlFull(weighingOnly, keyword, 10, buildWhereClause(includeNoStock, true), orderByToUse, limitToUse, postType, tableUid);
            String removeStr;
            // Outside fast-sale mode the text to strip is " GROUP BY _id"; in fast-sale mode it
            // matches the general grouping clause that buildSearchSql writes.
            if (!SellingManager.isFastSaleMode()) {
                removeStr = " GROUP BY _id";
            } else {
                removeStr = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(barcode, 1, prebarcode) ELSE _id END";
            }
            // String.replace strips the clause wherever it appears and leaves the SQL unchanged
            // when it is absent.
            String hidden = hiddenSql.replace(removeStr, "");
            String main = sql.replace(removeStr, "");
            // The outer query regroups, orders and limits the union. Example: limit 20 leaves both
            // halves unlimited and caps the merged result at 20.
            sql = "SELECT * FROM (" + hidden + " UNION " + main + ")" + removeStr + " ORDER BY " + finalOrderBy + (limit != 0 ? " LIMIT " + limit : "");
        }
        AppLog.i("searchDatasIncludeHiddenProduct sql = " + sql);
        return DatabaseProvider.getDatabase().rawQuery(sql, null);
    }

    /**
     * One Product per live promotion, with quantity one, price range equal to the sell price, and
     * the full barcode shown.
     */
    public List<Product> listPassPromotionProducts() {
        List<Product> products = new ArrayList<>();
        Cursor cursor = queryPassPromotionCursor();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = getInstance().readSdkProduct(cursor, false);
                    // The passProductUid column is looked up by name; it is the select's last
                    // column.
                    long passProductUid = cursor.getLong(cursor.getColumnIndex("passProductUid"));
                    if (sdkProduct != null) {
                        // The category is cleared on these products; readSdkProduct still looked
                        // it up.
                        sdkProduct.setSdkCategory(null);
                        Product product = new Product(sdkProduct, BigDecimal.ONE);
                        BigDecimal showPrice = sdkProduct.getSellPrice();
                        product.setShowMinPrice(showPrice);
                        product.setShowMaxPrice(showPrice);
                        product.setShowBarcode(sdkProduct.getBarcode());
                        product.setHasMore(false);
                        product.setPromotionPassProductUid(passProductUid);
                        products.add(product);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }

    /**
     * Searches through searchWithSql, with a base clause built from stock, hidden-client and
     * enable options.
     */
    public List<SdkProduct> searchProducts(String keyword, boolean includeNoStock, int searchType, int limit, int postType, boolean onlyEnabled) {
        String where = buildBaseCondition(includeNoStock, AppConfig.includeClientHidden, onlyEnabled);
        return searchWithSql(keyword, searchType, where, limit, postType);
    }

    /** Enabled products matching the keyword (name, barcode, pinyin), stock or not, at most limit. */
    public List<SdkProduct> searchByKeywordLimit(String keyword, int searchType, int limit, int postType) {
        return searchProducts(keyword, true, searchType, limit, postType, true);
    }

    /**
     * Cursor form of the search, using buildWhereClause with enable fixed to 1.
     */
    public Cursor searchCursor(String keyword, boolean includeNoStock, int searchType, int limit, int postType) {
        return queryWithWhere(keyword, searchType, buildWhereClause(includeNoStock, AppConfig.includeClientHidden), limit, postType);
    }

    /**
     * Single-table rows, oldest created first.
     */
    public List<SdkProduct> listByCreated(String whereClause, String[] whereArgs) {
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, "createdDatetime ASC");
        return readList(cursor, false);
    }

    /**
     * Maps productSortType to ORDER BY text. The select must expose pa, lp, ps, pb or po, and the
     * default is defaultOrderColumns.
     */
    public String getOrderBy(@Nullable String keyword) {
        String orderBy;
        switch (AppConfig.productSortType) {
            case 1:
                // pa is attribute4, or attribute5 when attribute4 is NULL.
                orderBy = "pa";
                break;
            case 2:
                if (keyword == null) {
                    orderBy = "lp";
                } else {
                    String escapedKeyword = DatabaseProvider.escapeSql(keyword);
                    // With a keyword, an exact pinyin match sorts first, then a pinyin prefix
                    // match, then the rest, each by pinyin. Example: for "ab", "ab" ranks 0, "abc"
                    // ranks 1 and "xab" ranks 2.
                    orderBy = "(CASE WHEN lp='" + escapedKeyword + "' THEN 0 WHEN INSTR(lp,'" + escapedKeyword + "')=1 THEN 1 ELSE 2 END),pinyin";
                }
                break;
            case 3:
                orderBy = "ps";
                break;
            case 4:
                orderBy = "pb";
                break;
            default:
                // Also used for productSortType 0 or any unknown value.
                orderBy = defaultOrderColumns;
                break;
        }
        return orderBy;
    }

    /**
     * Keyword search that builds its own SQL: product and category columns, no grouping. condition
     * must end in "AND ", as buildBaseCondition's does.
     */
    public List<SdkProduct> searchWithSql(String barcode, int searchType, String condition, int limit, int postType) {
        String keyword = barcode;
        // barcode now holds the escaped keyword, while keyword keeps the raw text for getOrderBy,
        // which escapes it itself.
        barcode = DatabaseProvider.escapeSql(barcode);
        String barcodeEnd = "'%" + barcode + "%'";
        String extBarcodeUid = buildExtBarcodeSubquery(barcode, postType, barcodeEnd);

        String where = null;
        // The type numbers mean what they mean in buildSearchSql, except that type 5 checks
        // attribute5 only and type 13 searches stock positions.
        if (searchType == 0) {
            if (!AppConfig.attribute4SearchEnabled && !ConfigUtil.searchAttribute4()) {
                where = "(LOWER(product.barcode) LIKE " + barcodeEnd + " OR LOWER(product.name) LIKE " + barcodeEnd + " OR lp LIKE " + barcodeEnd + " OR product.uid in " + extBarcodeUid + ")";
            } else {
                where = "(LOWER(product.barcode) LIKE " + barcodeEnd + " OR LOWER(product.name) LIKE " + barcodeEnd + " OR lp LIKE " + barcodeEnd + " OR LOWER(product.attribute4) LIKE " + barcodeEnd + " OR product.uid in " + extBarcodeUid + ")";
            }
        } else if (searchType == 1) {
            if (!AppConfig.attribute4SearchEnabled && !ConfigUtil.searchAttribute4()) {
                where = "LOWER(product.barcode) LIKE " + barcodeEnd + " OR product.uid in " + extBarcodeUid;
            } else {
                where = "(LOWER(product.barcode) LIKE " + barcodeEnd + " OR LOWER(product.attribute4) LIKE " + barcodeEnd + " OR product.uid in " + extBarcodeUid + ")";
            }
        } else if (searchType == 2) {       // 查找商品名称
            where = "LOWER(product.name) LIKE " + barcodeEnd;
        } else if (searchType == 4) {
            where = "(LOWER(product.barcode) ='" + barcode + "' OR LOWER(product.name) LIKE " + barcodeEnd + " OR lp LIKE " + barcodeEnd + " OR product.uid in " + extBarcodeUid + ")";
        } else if (searchType == 14) {
            where = "(LOWER(product.barcode) ='" + barcode + "' OR product.uid in " + extBarcodeUid + ")";
        } else if (searchType == 5) {
            where = "LOWER(product.attribute5) = '" + barcode + "'";
        } else if (searchType == 9) {
            where = "product.uid = " + barcode;
        } else if (searchType == 13) {
            where = "LOWER(pca.stockPosition) LIKE " + barcodeEnd;
        }

        // Self-service hides self-service-hidden products, as in buildSearchSql.
        String limitProductAuthClause = "";
        if (AppConfig.serviceType == 4) {
            limitProductAuthClause = " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null) ";
        }
        boolean isSalesType = SellingManager.isSalesType(postType);
        boolean isNoTaxMode = SellingManager.isNoTaxMode(postType);

        // The cashier restriction works as in buildSearchSql: postTypes 9, 4, 12 and 16 with
        // limitProductAuth 1.
        Integer limitProductAuth = null;
        if (RamStatic.cashierData.getLoginCashier() != null) {
            limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
        }
        String limitProductAuthClause2 = "";
        if (postType == 9 || postType == 4 || postType == 12 || postType == 16) {
            if (limitProductAuth != null && limitProductAuth == 1) {
                limitProductAuthClause2 = " AND category.uid IN (select categoryUid from cashierproductauth where cashierUid =" + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
            }
        }

        boolean isCaseSearch = needsAttribute9Filter(postType);
        // Return-out uses the pca join, which is added for it and for searchType 13.
        boolean isReturnOut = false;
        if (RamStatic.currentSale.saleMode == 4
                && RamStatic.syncUser.getIsReturnOut() == 1) {
            isReturnOut = true;
        }

        String orderBy = getOrderBy(keyword);
        StringBuilder sb = new StringBuilder();
        // category.* follows product.*, so positional reading of the product columns is unchanged.
        sb.append("select product.*,category.*")
                .append(",passProductPromotion.passProductUid")
                .append(",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa")
                .append(" from product LEFT JOIN category ON product.categoryUid=category.uid")
                .append(" LEFT JOIN productoption ON product.uid=productoption.productUid")
                .append(" LEFT JOIN passProductPromotion ON product.uid=passProductPromotion.productUid")
                .append(" LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid ")
                .append((isReturnOut || (searchType == 13)) ? "LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " : "")
                .append("WHERE ").append(condition)
                .append(where)
                .append(isSalesType ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : "")
                .append(isNoTaxMode ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                .append(limitProductAuthClause2)
                .append(isCaseSearch ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                .append(isReturnOut ? " AND (pca.allowStockFlowOutReturn IS NULL OR pca.allowStockFlowOutReturn=1) " : "")
                .append(limitProductAuthClause)
                .append(orderBy == null ? "" : " ORDER BY " + orderBy)
                .append(limit != 0 ? " LIMIT " + limit : "");

        // readList closes the cursor.
        Cursor cursor = DatabaseProvider.getDatabase().rawQuery(sb.toString(), null);
        return readList(cursor, false);
    }

    /**
     * Returns zero, not null, for a uid with no row; enable is ignored.
     */
    public BigDecimal getStockByUid(long uid) {
        Cursor cursor = db.query(tableName, new String[]{"stock"}, "uid=?", new String[]{"" + uid}, null, null, null);
        BigDecimal stock = BigDecimal.ZERO;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                stock = NumberUtil2.parseDecimal(cursor.getString(0));
            }
            cursor.close();
        }

        return stock;
    }

    /**
     * Reads every row into SdkProducts and closes the cursor; a null cursor gives an empty list.
     */
    public List<SdkProduct> readList(Cursor cursor, boolean isListProducts) {
        List<SdkProduct> products = new LinkedList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct product = readSdkProduct(cursor, isListProducts);
                    products.add(product);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }

    /**
     * Builds search SQL with the exact-barcode option and the keyword-aware order.
     */
    public Cursor rawSearchCursor(String keyword, int searchType, String baseCondition, int limit, int postType, boolean exactBarcodeOnly) {
        String sql = buildSearchSqlWithCheck(keyword, searchType, baseCondition, getOrderBy(keyword), limit, postType, exactBarcodeOnly);
        Cursor cursor = DatabaseProvider.getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            // The cursor comes back positioned on its first row; callers that read right away need
            // not move it.
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Products in the given categories. firstUidOnly returns only uid and the sort aliases with
     * LIMIT 1, which readSdkProduct cannot read.
     */
    public Cursor queryByCategories(int postType, boolean excludeNoStock, long[] categoryUids, boolean firstUidOnly) {
        StringBuilder sb = new StringBuilder(64);
        for (long uid : categoryUids) {
            sb.append("'");
            sb.append(uid);
            sb.append("',");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String orderBy = getOrderBy(null);
        boolean isSalesType = SellingManager.isSalesType(postType);
        String[] columns = {"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"};
        String limit;
        // The first-uid form serves existence checks cheaply.
        if (firstUidOnly) {
            columns = new String[]{"product.uid,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"};
            limit = "1";
        } else {
            limit = null;
        }
        String noStockCondition = " AND (product.noStock=0 OR product.noStock is null)";
        String hideEShopCondition = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) ";
        String attributeJoin = " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ";
        // Group-by-specification uses an inner join on common attributes, so products without an
        // attribute row are dropped.
        if (AppConfig.groupBySpecification) {
            return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid JOIN productcommonattribute ON product.uid=productcommonattribute.productUid"
                            + (isSalesType ? "" : attributeJoin),
                    columns,
                    "product.categoryUid IN (" + sb + ") AND product.enable=1"
                            + (!isSalesType ? " AND (isTiming IS NULL OR isTiming=0) " : hideEShopCondition)
                            + (!excludeNoStock ? "" : noStockCondition),
                    new String[0], null, null, orderBy, limit);
        }
        // Non-sales postTypes exclude timed products (isTiming) through the attribute join; sales
        // postTypes hide e-shop-hidden ones.
        if (AppConfig.serviceType != 4) {
            return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid" + (isSalesType ? "" : attributeJoin),
                    columns,
                    "product.categoryUid IN (" + sb + ") AND product.enable=1"
                            + (!isSalesType ? " AND (isTiming IS NULL OR isTiming=0) " : hideEShopCondition)
                            + (!excludeNoStock ? "" : noStockCondition),
                    new String[0], null, null, orderBy, limit);
        }
        // Self-service adds the self-service hide flag to the same filters.
        return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid" + (isSalesType ? "" : attributeJoin),
                columns,
                "product.categoryUid IN (" + sb + ") AND product.enable=1"
                        + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                        + (!isSalesType ? " AND (isTiming IS NULL OR isTiming=0) " : hideEShopCondition)
                        + (!excludeNoStock ? "" : noStockCondition),
                new String[0], null, null, orderBy, limit);
    }

    /**
     * Like rawSearchCursor but with a caller-given order and without the exact-barcode option.
     */
    public Cursor rawSearchCursorWithOrder(String keyword, int searchType, String baseCondition, String orderBy, int limit, int postType) {
        String sql = buildSearchSqlSimple(keyword, searchType, baseCondition, orderBy, limit, postType);
        Cursor cursor = DatabaseProvider.getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Products of a customer pass, in item order (cpi.id).
     */
    public List<SdkProduct> listByCustomerPass(long customPassUid) {
        Cursor cursor = db.query(
                "customerPassProductItem cpi LEFT JOIN product ON cpi.productUid = product.uid",
                new String[]{"product.*"},
                "cpi.customerPassProductUid=?",
                new String[]{"" + customPassUid},
                null,
                null,
                "cpi.id");
        return readList(cursor, false);
    }

    /**
     * Creates the product table, its indexes and three helper tables with IF NOT EXISTS, so
     * repeated calls leave existing tables and data unchanged.
     */
    @Override
    public boolean createTable() {
        // The DAO's db is replaced here, so queries run after this use the provider's current
        // database.
        db = DatabaseProvider.getDatabase();
        // The column order is the order readSdkProduct and findOneByWhere read by position;
        // UNIQUE(uid) rejects a second row with the same uid, which is why saveProduct checks
        // first.
        db.execSQL("CREATE TABLE IF NOT EXISTS product (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,name TEXT,barcode TEXT,buyPrice decimal(10,5),sellPrice decimal(10,5),stock decimal(10,5),maxStock decimal(10,5),minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5),customerPrice TEXT,productionDate TEXT,shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,isPoint INTEGER,isCustomerDiscount INTEGER,enable INTEGER,description TEXT,createdDatetime TEXT,updatedDatetime TEXT,isGift INTEGER,uid INTEGER,categoryUid INTEGER,supplierUid INTEGER,productOrder INTEGER default 9999999,iscaseproduct INTEGER default 0,quickTick INTEGER default 0,noStock INTEGER default 0,attribute5 TEXT,attribute6 TEXT,attribute7 TEXT,attribute8 TEXT,attribute9 TEXT,attribute10 TEXT,UNIQUE(uid));");
        db.execSQL("CREATE INDEX IF NOT EXISTS `categoryUidIdx` ON `product` (`categoryUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `nameIdx` ON `product` (`name`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `barcodeIdx` ON `product` (`barcode`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `pinyinIdx` ON `product` (`pinyin`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productEnableIdx` ON `product` (`enable`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attribute4Idx` ON `product` (`attribute4`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attribute5Idx` ON `product` (`attribute5`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attribute8Idx` ON `product` (`attribute8`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attribute9Idx` ON `product` (`attribute9`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `isCaseProductIdx` ON `product` (`iscaseproduct`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `noStockIdx` ON `product` (`noStock`);");
        // Composite index over the filters the category listings and counts combine: category,
        // enable, case flag and noStock.
        db.execSQL("CREATE INDEX IF NOT EXISTS `checkProductIdx` ON `product` (`categoryUid`,`enable`,`iscaseproduct`,`noStock`);");
        // The products' trace codes (queryByTraceCode, the sale line's trace-code picker).
        db.execSQL("CREATE TABLE IF NOT EXISTS productTraceAbilityCode (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,code TEXT,UNIQUE(productUid,code));");
        // Index for uid lookups filtered by enable and the case flag.
        db.execSQL("CREATE INDEX IF NOT EXISTS `checkBrandProductIdx` ON `product` (`uid`,`enable`,`iscaseproduct`);");
        // The products that pass products promote (the pass-product queries and filters here join it).
        // The products' extra barcodes (the barcode searches here match them too).
        db.execSQL("CREATE TABLE IF NOT EXISTS productextbarcodes (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,extBarcode TEXT,UNIQUE(productUid,extBarcode));");
        db.execSQL("CREATE TABLE IF NOT EXISTS passProductPromotion (id INTEGER PRIMARY KEY AUTOINCREMENT,passProductUid INTEGER,productUid INTEGER,enable INTEGER,UNIQUE(passProductUid,productUid));");
        return true;
    }

    /**
     * Case-insensitive barcode check over all rows, enabled or not.
     */
    public boolean existsBarcode(String barcode) {
        return DatabaseProvider.count(tableName, "LOWER(barcode)=?", new String[]{barcode.toLowerCase()}) > 0L;
    }

    /**
     * Search limited to enabled categories; in fast-sale mode, hidden-from-client categories and
     * promotion-excluded products are dropped too.
     */
    public Cursor queryEnabledCategory(String keyword, int searchType, int postType, boolean exactBarcodeOnly) {
        String whereCondition = (SellingManager.isFastSaleMode() ? " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0)) " : "category.enable=1 ") +
                " AND product.enable=1 " +
                (RamStatic.currentSale.saleMode != 3 ? "" : "  ") +
                (SellingManager.isFastSaleMode() ? " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "") +
                "AND ";
        return rawSearchCursor(keyword, searchType, whereCondition, 0, postType, exactBarcodeOnly);
    }

    /**
     * Search within one category or, for -999, across all.
     */
    public Cursor queryByCategory(String keyword, int searchType, long categoryUid, int postType) {
        // Sales postTypes need an enabled, client-visible category and drop promotion-excluded
        // products; other postTypes check only product.enable.
        if (categoryUid == -999L) {
            String whereCondition = SellingManager.isSalesType(postType)
                    ? " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0))  AND product.enable=1  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) AND "
                    : " product.enable=1 AND ";
            return queryWithWhere(keyword, searchType, whereCondition, 0, postType);
        }
        // A given category adds an exact categoryUid match and keeps the fast-sale promotion
        // exclusion.
        String whereCondition = "product.enable=1 " +
                (RamStatic.currentSale.saleMode != 3 ? "" : "  ") +
                (SellingManager.isFastSaleMode() ? " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "") +
                " AND product.categoryUid=" + categoryUid + " AND ";
        return queryWithWhere(keyword, searchType, whereCondition, 0, postType);
    }

    /**
     * An empty keyword with searchType 0 gives '%%' patterns, which match every non-null barcode,
     * name or pinyin, so this lists all searchable products up to limit.
     */
    public Cursor queryAllSearchable(int postType, int limit) {
        String sql = buildSearchSqlSimple("", 0, buildWhereClause(false, false), getOrderBy(null), limit, postType);
        return DatabaseProvider.getDatabase().rawQuery(sql, null);
    }

    /**
     * Inserts one product row, optionally replacing its images; a uid of 0 is ignored.
     */
    public void insertProduct(SdkProduct sdkProduct, int searchType, boolean withImages) {
        // The uid guard keeps rows without a sync uid out of the table.
        if (sdkProduct.getUid() == 0) {
            return;
        }

        logTableProduct(sdkProduct, "insertData", searchType);
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        AppLog.i("KKKKK barcode = " + sdkProduct.getBarcode());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));
        logPriceWriteProtection(sdkProduct, "insertData");
        // The sellPrice column receives the shown sell price; logPriceWriteProtection above
        // records when that differs from getSellPrice.
        values.put("sellPrice", NumberUtil2.formatDecimal(sdkProduct.getShowSellPrice()));
        values.put("stock", NumberUtil2.formatDecimal(sdkProduct.getStock()));
        values.put("maxStock", NumberUtil2.formatDecimal(sdkProduct.getMaxStock()));
        values.put("minStock", NumberUtil2.formatDecimal(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", NumberUtil2.formatDecimal(sdkProduct.getSellPrice2()));
        values.put("customerPrice", NumberUtil2.formatDecimal(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        values.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("uid", sdkProduct.getUid());
        // The category object's uid wins over the plain categoryUid field when both are set.
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid());
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        // No supplier is stored as 0, which readSdkProduct reads back as no supplier.
        values.put("supplierUid", sdkSupplier != null ? sdkSupplier.getUid() : 0L);
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("quickTick", sdkProduct.getQuickTick());
        values.put("noStock", sdkProduct.getNoStock());
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());

        // An existing uid makes this insert fail on the UNIQUE(uid) constraint, and the row is
        // left as it was.
        db.insert(tableName, null, values);

        // With images, the stored images are replaced by the given ones.
        if (withImages) {
            //更新图片信息
            ProductImageDao productImageDao = ProductImageDao.getInstance();

            // All stored images of this product are deleted first.
            List<SdkProductImage> currentSdkProductImages = productImageDao.query("productUid=?", new String[]{"" + sdkProduct.getUid()});
            for (SdkProductImage sdkProductImage : currentSdkProductImages) {
                productImageDao.delete(sdkProductImage);
            }

            final List<SdkProductImage> sdkProductImages = sdkProduct.getSdkProductImages();
            AppLog.i("QQQQQQQ sdkProductImages = " + sdkProductImages);
            // A null or empty image list leaves the product with no images.
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage sdkProductImage : sdkProductImages) {
                    sdkProductImage.setSdkProduct(sdkProduct);
                    productImageDao.insert(sdkProductImage);
                }
            }
        }
    }

    /**
     * Enabled uids among the given ones, at most limit when it is positive; the result follows
     * database order, not input order.
     */
    public List<Long> listEnabledUids(List<Long> uids, int limit) {
        List<Long> result = new ArrayList<>();
        if (CollectionUtil.isEmpty(uids)) {
            return result;
        }
        StringBuilder sb = joinQuotedIds(uids);
        // A limit of 0 or less passes null, meaning no LIMIT.
        Cursor cursor = db.query(tableName, new String[]{"uid"}, "enable=1 AND uid IN (" + sb + ")", null, null,
                null, null, limit > 0 ? String.valueOf(limit) : null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(Long.valueOf(cursor.getLong(0)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Inserts every product in one transaction; null or empty input does nothing.
     */
    public void insertProducts(SdkProduct[] sdkProducts, int searchType, boolean withImages) {
        if (sdkProducts != null && sdkProducts.length != 0) {
            // One transaction for the batch avoids a separate commit for each insert.
            db.beginTransaction();
            for (SdkProduct sdkProduct : sdkProducts) {
                insertProduct(sdkProduct, searchType, withImages);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Newest enabled products; limit is passed through as text, and null means no limit.
     */
    public List<SdkProduct> listRecent(String limit) {
        Cursor cursor = db.query(
                tableName,
                null,
                "enable=1",
                null,
                null,
                null,
                "createdDatetime DESC",
                limit);
        return readList(cursor, false);
    }

    /**
     * Upserts by uid; uid 0 is ignored.
     */
    public void saveProduct(SdkProduct sdkProduct) {
        if (sdkProduct.getUid() == 0) {
            return;
        }

        // An existing uid gets a full update by uid that appends images; otherwise the row is
        // inserted and its images replaced.
        if (exists("uid=?", new String[]{"" + sdkProduct.getUid()})) {
            updateProduct(sdkProduct, 0, true);
        } else {
            // insertProductDefault always handles images.
            insertProductDefault(sdkProduct, 0);
        }
    }

    /**
     * First row of a single-table query, earliest created, read by position except buyPrice; null
     * when nothing matches.
     */
    @Nullable
    public SdkProduct findOneByWhere(String whereClause, String[] whereArgs) {
        // LIMIT 1 with the creation order makes the earliest created match win.
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, createdDatetimeColumn, "1");
        AppLog.i("searchOneData cursor = " + cursor);
        SdkProduct sdkProduct = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                CategoryDao2 categoryDao = CategoryDao2.getInstance();
                if (!cursor.isAfterLast()) {
                    cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    // buyPrice is read by column name through CursorDecimalReader, unlike
                    // readSdkProduct's positional read.
                    BigDecimal buyPrice = CursorDecimalReader.read(cursor, "buyPrice");
                    BigDecimal sellPrice = NumberUtil2.parseDecimal(cursor.getString(5));
                    BigDecimal stock = NumberUtil2.parseDecimal(cursor.getString(6));
                    BigDecimal maxStock = NumberUtil2.parseDecimal(cursor.getString(7));
                    BigDecimal minStock = NumberUtil2.parseDecimal(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = NumberUtil2.parseDecimal(cursor.getString(10));
                    BigDecimal customerPrice = NumberUtil2.parseDecimal(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    Integer isPoint = !cursor.isNull(18) ? Integer.valueOf(cursor.getInt(18)) : null;
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    String description = cursor.getString(21);
                    if (null == description) {
                        description = "";
                    }
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long productUid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);
                    cursor.getInt(28);
                    int isCaseProduct = cursor.getInt(29);
                    int quickTick = cursor.getInt(30);
                    int noStock = cursor.getInt(31);
                    String attribute5 = cursor.getString(32);
                    String attribute6 = cursor.getString(33);
                    String attribute7 = cursor.getString(34);
                    String attribute8 = cursor.getString(35);
                    String attribute9 = cursor.getString(36);
                    String attribute10 = cursor.getString(37);
                    AppLog.i("searchOneData name = " + name);

                    List sdkCategories = categoryDao.query("uid=?", new String[]{"" + categoryUid});
                    AppLog.i("searchOneData sdkCategories.size = " + sdkCategories.size());
                    SdkCategory sdkCategory;
                    if (sdkCategories.size() > 0) {
                        sdkCategory = (SdkCategory) sdkCategories.get(0);
                    } else {
                        // 未找到对应分类时，新建一个分类并设置其uid
                        sdkCategory = CurrencyConfig.createDefaultCategory();
                        sdkCategory.setUid(categoryUid);
                    }
                    // A supplier is always made here, with uid 0 when the row has none.
                    SdkSupplier sdkSupplier = new SdkSupplier(supplierUid);
                    sdkProduct = new SdkProduct(productUid, sdkCategory, sdkSupplier, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice, productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);
                    sdkProduct.setCategoryUid(categoryUid);
                    sdkProduct.setIsCaseProduct(isCaseProduct);
                    sdkProduct.setQuickTick(quickTick);
                    sdkProduct.setNoStock(noStock);
                    sdkProduct.setAttribute5(attribute5);
                    sdkProduct.setAttribute6(attribute6);
                    sdkProduct.setAttribute7(attribute7);
                    sdkProduct.setAttribute8(attribute8);
                    sdkProduct.setAttribute9(attribute9);
                    sdkProduct.setAttribute10(attribute10);
                    readBarcodeScale(sdkProduct);
                    sdkProduct.setWeighting(isWeighing(productUid));
                    // Moving on is not needed for a single row; the cursor is closed just after.
                    cursor.moveToNext();
                }
            } else {
                AppLog.i("searchOneData cursor.getCount() = 0");
            }

            cursor.close();
        } else {
            AppLog.i("searchOneData cursor = null");
        }
        return sdkProduct;
    }

    /**
     * True when a row with this uid has isGift 1; enable is ignored.
     */
    public boolean isGiftProduct(long productUid) {
        boolean isGiftProduct = false;
        Cursor cursor = db.query(tableName, new String[]{"uid"},
                "uid=? and isGift=?",
                new String[]{"" + productUid, "1"},
                null,
                null,
                null,
                "1");
        if (cursor != null) {
            // getCount is used without moving the cursor, since only existence matters.
            if (cursor.getCount() > 0) {
                isGiftProduct = true;
            }
            cursor.close();
        }
        return isGiftProduct;
    }

    /**
     * First product whose barcode matches case-insensitively, or null. includeDisabled drops the
     * enable filter.
     */
    @Nullable
    public SdkProduct findByBarcodeIgnoreCase(String barcode, boolean includeDisabled) {
        String whereClause = includeDisabled ? "LOWER(barcode)=?"
                : "enable=1 AND LOWER(barcode)=?";

        Cursor cursor = db.query(tableName, null, whereClause,
                new String[]{barcode.toLowerCase()}, null, null, null, "1");

        List<SdkProduct> data = readList(cursor, false);
        if (data.size() > 0) {
            return data.get(0);
        }

        return null;
    }

    /**
     * True when no product, enabled or not, has this barcode ignoring case.
     */
    public boolean isBarcodeUnused(String barcode) {
        boolean isBarcodeUnused = true;
        Cursor cursor = db.query(tableName, new String[]{"barcode"},
                "LOWER(barcode)=?",
                new String[]{barcode.toLowerCase()},
                null,
                null,
                createdDatetimeColumn,
                "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isBarcodeUnused = false;
            }
            cursor.close();
        }
        return isBarcodeUnused;
    }

    /**
     * Enabled product by uid. The null column list selects every joined column, product's first,
     * so positional reads still work.
     */
    public SdkProduct findByUid(long uid) {
        String productSelectors = "product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ";
        Cursor cursor = db.query(productSelectors, null, "product.enable=1 AND product.uid=?", new String[]{"" + uid}, null, null, createdDatetimeColumn, "1");
        List<SdkProduct> data = readList(cursor, false);
        if (data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    /**
     * True when the where clause matches any row.
     */
    public boolean hasMatch(String whereClause, String[] whereArgs) {
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, createdDatetimeColumn, "1");
        boolean found = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                found = true;
            }
            cursor.close();
        }
        return found;
    }

    /**
     * Product by uid with no enable filter; used by the change logs.
     */
    public SdkProduct findProductByUid(long uid) {
        Cursor cursor = db.query(tableName, null, "product.uid=?", new String[]{"" + uid}, null, null, createdDatetimeColumn, "1");

        List<SdkProduct> data = readList(cursor, false);
        if (data.size() > 0) {
            return data.get(0);
        }

        return null;
    }

    /**
     * Every enabled product that the sale's mode sells (case products too, except in the no-tax
     * modes), each a line of its default quantity: the products kept in memory while selling.
     */
    public List<Product> queryAll() {
        // Case products are included except in no-tax modes.
        Cursor cursor = queryAll(!SellingManager.isNoTaxMode(RamStatic.currentSale.saleMode), true);
        try {
            return readCursorList(cursor);
        } finally {
            // readCursorList does not close the cursor, so it is closed here.
            cursor.close();
        }
    }

    /**
     * Reads every row into Products without closing the cursor; the caller closes it.
     */
    public List<Product> readCursorList(Cursor cursor) {
        List<Product> data = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Product product = readProduct(cursor);
                data.add(product);
                cursor.moveToNext();
            }
        }
        return data;
    }

    /**
     * Product by uid that requires an enabled category row; a product whose category row is
     * missing is not found.
     */
    public SdkProduct findEnabledByUid(long uid) {
        String productSelectors = "product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ";
        Cursor cursor = db.query(productSelectors, null, "category.enable=1 AND product.enable=1 AND product.uid=?", new String[]{"" + uid}, null, null, createdDatetimeColumn, "1");
        List<SdkProduct> data = readList(cursor, false);
        if (data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    /**
     * Flips enable between -1 and 1 and writes the full row by uid without images.
     */
    public void toggleEnableDefault(long uid) {
        if (uid == 0) {
            return;
        }

        List<SdkProduct> products = listByWhere("uid=?", new String[]{"" + uid});
        if (products.size() == 0) {
            return;
        }

        SdkProduct product = products.get(0);
        // -1 becomes 1, and any other value becomes -1. Example: 0 becomes -1.
        product.setEnable(product.getEnable() == -1 ? 1 : -1);
        // updateProductDefault logs the write through logProductRecord before updating.
        updateProductDefault(product, 0);
    }

    /**
     * Returns a bare product with only attribute1 to attribute6 set, or null when the uid is
     * missing or disabled.
     */
    public SdkProduct findAttributesByUid(long uid) {
        String[] columns = {"attribute1", "attribute2", "attribute3", "attribute4", "attribute5", "attribute6"};
        Cursor cursor = db.query(tableName, columns, "product.enable=1 AND product.uid=?", new String[]{"" + uid}, null, null,
                createdDatetimeColumn, "1");
        SdkProduct product = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The product is built from the uid alone; the fields not read here stay at their
                // defaults.
                product = new SdkProduct(uid);
                product.setAttribute1(cursor.getString(0));
                product.setAttribute2(cursor.getString(1));
                product.setAttribute3(cursor.getString(2));
                product.setAttribute4(cursor.getString(3));
                product.setAttribute5(cursor.getString(4));
                product.setAttribute6(cursor.getString(5));
            }
            cursor.close();
        }
        return product;
    }

    /**
     * Same flip as toggleEnableDefault, keyed by the given product's uid.
     */
    public void toggleEnable(SdkProduct sdkProduct, int type) {
        if (sdkProduct.getUid() == 0) {
            return;
        }

        List<SdkProduct> products = listByWhere("uid=?", new String[]{"" + sdkProduct.getUid()});
        if (products.size() == 0) {
            return;
        }

        SdkProduct sdkProductTemp = products.get(0);
        sdkProductTemp.setEnable(sdkProductTemp.getEnable() == -1 ? 1 : -1);
        updateProductDefault(sdkProductTemp, 0);
    }

    /**
     * One page of enabled products picked by uid list, category list, both or neither.
     */
    public List<SdkProduct> listPaged(int offset, int limit, List<Long> uids, List<Long> categoryUids) {
        StringBuffer buffer = new StringBuffer("select t.* from (");
        List<String> args = new ArrayList<>();
        // Both lists empty lists every enabled product.
        if (uids.isEmpty() && categoryUids.isEmpty()) {
            appendBaseSelect(buffer, args);
        } else if (!uids.isEmpty() && !categoryUids.isEmpty()) {
            appendUidFilter(buffer, args, uids);
            buffer.append(" UNION ");
            appendCategoryFilter(buffer, args, categoryUids);
        } else if (!uids.isEmpty()) {
            appendUidFilter(buffer, args, uids);
        } else {
            appendCategoryFilter(buffer, args, categoryUids);
        }
        // limit and offset apply to the whole union. Example: offset 40 with limit 20 gives rows
        // 41 to 60. There is no ORDER BY, so the page order follows SQLite's output.
        StringBuffer sql = buffer.append(") t limit " + limit + " offset " + offset);
        return readList(db.rawQuery(sql.toString(), args.toArray(new String[args.size()])), false);
    }

    /**
     * Enabled product with this barcode, ignoring case, in a list of at most one.
     */
    public List<SdkProduct> findByBarcode(String barcode) {
        String productSelectors = "product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ";
        Cursor cursor = db.query(productSelectors, null, "product.enable=1 AND LOWER(product.barcode)=?", new String[]{barcode.toLowerCase()}, null, null, createdDatetimeColumn, "1");
        return readList(cursor, false);
    }

    /**
     * Products with stock that reach the warning window within expiringDay days of expiry.
     */
    public List<SdkProduct> listExpiring(int expiringDay) {
        //计算出到达过期时间的商品
        List<SdkProduct> sdkProducts = new ArrayList<>();
        // SQL keeps products with a production date, positive shelf life and positive stock,
        // sorted by days since expiry (diff), so those furthest from expiry come first.
        String sql = "SELECT product.*,category.*, (JULIANDAY(DATE('now')) - JULIANDAY(DATE(product.productionDate,'+' ||  product.shelfLife  || ' day'))) as  diff FROM product JOIN category ON product.categoryUid=category.uid WHERE product.productionDate IS NOT NULL AND product.productionDate != '' AND product.shelfLife IS NOT NULL AND product.shelfLife > 0 AND product.stock > 0 ORDER BY diff";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getString(cursor.getColumnIndex("name"));
                    String productDateStr = cursor.getString(cursor.getColumnIndex("productionDate"));
                    int shelfLife = cursor.getInt(cursor.getColumnIndex("shelfLife"));
                    // Keeps a product when production date plus shelf life, minus expiringDay
                    // days, is now or past. Example: produced 20 days ago, shelf life 30, window
                    // 15: expiry is 10 days away, which is within 15, so it is kept.
                    if (!TextUtils.isEmpty(productDateStr) && DateUtil.parseDateMillis(productDateStr) + shelfLife * 86400 * 1000L
                            - expiringDay * 86400 * 1000L <= System.currentTimeMillis()) {
                        sdkProducts.add(readCursorProduct(cursor));
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return sdkProducts;
    }

    /**
     * Grouped products of one tag, sorted by the tag sort setting; a null order means no ORDER BY.
     */
    public Cursor queryByTagUid(long tagUid) {
        String orderBy = getSortOrder();
        String whereCondition = "product.enable=1 AND " +
                "producttagmapping.productTagUid = " + tagUid +
                " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " +
                " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        return db.query("product " +
                        "LEFT JOIN productoption ON product.uid=productoption.productUid " +
                        "LEFT JOIN producttagmapping on product.uid=producttagmapping.productUid",
                new String[]{getProductColumns()},
                whereCondition,
                null,
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null,
                orderBy);
    }

    /**
     * Writes every column of an existing row, matched by uid (searchType 0) or exact barcode (1);
     * other searchTypes write nothing, though the logs still run.
     */
    public void updateProduct(SdkProduct sdkProduct, int searchType, boolean withImages) {
        if (sdkProduct.getUid() == 0) {
            return;
        }

        // Logged before the write, so the old stock is still stored.
        logProductRecord(sdkProduct, "editData", searchType);
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));
        logPriceWriteProtection(sdkProduct, "editData");
        // As in insertProduct, sellPrice receives the shown price.
        values.put("sellPrice", NumberUtil2.formatDecimal(sdkProduct.getShowSellPrice()));
        values.put("stock", NumberUtil2.formatDecimal(sdkProduct.getStock()));
        values.put("maxStock", NumberUtil2.formatDecimal(sdkProduct.getMaxStock()));
        values.put("minStock", NumberUtil2.formatDecimal(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", NumberUtil2.formatDecimal(sdkProduct.getSellPrice2()));
        values.put("customerPrice", NumberUtil2.formatDecimal(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        values.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid());
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        values.put("supplierUid", sdkSupplier != null ? sdkSupplier.getUid() : 0L);
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("quickTick", sdkProduct.getQuickTick());
        values.put("noStock", sdkProduct.getNoStock());
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        AppLog.i("FFFFFF222 getIsCaseProduct = " + sdkProduct.getIsCaseProduct());
        // uid is not in the values, so it is never changed by an update.
        if (searchType == 0) {
            AppLog.i("DDDDDD SEARCH_TYPE_UID = " + sdkProduct.getUid());
            db.update(tableName, values, "uid=?", new String[]{"" + sdkProduct.getUid()});
        } else if (searchType == 1) {
            AppLog.i("DDDDDD SEARCH_TYPE_BARCODE = " + sdkProduct.getBarcode());
            // A barcode match can update several rows that share the barcode.
            db.update(tableName, values, "barcode=?", new String[]{sdkProduct.getBarcode()});
        }

        // Images are inserted without deleting the stored ones, unlike insertProduct.
        if (withImages) {
            // 更新图片信息
            ProductImageDao productImageDao = ProductImageDao.getInstance();
            final List<SdkProductImage> sdkProductImages = sdkProduct.getSdkProductImages();
            AppLog.i("QQQQQQQ sdkProductImages = " + sdkProductImages);

            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage sdkProductImage : sdkProductImages) {
                    sdkProductImage.setSdkProduct(sdkProduct);
                    productImageDao.insert(sdkProductImage);
                }
            }
        }
    }

    /**
     * Up to 100 enabled, stock-tracked products whose stock is at or below minStock; a NULL
     * minStock never compares true, so those products are left out.
     */
    public List<SdkProduct> listLowStock() {
        final String sql = "SELECT product.* FROM product JOIN category ON product.categoryUid=category.uid WHERE product.stock <= product.minStock AND (product.enable IS NULL OR product.enable == 1) AND (product.noStock IS NULL OR product.noStock == 0) limit 100";

        Cursor cursor = db.rawQuery(sql, null);
        return readList(cursor, false);
    }

    /**
     * Customer price of an enabled product, or null when missing or empty.
     */
    public BigDecimal getCustomerPrice(long uid) {
        String[] columns = {"customerPrice"};
        Cursor cursor = db.query(tableName, columns, "product.enable=1 AND product.uid=?", new String[]{"" + uid}, null, null,
                createdDatetimeColumn, "1");
        BigDecimal customerPrice = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                customerPrice = NumberUtil2.parseDecimal(cursor.getString(0));
            }
            cursor.close();
        }
        return customerPrice;
    }

    /**
     * Writes one product's stock after logging a change; returns the rows updated.
     */
    public int updateStock(long uid, BigDecimal stock) {
        logStockUpdate(uid, stock, "editProductStock");
        ContentValues values = new ContentValues();
        values.put("stock", NumberUtil2.formatDecimal(stock));
        return db.update(tableName, values, "uid=?", new String[]{"" + uid});
    }

    /**
     * Up to 100 enabled products with a non-zero category, with the timing and self-service
     * filters as in queryByCategories.
     */
    public List<SdkProduct> listForSale(int postType) {
        boolean isSalesType = SellingManager.isSalesType(postType);
        Cursor cursor;
        if (AppConfig.serviceType != 4) {
            cursor = db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (isSalesType ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "),
                    new String[]{getBaseColumns()}, "product.categoryUid<>? AND product.enable=1 "
                            + (isSalesType ? "" : " AND (isTiming IS NULL OR isTiming=0) "),
                    new String[]{"0"}, null, null, getOrderBy(null), "100");
        } else {
            cursor = db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (isSalesType ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "),
                    new String[]{getBaseColumns()}, "product.categoryUid<>? AND product.enable=1 AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                            + (isSalesType ? "" : " AND (isTiming IS NULL OR isTiming=0) "),
                    new String[]{"0"}, null, null, getOrderBy(null), "100");
        }
        return readList(cursor, true);
    }

    /**
     * Made-to-order products (ifNeedMake=1), not grouped; fast-sale mode hides e-shop-hidden and
     * promotion-excluded ones.
     */
    public Cursor queryMadeToOrderProducts() {
        String whereCondition = "product.enable=1 AND ca.ifNeedMake=1"
                + (SellingManager.isFastSaleMode()
                ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                : "");
        return db.query("product LEFT JOIN productcommonattribute ca ON product.uid=ca.productUid LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{getBaseColumns()}, whereCondition, new String[0], null, null, getOrderBy(null));
    }

    /**
     * All descendant category uids, depth first, without the parent. Example: parent 1 with
     * children 2 (child 4) and 3 gives [2, 4, 3].
     */
    public List<Long> listSubCategoryUids(long parentUid) {
        List<Long> uids = new ArrayList<>();
        for (SdkCategoryOption option : CategoryDao2.getInstance().listChildren(parentUid)) {
            long uid = option.getSdkCategory().getUid();
            uids.add(Long.valueOf(uid));
            uids.addAll(listSubCategoryUids(uid));
        }
        return uids;
    }

    /**
     * Enabled products whose barcode exactly matches one in the list, compared with case.
     */
    public List<SdkProduct> listByBarcodes(List<String> barcodes) {
        StringBuilder sb = new StringBuilder(64);
        for (String s : barcodes) {
            // Quotes are doubled so each barcode stays one SQL string.
            sb.append("'").append(s.replace("'", "''")).append("',");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        String selectors = "product LEFT JOIN productoption ON product.uid=productoption.productUid";
        String columns = getBaseColumns();
        String t = "product.barcode IN (" + sb.toString() + ") AND product.enable=1 ";
        Cursor cursor = db.query(selectors, new String[]{columns}, t, new String[0], null, null, getOrderBy(null));
        return readList(cursor, false);
    }

    /**
     * Ungrouped e-shop products of the given categories, hiding e-shop-hidden and
     * promotion-excluded ones.
     */
    public Cursor queryEShopCategoryProducts(List<Long> categoryUids) {
        StringBuilder sb = joinQuotedIds(categoryUids);
        String orderBy = getOrderBy(null);
        return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid", new String[]{getBaseColumns()},
                "product.categoryUid IN (" + sb
                        + ") AND product.enable=1  AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ",
                new String[0], null, null, orderBy);
    }

    /**
     * Enabled products by uid; needCaseProduct false excludes case products.
     */
    public List<SdkProduct> listByUidsAndCase(boolean needCaseProduct, List<Long> productUids) {
        StringBuilder sb = joinQuotedIds(productUids);
        String selectors = "product LEFT JOIN productoption ON product.uid=productoption.productUid";
        String columns = getBaseColumns();
        String whereCondition = "product.enable=1 AND product.uid IN (" + sb.toString() + ")" +
                (needCaseProduct ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ");
        Cursor cursor = db.query(selectors, new String[]{columns}, whereCondition, new String[0], null, null, getOrderBy(null));
        return readList(cursor, true);
    }

    /**
     * Grouped products that appear in the no-barcode list, in that list's showOrder.
     */
    public Cursor queryNoBarcodeProducts() {
        return db.query("product INNER JOIN noBarcodeProduct nbp ON product.barcode=nbp.barcode LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{getProductColumns()},
                "product.enable=1 AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ",
                null,
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null, "nbp.showOrder ASC");
    }

    /**
     * Products by uid with the sales and self-service filters but no enable filter, so disabled
     * products are returned too.
     */
    public List<SdkProduct> listByUidsWithStock(int postType, List<Long> productUids) {
        StringBuilder sb = joinQuotedIds(productUids);

        boolean isSalesType = SellingManager.isSalesType(postType);
        Cursor cursor;

        if (AppConfig.serviceType != 4) {
            cursor = db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (isSalesType ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "),
                    new String[]{getBaseColumns()},
                    "product.uid IN (" + sb.toString() + ")" + (isSalesType ? "" : " AND (isTiming IS NULL OR isTiming=0) "),
                    new String[0],
                    null,
                    null,
                    getOrderBy(null));
        } else {
            cursor = db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (isSalesType ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "),
                    new String[]{getBaseColumns()},
                    "product.uid IN (" + sb.toString() + ")" + " AND (productoption.hideFromSelfService=0 OR " +
                            "productoption.hideFromSelfService is null)" + (isSalesType ? "" : " AND (isTiming IS NULL OR isTiming=0) "),
                    new String[0],
                    null,
                    null,
                    getOrderBy(null));
        }

        return readList(cursor, true);
    }

    /**
     * Stored sell price of an enabled product; zero when it is missing or disabled.
     */
    public BigDecimal getSellPrice(long uid) {
        Cursor cursor = db.query(tableName, new String[]{"sellPrice"}, "product.enable=1 AND product.uid=?",
                new String[]{"" + uid}, null, null, null, "1");
        BigDecimal sellPrice = BigDecimal.ZERO;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sellPrice = NumberUtil2.parseDecimal(cursor.getString(0));
            }
            cursor.close();
        }
        return sellPrice;
    }

    /**
     * Counts enabled products; each true flag drops one filter. includeAllAttribute9 false keeps
     * only attribute9 4, 5, 0, empty or NULL.
     */
    public long countProducts(boolean includeCaseProduct, boolean includeUncategorized, boolean includeNoStock, boolean includeAllAttribute9) {
        String whereClause = "enable=1"
                + (includeUncategorized ? "" : " AND categoryUid <> 0")
                + (includeCaseProduct ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ")
                + (includeNoStock ? "" : " AND (product.noStock IS NULL OR product.noStock == 0) ")
                + (!includeAllAttribute9
                ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') "
                : "");
        return DatabaseProvider.count(tableName, whereClause, null);
    }

    /**
     * Grouped products of the given categories and one brand, capped at limit.
     */
    public Cursor queryByBrand(List<Long> categoryUids, Long brandUid, int limit) {
        StringBuilder sb = joinQuotedIds(categoryUids);

        String orderBy;
        String extraCondition;
        if (AppConfig.serviceType != 4) {
            orderBy = getOrderBy(null);
            extraCondition = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        } else {
            orderBy = defaultOrderColumns;
            extraCondition = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0))  AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)";
        }
        // brandUid is pasted unquoted as a number.
        String base = "product.categoryUid IN (" + sb.toString() + ") AND product.enable=1 AND ca.brandUid = " + brandUid + " " + extraCondition;
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid "
                        + "LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid",
                new String[]{getProductColumns() + ", ca.isNewly"},
                base,
                new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 "
                        + "WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) "
                        + "ELSE _id END",
                null,
                orderBy,
                "" + limit
        );
    }

    /**
     * Separable products whose name, pinyin or barcode contains the keyword; an empty keyword
     * returns an empty list.
     */
    public List<SdkProduct> searchSeparableDefault(String keyword) {
        ArrayList<SdkProduct> sdkProducts = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return sdkProducts;
        }

        // The keyword is escaped and wrapped in quoted wildcards, as in buildSearchSql.
        String key = "'%" + DatabaseProvider.escapeSql(keyword) + "%'";
        String sql = "SELECT p.* FROM separableproduct sp LEFT JOIN product p ON sp.productUid = p.uid WHERE LOWER(p.name) LIKE "
                + key + " OR LOWER(p.pinyin) LIKE " + key + " OR LOWER(p.barcode) LIKE " + key;

        Cursor cursor = db.rawQuery(sql, null);
        return readList(cursor, false);
    }

    /**
     * Enabled products of the given brands, in the configured order.
     */
    public List<SdkProduct> listByBrandDefault(List<Long> brandUids) {
        StringBuilder sb = joinQuotedIds(brandUids);

        String columns = getBaseColumns() + ", productcommonattribute.brandUid";
        String whereCondition = "productcommonattribute.brandUid IN (" + sb.toString() + ") AND product.enable=1 ";
        Cursor cursor = db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid " +
                        "LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid",
                new String[]{columns},
                whereCondition,
                new String[0],
                null,
                null,
                getOrderBy(null));
        return readList(cursor, false);
    }

    /**
     * Counts enabled products in one category; the flags admit case products and no-stock
     * products.
     */
    public long countByCategory(long categoryUid, boolean isCaseProduct, boolean containNoStock) {
        String whereClause = "enable=1 AND categoryUid=?"
                + (isCaseProduct ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ")
                + (containNoStock ? "" : " AND (product.noStock=0 OR product.noStock IS NULL) ");
        return DatabaseProvider.count(tableName, whereClause, new String[]{"" + categoryUid});
    }

    /**
     * First enabled product linked to a trace code, read the same way as findByTraceCode.
     */
    public SdkProduct findFirstByCode(String productCode) {
        SdkProduct sdkProduct = null;

        Cursor cursor = queryByTraceCode(productCode);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sdkProduct = readCursorProduct(cursor);
            }

            cursor.close();
        }

        return sdkProduct;
    }

    /**
     * Products for the cashier, optionally narrowed to brands; when isNoTaxMode is false, case
     * products are excluded.
     */
    public Cursor queryForCashier(boolean isNoTaxMode, List<Long> brandUids) {
        if (CollectionUtil.isNotEmpty(brandUids)) {
            StringBuilder sb = joinQuotedIds(brandUids);

            String columns = getBaseColumns() + ", productcommonattribute.brandUid";
            String whereCondition = "productcommonattribute.brandUid IN (" + sb.toString() + ") AND product.enable=1 "
                    + (isNoTaxMode ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ");
            return db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid " +
                            "LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid",
                    new String[]{columns},
                    whereCondition,
                    new String[0],
                    null,
                    null,
                    getOrderBy(null));
        }
        String whereCondition = "product.enable=1 " + (isNoTaxMode ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ");
        return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid", new String[]{getBaseColumns()},
                whereCondition, new String[0], null, null, getOrderBy(null));
    }

    /**
     * Product count for a category button; -999 counts every categorized product.
     */
    public long countForCategory(long categoryUid) {
        boolean isCaseProductType = !SellingManager.isNoTaxMode(RamStatic.currentSale.saleMode);
        // countAll excludes categoryUid 0, so uncategorized products are not counted.
        if (categoryUid == -999L) {
            return countAll(isCaseProductType);
        }

        return countByCategory(categoryUid, isCaseProductType, false);
    }

    /**
     * Products in the configured order; onlyEnabled false admits enable 1, 0 or NULL, and
     * caseProduct false drops case products.
     */
    public Cursor queryAll(boolean caseProduct, boolean onlyEnabled) {
        String base = onlyEnabled ? "product.enable=1 " : " (product.enable=1 OR product.enable=0 OR product.enable is null) ";
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{getBaseColumns()},
                base + (caseProduct ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "),
                new String[0],
                null,
                null,
                getOrderBy(null)
        );
    }

    /**
     * WHERE prefix for searches with enable fixed to 1; it ends in "AND " and needs the
     * categoryOption join in fast-sale mode.
     */
    public String buildWhereClause(boolean includeNoStock, boolean includeClientHidden) {
        String base = "product.enable=1 ";
        if (SellingManager.isFastSaleMode()) {
            base = base
                    + " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                    + (includeClientHidden ? "" : "  AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) ");
        }
        base = base + "AND ";
        if (includeNoStock || RamStatic.currentSale.hideNoStockProducts()) {
            base = base + "(product.noStock=0 OR product.noStock is null) AND ";
        }
        return base;
    }

    /**
     * Stock-check rows for the given categories, joined with this plan's counts, batch, base unit
     * and stock snapshot.
     */
    public Cursor queryCheckStockCursor(Long planUid, Long participantUid, boolean withTempSummary, List<Long> categoryUids, boolean onlyWithStock) {
        StringBuilder sb = joinQuotedIds(categoryUids);
        // A plan uid joins the counts of that plan and participant; no plan joins only rows
        // without one.
        String plan = planUid != null && planUid.longValue() != 0L ? "AND tpc.planUid=" + planUid + " AND participantUid=" + participantUid
                : "AND (tpc.planUid ISNULL OR tpc.planUid=0) AND (participantUid ISNULL OR participantUid=0)";
        String t = withTempSummary ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String where = buildStockFilter(withTempSummary, onlyWithStock);
        boolean isNoTaxMode = SellingManager.isNoTaxMode(RamStatic.currentSale.saleMode);
        // A plan uid of -1 keeps case products even in no-tax modes.
        boolean isCaseSearch = planUid != null && planUid.longValue() == -1L ? false : isNoTaxMode;
        boolean isMakeStock = needsAttribute9Filter(RamStatic.currentSale.saleMode);
        // No-stock products are listed when the check settings include them.
        boolean noStockTip = ConfigUtil.includeNoStockInCheck() && RamStatic.currentSale.showNoStock || AppConfig.checkIncludeNoStock;
        // The join order matters: pca must precede batchJoinSql, and psc supplies the stock column
        // that getColumnsForStock names.
        return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid "
                        + "LEFT JOIN product_check tpc ON (product.uid=tpc.uid " + plan + ")"
                        + t
                        + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                        + batchJoinSql
                        + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) "
                        + "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid "
                        + "LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid",
                new String[]{getColumnsForStock(withTempSummary, "psc")},
                "product.categoryUid IN (" + sb.toString() + ") AND product.enable=1 " + (noStockTip ? "" : " AND (product.noStock IS NULL OR product.noStock == 0) ")
                        + (isCaseSearch ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "") + (isMakeStock ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                        + where + "  ",
                new String[0],
                null,
                null,
                getOrderBy(null));
    }

    /**
     * onlyWithStock keeps products with positive stock or an existing count, and also, with the
     * temp summary, products counted there.
     */
    private String buildStockFilter(boolean withTempSummary, boolean onlyWithStock) {
        return onlyWithStock ?
                withTempSummary ? "AND (product.stock > 0 OR tpc.stock IS NOT NULL OR tempSummaryStockTaking.productUid IS NOT NULL)" : "AND (product.stock > 0 OR tpc.stock IS NOT NULL)"
                : "";
    }

    /**
     * The price column used for MIN and MAX in grouped rows.
     */
    private static String getSellPriceColumn() {
        return ConfigUtil.useSellPrice2() ? "product.sellPrice2" : "product.sellPrice";
    }

    /**
     * Casting to TEXT gives toProduct a string to parse as a decimal.
     */
    private static String getSellPriceCastColumn() {
        return "CAST(" + (ConfigUtil.useSellPrice2() ? "product.sellPrice2" : "product.sellPrice") + " AS TEXT)";
    }

    /**
     * prebarcode is the position of the first dash (0 if none); grouping uses it as the prefix
     * length. Example: "123-4" gives 4, so the key is "123-".
     */
    public static String getPrebarcodeColumn() {
        if (AppConfig.splitBarcodePrefix) {
            return "INSTR(product.barcode, '-') prebarcode";
        }
        return "NULL AS prebarcode";
    }

    /**
     * Inner join that keeps only tagged products, each with its lowest order among the given tags.
     * Example: orders 5 and 2 give 2.
     */
    private static String buildTagJoin(String tagUids) {
        return "INNER JOIN (SELECT productUid, MIN(productTagOrder) AS productTagOrder FROM producttagmapping WHERE productTagUid IN ("
                + tagUids + ") GROUP BY productUid) tagProductMapping ON product.uid=tagProductMapping.productUid ";
    }

    /**
     * Grouped search with no weighing, table or exact-barcode options.
     */
    private String buildSearchSqlSimple(String keyword, int searchType, String baseCondition, String orderBy, int limit, int postType) {
        return buildSearchSql(false, keyword, searchType, baseCondition, orderBy, limit, postType, true, 0L, false);
    }

    /**
     * Grouped search passing exactBarcodeOnly through.
     */
    private String buildSearchSqlWithCheck(String keyword, int searchType, String baseCondition, String orderBy, int limit, int postType, boolean exactBarcodeOnly) {
        return buildSearchSql(false, keyword, searchType, baseCondition, orderBy, limit, postType, true, 0L, exactBarcodeOnly);
    }

    /**
     * Grouped search with the weighing and table options.
     */
    private String buildSearchSqlFull(boolean weighingOnly, String keyword, int searchType, String baseCondition, String orderBy, int limit, int postType, long tableUid) {
        return buildSearchSql(weighingOnly, keyword, searchType, baseCondition, orderBy, limit, postType, true, tableUid, false);
    }

    /**
     * Maps the tag sort setting to ORDER BY text; unknown values give null.
     */
    @Nullable
    private static String getSortOrder() {
        String orderBy;
        switch (AppConfig.tagProductSortType) {
            case "1":
                orderBy = "LOWER(attribute4) asc";
                break;
            case "2":
                orderBy = "lp asc";
                break;
            case "3":
                orderBy = "ps asc";
                break;
            case "4":
                orderBy = "productTagOrder asc";
                break;
            default:
                orderBy = null;
                break;
        }
        return orderBy;
    }

    /**
     * postTypes whose listings keep only products whose attribute9 is 4, 5, 0, empty or NULL.
     */
    private boolean needsAttribute9Filter(int postType) {
        return postType == 14 || postType == 9 || postType == 3 || postType == 7;
    }

    /**
     * Null-aware comparison ignoring scale. Example: (null, null) is false, (null, 5) is true and
     * (5.0, 5.00) is false.
     */
    private boolean isPriceDifferent(BigDecimal oldValue, BigDecimal newValue) {
        if (oldValue == null) {
            return newValue != null;
        }
        if (newValue == null) {
            return true;
        }
        return oldValue.compareTo(newValue) != 0;
    }

    /**
     * needStock decides whether newStock comes from the query or is NULL.
     */
    public String getColumnsForStock(boolean needStock, String stockTable) {
        return buildSelectColumns(needStock, false, stockTable);
    }

    /**
     * Reads with the stock flag set, for cursors that start with product.*.
     */
    public SdkProduct readCursorProduct(Cursor cursor) {
        return readSdkProduct(cursor, true);
    }

    /**
     * Refreshes the wrapped product's stock from the table; a missing row sets zero.
     */
    public void updateStockByProduct(Product product) {
        product.getSdkProduct().setStock(getStockByUid(product.getSdkProduct().getUid()));
    }

    /**
     * Same refresh for a bare SdkProduct.
     */
    public void refreshProductStock(SdkProduct sdkProduct) {
        sdkProduct.setStock(getStockByUid(sdkProduct.getUid()));
    }

    /**
     * searchProducts without the no-stock filter flag, enabled products only.
     */
    public List<SdkProduct> listByCategoryOptionsPass(String keyword, int searchType, int limit, int postType) {
        return searchProducts(keyword, false, searchType, limit, postType, true);
    }

    /**
     * rawSearchCursor without the exact-barcode option.
     */
    public Cursor queryWithWhere(String keyword, int searchType, String whereClause, int limit, int postType) {
        return rawSearchCursor(keyword, searchType, whereClause, limit, postType, false);
    }

    /**
     * queryEnabledCategory without the exact-barcode option.
     */
    public Cursor queryEnabledCategoryDefault(String keyword, int searchType, int postType) {
        return queryEnabledCategory(keyword, searchType, postType, false);
    }

    /**
     * Inserts with image replacement.
     */
    public void insertProductDefault(SdkProduct sdkProduct, int searchType) {
        insertProduct(sdkProduct, searchType, true);
    }

    /**
     * Enabled products only, barcode ignoring case.
     */
    @Nullable
    public SdkProduct findByBarcodeSimple(String barcode) {
        return findByBarcodeIgnoreCase(barcode, false);
    }

    /**
     * Full update without touching images.
     */
    public void updateProductDefault(SdkProduct sdkProduct, int searchType) {
        updateProduct(sdkProduct, searchType, false);
    }

    /**
     * Counts categorized products, including no-stock ones and any attribute9.
     */
    public long countAll(boolean includeCaseProduct) {
        return countExcludingHidden(includeCaseProduct, false);
    }

    /**
     * countProducts with the no-stock and attribute9 filters off.
     */
    public long countExcludingHidden(boolean includeCaseProduct, boolean includeUncategorized) {
        return countProducts(includeCaseProduct, includeUncategorized, true, true);
    }

    /**
     * Counts a category including case and no-stock products.
     */
    public long countByCategoryDefault(long categoryUid) {
        return countByCategory(categoryUid, true, true);
    }

    /**
     * Enabled products only.
     */
    public Cursor queryAllCursor(boolean caseProduct) {
        return queryAll(caseProduct, true);
    }

    /**
     * Stock check without the only-with-stock filter.
     */
    public Cursor queryCheckStockCursorDefault(Long planUid, Long participantUid, boolean withTempSummary, List<Long> categoryUids) {
        return queryCheckStockCursor(planUid, participantUid, withTempSummary, categoryUids, false);
    }

    /**
     * Category products with only enabled ones kept.
     */
    public Cursor queryBrandOrCategory(List<Long> categoryUids) {
        return queryCategoryProducts(categoryUids, true);
    }
}
