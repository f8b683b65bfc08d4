/*
 * Holds one table reservation: the customer's name and phone, the booked start and end times, the
 * party size, the table state, a prepaid amount, the pickup store, and the prepaid lines and order
 * discounts that go back with the sale. It is a plain Serializable holder and no method computes
 * anything. prepayAount, endDateTime, numberOfPeople and discountDetails have getters only, so no
 * setter here changes them.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

public class Appointment implements java.io.Serializable {
    private String clearTableTime;
    /**
     * No default is given, so this reads null until filled, unlike the int numberOfPeople, which
     * reads 0.
     */
    private BigDecimal prepayAount;
    private String remarks;
    /**
     * An Integer, so an unset table state reads null rather than 0, and unboxing it without a
     * check would throw.
     */
    private Integer tableState;
    private long uid;
    private String customerName;
    private String customerTel;
    /** When the guests are booked for (the reservation's time). */
    private String datetime;
    private String endDateTime;
    private int numberOfPeople;
    /**
     * A Long, so it is null when no store is given.
     */
    private Long pickupStoreId;
    /** The prepaid lines, each with its discount details as JSON. */
    private List<Item> products;
    /** The appointment's order discount details as JSON. */
    private String discountDetails;
    /** The order discount details to send back with the sale. */
    private List<TicketDiscountDetailDto> discountDetailDTOs;

    public String getClearTableTime() {
        return clearTableTime;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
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

    public void setPickupStoreId(Long pickupStoreId) {
        this.pickupStoreId = pickupStoreId;
    }

    public List<Item> getProducts() {
        return products;
    }

    public void setProducts(List<Item> products) {
        this.products = products;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public List<TicketDiscountDetailDto> getDiscountDetailDTOs() {
        return discountDetailDTOs;
    }

    public void setDiscountDetailDTOs(List<TicketDiscountDetailDto> discountDetailDTOs) {
        this.discountDetailDTOs = discountDetailDTOs;
    }

    /** One prepaid line of the appointment. */
    public static class Item {
        private long productUid;
        private String discountDetails;

        /**
         * An Item built here carries only its product uid; discountDetails has no setter, so it
         * stays null on such an item.
         */
        public Item(long productUid) {
            this.productUid = productUid;
        }

        public long getProductUid() {
            return productUid;
        }

        public String getDiscountDetails() {
            return discountDetails;
        }
    }
}
