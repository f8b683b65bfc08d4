/*
 * Summarises a discount result per composite group: analyze walks the result's groups in order,
 * reads the promotion rule from each group's discount model configuration and adds up the discount
 * money of that group's composites. The context passed in is kept, but analyze reads only the
 * result, so the result must already hold its groups when analyze is called.
 */
package cn.leapad.valririo.checkout.discount;

import cn.leapad.valririo.checkout.domain.PromotionRule;
import cn.leapad.valririo.checkout.vo.DiscountAnalysis;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscountAnalysor implements Serializable {
    private DiscountContext discountContext;
    private DiscountResult discountResult;

    public DiscountAnalysor(DiscountContext discountContext, DiscountResult discountResult) {
        this.discountContext = discountContext;
        this.discountResult = discountResult;
    }

    /**
     * One analysis per composite group of the result: its rule, the times it was used and the
     * money it took off.
     */
    public List<DiscountAnalysis> analyze() {
        List<DiscountAnalysis> analyses = new ArrayList<>();
        // A result without groups yields an empty list, not null.
        if (discountResult.getDiscountCompositeGroups() == null) {
            return analyses;
        }
        for (DiscountCompositeGroup group : discountResult.getDiscountCompositeGroups()) {
            DiscountAnalysis analysis = new DiscountAnalysis();
            PromotionRule rule = group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule();
            // Without a rule, the name and uids stay at the analysis object's defaults, while the
            // amount and use count are still set.
            if (rule != null) {
                analysis.setActivityName(rule.getName());
                analysis.setRuleUid(rule.getUid());
                analysis.setRuleUserId((int) rule.getUserId());
            }
            BigDecimal amount = BigDecimal.ZERO;
            for (DiscountComposite composite : group.getDiscountComposites()) {
                // Null discount money counts as nothing: composites of 2.00, none and 1.50 give
                // 3.50.
                if (composite.getDiscountMoney() != null) {
                    amount = amount.add(composite.getDiscountMoney());
                }
            }
            analysis.setDiscountAmount(amount);
            analysis.setUsedTimes(group.getUseCount());
            analyses.add(analysis);
        }
        return analyses;
    }

}
