/*
 * Identifies a receiving-plan item by a boxed id, which may be null, and its product by a
 * primitive productUid, which defaults to 0.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

/**
 * A product line of a receiving plan.
 */
public class ReceiveAllocationPlanItem {
    private Long id;
    private long productUid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
