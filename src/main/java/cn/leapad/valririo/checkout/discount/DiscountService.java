package cn.leapad.valririo.checkout.discount;

import java.io.Serializable;
import java.util.ArrayList;

import app.db.PromotionRuleDao;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import cn.leapad.valririo.checkout.vo.DiscountContext;

public class DiscountService implements Serializable {
    private static final DiscountService instance = new DiscountService();

    public static DiscountService getInstance() {
        return instance;
    }

    /**
     * The promotion rules a cashier may pick for the sale's lines under this context: the store's
     * enabled rules (SdkPromotionRule), as the group's expected rule items. The context carries
     * only pay methods here, which no rule is limited to.
     */
    public DiscountCompositeGroup getEnableDiscountRules(DiscountContext context) {
        DiscountCompositeGroup group = new DiscountCompositeGroup(null);
        group.setExpectedRuleItems(new ArrayList<>(PromotionRuleDao.getInstance().query("enable=?", new String[]{"1"})));
        return group;
    }
}
