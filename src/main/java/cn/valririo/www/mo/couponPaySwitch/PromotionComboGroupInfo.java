package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;

/**
 * A combo (package) line sent with a coupon check: the platform's SKU code, the combo group,
 * the sale's group batch, quantity, name and amount.
 */
public class PromotionComboGroupInfo {
    private final String thirdPartySkuCode;
    private final long promotionComboGroupUId;
    private final String groupBatchUId;
    private final BigDecimal qty;
    private final String name;
    private final BigDecimal amount;

    public PromotionComboGroupInfo(String thirdPartySkuCode, long promotionComboGroupUId, String groupBatchUId,
                                   BigDecimal qty, String name, BigDecimal amount) {
        this.thirdPartySkuCode = thirdPartySkuCode;
        this.promotionComboGroupUId = promotionComboGroupUId;
        this.groupBatchUId = groupBatchUId;
        this.qty = qty;
        this.name = name;
        this.amount = amount;
    }
}
