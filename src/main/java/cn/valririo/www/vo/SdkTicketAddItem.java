/*
 * Describes one line of a ticket being added: the product and its names, prices, quantity and
 * amounts, the discounts and promotions applied, reminders, serial and RFID codes, batch costs and
 * the combo group it belongs to. Every member is a plain field with a getter, a setter or both.
 * Nothing is computed, validated or defaulted, so totals, profits and discounts hold exactly what
 * a caller stored, and reference fields stay null until set. Getters return the stored objects
 * themselves, so changing a list read from an item changes that item. A combo line links to
 * TicketItemComboGroup, which converts to and from the stored TicketItemPackage form.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkTicketAddItem implements Serializable {
    private String name;
    /**
     * Buy, sell and customer prices are independent; no code here checks that one is below another
     * or derives one from another.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    /**
     * BigDecimal, so fractional quantities such as 1.5 are kept exactly; null until set.
     */
    private BigDecimal quantity;
    private BigDecimal customerDiscount;
    /**
     * Int flag stored as given next to customerDiscount; the class neither limits it to 0 and 1
     * nor ties it to whether customerDiscount is set.
     */
    private int isCustomerDiscount;
    /**
     * Stored totals, not derived: with sellPrice 10 and quantity 3, totalAmount stays null until a
     * caller sets it rather than becoming 30.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    /**
     * Primitive ids read as 0 when never set, so an unset id cannot be told apart from an explicit
     * 0.
     */
    private long productUid;
    private long promotionRuleUid;
    private String productAttribute1;
    private String productAttribute2;
    private TicketItemRemark remark;
    private List<SdkTicketAddItemAttribute> ticketItemAttributes;
    /**
     * Discount types and details are separate lists; no size or order link between them is
     * enforced.
     */
    private List<String> discountTypes;
    private List<SdkDiscountDetail> discountDetails;
    private long promotionPassProductUid;
    private String packageUid;
    private List<SdkSaleGuider> sdkSaleGuiders;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only an ArrayList and its
     * getter hands back that same list.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    /**
     * This single reminder and the list in ticketItemNextConsumptionReminders are separate fields;
     * setting one leaves the other untouched.
     */
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    private long productOrderItemId;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private List<String> productSns;
    private List<ProductBatchCost> batchCosts;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    private int isNewlyProduct;
    /**
     * Kept apart from totalAmount; no code here keeps the two in step.
     */
    private BigDecimal sellAmount;
    /**
     * This uid and originalTicketItemUid have getters but no setters in this class, so a caller
     * using only these methods cannot change them from 0.
     */
    private long kitchenOrderItemUid;
    private long originalTicketItemUid;
    /**
     * RFID EPCs, like productSns, are plain strings with no format or duplicate check.
     */
    private List<String> rfidCardEpcs;
    private String selfServiceOrderExtData;
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;
    private TicketItemComboGroup itemComboGroup;
    /**
     * A separate value from customerDiscount; the class does not combine the two.
     */
    private BigDecimal discount;
    /**
     * This field and the four after it have setters but no getters here, so this class's methods
     * can write them but not read them back.
     */
    private SdkCustomerPassProductCost sdkcustomerPassProductCost;
    /**
     * The array is stored by reference, so later writes to the caller's array show through this
     * item.
     */
    private Long[] guiderUidList;
    private int diningMode;
    private List<String> productTraceAbilityCodes;
    private List<String> tagWeighLogSns;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public TicketItemRemark getRemark() {
        return remark;
    }

    public void setRemark(TicketItemRemark remark) {
        this.remark = remark;
    }

    public List<SdkTicketAddItemAttribute> getTicketItemAttributes() {
        return ticketItemAttributes;
    }

    /**
     * Stores the caller's list itself, not a copy; every list setter in this class does the same.
     */
    public void setTicketItemAttributes(List<SdkTicketAddItemAttribute> ticketItemAttributes) {
        this.ticketItemAttributes = ticketItemAttributes;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public AuxiliaryUnitQuantity getAuxiliaryUnitQuantity() {
        return auxiliaryUnitQuantity;
    }

    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }

    public TicketItemComboGroup getItemComboGroup() {
        return itemComboGroup;
    }

    public void setItemComboGroup(TicketItemComboGroup itemComboGroup) {
        this.itemComboGroup = itemComboGroup;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setSdkcustomerPassProductCost(SdkCustomerPassProductCost sdkcustomerPassProductCost) {
        this.sdkcustomerPassProductCost = sdkcustomerPassProductCost;
    }

    public void setGuiderUidList(Long[] guiderUidList) {
        this.guiderUidList = guiderUidList;
    }

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

}
