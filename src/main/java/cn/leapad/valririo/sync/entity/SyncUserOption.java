/*
 * Holds an account's option set as one serializable record with a plain getter and setter per
 * field and no logic. It covers point exchange rates, sales target, printer templates per paper
 * width, balance wipe and rounding switches, customer payment and SMS switches, tax and service
 * fee rates, and the pay methods a wipe is limited to. Every switch is a bare int, so the class
 * gives no named values and checks no range.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncUserOption implements Serializable {
    private long userId;
    /**
     * The amount-to-point and point-to-amount rates are separate BigDecimals. Nothing here keeps
     * one the inverse of the other, and either may be null.
     */
    private BigDecimal amountExchangePoint;
    private BigDecimal pointExchangeAmount;
    /**
     * This switch is a byte, unlike the int switches below. Setting it from an int needs a cast,
     * and values above 127 wrap.
     */
    private byte populateFromStore;
    /**
     * The weekly sales target is a BigDecimal that stays null until set.
     */
    private BigDecimal weeklySalesTarget;
    /**
     * Ticket templates come in three fields: the plain one, one suffixed 80 and one suffixed 110
     * further down. The kitchen and chit templates come as plain and 80 pairs.
     */
    private String ticketPrinterTemplate;
    private String ticketPrinterTemplate80;
    /**
     * The selected template is an int code kept apart from the template texts. Nothing here ties
     * its value to which template field is filled.
     */
    private int selectedTicketPrinterTemplate;
    private int barcodeProductPoint;
    private int stockBelowZero;
    /**
     * The balance keep, wipe and rounding settings are independent ints, one per currency unit
     * named in each field. Nothing here stops a wipe and a rounding switch from being on together.
     */
    private int balanceKeepWindow;
    private int balanceWipeZeroJiao;
    private int balanceWipeZeroFen;
    private int balanceRoundingYuan;
    private int balanceRoundingJiao;
    private int balanceRoundingFen;
    /**
     * The receipt message and the label message are free text, stored as given.
     */
    private String ticketReceiptMessage;
    private int webOrderRewarning;
    /**
     * The web order rewarning, customer pay auth, SMS on payment, shared customer and
     * recharge-to-headquarter switches are all bare ints. They are 0 when unset.
     */
    private int customerPayAuth;
    private int customerPaidSendSms;
    private String labelMessage;
    private int shareCustomer;
    private int customerRechargeToHeadquarter;
    /**
     * The tax and service fee rates are BigDecimals with no scale or range enforced. They are null
     * until set.
     */
    private BigDecimal taxFeeRate;
    private BigDecimal serviceFeeRate;
    private String kitchenPrinterTemplate;
    private String kitchenPrinterTemplate80;
    private String chitPrinterTemplate;
    private String chitPrinterTemplate80;
    private String ticketPrinterTemplate110;
    /**
     * The pay methods that limit balance wiping are held as one string. Nothing here splits it or
     * turns it into codes.
     */
    private String balanceWipeLimitPayMethods;
    /**
     * The wipe mode is a bare int, kept apart from the per-unit wipe switches above.
     */
    private int balanceWipeMode;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public byte getPopulateFromStore() {
        return populateFromStore;
    }

    public void setPopulateFromStore(byte populateFromStore) {
        this.populateFromStore = populateFromStore;
    }

    public BigDecimal getWeeklySalesTarget() {
        return weeklySalesTarget;
    }

    public void setWeeklySalesTarget(BigDecimal weeklySalesTarget) {
        this.weeklySalesTarget = weeklySalesTarget;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    public void setTicketPrinterTemplate(String ticketPrinterTemplate) {
        this.ticketPrinterTemplate = ticketPrinterTemplate;
    }

    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public void setTicketPrinterTemplate80(String ticketPrinterTemplate80) {
        this.ticketPrinterTemplate80 = ticketPrinterTemplate80;
    }

    public int getSelectedTicketPrinterTemplate() {
        return selectedTicketPrinterTemplate;
    }

    public void setSelectedTicketPrinterTemplate(int selectedTicketPrinterTemplate) {
        this.selectedTicketPrinterTemplate = selectedTicketPrinterTemplate;
    }

    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public int getBalanceKeepWindow() {
        return balanceKeepWindow;
    }

    public void setBalanceKeepWindow(int balanceKeepWindow) {
        this.balanceKeepWindow = balanceKeepWindow;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public void setBalanceWipeZeroJiao(int balanceWipeZeroJiao) {
        this.balanceWipeZeroJiao = balanceWipeZeroJiao;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public void setBalanceWipeZeroFen(int balanceWipeZeroFen) {
        this.balanceWipeZeroFen = balanceWipeZeroFen;
    }

    public int getBalanceRoundingYuan() {
        return balanceRoundingYuan;
    }

    public void setBalanceRoundingYuan(int balanceRoundingYuan) {
        this.balanceRoundingYuan = balanceRoundingYuan;
    }

    public int getBalanceRoundingJiao() {
        return balanceRoundingJiao;
    }

    public void setBalanceRoundingJiao(int balanceRoundingJiao) {
        this.balanceRoundingJiao = balanceRoundingJiao;
    }

    public int getBalanceRoundingFen() {
        return balanceRoundingFen;
    }

    public void setBalanceRoundingFen(int balanceRoundingFen) {
        this.balanceRoundingFen = balanceRoundingFen;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    public void setTicketReceiptMessage(String ticketReceiptMessage) {
        this.ticketReceiptMessage = ticketReceiptMessage;
    }

    public int getWebOrderRewarning() {
        return webOrderRewarning;
    }

    public void setWebOrderRewarning(int webOrderRewarning) {
        this.webOrderRewarning = webOrderRewarning;
    }

    public int getCustomerPayAuth() {
        return customerPayAuth;
    }

    public void setCustomerPayAuth(int customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    public int getCustomerPaidSendSms() {
        return customerPaidSendSms;
    }

    public void setCustomerPaidSendSms(int customerPaidSendSms) {
        this.customerPaidSendSms = customerPaidSendSms;
    }

    public String getLabelMessage() {
        return labelMessage;
    }

    public void setLabelMessage(String labelMessage) {
        this.labelMessage = labelMessage;
    }

    public int getShareCustomer() {
        return shareCustomer;
    }

    public void setShareCustomer(int shareCustomer) {
        this.shareCustomer = shareCustomer;
    }

    public int getCustomerRechargeToHeadquarter() {
        return customerRechargeToHeadquarter;
    }

    public void setCustomerRechargeToHeadquarter(int customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public String getKitchenPrinterTemplate() {
        return kitchenPrinterTemplate;
    }

    public void setKitchenPrinterTemplate(String kitchenPrinterTemplate) {
        this.kitchenPrinterTemplate = kitchenPrinterTemplate;
    }

    public String getKitchenPrinterTemplate80() {
        return kitchenPrinterTemplate80;
    }

    public void setKitchenPrinterTemplate80(String kitchenPrinterTemplate80) {
        this.kitchenPrinterTemplate80 = kitchenPrinterTemplate80;
    }

    public String getChitPrinterTemplate() {
        return chitPrinterTemplate;
    }

    public void setChitPrinterTemplate(String chitPrinterTemplate) {
        this.chitPrinterTemplate = chitPrinterTemplate;
    }

    public String getChitPrinterTemplate80() {
        return chitPrinterTemplate80;
    }

    public void setChitPrinterTemplate80(String chitPrinterTemplate80) {
        this.chitPrinterTemplate80 = chitPrinterTemplate80;
    }

    public String getTicketPrinterTemplate110() {
        return ticketPrinterTemplate110;
    }

    public void setTicketPrinterTemplate110(String ticketPrinterTemplate110) {
        this.ticketPrinterTemplate110 = ticketPrinterTemplate110;
    }

    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }

    public int getBalanceWipeMode() {
        return balanceWipeMode;
    }

    public void setBalanceWipeMode(int balanceWipeMode) {
        this.balanceWipeMode = balanceWipeMode;
    }

}
