/*
 * Wraps one sale ticket for printing. It holds the core SdkTicket, its payments, tables, guiders,
 * coupons, cards and invoice data, plus money figures: the amount taken, the change, the surcharge
 * and money paid from customer points. The seven-argument constructor fixes the core ticket and
 * those figures; everything else is filled later through setters, and any field left unset stays
 * null or 0. Setters store the objects and lists they receive by reference, and nothing here
 * computes one value from another.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Ticket {
    /**
     * Set only by the seven-argument constructor, so a Ticket made with the no-argument
     * constructor returns null from getAppliedMoneyFromCustomerPoint.
     */
    private BigDecimal appliedMoneyFromCustomerPoint;
    /**
     * Int code for the hang-receipt flag; 0 unless the constructor or setIsHangReceipt assigns it.
     */
    private int isHangReceipt;
    private String markNO;
    private String orderSource;
    private String remark;
    /**
     * Has only a getter and neither constructor assigns it, so a Ticket built with new returns
     * null here.
     */
    private SdkGuider sdkGuider;
    /**
     * Kept by reference; setSdkRestaurantTables replaces the whole list rather than merging into
     * it.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    /**
     * Read-only once the object is built, and null when the no-argument constructor is used.
     */
    private SdkTicket sdkTicket;
    private List<SdkTicketPayment> sdkTicketpayments;
    /**
     * Read through getSelfServiceOrderIds only; no constructor or setter here fills it, so it is
     * null in a Ticket built with new.
     */
    private List<Long> selfServiceOrderIds;
    /**
     * Primitive long with only a getter and no assignment in this class, so an instance made with
     * new reads 0.
     */
    private long sellTicketUid;
    private int sentState;
    /**
     * Getter only and never assigned in this class, so it is null in a Ticket made with new.
     */
    private String showName;
    private int stockFlowType;
    private BigDecimal surchargeAmount;
    /**
     * Amount taken from the buyer; like changeMoney, it is fixed by the constructor and has no
     * setter.
     */
    private BigDecimal takeMoney;
    /**
     * Has a getter only, unlike warehouseUserName, which has a setter, so in a Ticket made with
     * new the id stays 0 while the name can still be set.
     */
    private int warehouseUserId;
    private String warehouseUserName;
    /**
     * Null until setCustomerRewardPoint runs, so code adding it to a total must check for null
     * first.
     */
    private BigDecimal customerRewardPoint;
    private String externalOrderNo;
    private String orderAddress;
    private String orderName;
    private String orderTel;
    /**
     * reverTime and reverCashierUid have setters but no getters in this class; reverRemark has
     * both.
     */
    private String reverTime;
    private long reverCashierUid;
    private BigDecimal changeMoney;
    // the sale as the receipt prints it (web order data, guiders, cards, coupons, invoice)
    private String daySeq;
    private String orderSourceSn;
    private String orderComment;
    /**
     * reservationTime and inStoreTime are kept as strings, not parsed dates, so ordering or
     * comparing them depends on the format callers use.
     */
    private String reservationTime;
    private String webOriginalOrderSource;
    /**
     * An int code, 0 until set; like webOriginalOrderSource, it is stored exactly as given.
     */
    private int webOriginalDeliveryType;
    private String reverRemark;
    /**
     * Boxed Long, so null is possible, unlike taxpayerId, a primitive long that defaults to 0.
     */
    private Long rootTickUid;
    /**
     * Int flag, 0 until set; this class neither reads it nor converts points itself.
     */
    private int alreadyCalculatePointToMoney;
    private String invoiceTitle;
    private long taxpayerId;
    private String inStoreTime;
    private int guaranteedOrder;
    /**
     * Null until setPaymentDiscountAmount runs; the class does not subtract it from any other
     * amount.
     */
    private BigDecimal paymentDiscountAmount;
    private CashCouponPaySummary cashCouponPaySummary;
    private List<SdkSaleGuider> saleGuiderList;
    private List<ShoppingCardCost> shoppingCardCostList;
    private List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints;
    /**
     * ticketExt and ticketExtPrintInfo are separate objects set independently, and neither
     * constructor creates them.
     */
    private TicketExt ticketExt;
    private TicketExtPrintInfo ticketExtPrintInfo;
    /**
     * Typed as ArrayList, not List, in the field, getter and setter, so callers must pass an
     * ArrayList.
     */
    private ArrayList<TicketUsedCoupon> ticketUsedCoupons;
    private TravelCustomer travelCustomer;
    private List<Long> vallaDorTempUids;

    /**
     * Leaves every field at its default: object and BigDecimal fields null, int and long fields 0;
     * fields without setters keep those defaults.
     */
    public Ticket() {
    }

    /**
     * A ticket of a finished sale: the amount taken from the buyer, the change given, the money
     * taken from customer points, the surcharge, the hang-receipt flag and the sent state.
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal takeMoney, BigDecimal changeMoney, BigDecimal appliedMoneyFromCustomerPoint,
                  BigDecimal surchargeAmount, int isHangReceipt, int sentState) {
        // Each argument is stored as given, with no null or range check, so a null takeMoney or
        // changeMoney passes straight through to the getters.
        this.sdkTicket = sdkTicket;
        this.takeMoney = takeMoney;
        this.changeMoney = changeMoney;
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
        this.surchargeAmount = surchargeAmount;
        this.isHangReceipt = isHangReceipt;
        this.sentState = sentState;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public int getIsHangReceipt() {
        return isHangReceipt;
    }

    public void setIsHangReceipt(int isHangReceipt) {
        this.isHangReceipt = isHangReceipt;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this ticket's
     * payments.
     */
    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public List<Long> getSelfServiceOrderIds() {
        return selfServiceOrderIds;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public String getShowName() {
        return showName;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public int getWarehouseUserId() {
        return warehouseUserId;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public void setOrderTel(String orderTel) {
        this.orderTel = orderTel;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
    }

    public void setReverCashierUid(long reverCashierUid) {
        this.reverCashierUid = reverCashierUid;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getWebOriginalOrderSource() {
        return webOriginalOrderSource;
    }

    public void setWebOriginalOrderSource(String webOriginalOrderSource) {
        this.webOriginalOrderSource = webOriginalOrderSource;
    }

    public int getWebOriginalDeliveryType() {
        return webOriginalDeliveryType;
    }

    public void setWebOriginalDeliveryType(int webOriginalDeliveryType) {
        this.webOriginalDeliveryType = webOriginalDeliveryType;
    }

    public String getReverRemark() {
        return reverRemark;
    }

    public void setReverRemark(String reverRemark) {
        this.reverRemark = reverRemark;
    }

    /**
     * May return null; assigning the result to a long unboxes it and throws NullPointerException.
     */
    public Long getRootTickUid() {
        return rootTickUid;
    }

    public void setRootTickUid(Long rootTickUid) {
        this.rootTickUid = rootTickUid;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public long getTaxpayerId() {
        return taxpayerId;
    }

    public void setTaxpayerId(long taxpayerId) {
        this.taxpayerId = taxpayerId;
    }

    public String getInStoreTime() {
        return inStoreTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public int getGuaranteedOrder() {
        return guaranteedOrder;
    }

    public void setGuaranteedOrder(int guaranteedOrder) {
        this.guaranteedOrder = guaranteedOrder;
    }

    public BigDecimal getPaymentDiscountAmount() {
        return paymentDiscountAmount;
    }

    public void setPaymentDiscountAmount(BigDecimal paymentDiscountAmount) {
        this.paymentDiscountAmount = paymentDiscountAmount;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public List<TicketCustomerPassProductCostPrint> getTicketCustomerPassProductCostPrints() {
        return ticketCustomerPassProductCostPrints;
    }

    public void setTicketCustomerPassProductCostPrints(List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints) {
        this.ticketCustomerPassProductCostPrints = ticketCustomerPassProductCostPrints;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public TicketExtPrintInfo getTicketExtPrintInfo() {
        return ticketExtPrintInfo;
    }

    public void setTicketExtPrintInfo(TicketExtPrintInfo ticketExtPrintInfo) {
        this.ticketExtPrintInfo = ticketExtPrintInfo;
    }

    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public void setTicketUsedCoupons(ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public TravelCustomer getTravelCustomer() {
        return travelCustomer;
    }

    public void setTravelCustomer(TravelCustomer travelCustomer) {
        this.travelCustomer = travelCustomer;
    }

    public List<Long> getVallaDorTempUids() {
        return vallaDorTempUids;
    }

    public void setVallaDorTempUids(List<Long> vallaDorTempUids) {
        this.vallaDorTempUids = vallaDorTempUids;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    /**
     * Sets only the name; warehouseUserId has no setter, so the two cannot be set together through
     * this class.
     */
    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }
}
