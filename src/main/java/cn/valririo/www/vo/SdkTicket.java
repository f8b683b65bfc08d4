/*
 * Holds one sales ticket: totals and fees as BigDecimal, a time string, uid, refund and reversed
 * flags, customer and cashier, delivery details, points used and their money value, discount
 * details, profit and rounding. The uid is fixed by the constructor and has no setter; every other
 * field starts null or 0. Most fields have a getter and setter. Web order number, credit amount,
 * gratuity, the original money with tax, and the sale guider list, guider, ticket and delivery
 * type strings have getters only, so in this class they stay null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import cn.valririo.www.mo.TicketDiscountDetailDto;

import java.math.BigDecimal;
import java.util.List;

public class SdkTicket implements Serializable {
    /**
     * BigDecimal keeps amounts such as 12.30 exact; null means the total was never set.
     */
    private BigDecimal totalAmount;
    private String datetime;
    /**
     * Constructor-only, so a ticket cannot later be pointed at another uid.
     */
    private long uid;
    /**
     * Int flag, like reversed below; nothing here restricts either to 0 and 1.
     */
    private int refund;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private String webOrderNo;
    private BigDecimal creditAmount;
    private String sn;
    private int reversed;
    private BigDecimal gratuity;
    /**
     * Customer and cashier are held by reference; their setters replace the reference and do not
     * copy.
     */
    private SdkCustomer sdkCustomer;
    /**
     * A money total held as a String, unlike the BigDecimal amounts, so sums with it need parsing
     * first.
     */
    private String totalOriginalMoneyWithTax;
    private SdkCashier sdkCashier;
    private String deliveryTime;
    private String poiReceive;
    private BigDecimal packageFee;
    private BigDecimal activityFeePlatF;
    private BigDecimal activityFeeShopPart;
    /**
     * BigDecimal, so fractional point counts such as 0.5 fit.
     */
    private BigDecimal usedPoint;
    /**
     * Kept beside usedPoint; nothing here derives one from the other, so callers must keep them
     * consistent.
     */
    private BigDecimal pointToMoney;
    /**
     * Stored by reference through the setter, so the caller's list and the ticket's list are one
     * object.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    private String saleGuiderList;
    private String sdkGuider;
    private String sdkTicket;
    private BigDecimal shippingFeeOrign;
    private String sdkTicketDeliveryType;
    /**
     * Set from outside; nothing here computes it from the sell and buy prices.
     */
    private BigDecimal totalProfit;
    private BigDecimal rounding;

    /**
     * Only the uid is set; every amount stays null until its setter runs, so summing them without
     * a null check throws NullPointerException.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getUid() {
        return uid;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public String getTotalOriginalMoneyWithTax() {
        return totalOriginalMoneyWithTax;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getPoiReceive() {
        return poiReceive;
    }

    public void setPoiReceive(String poiReceive) {
        this.poiReceive = poiReceive;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public BigDecimal getActivityFeePlatF() {
        return activityFeePlatF;
    }

    public void setActivityFeePlatF(BigDecimal activityFeePlatF) {
        this.activityFeePlatF = activityFeePlatF;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public void setActivityFeeShopPart(BigDecimal activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public String getSaleGuiderList() {
        return saleGuiderList;
    }

    public String getSdkGuider() {
        return sdkGuider;
    }

    public String getSdkTicket() {
        return sdkTicket;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public String getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

}
