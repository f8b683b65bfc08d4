/*
 * Holds one product's catalog data for the point of sale: identity, prices, stock figures, units,
 * category, supplier, images, tags and custom attributes. Most members store and return values. A
 * few derive a result: fallbacks for the shown price, the sale-check stock and the base unit name,
 * a tax-free tag test, a label attribute lookup, and a unit price conversion that reads exchange
 * quantities through ProductUnitExchangeDao. Equality and hashing use only uid, which has no
 * setter. The nested ProductSetting type holds per-product print and weighing flags.
 */
package cn.valririo.www.vo;

import app.db.ProductUnitExchangeDao;
import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncProductReminder;
import cn.leapad.valririo.sync.entity.SyncProductReminderCycle;
import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SdkProduct implements Serializable {
    private String barcode;
    /**
     * This flag is also the answer of ignoreMergeOrSplit, so setWeighting changes both.
     */
    private boolean weighting;
    private String name;
    /**
     * When non-null, it wins over the base unit's synced name in getBaseUnitName; it has no setter
     * in this class.
     */
    private String baseUnitName;
    private boolean barcodeScaleProduct;
    private String attribute4;
    /**
     * The identity used by equals and hashCode; it has no setter, so only the constructors assign
     * it.
     */
    private long uid;
    private SdkCategory sdkCategory;
    /**
     * timeAttribute and productCommonAttribute share a type but are separate fields;
     * setProductCommonAttribute leaves timeAttribute alone, and timeAttribute has no setter.
     */
    private SyncProductCommonAttribute timeAttribute;
    private BigDecimal sellPrice;
    private BigDecimal showSellPrice;
    private BigDecimal sellPrice2;
    private String attribute5;
    private BigDecimal stock;
    private String updatedDatetime;
    /**
     * id is separate from uid and plays no part in equals or hashCode, so two products with the
     * same uid but different ids are equal.
     */
    private long id;
    /**
     * Not derived from sdkCategory: neither constructor sets it and setSdkCategory leaves it
     * alone, so it reads 0 until setCategoryUid is called.
     */
    private long categoryUid;
    private int isCaseProduct;
    private int quickTick;
    private int noStock;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;
    private Long brandUid;
    private BigDecimal buyPrice;
    private BigDecimal maxStock;
    private BigDecimal minStock;
    private String pinyin;
    private BigDecimal customerPrice;
    private String productionDate;
    private int shelfLife;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    /**
     * A boxed Integer that may be null, unlike the int flags isCustomerDiscount, isGift and
     * enable, which default to 0.
     */
    private Integer isPoint;
    private int isCustomerDiscount;
    private int enable;
    private String description;
    private String createdDatetime;
    private int isGift;
    private SdkSupplier sdkSupplier;
    private List<SdkProductImage> sdkProductImages;
    private String RShopDisplayName;
    private BigDecimal originalSellPrice;
    private String firstPartBarcode;
    private boolean timeProduct;
    private boolean hasCased;
    private BigDecimal stockWhenSellCheck;
    private List<SdkProduct> combSdkProducts;
    private List<SdkCaseProductItemForRetail> caseProductItems;
    /**
     * Starts as an empty mutable list, so getAttributePackages stays non-null unless
     * setAttributePackages is given null.
     */
    private List<SyncProductAttributePackage> attributePackages = new ArrayList<>();
    /**
     * No setter exists here; getSdkProductUnits returns an empty list while this field is null.
     */
    private List<SdkProductUnit> sdkProductUnits;
    private boolean counting;
    /**
     * baseUnit, like requestUnit and auxiliaryUnit, has a getter but no setter here;
     * getBaseUnitName reads through it when baseUnitName is null.
     */
    private SdkProductUnit baseUnit;
    private SyncProductCommonAttribute productCommonAttribute;
    private String stockPosition;
    private SdkProductUnit requestUnit;
    private boolean newProduct;
    /** The quantity a scan or a tap adds (one, unless the product's settings give another). */
    private BigDecimal sellMiniQty = BigDecimal.ONE;
    private BigDecimal displayStock;
    private boolean disableDiscountProduct;
    /** A virtual item sold at its fixed price (a fee, a card's value): no whole-sale discount changes it. */
    private boolean virtualFixPriceProduct;
    /** The least quantity a sale line may hold (none unless the product's settings give one). */
    private BigDecimal miniQty = BigDecimal.ZERO;
    private int newlyState;
    private boolean allowUpdateSaleQuantity;
    /**
     * Starts empty; copyAttributes hands this same list object to the target, so both products
     * then share it.
     */
    private List<SdkProductAttribute> attributes = new ArrayList<>();
    private String specProductOrder;
    private List<SyncProductReminderCycle> syncProductReminderCycles;
    private SyncProductReminder syncProductReminder;
    private boolean currentProduct;
    /**
     * Per-product print and weighing settings in the nested ProductSetting type; null until
     * setPrintProductSetting is called.
     */
    private SdkProduct.ProductSetting printProductSetting;
    private SyncProductOption productOption;
    private List<SdkProductAttributeMapping> productAttributeMappings;
    private SdkProductUnit auxiliaryUnit;
    private BigDecimal estimateStock;
    private String pendingOrderItemAdditionalInfo;
    private BigDecimal qty;
    private boolean multipleSpecificationsProduct;
    private String allTags;
    private List<String> productSns;
    private List<Product> caseProducts;
    private boolean productMinStockManage;
    private List<Object> packages;
    /**
     * Kept apart from weighting and counting; nothing in this class derives it from them.
     */
    private boolean countingOrWeighting;
    /**
     * Set through setProductUnits only; no getter in this class reads it.
     */
    private List<ProductUnitDto> productUnits;

    /**
     * Builds a product with only its uid; other fields keep their defaults, including sellMiniQty
     * 1, miniQty 0 and the empty attributes and attributePackages lists.
     */
    public SdkProduct(long uid) {
        this.uid = uid;
    }

    /**
     * Sets the 27 given fields; everything else, such as categoryUid, weighting, baseUnit,
     * sdkProductUnits and attribute5 to attribute10, keeps its default. buyPrice, sellPrice,
     * stock, maxStock and minStock are five BigDecimal arguments in a row, so swapping two of them
     * still compiles. The sdkProductImages list is stored as given, not copied.
     */
    public SdkProduct(long uid, SdkCategory sdkCategory, SdkSupplier sdkSupplier, List<SdkProductImage> sdkProductImages, String name, String barcode, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal stock, BigDecimal maxStock, BigDecimal minStock, String pinyin, BigDecimal sellPrice2, BigDecimal customerPrice, String productionDate, int shelfLife, String attribute1, String attribute2, String attribute3, String attribute4, Integer isPoint, int isCustomerDiscount, int isGift, String description, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCategory = sdkCategory;
        this.sdkSupplier = sdkSupplier;
        this.sdkProductImages = sdkProductImages;
        this.name = name;
        this.barcode = barcode;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.stock = stock;
        this.maxStock = maxStock;
        this.minStock = minStock;
        this.pinyin = pinyin;
        this.sellPrice2 = sellPrice2;
        this.customerPrice = customerPrice;
        this.productionDate = productionDate;
        this.shelfLife = shelfLife;
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        this.attribute3 = attribute3;
        this.attribute4 = attribute4;
        this.isPoint = isPoint;
        this.isCustomerDiscount = isCustomerDiscount;
        this.isGift = isGift;
        this.description = description;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public boolean isWeighting() {
        return weighting;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    /** A weighed product: each weighing stays its own sale line, never merged or split. */
    public boolean ignoreMergeOrSplit() {
        return weighting;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name of the product's base unit, "" when it has none. */
    public String getBaseUnitName() {
        // Takes the first that applies: the stored baseUnitName, then the name of baseUnit's
        // synced unit, with baseUnit and its synced unit checked for null on the way, and
        // otherwise "". A stored empty name "" is returned as is and hides the unit's name.
        if (baseUnitName != null) {
            return baseUnitName;
        }
        if (baseUnit != null && baseUnit.getSyncProductUnit() != null && baseUnit.getSyncProductUnit().getName() != null) {
            return baseUnit.getSyncProductUnit().getName();
        }
        return "";
    }

    public boolean isBarcodeScaleProduct() {
        return barcodeScaleProduct;
    }

    public void setBarcodeScaleProduct(boolean barcodeScaleProduct) {
        this.barcodeScaleProduct = barcodeScaleProduct;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public long getUid() {
        return uid;
    }

    /**
     * One product is one uid: lists of products read afresh from the local table (the product
     * pickers' selections) find a product by it.
     */
    @Override
    public boolean equals(Object o) {
        // The instanceof test makes a null argument return false. SdkProduct(5) equals another
        // SdkProduct(5) even when their names or prices differ.
        return this == o || (o instanceof SdkProduct && uid == ((SdkProduct) o).uid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal uids give equal hashes, and because uid has no setter, the
        // hash of a product held in a HashSet cannot drift.
        return Long.hashCode(uid);
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public SyncProductCommonAttribute getTimeAttribute() {
        return timeAttribute;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /** The price the product shows and is stored with: its sell price unless a shown price is set. */
    public BigDecimal getShowSellPrice() {
        // With sellPrice 12.50 and showSellPrice null the result is 12.50; once showSellPrice is
        // 9.90 the result is 9.90 whatever sellPrice holds. The result is null when both fields
        // are null.
        return showSellPrice != null ? showSellPrice : sellPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getIsCaseProduct() {
        return isCaseProduct;
    }

    public void setIsCaseProduct(int isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public int getQuickTick() {
        return quickTick;
    }

    public void setQuickTick(int quickTick) {
        this.quickTick = quickTick;
    }

    public int getNoStock() {
        return noStock;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public void setSdkSupplier(SdkSupplier sdkSupplier) {
        this.sdkSupplier = sdkSupplier;
    }

    public List<SdkProductImage> getSdkProductImages() {
        return sdkProductImages;
    }

    public String getRShopDisplayName() {
        return RShopDisplayName;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public String getFirstPartBarcode() {
        return firstPartBarcode;
    }

    public boolean isTimeProduct() {
        return timeProduct;
    }

    public boolean isHasCased() {
        return hasCased;
    }

    /** The stock a sale checks against: the stock unless a separate figure was set for it. */
    public BigDecimal getStockWhenSellCheck() {
        // Example: stock 8 with stockWhenSellCheck null checks against 8. The separate figure,
        // which has no setter here, wins whenever it is non-null, even when it is 0.
        return stockWhenSellCheck != null ? stockWhenSellCheck : stock;
    }

    public List<SdkProduct> getCombSdkProducts() {
        return combSdkProducts;
    }

    public List<SdkCaseProductItemForRetail> getCaseProductItems() {
        return caseProductItems;
    }

    public List<SyncProductAttributePackage> getAttributePackages() {
        return attributePackages;
    }

    public void setAttributePackages(List<SyncProductAttributePackage> attributePackages) {
        this.attributePackages = attributePackages;
    }

    /** The product's units; none while no unit list was loaded for it. */
    public List<SdkProductUnit> getSdkProductUnits() {
        // The empty list returned is immutable, so calling add on it throws
        // UnsupportedOperationException. Once the field is set, the stored list itself is
        // returned, and edits made through it reach the product.
        return sdkProductUnits == null ? java.util.Collections.emptyList() : sdkProductUnits;
    }

    public boolean isCounting() {
        return counting;
    }

    public SdkProductUnit getBaseUnit() {
        return baseUnit;
    }

    public SyncProductCommonAttribute getProductCommonAttribute() {
        return productCommonAttribute;
    }

    public void setProductCommonAttribute(SyncProductCommonAttribute productCommonAttribute) {
        this.productCommonAttribute = productCommonAttribute;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public SdkProductUnit getRequestUnit() {
        return requestUnit;
    }

    public boolean isNewProduct() {
        return newProduct;
    }

    public BigDecimal getSellMiniQty() {
        return sellMiniQty;
    }

    public BigDecimal getDisplayStock() {
        return displayStock;
    }

    public boolean isDisableDiscountProduct() {
        return disableDiscountProduct;
    }

    public boolean isVirtualFixPriceProduct() {
        return virtualFixPriceProduct;
    }

    public BigDecimal getMiniQty() {
        return miniQty;
    }

    public int getNewlyState() {
        return newlyState;
    }

    public boolean isAllowUpdateSaleQuantity() {
        return allowUpdateSaleQuantity;
    }

    public List<SdkProductAttribute> getAttributes() {
        return attributes;
    }

    public String getSpecProductOrder() {
        return specProductOrder;
    }

    public void setSpecProductOrder(String specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public List<SyncProductReminderCycle> getSyncProductReminderCycles() {
        return syncProductReminderCycles;
    }

    public SyncProductReminder getSyncProductReminder() {
        return syncProductReminder;
    }

    public boolean isCurrentProduct() {
        return currentProduct;
    }

    public SdkProduct.ProductSetting getPrintProductSetting() {
        return printProductSetting;
    }

    public void setPrintProductSetting(SdkProduct.ProductSetting printProductSetting) {
        this.printProductSetting = printProductSetting;
    }

    public SyncProductOption getProductOption() {
        return productOption;
    }

    public void setProductOption(SyncProductOption productOption) {
        this.productOption = productOption;
    }

    public List<SdkProductAttributeMapping> getProductAttributeMappings() {
        return productAttributeMappings;
    }

    public void setProductAttributeMappings(List<SdkProductAttributeMapping> productAttributeMappings) {
        this.productAttributeMappings = productAttributeMappings;
    }

    public SdkProductUnit getAuxiliaryUnit() {
        return auxiliaryUnit;
    }

    public BigDecimal getEstimateStock() {
        return estimateStock;
    }

    public String getPendingOrderItemAdditionalInfo() {
        return pendingOrderItemAdditionalInfo;
    }

    public void setPendingOrderItemAdditionalInfo(String pendingOrderItemAdditionalInfo) {
        this.pendingOrderItemAdditionalInfo = pendingOrderItemAdditionalInfo;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public boolean isMultipleSpecificationsProduct() {
        return multipleSpecificationsProduct;
    }

    public void setAllTags(String allTags) {
        this.allTags = allTags;
    }

    /**
     * Whether the product carries the tax-free tag (免稅, or 免税) among its tag names: its amount
     * goes into an invoice's tax-free sum.
     */
    public boolean containFreeTaxTag() {
        // A null allTags gives false. The test is a substring search over the whole string, so any
        // longer tag name that contains either word also counts.
        return allTags != null && (allTags.contains("免稅") || allTags.contains("免税"));
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public List<Product> getCaseProducts() {
        return caseProducts;
    }

    public boolean isProductMinStockManage() {
        return productMinStockManage;
    }

    public List<Object> getPackages() {
        return packages;
    }

    public boolean isCountingOrWeighting() {
        return countingOrWeighting;
    }

    public void setProductUnits(List<ProductUnitDto> productUnits) {
        this.productUnits = productUnits;
    }

    /**
     * Custom attribute 1 to 4 as printed on a label, blank when unset.
     */
    public String getRealAttributeOrBlank(int index) {
        // Only indexes 1 to 4 are served: 0, 5 or any other index falls to the default branch and
        // gives "", so attribute5 to attribute10 are never returned here. A set value, even "", is
        // returned unchanged.
        String value;
        switch (index) {
            case 1:
                value = attribute1;
                break;
            case 2:
                value = attribute2;
                break;
            case 3:
                value = attribute3;
                break;
            case 4:
                value = attribute4;
                break;
            default:
                value = null;
        }
        return value == null ? "" : value;
    }

    /**
     * Copies the custom attributes of this product onto the given one.
     */
    public void copyAttributes(SdkProduct target) {
        // Copies the ten String attributes one by one and hands over the attributes list by
        // reference; attributePackages, productAttributeMappings and every other field of the
        // target stay as they were. A null target throws NullPointerException at the first
        // assignment.
        target.attribute1 = attribute1;
        target.attribute2 = attribute2;
        target.attribute3 = attribute3;
        target.attribute4 = attribute4;
        target.attribute5 = attribute5;
        target.attribute6 = attribute6;
        target.attribute7 = attribute7;
        target.attribute8 = attribute8;
        target.attribute9 = attribute9;
        target.attribute10 = attribute10;
        target.attributes = attributes;
    }

    /**
     * A price given per unit fromUnitUid (0 for the base unit) turned into the price per unit
     * toUnitUid, through each unit's exchange quantity against the base unit.
     */
    public BigDecimal getConvertUnitBuyPrice(long fromUnitUid, Long toUnitUid, BigDecimal price) {
        // A null price returns null and a null target unit returns the price unchanged, both
        // before any lookup.
        if (price == null || toUnitUid == null) {
            return price;
        }
        ProductUnitExchangeDao dao = ProductUnitExchangeDao.getInstance();
        // Only fromUnitUid 0 skips the lookup and counts as 1; toUnitUid is always looked up, even
        // when it is 0.
        BigDecimal from = fromUnitUid == 0 ? BigDecimal.ONE : dao.getExchangeQuantity2(uid, fromUnitUid);
        BigDecimal to = dao.getExchangeQuantity2(uid, toUnitUid);
        // Computes price × to ÷ from, rounded half up to 5 decimals. Example: a base-unit price of
        // 2 converted to a unit with exchange 12 gives 2 × 12 ÷ 1 = 24.00000; a price of 24 for a
        // unit with exchange 12 converted to a unit with exchange 6 gives 24 × 6 ÷ 12 = 12.00000.
        // A zero from makes divide throw ArithmeticException.
        return price.multiply(to).divide(from, 5, RoundingMode.HALF_UP);
    }

    /**
     * Per-product weighing and counting flags plus the uids of printers and label printers; of
     * these fields, only printerUids has a getter.
     */
    public static class ProductSetting implements Serializable {
        private int isWeighing;
        private int isCounting;
        /**
         * The setters and getter store and return the arrays themselves, so changes made to an
         * array after it is set show up in this setting.
         */
        private Long[] printerUids;
        private Long[] labelPrinterUids;

        public void setIsWeighing(int isWeighing) {
            this.isWeighing = isWeighing;
        }

        public void setIsCounting(int isCounting) {
            this.isCounting = isCounting;
        }

        public Long[] getPrinterUids() {
            return printerUids;
        }

        public void setPrinterUids(Long[] printerUids) {
            this.printerUids = printerUids;
        }

        public void setLabelPrinterUids(Long[] labelPrinterUids) {
            this.labelPrinterUids = labelPrinterUids;
        }

    }
}
