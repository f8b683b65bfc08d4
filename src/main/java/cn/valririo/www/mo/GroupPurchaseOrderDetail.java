package cn.valririo.www.mo;

public class GroupPurchaseOrderDetail {
    private String amount;
    private String productBarcode;
    private long productCategoryUid;
    private String productName;
    private long productUid;
    private String purchasePrice;
    private String quantity;
    private String sellPrice;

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
}
