/*
 * Holds one product line with its quantity, prices, discounts, grouping, hang, batch, tag and
 * display data, mostly through plain accessors. A few members derive values. getBaseUnitQty falls
 * back to quantity times exchangeQuantity, getHangItemTimeQty turns elapsed minutes into a charged
 * quantity, and productConvert2Ck builds a stock-check row. The is...Equals methods each test one
 * criterion: product, serial number, discard reason, batches or attribute 5. isHangMergeEquals
 * combines product, remarks, tags and serial to decide whether parked lines merge. New lines come
 * from the (SdkProduct, qty) constructor, which stamps a fresh batchAddUid, while deepCopy copies
 * an existing line, uid included, without running it.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.PropertyMergeData;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkDiscardCaseProduct;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;
import cn.valririo.www.util.NumberUtil2;
import com.pospalai.bean.response.FreshAiResponse;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A line of a sale (or of a stock, label or sorting job): a product with its quantity, prices,
 * discounts and the many extras a sale line carries.
 */
public class Product implements Serializable, Cloneable {
    private String carId;
    /**
     * getHangItemTimeQty and productConvert2Ck require this to be non-null, while the equality
     * checks return false when it is missing.
     */
    private SdkProduct sdkProduct;
    /**
     * Quantity in the line's own unit; getBaseUnitQty scales it by exchangeQuantity when no
     * base-unit quantity is stored.
     */
    private BigDecimal qty;
    private long uid;
    /**
     * GroupProduct shows these as flavor on the customer display, and isHangMergeEquals compares
     * them with null read as empty.
     */
    private String remarks;
    /**
     * The line's amount, which GroupProduct shows on the customer display as the line subtotal.
     */
    private BigDecimal amount;
    private Integer adjustType;
    private PropertyMergeData aiMatchKeys;
    private BigDecimal auxiliaryQuantity;
    private String auxiliaryUnitName;
    private Long auxiliaryProductUnitUid;
    private KdsBakeResult bakeKds;
    /**
     * Stored base-unit quantity. While it is null, getBaseUnitQty computes a value from qty
     * instead of reading it.
     */
    private BigDecimal baseUnitQty;
    /**
     * Set by the constructor from NumberUtil2.generateUid(); deepCopy keeps the same value in the
     * copy.
     */
    private Long batchAddUid;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;
    private Long businessUid;
    private long cashierUid;
    private String changePriceRemarks;
    private int disableMergeAndSplit;
    private String discardPhoto;
    private List<SdkDiscountDetail> discountDetails;
    private List<DiscountType> discountTypes;
    /**
     * GroupProduct.toCDProduct compares this with the product's sell price to flag a discount on
     * the display.
     */
    private BigDecimal discountedSellPrice;
    private Integer enableSn;
    private boolean enableTraceabilityCode;
    /**
     * Base units held by one unit of the line; getBaseUnitQty takes null as 1.
     */
    private BigDecimal exchangeQuantity;
    /**
     * Starts at 0 rather than null, so getFlag returns 0 for a new line until it is set.
     */
    private Integer flag = 0;
    private FreshAiResponse freshAiResponse;
    private BigDecimal giftUnitQuantity;
    private String giftReason;
    private long groupBatchUId;
    private int groupIndex;
    private int groupPosition;
    /**
     * Starts at 0L, so a fresh line reports 0 rather than null from getGroupUid.
     */
    private Long groupUid = 0L;
    /**
     * hangItemUid and hangReceiptUid are boxed and read null until set, unlike long uids such as
     * ticketItemUid, which read 0.
     */
    private Long hangItemUid;
    private Long hangReceiptUid;
    private int hotpotType;
    private List<String> images;
    private int isHotpotBase;
    private String isNoCode;
    private int isWaitWeigh;
    private int isCounting;
    private int hotKey;
    private BigDecimal lastBuyPrice;
    /**
     * Keyed by a Long; deepCopy does not copy this map, so a copy and its original share it.
     */
    private HashMap<Long, SdkSchemeCommission.CommissionForManual> manualCommissionForGuiders;
    private int manualDiacountType;
    /**
     * Starts at NumberUtil2.DEFAULT_DISCOUNT, so a new line has a manual discount value even when
     * none was entered.
     */
    private BigDecimal manualDiscount = NumberUtil2.DEFAULT_DISCOUNT;
    private Boolean manualGift;
    private BigDecimal manualInputSellPrice;
    private String mergeBatchUids;
    private List<SdkNextConsumptionReminder> nextConsumptionReminders;
    private BigDecimal oldQty;
    private BigDecimal oldStock;
    private Long orderBatchUid;
    private BigDecimal originalAmount;
    private BigDecimal originalSellPrice;
    private BigDecimal outboundPrice;
    private SdkProductPackageOption packageOption;
    private String packageUid;
    private boolean packed;
    private BigDecimal passProductAmount;
    private String pendingOrderItemAdditionalInfo;
    private PropertyMergeData pendingOrderItemCombinedTableInfo;
    private ArrayList<String> photoIds;
    private ArrayList<String> photos;
    private String pluCode;
    private BigDecimal priceAfterDiscount;
    private BigDecimal printAmount;
    private int printCnt;
    /**
     * isBatchEquals treats null and an empty list as the same.
     */
    private List<SdkProductBatch> productBatches;
    private ProductExtPrice productExtPrice;
    /**
     * Serial number. isSnEquals needs it non-empty, while isHangMergeEquals treats null or empty
     * on both sides as a match.
     */
    private String productSn;
    private String productUnitName;
    private long productUnitUid;
    private BigDecimal productWeight;
    private BigDecimal promotionDiscount;
    private long promotionPassProductUid;
    private long promotionUid;
    private String scaleBarCode;
    private boolean scaleWeighing;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private SdkDiscardCaseProduct sdkDiscardCaseProduct;
    private List<SdkGuider> sdkGuiders;
    private BigDecimal sellAmount;
    private Long sellingUid;
    private BigDecimal serveLaterQuantity;
    private BigDecimal serviceFee;
    private String showBarcode;
    private BigDecimal showMaxPrice;
    private BigDecimal showMinPrice;
    private boolean hasMore;
    private BigDecimal specialPrice;
    private BigDecimal subTotal;
    /**
     * isDiscardReasonEquals compares only the uid of this reason.
     */
    private SyncDiscardReason syncDiscardReason;
    /**
     * Chosen tags. tagHas2Select reads null or empty as nothing chosen, and isHangMergeEquals
     * compares them regardless of order.
     */
    private List<SdkProductAttribute> tags;
    private BigDecimal tagsAmount;
    private BigDecimal taxFee;
    private PrepareCouponResponse thirdPartyCoupon;
    private TicketItemPackage ticketItemPackage;
    private TicketItemStandardPackage ticketItemStandardPackage;
    private long ticketItemUid;
    private List<String> traceCodeList;
    private boolean transfer;
    /**
     * Named like a getter; its accessors are isGetWeightInDetail and setGetWeightInDetail.
     */
    private boolean getWeightInDetail;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    /**
     * Only qty changes here. A computed getBaseUnitQty follows the new value, but amount, subTotal
     * and the prices keep their old values.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public PropertyMergeData getAiMatchKeys() {
        return aiMatchKeys;
    }

    public void setAiMatchKeys(PropertyMergeData aiMatchKeys) {
        this.aiMatchKeys = aiMatchKeys;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public void setAuxiliaryProductUnitUid(Long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }

    public KdsBakeResult getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(KdsBakeResult bakeKds) {
        this.bakeKds = bakeKds;
    }

    /** The line's quantity in the product's base unit: its quantity times the base units one of its unit holds. */
    public BigDecimal getBaseUnitQty() {
        // A stored value wins whenever it is set. The fallback runs only while it is null, and its
        // result is not stored, so a later qty change shows on the next call; with qty also null
        // the result is null.
        if (baseUnitQty == null && qty != null) {
            // A null exchangeQuantity counts as 1: qty 2 with exchangeQuantity 6 gives 12, and qty
            // 2 with none gives 2.
            return exchangeQuantity == null ? qty : qty.multiply(exchangeQuantity);
        }
        return baseUnitQty;
    }

