/*
 * Holds one batch-style record of fifteen fields. Only uid, supplierUid, batchNo, productionDate,
 * expiryDate and currentStock have getters; the rest can be set but not read back through this
 * class. Values pass straight through the setters with no checks, so nothing ties productionDate
 * to expiryDate or stock to currentStock.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SyncProductBatch implements Serializable {
    private long uid;
    private int userId;
    private long productUid;
    private int stockFlowItemId;
    private long supplierUid;
    private String batchNo;
    private Date productionDate;
    private Date expiryDate;
    private String remarks;
    private Date datetime;
    /**
     * addType and enabled are plain ints with no range check; each is zero until set.
     */
    private int addType;
    private int enabled;
    /**
     * stock and currentStock are separate BigDecimal fields: setting one never updates the other,
     * and both start as null rather than zero.
     */
    private BigDecimal stock;
    private BigDecimal currentStock;
    private BigDecimal defectiveQuantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setStockFlowItemId(int stockFlowItemId) {
        this.stockFlowItemId = stockFlowItemId;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    /**
     * Stores the given Date reference without copying it, as do the setters for expiryDate and
     * datetime, so mutating the passed Date afterwards changes this record.
     */
    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }

    public void setDefectiveQuantity(BigDecimal defectiveQuantity) {
        this.defectiveQuantity = defectiveQuantity;
    }

}
