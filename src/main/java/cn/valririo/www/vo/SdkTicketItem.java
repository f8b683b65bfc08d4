/*
 * Holds one line of a sales ticket (product, prices, quantity, discount, totals, guiders,
 * attributes, serial numbers and many linked records) as a serializable, cloneable bean. Beyond
 * plain accessors, it derives values from its own fields: a time-charged quantity rendered as
 * days, hours or minutes, an auxiliary unit name read through ProductUnitDao, the sum of numeric
 * attribute values times quantity, and a lazily cached trace code count. Equality checks for
 * discounts, guiders, remarks, tags and serial numbers combine in isHangMergeEquals to decide
 * whether two lines match, and a fixed-price attribute on either side blocks a match. Several of
 * these methods dereference quantity, discount, discountTypes, totalAmount or sdkProduct without
 * null checks, so those must be set before they are called.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.ProductUnitDao;

/**
 * 小票商品
 */
public class SdkTicketItem implements Serializable, Cloneable {
    private String carId;

    /**
     * Fixed stream version for Java serialization; while it stays the same, data written before a
     * compatible field change can still be read, with new fields left at their defaults.
     */
    private static final long serialVersionUID = -6784890288361986226L;
    private long uid;
    private SdkTicket sdkTicket;
    /**
     * Compared as an unordered set in isGuidersEquals, where null and an empty list count as the
     * same.
     */
    private List<SdkGuider> sdkGuiders;
    private SdkProduct sdkProduct;
    private SdkPromotionRule sdkPromotionRule;
    private String name;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;//会员价
    /**
     * clone always reads this, and covertQty2Time reads it when the product has a time attribute;
     * both throw NullPointerException on null. getTagsAmount catches that exception for each
     * attribute and then returns zero.
     */
    private BigDecimal quantity;//数量
    /**
     * isDiscountsEquals needs this non-null on both items. It compares with compareTo, so 0.80 and
     * 0.8 count as equal, and it treats the FULL_DISCOUNT value specially.
     */
    private BigDecimal discount;//折扣
    private BigDecimal customerDiscount;
    /**
     * Copied by clone and increased, not replaced, by setPrintAmount; both throw
     * NullPointerException while it is null.
     */
    private BigDecimal totalAmount;//总金额
    /**
     * clone reads this as well, so it must be non-null before cloning.
     */
    private BigDecimal totalProfit;
    private int isCustomerDiscount;
    private String productAttribute1;
    private String productAttribute2;
    /**
     * Feeds three checks: getTagsAmount parses each attribute value as a price,
     * hasFixedPriceAttribute looks for a fixedPrice of 1, and isTagEquals compares the lists entry
     * by entry.
     */
    private List<SdkProductAttribute> sdkProductAttributes;
    /**
     * isDiscountsEquals compares only the first entry with DiscountType.NONE.name(). It needs this
     * list non-null on both items whenever both discounts equal FULL_DISCOUNT.
     */
    private List<String> discountTypes;
    private String remarks;//备注
    private BigDecimal depositQuantity;
    private BigDecimal takeAwayNum;
    private List<ProductBatchCost> batchCosts;
    private int shelfLife;//保质期
    private String productionDate;//生产日期
    /**
     * Compared as an unordered set in isSnEquals, with null and empty treated alike.
     */
    private List<String> productSns;
    private List<String> productTraceAbilityCodes;//溯源码
    private BigDecimal discountedSellPrice;
    private ProductExtPrice productExtPrice;
    private int isNewlyProduct;
    private String cartId;
    private List<SdkSaleGuider> sdkSaleGuiders;
    /**
     * Only its auxiliary unit uid is read in this class, by getAuxiliaryUnitName, to look up the
     * unit's name.
     */
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;
    private int isNoCode;
    private String packageUid;
    private long originalTicketItemUid;
    private String giveReason;
    private long promotionPassProductUid;
    private String selfServiceOrderExtData;
    private String operateDiscountDatetime;
    private Long cashierUid;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    @Deprecated
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    private int isCustomerPoint;//是否使用积分(已积分兑换)
    /**
     * Gson writes and reads this field under the JSON key cycleProduct instead of the field name.
     */
    @SerializedName("cycleProduct")
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private List<SdkDiscountDetail> discountDetails;
    private TicketItemPackage ticketItemPackage;
    private TicketItemStandardPackage ticketItemStandardPackage;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;