    public Long getBatchAddUid() {
        return batchAddUid;
    }

    public void setBatchAddUid(Long batchAddUid) {
        this.batchAddUid = batchAddUid;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public Long getBusinessUid() {
        return businessUid;
    }

    public void setBusinessUid(Long businessUid) {
        this.businessUid = businessUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getChangePriceRemarks() {
        return changePriceRemarks;
    }

    public void setChangePriceRemarks(String changePriceRemarks) {
        this.changePriceRemarks = changePriceRemarks;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public String getDiscardPhoto() {
        return discardPhoto;
    }

    /**
     * Returns the list itself, not a copy, so a caller that edits it changes this line.
     */
    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    /**
     * Stores the caller's list by reference; only deepCopy gives a line its own copy.
     */
    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    public boolean isEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public FreshAiResponse getFreshAiResponse() {
        return freshAiResponse;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    /**
     * The quantity a time-charged dish has reached since it was hung at hangDatetime: the units its
     * minimum charge covers for the first minutes, then one unit per started step of minutes
     * (covertQty2Time of a ticket line turns a quantity back into that time); other dishes keep
     * their quantity.
     */
    public BigDecimal getHangItemTimeQty(String hangDatetime) {
        // Needs sdkProduct set. A product without a time attribute, or a call without a hang time,
        // simply keeps qty.
        cn.leapad.valririo.sync.entity.SyncProductCommonAttribute time = sdkProduct.getTimeAttribute();
        if (time == null || hangDatetime == null) {
            return qty;
        }
        // Units paid by the minimum charge, at 9 decimal places with half-even rounding: a minimum
        // amount of 20 over a sell price of 10 gives 2.000000000, and 10 over 3 gives 3.333333333.
        // A zero sell price makes divide throw ArithmeticException.
        BigDecimal freeQty = time.getAtLeastAmount().divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
        // The difference between now and the parsed hang time is divided by 60000 and truncated to
        // whole minutes, so 95.9 minutes count as 95.
        long minutes = (cn.valririo.www.util.DateParser.now() - cn.valririo.www.util.DateParser.parse(hangDatetime)) / 60000L;
        long over = minutes - time.getAtLeastMinutes();
        // Up to and including the end of the minimum period, the result is the minimum-charge
        // units alone, whatever qty holds.
        if (over <= 0) {
            return freeQty;
        }
        // Ceiling division counts every started step: 35 minutes over with 30-minute steps gives
        // (35 + 29) / 30 = 2, 30 over gives 1, and 31 over gives 2. A zero step length throws
        // ArithmeticException.
        long steps = (over + time.getMinutesForSalePrice() - 1) / time.getMinutesForSalePrice();
        // Continuing the example, a dish hung 95 minutes ago with a 60-minute minimum gets
        // 2.000000000 units plus 2 steps, which is 4.000000000.
        return freeQty.add(BigDecimal.valueOf(steps));
    }

    public Long getHangItemUid() {
        return hangItemUid;
    }

    public void setHangItemUid(Long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public Long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(Long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public int getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(int hotpotType) {
        this.hotpotType = hotpotType;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getIsHotpotBase() {
        return isHotpotBase;
    }

    public void setIsHotpotBase(int isHotpotBase) {
        this.isHotpotBase = isHotpotBase;
    }

    public String getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(String isNoCode) {
        this.isNoCode = isNoCode;
    }

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public void setIsCounting(int isCounting) {
        this.isCounting = isCounting;
    }

    public int getHotKey() {
        return hotKey;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public HashMap<Long, SdkSchemeCommission.CommissionForManual> getManualCommissionForGuiders() {
        return manualCommissionForGuiders;
    }

    public void setManualCommissionForGuiders(HashMap<Long, SdkSchemeCommission.CommissionForManual> manualCommissionForGuiders) {
        this.manualCommissionForGuiders = manualCommissionForGuiders;
    }

    public int getManualDiacountType() {
        return manualDiacountType;
    }

    public void setManualDiacountType(int manualDiacountType) {
        this.manualDiacountType = manualDiacountType;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public Boolean getManualGift() {
        return manualGift;
    }

    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    public BigDecimal getManualInputSellPrice() {
        return manualInputSellPrice;
    }

    public void setManualInputSellPrice(BigDecimal manualInputSellPrice) {
        this.manualInputSellPrice = manualInputSellPrice;
    }

    public void setMergeBatchUids(String mergeBatchUids) {
        this.mergeBatchUids = mergeBatchUids;
    }

    public List<SdkNextConsumptionReminder> getNextConsumptionReminders() {
        return nextConsumptionReminders;
    }

    public void setNextConsumptionReminders(List<SdkNextConsumptionReminder> nextConsumptionReminders) {
        this.nextConsumptionReminders = nextConsumptionReminders;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOrderBatchUid(Long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public SdkProductPackageOption getPackageOption() {
        return packageOption;
    }

    public void setPackageOption(SdkProductPackageOption packageOption) {
        this.packageOption = packageOption;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public BigDecimal getPassProductAmount() {
        return passProductAmount;
    }

    public void setPassProductAmount(BigDecimal passProductAmount) {
        this.passProductAmount = passProductAmount;
    }

    public String getPendingOrderItemAdditionalInfo() {
        return pendingOrderItemAdditionalInfo;
    }

    public void setPendingOrderItemAdditionalInfo(String pendingOrderItemAdditionalInfo) {
        this.pendingOrderItemAdditionalInfo = pendingOrderItemAdditionalInfo;
    }

    public void setPendingOrderItemCombinedTableInfo(PropertyMergeData pendingOrderItemCombinedTableInfo) {
        this.pendingOrderItemCombinedTableInfo = pendingOrderItemCombinedTableInfo;
    }

    public void setPhotoIds(ArrayList<String> photoIds) {
        this.photoIds = photoIds;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public BigDecimal getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    public void setPriceAfterDiscount(BigDecimal priceAfterDiscount) {
        this.priceAfterDiscount = priceAfterDiscount;
    }

    /** The payment-method discount of the line, as the receipt prints it. */
    public BigDecimal getPrintAmount() {
        return printAmount;
    }

    public void setPrintAmount(BigDecimal printAmount) {
        this.printAmount = printAmount;
    }

    public int getPrintCnt() {
        return printCnt;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductWeight(BigDecimal productWeight) {
        this.productWeight = productWeight;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public void setScaleBarCode(String scaleBarCode) {
        this.scaleBarCode = scaleBarCode;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public SdkDiscardCaseProduct getSdkDiscardCaseProduct() {
        return sdkDiscardCaseProduct;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public Long getSellingUid() {
        return sellingUid;
    }

    public BigDecimal getServeLaterQuantity() {
        return serveLaterQuantity;
    }

    public void setServeLaterQuantity(BigDecimal serveLaterQuantity) {
        this.serveLaterQuantity = serveLaterQuantity;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public BigDecimal getSpecialPrice() {
        return specialPrice;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    /**
     * The list itself is returned; tagHas2Select and isHangMergeEquals read it as stored.
     */
    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    /** Whether tags are still to be chosen: the product has tag packages and none of its tags is picked yet. */
    public boolean tagHas2Select() {
        // A product with two tag packages and tags null or [] gives true; with one tag picked, or
        // with no packages, the result is false, and a line without an SdkProduct also gives
        // false.
        return sdkProduct != null && sdkProduct.getAttributePackages() != null && !sdkProduct.getAttributePackages().isEmpty()
                && (tags == null || tags.isEmpty());
    }

    /** Whether the product is sold with packages to choose (its product's packages), as the sale checks ask. */
    public boolean isContainPackages(Product product) {
        // Reads the packages of the argument's product, not this line's, so the argument and its
        // SdkProduct must be non-null. A null or empty package list gives false.
        List<Object> packages = product.getSdkProduct().getPackages();
        return packages != null && !packages.isEmpty();
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public BigDecimal getTagsAmount() {
        return tagsAmount;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public PrepareCouponResponse getThirdPartyCoupon() {
        return thirdPartyCoupon;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    public void setTicketItemUid(long ticketItemUid) {
        this.ticketItemUid = ticketItemUid;
    }

    public List<String> getTraceCodeList() {
        return traceCodeList;
    }

    public void setTraceCodeList(List<String> traceCodeList) {
        this.traceCodeList = traceCodeList;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    public boolean isGetWeightInDetail() {
        return getWeightInDetail;
    }

    public void setGetWeightInDetail(boolean getWeightInDetail) {
        this.getWeightInDetail = getWeightInDetail;
    }

    /** A new line, with its own add uid, by which the promotion engine's result finds it again. */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        // Field initializers run before this body, so a new line already has flag 0, groupUid 0L
        // and the default manual discount, while every list field starts null.
        this.sdkProduct = sdkProduct;
        this.qty = qty;
        this.batchAddUid = NumberUtil2.generateUid();
    }

    /** The same product (by uid). */
    public boolean isSameProduct(Product other) {
        // Only product uids are compared, so quantity, price, tags and remarks are ignored; a
        // missing SdkProduct on either side gives false.
        return other != null && sdkProduct != null && other.sdkProduct != null
                && sdkProduct.getUid() == other.sdkProduct.getUid();
    }

    /** Both lines carry the same serial number. */
    public boolean isSnEquals(Product other) {
        // A null or empty serial on this line gives false even when the other line also has none,
        // unlike the serial test in isHangMergeEquals.
        return other != null && productSn != null && !productSn.isEmpty() && productSn.equals(other.productSn);
    }

    /** The same discard reason, or none on both. */
    public boolean isDiscardReasonEquals(Product other) {
        if (other == null) {
            return false;
        }
        if (syncDiscardReason == null || other.syncDiscardReason == null) {
            // With at least one side null, this is a reference test that is true only when both
            // are null.
            return syncDiscardReason == other.syncDiscardReason;
        }
        // Two reason objects count as equal when their uids match, even if their other fields
        // differ.
        return syncDiscardReason.getUid() == other.syncDiscardReason.getUid();
    }

    /** The same batches, or none on both. */
    public boolean isBatchEquals(Product other) {
        if (other == null) {
            return false;
        }
        boolean none = productBatches == null || productBatches.isEmpty();
        boolean otherNone = other.productBatches == null || other.productBatches.isEmpty();
        // An empty side matches only another empty side. Otherwise List.equals compares sizes and
        // then each element pairwise with equals, so the same batches in another order do not
        // match.
        return none || otherNone ? none && otherNone : productBatches.equals(other.productBatches);
    }

    /** Both products have the same non-empty attribute 5 (the shared display barcode). */
    public boolean isAttr5Equals(Product other) {
        if (other == null || sdkProduct == null || other.sdkProduct == null) {
            return false;
        }
        String attr5 = sdkProduct.getAttribute5();
        // A null or empty attribute 5 never matches, even against another empty one.
        return attr5 != null && !attr5.isEmpty() && attr5.equals(other.sdkProduct.getAttribute5());
    }

    /**
     * Whether two parked lines may be merged: same product, same remarks (null and "" alike), the
     * same tags in any order and the same serial number.
     */
    public boolean isHangMergeEquals(Product other) {
        if (!isSameProduct(other)) {
            return false;
        }
        // Null remarks read as empty, so null and "" merge, but "no ice" and "" do not.
        String remark = remarks == null ? "" : remarks;
        String otherRemark = other.remarks == null ? "" : other.remarks;
        // Tags match when their counts are equal and every tag of the other line is found in this
        // one by SdkProductAttribute.equals, so [a, b] and [b, a] merge.
        List<SdkProductAttribute> own = tags == null ? new ArrayList<>() : tags;
        List<SdkProductAttribute> others = other.tags == null ? new ArrayList<>() : other.tags;
        // Two blank serials count as equal here, while a set serial must match exactly: null and
        // "" merge, but "A1" and "A2" do not.
        boolean sameSn = productSn == null || productSn.isEmpty() ? other.productSn == null || other.productSn.isEmpty() : productSn.equals(other.productSn);
        return remark.equals(otherRemark) && own.size() == others.size() && own.containsAll(others) && sameSn;
    }

    // What SellingManager.basketItem2Product copies from a basket line's property bag.
    private String greetings;
    private SdkNextConsumptionReminder nextConsumptionReminder;
    private BigDecimal showSellPrice;
    private long batchId;
    private int mode;
    private long giftProductUid;
    private long giftParentProductUid;

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public void setNextConsumptionReminder(SdkNextConsumptionReminder nextConsumptionReminder) {
        this.nextConsumptionReminder = nextConsumptionReminder;
    }

    public void setShowSellPrice(BigDecimal showSellPrice) {
        this.showSellPrice = showSellPrice;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setGiftProductUid(long giftProductUid) {
        this.giftProductUid = giftProductUid;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public void setFreshAiResponse(FreshAiResponse freshAiResponse) {
        this.freshAiResponse = freshAiResponse;
    }

    public void setSellingUid(Long sellingUid) {
        this.sellingUid = sellingUid;
    }

    public void setThirdPartyCoupon(PrepareCouponResponse thirdPartyCoupon) {
        this.thirdPartyCoupon = thirdPartyCoupon;
    }

    /** A copy of this line; its lists are copied, the items in them shared. */
    public Product deepCopy() {
        try {
            // Object.clone copies every field as it is and runs no constructor, so the copy keeps
            // this line's batchAddUid and uid. BigDecimal and String values are immutable and can
            // be shared. Fields not reassigned below, such as sdkProduct, batchStockItems and
            // manualCommissionForGuiders, refer to the same objects as in the original.
            Product copy = (Product) super.clone();
            // Each list is rebuilt, so adding or removing entries on the copy leaves the
            // original's list unchanged. The entries themselves stay shared, so editing a tag
            // object shows in both lines.
            copy.discountDetails = discountDetails == null ? null : new ArrayList<>(discountDetails);
            copy.discountTypes = discountTypes == null ? null : new ArrayList<>(discountTypes);
            copy.sdkGuiders = sdkGuiders == null ? null : new ArrayList<>(sdkGuiders);
            copy.tags = tags == null ? null : new ArrayList<>(tags);
            copy.productBatches = productBatches == null ? null : new ArrayList<>(productBatches);
            copy.traceCodeList = traceCodeList == null ? null : new ArrayList<>(traceCodeList);
            copy.photos = photos == null ? null : new ArrayList<>(photos);
            copy.photoIds = photoIds == null ? null : new ArrayList<>(photoIds);
            copy.images = images == null ? null : new ArrayList<>(images);
            copy.nextConsumptionReminders = nextConsumptionReminders == null ? null : new ArrayList<>(nextConsumptionReminders);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Product implements Cloneable, so this branch cannot be reached; it only turns the
            // checked exception into an unchecked one.
            throw new AssertionError(e);
        }
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public Long getOrderBatchUid() {
        return orderBatchUid;
    }

    public String getGreetings() {
        return greetings;
    }

    public SdkNextConsumptionReminder getNextConsumptionReminder() {
        return nextConsumptionReminder;
    }

    public BigDecimal getShowSellPrice() {
        return showSellPrice;
    }

    public long getBatchId() {
        return batchId;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Reads 0 until setUid is called; the constructor leaves it unset, and deepCopy carries it
     * over.
     */
    public long getUid() {
        return uid;
    }

    public long getGiftProductUid() {
        return giftProductUid;
    }

    public long getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public BigDecimal getProductWeight() {
        return productWeight;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList<String> getPhotoIds() {
        return photoIds;
    }

    public String getScaleBarCode() {
        return scaleBarCode;
    }

    public PropertyMergeData getPendingOrderItemCombinedTableInfo() {
        return pendingOrderItemCombinedTableInfo;
    }

    public Long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    /** The line as a stock check row for the plan and participant (null for a local check). */
    public SdkProductCK productConvert2Ck(Long planUid, Long participantUid) {
        // Needs sdkProduct set. It passes qty in the line's own unit, not getBaseUnitQty, together
        // with the product's uid and category uid.
        return new SdkProductCK(sdkProduct.getUid(), sdkProduct.getCategoryUid(), planUid, participantUid, qty);
    }

    /** The vehicle the line was sold for (a car service), or null. */
    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }
}
