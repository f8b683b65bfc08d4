/*
 * Describes one entry of a standard package on a ticket item: quantity, price, sell price, name
 * and several uids.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemStandardPackage implements Serializable {
    private BigDecimal qty;
    private long promotionRuleUid;
    /**
     * uid, groupBatchUId and promotionRuleUid are primitive longs, so an unset one reads as 0.
     * price and sellPrice are separate fields, and neither is computed from the other or from qty.
     */
    private long uid;
    private long groupBatchUId;
    private BigDecimal price;
    private String name;
    private BigDecimal sellPrice;

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }


    public String getName() {
        return name;
    }
}
