/*
 * Record of one product line in a reported loss. It holds the product's identity and prices, a
 * reason as text and as a uid, photos, the batches the loss is taken from, and quantities with
 * their units. Every field has a setter and none has a getter, so the shown code only fills it.
 * Each setter stores its value as given and checks nothing.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscardInventoryItem implements Serializable {
    private long productUid;
    private String barcode;
    private String name;
    private String category;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    /**
     * reason holds text and reasonUid holds an id, and no setter keeps the two in step.
     */
    private String reason;
    /**
     * The list is stored by reference, so later changes to the caller's list show through here.
     */
    private List<DiscardProductImage> images;
    /**
     * Each batch entry carries its own unit and quantity, apart from this line's quantity and
     * productUnitUid.
     */
    private List<DiscardInventoryProductBatch> discardProductBatchs;
    private long reasonUid;
    /**
     * The discardCase fields hold a product, unit and quantity, plus an item unit and quantity,
     * all kept apart from the line's own quantity. Unset longs stay 0 and unset BigDecimals stay
     * null.
     */
    private long discardCaseProductUid;
    private long discardCaseProductUnitUid;
    private BigDecimal discardCaseProductQuantity;
    private long discardCaseItemProductUnitUid;
    private BigDecimal discardCaseItemProductQuantity;
    /**
     * quantity and productUnitUid form a pair like a batch's unit and quantity, and no conversion
     * between units happens here.
     */
    private BigDecimal quantity;
    private long productUnitUid;

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setImages(List<DiscardProductImage> images) {
        this.images = images;
    }

    public void setDiscardProductBatchs(List<DiscardInventoryProductBatch> discardProductBatchs) {
        this.discardProductBatchs = discardProductBatchs;
    }

    public void setReasonUid(long reasonUid) {
        this.reasonUid = reasonUid;
    }

    public void setDiscardCaseProductUid(long discardCaseProductUid) {
        this.discardCaseProductUid = discardCaseProductUid;
    }

    public void setDiscardCaseProductUnitUid(long discardCaseProductUnitUid) {
        this.discardCaseProductUnitUid = discardCaseProductUnitUid;
    }

    public void setDiscardCaseProductQuantity(BigDecimal discardCaseProductQuantity) {
        this.discardCaseProductQuantity = discardCaseProductQuantity;
    }

    public void setDiscardCaseItemProductUnitUid(long discardCaseItemProductUnitUid) {
        this.discardCaseItemProductUnitUid = discardCaseItemProductUnitUid;
    }

    public void setDiscardCaseItemProductQuantity(BigDecimal discardCaseItemProductQuantity) {
        this.discardCaseItemProductQuantity = discardCaseItemProductQuantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

}
