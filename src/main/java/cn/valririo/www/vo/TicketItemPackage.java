/*
 * Stores the package form of a combo on a ticket line and converts it in both directions.
 * createTicketItemPackage builds one from an SdkPromotionComboGroup, of copies one from a
 * TicketItemComboGroup, and ticketItemPackage2TicketItemComboGroup copies every field back. Field
 * names here spell UId where TicketItemComboGroup uses Uid, so the copies go through explicit
 * getters and setters.
 */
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
    private String uid;

    /**
     * The package line of a combo taken qty times, as a sale line carries it: the combo, its
     * rule, its name and the price of the whole package.
     */
    public static TicketItemPackage createTicketItemPackage(SdkPromotionComboGroup comboGroup, BigDecimal qty,
            String uid, BigDecimal price) {
        TicketItemPackage itemPackage = new TicketItemPackage();
        // Fields are written directly, so groupBatchUId, attributeTotalAmount and
        // thirdPartySkuCode keep their defaults of 0, null and null unless they are set later.
        itemPackage.promotionComboGroupUId = comboGroup.getUid();
        // A combo with no promotion rule gets 0; one whose rule uid is 42 gets 42.
        itemPackage.groupPromotionRuleUid = comboGroup.getSdkPromotionRule() == null ? 0L
                : comboGroup.getSdkPromotionRule().getUid();
        itemPackage.name = comboGroup.getComboName();
        itemPackage.qty = qty;
        itemPackage.uid = uid;
        // Price and qty are stored side by side; no product of the two is computed here.
        itemPackage.price = price;
        return itemPackage;
    }

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    /**
     * Fills the batch uid that createTicketItemPackage leaves at 0.
     */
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

    /** The combo group of a sale line that this stored package stands for. */
    public TicketItemComboGroup ticketItemPackage2TicketItemComboGroup() {
        // Copies every field, including those createTicketItemPackage leaves unset, so a package
        // built there yields a group with batch uid 0 and a null attribute total and sku code.
        TicketItemComboGroup group = new TicketItemComboGroup();
        group.setPromotionComboGroupUid(promotionComboGroupUId);
        group.setGroupBatchUid(groupBatchUId);
        group.setQty(qty);
        group.setGroupPromotionRuleUid(groupPromotionRuleUid);
        group.setAttributeTotalAmount(attributeTotalAmount);
        group.setName(name);
        group.setPrice(price);
        group.setThirdPartySkuCode(thirdPartySkuCode);
        group.setUid(uid);
        return group;
    }

    /**
     * Package-private; TicketItemComboGroup reaches it through
     * ticketItemComboGroup2TicketItemPackage. A null group throws NullPointerException at the
     * first getter.
     */
    static TicketItemPackage of(TicketItemComboGroup group) {
        TicketItemPackage itemPackage = new TicketItemPackage();
        itemPackage.promotionComboGroupUId = group.getPromotionComboGroupUid();
        itemPackage.groupBatchUId = group.getGroupBatchUid();
        itemPackage.qty = group.getQty();
        itemPackage.groupPromotionRuleUid = group.getGroupPromotionRuleUid();
        itemPackage.attributeTotalAmount = group.getAttributeTotalAmount();
        itemPackage.name = group.getName();
        itemPackage.price = group.getPrice();
        itemPackage.thirdPartySkuCode = group.getThirdPartySkuCode();
        itemPackage.uid = group.getUid();
        return itemPackage;
    }
}
