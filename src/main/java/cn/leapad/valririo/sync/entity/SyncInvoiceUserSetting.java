/*
 * Carries a user's invoice settings: identity fields, an enable flag, a disallowed payment method
 * code, an enable flag and an amount for third-party orders, and print types for placed orders and
 * recharges. Every field is a reference type, so null can mean not set, and only two fields,
 * invoiceEnable and placeOrderPrintType, have getters.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncInvoiceUserSetting implements Serializable {
    private Integer id;
    private Integer userId;
    private Long uid;
    /**
     * Unboxing invoiceEnable or placeOrderPrintType into an int throws NullPointerException when
     * the value is null, so readers must check for null first.
     */
    private Integer invoiceEnable;
    /**
     * A single string, not a list, and nothing here parses it.
     */
    private String notAllowPaymethodCode;
    private Integer placeOrderPrintType;
    private Integer thirdOrderInvoiceEnable;
    /**
     * An Integer, so the amount holds whole numbers only, unlike the BigDecimal amounts in other
     * entities.
     */
    private Integer thirdOrderInoviceAmount;
    private Integer clientCustomerRechargeInvoiceSetting;
    private Integer rechargePrintType;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getInvoiceEnable() {
        return invoiceEnable;
    }

    public void setInvoiceEnable(Integer invoiceEnable) {
        this.invoiceEnable = invoiceEnable;
    }

    public void setNotAllowPaymethodCode(String notAllowPaymethodCode) {
        this.notAllowPaymethodCode = notAllowPaymethodCode;
    }

    public Integer getPlaceOrderPrintType() {
        return placeOrderPrintType;
    }

    public void setPlaceOrderPrintType(Integer placeOrderPrintType) {
        this.placeOrderPrintType = placeOrderPrintType;
    }

    public void setThirdOrderInvoiceEnable(Integer thirdOrderInvoiceEnable) {
        this.thirdOrderInvoiceEnable = thirdOrderInvoiceEnable;
    }

    public void setThirdOrderInoviceAmount(Integer thirdOrderInoviceAmount) {
        this.thirdOrderInoviceAmount = thirdOrderInoviceAmount;
    }

    public void setClientCustomerRechargeInvoiceSetting(Integer clientCustomerRechargeInvoiceSetting) {
        this.clientCustomerRechargeInvoiceSetting = clientCustomerRechargeInvoiceSetting;
    }

    public void setRechargePrintType(Integer rechargePrintType) {
        this.rechargePrintType = rechargePrintType;
    }

}
