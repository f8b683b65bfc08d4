/*
 * Holds one line of a pending order as plain mutable state, tied to its order by pendingOrderUid
 * and to a product by productUid. Every accessor only reads or writes its field, and nothing here
 * computes subTotal, profit, tax or a discounted price from the other amounts, so a caller
 * changing one value leaves the rest as they were. BigDecimal, String, list and nested-object
 * fields start null and primitives start at 0 or false; refundDishIsPrint is the one field that
 * starts true.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;

/**
 * A line of a pending (table or held) order as the pendingOrderItem table keeps it: the product,
 * its prices, discounts and quantity, the combo it belongs to, the batch that ordered it and the
 * dish's serving state.
 */
public class PendingOrderItem {
    private int id;
    private int userId;
    private long uid;
    /**
     * Holds the owning order's uid as a number; the line keeps no reference to a PendingOrder
     * object.
     */
    private long pendingOrderUid;
    private long productUid;
    private boolean nullCodeProduct;
    /**
     * The price fields from buyPrice to customerPrice are separate BigDecimal values, each null
     * until set; nothing here picks one of them as the price charged.
     */
    private BigDecimal buyPrice;
    private BigDecimal systemPrice;
    private BigDecimal sellPrice;
    private BigDecimal promotionalPrice;
    private BigDecimal customerPrice;
    /**
     * Discount amounts are kept per line, apart from the order's own discount fields; nothing here
     * sums them into PendingOrder.
     */
    private BigDecimal customerDiscount;
    private BigDecimal manualDiscount;
    private BigDecimal promotionDiscount;
    /**
     * The attribute subtotals sit beside the product prices; the discounted one is stored, not
     * derived from the other here.
     */
    private BigDecimal productAttributeSubtotal;
    private BigDecimal discountedProductAttributeSubtotal;
    /**
     * A BigDecimal, so fractional quantities fit. Compare with compareTo, since under equals 1.0
     * and 1.00 differ by scale.
     */
    private BigDecimal quantity;
    /**
     * sellPriceWithoutTax and taxFee are stored side by side; this class never checks that they
     * add up to sellPrice.
     */
    private BigDecimal sellPriceWithoutTax;
    private BigDecimal taxFee;
    /**
     * The promotionComboGroup fields describe a combo group for this line; the uid and rule uid
     * read 0 until set, and the rest read null.
     */
    private String promotionComboGroupBatchNo;
    private long promotionComboGroupUid;
    private BigDecimal promotionComboGroupQuantity;
    private String promotionComboGroupName;
    private BigDecimal promotionComboGroupSystemPrice;
    private BigDecimal promotionComboGroupSellPrice;
    private long promotionComboGroupRuleUid;
    /**
     * productName, barcode and scanBarcode are stored on the line itself, and this class never
     * compares the two barcode strings.
     */
    private String productName;
    private String barcode;
    private String scanBarcode;
    private BigDecimal totalProfit;
    private BigDecimal subTotal;
    private String giveReason;
    /**
     * orderBatchUid and orderBatch are set apart; setting one does not fill or check the other.
     */
    private long orderBatchUid;
    private OrderBatch orderBatch;
    /**
     * The attribute list is held by reference: the setter keeps the caller's list, so later
     * changes to it show through here.
     */
    private List<SdkProductAttribute> productAttributes;
    private String guiders;
    /**
     * discountDetails is free text; no parsing of it happens in this class.
     */
    private String discountDetails;
    /**
     * Null until set rather than Normal, so a switch on it throws NullPointerException before it
     * is set; a stored int code becomes an enum through DishesStatus.getDishesStatus.
     */
    private DishesStatus dishesStatus;
    /** Whether a return of this dish prints a return slip in the kitchen. */
    private boolean refundDishIsPrint = true;
    private String createdDateTime;
    private String updatedDateTime;
    private String remark;
    /**
     * An int, not a boolean, so any int is accepted; this class gives no meaning to its values.
     */
    private int isWaitWeigh;
    /**
     * Reads 0 until set, like the other primitive uids.
     */
    private long thirdCouponInfoUid;
    /**
     * Nested additional info held by reference and null until set; changes through the returned
     * object change this line.
     */
    private PendingOrderItemAdditionalInfo additionalInfo;
    private String standardPackage;
    /**
     * The accessors getIsHotpotBaseProduct and setIsHotpotBaseProduct make the bean property
     * isHotpotBaseProduct, matching the field name.
     */
    private boolean isHotpotBaseProduct;
    private String hotpotType;
    /**
     * The only uid held as a boxed Long, so it alone can be null; unboxing a null value into a
     * long throws NullPointerException.
     */
    private Long customerPassProductUid;
    private BigDecimal passProductUseTime;
    /**
     * auxiliaryQuantity and auxiliaryProductUnitUid are kept apart from quantity; nothing here
     * converts between the two.
     */
    private BigDecimal auxiliaryQuantity;
    private long auxiliaryProductUnitUid;
    private boolean packed;

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public boolean isNullCodeProduct() {
        return nullCodeProduct;
    }

