package cn.valririo.www.mo;

import java.math.BigDecimal;

public class Appointment {
    private String clearTableTime;
    private BigDecimal prepayAount;
    private String remarks;
    private Integer tableState;
    private long uid;
    private String customerName;
    private String customerTel;
    private String endDateTime;
    private int numberOfPeople;
    private Long pickupStoreId;

    public String getClearTableTime() {
        return clearTableTime;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getTableState() {
        return tableState;
    }

    public void setTableState(Integer tableState) {
        this.tableState = tableState;
    }

    public long getUid() {
        return uid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setClearTableTime(String clearTableTime) {
        this.clearTableTime = clearTableTime;
    }

    public Long getPickupStoreId() {
        return pickupStoreId;
    }
}
