/*
 * Reports a stock check's outcome as a flag plus the list of products found short, and joins their
 * names into one string for a warning.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductStockCheckResult implements Serializable {
    private boolean result;
    /**
     * Starts as an empty list, so addCaseProduct and getCaseProductNames work without a null
     * check.
     */
    private List<SdkProduct> caseProducts = new ArrayList<>();

    public ProductStockCheckResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<SdkProduct> getCaseProducts() {
        return caseProducts;
    }

    public void addCaseProduct(SdkProduct product) {
        caseProducts.add(product);
    }

    /**
     * The names of the short products, comma separated, for the stock warning.
     */
    public String getCaseProductNames() {
        StringBuilder sb = new StringBuilder();
        // A comma goes before every name after the first; an empty list gives an empty string, and
        // names Milk and Bread give Milk,Bread.
        for (SdkProduct product : caseProducts) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(product.getName());
        }
        return sb.toString();
    }

}
