/*
 * Holds the fields of one combo group on a ticket line and turns them into the stored package form
 * through TicketItemPackage.of, which copies each field one to one.
 * TicketItemPackage.ticketItemPackage2TicketItemComboGroup copies them back, so a round trip keeps
 * every value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The combo (package) a line of an added ticket belongs to: the combo group, the batch that adds
 * it, how many packages and the package's rule, name and price. The ticket item table stores it as
 * a TicketItemPackage.
 */
public class TicketItemComboGroup implements Serializable {
    private long promotionComboGroupUid;
    private long groupBatchUid;
    /**
     * Number of packages as BigDecimal, null until set.
     */
    private BigDecimal qty;
    private long groupPromotionRuleUid;
    /**
     * The attribute total is stored apart from price and is not added into it here.
     */
    private BigDecimal attributeTotalAmount;
    private String name;
    private BigDecimal price;
    private String thirdPartySkuCode;
    /**
     * A String uid, unlike the long uids above, so it may be null.
     */
    private String uid;

    /**
     * Copies the fields into a new TicketItemPackage; BigDecimal and String values are immutable,
     * so the two objects can share them without one changing the other.
     */
    public TicketItemPackage ticketItemComboGroup2TicketItemPackage() {
        return TicketItemPackage.of(this);
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public long getGroupBatchUid() {
        return groupBatchUid;
    }

    public void setGroupBatchUid(long groupBatchUid) {
        this.groupBatchUid = groupBatchUid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setGroupPromotionRuleUid(long groupPromotionRuleUid) {
        this.groupPromotionRuleUid = groupPromotionRuleUid;
    }

    public BigDecimal getAttributeTotalAmount() {
        return attributeTotalAmount;
    }

    public void setAttributeTotalAmount(BigDecimal attributeTotalAmount) {
        this.attributeTotalAmount = attributeTotalAmount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
