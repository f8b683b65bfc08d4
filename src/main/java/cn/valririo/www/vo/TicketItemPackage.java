package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemPackage implements Serializable {
    private long promotionComboGroupUId;
    private long groupBatchUId;
    private BigDecimal qty;
    private long groupPromotionRuleUid;
    private BigDecimal attributeTotalAmount;
    private String name;
    private BigDecimal price;
    private String thirdPartySkuCode;

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setAttributeTotalAmount(BigDecimal attributeTotalAmount) {
        this.attributeTotalAmount = attributeTotalAmount;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

}
