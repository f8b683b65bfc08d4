/*
 * Holds a category's display options: the category object and its uid, an optional parent option
 * that forms a chain, two hide flags, an order, a discount and two display names. The category
 * object and categoryUid are set by separate setters, so nothing here keeps them matching.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCategoryOption implements Serializable {
    private SdkCategory sdkCategory;
    private long categoryUid;
    /**
     * Points to another option of the same type; only a setter exists, so the chain can be built
     * but not read back through this class.
     */
    private SdkCategoryOption parentCategoryOption;
    /**
     * These Boolean wrappers, unlike the int fields, can also hold null when neither true nor
     * false was set; hideFromClient and hideFromEShop have setters only.
     */
    private Boolean hideFromClient;
    private int categoryOrder;
    private Boolean hideFromEShop;
    /**
     * Null until set; the getter returns it as stored, with no default.
     */
    private BigDecimal discount;
    private String showName;
    private String eShopDisplayName;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setParentCategoryOption(SdkCategoryOption parentCategoryOption) {
        this.parentCategoryOption = parentCategoryOption;
    }

    public void setHideFromClient(Boolean hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public void setHideFromEShop(Boolean hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String geteShopDisplayName() {
        return eShopDisplayName;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

}
