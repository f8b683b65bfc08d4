/*
 * One line of a self-service order: the product uid and barcode, the SdkProduct it belongs to, the
 * quantity, current and promotional prices, a manual discount, remarks, tags, a package value, a
 * sort order and group ids. Only setters are exposed, and no price or amount is computed here.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;

public class SelfVallaDorItem {
    private BigDecimal currPrice;
    /**
     * Named packageValue but set through setPackage, because package is a reserved word in Java
     * and cannot be a field name.
     */
    private String packageValue;
    private BigDecimal promotionalPrice;
    private int sort;
    private String tags;
    private long vallaDorUId;
    private String datetime;
    private long uId;
    private String barcode;
    private SdkProduct belongProduct;
    /**
     * Plain flag that defaults to false; this class applies no rule based on it.
     */
    private boolean disableMergeAndSplit;
    private long groupBatchUId;
    /**
     * groupUId is a boxed Long and may be null, while groupBatchUId is a primitive long that reads
     * 0 when unset.
     */
    private Long groupUId;
    private BigDecimal manualDiscount;
    private long productUId;
    private BigDecimal quantity;
    private String remarks;

    public void setCurrPrice(BigDecimal currPrice) {
        this.currPrice = currPrice;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVallaDorUId(long vallaDorUId) {
        this.vallaDorUId = vallaDorUId;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setUId(long uId) {
        this.uId = uId;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBelongProduct(SdkProduct belongProduct) {
        this.belongProduct = belongProduct;
    }

    public void setDisableMergeAndSplit(boolean disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setGroupUId(Long groupUId) {
        this.groupUId = groupUId;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public void setProductUId(long productUId) {
        this.productUId = productUId;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
