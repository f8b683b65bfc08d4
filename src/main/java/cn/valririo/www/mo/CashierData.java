/*
 * Accumulates one cashier shift's totals: counts and amounts of sales, refunds, deleted receipts,
 * charges, gifts, returns and credit, plus takings per pay method. saveReceiptData books or
 * reverses one receipt, finds or creates that method's entry through paymentOf, and then saves.
 * The static saveCashierData methods write the session's figures (RamStatic.cashierData) either to
 * preferences as JSON or into a handover row. Amounts start at ZERO and lists start empty, so the
 * sums never meet null. deepCopy gives a copy whose lists are separate but whose entries are
 * shared.
 */
package cn.valririo.www.mo;

import app.config.RamStatic;
import app.db.TableHandover;
import app.kitchen.Prefs;
import cn.valririo.www.util.JsonUtil;

import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The figures of a cashier's shift (sales, charges, returns, payments by kind) that the handover
 * stores and prints.
 */
public class CashierData implements Serializable, Cloneable {
    /** The last card payment's uid, and whether numbers are hidden on the compact pay screen. */
    public long uid;
    public boolean hideNumber;
    /**
     * No setter exists and no method here changes it, so it stays ZERO on any object built by the
     * constructor.
     */
    private BigDecimal actualAmount = BigDecimal.ZERO;
    /**
     * Refund totals: saveReceiptData adds to backAmount and backOddNum when refund is set, in
     * place of saleAmount and oddNum.
     */
    private BigDecimal backAmount = BigDecimal.ZERO;
    private int backOddNum;
    /**
     * The payment lists start empty rather than null, so adding to them works at once; the setters
     * replace them and can also set null.
     */
    private List<CashierTicketPayment> buyCouponPayments = new ArrayList<>();
    private List<CashierTicketPayment> buyGiftPackagePayments = new ArrayList<>();
    private BigDecimal buyPassProductCashAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> buyPassProductPayments = new ArrayList<>();
    /**
     * Per-pay-method takings that saveReceiptData books through paymentOf, at most one entry per
     * non-null code, in order of first use. It must stay non-null, because paymentOf iterates it.
     */
    private List<CashierTicketPayment> cashierTicketPayments = new ArrayList<>();
    /**
     * addChangeSaveAmount raises this together with changeSaveNum, whereas the setters change one
     * without the other.
     */
    private BigDecimal changeSaveAmount = BigDecimal.ZERO;
    private int changeSaveNum;
    private BigDecimal chargeAlipayAmount = BigDecimal.ZERO;
    private BigDecimal chargeAmount = BigDecimal.ZERO;
    private BigDecimal chargeCashAmount = BigDecimal.ZERO;
    private BigDecimal chargeDebtMoney = BigDecimal.ZERO;
    private int chargeDebtNum;
    private BigDecimal chargeUnionAmount = BigDecimal.ZERO;
    private BigDecimal chargeWxPayAmount = BigDecimal.ZERO;
    /**
     * Counted only for receipts whose credit is non-null and non-zero, so a zero credit leaves
     * creditNum unchanged.
     */
    private BigDecimal creditAmount = BigDecimal.ZERO;
    private int creditNum;
    private BigDecimal customerReturnAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> customerReturnCardPayments = new ArrayList<>();
    private BigDecimal customerReturnGiftAmount = BigDecimal.ZERO;
    private int customerReturnGiftNum;
    private int customerReturnNum;
    private List<CashierTicketPayment> customerUpgradePayments = new ArrayList<>();
    /**
     * Grows by one on each reversal booked by saveReceiptData, and never drops there.
     */
    private int delOddNum;
    private BigDecimal delSaleAmount = BigDecimal.ZERO;
    private BigDecimal giftAmount = BigDecimal.ZERO;
    private int giftNum;
    private BigDecimal grossChargeAmount = BigDecimal.ZERO;
    private int grossChargeNum;
    private BigDecimal grossGiftAmount = BigDecimal.ZERO;
    private String handoverNumber;
    private BigDecimal incomeExpenseAmount = BigDecimal.ZERO;
    private int incomeExpenseNum;
    private BigDecimal invalidChangeSaveAmount = BigDecimal.ZERO;
    private int invalidChangeSaveNum;
    private BigDecimal invalidChargeAmount = BigDecimal.ZERO;
    private int invalidChargeNum;
    private BigDecimal invalidCustomerReturnAmount = BigDecimal.ZERO;
    private BigDecimal invalidCustomerReturnGiftAmount = BigDecimal.ZERO;
    private int invalidCustomerReturnGiftNum;
    private int invalidCustomerReturnNum;
    private BigDecimal invalidGiftAmount = BigDecimal.ZERO;
    private int invalidGiftNum;
    private SdkCashier loginCashier;
    private String loginDatetime;
    private int netOddNum;
    /**
     * Sales receipt count: it goes up by 1 per booked sale and down by 1 per reversed sale, so it
     * goes below zero if more is reversed than was booked.
     */
    private int oddNum;
    private BigDecimal onlinePayAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> prepaidCardPayments = new ArrayList<>();
    private List<CashierTicketPayment> prepayPayments = new ArrayList<>();
    private BigDecimal prepayTotalAmount = BigDecimal.ZERO;
    private PromotionPassProductData promotionPassProductData;
    private List<PromotionSummary> promotionSummaries = new ArrayList<>();
    private BigDecimal realCash = BigDecimal.ZERO;
    private BigDecimal receivableAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> rechargePayments = new ArrayList<>();
    private BigDecimal revolvingAmount = BigDecimal.ZERO;
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private BigDecimal serviceAmount = BigDecimal.ZERO;
    private BigDecimal surchargeAmount = BigDecimal.ZERO;
    /**
     * Takes the same signed amount as the sale or refund figures for any receipt with a non-empty
     * webOrderNo.
     */
    private BigDecimal takeOutOrderAmount = BigDecimal.ZERO;
    /**
     * Together with serviceAmount and surchargeAmount, it gets the receipt's fee with its sign,
     * and a null fee adds zero.
     */
    private BigDecimal taxAmount = BigDecimal.ZERO;
    private BigDecimal thirdPartyPaymentAmount = BigDecimal.ZERO;
    private boolean blindHandover;
    private String logoutDatetime;

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public int getBackOddNum() {
        return backOddNum;
    }

