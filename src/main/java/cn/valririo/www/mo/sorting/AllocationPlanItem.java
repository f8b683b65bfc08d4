/*
 * Write-only line of a new task: a product, a requested quantity in productUnitUid, and the
 * original requested quantity with its own unit uid. Fields start null, and nothing here converts
 * between the two units.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;

/**
 * A product line of a task added on this client.
 */
public class AllocationPlanItem {
    private Long productUid;
    private Long productUnitUid;
    private BigDecimal requestQuantity;
    private BigDecimal originalRequestQuantity;
    private Long originalRequestProductUnitUid;

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public void setOriginalRequestProductUnitUid(Long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }
}
