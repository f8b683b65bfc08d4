/*
 * Base data of a receiving plan: its uid, order number, supplier name and status. The plan-page
 * DTO extends it with the plan's items.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

/**
 * A receiving plan (goods allocated to this store); status 2 or more is received.
 */
public class ReceiveAllocationPlan {
    private Long uid;
    private String orderNo;
    private String supplierName;
    /**
     * Boxed, so it can be null. Check for null before comparing it against 2.
     */
    private Integer status;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
