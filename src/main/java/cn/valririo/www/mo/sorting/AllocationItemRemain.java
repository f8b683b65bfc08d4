/*
 * A surplus box of a product: its box number, its quantities in a base unit and an auxiliary unit,
 * and status codes and display names as received. It can look up its product from the local
 * product store. It can also turn itself into a pick-list line that counts as fully sorted.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

import app.db.ProductDao;
import cn.valririo.www.vo.SdkProduct;

/**
 * A remaining-quantity (surplus) log item: a box of a product left over after sorting.
 * status 0 is waiting, 100 is allocated.
 */
public class AllocationItemRemain implements Serializable {
    private Long uid;
    private String boxNumber;
    private String createdDatetime;
    private Long productUid;
    private Long productUnitUid;
    private BigDecimal quantity;
    private BigDecimal auxiliaryQuantity;
    private Long auxiliaryProductUnitUid;
    /**
     * Integer codes listed in the class comment; statusName holds display text separately, and
     * nothing here keeps the two in agreement.
     */
    private Integer status;
    private String statusName;
    private String allocationDateTime;
    private String allocationTypeName;
    private String reciveObjectName;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public Long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    public void setAuxiliaryProductUnitUid(Long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getAllocationDateTime() {
        return allocationDateTime;
    }

    public void setAllocationDateTime(String allocationDateTime) {
        this.allocationDateTime = allocationDateTime;
    }

    public String getAllocationTypeName() {
        return allocationTypeName;
    }

    public void setAllocationTypeName(String allocationTypeName) {
        this.allocationTypeName = allocationTypeName;
    }

    public String getReciveObjectName() {
        return reciveObjectName;
    }

    public void setReciveObjectName(String reciveObjectName) {
        this.reciveObjectName = reciveObjectName;
    }

    /** The logged product, from the local products. */
    public SdkProduct getSdkProduct() {
        // Unlike the cached lookup in NeedAllocationOrderItem, each call queries ProductDao again.
        // A null productUid returns null without any query.
        return productUid == null ? null : ProductDao.getInstance().findProductByUid(productUid);
    }

    /** The log as a sorted pick-list line, for label printing. */
    public NeedAllocationOrderItem bulidsNeedAllocationOrderItem() {
        // The new line receives only the product, units, quantities, box number and price. Its
        // order keys, shortage state and back reference stay null, so isShortage and
        // isNotDistribution are false and getNeedAllocationOrder returns null.
        NeedAllocationOrderItem item = new NeedAllocationOrderItem();
        item.setProductUid(productUid);
        item.setProductUnitUid(productUnitUid);
        item.setQuantity(quantity);
        // The box quantity becomes both the ordered and the sorted quantity. So isSorted holds
        // when it is above zero, and getWaitSortingRequestQty gives 0; for example, 2.5 minus 2.5.
        item.setSortingQty(quantity);
        item.setSortingProductUnitUid(productUnitUid);
        item.setSortingAssistQty(auxiliaryQuantity);
        // The auxiliary unit becomes originalRequestProductUnitUid, so hasAuxiliaryUnit is true
        // only when that unit is set, is non-zero and differs from productUnitUid.
        item.setOriginalRequestProductUnitUid(auxiliaryProductUnitUid);
        item.setAllocationNumber(boxNumber);
        // the box is in the product's base unit, at its own price
        item.setProductUnitPrice(getSdkProduct() == null ? null : getSdkProduct().getSellPrice());
        return item;
    }
}
