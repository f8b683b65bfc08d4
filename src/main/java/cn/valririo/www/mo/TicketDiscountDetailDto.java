/*
 * Turns discount records from two sources into one list of ticket discount rows: a web order's
 * discount details, and the analyses of a discount calculation. Each static converter builds one
 * new row per input element, in input order. The private fields are set only inside these
 * converters, so the rows can only be read through the getters afterwards.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.vo.DiscountAnalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TicketDiscountDetailDto {
    /** The ticket's discount details from a web order's discount activities; null gives an empty list. */
    public static List<TicketDiscountDetailDto> productOrderDiscountInfoConvert(List<ProductOrderDiscountInfo.DiscountDetail> details) {
        List<TicketDiscountDetailDto> result = new ArrayList<>();
        // A null list gives an empty ArrayList rather than null, so callers can loop over the
        // result without checking.
        if (details == null) {
            return result;
        }
        // A web order detail passes no rule user id, so promotionRuleUserId stays null on these
        // rows.
        for (ProductOrderDiscountInfo.DiscountDetail detail : details) {
            TicketDiscountDetailDto dto = new TicketDiscountDetailDto();
            dto.activityName = detail.getActivityName();
            dto.promotionRuleUid = detail.getPromotionRuleUid();
            dto.discountTimes = detail.getDiscountTimes();
            dto.discountTotalAmount = detail.getDiscountAmount();
            result.add(dto);
        }
        return result;
    }

    /** The ticket's discount details from the analyses of a discount result, one per analysis. */
    public static List<TicketDiscountDetailDto> discountAnalysisConvert(List<DiscountAnalysis> analyses) {
        List<TicketDiscountDetailDto> result = new ArrayList<>();
        // This converter has no null check: analyses must not be null, or the loop throws
        // NullPointerException.
        for (DiscountAnalysis analysis : analyses) {
            TicketDiscountDetailDto dto = new TicketDiscountDetailDto();
            dto.activityName = analysis.getActivityName();
            dto.promotionRuleUid = analysis.getRuleUid();
            dto.promotionRuleUserId = analysis.getRuleUserId();
            dto.discountTimes = analysis.getUsedTimes();
            dto.discountTotalAmount = analysis.getDiscountAmount();
            result.add(dto);
        }
        return result;
    }

    private String activityName;
    private int discountTimes;
    private BigDecimal discountTotalAmount;
    /**
     * Boxed types stay null when a source gives no value; only discountAnalysisConvert fills
     * promotionRuleUserId.
     */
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
