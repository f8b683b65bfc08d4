/*
 * Records a quantity received against a receiving-plan item, with an optional auxiliary quantity
 * in a second unit. bulidNeedAllocationOrderItem turns the record into a pick-list line. It takes
 * product data from the given product, and quantities and units from this record. When the product
 * is null, the product fields stay unset.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

/**
 * A received quantity recorded against a receiving-plan item.
 */
public class ReceiveAllocationPlanItemVerificationLog {
    private Long uid;
    /**
     * Id of the ReceiveAllocationPlanItem this record belongs to.
     */
    private Long receiveallocationplanitemId;
    private Long productUnitUid;
    private BigDecimal quantity;
    private BigDecimal auxiliaryQuantity;
    private Long auxiliaryProductUnitUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getReceiveallocationplanitemId() {
        return receiveallocationplanitemId;
    }

    public void setReceiveallocationplanitemId(Long receiveallocationplanitemId) {
        this.receiveallocationplanitemId = receiveallocationplanitemId;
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

    /** The record as a sorted pick-list line of the given product, for label printing. */
    public NeedAllocationOrderItem bulidNeedAllocationOrderItem(SdkProduct product) {
        NeedAllocationOrderItem item = new NeedAllocationOrderItem();
        // Without a product, the line still gets its quantities and units, but no uid, name,
        // barcode, unit name or price.
        if (product != null) {
            item.setProductUid(product.getUid());
            item.setProductName(product.getName());
            item.setProductBarcode(product.getBarcode());
            item.setProductUnitName(product.getBaseUnitName());
            // the quantity is in the product's base unit, at its own price
            item.setProductUnitPrice(product.getSellPrice());
        }
        // The same quantity and unit fill both the ordered fields and the sorted fields, so the
        // line reads as fully sorted. For example, 3 of unit 7 gives quantity 3 and sorting
        // quantity 3, both in unit 7.
        item.setProductUnitUid(productUnitUid);
        item.setQuantity(quantity);
        item.setSortingQty(quantity);
        item.setSortingProductUnitUid(productUnitUid);
        // The auxiliary quantity goes to the sorting assist quantity. Its unit is stored as the
        // originally requested unit, not as a sorting unit.
        item.setSortingAssistQty(auxiliaryQuantity);
        item.setOriginalRequestProductUnitUid(auxiliaryProductUnitUid);
        return item;
    }
}