    //本地超定字段
    /**
     * 多批次商品加菜标记, 一样的groupUId的是属于一个批次商品的
     */
    private long groupUId;

    /**
     * 多批次商品点菜批次标记
     */
    private long groupBatchUId;
    private int caseProductDiningMode;
    private BigDecimal sellAmount;
    /**
     * Transient, so Java serialization skips it, and so does Gson, which excludes transient fields
     * by default; a deserialized item reads false here.
     */
    private transient boolean hasRefund;

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    /**
     * Unlike oldQty, this has no initial value and stays null until set.
     */
    private BigDecimal oldTotalAmount;
    /**
     * Starts at zero rather than null, so getOldQty returns zero until a caller stores something
     * else.
     */
    private BigDecimal oldQty = BigDecimal.ZERO;

    private long kitchenOrderItemUid;

    private List<String> tagWeighLogSns;
    /**
     * -1 marks the count as not yet computed. getProductTraceAbilityCodeCount fills it from the
     * code list on its first call and returns that stored value from then on.
     */
    private int productTraceAbilityCodeCount = -1;
    private List<String> rfidCardEpcs;
    private SdkProductPackageOption productPackageOption;
    private BigDecimal serviceFee;
    private BigDecimal taxFee;
    /**
     * Carried over by clone as a plain int; none of the merge comparisons in this class read it.
     */
    private int disableMergeAndSplit;
    private long productOrderItemId;
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: lists, sdkProduct, sdkTicket and every other
        // reference are shared with the original, so editing a list through the clone changes the
        // original's list too.
        SdkTicketItem cloneItem = (SdkTicketItem) super.clone();
        // BigDecimal is immutable; add(ZERO) yields a value equal to the original with the same
        // scale. It throws NullPointerException if quantity, totalAmount or totalProfit is null.
        cloneItem.setQuantity(quantity.add(BigDecimal.ZERO));
        cloneItem.setTotalAmount(totalAmount.add(BigDecimal.ZERO));
        cloneItem.setTotalProfit(totalProfit.add(BigDecimal.ZERO));
        cloneItem.setDisableMergeAndSplit(disableMergeAndSplit);

