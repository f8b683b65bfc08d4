/*
 * Read-only entry for one change to a requested quantity. It names the order, product and
 * requester, and holds the old and new quantities, the change type name, the time and a business
 * type code.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * A change of a plan item's requested quantity (pos/v1/allocation/queryItemChangeLogs).
 */
public class AllocationPlanItemChangeLogVO {
    private String requestUserCompany;
    private String orderNumber;
    private String productName;
    private String productBarcode;
    private String changeTypeName;
    private BigDecimal oldRequestQuantity;
    /**
     * No difference is stored. A caller that needs it computes new minus old, so 10 to 8 gives -2,
     * and must handle either value being null.
     */
    private BigDecimal newRequestQuantity;
    /**
     * java.sql.Timestamp is mutable and is returned by reference.
     */
    private Timestamp logDatetime;
    private Integer businessType;

    public String getRequestUserCompany() {
        return requestUserCompany;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public BigDecimal getOldRequestQuantity() {
        return oldRequestQuantity;
    }

    public BigDecimal getNewRequestQuantity() {
        return newRequestQuantity;
    }

    public Timestamp getLogDatetime() {
        return logDatetime;
    }

    public Integer getBusinessType() {
        return businessType;
    }
}
