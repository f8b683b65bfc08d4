package cn.valririo.www.mo;

import java.math.BigDecimal;

public class TicketDiscountDetailDto {
    private String activityName;
    private int discountTimes;
    private BigDecimal discountTotalAmount;
    private Long promotionRuleUid;
    private Integer promotionRuleUserId;

    public String getActivityName() {
        return activityName;
    }

    public int getDiscountTimes() {
        return discountTimes;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }
}