        return cloneItem;
    }

    /**
     * 获取度量时间量，比如时间收费商品当前时间
     */
    public String covertQty2Time() {
        // sdkProduct must be non-null. When the product has no time attribute, the method falls
        // through to return null.
        SyncProductCommonAttribute syncProductCommonAttribute = sdkProduct.getTimeAttribute();
        if (syncProductCommonAttribute != null) {
            BigDecimal freeAmount = syncProductCommonAttribute.getAtLeastAmount();
            Integer forSalePriceMinutes = syncProductCommonAttribute.getMinutesForSalePrice();

            // Converts the minimum charge into the quantity it covers, at nine decimal places; a
            // zero sell price makes divide throw ArithmeticException. Example: an at-least amount
            // of 10 and a sell price of 5 give 2.000000000.
            freeAmount = freeAmount.divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
            // Continuing the example with quantity 5, 30 minutes per sale-price unit and 60
            // at-least minutes: 5 − 2 leaves 3 chargeable units, 3 × 30 gives 90 minutes, and
            // adding 60 gives 150 minutes with a scale of nine decimals.
            BigDecimal qty = quantity.subtract(freeAmount);
            // forSalePriceMinutes is an Integer; a null value throws NullPointerException when it
            // is unboxed for the BigDecimal constructor.
            qty = qty.multiply(new BigDecimal(forSalePriceMinutes));
            BigDecimal atLeastMinutes = new BigDecimal(syncProductCommonAttribute.getAtLeastMinutes());
            qty = atLeastMinutes.add(qty);

            // Days are tested before hours, so a total that divides evenly into both is reported
            // in days. Dividing at scale 0 drops the nine decimals and gives a whole-number
            // string.
            if (qty.remainder(NumberUtil2.MINUTES_PER_DAY).compareTo(BigDecimal.ZERO) == 0) {
                qty = qty.divide(NumberUtil2.MINUTES_PER_DAY, 0, BigDecimal.ROUND_HALF_EVEN);
                return qty + "天";
            } else if (qty.remainder(NumberUtil2.MINUTES_PER_HOUR).compareTo(BigDecimal.ZERO) == 0) {
                qty = qty.divide(NumberUtil2.MINUTES_PER_HOUR, 0, BigDecimal.ROUND_HALF_EVEN);
                return qty + "小时";
            } else {
                // No division happens on this path, so qty keeps the scale from the earlier step
                // and the text has at least nine decimal places, e.g. 150.000000000分钟.
                return qty + "分钟";
            }
        } else {
            return null;
        }

    }

    /**
     * 辅助单位
     */
    public String getAuxiliaryUnitName() {
        // The result is an empty string, not null, when there is no auxiliary quantity or no
        // matching unit row.
        String auxiliaryUnitName = "";

        if (auxiliaryUnitQuantity != null) {
            // Runs a database query on every call, passing the unit uid as text; when several rows
            // match, the first row's name is used.
            List<SyncProductUnit> syncProductUnitList = ProductUnitDao.getInstance().query("uid=?",
                    new String[]{auxiliaryUnitQuantity.getAuxiliaryProductUnitUid() + ""});
            if (CollectionUtil.isNotEmpty(syncProductUnitList)) {
                auxiliaryUnitName = syncProductUnitList.get(0).getName();
            }
        }

        return auxiliaryUnitName;
    }

    public int getProductTraceAbilityCodeCount() {
        // A negative value means the count has not been computed yet; a null code list counts as
        // zero.
        if (productTraceAbilityCodeCount < 0) {
            productTraceAbilityCodeCount = productTraceAbilityCodes != null ? productTraceAbilityCodes.size() : 0;
        }

        return productTraceAbilityCodeCount;
    }

    public BigDecimal getTagsAmount() {
        BigDecimal tagAmount = BigDecimal.ZERO;

        if (CollectionUtil.isNotEmpty(sdkProductAttributes)) {
            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                String attributeValue = sdkProductAttribute.getAttributeValue();
                if (StringUtils.isNotEmpty(attributeValue)) {
                    try {
                        // Each non-empty attribute value is parsed as a price and multiplied by
                        // quantity. Example: values 2 and 0.5 with quantity 3 add 6 and 1.5, for a
                        // total of 7.5; a value that fails to parse adds nothing.
                        BigDecimal itemTagPrice = NumberUtil2.parseDecimal(attributeValue);
                        if (itemTagPrice.compareTo(BigDecimal.ZERO) != 0) {
                            tagAmount = tagAmount.add(itemTagPrice.multiply(quantity));
                        }
                    } catch (Exception e) {
                        // Any exception, including a parse failure or a NullPointerException from
                        // a null quantity, is only printed; that attribute contributes nothing and
                        // the loop moves on to the next one.
                        e.printStackTrace();
                    }

                }
            }
        }

        return tagAmount;
    }

    public boolean isDiscountsEquals(SdkTicketItem target) {
        // A null target never matches; the other comparisons here that take an item follow the
        // same rule.
        if (target == null) {
            return false;
        }
        // 商品总折扣比例完全一致
        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) == 0 && target.discount.compareTo(NumberUtil2.FULL_DISCOUNT) == 0) {
            // When both discounts equal FULL_DISCOUNT, the type lists decide. If either list has a
            // first entry other than NONE, both lists must hold the same names in any order;
            // otherwise the items match. Only the first entry is tested, so a list that starts
            // with NONE counts as having no type.
            if ((!discountTypes.isEmpty() && !discountTypes.get(0).equals(DiscountType.NONE.name()))
                    || (!target.discountTypes.isEmpty() && !target.discountTypes.get(0).equals(DiscountType.NONE.name()))) {
                return discount.compareTo(target.discount) == 0
                        && discountTypes.containsAll(target.discountTypes) && target.discountTypes.containsAll(discountTypes);
            }
            return true;
        }
        // Any other discount values match on numeric value alone; the type lists are not compared,
        // so two items at 0.9 with different types still match.
        return discount.compareTo(target.discount) == 0;
    }

    public boolean isGuidersEquals(SdkTicketItem target) {
        if (target == null) {
            return false;
        }

        List<SdkGuider> targetSdkGuiders = target.getSdkGuiders();
        if (CollectionUtil.isNotEmpty(sdkGuiders) && CollectionUtil.isNotEmpty(targetSdkGuiders)) {
            // When both lists are non-empty, containsAll is applied in both directions, so order
            // and repeats are ignored: [a, a, b] matches [b, a].
            return sdkGuiders.containsAll(targetSdkGuiders) && targetSdkGuiders.containsAll(sdkGuiders);
        } else {
            // Otherwise the items match only if both lists are null or empty; one empty and one
            // filled never match.
            return !(CollectionUtil.isNotEmpty(sdkGuiders) || CollectionUtil.isNotEmpty(targetSdkGuiders));
        }
    }

    private boolean hasFixedPriceAttribute() {
        //有标签是固定价格的不合并
        if (CollectionUtil.isNotEmpty(sdkProductAttributes)) {
            for (SdkProductAttribute att : sdkProductAttributes) {
                Integer fixedPrice = att.getFixedPrice();
                // A null fixedPrice counts as not fixed. The null check must come first because
                // comparing with 1 unboxes the Integer.
                if (fixedPrice != null && fixedPrice == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isHangMergeEquals(SdkTicketItem target) {
        if (target == null) {
            return false;
        }
        // A fixed-price attribute on either side blocks the match, even when the two items are
        // otherwise identical.
        if (hasFixedPriceAttribute() || target.hasFixedPriceAttribute()) {
            return false;
        }

        // The checks short-circuit from left to right, so a product or remarks mismatch stops
        // before the discount check, which needs non-null discountTypes. This item's sdkProduct
        // must be non-null.
        boolean eq = sdkProduct.equals(target.sdkProduct)
                && isRemarksEquals(target.getRemarks())
                && isTagEquals(target.getSdkProductAttributes())
                && isDiscountsEquals(target)
                && isGuidersEquals(target)
                && isSnEquals(target);
        return eq;
    }

    public boolean isRemarksEquals(String targetRemarks) {
        // Two non-null remarks must be exactly equal, case and spaces included.
        if (remarks != null && targetRemarks != null) {
            return remarks.equals(targetRemarks);
        } else if ((remarks == null || remarks.equals("")) && (targetRemarks == null || targetRemarks.equals(""))) {
            return true;
        }
        return false;
    }

    public boolean isSnEquals(SdkTicketItem target) {
        if (target == null) {
            return false;
        }
        List<String> targetSns = target.productSns;
        if (CollectionUtil.isNotEmpty(this.productSns) && CollectionUtil.isNotEmpty(targetSns)) {
            // The set rule from isGuidersEquals is applied to serial number strings: order and
            // repeats are ignored, and two non-empty lists must contain each other.
            return this.productSns.containsAll(targetSns) && targetSns.containsAll(this.productSns);
        } else {
            // The items match only if both lists are null or empty; serial numbers on just one
            // side mean no match.
            return !(CollectionUtil.isNotEmpty(this.productSns) || CollectionUtil.isNotEmpty(targetSns));
        }
    }

    public boolean isTagEquals(List<SdkProductAttribute> targetSdkProductAttributes) {
        // When both lists are non-empty, their sizes must match, and each of this item's
        // attributes must find an equal entry in the target under SdkProductAttribute.equals;
        // order does not matter.
        if (this.sdkProductAttributes != null && this.sdkProductAttributes.size() > 0 && targetSdkProductAttributes != null && targetSdkProductAttributes.size() > 0) {
            if (this.sdkProductAttributes.size() != targetSdkProductAttributes.size()) {
                return false;
            }

            //每一项比较
            boolean findSame;
            for (SdkProductAttribute productAttribute : this.sdkProductAttributes) {
                findSame = false;
                for (SdkProductAttribute loopProductAttribute : targetSdkProductAttributes) {
                    if (productAttribute.equals(loopProductAttribute)) {
                        findSame = true;
                        break;
                    }
                }

                if (!findSame) {
                    return false;
                }
            }

            return true;
        } else if ((this.sdkProductAttributes == null || this.sdkProductAttributes.size() == 0) && (targetSdkProductAttributes == null || targetSdkProductAttributes.size() == 0)) {
            return true;
        }

        return false;
    }

    /**
     * Leaves quantity, discount, totalAmount, totalProfit and the other BigDecimals null, except
     * oldQty, so callers must set them before using clone, the comparisons or the amount methods.
     */
    public SdkTicketItem() {
    }

    /**
     * Sets only uid; every other field keeps the defaults of the no-arg constructor.
     */
    public SdkTicketItem(long uid) {
        this.uid = uid;
    }

    public SdkTicketItem(long uid, SdkTicket sdkTicket,
                         List<SdkGuider> sdkGuiders,
                         SdkProduct sdkProduct,
                         SdkPromotionRule sdkPromotionRule,
                         String name,
                         BigDecimal buyPrice,
                         BigDecimal sellPrice,
                         BigDecimal customerPrice,
                         BigDecimal quantity,
                         BigDecimal discount,
                         BigDecimal customerDiscount,
                         BigDecimal totalAmount,
                         BigDecimal totalProfit,
                         int isCustomerDiscount,
                         String productAttribute1,
                         String productAttribute2) {
        // Stores each argument as given, including the guider list reference; no argument is
        // validated, so null amounts pass straight through.
        this.uid = uid;
        this.sdkTicket = sdkTicket;
        this.sdkGuiders = sdkGuiders;
        this.sdkProduct = sdkProduct;
        this.sdkPromotionRule = sdkPromotionRule;
        this.name = name;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.customerPrice = customerPrice;
        this.quantity = quantity;
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.productAttribute1 = productAttribute1;
        this.productAttribute2 = productAttribute2;
    }

    public AuxiliaryUnitQuantity getAuxiliaryUnitQuantity() {
        return auxiliaryUnitQuantity;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public String getCartId() {
        return cartId;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public long getGroupUId() {
        return groupUId;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public int getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public int getIsNoCode() {
        return isNoCode;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public BigDecimal getOldTotalAmount() {
        return oldTotalAmount;
    }

    public String getOperateDiscountDatetime() {
        return operateDiscountDatetime;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public SdkProductPackageOption getProductPackageOption() {
        return productPackageOption;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public List<String> getTagWeighLogSns() {
        return tagWeighLogSns;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    @Deprecated
    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public long getUid() {
        return uid;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    /**
     * isDiscountsEquals compares entries with DiscountType.NONE.name(), so a NONE entry must be
     * stored as that exact string to be recognised.
     */
    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setIsCustomerPoint(int isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public void setIsNoCode(int isNoCode) {
        this.isNoCode = isNoCode;
    }

    public void setKitchenOrderItemUid(long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public void setOldTotalAmount(BigDecimal oldTotalAmount) {
        this.oldTotalAmount = oldTotalAmount;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    /**
     * Despite the setter name, this adds printAmount to totalAmount instead of replacing it, so
     * every call adds again: a total of 20 with printAmount 3 becomes 23, and a second call makes
     * it 26. A null printAmount leaves the total unchanged; a null totalAmount throws.
     */
    public void setPrintAmount(BigDecimal printAmount) {
        if (printAmount != null) {
            totalAmount = totalAmount.add(printAmount);
        }
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public void setProductPackageOption(SdkProductPackageOption productPackageOption) {
        this.productPackageOption = productPackageOption;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    /**
     * This does not reset the cached count behind getProductTraceAbilityCodeCount, so set the
     * codes before that count is first read.
     */
    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    /**
     * clone always reads this value, so storing null here makes a later clone throw
     * NullPointerException.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        // covertQty2Time and isHangMergeEquals dereference this without a null check, so it must
        // be set before either is called.
        this.sdkProduct = sdkProduct;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    @Deprecated
    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    /**
     * setPrintAmount adds onto whatever is stored here, so this must be set before that method is
     * called.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** The vehicle the line was sold for (a car service), or null. */
    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
