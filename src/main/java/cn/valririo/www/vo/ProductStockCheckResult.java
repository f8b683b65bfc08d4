package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class ProductStockCheckResult implements Serializable {
    private boolean result;
    private List<Object> caseProducts;
    private String caseProductNames;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<Object> getCaseProducts() {
        return caseProducts;
    }

    public String getCaseProductNames() {
        return caseProductNames;
    }

}
