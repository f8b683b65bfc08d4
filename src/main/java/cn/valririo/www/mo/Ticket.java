package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import java.math.BigDecimal;
import java.util.List;

public class Ticket {
    private BigDecimal appliedMoneyFromCustomerPoint;
    private int isHangReceipt;
    private String markNO;
    private String orderSource;
    private String remark;
    private SdkGuider sdkGuider;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private SdkTicket sdkTicket;
    private List<SdkTicketPayment> sdkTicketpayments;
    private List<Long> selfServiceOrderIds;
    private long sellTicketUid;
    private int sentState;
    private String showName;
    private int stockFlowType;
    private BigDecimal surchargeAmount;
    private BigDecimal takeMoney;
    private int warehouseUserId;
    private String warehouseUserName;
    private BigDecimal customerRewardPoint;
    private String externalOrderNo;
    private String orderAddress;
    private String orderName;
    private String orderTel;
    private String reverTime;
    private long reverCashierUid;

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

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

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

    public BigDecimal getTakeMoney() {
        return takeMoney;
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
}
