/*
 * One line of a pick list: its request, sorting result, shortage marking, price and packing data,
 * plus the AllocationItem records behind it. The status checks build on each other: isSorted,
 * isShortage and isNotDistribution feed isDone, which NeedAllocationOrder uses for its progress.
 * The quantities still to sort and the price subtotal are derived on each call, with null numbers
 * treated as zero. Product facts such as weighing and stock position come from a local lookup made
 * once and cached in a transient field. The caller must set the back reference to the owning
 * order.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import app.db.ProductDao;
import cn.valririo.www.vo.SdkProduct;

/**
 * One line of a pick list. quantity is in productUnitUid; originalRequestQuantity in the requester's
 * (auxiliary) unit. shortageState: 0 normal, 10 shortage, 20 not distributed.
 */
public class NeedAllocationOrderItem implements Serializable, Cloneable {
    /**
     * id and supplierUid are primitives, so unset values read as 0.
     */
    private int id;
    private String orderSourceType;
    private String orderSourceKey;
    private String orderItemSourceKey;
    private Long productUid;
    private long supplierUid;
    private BigDecimal quantity;
    private Long productUnitUid;
    private String remark;
    private String innerRemark;
    /**
     * sortingQty drives isSorted, the waiting quantity and the price subtotal, so changing it
     * changes all three.
     */
    private BigDecimal sortingQty;
    private Long sortingProductUnitUid;
    private BigDecimal shortageQuantity;
    private String productUnitName;
    private Integer deliveryRouteId;
    private Integer deliveryRouteStoreSortNumber;
    /**
     * Paired with originalRequestProductUnitUid; getWaitSortingAssistQty subtracts
     * sortingAssistQty from it.
     */
    private BigDecimal originalRequestQuantity;
    private Long originalRequestProductUnitUid;
    private String originalRequestProductUnitName;
    private BigDecimal sortingAssistQty;
    /**
     * The list is kept by reference, and clone shares it with the copy.
     */
    private List<AllocationItem> allocationItems;
    private Integer status;
    private BigDecimal requestGiftQuantity;
    private BigDecimal requestQuantity;
    /**
     * An Integer that is null until set; isShortage and isNotDistribution check for null before
     * comparing.
     */
    private Integer shortageState;
    private BigDecimal productUnitPrice;
    private BigDecimal packingQuantity;
    private Long packingUnitUid;
    private String productName;
    private String productBarcode;
    private Long allocationCashierUid;
    private String allocationNumber;
    private BigDecimal packageWeight;
    private List<OperateAllocationProductRemainingQuantityLogItemInfo> operateRemainingQuantityInfos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInnerRemark() {
        return innerRemark;
    }

