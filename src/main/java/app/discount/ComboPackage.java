package app.discount;

import java.util.List;

import cn.leapad.valririo.checkout.vo.BasketItem;

/**
 * The basket lines of one combo (group promotion) package, as SellingManager.buildComboPackages
 * groups them, with the package's promotion rule and how many packages were taken.
 */
public class ComboPackage {
    private long promotionRuleUid;
    private List<BasketItem> basketItems;
    private int qty;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
