/*
 * Holds a web order with its items: order number and source, state, delivery and reservation
 * times, customer details, fees and discounts, pay infos, takeaway and takeout data, cargo details
 * and a refund request. Most fields are read through getters only. A few (state, package fee,
 * points, poiReceive) can also be changed, and the cargo, packaging and refund fields have setters
 * only. equals and hashCode use orderNo alone, so copies of one order collapse to a single entry
 * in hash sets and maps whatever their other fields hold.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ProductOrderAndItems implements Serializable {
    private String reservationTime;
    private String deliveryTime;
    /**
     * orderNo has no setter, so the value that equals and hashCode rely on does not change through
     * this class once the object exists.
     */
    private String orderNo;
    private long id;
    private String orderSource;
    /**
     * state is an int that setState overwrites freely. It takes no part in equals, so changing it
     * never moves the order in a hash set.
     */
    private int state;
    private boolean elemeWaimai;
    private ProductOrderTakeAwayInfo takeAwayInfo;
    /**
     * orderPayinfos and orderItems are returned as the stored lists, so a caller that changes them
     * changes this order.
     */
    private List<OrderPayInfo> orderPayinfos;
    private int deliveryType;
    private long shippingtemplateUid;
    /**
     * The fee and point fields are BigDecimal and read as null when unset, unlike the int and long
     * fields, which read as 0, so sums over them need null checks.
     */
    private BigDecimal shippingFee;
    private BigDecimal activityFeePlatFormPart;
    private BigDecimal activityFeeShopPart;
    private int businessType;
    private String comment;
    private String customerAddress;
    private String customerName;
    private String customerTel;
    /**
     * datetime is a java.util.Date, while reservationTime and deliveryTime are text, so comparing
     * them needs a parse whose format the class does not fix.
     */
    private Date datetime;
    private String daySeq;
    private String discountInfo;
    private String invoiceTitle;
    private boolean meituanWaimai;
    private String orderSourceSn;
    private BigDecimal packageFee;
    private int platType;
    private String poiReceive;
    private BigDecimal pointToMoney;
    private BigDecimal serviceFee;
    private int stockFlowType;
    private String subOrderSource;
    private BigDecimal taxFee;
    private long taxpayerId;
    private BigDecimal usedPoint;
    private String warehouseUserName;
    /**
     * A boxed Integer, so an unset cargo type reads as null, unlike the int isNeedPackage, which
     * reads 0.
     */
    private Integer cargoType;
    private List<Item> orderItems;
    private BigDecimal cargoWeight;
    /**
     * totalQuantity is stored, not summed from orderItems. Items with quantities 1 and 2 leave it
     * at whatever was read in, or null if nothing was.
     */
    private BigDecimal totalQuantity;
    private BigDecimal cargoNum;
    private int isNeedPackage;
    private SyncProductOrderRefundRequest productOrderRefundRequest;
    /** The takeout platform's extra data: its times (preparation, self-take). */
    private cn.valririo.www.vo.SdkTakeoutOrderExt takeoutOrderExt;

    public String getReservationTime() {
        return reservationTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getId() {
        return id;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isElemeWaimai() {
        return elemeWaimai;
    }

    public ProductOrderTakeAwayInfo getTakeAwayInfo() {
        return takeAwayInfo;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public BigDecimal getActivityFeePlatFormPart() {
        return activityFeePlatFormPart;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getComment() {
        return comment;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public Date getDatetime() {
        return datetime;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public boolean isMeituanWaimai() {
        return meituanWaimai;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public int getPlatType() {
        return platType;
    }

    public String getPoiReceive() {
        return poiReceive;
    }

    public void setPoiReceive(String poiReceive) {
        this.poiReceive = poiReceive;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public String getSubOrderSource() {
        return subOrderSource;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public long getTaxpayerId() {
        return taxpayerId;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public void setCargoType(Integer cargoType) {
        this.cargoType = cargoType;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setCargoWeight(BigDecimal cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setCargoNum(BigDecimal cargoNum) {
        this.cargoNum = cargoNum;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public void setProductOrderRefundRequest(SyncProductOrderRefundRequest productOrderRefundRequest) {
        this.productOrderRefundRequest = productOrderRefundRequest;
    }


    public cn.valririo.www.vo.SdkTakeoutOrderExt getTakeoutOrderExt() {
        return takeoutOrderExt;
    }

    /** One order is one order number, whichever copy of it is read. */
    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance with the same orderNo also counts as equal. Two
        // orders whose orderNo are both null are equal too, since Objects.equals(null, null) is
        // true.
        return o instanceof ProductOrderAndItems && java.util.Objects.equals(orderNo, ((ProductOrderAndItems) o).orderNo);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing orderNo alone. A null orderNo hashes to 0, so all such orders
        // share one bucket.
        return java.util.Objects.hashCode(orderNo);
    }
}