    public void setInnerRemark(String innerRemark) {
        this.innerRemark = innerRemark;
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public Long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public void setSortingProductUnitUid(Long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    public BigDecimal getShortageQuantity() {
        return shortageQuantity;
    }

    public void setShortageQuantity(BigDecimal shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public Long getOriginalRequestProductUnitUid() {
        return originalRequestProductUnitUid;
    }

    public void setOriginalRequestProductUnitUid(Long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }

    public BigDecimal getSortingAssistQty() {
        return sortingAssistQty;
    }

    public void setSortingAssistQty(BigDecimal sortingAssistQty) {
        this.sortingAssistQty = sortingAssistQty;
    }

    public List<AllocationItem> getAllocationItems() {
        return allocationItems;
    }

    public void setAllocationItems(List<AllocationItem> allocationItems) {
        this.allocationItems = allocationItems;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BigDecimal getRequestGiftQuantity() {
        return requestGiftQuantity;
    }

    public void setRequestGiftQuantity(BigDecimal requestGiftQuantity) {
        this.requestGiftQuantity = requestGiftQuantity;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public Integer getShortageState() {
        return shortageState;
    }

    public void setShortageState(Integer shortageState) {
        this.shortageState = shortageState;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public BigDecimal getPackingQuantity() {
        return packingQuantity;
    }

    public void setPackingQuantity(BigDecimal packingQuantity) {
        this.packingQuantity = packingQuantity;
    }

    public Long getPackingUnitUid() {
        return packingUnitUid;
    }

    public void setPackingUnitUid(Long packingUnitUid) {
        this.packingUnitUid = packingUnitUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public Long getAllocationCashierUid() {
        return allocationCashierUid;
    }

    public void setAllocationCashierUid(Long allocationCashierUid) {
        this.allocationCashierUid = allocationCashierUid;
    }

    public String getAllocationNumber() {
        return allocationNumber;
    }

    public void setAllocationNumber(String allocationNumber) {
        this.allocationNumber = allocationNumber;
    }

    public BigDecimal getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(BigDecimal packageWeight) {
        this.packageWeight = packageWeight;
    }

    public List<OperateAllocationProductRemainingQuantityLogItemInfo> getOperateRemainingQuantityInfos() {
        return operateRemainingQuantityInfos;
    }

    public void setOperateRemainingQuantityInfos(List<OperateAllocationProductRemainingQuantityLogItemInfo> operateRemainingQuantityInfos) {
        this.operateRemainingQuantityInfos = operateRemainingQuantityInfos;
    }

    /**
     * Only 10 and 20 are tested by the methods below; 0, null or any other value counts as neither
     * shortage nor not distributed.
     */
    public static final int SHORTAGE_STATE_NORMAL = 0;
    public static final int SHORTAGE_STATE_SHORTAGE = 10;
    public static final int SHORTAGE_STATE_NOT_DISTRIBUTION = 20;

    // back reference, not sent anywhere
    private transient NeedAllocationOrder needAllocationOrder;

    // the line's product, read from the local products once; not sent anywhere
    private transient SdkProduct sdkProduct;

    /**
     * Null after Java deserialization, since the field is transient. Also null for lines built on
     * their own, such as by AllocationItemRemain, until setNeedAllocationOrder is called.
     */
    public NeedAllocationOrder getNeedAllocationOrder() {
        return needAllocationOrder;
    }

    public void setNeedAllocationOrder(NeedAllocationOrder needAllocationOrder) {
        this.needAllocationOrder = needAllocationOrder;
    }

    private SdkProduct product() {
        // Loads at most once per object. A null productUid skips the lookup, and a lookup that
        // returns null leaves the field null, so the next call tries again. After deserialization
        // the transient field is null, and the product is loaded again on first use.
        if (sdkProduct == null && productUid != null) {
            sdkProduct = ProductDao.getInstance().findProductByUid(productUid);
        }
        return sdkProduct;
    }

    /** The line's product is sold by weight. */
    public boolean isWeighting() {
        // The second product() call reuses the cached object, so this does at most one lookup.
        return product() != null && product().isWeighting();
    }

    /** The line's product is priced by a barcode scale. */
    public boolean isBarcodeScaleProduct() {
        return product() != null && product().isBarcodeScaleProduct();
    }

    /** The stock position of the line's product, or null. */
    public String getProductPosition() {
        SdkProduct product = product();
        // Checks both the product and its common attribute, since either one can be absent.
        return product == null || product.getProductCommonAttribute() == null ? null : product.getProductCommonAttribute().getStockPosition();
    }

    /** Remark for display: never null. */
    public String getRemark() {
        // Display code can concatenate this without a null check; getRemarkRaw keeps null, so a
        // missing remark can be told apart from an empty one.
        return remark == null ? "" : remark;
    }

    /** Remark as stored. */
    public String getRemarkRaw() {
        return remark;
    }

    /** Something has been sorted for this line. */
    public boolean isSorted() {
        // Only a positive amount counts: null, 0 or a negative value means not sorted, and 0.000
        // has signum 0.
        return sortingQty != null && sortingQty.signum() > 0;
    }

    public boolean isShortage() {
        return shortageState != null && shortageState == SHORTAGE_STATE_SHORTAGE;
    }

    public boolean isNotDistribution() {
        return shortageState != null && shortageState == SHORTAGE_STATE_NOT_DISTRIBUTION;
    }

    /** Handled: sorted, or marked as shortage or not distributed. */
    public boolean isDone() {
        // A line marked as shortage with nothing sorted is done, and so is a sorted line with any
        // shortage state.
        return isSorted() || isShortage() || isNotDistribution();
    }

    /** The sorted quantity, in the line's unit. */
    public void setSortedValue(BigDecimal sortedValue) {
        this.sortingQty = sortedValue;
        // When productUnitUid is null, sortingProductUnitUid keeps its previous value; otherwise
        // the sorted quantity is recorded in the line's unit.
        if (productUnitUid != null) {
            this.sortingProductUnitUid = productUnitUid;
        }
    }

    public void setShortageValueV2(Integer shortageState, BigDecimal shortageQuantity) {
        // Stores both values as given, without any check. sortingQty is left untouched, so a line
        // can be sorted and marked as shortage at the same time.
        this.shortageState = shortageState;
        this.shortageQuantity = shortageQuantity;
    }

    /** The request carries a second (auxiliary) unit besides the line's unit. */
    public boolean hasAuxiliaryUnit() {
        // Uses equals because == on two Long objects compares references, while != 0L unboxes.
        // Unit 7 against line unit 5 gives true; 5 against 5 gives false; null or 0 gives false.
        return originalRequestProductUnitUid != null && originalRequestProductUnitUid != 0L
                && !originalRequestProductUnitUid.equals(productUnitUid);
    }

    /** Quantity still to sort: quantity less what is sorted. */
    public BigDecimal getWaitSortingRequestQty() {
        // Nulls count as zero. Quantity 10 with 4 sorted gives 6, with 12 sorted it gives -2, and
        // with both null it gives 0.
        return orZero(quantity).subtract(orZero(sortingQty));
    }

    /** Auxiliary quantity still to sort: requested auxiliary quantity less what is sorted. */
    public BigDecimal getWaitSortingAssistQty() {
        // An originalRequestQuantity of 5 with a sortingAssistQty of 2 gives 3; nulls count as
        // zero here too.
        return orZero(originalRequestQuantity).subtract(orZero(sortingAssistQty));
    }

    /** Order price times the sorted quantity. */
    public BigDecimal getItemPriceSubtotal() {
        // A null price or quantity yields zero. The result's scale is the sum of the two scales,
        // so 3.50 times 2 is 7.00.
        return orZero(productUnitPrice).multiply(orZero(sortingQty));
    }

    public String getOrderQtySty() {
        // Formats with plain(): 2.500 shows as "2.5", 100 stays "100" rather than "1E+2", and null
        // shows as "0".
        return plain(quantity);
    }

    public String getSortingAssistQtyIncludeUnitName() {
        // No separator is added: 3 with the unit name "box" gives "3box", and a null name adds
        // nothing.
        return plain(sortingAssistQty) + (originalRequestProductUnitName == null ? "" : originalRequestProductUnitName);
    }

    @Override
    public NeedAllocationOrderItem clone() {
        try {
            return (NeedAllocationOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable; the catch only satisfies the
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the arithmetic helpers treat a missing number as zero instead of throwing.
     */
    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    private static String plain(BigDecimal value) {
        // Zero is handled before stripTrailingZeros, so any zero, such as 0.00, prints as "0".
        // toPlainString avoids exponent notation for values like 1E+3.
        return value == null ? "0" : (value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString());
    }
}
