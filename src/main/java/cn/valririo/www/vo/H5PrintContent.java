/*
 * Read-only print content for one order. It holds header values such as numbers and times, money
 * totals, customer details and fees, plus product lines (H5PrintProductItem) and prepaid card
 * charges (PrepaidCard). No field has a setter, so values arrive only through an outside fill such
 * as deserialization, and each getter returns the stored value unchanged. Money is BigDecimal and
 * may be null, while many times and totals are strings whose format is never checked here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class H5PrintContent implements Serializable {
    private String markNo;
    /**
     * orderNum, deliveryType, peopleNum and customerNum are primitive ints, so an absent value
     * reads as 0 and cannot be told apart from a real 0.
     */
    private int orderNum;
    /**
     * datetime, reservationTime, printTime and checkoutTime are strings, and nothing here parses
     * them or checks their order.
     */
    private String datetime;
    /**
     * allCnt is a string, so any arithmetic on it needs parsing by the caller.
     */
    private String allCnt;
    /**
     * Each money value is a BigDecimal that stays null when absent, so callers that format it must
     * check for null first.
     */
    private BigDecimal originalAmount;
    private BigDecimal discountAmount;
    private BigDecimal takeMoney;
    /**
     * discount sits beside discountAmount, and the class computes neither from originalAmount.
     */
    private BigDecimal discount;
    private String payment;
    private String address;
    private int deliveryType;
    private String storeTel;
    private String serialNumber;
    private String cashierName;
    private String cashierNumber;
    private String warehouseName;
    private String dangkou;
    private String reservationTime;
    private String printTime;
    private String checkoutTime;
    private int peopleNum;
    private String sn;
    private String fuzzyPhoneNumber;
    /**
     * changeMoney and hasPayMoney are stored separately, and nothing here checks them against
     * takeMoney.
     */
    private BigDecimal changeMoney;
    private BigDecimal hasPayMoney;
    /**
     * finalPayment and changeSave are strings, unlike the BigDecimal money fields, so they are
     * never summed here.
     */
    private String finalPayment;
    private String changeSave;
    private String customerName;
    private int customerNum;
    /**
     * customerName and customerName2 are independent strings, and nothing ties one to the other.
     */
    private String customerName2;
    private String customerTel;
    private BigDecimal arrearAmount;
    private BigDecimal customerRewardPoint;
    private BigDecimal customerBalance;
    private BigDecimal customerMoney;
    /**
     * Java serialization matches fields by name, so renaming reamindPoint, or any other field,
     * stops data stored under the old name from being read.
     */
    private BigDecimal reamindPoint;
    private String customerAddress;
    private String articleNumber;
    private String guider;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal surchargeAmount;
    private BigDecimal saveAmount;
    /**
     * rounding is a string while the other money values are BigDecimal, so it cannot be added to
     * them without parsing.
     */
    private String rounding;
    private String productNutrient;
    private String couponCode;
    /**
     * printLists and prepaidCardCosts are null, not empty, when absent, so callers must check
     * before iterating.
     */
    private List<H5PrintProductItem> printLists;
    private List<H5PrintContent.PrepaidCard> prepaidCardCosts;

    public String getMarkNo() {
        return markNo;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getPayment() {
        return payment;
    }

    public String getAddress() {
        return address;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCashierNumber() {
        return cashierNumber;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getDangkou() {
        return dangkou;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getPrintTime() {
        return printTime;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public String getSn() {
        return sn;
    }

    public String getFuzzyPhoneNumber() {
        return fuzzyPhoneNumber;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public BigDecimal getHasPayMoney() {
        return hasPayMoney;
    }

    public String getFinalPayment() {
        return finalPayment;
    }

    public String getChangeSave() {
        return changeSave;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public String getCustomerName2() {
        return customerName2;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public BigDecimal getArrearAmount() {
        return arrearAmount;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public BigDecimal getCustomerBalance() {
        return customerBalance;
    }

    public BigDecimal getCustomerMoney() {
        return customerMoney;
    }

    public BigDecimal getReamindPoint() {
        return reamindPoint;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public String getGuider() {
        return guider;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public BigDecimal getSaveAmount() {
        return saveAmount;
    }

    public String getRounding() {
        return rounding;
    }

    public String getProductNutrient() {
        return productNutrient;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public List<H5PrintProductItem> getPrintLists() {
        return printLists;
    }

    public List<H5PrintContent.PrepaidCard> getPrepaidCardCosts() {
        return prepaidCardCosts;
    }

    /**
     * One prepaid card entry: an amount, a balance and a card number, all read-only.
     */
    public static class PrepaidCard implements Serializable {
        private BigDecimal amount;
        private BigDecimal balance;
        /**
         * The card number is a string, so leading zeros are kept.
         */
        private String cardNumber;

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public String getCardNumber() {
            return cardNumber;
        }

    }
}
