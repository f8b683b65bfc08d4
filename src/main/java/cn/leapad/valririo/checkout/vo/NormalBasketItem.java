/*
 * Extends a basket line with additional price items and the sale-side amounts checkout writes
 * back: discount, manual discount, sell money and price after discount, money with tax, and tax
 * money. The overrides fold the additions into the original price and money unless the caller asks
 * for SubjectType.Goods, so BasketItem.getTotalMoney and group totals include them by default.
 * getTotalAdditionalMoney is where the additions are summed, and both overrides call it with a
 * null key.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class NormalBasketItem extends BasketItem implements Serializable {
    private List<AdditionalPriceItem> additionalPriceItems = new ArrayList<>();
    private ArrayList<DiscountType> discountTypes = new ArrayList<>();
    private BigDecimal discount;
    private BigDecimal sellMoneyAfterDiscount;
    private String mergeBatchUids;
    private BigDecimal manualDiscount;
    private BigDecimal sellMoneyAfterDiscountWithTax;
    private int disableMergeAndSplit;
    private boolean scaleWeighing;
    private BigDecimal sellPriceAfterDiscount;
    private BigDecimal taxMoney = BigDecimal.ZERO;

    public NormalBasketItem() {
    }

    public NormalBasketItem(long productUid, long batchUid, String name, BigDecimal quantity, BigDecimal originalPrice) {
        super(productUid, batchUid, name, quantity, originalPrice);
    }

    public List<AdditionalPriceItem> getAdditionalPriceItems() {
        return additionalPriceItems;
    }

    public ArrayList<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getSellMoneyAfterDiscount() {
        return sellMoneyAfterDiscount;
    }

    public String getMergeBatchUids() {
        return mergeBatchUids;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public BigDecimal getSellMoneyAfterDiscountWithTax() {
        return sellMoneyAfterDiscountWithTax;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public BigDecimal getSellPriceAfterDiscount() {
        return sellPriceAfterDiscount;
    }

    public void setSellMoneyAfterDiscount(BigDecimal sellMoneyAfterDiscount) {
        this.sellMoneyAfterDiscount = sellMoneyAfterDiscount;
    }

    public void setSellMoneyAfterDiscountWithTax(BigDecimal sellMoneyAfterDiscountWithTax) {
        this.sellMoneyAfterDiscountWithTax = sellMoneyAfterDiscountWithTax;
    }

    public void setSellPriceAfterDiscount(BigDecimal sellPriceAfterDiscount) {
        this.sellPriceAfterDiscount = sellPriceAfterDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    public void setTaxMoney(BigDecimal taxMoney) {
        this.taxMoney = taxMoney;
    }

    /** The goods' unit price, with the additions' share of it unless subjectType is Goods. */
    @Override
    public BigDecimal getTotalOriginalPrice(DiscountModel discountModel, DiscountType discountType, SubjectType subjectType) {
        // super returns originalPrice. A Goods subject, or a null or zero quantity, returns that
        // price alone, so the division below never divides by null or zero.
        BigDecimal price = super.getTotalOriginalPrice(discountModel, discountType, subjectType);
        if (subjectType == SubjectType.Goods || getQuantity() == null || getQuantity().signum() == 0) {
            return price;
        }
        // The additions' money is spread over the quantity at 5 decimals, HALF_UP. For example,
        // price 10, quantity 3 and additions of 2×2 = 4 give 4/3 = 1.33333, so the result is
        // 11.33333.
        return price.add(getTotalAdditionalMoney(discountModel, discountType, null).divide(getQuantity(), 5, RoundingMode.HALF_UP));
    }

    /** The goods' money, with the additions' money unless subjectType is Goods. */
    @Override
    public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountType discountType, SubjectType subjectType) {
        // Built from the goods-only price times quantity plus the whole additions' money, not from
        // the averaged price above, so no rounding enters. With the numbers above it gives 30 + 4
        // = 34, not 33.99999. quantity must be non-null here.
        BigDecimal money = super.getTotalOriginalPrice(discountModel, discountType, SubjectType.Goods).multiply(getQuantity());
        return subjectType == SubjectType.Goods ? money : money.add(getTotalAdditionalMoney(discountModel, discountType, null));
    }

    /** The tax on the item. */
    public BigDecimal getTotalTaxMoney(DiscountModel discountModel, DiscountType discountType, SubjectType subjectType) {
        // Returns the stored taxMoney whatever the arguments; it starts at ZERO, and setTaxMoney
        // may replace it with null.
        return taxMoney;
    }

    /** The money of the addition under the given key (all of them for null): its price times its count. */
    public BigDecimal getTotalAdditionalMoney(DiscountModel discountModel, DiscountType discountType, String key) {
        BigDecimal money = BigDecimal.ZERO;
        // A null key sums every item. Otherwise key.equals is used, so items with a null key never
        // match. The model and type arguments are not read. Each item's price and quantity must be
        // non-null, and the no-arg AdditionalPriceItem leaves quantity null. For example, items A
        // at 2×2 and B at 1.5×1 give 5.5 for a null key and 4 for key A.
        for (AdditionalPriceItem item : additionalPriceItems) {
            if (key == null || key.equals(item.getKey())) {
                money = money.add(item.getPrice().multiply(item.getQuantity()));
            }
        }
        return money;
    }

}
