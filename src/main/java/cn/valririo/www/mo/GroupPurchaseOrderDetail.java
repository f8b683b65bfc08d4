/*
 * Carries one product line of a group purchase order together with the order's customer,
 * consignee, totals, payment code and external number. Only getters are defined, so nothing in the
 * class sets the fields.
 */
package cn.valririo.www.mo;

public class GroupPurchaseOrderDetail {
    /**
     * Money and quantity values (amount, purchasePrice, quantity, sellPrice, totalAmount) are kept
     * as strings and must be parsed, for example with new BigDecimal, before any arithmetic.
     */
    private String amount;
    private String productBarcode;
    private long productCategoryUid;
    private String productName;
    private long productUid;
    private String purchasePrice;
    private String quantity;
    private String sellPrice;
    private long uid;
    private long customerUid;
    private String consigneeName;
    private String consigneeTel;
    private String consigneeAddress;
    private String createDatetime;
    private String totalAmount;
    /**
     * payMethodCode is an Integer and may be null, while the long uids read 0 when absent;
     * unboxing a null code into an int throws NullPointerException.
     */
    private Integer payMethodCode;
    private String externalOrderNo;
    private String remark;

    public String getAmount() {
        return amount;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public long getProductCategoryUid() {
        return productCategoryUid;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public long getUid() {
        return uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public String getRemark() {
        return remark;
    }
}
