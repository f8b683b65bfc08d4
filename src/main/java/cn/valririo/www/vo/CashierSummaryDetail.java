/*
 * Serializable sales report for a period. It covers totals for amount, quantity and profit,
 * recharge and gift money, sales per pay method and gift package payments. It also holds stored
 * money use, and ticket counts and spending in store and outside. Nested classes hold the
 * per-pay-method rows and the stored money figures. Every field except cashierUid and cashierName
 * has only a getter; those two also have setters, so code can label a report with its cashier
 * after it is built.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CashierSummaryDetail implements Serializable {
    /**
     * The start and end of the period are kept as strings, with no parsing or format check here.
     */
    private String startDate;
    private String endDate;
    private BigDecimal totalAmount;
    private BigDecimal totalQuantity;
    private BigDecimal totalProfit;
    /**
     * A String, unlike the BigDecimal totals beside it, so it cannot be added to them without
     * conversion.
     */
    private String totalAmountPassProduct;
    private List<CashierSummaryDetail.RechargeAmount> rechargeAmountList;
    private BigDecimal totalRechargeMoney;
    private BigDecimal totalGiftMoney;
    private List<CashierSummaryDetail.DailyPaymethodSummary> paymethodSummary;
    private CustomerMoneyUsedStatistic customerMoneyUsedStatistic;
    private int inStoreTicketCount;
    private int outStoreTicketCount;
    private int inStorePeopleCount;
    private BigDecimal inStoreSpendTotalAmount;
    /**
     * Stored as given; the class does not derive it from the in-store spend total and people
     * count.
     */
    private BigDecimal inStoreAverageSpend;
    private BigDecimal spendOutStoreTotalAmount;
    private List<CashierSummaryDetail.PaymentStatistic> giftPackageSummaryPayments;
    /**
     * Together with cashierName, the only fields here that also have setters.
     */
    private long cashierUid;
    private String cashierName;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public String getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public List<CashierSummaryDetail.RechargeAmount> getRechargeAmountList() {
        return rechargeAmountList;
    }

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }

    public List<CashierSummaryDetail.DailyPaymethodSummary> getPaymethodSummary() {
        return paymethodSummary;
    }

    public CustomerMoneyUsedStatistic getCustomerMoneyUsedStatistic() {
        return customerMoneyUsedStatistic;
    }

    public int getInStoreTicketCount() {
        return inStoreTicketCount;
    }

    public int getOutStoreTicketCount() {
        return outStoreTicketCount;
    }

    public int getInStorePeopleCount() {
        return inStorePeopleCount;
    }

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }

    public BigDecimal getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }

    public BigDecimal getSpendOutStoreTotalAmount() {
        return spendOutStoreTotalAmount;
    }

    public List<CashierSummaryDetail.PaymentStatistic> getGiftPackageSummaryPayments() {
        return giftPackageSummaryPayments;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public static class DailyPaymethodSummary implements Serializable {
        /**
         * The pay method code is a String here and in PaymentStatistic but an Integer in
         * RechargeAmount, so matching codes across these lists needs a conversion.
         */
        private String payMethodCode;
        private BigDecimal sellQuantity;
        private BigDecimal sellAmount;

        public String getPayMethodCode() {
            return payMethodCode;
        }

        public BigDecimal getSellQuantity() {
            return sellQuantity;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }

    }

    public static class PaymentStatistic implements Serializable {
        private String payMethodCode;
        /**
         * Number of sales as an int, next to their summed amount.
         */
        private int sellTimesCount;
        private BigDecimal sellAmount;

        public String getPayMethodCode() {
            return payMethodCode;
        }

        public int getSellTimesCount() {
            return sellTimesCount;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }

    }

    public static class RechargeAmount implements Serializable {
        /**
         * A boxed Integer, so the code can be null, which an int cannot be.
         */
        private Integer payMethodCode;
        private BigDecimal totalAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

    }

    /** The customers' stored money spent in the period: the principal and the gift parts. */
    public static class CustomerMoneyUsedStatistic implements Serializable {
        /**
         * The class does not check that principal plus gift equals this total.
         */
        private BigDecimal totalUsedMoney;
        private BigDecimal totalUsedPrincipalMoney;
        private BigDecimal totalUsedGiftMoney;

        public BigDecimal getTotalUsedMoney() {
            return totalUsedMoney;
        }

        public BigDecimal getTotalUsedPrincipalMoney() {
            return totalUsedPrincipalMoney;
        }

        public BigDecimal getTotalUsedGiftMoney() {
            return totalUsedGiftMoney;
        }
    }
}
