/*
 * Bundles a sale line group and turns it into the customer-display form. Setters fill the group's
 * name, quantity, prices, type, uid, main line and promotion group. convert2CDGroupProduct then
 * copies the group totals and passes mainProduct and each groupProducts line through toCDProduct,
 * which maps one line to a CDProduct. The conversion reads the fields at call time and builds new
 * display objects, so it should run after the group is filled.
 */
package cn.valririo.www.mo;

import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A sale line group: a single line (mainProduct) or a combo/promotion group of lines.
 */
public class GroupProduct {
    private String groupName;
    private BigDecimal groupOriginalPrice;
    /**
     * Lines of a combo or promotion group, converted in list order by convert2CDGroupProduct; a
     * null list counts as no lines.
     */
    private List<Product> groupProducts;
    private BigDecimal groupQty;
    private BigDecimal groupSubtotal;
    private String groupType;
    private Long groupUid;
    private Product mainProduct;
    private SdkPromotionComboGroup promotionComboGroup;

    public String getGroupName() {
        return groupName;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public SdkPromotionComboGroup getPromotionComboGroup() {
        return promotionComboGroup;
    }

    public void setPromotionComboGroup(SdkPromotionComboGroup promotionComboGroup) {
        this.promotionComboGroup = promotionComboGroup;
    }


    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupOriginalPrice(BigDecimal groupOriginalPrice) {
        this.groupOriginalPrice = groupOriginalPrice;
    }

    /** The group as the customer display shows it. */
    public CDGroupProduct convert2CDGroupProduct() {
        CDGroupProduct cd = new CDGroupProduct();
        // A null main line gives a null main display product rather than an empty one, because
        // toCDProduct dereferences its argument.
        cd.setMainCDProduct(mainProduct == null ? null : toCDProduct(mainProduct));
        cd.setGroupName(groupName);
        cd.setGroupQty(groupQty);
        cd.setGroupOriginalPrice(groupOriginalPrice);
        cd.setGroupSubtotal(groupSubtotal);
        // The display always gets a non-null list: a null groupProducts gives an empty one, and
        // each line keeps its position.
        List<CDProduct> lines = new ArrayList<>();
        if (groupProducts != null) {
            for (Product product : groupProducts) {
                lines.add(toCDProduct(product));
            }
        }
        cd.setCdProducts(lines);
        return cd;
    }

    /**
     * Id, name, list price, unit and the weighing and counting flags come from the SdkProduct only
     * when one is attached; quantity, subtotal, discounted price, discount flag and remarks always
     * come from the line.
     */
    private static CDProduct toCDProduct(Product product) {
        CDProduct cd = new CDProduct();
        if (product.getSdkProduct() != null) {
            cd.setId(product.getSdkProduct().getUid());
            cd.setName(product.getSdkProduct().getName());
            cd.setPrice(product.getSdkProduct().getSellPrice());
            cd.setUnitName(product.getSdkProduct().getBaseUnitName());
            cd.setWeighting(product.getSdkProduct().isWeighting());
            cd.setCounting(product.getSdkProduct().isCounting());
        }
        cd.setQuantity(product.getQty());
        cd.setSubtotal(product.getAmount());
        cd.setDiscountedSellPrice(product.getDiscountedSellPrice());
        // Both prices must be present, and compareTo ignores scale: 10.0 against 10.00 gives
        // false, 8.50 against 10.00 gives true. A line without an SdkProduct has no price and so
        // is never flagged.
        cd.setIsDiscount(product.getDiscountedSellPrice() != null && cd.getPrice() != null
                && product.getDiscountedSellPrice().compareTo(cd.getPrice()) != 0);
        // The line's remarks are what the display shows as flavor.
        cd.setFlavor(product.getRemarks());
        return cd;
    }

    public void setGroupSubtotal(BigDecimal groupSubtotal) {
        this.groupSubtotal = groupSubtotal;
    }
}