    public void setBackOddNum(int backOddNum) {
        this.backOddNum = backOddNum;
    }

    public List<CashierTicketPayment> getBuyCouponPayments() {
        return buyCouponPayments;
    }

    public void setBuyCouponPayments(List<CashierTicketPayment> buyCouponPayments) {
        this.buyCouponPayments = buyCouponPayments;
    }

    public List<CashierTicketPayment> getBuyGiftPackagePayments() {
        return buyGiftPackagePayments;
    }

    public void setBuyGiftPackagePayments(List<CashierTicketPayment> buyGiftPackagePayments) {
        this.buyGiftPackagePayments = buyGiftPackagePayments;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public void setBuyPassProductCashAmount(BigDecimal buyPassProductCashAmount) {
        this.buyPassProductCashAmount = buyPassProductCashAmount;
    }

    public List<CashierTicketPayment> getBuyPassProductPayments() {
        return buyPassProductPayments;
    }

    public void setBuyPassProductPayments(List<CashierTicketPayment> buyPassProductPayments) {
        this.buyPassProductPayments = buyPassProductPayments;
    }

    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    public void setCashierTicketPayments(List<CashierTicketPayment> cashierTicketPayments) {
        this.cashierTicketPayments = cashierTicketPayments;
    }

    public BigDecimal getChangeSaveAmount() {
        return changeSaveAmount;
    }

    public void setChangeSaveAmount(BigDecimal changeSaveAmount) {
        this.changeSaveAmount = changeSaveAmount;
    }

    public int getChangeSaveNum() {
        return changeSaveNum;
    }

    public void setChangeSaveNum(int changeSaveNum) {
        this.changeSaveNum = changeSaveNum;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public void setChargeAlipayAmount(BigDecimal chargeAlipayAmount) {
        this.chargeAlipayAmount = chargeAlipayAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public void setChargeCashAmount(BigDecimal chargeCashAmount) {
        this.chargeCashAmount = chargeCashAmount;
    }

    public BigDecimal getChargeDebtMoney() {
        return chargeDebtMoney;
    }

    public void setChargeDebtMoney(BigDecimal chargeDebtMoney) {
        this.chargeDebtMoney = chargeDebtMoney;
    }

    public int getChargeDebtNum() {
        return chargeDebtNum;
    }

    public void setChargeDebtNum(int chargeDebtNum) {
        this.chargeDebtNum = chargeDebtNum;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public void setChargeUnionAmount(BigDecimal chargeUnionAmount) {
        this.chargeUnionAmount = chargeUnionAmount;
    }

    public BigDecimal getChargeWxPayAmount() {
        return chargeWxPayAmount;
    }

    public void setChargeWxPayAmount(BigDecimal chargeWxPayAmount) {
        this.chargeWxPayAmount = chargeWxPayAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public int getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(int creditNum) {
        this.creditNum = creditNum;
    }

    public BigDecimal getCustomerReturnAmount() {
        return customerReturnAmount;
    }

    public void setCustomerReturnAmount(BigDecimal customerReturnAmount) {
        this.customerReturnAmount = customerReturnAmount;
    }

    public List<CashierTicketPayment> getCustomerReturnCardPayments() {
        return customerReturnCardPayments;
    }

    public void setCustomerReturnCardPayments(List<CashierTicketPayment> customerReturnCardPayments) {
        this.customerReturnCardPayments = customerReturnCardPayments;
    }

    public BigDecimal getCustomerReturnGiftAmount() {
        return customerReturnGiftAmount;
    }

    public void setCustomerReturnGiftAmount(BigDecimal customerReturnGiftAmount) {
        this.customerReturnGiftAmount = customerReturnGiftAmount;
    }

    public int getCustomerReturnGiftNum() {
        return customerReturnGiftNum;
    }

    public void setCustomerReturnGiftNum(int customerReturnGiftNum) {
        this.customerReturnGiftNum = customerReturnGiftNum;
    }

    public int getCustomerReturnNum() {
        return customerReturnNum;
    }

    public void setCustomerReturnNum(int customerReturnNum) {
        this.customerReturnNum = customerReturnNum;
    }

    public List<CashierTicketPayment> getCustomerUpgradePayments() {
        return customerUpgradePayments;
    }

    public void setCustomerUpgradePayments(List<CashierTicketPayment> customerUpgradePayments) {
        this.customerUpgradePayments = customerUpgradePayments;
    }

    public int getDelOddNum() {
        return delOddNum;
    }

    public void setDelOddNum(int delOddNum) {
        this.delOddNum = delOddNum;
    }

    public BigDecimal getDelSaleAmount() {
        return delSaleAmount;
    }

    public void setDelSaleAmount(BigDecimal delSaleAmount) {
        this.delSaleAmount = delSaleAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public BigDecimal getGrossChargeAmount() {
        return grossChargeAmount;
    }

    public void setGrossChargeAmount(BigDecimal grossChargeAmount) {
        this.grossChargeAmount = grossChargeAmount;
    }

    public int getGrossChargeNum() {
        return grossChargeNum;
    }

    public void setGrossChargeNum(int grossChargeNum) {
        this.grossChargeNum = grossChargeNum;
    }

    public BigDecimal getGrossGiftAmount() {
        return grossGiftAmount;
    }

    public void setGrossGiftAmount(BigDecimal grossGiftAmount) {
        this.grossGiftAmount = grossGiftAmount;
    }

    public String getHandoverNumber() {
        return handoverNumber;
    }

    public void setHandoverNumber(String handoverNumber) {
        this.handoverNumber = handoverNumber;
    }

    public BigDecimal getIncomeExpenseAmount() {
        return incomeExpenseAmount;
    }

    public void setIncomeExpenseAmount(BigDecimal incomeExpenseAmount) {
        this.incomeExpenseAmount = incomeExpenseAmount;
    }

    public int getIncomeExpenseNum() {
        return incomeExpenseNum;
    }

    public void setIncomeExpenseNum(int incomeExpenseNum) {
        this.incomeExpenseNum = incomeExpenseNum;
    }

    public BigDecimal getInvalidChangeSaveAmount() {
        return invalidChangeSaveAmount;
    }

    public void setInvalidChangeSaveAmount(BigDecimal invalidChangeSaveAmount) {
        this.invalidChangeSaveAmount = invalidChangeSaveAmount;
    }

    public int getInvalidChangeSaveNum() {
        return invalidChangeSaveNum;
    }

    public void setInvalidChangeSaveNum(int invalidChangeSaveNum) {
        this.invalidChangeSaveNum = invalidChangeSaveNum;
    }

    public BigDecimal getInvalidChargeAmount() {
        return invalidChargeAmount;
    }

    public void setInvalidChargeAmount(BigDecimal invalidChargeAmount) {
        this.invalidChargeAmount = invalidChargeAmount;
    }

    public int getInvalidChargeNum() {
        return invalidChargeNum;
    }

    public void setInvalidChargeNum(int invalidChargeNum) {
        this.invalidChargeNum = invalidChargeNum;
    }

    public BigDecimal getInvalidCustomerReturnAmount() {
        return invalidCustomerReturnAmount;
    }

    public void setInvalidCustomerReturnAmount(BigDecimal invalidCustomerReturnAmount) {
        this.invalidCustomerReturnAmount = invalidCustomerReturnAmount;
    }

    public BigDecimal getInvalidCustomerReturnGiftAmount() {
        return invalidCustomerReturnGiftAmount;
    }

    public void setInvalidCustomerReturnGiftAmount(BigDecimal invalidCustomerReturnGiftAmount) {
        this.invalidCustomerReturnGiftAmount = invalidCustomerReturnGiftAmount;
    }

    public int getInvalidCustomerReturnGiftNum() {
        return invalidCustomerReturnGiftNum;
    }

    public void setInvalidCustomerReturnGiftNum(int invalidCustomerReturnGiftNum) {
        this.invalidCustomerReturnGiftNum = invalidCustomerReturnGiftNum;
    }

    public int getInvalidCustomerReturnNum() {
        return invalidCustomerReturnNum;
    }

    public void setInvalidCustomerReturnNum(int invalidCustomerReturnNum) {
        this.invalidCustomerReturnNum = invalidCustomerReturnNum;
    }

    public BigDecimal getInvalidGiftAmount() {
        return invalidGiftAmount;
    }

    public void setInvalidGiftAmount(BigDecimal invalidGiftAmount) {
        this.invalidGiftAmount = invalidGiftAmount;
    }

    public int getInvalidGiftNum() {
        return invalidGiftNum;
    }

    public void setInvalidGiftNum(int invalidGiftNum) {
        this.invalidGiftNum = invalidGiftNum;
    }

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    public int getNetOddNum() {
        return netOddNum;
    }

    public void setNetOddNum(int netOddNum) {
        this.netOddNum = netOddNum;
    }

    public int getOddNum() {
        return oddNum;
    }

    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public List<CashierTicketPayment> getPrepaidCardPayments() {
        return prepaidCardPayments;
    }

    public void setPrepaidCardPayments(List<CashierTicketPayment> prepaidCardPayments) {
        this.prepaidCardPayments = prepaidCardPayments;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public void setPrepayPayments(List<CashierTicketPayment> prepayPayments) {
        this.prepayPayments = prepayPayments;
    }

    public BigDecimal getPrepayTotalAmount() {
        return prepayTotalAmount;
    }

    public void setPrepayTotalAmount(BigDecimal prepayTotalAmount) {
        this.prepayTotalAmount = prepayTotalAmount;
    }

    public PromotionPassProductData getPromotionPassProductData() {
        return promotionPassProductData;
    }

    public void setPromotionPassProductData(PromotionPassProductData promotionPassProductData) {
        this.promotionPassProductData = promotionPassProductData;
    }

    public List<PromotionSummary> getPromotionSummaries() {
        return promotionSummaries;
    }

    public void setPromotionSummaries(List<PromotionSummary> promotionSummaries) {
        this.promotionSummaries = promotionSummaries;
    }

    public BigDecimal getRealCash() {
        return realCash;
    }

    public void setRealCash(BigDecimal realCash) {
        this.realCash = realCash;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    public void setRechargePayments(List<CashierTicketPayment> rechargePayments) {
        this.rechargePayments = rechargePayments;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public BigDecimal getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(BigDecimal serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public BigDecimal getTakeOutOrderAmount() {
        return takeOutOrderAmount;
    }

    public void setTakeOutOrderAmount(BigDecimal takeOutOrderAmount) {
        this.takeOutOrderAmount = takeOutOrderAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getThirdPartyPaymentAmount() {
        return thirdPartyPaymentAmount;
    }

    public void setThirdPartyPaymentAmount(BigDecimal thirdPartyPaymentAmount) {
        this.thirdPartyPaymentAmount = thirdPartyPaymentAmount;
    }

    public boolean isBlindHandover() {
        return blindHandover;
    }

    public void setBlindHandover(boolean blindHandover) {
        this.blindHandover = blindHandover;
    }

    public String getLogoutDatetime() {
        return logoutDatetime;
    }

    public void setLogoutDatetime(String logoutDatetime) {
        this.logoutDatetime = logoutDatetime;
    }

    /**
     * The only constructor: it sets the cashier and leaves every amount at ZERO, every count at 0
     * and every list empty. Because there is no no-argument constructor, Gson reading this class
     * skips constructors and field initializers, so fields missing from stored JSON come back null
     * or 0 rather than ZERO or empty.
     */
    public CashierData(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    /** Change kept on a customer's balance: one more time, and the amount added. */
    public void addChangeSaveAmount(BigDecimal amount) {
        // Counts first and then adds; amount must be non-null, since BigDecimal.add throws on
        // null. Unlike saveReceiptData it does not store the figures, so they stay unsaved until
        // saveCashierData runs.
        changeSaveNum++;
        changeSaveAmount = changeSaveAmount.add(amount);
    }

    /**
     * Books a receipt into the shift's figures, or takes it back out when reverse is set (the
     * receipt was reversed, and counts among the deleted receipts): the sale or refund amount and
     * count, tax, service fee, surcharge and credit, each payment under its pay method, and a web
     * order's amount as take-out takings. The figures are then stored. The shift keeps amounts
     * only, not the items' quantities.
     */
    public void saveReceiptData(boolean reverse, boolean refund, BigDecimal amount, List<SdkTicketPayment> payments,
                                String webOrderNo, BigDecimal taxFee, BigDecimal serviceFee, BigDecimal saleQuantities,
                                long ticketUid, String orderSource, BigDecimal surcharge, BigDecimal credit) {
        // count and signed carry the direction. For the reversal of a 30.00 sale, oddNum drops by
        // 1 and saleAmount by 30.00, undoing the booking exactly. amount must be non-null, since
        // it is negated or added directly.
        int count = reverse ? -1 : 1;
        BigDecimal signed = reverse ? amount.negate() : amount;
        // A refund moves only the refund figures and leaves the sale figures untouched; reversing
        // a refund lowers backOddNum and backAmount.
        if (refund) {
            backOddNum += count;
            backAmount = backAmount.add(signed);
        } else {
            oddNum += count;
            saleAmount = saleAmount.add(signed);
        }
        // A null payments list books no payments. Each payment's amount, zero if null, goes with
        // the ±1 count to its method's entry: 20.00 paid as 15.00 cash and 5.00 card adds 15.00
        // and 1 to the cash entry and 5.00 and 1 to the card entry.
        for (SdkTicketPayment payment : payments == null ? new ArrayList<SdkTicketPayment>() : payments) {
            paymentOf(payment.getPayMethodCode()).add(signedOrZero(payment.getAmount(), reverse), count);
        }
        // A null webOrderNo and an empty one both count as no web order.
        if (webOrderNo != null && !webOrderNo.isEmpty()) {
            takeOutOrderAmount = takeOutOrderAmount.add(signed);
        }
        // signedOrZero lets a receipt without tax, service fee or surcharge pass null, which then
        // adds nothing.
        taxAmount = taxAmount.add(signedOrZero(taxFee, reverse));
        serviceAmount = serviceAmount.add(signedOrZero(serviceFee, reverse));
        surchargeAmount = surchargeAmount.add(signedOrZero(surcharge, reverse));
        // The check keeps a zero credit from counting as a credit receipt; signedOrZero only
        // applies the sign here.
        if (credit != null && credit.signum() != 0) {
            creditNum += count;
            creditAmount = creditAmount.add(signedOrZero(credit, reverse));
        }
        // The deleted figures take the unsigned amount, so reversing a 30.00 sale adds 1 and 30.00
        // here while the sale figures drop by the same. Booking and then reversing the same
        // arguments leaves every signed figure as before, and only these two keep a trace.
        if (reverse) {
            delOddNum++;
            delSaleAmount = delSaleAmount.add(amount);
        }
        // This stores RamStatic.cashierData, not necessarily this object, so the booking reaches
        // preferences only when this instance is the session's.
        saveCashierData();
    }

    /** The shift's takings by this pay method, added on its first payment. */
    private CashierTicketPayment paymentOf(Integer code) {
        // A linear match on the pay method code. A null code matches nothing, so each payment with
        // a null code gets an entry of its own.
        for (CashierTicketPayment booked : cashierTicketPayments) {
            if (code != null && code.equals(booked.getSdkCustomerPayMethod().getCode())) {
                return booked;
            }
        }
        // When RamStatic.findCustomerPayMethod gives null, the method is built from the code
        // itself, with 0 in place of a null code. The entry is appended before it is returned, so
        // the next payment with that code finds it.
        SdkCustomerPayMethod method = RamStatic.findCustomerPayMethod(code);
        CashierTicketPayment booked = new CashierTicketPayment(method != null ? method
                : SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(code == null ? 0 : code));
        cashierTicketPayments.add(booked);
        return booked;
    }

    /**
     * Null counts as zero, so optional fees and payment amounts never fail the sums; negate flips
     * the sign for reversals.
     */
    private static BigDecimal signedOrZero(BigDecimal value, boolean negate) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        return negate ? value.negate() : value;
    }

    /** Stores the session's shift figures (RamStatic.cashierData) as JSON under the preference cashierData. */
    public static void saveCashierData() {
        // A null session writes an empty string instead of JSON, so the stored value is then
        // empty.
        Prefs.put("cashierData", RamStatic.cashierData == null ? "" : JsonUtil.getGson().toJson(RamStatic.cashierData));
    }

    /** Writes the session's shift figures into handover row id and gives it the status. */
    public static void saveCashierData(long id, int status) {
        // Both updates take RamStatic.cashierData, not this object. The figures are written before
        // the status, in two separate calls.
        TableHandover.getInstance().updateCashierData(id, RamStatic.cashierData);
        TableHandover.getInstance().updateStatus(id, status);
    }

    /** A copy whose lists can change without touching this one. */
    public CashierData deepCopy() {
        try {
            // super.clone copies each field as it is. BigDecimal and String values are immutable,
            // but loginCashier and promotionPassProductData stay shared with this object.
            CashierData copy = (CashierData) super.clone();
            // Each list is a new ArrayList holding the same CashierTicketPayment objects. Adding
            // to a copy's list leaves this one alone, but changing an entry, as saveReceiptData
            // does through paymentOf, changes it in both.
            copy.buyCouponPayments = copyOf(buyCouponPayments);
            copy.buyGiftPackagePayments = copyOf(buyGiftPackagePayments);
            copy.buyPassProductPayments = copyOf(buyPassProductPayments);
            copy.cashierTicketPayments = copyOf(cashierTicketPayments);
            copy.customerReturnCardPayments = copyOf(customerReturnCardPayments);
            copy.customerUpgradePayments = copyOf(customerUpgradePayments);
            copy.prepaidCardPayments = copyOf(prepaidCardPayments);
            copy.prepayPayments = copyOf(prepayPayments);
            copy.rechargePayments = copyOf(rechargePayments);
            // The PromotionSummary elements are shared too, and a null list stays null.
            copy.promotionSummaries = promotionSummaries == null ? null : new ArrayList<>(promotionSummaries);
            return copy;
        } catch (CloneNotSupportedException e) {
            // This is not reached while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    private static List<CashierTicketPayment> copyOf(List<CashierTicketPayment> list) {
        // A null list stays null, so the copy's field matches the original's.
        return list == null ? null : new ArrayList<>(list);
    }
}
