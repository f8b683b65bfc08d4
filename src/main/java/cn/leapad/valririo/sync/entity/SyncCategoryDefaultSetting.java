/*
 * Holds a category's default product flags plus the category's uid and owning user id. Each flag
 * is an int where exactly 1 means on, and hasDefaultSetting reports whether any flag is on.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCategoryDefaultSetting implements Serializable {
    /**
     * Flags read 0 until set; hasDefaultSetting treats 0, and any value other than 1, as off.
     */
    private int isFixedProduct;
    private int isNeedWeighing;
    private int isPriceNow;
    private int isNoStock;
    private int isHideInPos;
    private int isHideInSelfServiceKiosk;
    private int isGiftProduct;
    /**
     * The category is identified by this uid together with categoryUserId.
     */
    private long categoryUid;
    private int categoryUserId;

    public int getIsFixedProduct() {
        return isFixedProduct;
    }

    public void setIsFixedProduct(int isFixedProduct) {
        this.isFixedProduct = isFixedProduct;
    }

    public int getIsNeedWeighing() {
        return isNeedWeighing;
    }

    public void setIsNeedWeighing(int isNeedWeighing) {
        this.isNeedWeighing = isNeedWeighing;
    }

    public int getIsPriceNow() {
        return isPriceNow;
    }

    public void setIsPriceNow(int isPriceNow) {
        this.isPriceNow = isPriceNow;
    }

    public int getIsNoStock() {
        return isNoStock;
    }

    public void setIsNoStock(int isNoStock) {
        this.isNoStock = isNoStock;
    }

    public int getIsHideInPos() {
        return isHideInPos;
    }

    public void setIsHideInPos(int isHideInPos) {
        this.isHideInPos = isHideInPos;
    }

    public int getIsHideInSelfServiceKiosk() {
        return isHideInSelfServiceKiosk;
    }

    public void setIsHideInSelfServiceKiosk(int isHideInSelfServiceKiosk) {
        this.isHideInSelfServiceKiosk = isHideInSelfServiceKiosk;
    }

    public int getIsGiftProduct() {
        return isGiftProduct;
    }

    public void setIsGiftProduct(int isGiftProduct) {
        this.isGiftProduct = isGiftProduct;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getCategoryUserId() {
        return categoryUserId;
    }

    public void setCategoryUserId(int categoryUserId) {
        this.categoryUserId = categoryUserId;
    }

    /**
     * True when the category sets any of the product defaults.
     */
    public boolean hasDefaultSetting() {
        // Tests each of the seven flags against exactly 1, joined by short-circuit or. Example:
        // isNoStock = 1 with the rest 0 gives true, while isHideInPos = 2 with the rest 0 gives
        // false, because 2 is not 1. The uid and user id play no part, so a new flag field counts
        // only once it is added to this expression.
        return isFixedProduct == 1 || isNeedWeighing == 1 || isPriceNow == 1 || isNoStock == 1 || isHideInPos == 1
                || isHideInSelfServiceKiosk == 1 || isGiftProduct == 1;
    }

}
