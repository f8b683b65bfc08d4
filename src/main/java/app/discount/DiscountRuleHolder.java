package app.discount;

import app.config.RamStatic;
import cn.leapad.valririo.checkout.vo.DiscountContext;

/**
 * The discount rule context of the sale being rung up: the context of its last discount
 * calculation (null before one), read when the cashier picks a promotion rule for its lines.
 */
public final class DiscountRuleHolder {
    private static final DiscountRuleHolder instance = new DiscountRuleHolder();

    public DiscountContext ruleContext;

    private DiscountRuleHolder() {
    }

    public static DiscountRuleHolder getInstance() {
        SellingManager sale = RamStatic.currentSale;
        instance.ruleContext = sale == null || sale.sellingData.discountResult == null
                ? null : sale.sellingData.discountResult.getDiscountContext();
        return instance;
    }
}