    public void setNullCodeProduct(boolean nullCodeProduct) {
        this.nullCodeProduct = nullCodeProduct;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSystemPrice() {
        return systemPrice;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        this.systemPrice = systemPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * promotionalPrice is null until set, so a caller treating it as the price charged must handle
     * null.
     */
    public BigDecimal getPromotionalPrice() {
        return promotionalPrice;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getProductAttributeSubtotal() {
        return productAttributeSubtotal;
    }

    public void setProductAttributeSubtotal(BigDecimal productAttributeSubtotal) {
        this.productAttributeSubtotal = productAttributeSubtotal;
    }

    public BigDecimal getDiscountedProductAttributeSubtotal() {
        return discountedProductAttributeSubtotal;
    }

    public void setDiscountedProductAttributeSubtotal(BigDecimal discountedProductAttributeSubtotal) {
        this.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * No check for zero or negative quantities is made here.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        this.sellPriceWithoutTax = sellPriceWithoutTax;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public String getPromotionComboGroupBatchNo() {
        return promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        this.promotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.promotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    public BigDecimal getPromotionComboGroupSellPrice() {
        return promotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        this.promotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }

    public long getPromotionComboGroupRuleUid() {
        return promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.promotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    /**
     * Returns the name stored on this line, or null if it was never set.
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getScanBarcode() {
        return scanBarcode;
    }

    /**
     * scanBarcode is set on its own; setting it does not touch barcode.
     */
    public void setScanBarcode(String scanBarcode) {
        this.scanBarcode = scanBarcode;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public OrderBatch getOrderBatch() {
        return orderBatch;
    }

    public void setOrderBatch(OrderBatch orderBatch) {
        this.orderBatch = orderBatch;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    /**
     * Stores null as given; nothing here falls back to Normal.
     */
    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    /**
     * Any int value, negative included, is stored unchanged.
     */
    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public long getThirdCouponInfoUid() {
        return thirdCouponInfoUid;
    }

    public void setThirdCouponInfoUid(long thirdCouponInfoUid) {
        this.thirdCouponInfoUid = thirdCouponInfoUid;
    }

    public PendingOrderItemAdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(PendingOrderItemAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getStandardPackage() {
        return standardPackage;
    }

    public void setStandardPackage(String standardPackage) {
        this.standardPackage = standardPackage;
    }

    public boolean getIsHotpotBaseProduct() {
        return isHotpotBaseProduct;
    }

    public void setIsHotpotBaseProduct(boolean isHotpotBaseProduct) {
        this.isHotpotBaseProduct = isHotpotBaseProduct;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public Long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    /**
     * Accepts null, which getCustomerPassProductUid then returns as null.
     */
    public void setCustomerPassProductUid(Long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public BigDecimal getPassProductUseTime() {
        return passProductUseTime;
    }

    public void setPassProductUseTime(BigDecimal passProductUseTime) {
        this.passProductUseTime = passProductUseTime;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    /**
     * Reads 0 until set; no check ties it to auxiliaryQuantity being non-null.
     */
    public void setAuxiliaryProductUnitUid(long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    /**
     * Starts true, so a line whose flag was never set reports true here; only
     * setRefundDishIsPrint(false) turns it off.
     */
    public boolean getRefundDishIsPrint() {
        return refundDishIsPrint;
    }

    public void setRefundDishIsPrint(boolean refundDishIsPrint) {
        this.refundDishIsPrint = refundDishIsPrint;
    }
}
