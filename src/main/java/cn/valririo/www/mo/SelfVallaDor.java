/*
 * Header of a self-service order: cashier, customer, area and tables, guiders, people count, mark
 * number, total amount, discount and remark. The area and tables appear twice, as objects
 * (restaurantArea, restaurantTable) and as strings (areaJson, tableJson, areaUId, tableUId), and
 * the customer appears as a string with a separate number; each is set on its own with no
 * cross-check. SelfVallaDorContent pairs one of these headers with its item list.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

public class SelfVallaDor {
    private boolean allowCustomerBalance;
    private SelfHangRestaurantArea restaurantArea;
    private List<SelfHangRestaurantTable> restaurantTable;
    private List<SdkSaleGuider> saleGuiderList;
    private long uId;
    /**
     * Boxed Long, so it can be null, unlike uId and cashierUId, which are primitives that default
     * to 0.
     */
    private Long appointmentUid;
    private String byName;
    private long markNo;
    private int peopleQty;
    private String remark;
    private BigDecimal totalAmount;
    private String areaJson;
    /**
     * areaUId and tableUId are Strings, while SelfHangRestaurantArea and SelfHangRestaurantTable
     * hold their uId as long, so a value copied from one to the other must be converted.
     */
    private String areaUId;
    private String customer;
    private String customerNumber;
    private String datetime;
    /**
     * This discount applies to the order; SelfVallaDorItem keeps its own manualDiscount per item.
     * Both are BigDecimal and null until set.
     */
    private BigDecimal discount;
    private String tableJson;
    private String tableUId;
    private long cashierUId;

    public void setAllowCustomerBalance(boolean allowCustomerBalance) {
        this.allowCustomerBalance = allowCustomerBalance;
    }

    public void setRestaurantArea(SelfHangRestaurantArea restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public void setRestaurantTable(List<SelfHangRestaurantTable> restaurantTable) {
        this.restaurantTable = restaurantTable;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setUId(long uId) {
        this.uId = uId;
    }

    public void setAppointmentUid(Long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setPeopleQty(int peopleQty) {
        this.peopleQty = peopleQty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setAreaJson(String areaJson) {
        this.areaJson = areaJson;
    }

    public void setAreaUId(String areaUId) {
        this.areaUId = areaUId;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setTableJson(String tableJson) {
        this.tableJson = tableJson;
    }

    public void setTableUId(String tableUId) {
        this.tableUId = tableUId;
    }

    public void setCashierUId(long cashierUId) {
        this.cashierUId = cashierUId;
    }
}
